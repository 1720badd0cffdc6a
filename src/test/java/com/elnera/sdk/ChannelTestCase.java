/*
 * Adds a depth-first search for the first WebView under a view or an activity's window, so tests
 * can read the URL an SDK screen loaded and drive its WebViewClient; null means none was found.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bririrex.GameTestCase;

/** Helpers for the channel SDK's screens: the web pages they show. */
abstract class ChannelTestCase extends GameTestCase {

	protected static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static WebView webView(Activity activity) {
		return webView(activity.getWindow().getDecorView());
	}
}
