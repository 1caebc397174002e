/*
 * Stand-in for ShareSDK's framework entry point (the real SDK is not served by any registry).
 * Only what SettingFragment calls; the sharing itself is done by OnekeyShare's stand-in.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** The real SDK registers the app with its service here; the stand-in needs nothing. */
	public static void initSDK(Context context) {
	}
}
