package com.elnera.sdk.role;

/**
 * 记录游戏启动时间
 */
public class elneraSDKUtil {

	public static long lanuchTime;

	public static void elneRa_getlanuchTime() {
		lanuchTime = System.currentTimeMillis();
	}
}
