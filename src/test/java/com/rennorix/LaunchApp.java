/*
 * Starts BackendStandIn on the port given by the backend.port system property. It asks the package
 * manager for the launch intent and builds that activity with Robolectric, then steps the main
 * looper until the activity asks for another one. It builds that next activity from the recorded
 * intent and prints its visible text views depth-first, so the output shows the screen the splash
 * actually chose.
 */
package com.rennorix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

/**
 * The start command (see README): runs the backend stand-in, launches the manifest's launcher
 * activity as Android's launcher does, waits out the splash and prints the screen it lands on.
 * Not part of the default test run (its name matches none of surefire's patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		BackendStandIn backend = BackendStandIn.start(Integer.getInteger("backend.port"));
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<Activity> splash = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(splash, launcher).setup().get();
		// Runs at most 300 rounds. Each round sleeps 10 ms of real time so request threads can
		// run, and moves the looper clock on 100 ms, which gives the splash about 30 s of app
		// time. If nothing was started, next stays null and reading its component below throws.
		for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("Started " + splash.getSimpleName() + ", landed on:");
		@SuppressWarnings("unchecked")
		Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
		Activity landed = Robolectric.buildActivity(screen, next).setup().get();
		System.out.println("  " + screen.getSimpleName());
		print(landed.getWindow().getDecorView(), "    ");
		backend.stop();
	}

	/**
	 * Skips views that are not visible, together with everything beneath them. Groups are walked
	 * with the same indent, so the output is a flat list, and views that are neither TextView nor
	 * ViewGroup print nothing.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A TextView with empty text also gets its hint after the brackets, so an empty field
			// with hint H prints "[] H".
			System.out.println(indent + "[" + text.getText() + "]" + (text.getText().length() == 0 ? " " + text.getHint() : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
