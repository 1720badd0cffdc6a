/*
 * Vibrates the device once for the given milliseconds through the Vibrator system service; the app
 * needs the VIBRATE permission.
 */
package com.elnera.sdk.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动(摇一摇唤出悬浮窗时的提示)
 */
public class VibratorUtil {

	/**
	 * @param milliseconds 震动时长, 毫秒
	 */
	@SuppressWarnings("deprecation")
	public static void vibrate(Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
}
