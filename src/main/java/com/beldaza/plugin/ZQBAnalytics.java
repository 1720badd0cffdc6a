/*
 * Singleton whose init, onPause and onResume only write debug log lines under the tag ZQSDK
 * PLUGIN; the instance is created on the first getInstance call and reused afterwards.
 */
package com.beldaza.plugin;

import android.app.Activity;
import android.util.Log;

public class ZQBAnalytics {

	private static ZQBAnalytics instance;
	private String tag = "ZQSDK PLUGIN";

	private ZQBAnalytics() { }

	public static ZQBAnalytics getInstance() {
		if (instance == null) {
			instance = new ZQBAnalytics();
		}
		return instance;
	}

	public void init() {
		Log.d(tag, "ZQBAnalytics init()");
	}

	public void onPause(Activity activity) {
		Log.d(tag, "ZQBAnalytics onPause(" + activity + ")");
	}

	public void onResume(Activity activity) {
		Log.d(tag, "ZQBAnalytics onResume(" + activity + ")");
	}
}
