/*
 * Static helpers for device identity and screen size; the id calls delegate to DeviceUtils.
 */
package com.bririrex.sdk;

import android.content.Context;
import android.util.DisplayMetrics;

import com.beldaza.utils.DeviceUtils;

public class CommonUtil {
	public static String getDeviceID(Context context) {
		return DeviceUtils.getDeviceID(context);
	}

	public static String getMacID(Context context) {
		return DeviceUtils.getMacAddressInfo(context);
	}

	// 分辨率 "宽x高"
	public static String getResolution(Context context) {
		// Follows the current orientation, e.g. 1080x1920 in portrait and 1920x1080 in landscape.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
