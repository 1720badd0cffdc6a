/*
 * Real-name verification form. submit sends the trimmed name and ID number, then stores authresult
 * and indulgeflag from the answer in Users. The page stays open only when the result is a failure.
 */
package com.elnera.sdk;

import android.content.Context;
import android.content.Intent;

import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;

import org.json.JSONObject;

/**
 * @Description:	实名认证(真实姓名+身份证号)
 */
public class UserBindActivity extends AccountFormActivity {

	public UserBindActivity() {
		super("zq_user_bind_activity", "userbind");
	}

	public static void startMe(Context context) {
		context.startActivity(new Intent(context, UserBindActivity.class));
	}

	@Override
	void submit() {
		HttpUtil.elneRa_DoGet(HttpUtil.elneRa_RealNameUrl(this, text("name").trim(), text("idcard").trim()), new DoNetRequest.AccountListener(this) {
			@Override
			void onSuccess(JSONObject answer) {
				String authresult = answer.optString("authresult");
				Users.setAuthresult(authresult);
				// When the answer has no indulgeflag, the current value is kept.
				Users.setIndulgeflag(answer.optString("indulgeflag", Users.getIndulgeflag()));
				// "2": 认证失败, 留在本页重新填写
				if ("2".equals(authresult)) {
					DoNetRequest.showToast(UserBindActivity.this, "实名认证失败，请重新认证");
				} else {
					// Any result other than "1" or "2", including an empty one, is shown as
					// pending and closes the page.
					DoNetRequest.showToast(UserBindActivity.this, "1".equals(authresult) ? "实名认证成功" : "实名认证中");
					finish();
				}
			}
		});
	}
}
