/*
 * Result callbacks for the game, each carrying a response string except onExitAppResult;
 * MainApplication.initSdk stores the listener.
 */
package com.beldaza;

public interface ElneraSdkListener {
	void onInitComplete(String response);

	void onResult(String result);

	void onLoginResult(String response);

	void onPayResult(String result);

	void onExitAppResult();

	void onLogoutResult(String response);

	void onChangeAccountResult(String response);
}
