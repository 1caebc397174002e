/*
 * Builds a three-tab screen on a TabHost, letting TabManager attach a fragment for each tab into
 * the content container, with each tab's indicator inflated from its own layout. It also
 * intercepts the back key so a first press only shows a hint and a second press within three
 * seconds closes the activity.
 */
package com.rennorix.tabmanager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.miririx.shipperlogistics.R;
import com.rennorix.fragment.AddressFragment;
import com.rennorix.fragment.MainFragment;
import com.rennorix.fragment.SettingFragment;
import com.rennorix.util.ActivityUtils;
import com.rennorix.widget.TabManager;

public class MainTabActivity extends FragmentActivity {
	private TabHost mTabHost;
	private TabManager mTabManager;
	/**
	 * Time in milliseconds of the last back press that showed the hint; 0 means none is pending.
	 */
	long oldTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		ActivityUtils.requestNotTitleBar(this);
		setContentView(R.layout.main);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Required before adding tabs, since the TabHost is found by id rather than supplied by a
		// TabActivity.
		mTabHost.setup();
		mTabManager = new TabManager(this, mTabHost, R.id.containertabcontent);
		// 我的订单
		RelativeLayout orderViewHolder = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.app_tab_order_layout, null);
		mTabManager.addTab(mTabHost.newTabSpec("我的订单")
				.setIndicator(orderViewHolder), MainFragment.class, null);
		// 常用地址
		RelativeLayout addressViewHolder = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.app_tab_address_layout, null);
		mTabManager.addTab(mTabHost.newTabSpec("常用地址")
				.setIndicator(addressViewHolder), AddressFragment.class, null);
		// 设置
		RelativeLayout settingViewHolder = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.app_tab_indiviual_layout, null);
		mTabManager.addTab(mTabHost.newTabSpec("设置")
				.setIndicator(settingViewHolder), SettingFragment.class, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final boolean result;
		long currentTime = System.currentTimeMillis();
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& currentTime - oldTime > 3 * 1000) {
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			oldTime = System.currentTimeMillis();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& currentTime - oldTime < 3 * 1000) {
			oldTime = 0;
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
