/*
 * Holds the WeChat API object for one context. initTencent creates it with ElneraSDK.getWeixinKey
 * as the app id, and getWx_api returns it, which is null until initTencent has run.
 */
package com.elnera.sdk;

import android.content.Context;

import com.elnera.debug.ZqDebug;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 腾讯（微信）登录平台
 */
public class TencentSDK {

	private Context mContext;
	private IWXAPI wxApi;

	public TencentSDK(Context context) {
		mContext = context;
	}

	public void initTencent() {
		// The third argument, true, turns on the library's signature check.
		wxApi = WXAPIFactory.createWXAPI(mContext,
				ElneraSDK.getWeixinKey(mContext), true);
	}

	public IWXAPI getWx_api(int version) {
		// The version argument is only written to the debug log.
		ZqDebug.debug("TencentSDK", "getWx_api " + version);
		return wxApi;
	}
}
