/*
 * Startup logo activity. startMe stores the display time and callback in static fields and then
 * starts the activity. The activity shows a centred asset logo, picked by ElneraSDK.isNoLogo, and
 * after that many seconds calls animationFinish and closes itself. A missing asset is only logged,
 * and the screen stays blank for the same time.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.elnera.debug.ZqDebug;

import java.io.IOException;
import java.io.InputStream;

/**
 * @Description:启动动画, 显示logo若干秒后回调animationFinish
 */
public class LoginAnimation extends Activity {

	/**
	 * Static because the Intent carries no extras: startMe must set these before the activity is
	 * created, and a later startMe overwrites them.
	 */
	private static int showSeconds;
	private static ElneraSDKInterface _callback;

	public static void startMe(Context context, int seconds, ElneraSDKInterface callback) {
		showSeconds = seconds;
		_callback = callback;
		Intent intent = new Intent(context, LoginAnimation.class);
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

		ImageView logo = new ImageView(this);
		logo.setScaleType(ImageView.ScaleType.CENTER);
		String logoName = ElneraSDK.isNoLogo ? "zq_ico_no_logo.png" : "zq_ico_logo.png";
		try {
			InputStream in = getAssets().open(logoName);
			logo.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			ZqDebug.debug("LoginAnimation", "logo not found: " + logoName);
		}
		setContentView(logo);

		// The Handler is created on the UI thread, so the callback runs there. For example,
		// seconds = 3 posts after 3000 ms, and the long multiply keeps large values from
		// overflowing int.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				_callback.animationFinish();
				finish();
			}
		}, showSeconds * 1000L);
	}
}
