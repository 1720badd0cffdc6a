/*
 * Debug logging switch: debug writes to Log.d only while the public static canDebug flag is true.
 */
package com.elnera.debug;

import android.util.Log;

public class ZqDebug {

	public static boolean canDebug = true;

	public static void debug(String tag, String msg) {
		if (canDebug) {
			Log.d(tag, msg);
		}
	}
}
