/*
 * Lazily created singleton whose init only writes a debug log line; nothing else happens.
 */
package com.beldaza.plugin;

import android.util.Log;

public class ZQBFeedback {

	private static ZQBFeedback instance;
	private String tag = "ZQSDK PLUGIN";

	private ZQBFeedback() { }

	public static ZQBFeedback getInstance() {
		if (instance == null) {
			instance = new ZQBFeedback();
		}
		return instance;
	}

	public void init() {
		Log.d(tag, "ZQBFeedback init()");
	}
}
