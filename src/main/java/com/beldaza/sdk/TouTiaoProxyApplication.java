/*
 * When the application is created, a background thread fetches a remote config keyed by the
 * TouTiaoAppId property. The first time a usable gamegift value arrives, it randomly assigns the
 * device to an isUp group stored in the TouTiaoType preferences. The assignment reads mContext, so
 * onProxyAttachBaseContext must set it before the thread gets there.
 */
package com.beldaza.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.beldaza.IApplicationListener;
import com.beldaza.MainApplication;
import com.beldaza.utils.HttpClientUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoProxyApplication implements IApplicationListener {
	public String TAG = "UmengPushProxyApplication";

	private Context mContext = null;

	@Override
	public void onProxyCreate(final Application application) {
		Log.d(TAG, "onProxyCreate");
		final Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String touTiaoAppid = MainApplication.getInstance().getPropertiesByKey("TouTiaoAppId");
					String adPageUrl = "http://config.example/phone/android/config/toutiao" + touTiaoAppid + "/0";
					Log.d(TAG, touTiaoAppid);
					String responseStr = HttpClientUtil.getBody(adPageUrl);

					if (!TextUtils.isEmpty(responseStr)) {
						JSONObject adParams = new JSONObject(responseStr);

						// A missing code defaults to 403, so only an explicit 200 with non-empty
						// data goes further.
						int status = adParams.optInt("code", 403);
						String data = adParams.optString("data", "");

						if (status == 200 && !TextUtils.isEmpty(data)) {
							JSONObject dataParams = new JSONObject(data);
							String adUpVal = dataParams.optString("gamegift", "0");

							if (!TextUtils.isEmpty(adUpVal)) {
								SharedPreferences sp = mContext.getSharedPreferences("TouTiaoType",
										Context.MODE_PRIVATE);
								// Once isUp is stored, the device keeps its group and is never
								// assigned again.
								boolean isUpExists = sp.contains("isUp");

								if (isUpExists) {
									sp.getBoolean("isUp", true);
								} else {
									// gamegift acts as a threshold against a random value from 1
									// to 100. With 30, values 31 to 100 (70 of 100) store true and
									// values 1 to 30 store false. A non-numeric value throws and
									// is caught below without storing anything.
									int upNum = Integer.parseInt(adUpVal);
									int random = (int) (Math.random() * 100 + 1);
									Log.d(TAG, random + "");

									if (random > upNum) {
										boolean isSave = sp.edit().putBoolean("isUp", true).commit();
										Log.d(TAG, "up isSave:" + isSave);
									} else {
										boolean isSave = sp.edit().putBoolean("isUp", false).commit();
										Log.d(TAG, "not up isSave:" + isSave);
									}
								}
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "json err");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		th.start();

	}

	@Override
	public void onProxyAttachBaseContext(Application application, Context base) {
		Log.d(TAG, "onProxyAttachBaseContext");
		this.mContext = base;
	}

	@Override
	public void onProxyConfigurationChanged(Application application, Configuration newConfig) {
		Log.d(TAG, "onProxyConfigurationChanged");
	}
}
