/*
 * Lazily created singleton; init only logs a debug line under the shared plugin tag.
 */
package com.beldaza.plugin;

import android.util.Log;

public class ZQBPush {

	private static ZQBPush instance;
	private String tag = "ZQSDK PLUGIN";

	private ZQBPush() { }

	public static ZQBPush getInstance() {
		if (instance == null) {
			instance = new ZQBPush();
		}
		return instance;
	}

	public void init() {
		Log.d(tag, "ZQBPush init()");
	}
}
