/*
 * Constructing this object opens the LoginDialogDefault screen, posted to the UI thread of the
 * activity in LoginDialogDefault.fromWhere, which must be set beforehand.
 */
package com.elnera.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * 平台帐号登录：首次网络初始化后进入登录界面
 */
public class PortalAccountManager {

	public PortalAccountManager(final Context context) {
		LoginDialogDefault.fromWhere.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginDialogDefault.fromWhere.startActivity(new Intent(context,
						LoginDialogDefault.class));
			}
		});
	}
}
