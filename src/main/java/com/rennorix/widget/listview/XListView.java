/*
 * A ListView with a pull-down header and a tap-to-load footer. Touch moves on the first row resize
 * the header, damped by OFFSET_RADIO; releasing past mRefreshHeight calls onRefresh and holds the
 * header open until stopRefresh. Tapping the footer calls onLoadMore when enabled, until
 * stopLoadMore. The mPullRefreshing and mPullLoading flags stop repeated callbacks while a load is
 * running.
 */
package com.rennorix.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;

/**
 * 下拉刷新、点击底部加载更多的 ListView
 */
public class XListView extends ListView {
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼
	/**
	 * -1 means no touch position is known yet.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight; // 头部当前显示的高度
	private int mRefreshHeight; // 超过此高度松手即刷新
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// 60 density-independent pixels, e.g. 180 pixels at density 3.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		setHeaderHeight(0);
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterView.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.findViewById(R.id.xlistview_footer_content).setVisibility(
				enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新：" + time);
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0, so pushing up closes the header but never less than shut.
		mHeaderHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeaderContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Ignored while disabled or while a load is already running.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// 按下落在某一行上时，列表从第一次移动起才收到事件
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header moves only while the list is at its top and either already open or being
			// pulled down.
			if (getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				// Damping: a 90-pixel drag opens the header by 50 pixels.
				setHeaderHeight((int) (mHeaderHeight + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(mHeaderHeight > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
			}
			break;
		default:
			// Up, cancel and any other action end the gesture and clear the saved position.
			mLastY = -1;
			// Starts at most one refresh: the list must be at its top, pulled past mRefreshHeight,
			// and not already refreshing.
			if (getFirstVisiblePosition() == 0 && mHeaderHeight > mRefreshHeight
					&& !mPullRefreshing) {
				mPullRefreshing = true;
				mHeaderHint.setText("正在加载...");
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			// A running refresh keeps the header at mRefreshHeight; otherwise it closes.
			setHeaderHeight(mPullRefreshing ? mRefreshHeight : 0);
			break;
		}
		// The list still gets every event, so normal scrolling and row clicks go on alongside the
		// header handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
