/*
 * Tests the pay path from GameSDKProxy.pay, through the optional pay monitor and the channel's way
 * selection and PayActivity, to the code handed to Lua under the handler number and the ZqPay
 * analytics request. inGame logs in by one-click register and submits a role; given a gid it first
 * initialises a GameSdkObject whose config answers that gid, which makes pays ask getPayMonitor.
 * Pay pages are driven by feeding URLs to their WebViewClient, and results are read from Lua
 * calls, Calls, toasts and logs.
 */
package com.elnera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.beldaza.sdk.GameSdkObject;
import com.bririrex.sdk.GameSDKProxy;
import com.bririrex.standin.SdkServer;
import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.util.ThreadPoolUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

/** The game's pay through the pay monitor, the channel's pay ways, the pay pages and their results. */
public class PayTest extends ChannelTestCase {

	/**
	 * The pay monitor query later carries this role's server, role id and level as serverNo=1,
	 * roleId=r1 and level=9.
	 */
	private static final String ROLE = "{serverId:1,serverName:'s1',roleId:'r1',roleName:'n1',vipLevel:1,roleLevel:9,"
			+ "userId:'u1',unionName:'',createTime:1,money:60,stateTag:1}";

	/**
	 * The pay remark is built as id|productName|amount|, so G5 gives G5|钻石|600|.
	 */
	private static String order(String id) {
		return "{productName:'钻石',productId:'p1',serverId:'1',serverName:'s1',roleId:'r1',roleName:'n1',vipLevel:'1',"
				+ "roleLevel:'9',unionName:'',amount:600,money:'60',notifyUrl:'http://notify.example',extInfo:'',"
				+ "userId:'u1',account:'a1',ext:'',token:'t1',orderID:'" + id + "',platOrder:'P" + id
				+ "',createTime:'1',sign:'s'}";
	}

	private static void redirect(WebView page, String url) {
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
	}

	/** The game, logged in and in a role; with a gid in the SDK object's config, pays ask the pay monitor first. */
	private AppActivity inGame(final String gid) {
		AppActivity game = startGame();
		if (!gid.isEmpty()) {
			new GameSdkObject() {
				@Override
				public String getPropertiesByKey(String key) {
					return "gid".equals(key) ? gid : super.getPropertiesByKey(key);
				}
			}.initCommonSdkObject(game);
		}
		GameSDKProxy.login("{}", 0);
		view(opened(LoginDialogDefault.class), "oneKeyRegister").performClick();
		awaitLua("onLoginResult");
		GameSDKProxy.submitData(ROLE);
		return game;
	}

	@Test
	public void gamePaysOnThePayPage() throws Exception {
		inGame("");
		GameSDKProxy.pay(order("G5"), 5);
		WebView page = webView(opened(PayActivity.class));
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("accounts=" + Users.getLogin_userName() + "&areaId=1&remark="
				+ URLEncoder.encode("G5|钻石|600|", "UTF-8")));
		redirect(page, "https://pay.example/pay/result?result=success");
		// Results reach Lua under the handler number passed to pay, here 5.
		assertTrue(awaitLua("5").contains("\"code\":0"));
		await(() -> posted("/ZqPay").size() == 1);
		assertTrue(posted("/ZqPay").get(0).contains("\"act_game_order\":\"G5\""));
		assertTrue(posted("/getPayMonitor").isEmpty()); // no gid: straight to the channel

