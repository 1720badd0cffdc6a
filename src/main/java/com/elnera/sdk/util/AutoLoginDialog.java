/*
 * Builds, but does not show, a non-cancelable untitled Dialog from the zq_auto_login_dialog
 * layout, with msg in its loadingText view. Both resource ids are resolved by name through
 * MResource.
 */
package com.elnera.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elnera.sdk.MResource;

/**
 * 自动登录框：当前帐号、切换帐号、倒计时
 */
public class AutoLoginDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(
				MResource.getIdByName(context, "layout", "zq_auto_login_dialog"),
				null);
		TextView loadingText = (TextView) view.findViewById(MResource
				.getIdByName(context, "id", "loadingText"));
		loadingText.setText(msg);
		Dialog dialog = new Dialog(context);
		// Must come before setContentView, which Android otherwise rejects.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		return dialog;
	}
}
