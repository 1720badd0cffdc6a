/*
 * Hooks for an Application's attachBaseContext, onCreate and onConfigurationChanged;
 * MainApplication calls each one right after the matching super call.
 */
package com.beldaza;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
	void onProxyCreate(Application application);

	void onProxyAttachBaseContext(Application application, Context base);

	void onProxyConfigurationChanged(Application application, Configuration newConfig);
}
