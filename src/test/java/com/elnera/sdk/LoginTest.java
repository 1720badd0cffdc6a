/*
 * Runs the login flow end to end: the game calls GameSDKProxy.login, the SDK runs its network init
 * against SdkServer, shows LoginDialogDefault or an auto-login dialog, and hands the result to Lua
 * as onLoginResult. The before-method clears static SDK state (init answer, login style,
 * third-party buttons, toolbar flags, cached page URL), because that state outlives each test. The
 * private loggedIn registers the account on the server with password pass123 and logs in through
 * the account form. The helpers find views by resource name, count onLoginResult calls, and
 * advance the main looper in virtual time for the auto-login countdown.
 */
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
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bririrex.GameTestCase;
import com.bririrex.sdk.GameSDKProxy;
import com.bririrex.standin.SdkServer;
import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.util.SharedPreferencesUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;

/** Login, logout, network init, the login screen and auto-login. */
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
		FloatWindows.isMenuOpen = FloatWindows.isMenuBtnShown = FloatWindows.isHideMenuBtnShown = false; // the toolbar
		FloatWindows.hideMenuBtn = null;
		LoginDialogDefault.needUrl = null;
	}

	/** The game gets the login; the toast, the toolbar, the collector and the anti-addiction state follow. */
	@Test
	public void login() {
		// startsWith and endsWith fix code 0 and the tail, with the account as userId, account and
		// name, the current token and platformId 1; any fields between them go unchecked.
		AppActivity game = loggedIn("player3");
		String result = awaitLua("onLoginResult");
		assertTrue(result, result.startsWith("{\"code\":0,") && result.endsWith("\"userId\":\"player3\",\"account\":\"player3\","
				+ "\"name\":\"player3\",\"token\":\"" + Users.getLogin_token() + "\",\"platformId\":\"1\"}"));
		assertTrue(ShadowToast.showedToast("登录成功"));
		assertTrue(toolbarShown(game));
		await(() -> posted("https://tj.analytics.example/ZqLogin").size() == 1);
		assertTrue(posted("/ZqLogin").get(0).contains("\"act_account_id\":\"" + Users.getPassId() + "\""));
		// The ZqLogin request carries the account id, but the token itself must stay out of the
		// analytics log.
		assertFalse(logs("ZQBInternalAnalytics").contains(Users.getLogin_token()));
		assertTrue(logs("SdkCommonObject").contains("onRequest ret:{\"code\":29,\"msg\":\"AntiAddiction\"}"));
	}

	@Test
	public void logout() {
		AppActivity game = loggedIn("player4");
		GameSDKProxy.logout("{}", 0);
		assertTrue(awaitLua("onLogoutResult").contains("\"code\":0"));
		// Logout must blank the saved name, password and token: if a key were missing it would
		// read null, and the concatenation would give "nullnullnull", not "".
		SharedPreferences saved = prefs(game, "autoLoginInfo");
		assertEquals("", saved.getString("name", null) + saved.getString("password", null) + saved.getString("token", null));
		assertFalse(toolbarShown(game));
	}

	@Test
	public void networkInitOnTencent() {
		// With platform tencent and a key in the init answer, the first login only builds the
		// third-party SDK and starts no activity; the second login opens the screen without a new
		// init, as the single /sdk/init request shows.
		SdkServer.set("platform", "tencent");
		SdkServer.set("weixinKey", "wx0123456789");
		AppActivity game = startGame();
		GameSDKProxy.login("{}", 0);
		await(() -> ElneraSDK.tencentSdk != null);
		assertEquals("tencent", ElneraSDK.methodMap.get("platform"));
		assertNotNull(ElneraSDK.tencentSdk.getWx_api(0));
		assertNull(shadowOf(game).getNextStartedActivity());
		GameSDKProxy.login("{}", 0);
		opened(LoginDialogDefault.class);
		assertEquals(1, posted("/sdk/init").size());
	}

	@Test
	public void oneClickRegisterOnFirstRun() {
		AppActivity game = startGame();
		GameSDKProxy.login("{}", 0);
		LoginDialogDefault screen = opened(LoginDialogDefault.class);
		click(screen, "oneKeyRegister");
		String result = awaitLua("onLoginResult");
		String name = text(screen, "onceAccount");
		// One-click register makes up an account of zqw plus nine digits, shows it in onceAccount
		// and passes it in the result; the sp_first flag then marks the first run as done.
		assertTrue(result, name.matches("zqw[0-9]{9}") && result.contains(name));
		assertFalse(prefs(game, "sp_first").getBoolean("isFirst", true));
		assertTrue(screen.isFinishing());
	}

	/** The first login with the connection cut, without network, then with the server down: the init says so. */
	@Test
	public void networkInitFails() throws Exception {
		startGame();
		// drop makes SdkServer cut the /sdk/init connection; the progress dialog shown during the
		// init must be closed again by the time the error toast appears.
		SdkServer.set("drop", "/sdk/init");
		GameSDKProxy.login("{}", 0);
		await(() -> ShadowToast.showedToast(HttpUtil.serverNoConnect));
		assertFalse(LoginDialogDefault.cusProcessDialogNetwork.isShowing());
		// Without this reset, the serverNoConnect toast from the first case would already meet the
		// last wait in this test.
		ShadowToast.reset();
		SdkServer.reset();
		System.setProperty("http.proxyHost", "offline.invalid"); // no network
		GameSDKProxy.login("{}", 0);
		await(() -> ShadowToast.showedToast(HttpUtil.network_hint));
		SdkServer.start(); // the network back
		SdkServer.stop(); // the server down; the next test's start brings it back
		GameSDKProxy.login("{}", 0);
		await(() -> ShadowToast.showedToast(HttpUtil.serverNoConnect));
	}

	/** A refused login shows the server's message and keeps the screen; register then logs the new account in. */
	@Test
	public void wrongPasswordThenRegister() {
		SdkServer.addAccount("player15", "pass123");
		LoginDialogDefault screen = accountScreen();
		// Cleared so the wait below sees only the toast that answers this login, not one left over
		// from start-up.
		ShadowToast.reset();
		fill(screen, "player15", "wrong");
		click(screen, "loginBtn");
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(0, logins());
		fill(screen, "newcomer", "pass456");
		click(screen, "registerBtn");
		assertTrue(awaitLua("onLoginResult").contains("newcomer"));
	}

	/** Style 1 logs in with account and password, style 2 with the phone number bound to the account. */
	@Test
	public void loginStyles() throws Exception {
		AppActivity game = loggedIn("player15p");
		// Opening the bind-phone URL binds 13800000015 to the account on SdkServer, which style 2
		// then logs in with.
		new URL(HttpUtil.elneRa_BindPhoneUrl(game, "13800000015")).openStream().close();
		Calls calls = new Calls();
		ElneraSDK.login(game, true, calls, 1);
		LoginDialogDefault screen = opened(LoginDialogDefault.class);
		assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof SyLoginDialogDefaultFrament1);
		fill(screen, "player15p", "pass123");
		click(screen, "loginBtn");
		await(() -> calls.got.size() == 1);
		ElneraSDK.login(game, true, calls, 2);
		screen = opened(LoginDialogDefault.class);
		((TextView) screen.findViewById(id(screen, "loginPhone"))).setText("13800000015");
		((TextView) screen.findViewById(id(screen, "loginPassword"))).setText("pass123");
		click(screen, "loginBtn");
		await(() -> calls.got.size() == 2);
		assertEquals("[loginFinish true, loginFinish true]", calls.got.toString());
		assertEquals("player15p", prefs(game, "autoLoginInfo").getString("name", null));
		assertEquals("http://bbs.portal.example/", page(screen, "gameForum", "gameForumFragment")); // no view config
	}

	/** The page buttons show their pages (forum and official site from the view config); a flagged third-party way asks WeChat. */
	@Test
	public void pagesAndThirdPartyButton() {
		// config/game1/0 is the view config the screen fetches; its gamebbs and gameurl replace
		// the default forum and site pages only once needUrl is filled, hence the wait before
		// those two checks.
		SdkServer.set("config/game1/0", "{\"gamebbs\":\"http://bbs.game.example/\",\"gameurl\":\"http://www.game.example/\"}");
		// With the flag on, showThirdLoginBtn(4) puts one third-party button into thirdLogin;
		// clicking it records the type and, with no client app installed, shows a toast instead of
		// leaving the screen.
		ElneraSDK.setThirdLoginBtn(true);
		ElneraSDK.showThirdLoginBtn(4);
		LoginDialogDefault screen = accountScreen();
		TextView weixin = (TextView) ((android.view.ViewGroup) screen.findViewById(id(screen, "thirdLogin"))).getChildAt(0);
		assertEquals("微信", weixin.getText().toString());
		weixin.performClick();
		assertEquals(LoginDialogDefault.THIRDTYPE_WEIXIN, LoginDialogDefault.thirdType);
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		View login = screen.findViewById(id(screen, "loginBtn"));
		// Opening a page hides the login form, and webBack brings it back.
		assertEquals("http://time.example/rankList.html", page(screen, "openList", "rankListFragment1"));
		assertFalse(login.isShown());
		click(screen, "webBack");
		idle();
		assertTrue(login.isShown());
		await(() -> LoginDialogDefault.needUrl != null);
		assertEquals("http://bbs.game.example/", page(screen, "gameForum", "gameForumFragment"));
		assertEquals("http://www.game.example/", page(screen, "officialWebsite", "webViewFragment"));
	}

	@Test
	public void autoLogin() {
		loggedIn("player16");
		ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "mContext", null); // a new process: no login screen yet
		GameSDKProxy.login("{}", 0);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("player16", text(dialog, "currentAccount"));
		// The countdown text shows 1 to 3 seconds; 3000 ms of virtual time lets it run out, and
		// the saved account logs in, making the second onLoginResult.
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
		opened(LoginDialogDefault.class);
		// Looper time runs past the 3 s countdown, so the single login shows the timer was
		// cancelled, not just not yet due.
		later(4000);
		assertFalse(dialog.isShowing());
		assertEquals(1, logins());
		assertEquals(1, posted("/sdk/login").size());
	}

	/** An account the server no longer knows opens the login screen and stops the auto-login. */
	@Test
	public void rejectedAccountStopsAutoLogin() {
		loggedIn("player16r");
		// The reset makes the server forget the account and the requests it recorded, so an empty
		// /sdk/login list below means the auto-login sent none.
		SdkServer.reset();
		GameSDKProxy.login("{}", 0);
		opened(LoginDialogDefault.class);
		later(4000);
		assertEquals(1, logins());
		assertTrue(posted("/sdk/login").isEmpty());
	}

	/** A saved password the server refuses ends on the login screen, with the account login after the first login. */
	@Test
	public void refusedAutoLoginOpensLoginScreen() throws Exception {
		AppActivity game = loggedIn("player16p");
		// Changing the password on the server from pass123 to pass789 makes the saved login fail;
		// after the 3 s countdown the screen opens on the first-run fragment, and the account form
		// there works with the new password.
		new URL(HttpUtil.elneRa_ModifyPwdUrl(game, "pass123", "pass789")).openStream().close();
		ShadowToast.reset();
		GameSDKProxy.login("{}", 0);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		later(3000);
		LoginDialogDefault screen = opened(LoginDialogDefault.class);
		assertFalse(dialog.isShowing());
		assertTrue(ShadowToast.showedToast("密码错误"));
		assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof SyLoginDialogDefaultFrament);
		fill(screen, "player16p", "pass789");
		click(screen, "loginBtn");
		await(() -> logins() == 2);
		assertTrue(awaitLua("onLoginResult").startsWith("{\"code\":0,"));
	}

	/** Starts the game and logs in through the login screen's account login. */
	private AppActivity loggedIn(String name) {
		// toAccountLogin switches from the first-run fragment to the account form; the idle lets
		// that switch finish before the fields are filled.
		SdkServer.addAccount(name, "pass123");
		AppActivity game = startGame();
		GameSDKProxy.login("{}", 0);
		LoginDialogDefault screen = opened(LoginDialogDefault.class);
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
		LoginDialogDefault screen = opened(LoginDialogDefault.class);
		click(screen, "toAccountLogin");
		idle();
		return screen;
	}

	private void fill(LoginDialogDefault screen, String name, String password) {
		((TextView) screen.findViewById(id(screen, "loginAccount"))).setText(name);
		((TextView) screen.findViewById(id(screen, "loginPassword"))).setText(password);
	}

	/** Presses a page button of the login screen: the address its page loads. */
	private String page(LoginDialogDefault screen, String button, String tag) {
		// The tag names the fragment the button shows; the idle lets its transaction commit so
		// findFragmentByTag finds it, and the address is read from that fragment's webView.
		click(screen, button);
		idle();
		View page = screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
		return shadowOf((WebView) page.findViewById(id(screen, "webView"))).getLastLoadedUrl();
	}

	private boolean toolbarShown(AppActivity game) {
		// The toolbar counts as shown while its menu button is among the views the shadow window
		// manager holds for the game.
		return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().contains(FloatWindows.menubtn);
	}

	/**
	 * Counts every onLoginResult call Lua got in this test, so 2 means one login after the first.
	 */
	private static int logins() {
		int n = 0;
		for (String call : lua()) {
			n += call.startsWith("onLoginResult ") ? 1 : 0;
		}
		return n;
	}

	/**
	 * Moves the main looper's clock forward, running every task due within ms without real
	 * waiting.
	 */
	private void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * Resolves an id resource by its name at run time.
	 */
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
