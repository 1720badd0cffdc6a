/*
 * startMe stores the listener and callback in static fields and opens a WebView on the given url.
 * These statics are shared by every instance, so a later startMe replaces them for any page still
 * open. The page client inspects each url as it starts loading, and onDestroy always notifies the
 * listener.
 */
package com.beldaza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页支付页面：地址带 result=success / result=fail 时回传支付结果（订单号为 remark 的第一段）并关闭
 */
public class WebViewActivity extends Activity {
	private static final String EXTRA_URL = "url";
	private static WebViewListener webViewListener;
	private static WebViewCallback webViewCallback;

	public static void startMe(Activity activity, String url, WebViewListener listener, WebViewCallback callback) {
		webViewListener = listener;
		webViewCallback = callback;
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Uri decodes the remark value, so ...?result=success&remark=A123%7Cx reports true
				// with order id A123. The remark parameter must be present, and success is decided
				// by a second contains check.
				if (url.contains("result=success") || url.contains("result=fail")) {
					String orderId = Uri.parse(url).getQueryParameter("remark").split("\\|")[0];
					webViewCallback.onWebviewPayFinish(url.contains("result=success"), orderId);
					finish();
				}
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webViewListener.onWebviewFinish();
	}
}
