/*
 * Builds the SDK's request URLs, runs GET requests on the shared ThreadPoolUtils pool, and parses
 * the JSON answers. Every builder ends in url(), which appends URL-encoded query values. sdkUrl
 * puts gameId first, and userUrl adds the current login username and token before the method's own
 * pairs. elneRa_DoGet reads the whole body on a worker thread, then post() hands the outcome to a
 * RequestListener through a main-looper Handler. The OnHttpHandler overload turns those callbacks
 * into success for HTTP 200, or into a code plus a message for the user.
 */
package com.elnera.sdk.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.elnera.sdk.ElneraSDK;
import com.elnera.sdk.LoginDialogDefault;
import com.elnera.sdk.OnHttpHandler;
import com.elnera.sdk.ZQException;
import com.elnera.sdk.entity.Users;
import com.elnera.sdk.util.ThreadPoolUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

/**
 * SDK网络请求：地址拼装、GET请求（后台执行，结果回到主线程）、应答解析
 */
public class HttpUtil {

	public static final String AUTHENTICATION = "authentication";
	/**
	 * Message given to OnHttpHandler.onFailure when the host name can't be resolved, which is code
	 * -2.
	 */
	public static final String network_hint = "网络未连接，请检查网络设置";
	/**
	 * Fallback failure message for other connection or read errors, and for error bodies without a
	 * non-empty "msg".
	 */
	public static final String serverNoConnect = "无法连接服务器，请稍后再试";

	static final String SDK_URL = "http://sdk.portal.example/sdk/";
	static final String VIEW_URL = "http://config.example/phone/android/config/";
	static final String ORDER_URL = "http://pay.example/pay/queryOrder/";
	/** 页面配置中的字段，[2]官网，[4]论坛 */
	static final String[] VIEW_KEYS = { "gamecenter", "gamegift", "gameurl", "gamequestion", "gamebbs" };

	/**
	 * Encodes a query value as UTF-8 form data, so a space becomes "+" and "&" becomes "%26"; null
	 * is sent as an empty value.
	 */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** path?k1=v1&k2=v2... */
	private static String url(String path, String... keyValues) {
		// Keys go in raw and only values pass through enc, read two at a time. For example
		// url("p", "a", "1", "b", "x y") yields "p?a=1&b=x+y", and with no pairs the path comes
		// back unchanged.
		StringBuilder sb = new StringBuilder(path);
		for (int i = 0; i < keyValues.length; i += 2) {
			sb.append(i == 0 ? "?" : "&").append(keyValues[i]).append("=").append(enc(keyValues[i + 1]));
		}
		return sb.toString();
	}

	private static String sdkUrl(Context context, String method, String... keyValues) {
		// gameId is looked up from the context on every call and placed first, so each query built
		// here starts with "?gameId=".
		String[] all = new String[keyValues.length + 2];
		all[0] = "gameId";
		all[1] = ElneraSDK.getGameId(context);
		System.arraycopy(keyValues, 0, all, 2, keyValues.length);
		return url(SDK_URL + method, all);
	}

	private static String userUrl(Context context, String method, String... keyValues) {
		// Username and token are read from Users when the URL is built, so they reflect whoever is
		// logged in then. The final order is gameId, username, token, then the caller's pairs.
		String[] all = new String[keyValues.length + 4];
		all[0] = "username";
		all[1] = Users.getLogin_userName();
		all[2] = "token";
		all[3] = Users.getLogin_token();
		System.arraycopy(keyValues, 0, all, 4, keyValues.length);
		return sdkUrl(context, method, all);
	}

	public static String elneRa_InitNetwork(String version, String type, String advert, String gameId,
			String appKey, String remark) {
		// Takes gameId as an argument, not from the context, and places it fourth, after version,
		// type and advert.
		return url(SDK_URL + "init", "version", version, "type", type, "advert", advert, "gameId", gameId,
				"appKey", appKey, "remark", remark);
	}

