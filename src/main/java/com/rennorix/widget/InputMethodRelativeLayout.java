/*
 * Reports each height change after the first layout to a listener, flagging a shrink, such as the
 * soft keyboard opening, as true and a growth as false.
 */
package com.rennorix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：软键盘弹出（高度变小）或收起（高度恢复）时通知监听者
 */
public class InputMethodRelativeLayout extends RelativeLayout {
	private OnSizeChangedListenner onSizeChangedListenner;

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
		onSizeChangedListenner = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, which is skipped; a change from 1800 to 1000 reports
		// true, with the new width and height.
		if (onSizeChangedListenner != null && oldh != 0) {
			onSizeChangedListenner.onSizeChange(h < oldh, w, h);
		}
	}

	public interface OnSizeChangedListenner {
		/**
		 * @param flag 为 true 时软键盘弹出
		 */
		void onSizeChange(boolean flag, int w, int h);
	}
}
