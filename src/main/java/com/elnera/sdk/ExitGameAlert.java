/*
 * Shows a modal dialog asking whether to leave the game, and reports the player's choice to the
 * game's callback.
 */
package com.elnera.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @Description:游戏退出提示框
 */
public class ExitGameAlert {

	public static void showTheAlert(Context context, final ElneraSDKInterface callback) {
		new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("确定离开游戏吗？")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.exitGameFinish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.exitGameCancel();
					}
				}).create().show();
	}
}
