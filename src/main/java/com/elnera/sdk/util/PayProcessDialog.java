/*
 * Behaves exactly as CusProcessDialog; all three arguments pass straight through.
 */
package com.elnera.sdk.util;

import android.content.Context;

/**
 * 支付页面加载进度框
 */
public class PayProcessDialog extends CusProcessDialog {

	public PayProcessDialog(Context context, String message, boolean cancelable) {
		super(context, message, cancelable);
	}
}
