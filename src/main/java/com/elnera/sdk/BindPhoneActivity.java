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
 * @Description:	绑定手机
 */
public class BindPhoneActivity extends Activity {
	private EditText phoneEdit;

	/**
	 * callBack and flag stay with the personal centre that opens this page: it lies below this
	 * page and takes over again when this page closes.
	 */
	public static void startMe(Activity activity, ElneraSDKInterface callBack, int flag) {
		activity.startActivity(new Intent(activity, BindPhoneActivity.class));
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
		setContentView(MResource.getIdByName(this, "layout", "zq_bind_phone_activity"));
		phoneEdit = (EditText) findViewById(MResource.getIdByName(this, "id", "bindphone_phone"));
		findViewById(MResource.getIdByName(this, "id", "bindphone_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(MResource.getIdByName(this, "id", "bindphone_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = phoneEdit.getText().toString().trim();
				HttpUtil.elneRa_DoGet(HttpUtil.elneRa_BindPhoneUrl(BindPhoneActivity.this, phone), new DoNetRequest.AccountListener(BindPhoneActivity.this) {
					@Override
					void onSuccess(JSONObject answer) {
						Users.setPhone(phone);
						DoNetRequest.showToast(BindPhoneActivity.this, "手机绑定成功");
						finish();
					}
				});
			}
		});
	}
}
