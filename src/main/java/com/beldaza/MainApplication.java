/*
 * Application singleton that routes the game's SDK calls. attachBaseContext stores the instance
 * and, together with onCreate and onConfigurationChanged, relays each event to a
 * TouTiaoProxyApplication. The SDK side registers an SdkBase, a RequestBase and an
 * ActivityLifeListener through the setters. Login, pay, role and level calls then go to the
 * SdkBase, results go to the RequestBase, and lifecycle calls go to the listener. Those three
 * fields start null, so each forwarding method works only after its setter has run.
 */
package com.beldaza;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;
import com.beldaza.sdk.GameSdkObject;
import com.beldaza.sdk.TouTiaoProxyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Properties;

public class MainApplication extends Application {
	/**
	 * Set in attachBaseContext, the earliest application callback, so getInstance is non-null for
	 * any code that runs after the application attaches.
	 */
	private static MainApplication instance;
	private String logTag = MainApplication.class.getSimpleName();
	private IApplicationListener applicationListener = new TouTiaoProxyApplication();
	private ElneraSdkListener elneraSdkListener;
	private SdkBase sdk;
	private RequestBase request;
	private ActivityLifeListener lifeListener;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
		applicationListener.onProxyAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		applicationListener.onProxyCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applicationListener.onProxyConfigurationChanged(this, newConfig);
	}

	/**
	 * Reloads the appConfig.properties asset on every call and returns the trimmed value, or an
	 * empty string when the key is absent or reading fails. Properties.load reads bytes as
	 * ISO-8859-1, so turning the value back into those bytes and decoding them as UTF-8 recovers
	 * UTF-8 text stored in the file.
	 */
	public String getPropertiesByKey(String key) {
		Properties properties = new Properties();
		String result = "";
		try {
			InputStream in = getAssets().open("appConfig.properties");
			properties.load(in);
			in.close();
			if (properties.getProperty(key) == null) {
				Log.d(logTag, "Properties is null:key" + key);
			} else {
				result = new String(properties.getProperty(key).trim().getBytes("ISO-8859-1"), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Keeps the listener, then initialises through sdk, which must already have been set through
	 * setSdkInstance; the GameSdkObject created here is not kept.
	 */
	public void initSdk(Activity activity, ElneraSdkListener listener) {
		elneraSdkListener = listener;
		new GameSdkObject();
		sdk.initCommonSdkObject(activity);
	}

	public ElneraSdkListener getElneraSdkListener() {
		return elneraSdkListener;
	}

	public void setSdkInstance(SdkBase sdk) {
		this.sdk = sdk;
	}

	public void setRequestInstance(RequestBase request) {
		this.request = request;
	}

	public void setActivityLifeListener(ActivityLifeListener lifeListener) {
		this.lifeListener = lifeListener;
	}

	public Activity getCurrentContext() {
		return sdk.getCurrentContext();
	}

	public void login() {
		sdk.login();
	}

	public void logout() {
		sdk.logout();
	}

	public void onKeyBack() {
		sdk.onKeyBack();
	}

	public void createRole(PlayerData data) {
		sdk.createRole(data);
	}

	public void enterGame(PlayerData data) {
		sdk.enterGame(data);
	}

	public void userUpLevel(PlayerData data) {
		sdk.userUpLevel(data);
	}

	public String getPlatformId() {
		return sdk.getPlatformId();
	}

	public void getIsAntiAddiction() {
		sdk.getIsAntiAddiction();
	}

	/**
	 * A payment whose ex map holds a pWay key goes to sdk.pay; any other goes to isOther, which
	 * needs sdk to be a SdkCommonObject. ex must not be null.
	 */
	public void pay(PayData payData) {
		if (payData.getEx().containsKey("pWay")) {
			sdk.pay(payData);
		} else {
			((SdkCommonObject) sdk).isOther(payData);
		}
	}

	/**
	 * Wraps the result as JSON and passes the code as text, e.g. code 1 and msg ok give
	 * onRequest("1", {"code":1,"msg":"ok"}).
	 */
	public void onResult(int code, String msg) {
		JSONObject result = new JSONObject();
		try {
			result.put("code", code);
			result.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.onRequest(code + "", result.toString());
	}

	public void onPause() {
		lifeListener.onPause();
	}

	public void onResume() {
		lifeListener.onResume();
	}

	public void onStart() {
		lifeListener.onStart();
	}

	public void onStop() {
		lifeListener.onStop();
	}

	public void onRestart() {
		lifeListener.onRestart();
	}

	public void onDestroy() {
		lifeListener.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		lifeListener.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		lifeListener.onActivityResult(requestCode, resultCode, data);
	}
}
