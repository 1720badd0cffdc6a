// Stand-in for the DataEye tracking SDK (not part of this build): logs each call with its values.
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;
import android.util.Log;

public class DCTrackingAgent {
	public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
		Log.d("DCTrackingAgent", "initWithAppIdAndChannelId " + appId + " " + channelId);
	}
}
