/*
 * Stand-alone web page activity. startMe stores the URL and callback in static fields. onCreate
 * locks the orientation according to ElneraSDK.sStatus and loads the URL with JavaScript and DOM
 * storage on. The close button reports webviewFinish and then finishes.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * @Description:网页界面(u玩H5等)
 */
public class WebViewActivity extends Activity {

	/**
	 * Static so that onCreate sees what startMe set; a newer startMe replaces both values for any
	 * page created afterwards.
	 */
	private static String mUrl;
	private static ElneraSDKInterface _callback;

	public static void startMe(Context context, String url, ElneraSDKInterface callback) {
		mUrl = url;
		_callback = callback;
		Intent intent = new Intent(context, WebViewActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题

		if (ElneraSDK.sStatus == 1) {// 竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else if (ElneraSDK.sStatus == 2) {// 横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		setContentView(MResource.getIdByName(getApplication(), "layout", "zq_webview_activity"));

		WebView webView = (WebView) findViewById(MResource.getIdByName(getApplication(), "id", "webView"));
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		// Keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mUrl);

		Button close = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "webview_close"));
		close.setOnClickListener(new View.OnClickListener() {
			// Only this button reports webviewFinish; leaving with the system back key finishes
			// the activity without the callback.
			public void onClick(View v) {
				_callback.webviewFinish();
				finish();
			}
		});
	}
}
