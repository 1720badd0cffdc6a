/*
 * Account and password login page that can also register. Both buttons send the trimmed name and
 * the raw password through DoNetRequest.login and differ only in the URL builder and the mode
 * string. When ElneraSDK.viewBtn is set, the page adds one button for each valid entry in
 * ElneraSDK.btnFlags. Only the WeChat button acts, by asking the WeChat app for user-info
 * authorisation; the others show a not-supported toast. setValues must run before the buttons are
 * pressed, and subclasses change the layout through layoutName.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnera.sdk.net.HttpUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 帐号密码登录，可注册新帐号
 */
public class SyLoginDialogDefaultFrament extends Fragment {

	// 按 LoginDialogDefault.THIRDTYPE_QQ .. THIRDTYPE_WEIXIN 排列
	private static final String[] THIRD_NAMES = { "QQ", "腾讯微博", "新浪微博", "微信" };

	private Activity mActivity;
	private ElneraSDKInterface mCallback;
	private EditText account;
	private EditText password;

	public void setValues(Activity activity, ElneraSDKInterface callback) {
		mActivity = activity;
		mCallback = callback;
	}

	/**
	 * Override hook for the layout name. The layout must contain loginAccount, loginPassword,
	 * loginBtn and registerBtn, and must also contain thirdLogin when third-party buttons are on.
	 */
	String layoutName() {
		return "zq_login_default_fragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(MResource.getIdByName(getActivity(),
				"layout", layoutName()), container, false);
		account = (EditText) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "loginAccount"));
		password = (EditText) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "loginPassword"));
		view.findViewById(MResource.getIdByName(getActivity(), "id", "loginBtn"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = account.getText().toString().trim();
						String pwd = password.getText().toString();
						DoNetRequest.login(mActivity, HttpUtil.elneRa_LoginUrl(
								mActivity, name, pwd), pwd, "login", null,
								mCallback);
					}
				});
		view.findViewById(MResource.getIdByName(getActivity(), "id", "registerBtn"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = account.getText().toString().trim();
						String pwd = password.getText().toString();
						// Same flow as login, but with the register URL and the "register" mode
						// string.
						DoNetRequest.login(mActivity, HttpUtil.elneRa_RegisterUrl(
								mActivity, name, pwd), pwd, "register", null,
								mCallback);
					}
				});
		if (ElneraSDK.viewBtn) {
			showThirdLoginBtn((LinearLayout) view.findViewById(MResource
					.getIdByName(getActivity(), "id", "thirdLogin")));
		}
		return view;
	}

	// 每种设置的第三方登录方式一个按钮
	private void showThirdLoginBtn(LinearLayout thirdLogin) {
		// Each flag is a 1-based index into THIRD_NAMES. Flag 4 gives a 微信 button, while 0 or 5
		// adds nothing.
		for (final int flag : ElneraSDK.btnFlags) {
			if (flag < 1 || flag > THIRD_NAMES.length) {
				continue;
			}
			Button button = new Button(getActivity());
			button.setText(THIRD_NAMES[flag - 1]);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored before the type is checked, so even an unsupported choice replaces
					// thirdType, which the pay picker later passes to getPayUrl.
					LoginDialogDefault.thirdType = String.valueOf(flag);
					if (LoginDialogDefault.THIRDTYPE_WEIXIN
							.equals(LoginDialogDefault.thirdType)) {
						askWeixin();
					} else {
						Toast.makeText(getActivity(), "暂不支持此登录方式",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			thirdLogin.addView(button);
		}
	}

	private void askWeixin() {
		// Creates the shared TencentSDK once and reuses it on later taps. initTencent must run
		// before getWx_api, because the API object stays null until then.
		if (ElneraSDK.tencentSdk == null) {
			ElneraSDK.tencentSdk = new TencentSDK(mActivity);
			ElneraSDK.tencentSdk.initTencent();
		}
		// The number passed in is only written to the debug log by getWx_api.
		IWXAPI api = ElneraSDK.tencentSdk.getWx_api(20150708);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks WeChat for user-info authorisation; this class only sends the
		// request and handles no reply.
		req.scope = "snsapi_userinfo";
		api.sendReq(req);
	}
}
