/*
 * Lifecycle callbacks for a game activity; MainApplication forwards eight of its own lifecycle
 * calls to whichever implementation was set through setActivityLifeListener.
 */
package com.beldaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityLifeListener {
	void onActivityCreate(Activity activity);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onCreate(Bundle savedInstanceState);

	void onDestroy();

	void onNewIntent(Intent intent);

	void onPause();

	void onRestart();

	void onResume();

	void onStart();

	void onStop();
}
