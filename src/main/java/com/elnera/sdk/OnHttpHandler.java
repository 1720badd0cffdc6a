/*
 * Base class for request listeners that keeps the caller's context for subclasses; each subclass
 * must implement both the success and the failure method.
 */
package com.elnera.sdk;

import android.content.Context;

/**
 * 网络请求回调：200时onSuccess(应答内容)，否则onFailure
 */
public abstract class OnHttpHandler {

	protected Context context;

	public OnHttpHandler(Context context) {
		this.context = context;
	}

	public abstract void onSuccess(Object object);

	public abstract void onFailure(int statusCode, String error_msg);
}
