/*
 * Static startActivityForResult packs the permission names into an intent extra. onCreate requests
 * them, and onRequestPermissionsResult turns the answer into a single result code before
 * finishing. The caller receives that code in its onActivityResult under its own request code.
 */
package com.beldaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * 申请权限的页面：全部授予返回 PERMISSIONS_GRANTED，否则返回 PERMISSIONS_DENIED
 */
public class PermissionsActivity extends Activity {
	public static final int PERMISSIONS_GRANTED = 0;
	public static final int PERMISSIONS_DENIED = 1;
	private static final String EXTRA_PERMISSIONS = "com.beldaza.permission.extra_permission";
	private static final int PERMISSION_REQUEST_CODE = 0;

	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when the activity is recreated, such as after rotation, so the same request is
		// not issued twice.
		if (savedInstanceState == null) {
			ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS),
					PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty results array, as when the request is interrupted, counts as denied; e.g.
		// results GRANTED and DENIED end false and give PERMISSIONS_DENIED.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		setResult(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
		finish();
	}
}
