/*
 * Builds and posts a status-bar notification when an alarm broadcast arrives, taking its id,
 * ticker text and body text from the incoming intent's "id", "tickerText" and "contentText"
 * extras. Tapping the notification starts AppActivity as a new task through a PendingIntent. The
 * icon and title are looked up by resource name at runtime, and on Android 8.0 and later the
 * notification goes through an "alarm" channel.
 */
package com.bririrex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.cocos2dx.lua.AppActivity;

/**
 * 闹铃管理类
 * */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setClass(context, AppActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// The "id" extra is also the PendingIntent request code, so alarms with different ids get
		// separate PendingIntents. FLAG_UPDATE_CURRENT refreshes one that already exists for the
		// same id. Without the extra, the clock truncated to int is used.
		PendingIntent contentItent = PendingIntent.getActivity(
				context, 
				intent.getIntExtra("id", (int)System.currentTimeMillis()),
				mainIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// getIdentifier returns 0 when no drawable named app_icon exists in this package.
		int iconId = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
		
		notification.icon = iconId;
		notification.tickerText = intent.getStringExtra("tickerText");
		notification.when =  System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动清除
		notification.number = 1;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType= -1;
		
		int appNameId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
		String appName = context.getResources().getString(appNameId);
		// recoverBuilder carries the fields set on the legacy Notification above (icon, ticker,
		// flags, sound) into a Builder, so that title, text and tap intent can be added on top.
		Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification)
				.setContentTitle(appName)
				.setContentText(intent.getStringExtra("contentText"))
				.setContentIntent(contentItent);
		// From API 26 a notification without a channel is not shown. Creating a channel whose id
		// already exists does not add a second one, so doing it on every alarm is harmless.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("alarm", appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("alarm");
		}
		notification = builder.build();
		
		// The tag (app name) and the id together identify the notification, so a later alarm with
		// the same id replaces the earlier one. The fallback reads the clock again, so it can
		// differ from the request code above.
		int id = intent.getIntExtra("id", (int)System.currentTimeMillis());
		manager.notify(appName, id, notification);
	}
}
