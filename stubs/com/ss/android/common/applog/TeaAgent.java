// Stand-in for the Toutiao analytics SDK (not part of this build): logs each call with its values.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
	private static final String TAG = "TeaAgent";

	public static void init(TeaConfigBuilder config) {
		Log.d(TAG, "init " + config);
	}

	public static void setDebug(boolean debug) {
		Log.d(TAG, "setDebug " + debug);
	}

	public static void setUserUniqueID(String id) {
		Log.d(TAG, "setUserUniqueID " + id);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context);
	}
}
