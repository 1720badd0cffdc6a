/*
 * Subclass that passes the context, message and cancelable flag unchanged to the
 * com.elnera.sdk.util class of the same name.
 */
package com.beldaza.utils;

import android.content.Context;

public class CusProcessDialog extends com.elnera.sdk.util.CusProcessDialog {
	public CusProcessDialog(Context context, String msg, boolean cancelable) {
		super(context, msg, cancelable);
	}
}
