package com.elnera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.util.ZQSDK_3DesKey;

import org.json.JSONObject;

/**
 * @Description:	修改密码
 */
public class ModifyPwdActivity extends AccountFormActivity {

	public ModifyPwdActivity() {
		super("zq_modify_pwd_activity", "modifypwd");
	}

	/**
	 * callBack and flag stay with the personal centre that opens this page: it lies below this
	 * page and takes over again when this page closes.
	 */
	public static void startMe(Activity activity, ElneraSDKInterface callBack, int flag) {
		activity.startActivity(new Intent(activity, ModifyPwdActivity.class));
	}

	@Override
	void submit() {
		final String newPwd = text("new");
		HttpUtil.elneRa_DoGet(HttpUtil.elneRa_ModifyPwdUrl(this, text("old"), newPwd), new DoNetRequest.AccountListener(this) {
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
}
