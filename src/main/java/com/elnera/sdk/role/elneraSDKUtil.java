/*
 * Stores the current time in milliseconds in launchTime; it stays 0 until elneRa_recordLaunchTime
 * runs.
 */
package com.elnera.sdk.role;

/**
 * 记录游戏启动时间
 */
public class elneraSDKUtil {

	public static long launchTime;

	public static void elneRa_recordLaunchTime() {
		launchTime = System.currentTimeMillis();
	}
}
