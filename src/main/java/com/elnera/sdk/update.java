/*
 * Checks the server for a newer app version and, if there is one, asks the player whether to
 * download it before the game continues. updateV sends elneRa_UpdateUrl through
 * HttpUtil.elneRa_DoGet. A 200 answer with code "0" and a version that isNewer judges newer opens
 * offer's dialog. Any other answer, a parse error or a network failure calls versionReqFinish
 * directly on the main thread. When the dialog is shown, versionReqFinish runs after either
 * button, so in both branches the callback marks the end of the check.
 */
package com.elnera.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elnera.debug.ZqDebug;
import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:检测更新: 服务器上的版本较新时提示下载, 之后回调versionReqFinish
 */
public class update {

	public static void updateV(final Context context, final String appVersion,
			final ElneraSDKInterface callback) {
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		HttpUtil.elneRa_DoGet(HttpUtil.elneRa_UpdateUrl(context, appVersion), new RequestListener() {
			@Override
			public void onComplete(final int networkStatus, final String response) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(response);
							String version = json.optString("version");
							// All three conditions must hold. For example, status 200, code "0"
							// and version "1.2.0" against appVersion "1.1.9" shows the dialog. An
							// empty version throws NumberFormatException in isNewer, is logged,
							// and ends in versionReqFinish.
							if (networkStatus == 200 && "0".equals(json.optString("code"))
									&& isNewer(version, appVersion)) {
								offer(context, version, json.optString("url"), callback);
								return;
							}
						} catch (JSONException | NumberFormatException e) {
							ZqDebug.debug("update", "response:" + response);
						}
						callback.versionReqFinish();
					}
				});
			}

			@Override
			public void onIOException(IOException e) {
				// Network failures skip the dialog and only let the game continue.
				finish(uiHandler, callback);
			}

			@Override
			public void onError(ZQException e) {
				finish(uiHandler, callback);
			}
		});
	}

	private static void finish(Handler uiHandler, final ElneraSDKInterface callback) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.versionReqFinish();
			}
		});
	}

	private static void offer(final Context context, String version, final String url,
			final ElneraSDKInterface callback) {
		// The dialog is not cancelable, so the back key can't close it; only a button, which also
		// calls versionReqFinish, ends it.
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage("最新版本 " + version + "，是否立即更新？")
				.setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Opens the download url in whatever app handles ACTION_VIEW, then
						// continues the game just as declining does.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						callback.versionReqFinish();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.versionReqFinish();
					}
				}).create().show();
	}

	// 逐段比较 "x.y.z" 形式的版本号
	private static boolean isNewer(String version, String current) {
		String[] v = version.split("\\.");
		String[] c = current.split("\\.");
		// A missing segment counts as 0. "1.10" against "1.9" compares 10 > 9 and returns true,
		// while "1.0" against "1" ties on every segment and returns false. A non-numeric segment
		// throws NumberFormatException to the caller.
		for (int i = 0; i < Math.max(v.length, c.length); i++) {
			int a = i < v.length ? Integer.parseInt(v[i]) : 0;
			int b = i < c.length ? Integer.parseInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}
}
