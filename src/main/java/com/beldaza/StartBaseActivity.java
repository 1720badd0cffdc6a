/*
 * Records the most recently created instance in a static field during onCreate; clearInstance
 * drops that reference.
 */
package com.beldaza;

import android.app.Activity;
import android.os.Bundle;

public class StartBaseActivity extends Activity {
	private static StartBaseActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static void clearInstance() {
		instance = null;
	}
}
