package com.elnera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.util.ZQSDK_3DesKey;

import org.json.JSONObject;

/**
 * @Description:	修改密码
 */
public class ModifyPwdActivity extends Activity {
	private EditText oldPwdEdit;
	private EditText newPwdEdit;

	/**
	 * callBack and flag stay with the personal centre that opens this page: it lies below this
	 * page and takes over again when this page closes.
	 */
	public static void startMe(Activity activity, ElneraSDKInterface callBack, int flag) {
		activity.startActivity(new Intent(activity, ModifyPwdActivity.class));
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
		setContentView(MResource.getIdByName(this, "layout", "zq_modify_pwd_activity"));
		oldPwdEdit = (EditText) findViewById(MResource.getIdByName(this, "id", "modifypwd_old"));
		newPwdEdit = (EditText) findViewById(MResource.getIdByName(this, "id", "modifypwd_new"));
		findViewById(MResource.getIdByName(this, "id", "modifypwd_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(MResource.getIdByName(this, "id", "modifypwd_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = oldPwdEdit.getText().toString();
				final String newPwd = newPwdEdit.getText().toString();
				HttpUtil.elneRa_DoGet(HttpUtil.elneRa_ModifyPwdUrl(ModifyPwdActivity.this, oldPwd, newPwd), new DoNetRequest.AccountListener(ModifyPwdActivity.this) {
					@Override
					void onSuccess(JSONObject answer) {
						// 自动登录保存的密码随之更新
						getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE).edit()
								.putString("password", ZQSDK_3DesKey.DES3_Encrypt(newPwd)).commit();
						DoNetRequest.showToast(ModifyPwdActivity.this, "密码修改成功");
						finish();
					}
				});
			}
		});
	}
}
