/*
 * A ProgressDialog with a message; whether the back key cancels it is the caller's choice, but a
 * touch outside never dismisses it.
 */
package com.elnera.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字的进度框
 */
public class CusProcessDialog extends ProgressDialog {

	public CusProcessDialog(Context context, String message, boolean cancelable) {
		super(context);
		setMessage(message);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}
}
