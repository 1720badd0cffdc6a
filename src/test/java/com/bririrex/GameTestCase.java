package com.bririrex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bririrex.sdk.GameSDKProxy;
import com.bririrex.standin.SdkServer;
import com.elnera.sdk.LoginDialogDefault;
import com.elnera.sdk.MResource;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs each test with the server stand-in up and helpers to start the game and wait for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

	@Before
	public void startServer() throws Exception {
		SdkServer.start();
		SdkServer.reset();
	}

	/** Launches the game's activity as Android does; the SDK initialises on the way. */
	protected AppActivity startGame() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Starts the game and logs in as the player would the first time: one-click register on the login screen. */
	protected AppActivity loggedIn() {
		AppActivity game = startGame();
		GameSDKProxy.login("{}", 0);
		view(opened(LoginDialogDefault.class), "oneKeyRegister").performClick();
		awaitLua("onLoginResult");
		return game;
	}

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

	/** Runs what is due on the UI thread. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the UI thread until the condition holds (background work and the server answer meanwhile), at most 10 s. */
	protected void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("condition not met in 10 s");
				}
				Thread.sleep(20);
				idle();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** What Lua was handed, one "function-or-handler value" line per call. */
	protected static List<String> lua() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** What was logged under the tag, a line each. */
	protected static String logs(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	/** Waits for Lua to be handed a call of the given function (or handler) and returns its value. */
	protected String awaitLua(final String function) {
		await(() -> lastLua(function) != null);
		return lastLua(function);
	}

	private static String lastLua(String function) {
		String last = null;
		for (String call : lua()) {
			if (call.startsWith(function + " ")) {
				last = call.substring(function.length() + 1);
			}
		}
		return last;
	}

	/** Requests the server received whose address contains the path, each "METHOD host/path?query\nbody". */
	protected static List<String> posted(String path) {
		List<String> found = new ArrayList<>();
		for (String request : SdkServer.requests()) {
			if (request.split("\n", 2)[0].contains(path)) {
				found.add(request);
			}
		}
		return found;
	}
}
