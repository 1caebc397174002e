/*
 * Manages common addresses with a two-tab switcher: a ViewPager holds a FragmentStart page and a
 * FragmentTo page, and a two-button RadioGroup stays in step with it. Checking a radio button
 * restyles both buttons, slides an indicator image under the chosen one, turns the pager and
 * records addressType as 10 or 20. Swiping the pager checks the matching radio button, which runs
 * the same handler. mCurrentCheckedRadioLeft keeps the indicator's last offset so that each slide
 * starts where the previous one ended. The add button opens AddCommonLine with the current
 * addressType.
 */
package com.rennorix.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.AddCommonLine;
import com.rennorix.adapter.MyFragmentAdapter;
import com.rennorix.util.SysApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:常用地址管理
 */
public class AddressFragment extends Fragment implements
		android.widget.RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	// New instance
	private Bundle bundle = new Bundle();
	private Intent inten = new Intent();
	private View view;
	private List<Fragment> mFragmentList;
	private MyFragmentAdapter adapter;
	private RadioGroup mRadioGroup;
	private RadioButton origin, destination;

	// ImageView
	private ImageView mImageView;
	/**
	 * Starts at 0, so the first slide begins from the image's layout position.
	 */
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
	private ViewPager mViewPager;
	private ImageButton back;
	private TextView orderingTxt;
	private Button releaseLin;
	private LinearLayout addressBtn;
	private View editBox;
	private PopupWindow editWindow;
	/**
	 * 10 stands for the origin tab and 20 for the destination tab; the default of 10 matches page
	 * 0, which the pager shows first.
	 */
	private int addressType = 10;
	public static final int CODE_A = 0;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_commonly_address, null);
		// Must run before initListener, which attaches listeners to the views found here.
		findviews();
		initListener();
		Log.i("addressType", addressType + "///////////////////////////////////");
		return view;
	}

	public void findviews() {
		// The page order must match the RadioGroup's child order, because onPageSelected maps a
		// page index straight to getChildAt(index).
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new FragmentStart());
		mFragmentList.add(new FragmentTo());
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		origin = (RadioButton) view.findViewById(R.id.btnOne);
		destination = (RadioButton) view.findViewById(R.id.btnTwo);
		mImageView = (ImageView) view.findViewById(R.id.img2);
		addressBtn = (LinearLayout) view.findViewById(R.id.add_address_btn);

		adapter = new MyFragmentAdapter(getChildFragmentManager(), mFragmentList);
		mViewPager.setAdapter(adapter);
		addressBtn.setOnClickListener(this);
	}

	private void initListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Checking the button fires onCheckedChanged, which calls setCurrentItem on the page
			// that is already showing.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.btnOne:
			origin.setBackgroundResource(R.drawable.address_left_one);
			origin.setTextColor(getResources().getColor(R.color.white));
			destination.setBackgroundResource(R.drawable.address_right_two);
			destination.setTextColor(getResources().getColor(R.color.title_color));
			// Slides from the previous offset to the rdo1 dimension.
			imageTranslateAnimation(getResources().getDimension(R.dimen.rdo1));
			mViewPager.setCurrentItem(0);
			addressType = 10;
			break;
		case R.id.btnTwo:
			destination.setBackgroundResource(R.drawable.address_right_one);
			destination.setTextColor(getResources().getColor(R.color.white));
			origin.setBackgroundResource(R.drawable.address_left_two);
			origin.setTextColor(getResources().getColor(R.color.title_color));
			imageTranslateAnimation(getResources().getDimension(R.dimen.rdo2));
			mViewPager.setCurrentItem(1);
			addressType = 20;
			break;
		default:
			break;
		}
		// Must follow imageTranslateAnimation, which reads the old value as its start; for
		// example, going from origin to destination slides from rdo1 to rdo2 and then stores rdo2.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}

	/**
	 * 点击Radio切换ViewPager时的动画
	 */
	public void imageTranslateAnimation(float toX) {
		AnimationSet animationSet = new AnimationSet(true);
		// The absolute deltas are relative to the image's layout position, which never changes.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				mCurrentCheckedRadioLeft, toX, 0, 0);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(false);
		// fillAfter keeps the image drawn at toX after the 100 ms slide ends, so it looks as if it
		// stays under the checked button.
		animationSet.setFillAfter(true);
		animationSet.setDuration(100);
		mImageView.startAnimation(animationSet);
	}

	/**
	 * 获取当前被选中的RadioButton距离左侧的距离
	 */
	private float getCurrentCheckedRadioLeft() {
		// Origin is tested first; with neither button checked the offset falls back to 0.
		if (origin.isChecked()) {
			return getResources().getDimension(R.dimen.rdo1);
		} else if (destination.isChecked()) {
			return getResources().getDimension(R.dimen.rdo2);
		}
		return 0;
	}

	// 分离时清空子FragmentManager
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to set the support Fragment's private mChildFragmentManager field on
			// this instance to null after detaching. If the field is absent or can't be accessed,
			// the exception is rethrown unchecked, so detaching fails.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_btn:
			// 新增
			bundle.putInt("addressType", addressType);
			inten.putExtras(bundle);
			inten.setClass(getActivity(), AddCommonLine.class);
			startActivity(inten);
			break;

		default:
			break;
		}
	}

	// /***********************提示框**********************************/
	private void PromptWindow() {
		AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_style);
		TextView information = (TextView) window.findViewById(R.id.information);
		information.setText("是否退出整个应用程序？");

		confirmBt = (Button) window.findViewById(R.id.save);
		cancelBt = (Button) window.findViewById(R.id.cancel);
		confirmBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				SysApplication.getInstance().exit();
			}
		});
		cancelBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
	}

	private Button cancelBt;
	private Button confirmBt;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
