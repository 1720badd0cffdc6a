/*
 * Reads a server answer from its string form: one method reports whether the JSON code is 200, the
 * other extracts view addresses through HttpUtil.
 */
package com.elnera.sdk;

import android.content.Context;

import com.elnera.sdk.net.HttpUtil;

import org.json.JSONObject;

public class HttpRequest {

	/**
	 * @return 1：应答code为200，0：其他
	 */
	public int requestStatus(Object object, Context context) {
		JSONObject json = new JSONObject();
		try {
			// If parsing fails, the empty object stays in place, so optInt returns 0 and the
			// result is 0.
			json = new JSONObject(String.valueOf(object));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.optInt("code") == 200 ? 1 : 0;
	}

	public String[] requestNeedUrl(Object object, Context context) {
		return HttpUtil.elneRa_AnalyticalViewUrl(String.valueOf(object));
	}
}