	public static String elneRa_CheckAccountInfo(Context context, String name, String token) {
		return sdkUrl(context, "checkAccount", "username", name, "token", token);
	}

	public static String elneRa_GetViewUrl(String mark, String key) {
		// Segments are joined as given, without encoding, so mark "m" and key "k" give VIEW_URL +
		// "m/k".
		return VIEW_URL + mark + "/" + key;
	}

	public static String elneRa_Getpayway(Context context, String gameId) {
		// Only the gameId argument is used, and it is the sole query pair.
		return url(SDK_URL + "payway", "gameId", gameId);
	}

	public static String elneRa_PhoneAdvertUrl(String account, Activity activity, String adtype, String event,
			String opt, String advert) {
		// muid is the device's Settings.Secure.ANDROID_ID, read through the activity's content
		// resolver.
		return sdkUrl(activity, "advert", "account", account, "advert", advert, "adtype", adtype, "event", event,
				"opt", opt, "muid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String elneRa_QueryOrderIdForWeChatURL(String orderId) {
		// The order id is appended to the path as given, without encoding.
		return ORDER_URL + orderId;
	}

	public static String getPayUrl(Context context, String url, String account, String areaId, String remark,
			String thirdType) {
		// The game id is appended straight onto the base url before the query. A null thirdType
		// falls back to LoginDialogDefault.THIRDTYPE_ZQB, and select, noDispame and autoSubmit are
		// fixed at "0", "1" and "true".
		return url(url + ElneraSDK.getGameId(context), "accounts", account, "areaId", areaId, "remark", remark,
				"select", "0", "thirdtype", thirdType == null ? LoginDialogDefault.THIRDTYPE_ZQB : thirdType, "noDispame", "1",
				"autoSubmit", "true");
	}

	public static String elneRa_LoginUrl(Context context, String name, String password) {
		// Gives SDK_URL + "login?gameId=<id>&username=<name>&password=<password>", with each value
		// URL-encoded.
		return sdkUrl(context, "login", "username", name, "password", password);
	}

	public static String elneRa_RegisterUrl(Context context, String name, String password) {
		return sdkUrl(context, "register", "username", name, "password", password);
	}

	public static String elneRa_OneKeyRegisterUrl(Context context) {
		return sdkUrl(context, "oneKeyRegister");
	}

	public static String elneRa_PhoneLoginUrl(Context context, String phone, String password) {
		return sdkUrl(context, "phoneLogin", "phone", phone, "password", password);
	}

	public static String elneRa_BindPhoneUrl(Context context, String phone) {
		// Account calls go through userUrl, so a login must already have set the username and
		// token in Users.
		return userUrl(context, "bindPhone", "phone", phone);
	}

	public static String elneRa_UnBindPhoneUrl(Context context) {
		return userUrl(context, "unbindPhone");
	}

	public static String elneRa_BindEmailUrl(Context context, String email) {
		return userUrl(context, "bindEmail", "email", email);
	}

	public static String elneRa_ModifyPwdUrl(Context context, String oldPwd, String newPwd) {
		return userUrl(context, "modifyPwd", "oldPassword", oldPwd, "newPassword", newPwd);
	}

	public static String elneRa_RealNameUrl(Context context, String realName, String idCard) {
		return userUrl(context, "realName", "realName", realName, "idCard", idCard);
	}

	public static String elneRa_UpdateUrl(Context context, String version) {
		return sdkUrl(context, "version", "version", version);
	}

	/**
	 * 页面配置 {"code":200,"data":{...}} 解析为5个地址，缺少的为""
	 */
	public static String[] elneRa_AnalyticalViewUrl(String response) {
		// The result always has five slots, in VIEW_KEYS order.
		String[] urls = new String[VIEW_KEYS.length];
		JSONObject data = null;
		try {
			// Unparseable input (logged), or a missing or non-object "data", leaves data null and
			// every slot "". Otherwise an absent key gives "".
			data = new JSONObject(response).optJSONObject("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < urls.length; i++) {
			urls[i] = data == null ? "" : data.optString(VIEW_KEYS[i]);
		}
		return urls;
	}

	/**
	 * 支付方式 {"code":200,"data":[1,2]}
	 */
	public static int[] elneRa_AnalypaywayUrl(String response) {
		try {
			// Any failure, such as a missing "data" or an element getInt can't convert, drops the
			// whole list and returns an empty array. {"data":[1,2]} gives {1, 2}.
			JSONArray list = new JSONObject(response).getJSONArray("data");
			int[] types = new int[list.length()];
			for (int i = 0; i < types.length; i++) {
				types[i] = list.getInt(i);
			}
			return types;
		} catch (Exception e) {
			e.printStackTrace();
			return new int[0];
		}
	}

	public static String getHttpErrorMsg(String response) {
		try {
			// Uses the server's "msg" text. An empty or absent msg, or a body that isn't a JSON
			// object, falls back to serverNoConnect.
			String msg = new JSONObject(response).optString("msg");
			if (!"".equals(msg)) {
				return msg;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serverNoConnect;
	}

	public static void elneRa_DoGet(final String url, final RequestListener listener) {
		// Everything below runs on a pool worker; results reach the listener only through post().
		ThreadPoolUtils.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// Connecting is bounded at 10 s and each read at 15 s.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					conn.connect();
				} catch (UnknownHostException e) {
					// A failed name lookup becomes ZQException "-2". Any other connect failure,
					// including a malformed url, becomes "-1".
					post(listener, 0, null, null, new ZQException("-2"));
					return;
				} catch (IOException e) {
					post(listener, 0, null, null, new ZQException("-1"));
					return;
				}
				try {
					int status = conn.getResponseCode();
					// Status 400 and above reads the error stream, so the server's error body and
					// its "msg" still reach the listener. A null stream just leaves the body
					// empty.
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// Stops at end of stream or on a zero-length read; the whole body is buffered
					// in memory and decoded as UTF-8.
					for (int n; in != null && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					post(listener, status, out.toString("UTF-8"), null, null);
				} catch (IOException e) {
					// Failures from here on, such as in getResponseCode or a read, arrive as
					// onIOException, not onError.
					post(listener, 0, null, e, null);
				} finally {
					// Reached only once a connection was opened; the earlier returns skip it.
					conn.disconnect();
				}
			}
		});
	}

	private static void post(final RequestListener listener, final int status, final String body,
			final IOException ioException, final ZQException error) {
		// Exactly one callback is chosen, by precedence: error first, then the I/O exception,
		// otherwise onComplete with status and body.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					listener.onError(error);
				} else if (ioException != null) {
					listener.onIOException(ioException);
				} else {
					listener.onComplete(status, body);
				}
			}
		});
	}

	public static void elneRa_DoGet(String url, final OnHttpHandler handler) {
		elneRa_DoGet(url, new RequestListener() {
			@Override
			public void onComplete(int networkStatus, String response) {
				// Only status 200 counts as success. For example, 404 with body {"msg":"x"} gives
				// onFailure(404, "x"), and 500 with an empty body gives onFailure(500,
				// serverNoConnect).
				if (networkStatus == 200) {
					handler.onSuccess(response);
				} else {
					handler.onFailure(networkStatus, getHttpErrorMsg(response));
				}
			}

			@Override
			public void onIOException(IOException e) {
				// Reports code 0, since no usable response was read.
				handler.onFailure(0, serverNoConnect);
			}

			@Override
			public void onError(ZQException e) {
				// The code string becomes the failure code: "-2" gives (-2, network_hint), and
				// "-1" gives (-1, serverNoConnect).
				handler.onFailure(Integer.parseInt(e.getCode()), "-2".equals(e.getCode()) ? network_hint : serverNoConnect);
			}
		});
	}
}
