/*
 * Static helpers that read device and network details from Build, system services, settings and
 * network interfaces; each call queries afresh and keeps no state.
 */
package com.beldaza.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {

	// 本机IP（非回环地址），取不到时为空串
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
						String ip = addr.getHostAddress();
						int zone = ip.indexOf('%');
						return zone < 0 ? ip : ip.substring(0, zone);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getProductInfo() {
		return Build.BRAND + " " + Build.MODEL;
	}

	// 运营商名称
	public static String getProviderName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperatorName();
	}

	public static String getMacAddressInfo(Context context) {
		// Uses the application context for the Wi-Fi service, so the lookup does not hold on to a
		// calling activity.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	// 无需权限的设备标识
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// 手机的设备号（需READ_PHONE_STATE），拿不到时用无需权限的标识
	public static String getDeviceID(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// An empty id is treated like a missing one. A SecurityException when the permission is
		// absent leaves id null, so both cases fall back to the Android ID.
		return TextUtils.isEmpty(id) ? getAndroidId(context) : id;
	}
}
