/*
 * Static boolean access to named private preference files through a context stored by init, which
 * must run before either method.
 */
package com.elnera.sdk.util;

import android.content.Context;

public class SharedPreferencesUtils {

	private static Context mContext;

	public static void init(Context context) {
		// Keeps the application context, so the static field holds no Activity.
		mContext = context.getApplicationContext();
	}

	public static boolean getBoolean(String file, String key, boolean defValue) {
		return mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void putBoolean(String file, String key, boolean value) {
		mContext.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
