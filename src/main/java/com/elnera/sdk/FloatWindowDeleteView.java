/*
 * A layout that centres a single image, loaded by name through FloatWindows.setImageBg, to serve
 * as the close area shown at the bottom.
 */
package com.elnera.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 悬浮在底部的删除区域: 居中显示关闭图标
 */
public class FloatWindowDeleteView extends LinearLayout {
	private ImageView mImageView;

	public FloatWindowDeleteView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mImageView = new ImageView(context);
		FloatWindows.setImageBg(context, mImageView, "zq_menu_bg_02_04.png");
		addView(mImageView);
	}

	/**
	 * Returns this view itself, so callers can handle it as a plain LinearLayout.
	 */
	public LinearLayout getLinearLayout() {
		return this;
	}

	public ImageView getImageView() {
		return mImageView;
	}
}
