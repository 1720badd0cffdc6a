/*
 * Implements the SDK's callback interface for tests by appending one line per callback to a list,
 * so tests can compare callback order exactly. The copy-on-write list lets the test thread read it
 * while another thread appends.
 */
package com.elnera.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game side of the channel SDK in a test: records each callback as a line. */
class Calls implements ElneraSDKInterface {
	final List<String> got = new CopyOnWriteArrayList<>();

	/**
	 * Only the success flag is kept, so tests compare just "loginFinish true"; the ids, name and
	 * token are dropped.
	 */
	public void loginFinish(Boolean success, String passId, String name, String token) {
		got.add("loginFinish " + success);
	}

	public void animationFinish() {
		got.add("animationFinish");
	}

	public void payFinish(int resultCode, String gameOrder) {
		got.add("payFinish " + resultCode + " " + gameOrder);
	}

	public void webviewFinish() {
		got.add("webviewFinish");
	}

	public void loginOutFinish() {
		got.add("loginOutFinish");
	}

	public void exitGameFinish() {
		got.add("exitGameFinish");
	}

	public void exitGameCancel() {
		got.add("exitGameCancel");
	}

	public void versionReqFinish() {
		got.add("versionReqFinish");
	}

	public void backToGame() {
		got.add("backToGame");
	}
}
