/*
 * A lazily created singleton keeps the activities that BaseActivity registers and removes, so exit
 * can finish them all and then end the process.
 */
package com.rennorix.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的界面，退出时全部关闭并结束进程
 */
public class SysApplication {
	private static SysApplication instance;
	/**
	 * Holds activities from onCreate to onDestroy.
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	public synchronized static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void removeActivity(Activity activity) {
		mList.remove(activity);
	}

	/**
	 * 关闭所有界面并结束进程
	 */
	public void exit() {
		// The copy keeps the loop valid even if an activity removes itself from mList while the
		// loop runs.
		for (Activity activity : new LinkedList<Activity>(mList)) {
			activity.finish();
		}
		mList.clear();
		// The process ends right after the finish calls, without waiting for the activities to be
		// destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
