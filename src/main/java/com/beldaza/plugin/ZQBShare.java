/*
 * Lazily created singleton that only logs: init writes a fixed line, and onActivityResult prints
 * the request code, result code and intent it was given.
 */
package com.beldaza.plugin;

import android.content.Intent;
import android.util.Log;

public class ZQBShare {

	private static ZQBShare instance;
	private String tag = "ZQSDK PLUGIN";

	private ZQBShare() { }

	public static ZQBShare getInstance() {
		if (instance == null) {
			instance = new ZQBShare();
		}
		return instance;
	}

	public void init() {
		Log.d(tag, "ZQBShare init()");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(tag, "ZQBShare onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
	}
}
