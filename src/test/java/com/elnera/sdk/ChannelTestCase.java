package com.elnera.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bririrex.GameTestCase;
import com.bririrex.sdk.GameSDKProxy;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers for the channel SDK's screens: the activities the code starts, their views, a logged-in game. */
abstract class ChannelTestCase extends GameTestCase {

	/** Waits until the code starts an activity of the type and creates it as Android would. */
	protected <T extends Activity> T opened(Class<T> type) {
		final Intent[] found = new Intent[1];
		await(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && type.getName().equals(next.getComponent().getClassName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		T activity = Robolectric.buildActivity(type, found[0]).setup().get();
		idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Activity activity, String name) {
		return (T) activity.findViewById(MResource.getIdByName(activity, "id", name));
	}

	protected static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static WebView webView(Activity activity) {
		return webView(activity.getWindow().getDecorView());
	}

	/** Starts the game and logs in as the player would the first time: one-click register on the login screen. */
	protected AppActivity loggedIn() {
		AppActivity game = startGame();
		GameSDKProxy.login("{}", 0);
		view(opened(LoginDialogDefault.class), "oneKeyRegister").performClick();
		awaitLua("onLoginResult");
		return game;
	}
}
