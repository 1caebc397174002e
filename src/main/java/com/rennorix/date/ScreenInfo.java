/*
 * Reports the screen height of the held activity through Tools.getScreenHeight.
 */
package com.rennorix.date;

import android.app.Activity;

import com.rennorix.util.Tools;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		return Tools.getScreenHeight(activity);
	}
}
