/*
 * Web page fragment that loads the forum address last passed to the static setUrl.
 */
package com.elnera.sdk;

/**
 * 游戏论坛
 */
public class GameForumFragment extends WebPageFragment {

	private static String url;

	public static void setUrl(String forumUrl) {
		url = forumUrl;
	}

	@Override
	String pageUrl() {
		return url;
	}
}
