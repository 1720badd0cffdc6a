/*
 * Checks runtime permissions against the application context; getInstance builds a new checker on
 * each call, so nothing is cached.
 */
package com.beldaza.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {
	private final Context mContext;

	private PermissionsChecker(Context context) {
		// Keeps the application context, so the checker never holds an activity.
		mContext = context.getApplicationContext();
	}

	public static PermissionsChecker getInstance(Context context) {
		return new PermissionsChecker(context);
	}

	// 判断权限集合：有一个未授予即为缺少
	public boolean lacksPermissions(String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}
}
