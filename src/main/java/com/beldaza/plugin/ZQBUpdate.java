/*
 * Lazily created singleton whose init and queryUpdate only write a debug log line; queryUpdate
 * performs no check and returns nothing.
 */
package com.beldaza.plugin;

import android.util.Log;

public class ZQBUpdate {

	private static ZQBUpdate instance;
	private String tag = "ZQSDK PLUGIN";

	private ZQBUpdate() { }

	public static ZQBUpdate getInstance() {
		if (instance == null) {
			instance = new ZQBUpdate();
		}
		return instance;
	}

	public void init() {
		Log.d(tag, "ZQBUpdate init()");
	}

	public void queryUpdate() {
		Log.d(tag, "ZQBUpdate queryUpdate()");
	}
}
