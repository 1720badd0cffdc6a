/*
 * Receives a web payment's outcome; the second argument holds the order id that WebViewActivity
 * takes from the remark parameter.
 */
package com.beldaza;

public interface WebViewCallback {
	void onWebviewPayFinish(boolean result, String userInfo);
}
