/*
 * Drives the SDK's floating toolbar and personal-centre screens under Robolectric against
 * SdkServer, checking window-manager views, toasts, started intents and the saved auto-login
 * password. Each test first gets a game activity and a logged-in account, then clicks through the
 * screens: open() builds whichever activity the last click started, and submit() fills that
 * screen's form and waits for the answering toast. The toolbar keeps its state in FloatWindows
 * statics, so the tests that show it reset those statics first with noToolbar(), and they move the
 * clock only through later().
 */
package com.elnera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bririrex.standin.SdkServer;
import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.util.ZQSDK_3DesKey;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The float toolbar, the personal centre and its screens, enterPersonCenter. */
public class PersonalCentreTest extends ChannelTestCase {
	/**
	 * Tests check got by text, such as "loginFinish true" or "backToGame", so one instance serves
	 * every call in a test.
	 */
	private final Calls callback = new Calls();
	/**
	 * Set by each test before shown() and savedPassword() read it.
	 */
	private AppActivity game;

	/**
	 * The account's password is always "pass123", which modifyPasswordRejected expects to stay
	 * saved.
	 */
	private void logIn(String name) {
		SdkServer.addAccount(name, "pass123");
		DoNetRequest.login(game, HttpUtil.elneRa_LoginUrl(game, name, "pass123"), "pass123", "login", null, callback);
		await(() -> callback.got.contains("loginFinish true"));
	}

	/** The toolbar lives in statics: start from a closed one whatever ran before. */
	private static void noToolbar() {
		FloatWindows.isMenuBtnShown = FloatWindows.isHideMenuBtnShown = FloatWindows.isTouch = false;
		FloatWindows.hideMenuBtn = FloatWindows.closehide = null;
		FloatWindows.needUrl = null;
		ElneraSDK.isNoLogo = false;
		ReflectionHelpers.setStaticField(ElneraSDK.class, "mShake", null);
	}

