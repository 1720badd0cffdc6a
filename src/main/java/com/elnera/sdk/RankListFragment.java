/*
 * Web page fragment that always loads one fixed ranking page address.
 */
package com.elnera.sdk;

/**
 * 排行榜（更多游戏）
 */
public class RankListFragment extends WebPageFragment {

	@Override
	String pageUrl() {
		return "http://time.example/rankList.html";
	}
}
