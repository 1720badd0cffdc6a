/*
 * Sends game event payloads to a remote analytics service in the background. Each public event
 * method picks a request path and hands it to one of two senders. Each sender queues the work on
 * the shared thread pool, Base64-encodes the payload and posts it, so callers never wait on the
 * network. Only error uploads take a callback, and it runs on the pool thread rather than on the
 * caller's thread.
 */
package com.beldaza.plugin;

import android.util.Base64;
import android.util.Log;

import com.beldaza.utils.HttpClientUtil;
import com.beldaza.utils.ThreadPoolUtils;

public class ZQBInternalAnalytics {

	private static ZQBInternalAnalytics instance;
	private String tag = "ZQBInternalAnalytics";
	private String pendingData = null;
	
	public interface InternalAnalyticsCallback {
		public void callback();
	}
	
	private ZQBInternalAnalytics() { }
	
	/**
	 * Creates the single instance on the first call; every later call returns that same object.
	 */
	public static ZQBInternalAnalytics getInstance() {
		if(instance == null)
		{
			instance = new ZQBInternalAnalytics();
		}
		return instance;
	}
	
	public void init()
	{
		Log.d("ZQSDK PLUGIN", "ZQBInternalAnalytics init()");
	}

	public void login(String data)
	{
		sendRequest("/ZqLogin", data);
	}

	public void loginRole(String data)
	{
		sendRequest("/ZqRoleLogin", data);
	}

	public void activation(String data)
	{
		sendRequest("/ZqActivation", data);
	}

	public void createRole(String data)
	{
		sendRequest("/ZqCreateRole", data);
	}

	public void pay(String data)
	{
		sendRequest("/ZqPay", data);
	}

	public void uploadCustomData(String data)
	{
		sendRequest("/SdkUserDefine", data);
	}
	
	/**
	 * The callback fires only when the server reply is exactly the empty string; any other reply,
	 * or an exception during the request, skips it.
	 */
	public void uploadErrorData(String data, InternalAnalyticsCallback callback)
	{
		sendRequestWithCallback("/SdkError", data, callback);
	}
	
	private void sendRequestWithCallback(final String URL, final String data, final InternalAnalyticsCallback callback)
	{
		ThreadPoolUtils.getInstance().addTask(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					Log.d(tag, "url:" + URL);

					String addressUrl = "https://tj.analytics.example" + URL;

					// Base64.DEFAULT inserts line breaks into long output, so large payloads are
					// posted as multi-line text; the bytes come from the platform default charset.
					String encodedString = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);

					Log.d(tag, "request url:" + addressUrl);

					String result = HttpClientUtil.postJSONData(addressUrl, encodedString);
					Log.d(tag, "result:" + result);
					// Comparing from the literal side keeps a null result from throwing, and a
					// null result does not trigger the callback.
					if("".equals(result))
					{
						callback.callback();
					}

				} catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		} );
	}
	
	private void sendRequest(final String URL, final String data)
	{
		ThreadPoolUtils.getInstance().addTask(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					Log.d(tag, "url:" + URL);

					String addressUrl = "https://tj.analytics.example" + URL;

					String encodedString = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);

					Log.d(tag, "request url:" + addressUrl);

					String result = HttpClientUtil.postJSONData(addressUrl, encodedString);
					Log.d(tag, "result:" + result);

				} catch(Exception e)
				{
					// Network and encoding failures, including a null data argument, are only
					// printed; nothing is retried or reported back to the caller.
					e.printStackTrace();
				}
			}
		} );
	}
}