	@Test
	public void floatToolbar() {
		noToolbar();
		game = startGame();
		logIn("player17");
		// Config page key 0 for this game; its gamebbs value is the URL the forum screen must load
		// later.
		SdkServer.set("config/" + ElneraSDK.iGameMark + "/0", "{\"gamebbs\":\"http://bbs.game.example/\"}");
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		// Gives the shake listener an accelerometer, so the sensor event sent after closehide
		// reaches it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ElneraSDK.viewFloatMenu(game, 0, true, callback);
		assertTrue(shown(FloatWindows.menubtn));
		// After 1.6 s idle the button fades to alpha 80; 1.5 s later (3.1 s in all) the hide tab
		// replaces it.
		later(1600);
		assertEquals(80, FloatWindows.menubtn.getBackground().getAlpha());
		later(1500);
		assertTrue(shown(FloatWindows.hideMenuBtn) && !shown(FloatWindows.menubtn));
		FloatWindows.hideMenuBtn.performClick();
		assertTrue(shown(FloatWindows.menubtn));

		// A drag from (20, 100) to (60, 200): on release the window params hold the last point,
		// and the release opens no menu.
		touch(MotionEvent.ACTION_DOWN, 20, 100);
		touch(MotionEvent.ACTION_MOVE, 60, 200);
		touch(MotionEvent.ACTION_UP, 60, 200);
		assertEquals(60, FloatWindows.param_menu.x);
		assertEquals(200, FloatWindows.param_menu.y);
		assertFalse(FloatWindows.isMenuOpenShowing()); // releasing a drag is no click
		// A down and up at one point with no move counts as a click and opens the menu.
		tap();
		assertTrue(shown(FloatWindows.gamebbs) && shown(FloatWindows.gamemore));
		// needUrl is filled asynchronously, and the menu items are clicked only once it is set.
		await(() -> FloatWindows.needUrl != null);
		FloatWindows.gamebbs.performClick();
		assertFalse(shown(FloatWindows.gamebbs) || shown(FloatWindows.self)); // each item closes the menu
		// The bbs item starts GameBBS, whose web view loads the configured forum URL.
		WebView forum = view(open(game, GameBBS.class), "bbsWV");
		assertEquals("http://bbs.game.example/", shadowOf(forum).getLastLoadedUrl());
		tap();
		// gamemore also starts GameBBS, and gamecenter below starts PersonalActivity.
		FloatWindows.gamemore.performClick();
		assertFalse(shown(FloatWindows.gamemore) || shown(FloatWindows.self));
		open(game, GameBBS.class);
		tap();
		FloatWindows.gamecenter.performClick();
		assertFalse(shown(FloatWindows.gamecenter));
		open(game, PersonalActivity.class);

		tap();
		FloatWindows.closehide.performClick();
		assertFalse(shown(FloatWindows.menubtn) || shown(FloatWindows.self));
		// A y reading of 30 is a shake: the phone vibrates for 200 ms and the button comes back.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 30, 9.8f }).build());
		assertEquals(200, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(shown(FloatWindows.menubtn));
		ElneraSDK.closeFloatMenu();
		assertFalse(shown(FloatWindows.menubtn));

		// Position 1 anchors both the button and the opened menu at top right; a performClick on
		// the button opens the menu as a tap does.
		ElneraSDK.viewFloatMenu(game, 1, true, callback);
		assertEquals(Gravity.TOP | Gravity.RIGHT, FloatWindows.param_menu.gravity);
		FloatWindows.menubtn.performClick();
		assertEquals(Gravity.TOP | Gravity.RIGHT, FloatWindows.param.gravity);
		assertTrue(shown(FloatWindows.self) && shown(FloatWindows.closehide));
		FloatWindows.closehide.performClick();
		assertFalse(shown(FloatWindows.menubtn) || shown(FloatWindows.self));
	}

	/** The personal centre as the game's toolbar opens it, for the visitor account of the game's one-click register. */
	@Test
	public void personalCentre() {
		noToolbar();
		game = loggedIn();
		// Lenient JSON (single quotes, bare keys) for the customer-service page; its values fill
		// the QQ, WeChat and phone texts below.
		SdkServer.set("config/kf_" + ElneraSDK.iGameMark + "/0", "{gamebbs:'12345',gamegift:'wx18',gamequestion:'400-18'}");
		// With the WEIXIN login type gamecenter only shows a toast; ZQB lets it start the centre.
		LoginDialogDefault.thirdType = LoginDialogDefault.THIRDTYPE_WEIXIN;
		FloatWindows.menubtn.performClick();
		FloatWindows.gamecenter.performClick();
		assertEquals("对不起，第三方登录暂不支持此功能!", ShadowToast.getTextOfLatestToast());
		LoginDialogDefault.thirdType = LoginDialogDefault.THIRDTYPE_ZQB;
		FloatWindows.menubtn.performClick();
		FloatWindows.gamecenter.performClick();
		ActivityController<PersonalActivity> centre = Robolectric.buildActivity(PersonalActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		PersonalActivity pc = centre.get();
		// A visitor with nothing bound shows 未绑定 for phone and mail and 未实名 for the ID.
		assertEquals(Users.getLogin_userName() + " 未绑定 未绑定 未实名", texts(pc, "account", "bindphonetext",
				"bindmailboxtext", "bindIdCardboxtext"));
		// The customer texts arrive after the config request, hence the wait; note the trailing
		// space.
		await(() -> "QQ:12345 ".equals(text(pc, "tv_customer_qq")));
		assertEquals("微信:wx18  客服电话:400-18 ", texts(pc, "tv_customer_wx", "tv_customer_phone"));
		click(pc, "modifyPassword");
		assertEquals("您的帐号是游客，请绑定手机后通过登录界面的找回密码功能重置密码", ShadowToast.getTextOfLatestToast());

		click(pc, "bindPhoneNum");
		submit(open(pc, BindPhoneActivity.class), "bindphone", "13812345678");
		// Pausing, resuming and refocusing makes the centre read the account again; the phone is
		// masked to its first three and last two digits, 13812345678 giving 138******78.
		centre.pause().resume().windowFocusChanged(true);
		assertEquals("138******78", text(pc, "bindphonetext"));
		click(pc, "modifyPassword");
		// Once a phone is bound, modifyPassword opens the form; the old password is the saved
		// one-click password, and the new one replaces it in the saved login.
		submit(open(pc, ModifyPwdActivity.class), "modifypwd", savedPassword(), "newpass1");
		assertEquals("newpass1", savedPassword());
		// With a phone bound the same button opens the unbind screen instead.
		click(pc, "bindPhoneNum");
		submit(open(pc, UnBindPhoneActivity.class), "unbindphone");
		click(pc, "bindEmail");
		submit(open(pc, BindEmailActivity.class), "bindemail", "p18@mail.example");
		centre.pause().resume().windowFocusChanged(true);
		assertEquals("未绑定 p18@mail.example", texts(pc, "bindphonetext", "bindmailboxtext"));
		// Anti-addiction is on until real-name; an ID born in 1990 makes the server answer
		// authresult 1 and indulgeflag 0, which turns it off.
		assertTrue(ElneraSDK.getIsAntiAddiction());
		click(pc, "bindIdCard");
		// The real-name and rank-list screens are started from the game activity, not from the
		// centre.
		submit(open(game, UserBindActivity.class), "userbind", "张三", "110101199001011234");
		assertEquals("1", Users.getAuthresult());
		assertFalse(ElneraSDK.getIsAntiAddiction());
		click(pc, "more");
		WebView rankList = view(open(game, WebViewActivity.class), "webView");
		assertEquals("http://time.example/rankList.html", shadowOf(rankList).getLastLoadedUrl());
		click(pc, "logOut");
		assertTrue(awaitLua("onLogoutResult").contains("\"code\":0"));
		assertTrue(pc.isFinishing() && !shown(FloatWindows.menubtn));
	}

	/** A failed account call shows the server's message and leaves the saved password and the page as they were. */
	@Test
	public void modifyPasswordRejected() {
		game = startGame();
		logIn("player19");
		ModifyPwdActivity.startMe(game, callback, 1);
		Activity screen = open(game, ModifyPwdActivity.class);
		// The fourth value has no field, so it is the toast text expected back: the server's
		// wrong-password message.
		submit(screen, "modifypwd", "wrong", "newpass1", "原密码错误");
		assertFalse(screen.isFinishing());
		assertEquals("pass123", savedPassword());
	}

	@Test
	public void enterPersonCenter() {
		game = startGame();
		// With no token, enterPersonCenter only toasts a request to log in.
		Users.setLogin_token("");
		ElneraSDK.enterPersonCenter(game, callback);
		assertEquals("请登录后重试", ShadowToast.getTextOfLatestToast());
		logIn("player27");
		LoginDialogDefault.thirdType = LoginDialogDefault.THIRDTYPE_WEIXIN;
		ElneraSDK.enterPersonCenter(game, callback);
		assertEquals("对不起，第三方登录暂不支持此功能!", ShadowToast.getTextOfLatestToast());
		LoginDialogDefault.thirdType = LoginDialogDefault.THIRDTYPE_ZQB;
		ElneraSDK.enterPersonCenter(game, callback);
		PersonalActivity pc = open(game, PersonalActivity.class);
		// With no kf_ page set, the config request finds nothing and the customer block ends
		// hidden.
		await(() -> pc.findViewById(id(pc, "customer")).getVisibility() == View.GONE); // no kf_ config
		// The back button reports "backToGame" to the callback and finishes the centre.
		click(pc, "per_gamecenterback");
		assertTrue(callback.got.contains("backToGame") && pc.isFinishing());
	}

	private boolean shown(View button) {
		// A floating button counts as shown only while it is attached to the activity's window
		// manager.
		return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().contains(button);
	}

	private void later(long ms) {
		// Advances the main looper's clock, running every task due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A touch on the float button at raw screen point (x, y), 20 px into the button. */
	private static void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		event.setLocation(20, 20);
		// Sent straight to the button's touch handling, as a window would deliver it.
		FloatWindows.menubtn.dispatchTouchEvent(event);
	}

	private static void tap() {
		touch(MotionEvent.ACTION_DOWN, 60, 200);
		touch(MotionEvent.ACTION_UP, 60, 200);
	}

	/** The activity the last start asked for, created and shown. */
	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so each open() consumes one start;
		// a start of another class fails the assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static int id(Activity a, String name) {
		// Ids are looked up by resource name at run time, as the SDK itself does through
		// MResource.
		return MResource.getIdByName(a, "id", name);
	}

	private static String text(Activity a, String name) {
		return ((TextView) a.findViewById(id(a, name))).getText().toString();
	}

	private static String texts(Activity a, String... names) {
		StringBuilder all = new StringBuilder();
		for (String name : names) {
			// Spaces go only between values, giving "a b c".
			all.append(all.length() > 0 ? " " : "").append(text(a, name));
		}
		return all.toString();
	}

	/** The password saved for the auto-login. */
	private String savedPassword() {
		// Stored 3DES-encrypted under autoLoginInfo/password, so it is decrypted before comparing.
		return ZQSDK_3DesKey.DES3_Decrypt(game.getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE).getString("password", ""));
	}

	private static void click(Activity a, String name) {
		a.findViewById(id(a, name)).performClick();
	}

	/** Fills the screen's fields in layout order, submits and waits for the answer (a toast; the last value if given beyond the fields). */
	private void submit(Activity screen, String prefix, String... values) {
		// Values are handed out in this fixed order to the fields a screen has: on the modifypwd
		// screen "old" takes the first value and "new" the second.
		String[] fields = { "phone", "email", "old", "new", "name", "idcard" };
		int v = 0;
		for (String field : fields) {
			View edit = screen.findViewById(id(screen, prefix + "_" + field));
			// An id the screen lacks gives null, which fails instanceof and is skipped without
			// using a value.
			if (edit instanceof EditText && v < values.length) {
				((EditText) edit).setText(values[v++]);
			}
		}
		// Clears earlier toasts so the wait sees only this submit's answer.
		ShadowToast.reset();
		click(screen, prefix + "_submit");
		await(() -> ShadowToast.getLatestToast() != null);
		// A leftover value is the failure toast expected; with none, success must both toast and
		// finish the screen.
		if (v < values.length) {
			assertEquals(values[v], ShadowToast.getTextOfLatestToast());
		} else {
			assertTrue(screen.isFinishing());
		}
	}
}
