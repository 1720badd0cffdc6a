/*
 * Web page fragment that loads the official-site address last passed to the static setUrl.
 */
package com.elnera.sdk;

/**
 * 官网
 */
public class OfiicialWebViewFragment extends WebPageFragment {

	private static String url;

	public static void setUrl(String officialUrl) {
		url = officialUrl;
	}

	@Override
	String pageUrl() {
		return url;
	}
}
