/*
 * Phone-number login page. setValues must supply the host activity and the game callback before
 * the button is pressed. The login button builds a URL with HttpUtil from the trimmed phone and
 * the password, then hands it to DoNetRequest.login.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnera.sdk.net.HttpUtil;

/**
 * 手机号密码登录（样式2）
 */
public class LoginDialogPhoneFragment extends Fragment {

	private Activity mActivity;
	private ElneraSDKInterface mCallback;
	private EditText phone;
	private EditText password;

	public void setValues(Activity activity, ElneraSDKInterface callback) {
		mActivity = activity;
		mCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(MResource.getIdByName(getActivity(),
				"layout", "zq_login_phone_fragment"), container, false);
		phone = (EditText) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "loginPhone"));
		password = (EditText) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "loginPassword"));
		view.findViewById(MResource.getIdByName(getActivity(), "id", "loginBtn"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The password is not trimmed, so spaces stay part of it. It goes both
						// into the URL and, separately, to login.
						String pwd = password.getText().toString();
						// Uses mActivity from setValues rather than getActivity(), so setValues
						// must have been called first.
						DoNetRequest.login(mActivity, HttpUtil.elneRa_PhoneLoginUrl(
								mActivity, phone.getText().toString().trim(), pwd),
								pwd, "login", null, mCallback);
					}
				});
		return view;
	}
}
