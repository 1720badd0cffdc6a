package com.elnera.sdk;

import android.app.Activity;
import android.content.Context;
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
 * @Description:	实名认证(真实姓名+身份证号)
 */
public class UserBindActivity extends Activity {
	private EditText nameEdit;
	private EditText idCardEdit;

	public static void startMe(Context context) {
		context.startActivity(new Intent(context, UserBindActivity.class));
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
		setContentView(MResource.getIdByName(this, "layout", "zq_user_bind_activity"));
		nameEdit = (EditText) findViewById(MResource.getIdByName(this, "id", "userbind_name"));
		idCardEdit = (EditText) findViewById(MResource.getIdByName(this, "id", "userbind_idcard"));
		findViewById(MResource.getIdByName(this, "id", "userbind_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(MResource.getIdByName(this, "id", "userbind_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				String idCard = idCardEdit.getText().toString().trim();
				HttpUtil.elneRa_DoGet(HttpUtil.elneRa_RealNameUrl(UserBindActivity.this, name, idCard), new DoNetRequest.AccountListener(UserBindActivity.this) {
					@Override
					void onSuccess(JSONObject answer) {
						String authresult = answer.optString("authresult");
						Users.setAuthresult(authresult);
						Users.setIndulgeflag(answer.optString("indulgeflag", Users.getIndulgeflag()));
						// "2": 认证失败, 留在本页重新填写
						if ("2".equals(authresult)) {
							DoNetRequest.showToast(UserBindActivity.this, "实名认证失败，请重新认证");
						} else {
							DoNetRequest.showToast(UserBindActivity.this, "1".equals(authresult) ? "实名认证成功" : "实名认证中");
							finish();
						}
					}
				});
			}
		});
	}
}
