/*
 * Wraps a String array for WheelView: item count, item by index and the longest item's length.
 */
package com.rennorix.date;

/**
 * 以字符串数组为数据的滚轮适配器
 */
public class ArrayWheelAdapter implements WheelAdapter {
	private final String[] items;

	public ArrayWheelAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes return null, which WheelView.onDraw uses to leave the rows above
		// the first and below the last item blank.
		if (index >= 0 && index < items.length) {
			return items[index];
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}
}
