/*
 * Serves a held list of fragments to a ViewPager: position n returns the n-th list entry and the
 * page count is the list size; the list is kept by reference, not copied.
 */
package com.rennorix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentList;

	public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
