package com.elnera.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;

import org.json.JSONObject;

/**
 * @Description:	解除手机绑定
 */
public class UnBindPhoneActivity extends AccountFormActivity {

	public UnBindPhoneActivity() {
		super("zq_unbind_phone_activity", "unbindphone");
	}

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
		String phone = Users.getPhone();
		view("phone").setText("已绑定手机：" + phone.substring(0, 3) + "******" + phone.substring(9, 11));
	}

	@Override
	void submit() {
		HttpUtil.elneRa_DoGet(HttpUtil.elneRa_UnBindPhoneUrl(this), new DoNetRequest.AccountListener(this) {
			@Override
			void onSuccess(JSONObject answer) {
				Users.setPhone("");
				DoNetRequest.showToast(UnBindPhoneActivity.this, "已解除手机绑定");
				finish();
			}
		});
	}
}
