/*
 * Static helpers that change an activity's window, one removing the title bar and one also hiding
 * the status bar. Both request a window feature, so they must run before content is set.
 */
package com.rennorix.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtils {
	/**
	 * 去掉程序的标题栏
	 */
	public static void requestNotTitleBar(Activity mActivity) {
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	/**
	 * 将程序设置为全屏
	 */
	public static void requestFullscreen(Activity mActivity) {
		// 隐藏状态栏
		Window window = mActivity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 清除强制非全屏标志
		window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// 去掉标题栏
		window.requestFeature(Window.FEATURE_NO_TITLE);
	}

}
