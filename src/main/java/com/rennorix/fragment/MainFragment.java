/*
 * Holds the order lists as two pager pages, FragmentCar then FragmentComplete, switched either by
 * swiping or by the radio group. Each side updates the other: a page change checks the radio
 * button at the same index, and a checked change moves the pager. The release button opens
 * ReleaseActivity.
 */
package com.rennorix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.ReleaseActivity;
import com.rennorix.adapter.MyFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:我的订单（正在派车 / 已完成）与发布货源入口
 */
public class MainFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private View view;
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_order_avtivity, null);
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		// The order of this list fixes page indexes: 0 is FragmentCar and 1 is FragmentComplete.
		fragmentList.add(new FragmentCar());
		fragmentList.add(new FragmentComplete());
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radio);
		mViewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragmentList));
		mRadioGroup.setOnCheckedChangeListener(this);
		// 页面与单选按钮的位置一一对应
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
			}
		});
		view.findViewById(R.id.release_imgbt).setOnClickListener(this);
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only btn2 maps to page 1; any other checked id, including -1 when the check is cleared,
		// goes to page 0.
		mViewPager.setCurrentItem(checkedId == R.id.btn2 ? 1 : 0);
	}

	@Override
	public void onClick(View v) {
		// Only the release button is registered with this listener, so any click opens
		// ReleaseActivity.
		startActivity(new Intent(getActivity(), ReleaseActivity.class));
	}
}
