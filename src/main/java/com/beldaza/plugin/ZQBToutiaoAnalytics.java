/*
 * Lazily created singleton that passes each call unchanged to the ToutiaoAnalyticsSDK singleton.
 * Only init does more: it fetches the current activity through MainApplication.
 */
package com.beldaza.plugin;

import android.app.Activity;

import com.beldaza.MainApplication;
import com.beldaza.sdk.ToutiaoAnalyticsSDK;

public class ZQBToutiaoAnalytics {

	private static ZQBToutiaoAnalytics instance;

	private ZQBToutiaoAnalytics() { }

	public static ZQBToutiaoAnalytics getInstance() {
		if (instance == null) {
			instance = new ZQBToutiaoAnalytics();
		}
		return instance;
	}

	/**
	 * Needs MainApplication to be attached and its SdkBase set, because getCurrentContext reads
	 * the activity from that SDK object.
	 */
	public void init() {
		ToutiaoAnalyticsSDK.getInstance().initSDK(MainApplication.getInstance().getCurrentContext());
	}

	public void register(String method, boolean isSuccess) {
		ToutiaoAnalyticsSDK.getInstance().register(method, isSuccess);
	}

	public void login(String accountId, String method, boolean isSuccess) {
		ToutiaoAnalyticsSDK.getInstance().login(accountId, method, isSuccess);
	}

	public void exitSdk() {
		ToutiaoAnalyticsSDK.getInstance().exitSdk();
	}

	/**
	 * Arguments keep their order; currencyAmount is an int, so a fractional amount has to be
	 * rounded before the call.
	 */
	public void setPurchase(String contentType, String contentName, String contentId, int contentNum,
			String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
		ToutiaoAnalyticsSDK.getInstance().setPurchase(contentType, contentName, contentId, contentNum, paymentChannel,
				currency, isSuccess, currencyAmount);
	}

	public void onPause(Activity activity) {
		ToutiaoAnalyticsSDK.getInstance().onPause(activity);
	}

	public void onResume(Activity activity) {
		ToutiaoAnalyticsSDK.getInstance().onResume(activity);
	}
}
