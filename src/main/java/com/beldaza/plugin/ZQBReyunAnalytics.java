/*
 * Lazily created singleton whose every method only logs its name and arguments at debug level
 * under ZQSDK PLUGIN. Register, login and payment events are therefore recorded in logcat and sent
 * nowhere else.
 */
package com.beldaza.plugin;

import android.util.Log;

public class ZQBReyunAnalytics {

	private static ZQBReyunAnalytics instance;
	private String tag = "ZQSDK PLUGIN";

	private ZQBReyunAnalytics() { }

	public static ZQBReyunAnalytics getInstance() {
		if (instance == null) {
			instance = new ZQBReyunAnalytics();
		}
		return instance;
	}

	public void init() {
		Log.d(tag, "ZQBReyunAnalytics init()");
	}

	/**
	 * Arguments are concatenated as given, so a null one prints as null.
	 */
	public void register(String accountId, String accountType, String gender, String serverNo, String roleName) {
		Log.d(tag, "ZQBReyunAnalytics register(" + accountId + ", " + accountType + ", " + gender + ", " + serverNo
				+ ", " + roleName + ")");
	}

	public void login(String accountId, int level, String serverNo, String gender, String roleName) {
		Log.d(tag, "ZQBReyunAnalytics login(" + accountId + ", " + level + ", " + serverNo + ", " + gender + ", "
				+ roleName + ")");
	}

	/**
	 * Floats are appended with Java's default formatting, so an amount of 6 appears as 6.0 in the
	 * line.
	 */
	public void setPaymentStart(String orderId, String paymentType, String currency, float amount,
			float virtualAmount, String itemName, int itemCount) {
		Log.d(tag, "ZQBReyunAnalytics setPaymentStart(" + orderId + ", " + paymentType + ", " + currency + ", "
				+ amount + ", " + virtualAmount + ", " + itemName + ", " + itemCount + ")");
	}

	/**
	 * Writes the same line as setPaymentStart, with level added at the end.
	 */
	public void setPayment(String orderId, String paymentType, String currency, float amount, float virtualAmount,
			String itemName, int itemCount, int level) {
		Log.d(tag, "ZQBReyunAnalytics setPayment(" + orderId + ", " + paymentType + ", " + currency + ", " + amount
				+ ", " + virtualAmount + ", " + itemName + ", " + itemCount + ", " + level + ")");
	}

	public void exitSdk() {
		Log.d(tag, "ZQBReyunAnalytics exitSdk()");
	}
}
