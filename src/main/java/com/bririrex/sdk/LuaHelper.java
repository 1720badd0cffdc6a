/*
 * Runs Lua callbacks from Java and gathers device, signature and expansion-file details for Lua.
 * init must receive the Cocos2dx activity before any other call, because the methods that post
 * work dereference appActivity. Android API work runs on the UI thread. Results are serialized as
 * LuaTable strings and pushed to Lua on the GL thread through Cocos2dxLuaJavaBridge. Every payload
 * sent to Lua is logged, except the single one recorded in noLog.
 */
package com.bririrex.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaHelper {
	/**
	 * Version code used to build the expansion (.obb) file names.
	 */
	protected static String EXPANSION_VERSION_CODE = "1";

	protected static Cocos2dxActivity appActivity = null;

	/**
	 * Holds one payload that log must skip a single time; it is cleared when matched.
	 */
	private static String noLog = null;
	public static final String EXP_PATH = File.separator + "Android"
			+ File.separator + "obb" + File.separator;

	/**
	 * Takes the first signing certificate of pkgName and parses its public key through
	 * getPublicKey.
	 */
	public static void CheckSignature(String pkgName) {
		byte[] pubKey = LuaHelper.getSign(
				Cocos2dxActivity.getContext(),
				pkgName);
		LuaHelper.getPublicKey(pubKey);
	}

	/**
	 * The handle is released right after the call, so each handler passed here can be answered
	 * only once. Use callLuaRetainFunctionWithString for repeated answers.
	 */
	public static void callLuaFunctionWithString(final String szValue,
			final int nHandler) {
		LuaHelper.appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nHandler,
						szValue);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(nHandler);
				LuaHelper.log(szValue);
			}
		});
	}

	/**
	 * Calls a global Lua function by name, so there is no handle to release.
	 */
	public static void callLuaGlobalFunctionWithString(final String szValue,
			final String szFkey) {
		LuaHelper.appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(szFkey,
						szValue);
				LuaHelper.log(szValue);
			}
		});
	}

	/**
	 * Like callLuaFunctionWithString but does not release the handle, so the same handler can be
	 * called again.
	 */
	public static void callLuaRetainFunctionWithString(final String szValue,
			final int nHandler) {
		LuaHelper.appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nHandler,
						szValue);
				LuaHelper.log(szValue);
			}
		});
	}

	/**
	 * For example, "main.1.<package>.obb" becomes "<external
	 * storage>/Android/obb/<package>/main.1.<package>.obb".
	 */
	public static String generateSaveFileName(String fileName) {
		String str = getSaveFilePath();
		str += File.separator;
		return str + fileName;
	}

	/**
	 * Finds this process's name by matching its pid against the running processes; returns "" when
	 * no entry matches.
	 */
	private static String getAppProcessName() {
		String pName = "";
		Context context = Cocos2dxActivity.getContext();
		int pID = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pID) {
				pName = appProcess.processName;
				break;
			}
		}
		return pName;
	}

	/**
	 * For example, main=true and version "1" give "main.1.<package>.obb"; main=false gives
	 * "patch.1.<package>.obb".
	 */
	public static String getExpansionAPKFileName(boolean main, String version) {
		String str = "";
		if (main) {
			str = "main.";
		} else {
			str = "patch.";
		}
		return str + version + "." + appActivity.getPackageName() + ".obb";
	}

	/**
	 * The params are only parsed as JSON. Invalid JSON means the handler is never called.
	 */
	public static void getExpansionPath(String szJsonParams, final int handler) {
		final String params = szJsonParams;
		LuaHelper.appActivity.runOnUiThread(new Runnable() {

			public void run() {
				try {
					JSONObject data = new JSONObject(params);
					LuaTable luatable = new LuaTable();
					luatable.add("versionCode", EXPANSION_VERSION_CODE);
					luatable.add("main", generateSaveFileName(getExpansionAPKFileName(true,
									EXPANSION_VERSION_CODE)));
					luatable.add("patch", generateSaveFileName(getExpansionAPKFileName(
									false, EXPANSION_VERSION_CODE)));
					LuaHelper.callLuaFunctionWithString(luatable.toString(), handler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns the key's string form, or null if the bytes are not a valid X.509 certificate.
	 */
	private static String getPublicKey(byte[] sign) {
		String publicKey = null;
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert;
			cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(sign));
			publicKey = cert.getPublicKey().toString();

		} catch (CertificateException e1) {
			e1.printStackTrace();
		}
		return publicKey;
	}

	/**
	 * Concatenates the signatures of the installed package whose name matches the current process
	 * name, and sends them to the handler under "signature".
	 */
	public static void getBririrex(final String jsonParams,
			final int handler) {
		LuaHelper.appActivity.runOnUiThread(new Runnable() {

			public void run() {
				try {
					JSONObject data = new JSONObject(jsonParams);
					String pName = getAppProcessName();
					List<PackageInfo> packages = Cocos2dxActivity.getContext()
							.getPackageManager()
							.getInstalledPackages(PackageManager.GET_SIGNATURES);
					StringBuilder sb = new StringBuilder();
					LuaTable luatable = new LuaTable();
					for (PackageInfo temp : packages) {
						if (temp.packageName.equals(pName)) {
							for (Signature item : temp.signatures) {
								sb.append(item.toCharsString());
							}
							luatable.add("signature", sb.toString());
						}
					}
					// keep the signature out of the log
					LuaHelper.noLog = luatable.toString();
					LuaHelper.callLuaFunctionWithString(luatable.toString(), handler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}	
	
	public static String getSaveFilePath() {
		return Environment.getExternalStorageDirectory().toString() + EXP_PATH
				+ appActivity.getPackageName();
	}

	/**
	 * Returns the first signature's bytes for pkgName, or null if that package is not installed.
	 */
	private static byte[] getSign(Context context, String pkgName) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SIGNATURES);
		StringBuilder sb = new StringBuilder();
		for (PackageInfo sign : packages) {
			if (sign.packageName.equals(pkgName)) {
				Signature[] signatures = sign.signatures;
				for (Signature temp : signatures) {
					sb.append(temp.toCharsString());
				}
				return sign.signatures[0].toByteArray();
			}
		}
		return null;
	}

	public static void init(Cocos2dxActivity activity) {
		LuaHelper.appActivity = activity;
	}
	
	/**
	 * Sends device details to the global Lua function setPhoneInfos; imei and deviceId both come
	 * from the same getDeviceID call.
	 */
	public static void loadPhoneInfo() {
		LuaHelper.appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LuaTable data = new LuaTable();
				
				data.add("imei", CommonUtil.getDeviceID(appActivity));
				data.add("deviceId", CommonUtil.getDeviceID(appActivity));
				data.add("mac", CommonUtil.getMacID(appActivity));
				data.add("resolution", CommonUtil.getResolution(appActivity));
				data.add("os", "android");
				data.add("osVersion", Build.VERSION.RELEASE);
				data.add("model", Build.MODEL);
				
				LuaHelper.callLuaGlobalFunctionWithString(data.toString(), "setPhoneInfos");
			}
		});
	}

	/**
	 * A message equal to noLog is not printed, and noLog is cleared, so only the first matching
	 * payload is hidden; null messages are ignored.
	 */
	protected static void log(String message) {
		if (message != null && message.equals(LuaHelper.noLog)) {
			LuaHelper.noLog = null;
		} else if (null != message) {
			Log.d("SDKHelper", message);
		}
	}
}
