package com.elnera.sdk;

import android.app.Activity;
import android.content.Intent;

import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;

import org.json.JSONObject;

/**
 * @Description:	绑定手机
 */
public class BindPhoneActivity extends AccountFormActivity {

	public BindPhoneActivity() {
		super("zq_bind_phone_activity", "bindphone");
	}

	/**
	 * callBack and flag stay with the personal centre that opens this page: it lies below this
	 * page and takes over again when this page closes.
	 */
	public static void startMe(Activity activity, ElneraSDKInterface callBack, int flag) {
		activity.startActivity(new Intent(activity, BindPhoneActivity.class));
	}

	@Override
	void submit() {
		final String phone = text("phone").trim();
		HttpUtil.elneRa_DoGet(HttpUtil.elneRa_BindPhoneUrl(this, phone), new DoNetRequest.AccountListener(this) {
			@Override
			void onSuccess(JSONObject answer) {
				Users.setPhone(phone);
				DoNetRequest.showToast(BindPhoneActivity.this, "手机绑定成功");
				finish();
			}
		});
	}
}
