/*
 * Receives an HttpUtil.elneRa_DoGet outcome on the main thread.
 */
package com.elnera.sdk.net;

import com.elnera.sdk.ZQException;

import java.io.IOException;

public interface RequestListener {

	void onComplete(int networkStatus, String response);

	void onIOException(IOException e);

	void onError(ZQException e);
}
