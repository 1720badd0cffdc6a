/*
 * Callbacks the game implements; the SDK screens call them when login, the startup logo, payment,
 * web pages, logout or exit finish.
 */
package com.elnera.sdk;

/**
 * SDK回调接口，游戏实现
 */
public interface ElneraSDKInterface {

	void loginFinish(Boolean success, String passId, String name, String token);

	void animationFinish();

	void payFinish(int resultCode, String gameOrder);

	void webviewFinish();

	void loginOutFinish();

	void exitGameFinish();

	void exitGameCancel();

	void versionReqFinish();

	void backToGame();
}