		GameSDKProxy.pay(order("G6").replace(",sign:'s'", ""), 6);
		assertTrue(awaitLua("6").contains("\"code\":1"));
	}

	@Test
	public void channelPayChoosesAWayAndAsksTheOrderStateLater() throws Exception {
		AppActivity game = startGame();
		Calls calls = new Calls();
		ElneraSDK.loginOut(game, calls);
		ElneraSDK.pay(game, "a1", "1", "C19|钻石|600|", calls);
		assertEquals("还未登录", ShadowToast.getTextOfLatestToast());

		ElneraSDK.initPayInfo("1001", "", "true");
		ElneraSDK.pay(game, "a1", "1", "C19|钻石|600|", calls);
		PayActivity direct = opened(PayActivity.class);
		assertTrue(shadowOf(webView(direct)).getLastLoadedUrl().startsWith(
				"https://pay.example/pay/toPayModel/1001?accounts=a1&areaId=1&remark=C19%7C"));
		// A result URL with no result parameter only closes the page; the fail result reports 403
		// with C19, the order taken from the remark.
		redirect(webView(direct), "https://pay.example/pay/result");
		assertTrue(direct.isFinishing());
		ElneraSDK.pay(game, "a1", "1", "C19|钻石|600|", calls);
		redirect(webView(opened(PayActivity.class)), "https://pay.example/pay/h5?result=fail");
		assertEquals(Arrays.asList("loginOutFinish", "payFinish 403 C19"), calls.got);

		// With two ways from the server the selection page opens first, and the second button adds
		// payWay=2 to the pay URL.
		SdkServer.set("payways", "1,2");
		ElneraSDK.pay(game, "a1", "1", "C19|钻石|600|", calls);
		LinearLayout ways = view(opened(NewPaySelectActivity.class), "payWays");
		assertEquals("微信支付", ((Button) ways.getChildAt(1)).getText().toString());
		ways.getChildAt(1).performClick();
		WebView page = webView(opened(PayActivity.class));
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&payWay=2"));

		// The order query for W19 does not start at once: after 300 ms none has gone out, and
		// waking the pool thread sends it, finds W19 paid and reports 200.
		redirect(page, "https://pay.example/pay/wx/ORDERID/W19?from=h5");
		SdkServer.markPaid("W19");
		Thread.sleep(300);
		assertTrue(posted("/pay/queryOrder/").isEmpty());
		await(this::wakeOrderQuery);
		await(() -> calls.got.contains("payFinish 200 C19"));
	}

	/** Cuts short the 30 s wait before the order query: interrupts the pool thread sleeping in PayActivity. */
	private boolean wakeOrderQuery() {
		// Interrupts the first thread whose stack has a frame in an inner class of PayActivity; it
		// gives false while no such thread exists yet, so await tries again.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(PayActivity.class.getName() + "$")) {
					thread.getKey().interrupt();
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void payMonitorSendsThePayToTheWebPayPage() throws Exception {
		inGame("1");
		SdkServer.set("payMonitor", "{\"status\":200,\"monitor\":2,\"url\":\"web.pay.example\",\"areaId\":\"7\"}");
		GameSDKProxy.pay(order("M20"), 20);
		WebView page = webView(opened(com.beldaza.WebViewActivity.class));
		assertTrue(shadowOf(page).getLastLoadedUrl()
				.startsWith("https://web.pay.example/pay/toPayModel/1?accounts=1&areaId=7&remark=M20%7C"));
		assertEquals(1, posted("https://m.gamesdk.example/sdk/getPayMonitor/").size());
		// This page reports through onPageStarted, not a redirect; the remark in the back URL
		// names the order.
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://web.pay.example/pay/back?result=success&remark="
				+ URLEncoder.encode("M20|钻石|600|", "UTF-8"), null);
		assertTrue(awaitLua("20").contains("\"code\":0"));
		await(() -> posted("/ZqPay").size() == 1);
		assertTrue(posted("/ZqPay").get(0).contains("\"act_game_order\":\"M20\""));

		GameSDKProxy.pay(order("M21"), 21);
		page = webView(opened(com.beldaza.WebViewActivity.class));
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://web.pay.example/pay/back?result=fail&remark=M21%7C", null);
		awaitLua("21");
		assertEquals("10 11", paidStatus("M20") + " " + paidStatus("M21"));
	}

	/** The status onPaidRequest handed the game with the order: 10 paid, 11 not. */
	private static String paidStatus(String order) {
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("SdkCommonObject")) {
			if (log.msg.startsWith("payData:") && log.msg.contains("\"MyOrderId\":\"" + order + "\"")) {
				// Takes the digits after "status": in the first payData line for the order; null
				// if the order was never logged.
				return log.msg.replaceAll(".*\"status\":\"(\\d+)\".*", "$1");
			}
		}
		return null;
	}

	/** Monitor answers that do not ask for the web page (or no answer, or not JSON) leave the pay to the channel. */
	@Test
	public void payMonitorFallsBackToTheChannelPay() {
		inGame("1");
		// No monitor, no url, status 500, an empty body and non-JSON each end on PayActivity, yet
		// all five ask the monitor with the role's data and money=600.
		String[] answers = { "{\"status\":200,\"monitor\":0}", "{\"status\":200,\"monitor\":2,\"areaId\":\"7\"}",
				"{\"status\":500,\"monitor\":2,\"url\":\"web.pay.example\",\"areaId\":\"7\"}", "", "<html>busy</html>" };
		for (String answer : answers) {
			SdkServer.set("payMonitor", answer);
			GameSDKProxy.pay(order("D1"), 21);
			opened(PayActivity.class);
		}
		assertEquals(5, posted("/sdk/getPayMonitor/1/1?serverNo=1&roleId=r1&level=9&money=600").size());
	}

	/** The channel's results as the game counts them: only 200 is paid; 403 fails, 201 fails as cancelled. */
	@Test
	public void onlySuccessfulPaysAreCountedPaid() throws Exception {
		inGame("");
		// Each row gives the order, the channel code to report and the Lua code expected; handlers
		// 30 to 32 keep the results apart.
		String[][] results = { { "F403", "403", "1" }, { "F201", "201", "1" }, { "F200", "200", "0" } };
		for (int i = 0; i < results.length; i++) {
			GameSDKProxy.pay(order(results[i][0]), 30 + i);
			opened(PayActivity.class);
			// Calling the callback PayActivity holds reports the result as the page would.
			PayActivity._callback.payFinish(Integer.parseInt(results[i][1]), results[i][0]);
			assertTrue(awaitLua("" + (30 + i)).contains("\"code\":" + results[i][2]));
		}
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		await(() -> posted("/ZqPay").size() == 1);
		assertTrue(posted("/ZqPay").get(0).contains("\"act_game_order\":\"F200\""));
		// Keeps only the DCTrackingPoint lines that start with payment; the amount 600 shows as
		// 6.0.
		assertEquals("paymentSuccess F200 6.0 CNY paysdk", logs("DCTrackingPoint").replaceAll("(?m)^(?!payment).*\n", "").trim());
		// Split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
		// the number of matches, here exactly one.
		drainPool();
		assertEquals(1, logs("EventUtils").split("setPurchase pay 钻石 p1 1 wechat CNY true", -1).length - 1);
	}

	/** Waits until the SDK's pool (4 threads) has run all it was handed so far: then its 4 threads all meet here. */
	private static void drainPool() throws Exception {
		// Five parties: four pool tasks and this thread. The barrier trips only when all four
		// tasks run at once, which needs every pool thread free; after 10 s the wait fails.
		CyclicBarrier all = new CyclicBarrier(5);
		for (int i = 0; i < 4; i++) {
			ThreadPoolUtils.getInstance().addTask(() -> {
				try {
					all.await();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		}
		all.await(10, TimeUnit.SECONDS);
	}

	/** A pay-way or order-state request that gets no answer ends the order as failed, with word for the player. */
	@Test
	public void channelPayRequestsWithoutAnswerFailThePay() {
		AppActivity game = startGame();
		Calls calls = new Calls();
		ElneraSDK.initPayInfo("1001", "", "true");
		// Cutting the pay-way request fails C9 with 403 and the no-connection toast; cutting the
		// W10 order query fails C10 once its wait is cut short.
		SdkServer.set("drop", "/sdk/payway");
		ElneraSDK.pay(game, "a1", "1", "C9|钻石|600|", calls);
		await(() -> calls.got.contains("payFinish 403 C9"));
		assertEquals(HttpUtil.serverNoConnect, ShadowToast.getTextOfLatestToast());

		SdkServer.set("drop", "/pay/queryOrder/W10");
		ElneraSDK.pay(game, "a1", "1", "C10|钻石|600|", calls);
		redirect(webView(opened(PayActivity.class)), "https://pay.example/pay/wx/ORDERID/W10");
		await(this::wakeOrderQuery);
		await(() -> calls.got.contains("payFinish 403 C10"));
	}
}
