/*
 * Account network calls. AccountListener turns HttpUtil responses into onSuccess or onFail. login
 * runs a request and, on success, stores the account in Users and two preference files before
 * calling back on the UI thread. autoLogin delays a login with saved credentials behind a
 * countdown. Failures show a toast through showToast, which may be called from any thread.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.widget.Toast;

import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.net.RequestListener;
import com.elnera.sdk.util.ZQSDK_3DesKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 登录请求：各登录界面与自动登录共用
 */
public class DoNetRequest {

	/**
	 * 帐号类请求的应答：code为"0"时成功，否则onFail提示服务器返回的msg
	 */
	abstract static class AccountListener implements RequestListener {
		private final Activity activity;

		AccountListener(Activity activity) {
			this.activity = activity;
		}

		abstract void onSuccess(JSONObject json) throws JSONException;

		void onFail(String msg) {
			showToast(activity, msg);
		}

		@Override
		public void onComplete(int networkStatus, String response) {
			// Any non-200 status fails with HttpUtil's message for the response body, before any
			// parsing.
			if (networkStatus != 200) {
				onFail(HttpUtil.getHttpErrorMsg(response));
				return;
			}
			try {
				JSONObject json = new JSONObject(response);
				// getString turns a numeric code into text, so both "0" and 0 count as success. A
				// missing code, an unparseable body or a JSONException thrown by onSuccess goes to
				// the catch below. A missing msg gives an empty toast.
				if ("0".equals(json.getString("code"))) {
					onSuccess(json);
				} else {
					onFail(json.optString("msg"));
				}
			} catch (JSONException e) {
				onFail(HttpUtil.getHttpErrorMsg(response));
			}
		}

		@Override
		public void onIOException(IOException e) {
			onFail(HttpUtil.serverNoConnect);
		}

		@Override
		public void onError(ZQException e) {
			// Code -2 gets HttpUtil.network_hint; every other code gets HttpUtil.serverNoConnect.
			if ("-2".equals(e.getCode())) {
				onFail(HttpUtil.network_hint);
			} else {
				onFail(HttpUtil.serverNoConnect);
			}
		}
	}

	static void showToast(final Activity activity, final String msg) {
		// Posting to the UI thread lets listeners call this from any thread, since a Toast must be
		// shown from a looper thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 登录（或注册即登录）
	 *
	 * @param url
	 *            登录、注册或手机登录的请求地址
	 * @param password
	 *            保存供自动登录使用的密码
	 * @param doWhat
	 *            广点通事件 "login" 或 "register"
	 * @param dialog
	 *            登录后关闭的对话框（自动登录框），没有时为null；自动登录失败时打开登录界面
	 */
	public static void login(final Activity activity, String url,
			final String password, final String doWhat, final Dialog dialog,
			final ElneraSDKInterface callback) {
		HttpUtil.elneRa_DoGet(url, new AccountListener(activity) {
			@Override
			void onFail(String msg) {
				// When an auto-login dialog was given, a failure closes it and opens
				// LoginDialogDefault in its place.
				super.onFail(msg);
				if (dialog != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							activity.startActivity(new Intent(activity, LoginDialogDefault.class));
						}
					});
				}
			}

			@Override
			void onSuccess(JSONObject json) throws JSONException {
				// username, userId and token are required: a missing one throws, onComplete turns
				// that into onFail, and a given dialog is then replaced by the login screen.
				final String name = json.getString("username");
				final String passId = json.getString("userId");
				final String token = json.getString("token");
				Users.setLogin_userName(name);
				Users.setLogin_token(token);
				Users.setPassId(passId);
				Users.setPhone(json.optString("phone"));
				Users.setEmail(json.optString("email"));
				Users.setIndulgeflag(json.optString("indulgeflag"));
				Users.setAuthresult(json.optString("authresult"));
				Users.setLoginResult(true);
				// commit writes synchronously, so the first-run flag and saved credentials are on
				// disk before the callback runs.
				activity.getSharedPreferences("sp_first", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
				LoginDialogDefault.thirdType = LoginDialogDefault.THIRDTYPE_ZQB;

				Editor edit = activity.getSharedPreferences("autoLoginInfo",
						Context.MODE_PRIVATE).edit();
				edit.putString("name", name);
				edit.putString("password", ZQSDK_3DesKey.DES3_Encrypt(password));
				edit.putString("token", token);
				edit.putBoolean("state", true);
				edit.commit();

				ElneraSDK.adverManager(name, activity, doWhat);
				// Users and the preferences are filled before this runs, so loginFinish sees the
				// new account; the dialog closes first when one was given.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						LoginDialogDefault.closeLoginDialog();
						callback.loginFinish(true, passId, name, token);
					}
				});
			}
		});
	}

	/**
	 * 自动登录：倒计时结束时自动登录框仍在（未切换帐号，帐号验证未被拒绝）则用保存的帐号登录
	 */
	public static void autoLogin(final Context context, final Activity activity,
			final String name, final String password, final Dialog dialog,
			final ElneraSDKInterface callback) {
		new LoginDialogDefault.TimeCount(3000, 1000) {
			@Override
			public void onFinish() {
				super.onFinish();
				// A dialog closed during the countdown cancels the login; dialog must not be null
				// here, unlike in login.
				if (dialog.isShowing()) {
					login(activity, HttpUtil.elneRa_LoginUrl(context, name,
							password), password, "login", dialog, callback);
				}
			}
		}.start();
	}

}
