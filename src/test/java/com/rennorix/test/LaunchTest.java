/*
 * Covers where SplashActivity leads and the update it offers. launchAndWait pumps the looper until
 * the splash either starts an activity or shows a dialog other than a progress dialog, so one wait
 * covers both outcomes. The saved Pass decides between Login and MainTabActivity, and a version
 * set on the backend brings up the update dialog. The failure cases use backendDown, a local
 * server answering an empty list, and a missing active network.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.rennorix.activity.Login;
import com.rennorix.activity.SplashActivity;
import com.rennorix.tabmanager.MainTabActivity;
import com.rennorix.util.Tools;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The splash: where the start leads, and the update offered there. */
public class LaunchTest extends AppTestBase {

	private SplashActivity launchAndWait() throws InterruptedException {
		SplashActivity splash = start(SplashActivity.class);
		// A timeout here means the splash neither moved on nor asked anything.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || shownDialog() != null);
		return splash;
	}


	@Test
	public void startLeadsToLoginWithoutSavedPasswordAndToTabsWithOne() throws Exception {
		SplashActivity splash = launchAndWait();
		assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Only Pass is saved, with no sign-in, and that alone leads to MainTabActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
				.putString("Pass", "secret1").commit();
		splash = launchAndWait();
		assertEquals(MainTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionIsOfferedAndItsApkHandedToTheInstaller() throws Exception {
		// Setting a version on the backend first is what makes the splash offer an update. While
		// the dialog is up, no next screen may have been started.
		Tools.readParse(INFO + "SetAppVersion&status=2&version=2.0");
		SplashActivity splash = launchAndWait();
		AlertDialog dialog = shownDialog();
		assertEquals("旧版本为1.0新版本为2.0", shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(splash).peekNextStartedActivity());

		// Accepting fetches the APK, and the install intent appears only after the file is
		// written, hence the wait.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The data URI must point to a local file that has content, not just a name.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void unreachableBackendAndMissingNetworkAreReported() throws Exception {
		backendDown();
		SplashActivity splash = launchAndWait();
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Three more seconds of clock must queue no second start after the failure path.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).peekNextStartedActivity()); // one screen, not two

		HttpServer empty = answering("[]", new CountDownLatch(0)); // no version to offer
		assertEquals(Login.class.getName(), shadowOf(launchAndWait()).getNextStartedActivity().getComponent().getClassName());
		empty.stop(0);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the toast is shown synchronously during start. The screen
		// finishes only after a delay, which the 2 s idle lets pass.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity offline = start(SplashActivity.class);
		assertEquals("网络连接出错，请检查网络状态！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(offline.isFinishing());
	}
}
