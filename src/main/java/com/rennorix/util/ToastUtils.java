/*
 * Wraps Toast.makeText with the message before the context.
 */
package com.rennorix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Both helpers show the toast at once: L uses the long duration, S the short.
 */
public class ToastUtils {
		public static void ToastShowL(String msg, Context context) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}

		public static void ToastShowS(String msg, Context context) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
}
