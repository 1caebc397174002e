/*
 * Draws a vertical list of strings from a WheelAdapter, five rows centred on currentItem over a
 * highlight band. Dragging accumulates in dragged and turns whole item heights into changes of
 * currentItem through setCurrentItem, the one place that notifies changingListeners. Text size
 * sets the row height, and so the measured height.
 */
package com.rennorix.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮视图：显示适配器中当前项及其上下各两项，上下拖动切换当前项
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem = 0;
	private int textSize;
	private float lastY;
	/**
	 * Kept within one item height of zero after each move and reset when the touch ends.
	 */
	private float dragged; // 尚未换算成条目的拖动距离
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 16 density-independent pixels, e.g. 48 pixels at density 3.
		textSize = (int) (16 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter new list pulls the selection to its last item and notifies listeners; for an
		// empty list setCurrentItem returns early and currentItem is left as it was.
		if (currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setTextSize(int size) {
		textSize = size;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps to the adapter's range, so any index is accepted.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Listeners fire only on a real change, after currentItem already holds the new value.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// Each row is twice the text size, so five rows of 48-pixel text ask for 480 pixels.
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The five-row height is only a request; resolveSize lets an exact or smaller parent limit
		// win.
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float center = getHeight() / 2f;
		paint.setColor(0xFFE0E8F0);
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		if (adapter == null) {
			return;
		}
		paint.setTextSize(textSize);
		// Rows run from -2 to 2 around currentItem.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			String item = adapter.getItem(currentItem + i);
			if (item != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				// dragged shifts all rows with the finger between steps; textSize / 3 lowers the
				// baseline so the text sits near the row's middle.
				float y = center + i * itemHeight + dragged + textSize / 3f;
				canvas.drawText(item, getWidth() / 2f, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking the gesture away while the wheel is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastY;
			lastY = event.getY();
			// The cast truncates toward zero: with 64-pixel rows, dragging 150 pixels down gives 2
			// steps and leaves 22 pixels in dragged.
			int steps = (int) (dragged / getItemHeight());
			if (steps != 0) {
				dragged -= steps * getItemHeight();
				// 向下拖动显示前面的条目
				setCurrentItem(currentItem - steps);
			}
			invalidate();
			break;
		default:
			// Up, cancel and any other action drop the partial drag, snapping the rows back to
			// place.
			dragged = 0;
			invalidate();
			break;
		}
		return true;
	}
}
