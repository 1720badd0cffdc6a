/*
 * Persists one flag, initState, in the private preferences file "initPlantform"; it reads false
 * until setInitState stores true.
 */
package com.elnera.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存网络初始化状态
 */
public class AccessTokenKeeper {

	private final SharedPreferences sp;

	public AccessTokenKeeper(Context context) {
		sp = context.getSharedPreferences("initPlantform", Context.MODE_PRIVATE);
	}

	public boolean getInitState() {
		return sp.getBoolean("initState", false);
	}

	public void setInitState(boolean state) {
		// commit writes synchronously on the calling thread.
		sp.edit().putBoolean("initState", state).commit();
	}
}
