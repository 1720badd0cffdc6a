/*
 * Operations a platform SDK adapter provides: account, payment, role reporting, toolbar and
 * lifecycle hooks, plus getters and setters for app id, key and secret, the current activity, and
 * login and payment data. MainApplication keeps one implementation, set through setSdkInstance. It
 * forwards the game's login, logout, back key, role, level, platform id, anti-addiction and
 * payment calls to it.
 */
package com.beldaza;

import android.app.Activity;
import android.app.Application;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;

public interface SdkBase {
	enum LoginCode {
		Success
	}

	void callMethod(String methodName);

	void changeAccount();

	void createRole(PlayerData data);

	void destroyToolBar();

	void enterGame(PlayerData data);

	String getAppId();

	String getAppKey();

	String getAppSecret();

	Activity getCurrentContext();

	void getIsAntiAddiction();

	LoginCode getLoginCode();

	LoginData getLoginData();

	String getNotifyUri();

	PayData getPayData();

	String getPlatformId();

	void initCommonSdkObject(Activity context);

	void login();

	void login(int loginType);

	void logout();

	void onActivityDestroy();

	void onApplicationStart(Application application);

	void onApplicationTerminate();

	void onGameFade();

	void onGameResume();

	void onKeyBack();

	void pay(PayData payData);

	void setCurrentActivity(Activity activity);

	void setGameActivity(Activity activity);

	void setLoginData(LoginData loginData);

	void setMainActivity(Activity activity);

	void setPayData(PayData payData);

	void setRestartWhenSwitchAccount(boolean value);

	void showToolBar();

	void showUserCenter();

	void uploadScore(String strScore, String topnid);

	void userUpLevel(PlayerData data);
}
