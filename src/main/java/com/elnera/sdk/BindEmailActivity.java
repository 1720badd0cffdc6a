package com.elnera.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;

import org.json.JSONObject;

/**
 * @Description:	绑定邮箱
 */
public class BindEmailActivity extends Activity {
	private EditText emailEdit;

	/**
	 * callBack and flag stay with the personal centre that opens this page: it lies below this
	 * page and takes over again when this page closes.
	 */
	public static void startMe(Activity activity, ElneraSDKInterface callBack, int flag) {
		activity.startActivity(new Intent(activity, BindEmailActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		if (ElneraSDK.sStatus == 1) {// 竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (ElneraSDK.sStatus == 2) {// 横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(MResource.getIdByName(this, "layout", "zq_bind_email_activity"));
		emailEdit = (EditText) findViewById(MResource.getIdByName(this, "id", "bindemail_email"));
		findViewById(MResource.getIdByName(this, "id", "bindemail_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(MResource.getIdByName(this, "id", "bindemail_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String email = emailEdit.getText().toString().trim();
				HttpUtil.elneRa_DoGet(HttpUtil.elneRa_BindEmailUrl(BindEmailActivity.this, email), new DoNetRequest.AccountListener(BindEmailActivity.this) {
					@Override
					void onSuccess(JSONObject answer) {
						Users.setEmail(email);
						DoNetRequest.showToast(BindEmailActivity.this, "邮箱绑定成功");
						finish();
					}
				});
			}
		});
	}
}
