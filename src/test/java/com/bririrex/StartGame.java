package com.bririrex;

import com.bririrex.sdk.GameSDKProxy;

import org.junit.Test;

/** The start (README): launches the game under Robolectric with the server stand-in and prints what Lua is handed. */
public class StartGame extends GameTestCase {

	@Test
	public void start() {
		startGame();
		GameSDKProxy.initSDK("{\"gameId\":\"1\",\"gameKey\":\"k\",\"debugMode\":0}", 0);
		awaitLua("onInitResult");
		for (String call : lua()) {
			System.out.println("Lua <- " + call);
		}
	}
}
