package com.elnera.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;

import org.json.JSONObject;

/**
 * @Description:	解除手机绑定
 */
public class UnBindPhoneActivity extends Activity {

	/**
	 * callBack and flag stay with the personal centre that opens this page: it lies below this
	 * page and takes over again when this page closes.
	 */
	public static void startMe(Activity activity, ElneraSDKInterface callBack, int flag) {
		activity.startActivity(new Intent(activity, UnBindPhoneActivity.class));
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
		setContentView(MResource.getIdByName(this, "layout", "zq_unbind_phone_activity"));
		String phone = Users.getPhone();
		((TextView) findViewById(MResource.getIdByName(this, "id", "unbindphone_phone")))
				.setText("已绑定手机：" + phone.substring(0, 3) + "******" + phone.substring(9, 11));
		findViewById(MResource.getIdByName(this, "id", "unbindphone_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(MResource.getIdByName(this, "id", "unbindphone_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpUtil.elneRa_DoGet(HttpUtil.elneRa_UnBindPhoneUrl(UnBindPhoneActivity.this), new DoNetRequest.AccountListener(UnBindPhoneActivity.this) {
					@Override
					void onSuccess(JSONObject answer) {
						Users.setPhone("");
						DoNetRequest.showToast(UnBindPhoneActivity.this, "已解除手机绑定");
						finish();
					}
				});
			}
		});
	}
}
