// Stand-in for the Toutiao analytics SDK's events (not part of this build): logs each call with its values.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
	private static final String TAG = "EventUtils";

	public static void setRegister(String method, boolean isSuccess) {
		Log.d(TAG, "setRegister " + method + " " + isSuccess);
	}

	public static void setLogin(String method, boolean isSuccess) {
		Log.d(TAG, "setLogin " + method + " " + isSuccess);
	}

	public static void setPurchase(String contentType, String contentName, String contentId, int contentNum,
			String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
		Log.d(TAG, "setPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNum + " "
				+ paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
	}
}
