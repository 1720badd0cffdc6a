/*
 * Lazily created singleton; the account, charge, pause and resume calls each write one debug log
 * line with their arguments and have no other effect.
 */
package com.beldaza.plugin;

import android.app.Activity;
import android.util.Log;

public class ZQBTDAnalytics {

	private static ZQBTDAnalytics instance;
	private String tag = "ZQSDK PLUGIN";

	private ZQBTDAnalytics() { }

	public static ZQBTDAnalytics getInstance() {
		if (instance == null) {
			instance = new ZQBTDAnalytics();
		}
		return instance;
	}

	public void init() {
		Log.d(tag, "ZQBTDAnalytics init()");
	}

	public void account(String userId, int level, String serverNo, String roleName) {
		Log.d(tag, "ZQBTDAnalytics account(" + userId + ", " + level + ", " + serverNo + ", " + roleName + ")");
	}

	/**
	 * Doubles print with Java's default formatting, e.g. an amount of 6 as 6.0 and 1e7 as 1.0E7.
	 */
	public void onChargeRequest(String orderId, String productName, String currency, double amount,
			double virtualAmount, String paymentType) {
		Log.d(tag, "ZQBTDAnalytics onChargeRequest(" + orderId + ", " + productName + ", " + currency + ", " + amount
				+ ", " + virtualAmount + ", " + paymentType + ")");
	}

	/**
	 * Logs only the order id; nothing here links it to the earlier onChargeRequest.
	 */
	public void onChargeSuccess(String orderId) {
		Log.d(tag, "ZQBTDAnalytics onChargeSuccess(" + orderId + ")");
	}

	public void onPause(Activity activity) {
		Log.d(tag, "ZQBTDAnalytics onPause(" + activity + ")");
	}

	public void onResume(Activity activity) {
		Log.d(tag, "ZQBTDAnalytics onResume(" + activity + ")");
	}
}
