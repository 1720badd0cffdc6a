/*
 * Callbacks for SDK results. MainApplication holds the registered implementation and uses
 * onRequest to report a code as text with a JSON body of code and msg.
 */
package com.beldaza;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;

public interface RequestBase {
	void onChangeAccountRequest(LoginData loginData, int status);

	void onExitAppRequest();

	void onInitComplete(int responseCode, String msg);

	void onLoginedRequest(LoginData data, int status);

	void onLogoutRequest(int status);

	void onPaidRequest(PayData data, int status);

	void onRequest(String requestCode, String ret);
}
