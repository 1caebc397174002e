/*
 * Fakes the phone's SMS inbox. receive inserts a body, insert keeps it and notifies observers of
 * the uri, and query returns every body newest first in a single body column.
 */
package com.rennorix.test;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The phone's SMS inbox (authority "sms"), as far as SmsContent reads it: the newest body. */
public class SmsInbox extends ContentProvider {
	/**
	 * Bodies are kept in arrival order, oldest first.
	 */
	private final List<String> bodies = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		bodies.add(values.getAsString("body"));
		// The change notice is what wakes any observer registered on the inbox uri.
		getContext().getContentResolver().notifyChange(uri, null);
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
		// Walks backwards so that row 0 is the newest text. The projection, selection and sort
		// order are ignored.
		for (int i = bodies.size() - 1; i >= 0; i--) {
			cursor.addRow(new Object[] { bodies.get(i) });
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** A text arrives in the inbox. */
	static void receive(String body) {
		ContentValues values = new ContentValues();
		values.put("body", body);
		// Goes through the application's resolver, so the provider registered for authority sms
		// receives the text.
		org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Uri.parse("content://sms/inbox"), values);
	}
}
