/*
 * One-tap guest registration page. The register button asks the server for a new account, shows
 * the returned name and password, reports the registration through ElneraSDK.adverManager and logs
 * in with those credentials straight away. A second button swaps this page for the account login
 * fragment, passing on the same activity and callback, so setValues must run first.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnera.sdk.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次进入：一键注册游客帐号（zqw+9位数字），显示帐号密码后用它登录
 */
public class SyLoginDialogOnceRegisterFragment extends Fragment {

	private Activity mActivity;
	private ElneraSDKInterface mCallback;
	private TextView account;
	private TextView password;

	public void setValues(Activity activity, ElneraSDKInterface callback) {
		mActivity = activity;
		mCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(MResource.getIdByName(getActivity(),
				"layout", "zq_login_once_register_fragment"), container, false);
		account = (TextView) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "onceAccount"));
		password = (TextView) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "oncePassword"));
		view.findViewById(MResource.getIdByName(getActivity(), "id", "oneKeyRegister"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						oneKeyRegister();
					}
				});
		view.findViewById(MResource.getIdByName(getActivity(), "id", "toAccountLogin"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SyLoginDialogDefaultFrament fragment = new SyLoginDialogDefaultFrament();
						fragment.setValues(mActivity, mCallback);
						// The new fragment reads its activity and callback from its own fields,
						// not from the host, so they are handed over before it is shown.
						LoginDialogDefault.showFragment("accountLoginFragment", fragment);
					}
				});
		return view;
	}

	private void oneKeyRegister() {
		HttpUtil.elneRa_DoGet(HttpUtil.elneRa_OneKeyRegisterUrl(mActivity),
				new DoNetRequest.AccountListener(mActivity) {
					@Override
					void onSuccess(JSONObject json) throws JSONException {
						// getString throws when a key is missing; onSuccess declares
						// JSONException, so that case is left to AccountListener.
						final String name = json.getString("username");
						final String pwd = json.getString("password");
						ElneraSDK.adverManager(name, mActivity, "register");
						// Views may only be changed on the UI thread, and runOnUiThread ensures
						// this whichever thread delivers the answer.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								account.setText(name);
								password.setText(pwd);
								// Logs in at once with the new credentials, so the player needs no
								// second tap.
								DoNetRequest.login(mActivity, HttpUtil.elneRa_LoginUrl(
										mActivity, name, pwd), pwd, "login", null,
										mCallback);
							}
						});
					}
				});
	}
}
