package com.elnera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bririrex.GameTestCase;
import com.bririrex.sdk.GameSDKProxy;
import com.bririrex.standin.SdkServer;
import com.elnera.sdk.net.HttpUtil;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

/** Jobs 3 (login), 4 (logout), 14 (network init), 15 (login screen), 16 (auto-login). */
public class LoginTest extends GameTestCase {

	@Before
	public void defaultStyle() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The init answer, the login style and the third-party buttons live in statics.
		ElneraSDK.methodMap.clear();
		LoginDialogDefault.methodType = 0;
		ElneraSDK.viewBtn = false;
		ElneraSDK.btnFlags.clear();
		ElneraSDK.tencentSdk = null;
	}

	@Test
	public void login() {
		loggedIn("player3");
		String result = awaitLua("onLoginResult");
		assertTrue(result, result.contains("\"code\":0") && result.contains("\"account\":\"player3\""));
	}

	@Test
	public void logout() {
		AppActivity game = loggedIn("player4");
		GameSDKProxy.logout("{}", 0);
		assertTrue(awaitLua("onLogoutResult").contains("\"code\":0"));
		assertEquals("", prefs(game, "autoLoginInfo").getString("name", null));
	}

	@Test
	public void networkInitOnTencent() {
		SdkServer.set("platform", "tencent");
		SdkServer.set("weixinKey", "wx0123456789");
		AppActivity game = startGame();
		GameSDKProxy.login("{}", 0);
		await(() -> ElneraSDK.tencentSdk != null);
		assertNotNull(ElneraSDK.tencentSdk.getWx_api(0));
		assertNull(shadowOf(game).getNextStartedActivity());
		GameSDKProxy.login("{}", 0);
		loginScreen();
		assertEquals(1, posted("/sdk/init").size());
	}

	@Test
	public void oneClickRegisterOnFirstRun() {
		AppActivity game = startGame();
		GameSDKProxy.login("{}", 0);
		LoginDialogDefault screen = loginScreen();
		click(screen, "oneKeyRegister");
		String result = awaitLua("onLoginResult");
		String name = text(screen, "onceAccount");
		assertTrue(result, name.matches("zqw[0-9]{9}") && result.contains(name));
		assertFalse(prefs(game, "sp_first").getBoolean("isFirst", true));
		assertTrue(screen.isFinishing());
	}

	/** A refused login shows the server's message and keeps the screen; register then logs the new account in. */
	@Test
	public void wrongPasswordThenRegister() {
		SdkServer.addAccount("player15", "pass123");
		LoginDialogDefault screen = accountScreen();
		ShadowToast.reset();
		fill(screen, "player15", "wrong");
		click(screen, "loginBtn");
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		fill(screen, "newcomer", "pass456");
		click(screen, "registerBtn");
		assertTrue(awaitLua("onLoginResult").contains("newcomer"));
	}

	/** Style 2 logs in with the phone number bound to the account; the account name is what is saved. */
	@Test
	public void phoneLogin() throws Exception {
		AppActivity game = loggedIn("player15p");
		new URL(HttpUtil.elneRa_BindPhoneUrl(game, "13800000015")).openStream().close();
		Calls calls = new Calls();
		ElneraSDK.login(game, true, calls, 2);
		LoginDialogDefault screen = loginScreen();
		((TextView) screen.findViewById(id(screen, "loginPhone"))).setText("13800000015");
		((TextView) screen.findViewById(id(screen, "loginPassword"))).setText("pass123");
		click(screen, "loginBtn");
		await(() -> calls.got.contains("loginFinish true"));
		assertEquals("player15p", prefs(game, "autoLoginInfo").getString("name", null));
	}

	/** Rank list page and back to the login; a flagged third-party way gets a button that asks WeChat. */
	@Test
	public void pagesAndThirdPartyButton() {
		ElneraSDK.setThirdLoginBtn(true);
		ElneraSDK.showThirdLoginBtn(4);
		LoginDialogDefault screen = accountScreen();
		View login = screen.findViewById(id(screen, "loginBtn"));
		click(screen, "openList");
		idle();
		WebView page = (WebView) screen.findViewById(id(screen, "webView"));
		assertEquals("http://time.example/rankList.html", shadowOf(page).getLastLoadedUrl());
		assertFalse(login.isShown());
		click(screen, "webBack");
		idle();
		assertTrue(login.isShown());
		TextView weixin = (TextView) ((android.view.ViewGroup) screen.findViewById(id(screen, "thirdLogin"))).getChildAt(0);
		assertEquals("微信", weixin.getText().toString());
		weixin.performClick();
		assertEquals(LoginDialogDefault.THIRDTYPE_WEIXIN, LoginDialogDefault.thirdType);
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoLogin() {
		loggedIn("player16");
		GameSDKProxy.login("{}", 0);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("player16", text(dialog, "currentAccount"));
		assertTrue(text(dialog, "loadingText").matches("自动登录中 \\.\\.\\. +[1-3]秒"));
		later(3000);
		await(() -> logins() == 2);
		assertFalse(dialog.isShowing());
	}

	/** Switching account during the countdown opens the login screen and stops the auto-login. */
	@Test
	public void switchAccountStopsAutoLogin() {
		loggedIn("player16s");
		GameSDKProxy.login("{}", 0);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id(dialog.getContext(), "switchAccount")).performClick();
		loginScreen();
		later(4000);
		assertFalse(dialog.isShowing());
		assertEquals(1, logins());
		assertEquals(1, posted("/sdk/login").size());
	}

	/** Starts the game and logs in through the login screen's account login. */
	private AppActivity loggedIn(String name) {
		SdkServer.addAccount(name, "pass123");
		AppActivity game = startGame();
		GameSDKProxy.login("{}", 0);
		LoginDialogDefault screen = loginScreen();
		click(screen, "toAccountLogin");
		idle();
		fill(screen, name, "pass123");
		click(screen, "loginBtn");
		awaitLua("onLoginResult");
		assertTrue(screen.isFinishing());
		return game;
	}

	/** The first login's screen switched to the account login. */
	private LoginDialogDefault accountScreen() {
		startGame();
		GameSDKProxy.login("{}", 0);
		LoginDialogDefault screen = loginScreen();
		click(screen, "toAccountLogin");
		idle();
		return screen;
	}

	/** Waits for the login screen to be started and shows it. */
	private LoginDialogDefault loginScreen() {
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginDialogDefault.class.getName(), intent.getComponent().getClassName());
		LoginDialogDefault screen = Robolectric.buildActivity(LoginDialogDefault.class, intent).setup().get();
		idle();
		return screen;
	}

	private void fill(LoginDialogDefault screen, String name, String password) {
		((TextView) screen.findViewById(id(screen, "loginAccount"))).setText(name);
		((TextView) screen.findViewById(id(screen, "loginPassword"))).setText(password);
	}

	private static int logins() {
		int n = 0;
		for (String call : lua()) {
			n += call.startsWith("onLoginResult ") ? 1 : 0;
		}
		return n;
	}

	private void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	private static int id(Context context, String name) {
		return MResource.getIdByName(context, "id", name);
	}

	private static void click(LoginDialogDefault screen, String name) {
		screen.findViewById(id(screen, name)).performClick();
	}

	private static String text(LoginDialogDefault screen, String name) {
		return ((TextView) screen.findViewById(id(screen, name))).getText().toString();
	}

	private static String text(Dialog dialog, String name) {
		return ((TextView) dialog.findViewById(id(dialog.getContext(), name))).getText().toString();
	}
}
