/*
 * Calls the channel SDK's static entry points against a started game, then checks what the Calls
 * recorder got, which dialogs and activities opened, and which requests reached SdkServer. press
 * clicks a button on the latest alert dialog and idles the main looper so its handler runs before
 * the next assertion. Settings made by earlier calls in a test (form info, pay info, screen,
 * advert system) steer later ones, so the order of calls inside a test matters.
 */
package com.elnera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.standin.SdkServer;
import com.elnera.sdk.util.AccessTokenKeeper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The channel SDK's calls as the game makes them. */
public class ChannelCallsTest extends ChannelTestCase {

	/**
	 * JUnit builds a new instance for each test, so got starts empty every time.
	 */
	private final Calls calls = new Calls();

	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void exitAlertConfirmsOrCancels() {
		AppActivity game = startGame();
		ElneraSDK.exitGame(game, calls);
		press(DialogInterface.BUTTON_POSITIVE);
		ElneraSDK.exitGame(game, calls);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("exitGameFinish", "exitGameCancel"), calls.got);
	}

	@Test
	public void updateOffersOnlyANewerVersion() {
		AppActivity game = startGame();
		// The offer appears only if 1.10 counts as newer than 1.9, which a plain string comparison
		// would not give, since "1.10" sorts before "1.9".
		SdkServer.set("latestVersion", "1.10");
		ElneraSDK.updateVersion(game, "1.9", calls);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(calls.got.isEmpty());
		press(DialogInterface.BUTTON_POSITIVE);
		Intent download = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.example/game.apk", download.getDataString());

		// With equal versions no new dialog is built: the latest dialog is still the earlier
		// offer, and versionReqFinish comes straight back as the second entry.
		AlertDialog offered = ShadowAlertDialog.getLatestAlertDialog();
		ElneraSDK.updateVersion(game, "1.10", calls);
		await(() -> calls.got.size() == 2);
		assertEquals(offered, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("versionReqFinish", "versionReqFinish"), calls.got);
	}

	@Test
	public void animationShowsTheLogoThenFinishes() {
		ElneraSDK.playAnimation(startGame(), calls);
		LoginAnimation splash = opened(LoginAnimation.class);
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
		// 1900 ms of looper time leaves the callback unsent and 100 ms more fires it, so the
		// splash ends 2000 ms after it opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(calls.got.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Collections.singletonList("animationFinish"), calls.got);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void openUrlShowsThePageUntilClosed() {
		ElneraSDK.openUrl(startGame(), "http://h5.example/game", calls);
		WebViewActivity page = opened(WebViewActivity.class);
		assertEquals("http://h5.example/game", shadowOf(webView(page)).getLastLoadedUrl());
		view(page, "webview_close").performClick();
		assertEquals(Collections.singletonList("webviewFinish"), calls.got);
		assertTrue(page.isFinishing());
	}

	@Test
	public void advertEventsAreReportedOnlyWithAnAdvertId() {
		// Before initformInfo supplies an advert, this login event sends nothing; the wait below
		// expects exactly five requests, so a request from this call would break the count.
		AppActivity game = startGame(); // the package carries no advert id
		ElneraSDK.adverManager("a1", game, "login");
		ElneraSDK.initformInfo("1001", "gdt7", "game1", "appkey1001", "0");
		// Each pair is an event name and the query suffix it must produce: install has adtype 0,
		// the others 1, with event 0 to 3; register, for example, must appear as
		// account=a1&advert=gdt7&adtype=1&event=2&opt=0.
		String[][] events = { { "install", "0&event=0" }, { "login", "1&event=1" }, { "register", "1&event=2" },
				{ "start", "1&event=0" }, { "Activation", "1&event=3" } };
		for (String[] event : events) {
			ElneraSDK.adverManager("a1", game, event[0]);
		}
		await(() -> posted("/sdk/advert").size() == events.length);
		String sent = posted("/sdk/advert").toString();
		for (String[] event : events) {
			assertTrue(event[0], sent.contains("account=a1&advert=gdt7&adtype=" + event[1] + "&opt=0"));
		}
	}

	@Test
	public void savedAccountIsReadBackUntilDeleted() {
		AppActivity game = startGame();
		ElneraSDK.saveFile("zqw123456789", "pw1234");
		TextView name = new TextView(game);
		TextView password = new TextView(game);
		ElneraSDK.readFile(name, password);
		assertEquals("zqw123456789", name.getText().toString());
		assertEquals("pw1234", password.getText().toString());
		ElneraSDK.delFile();
		TextView afterDelete = new TextView(game);
		ElneraSDK.readFile(afterDelete, new TextView(game));
		assertEquals("", afterDelete.getText().toString());
	}

	@Test
	public void antiAddictionOfANewAccountGoesToTheGame() {
		// The new account's anti-addiction request is answered with code 29, seen in
		// SdkCommonObject's log of the answer; the flag is read only after that line appears.
		loggedIn();
		await(() -> ShadowLog.getLogsForTag("SdkCommonObject").stream()
				.anyMatch(log -> log.msg.startsWith("onRequest ret:") && log.msg.contains("\"code\":29")));
		assertTrue(ElneraSDK.getIsAntiAddiction());
	}

	@Test
	public void settingsSteerThePayPageAndTheAdverts() {
		AppActivity game = startGame();
		ElneraSDK.initformInfo("1001", "gdt7", "game1", "appkey1001", "0");
		ElneraSDK.login(game, false, calls); // the network init stores the game id and the advert
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, opened(LoginDialogDefault.class).getRequestedOrientation());
		// The empty pay info below falls back to what the init stored, so the test must not go on
		// before the init state is saved, or the pay URL could not carry 1001.
		await(() -> new AccessTokenKeeper(game).getInitState());
		ElneraSDK.initPayInfo("", "", "true"); // empty: the stored ones count
		// Screen mode 1 makes later SDK screens sensor portrait, as the pay page shows; the login
		// screen opened before it was still landscape.
		ElneraSDK.setScreenAndStatus(1, false);
		// isNoLogo is static, so the finally resets it even when an assertion fails, leaving other
		// tests unaffected.
		ElneraSDK.isNoLogo = true;
		try {
			ElneraSDK.pay(game, "a1", "1", "S29|钻石|600|", calls);
			PayActivity page = opened(PayActivity.class);
			assertTrue(shadowOf(webView(page)).getLastLoadedUrl().startsWith("https://pay.example/pay/toPayModel/1001?"));
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.getRequestedOrientation());
			assertTrue(posted("/sdk/payway").isEmpty());
		} finally {
			ElneraSDK.isNoLogo = false;
		}
		// Only the start event is sent: login comes while the advert system is off, and register
		// comes after initformInfo has cleared the advert, hence one request with adtype 1 and
		// event 0.
		ElneraSDK.initAdverSystem(false);
		ElneraSDK.adverManager("a1", game, "login");
		ElneraSDK.initAdverSystem(true);
		ElneraSDK.adverManager("a1", game, "start");
		ElneraSDK.initformInfo("1001", "", "game1", "appkey1001", "0"); // no advert: "rw", nothing sent
		ElneraSDK.adverManager("a1", game, "register");
		await(() -> posted("/sdk/advert").size() == 1);
		assertTrue(posted("/sdk/advert").get(0).contains("advert=gdt7&adtype=1&event=0"));
		// With no SDK_TYPE in the package meta-data the login type is 1; writing SDK_TYPE 2 into
		// the package info that the shadow package manager serves changes it to 2.
		assertEquals(1, ElneraSDK.getloginType(game));
		Bundle meta = new Bundle();
		meta.putInt("SDK_TYPE", 2);
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
		assertEquals(2, ElneraSDK.getloginType(game));
		assertEquals("abc", ElneraSDK.getValue("k={abc}", "k"));
	}
}
