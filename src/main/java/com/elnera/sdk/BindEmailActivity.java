package com.elnera.sdk;

import android.app.Activity;
import android.content.Intent;

import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;

import org.json.JSONObject;

/**
 * @Description:	绑定邮箱
 */
public class BindEmailActivity extends AccountFormActivity {

	public BindEmailActivity() {
		super("zq_bind_email_activity", "bindemail");
	}

	/**
	 * callBack and flag stay with the personal centre that opens this page: it lies below this
	 * page and takes over again when this page closes.
	 */
	public static void startMe(Activity activity, ElneraSDKInterface callBack, int flag) {
		activity.startActivity(new Intent(activity, BindEmailActivity.class));
	}

	@Override
	void submit() {
		final String email = text("email").trim();
		HttpUtil.elneRa_DoGet(HttpUtil.elneRa_BindEmailUrl(this, email), new DoNetRequest.AccountListener(this) {
			@Override
			void onSuccess(JSONObject answer) {
				Users.setEmail(email);
				DoNetRequest.showToast(BindEmailActivity.this, "邮箱绑定成功");
				finish();
			}
		});
	}
}
