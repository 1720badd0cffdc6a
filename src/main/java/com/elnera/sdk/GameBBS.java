/*
 * Full-screen activity that shows the game forum in a WebView. It locks the orientation according
 * to ElneraSDK.sStatus, takes the forum address from slot 4 of FloatWindows.needUrl, falls back to
 * a fixed address, and closes on its back button.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @Description:	游戏论坛(悬浮窗菜单)
 */
public class GameBBS extends Activity {

	public static void startMe(Context context) {
		context.startActivity(new Intent(context, GameBBS.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android accepts window features only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		// sStatus 1 forces sensor portrait and 2 forces sensor landscape; any other value leaves
		// the orientation to the system.
		if (ElneraSDK.sStatus == 1) {// 竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else if (ElneraSDK.sStatus == 2) {// 横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		setContentView(MResource.getIdByName(this, "layout", "zq_game_bbs"));

		WebView bbsWV = (WebView) findViewById(MResource.getIdByName(this, "id", "bbsWV"));
		WebSettings webSetting = bbsWV.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		bbsWV.setWebViewClient(new WebViewClient());
		// 菜单打开时从服务器取到的论坛地址, 没有时用默认论坛
		String[] needUrl = FloatWindows.needUrl;
		// The default address is used when the array was never set or when its fifth entry is null
		// or empty.
		if (needUrl == null || TextUtils.isEmpty(needUrl[4])) {
			bbsWV.loadUrl("http://bbs.portal.example/");
		} else {
			bbsWV.loadUrl(needUrl[4]);
		}

		findViewById(MResource.getIdByName(this, "id", "bbs_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the activity returns to whatever screen started it.
				finish();
			}
		});
	}
}
