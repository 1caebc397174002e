/*
 * Drives four wheels inside a given view for choosing year, month, day and hour.
 * initDateTimePicker must be called first; it binds the wheels, sets the initial values and keeps
 * the day wheel's length in step with the chosen year and month. getTime and getMyTime then build
 * the submitted and displayed strings from the wheel positions.
 */
package com.rennorix.date;

import android.view.View;

import com.miririx.shipperlogistics.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 到货时间选择：年、月、日、时四个滚轮，天数随年月变化
 */
public class WheelMain {
	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	/**
	 * Must be set before initDateTimePicker; left at 0 the wheels keep their own text size.
	 */
	public int screenheight;
	/**
	 * Year wheel position 0 stands for this year, so the chosen year is startYear plus the current
	 * item.
	 */
	private int startYear;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * @param month 从 0 开始的月份，与 Calendar 相同
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		startYear = year;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);

		// Offers eleven years, from the given year through ten years later; the year wheel starts
		// at position 0.
		wv_year.setAdapter(new ArrayWheelAdapter(numbers(year, year + 10)));
		wv_month.setAdapter(new ArrayWheelAdapter(numbers(1, 12)));
		wv_month.setCurrentItem(month);
		// The day wheel is sized for the starting month before day - 1 is selected, so the index
		// is not clamped to a shorter list.
		wv_day.setAdapter(new ArrayWheelAdapter(numbers(1, daysOf(year, month))));
		wv_day.setCurrentItem(day - 1);
		wv_hours.setAdapter(new ArrayWheelAdapter(numbers(0, 23)));
		wv_hours.setCurrentItem(hour);

		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Adding a 0-based month to a year gives the month length, e.g. year 2023 with
				// month item 1 gives 28; a selected day of 31 is then clamped by setAdapter to
				// index 27.
				int days = daysOf(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem());
				wv_day.setAdapter(new ArrayWheelAdapter(numbers(1, days)));
			}
		};
		// The listeners are added after the initial values are set, so setup does not trigger a
		// recount.
		wv_year.addChangingListener(monthListener);
		wv_month.addChangingListener(monthListener);

		// Integer division: a 1920-pixel height gives 1920 / 100 * 3 = 57.
		int textSize = screenheight / 100 * 3;
		if (textSize > 0) {
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
			wv_hours.setTextSize(textSize);
		}
	}

	/** 提交给服务器的时间 yyyy-MM-dd HH */
	public String getTime() {
		// Turns positions back into values, e.g. month item 0 and day item 4 give "-01-05".
		return String.format("%d-%02d-%02d %02d", startYear + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem());
	}

	/** 界面上显示的时间 */
	public String getMyTime() {
		return String.format("%d年%02d月%02d日 %02d时", startYear + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem());
	}

	private static int daysOf(int year, int month) {
		return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private static String[] numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(from + i);
		}
		return items;
	}
}
