/*
 * Blocking HTTP helper: getBody sends a GET and postJSONData a UTF-8 JSON POST through one request
 * method. That method returns the body as UTF-8 text, or an empty string on any failure. Because
 * it blocks, callers must run it off the Android main thread.
 */
package com.beldaza.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientUtil {
	private static final String TAG = "HttpClientUtil";
	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	public static String getBody(String url) {
		return request(url, null);
	}

	public static String postJSONData(String url, String body) {
		return request(url, body);
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("utf-8"));
				out.close();
			}
			// Any status other than 200, including 201 or 204, yields an empty string, the same
			// result as a failed call.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, url + " answered " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("utf-8");
		} catch (Exception e) {
			Log.d(TAG, url + " failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
