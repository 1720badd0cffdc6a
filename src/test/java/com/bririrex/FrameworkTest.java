/*
 * Robolectric tests that start AppActivity and the SDK objects as the game does, then check the
 * effects. They read log lines by tag, request bodies posted to a path, and calls delivered to Lua
 * through GameTestCase's helpers. Most tests begin with startGame or loggedIn and drive
 * GameSDKProxy, LuaHelper or the SDK objects directly. They use idle or await so that posted and
 * background work finishes before asserting. The toutiao helper restarts the Toutiao proxy with a
 * chosen config and reads back the stored isUp flag.
 */
package com.bririrex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.beldaza.MainApplication;
import com.beldaza.PermissionsActivity;
import com.beldaza.StartBaseActivity;
import com.beldaza.sdk.GameSdkObject;
import com.beldaza.sdk.TouTiaoProxyApplication;
import com.bririrex.sdk.GameSDKProxy;
import com.bririrex.sdk.LuaHelper;
import com.bririrex.standin.SdkServer;
import com.elnera.sdk.entity.Users;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The framework and the game's glue: start, init, roles, back key, lifecycle, phone info, expansion paths, signature, alarm, Toutiao config; driven as the game drives them. */
public class FrameworkTest extends GameTestCase {

	/**
	 * Role JSON that stops right after "stateTag":, so each use appends the tag and the closing
	 * brace, as in ROLE + "0}". createTime is 1600000000 in seconds, and the reports carry it as
	 * 1600000000000 in milliseconds.
	 */
	private static final String ROLE = "{\"serverId\":3,\"serverName\":\"s3\",\"roleId\":\"r9\",\"roleName\":\"n\","
			+ "\"vipLevel\":0,\"roleLevel\":7,\"userId\":\"user1\",\"unionName\":\"\",\"createTime\":1600000000,\"money\":0,\"stateTag\":";

	private void click(int button) {
		// Clicks a button of the newest AlertDialog, then idles so that whatever the click posts
		// has run before the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void startInitialisesTheSdk() {
		startGame();
		// A fresh start logs init data with code 1, sends exactly one activation with platform id
		// "1", and reports back-key support on and account center off.
		assertTrue(logs("SdkCommonObject").contains("initData:{\"code\":1"));
		await(() -> posted("/ZqActivation").size() == 1);
		assertTrue(posted("/ZqActivation").get(0).contains("\"act_platform_id\":\"1\""));
		assertTrue(logs("Cocos2dxHelper").contains("support_back true\nsupport_account_center false"));
	}

	@Test
	public void initSdkAnswersLua() throws Exception {
		startGame();
		// A valid config answers onInitResult with code 0. Malformed JSON still answers, as the
		// second Lua call, onInitResult with code 1.
		GameSDKProxy.initSDK("{\"gameId\":\"1\",\"gameKey\":\"k\",\"debugMode\":0}", 0);
		assertEquals(0, new JSONObject(awaitLua("onInitResult")).getInt("code"));
		GameSDKProxy.initSDK("not json", 0);
		await(() -> lua().size() == 2);
		assertEquals("onInitResult", lua().get(1).split(" ")[0]);
		assertTrue(lua().get(1).contains("\"code\":1"));
	}

	@Test
	public void submitDataReportsRoles() {
		loggedIn();
		// Both role reports must carry the login token as their session id.
		String session = "\"act_session_id\":\"" + Users.getLogin_token() + "\"";
		// stateTag 0 yields both a create-role and a role-login report, each with role id r9 and
		// server id 3.
		GameSDKProxy.submitData(ROLE + "0}");
		await(() -> posted("/ZqCreateRole").size() == 1 && posted("/ZqRoleLogin").size() == 1);
		assertTrue(posted("/ZqCreateRole").get(0).contains("\"act_time\":\"1600000000000\""));
		for (String sent : new String[] {posted("/ZqCreateRole").get(0), posted("/ZqRoleLogin").get(0)}) {
			assertTrue(sent, sent.contains("\"act_role_id\":\"r9\"") && sent.contains("\"act_server_id\":\"3\"")
					&& sent.contains(session));
		}
		// stateTag 1 sends another role login, bringing that count to two.
		GameSDKProxy.submitData(ROLE + "1}");
		await(() -> posted("/ZqRoleLogin").size() == 2);
		// After stateTag 3 and an unparseable payload have run, the analytics log must hold the
		// account line with the username, role level 7, server id 3 and role name n.
		GameSDKProxy.submitData(ROLE + "3}");
		GameSDKProxy.submitData("{broken");
		idle();
		assertTrue(logs("ZQSDK PLUGIN").contains("ZQBTDAnalytics account(" + Users.getLogin_userName() + ", 7, 3, n)"));
	}

