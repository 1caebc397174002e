/*
 * When told the SMS store changed, reads the body of the newest inbox message and puts its first
 * run of four digits into the given EditText. The Handler passed to the constructor decides which
 * thread onChange runs on.
 */
package com.rennorix.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信数据库，把最新收到短信中的 4 位验证码填入输入框
 */
public class SmsContent extends ContentObserver {
	private Activity activity;
	private EditText verifyText;

	public SmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Sorting by date descending makes the first row the most recent message.
		Cursor cursor = activity.getContentResolver().query(
				Uri.parse("content://sms/inbox"), new String[] { "body" },
				null, null, "date desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			// The first four consecutive digits win: "code 5831" gives 5831 and "123456" gives
			// 1234; a body without four digits leaves the field unchanged.
			Matcher matcher = Pattern.compile("\\d{4}").matcher(
					cursor.getString(cursor.getColumnIndex("body")));
			if (matcher.find()) {
				verifyText.setText(matcher.group());
			}
		}
		cursor.close();
	}
}
