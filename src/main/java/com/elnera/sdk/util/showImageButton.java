package com.elnera.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;

import java.io.InputStream;

/**
 * 把assets中的图片设为按钮背景(悬浮窗的各个按钮)
 */
public class showImageButton {

	/**
	 * Leaves the button's background unchanged if the asset cannot be opened or decoded. Errors
	 * are only printed.
	 */
	@SuppressWarnings("deprecation")
	public void showButton(Context context, ImageButton button, String iconName) {
		try {
			InputStream inputStream = context.getAssets().open(iconName);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			if (bitmap != null) {
				button.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
