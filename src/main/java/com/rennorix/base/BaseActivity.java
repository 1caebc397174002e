/*
 * Every subclass registers itself with SysApplication in onCreate and is removed in onDestroy, so
 * SysApplication.exit can finish every open screen; onClick is empty for subclasses to override.
 */
package com.rennorix.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.rennorix.util.SysApplication;

/**
 * 所有界面的基类：登记到 SysApplication，统一处理点击事件
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}
}
