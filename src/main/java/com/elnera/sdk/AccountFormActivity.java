/*
 * Base class for account form pages. A subclass passes a layout name and an id prefix to the
 * constructor. onCreate inflates the layout by name, wires the back and submit views, and calls
 * the subclass's submit on a click. Views are looked up by prefix plus name, e.g. prefix bindemail
 * and name email give the id bindemail_email.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * @Description:	个人中心的帐号设置页(绑定手机、解绑、绑定邮箱、修改密码、实名认证)：
 * 布局中的控件以prefix开头，prefix_back关闭本页，prefix_submit提交
 */
abstract class AccountFormActivity extends Activity {
	private final String layout;
	private final String prefix;

	AccountFormActivity(String layout, String prefix) {
		this.layout = layout;
		this.prefix = prefix;
	}

	abstract void submit();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		// Any sStatus other than 1 or 2 leaves the orientation unchanged.
		if (ElneraSDK.sStatus == 1) {// 竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (ElneraSDK.sStatus == 2) {// 横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(MResource.getIdByName(this, "layout", layout));
		view("back").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view("submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	TextView view(String name) {
		// Because of the cast, every named view, including back and submit, must be a TextView or
		// a subclass such as Button.
		return (TextView) findViewById(MResource.getIdByName(this, "id", prefix + "_" + name));
	}

	String text(String name) {
		return view(name).getText().toString();
	}
}
