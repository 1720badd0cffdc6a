/*
 * Base for web pages shown inside the login dialog. Subclasses supply the address, and the
 * fragment loads it with JavaScript on. Its back button removes the fragment, shows the last other
 * fragment held by the manager, and tells the game through webviewFinish.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 登录框里的网页（排行榜、论坛、官网），返回键回到之前的页面
 */
abstract class WebPageFragment extends Fragment {

	private ElneraSDKInterface mCallback;

	/**
	 * Must be called before the back button is pressed, because back calls webviewFinish on this
	 * callback.
	 */
	public void setValues(Activity activity, ElneraSDKInterface callback) {
		mCallback = callback;
	}

	abstract String pageUrl();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(MResource.getIdByName(getActivity(),
				"layout", "zq_webview_fragment"), container, false);
		WebView webView = (WebView) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "webView"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The address is read each time the view is built, so a setUrl made before then takes
		// effect.
		webView.loadUrl(pageUrl());
		view.findViewById(MResource.getIdByName(getActivity(), "id", "webBack"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						back();
					}
				});
		return view;
	}

	// 关闭本页，显示在它之前加入的页面
	private void back() {
		FragmentManager fm = getFragmentManager();
		Fragment previous = null;
		// Keeps the last fragment in the manager's list that is not this one; with [login, web],
		// for example, it picks login.
		for (Fragment fragment : fm.getFragments()) {
			if (fragment != this) {
				previous = fragment;
			}
		}
		// Removing and showing in one transaction makes the page underneath reappear at once.
		fm.beginTransaction().remove(this).show(previous).commit();
		mCallback.webviewFinish();
	}
}
