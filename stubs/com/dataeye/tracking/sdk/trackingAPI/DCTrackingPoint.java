// Stand-in for the DataEye tracking SDK's events (not part of this build): logs each call with its values.
package com.dataeye.tracking.sdk.trackingAPI;

import android.util.Log;

public class DCTrackingPoint {
	private static final String TAG = "DCTrackingPoint";

	public static void createAccount(String accountId) {
		Log.d(TAG, "createAccount " + accountId);
	}

	public static void login(String accountId) {
		Log.d(TAG, "login " + accountId);
	}

	public static void paymentSuccess(String orderId, double amount, String currency, String payType) {
		Log.d(TAG, "paymentSuccess " + orderId + " " + amount + " " + currency + " " + payType);
	}
}
