// Stand-in for the Cocos2d-x engine's helper (the engine is not part of this build): logs what the engine is told.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	public static void setBoolForKey(String key, boolean value) {
		Log.d("Cocos2dxHelper", key + " " + value);
	}
}
