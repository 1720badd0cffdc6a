/*
 * Cocos2d-x game activity that forwards its lifecycle callbacks, new intents and activity results
 * to GameSDKProxy, each after the superclass call. onCreate initialises LuaHelper with this
 * activity before GameSDKProxy.onCreate.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.bririrex.sdk.GameSDKProxy;
import com.bririrex.sdk.LuaHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LuaHelper.init(this);
		GameSDKProxy.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameSDKProxy.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GameSDKProxy.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameSDKProxy.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameSDKProxy.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameSDKProxy.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GameSDKProxy.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the intent is passed on, not the activity.
		GameSDKProxy.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded after the activity's own handling, with the activity, both
		// codes and the data.
		GameSDKProxy.onActivityResult(this, requestCode, resultCode, data);
	}
}
