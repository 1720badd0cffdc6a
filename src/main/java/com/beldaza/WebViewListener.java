/*
 * Notified from WebViewActivity.onDestroy whenever the payment page goes away.
 */
package com.beldaza;

public interface WebViewListener {
	void onWebviewFinish();
}