	@Test
	public void backPressedAsksThroughTheChannel() {
		AppActivity game = startGame();
		// The channel's confirmation appears first; declining leaves the game running and sends
		// nothing to Lua.
		GameSDKProxy.onBackPressed("{}", 7);
		idle();
		assertEquals("确定离开游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		assertTrue(lua().isEmpty());
		GameSDKProxy.onBackPressed("{}", 7);
		idle();
		// Confirming answers Lua callback 7 with code 0 and finishes the activity.
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(awaitLua("7").contains("\"code\":0"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void nativeExitModeAsksNatively() {
		AppActivity game = startGame();
		new GameSdkObject() { // the same SDK object with ExitMode=native in its config
			@Override
			public String getPropertiesByKey(String key) {
				return "ExitMode".equals(key) ? "native" : super.getPropertiesByKey(key);
			}
		}.setCurrentActivity(game);
		// With the native exit mode the confirmation text differs; confirming answers callback 9
		// and finishes the game.
		GameSDKProxy.onBackPressed("{}", 9);
		idle();
		assertEquals("确定要退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(awaitLua("9").contains("\"code\":0"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void lifecycleAndDeniedPermission() {
		ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
		// Both the pause and the resume must be forwarded to analytics.
		c.pause().resume();
		idle();
		assertTrue(logs("ZQSDK PLUGIN").contains("ZQBAnalytics onPause"));
		assertTrue(logs("ZQSDK PLUGIN").contains("ZQBAnalytics onResume"));
		// Startup launches the permission screen for a result. Denying READ_PHONE_STATE sets
		// result code 1, and the game finishes only once that result arrives.
		Intent ask = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
		assertEquals(Manifest.permission.READ_PHONE_STATE,
				shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
		screen.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_PHONE_STATE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(1, shadowOf(screen).getResultCode());
		assertFalse(c.get().isFinishing());
		shadowOf(c.get()).receiveResult(ask, 1, null);
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void loadPhoneInfo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The grant and a planted device id let phone info report that id as both imei and
		// deviceId; resolution must look like "1080x1920".
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		startGame();
		LuaHelper.loadPhoneInfo();
		JSONObject info = new JSONObject(awaitLua("setPhoneInfos"));
		assertTrue(info.getString("resolution").matches("\\d+x\\d+"));
		assertEquals("android", info.getString("os"));
		assertEquals(Build.VERSION.RELEASE, info.getString("osVersion"));
		assertEquals(Build.MODEL, info.getString("model"));
		assertEquals("860000000000001", info.getString("imei"));
		assertEquals("860000000000001", info.getString("deviceId"));
		assertTrue(info.has("mac"));
	}

	@Test
	public void expansionPaths() throws Exception {
		startGame();
		// Expansion file names follow type.versionCode.package.obb inside Android/obb/<package>,
		// e.g. main.1.com.bririrex.obb.
		LuaHelper.getExpansionPath("{}", 5);
		JSONObject paths = new JSONObject(awaitLua("5"));
		assertEquals("1", paths.getString("versionCode"));
		assertTrue(paths.getString("main").endsWith("/Android/obb/com.bririrex/main.1.com.bririrex.obb"));
		assertTrue(paths.getString("patch").endsWith("/Android/obb/com.bririrex/patch.1.com.bririrex.obb"));
	}

	@Test
	public void signatureStaysOutOfTheLog() throws Exception {
		startGame();
		PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.bririrex");
		// The planted signature must come back to Lua callback 6 as its hex text while never
		// appearing in SDKHelper's log.
		app.signatures = new Signature[] {new Signature("0badc0de")};
		LuaHelper.getBririrex("{}", 6);
		assertEquals("0badc0de", new JSONObject(awaitLua("6")).getString("signature"));
		assertFalse(logs("SDKHelper").contains("0badc0de"));
		// No assertion follows, so this call only has to complete without throwing.
		LuaHelper.CheckSignature("com.bririrex");
	}

	@Test
	public void alarmNotificationOpensTheGame() {
		Application app = RuntimeEnvironment.getApplication();
		Intent alarm = new Intent(app, AlarmReceiver.class).putExtra("id", 3).putExtra("tickerText", "体力已满")
				.putExtra("contentText", "快回来领取");
		// The receiver posts a notification under tag "游戏" with the intent's id 3, taking the
		// ticker and body text from the extras; tapping it targets AppActivity.
		new AlarmReceiver().onReceive(app, alarm);
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification("游戏", 3);
		assertEquals("游戏", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("快回来领取", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("体力已满", n.tickerText);
		assertEquals(AppActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** The Application start with the Toutiao config's gamegift (the percentage that does not report): the stored isUp. */
	private boolean toutiao(String gamegift) {
		// Clears the logs, so the callers' log checks see only what this start and later calls
		// produce.
		ShadowLog.reset();
		// Serves the Toutiao config with the given gamegift; "100" leads to isUp false and "0" to
		// true, as toutiaoConfigDecidesReporting checks.
		SdkServer.set("config/toutiao100001/0", "{\"gamegift\":\"" + gamegift + "\"}");
		MainApplication app = MainApplication.getInstance();
		SharedPreferences type = app.getSharedPreferences("TouTiaoType", Context.MODE_PRIVATE);
		// Clearing the stored type makes the await below wait for a freshly written isUp.
		type.edit().clear().commit();
		TouTiaoProxyApplication proxy = new TouTiaoProxyApplication(); // as MainApplication starts it
		proxy.onProxyAttachBaseContext(app, app.getBaseContext());
		proxy.onProxyCreate(app);
		// the Application's own start reads the same config: wait until no such read is left running
		await(() -> type.contains("isUp") && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(TouTiaoProxyApplication.class.getName())));
		return type.getBoolean("isUp", false);
	}

	@Test
	public void toutiaoConfigDecidesReporting() {
		assertFalse(toutiao("100"));
		// With reporting off, a pause still logs to ToutiaoAnalyticsSDK, but nothing reaches
		// TeaAgent or EventUtils.
		Robolectric.buildActivity(AppActivity.class).setup().pause();
		assertTrue(logs("ToutiaoAnalyticsSDK").contains("pause"));
		assertEquals("", logs("TeaAgent") + logs("EventUtils"));
		assertTrue(toutiao("0"));
		// With reporting on, a login plus role submits with stateTag 0 and 1 log a register event
		// and then a login event, and TeaAgent receives the username as the unique user id.
		loggedIn();
		GameSDKProxy.submitData(ROLE + "0}");
		GameSDKProxy.submitData(ROLE + "1}");
		await(() -> posted("/ZqRoleLogin").size() == 2); // no post left for the next test
		assertEquals("setRegister gamesdk true\nsetLogin gamesdk true\n", logs("EventUtils"));
		assertTrue(logs("TeaAgent").contains("setUserUniqueID " + Users.getLogin_userName()));
	}

	@Test
	public void sdkObjectExtras() {
		AppActivity game = startGame();
		GameSdkObject sdk = new GameSdkObject();
		// Init params echo the platform id and mark the SDK as initialised.
		assertEquals("{\"PlatformId\":\"1\",\"IsInit\":\"1\"}", sdk.getInitJSONParams("1"));
		assertTrue(sdk.isAppOnForeground());
		// A single process entry with cached importance makes onGameFade clear isGameActive;
		// onGameResume sets it again.
		RunningAppProcessInfo app = new RunningAppProcessInfo("com.bririrex", 1, null);
		app.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(List.of(app));
		sdk.onGameFade();
		assertFalse(ReflectionHelpers.<Boolean>getField(sdk, "isGameActive"));
		sdk.onGameResume();
		assertTrue(ReflectionHelpers.<Boolean>getField(sdk, "isGameActive"));
		sdk.callMethod("share");
		sdk.uploadScore("90", "t1");
		// Both calls only log, in call order.
		assertTrue(logs("SdkCommonObject").contains("动态方法调用：call share\n上传积分: strScore：90 topnid:t1"));
		Robolectric.buildActivity(StartBaseActivity.class).setup();
		// clearInstances nulls StartBaseActivity's static instance, created just above.
		sdk.clearInstances();
		assertNull(ReflectionHelpers.getStaticField(StartBaseActivity.class, "instance"));
		// Declines the Lua exit dialog for callback 8, then opens the default back-key dialog;
		// confirming that dialog answers the same callback 8 with code 0 and finishes the game.
		GameSDKProxy.onBackPressed("{}", 8); // the Lua exit handler
		idle();
		click(AlertDialog.BUTTON_NEGATIVE);
		sdk.defaultOnkeyBack();
		idle();
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(awaitLua("8").contains("\"code\":0"));
		assertTrue(game.isFinishing());
	}
}
