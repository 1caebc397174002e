/*
 * Shared base for the Robolectric tests. A single BackendStandIn lives in a static field for the
 * whole JVM and is reset before every test, while the http.proxyPort system property decides where
 * the app's requests go. Helpers seed data by calling the same backend URLs the app uses through
 * Tools, and start activities through ActivityController. Each controller is kept per activity so
 * that close and backTo can drive its lifecycle later. waitFor pumps the main looper while the
 * app's background threads finish, and any proxy change a test makes is undone after it.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rennorix.service.Md5Encryption;
import com.rennorix.util.Tools;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/**
 * Runs each test against the backend stand-in, started once in-process and emptied before each
 * test; the app reaches it through the proxy setting of the test JVM (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Prefix for the information-service commands. Command names and parameters are appended to it
	 * directly, without URL encoding.
	 */
	protected static final String INFO = "http://service.example/shippersinformationservice.aspx?cmd=";
	/**
	 * Created by the first test that runs and never stopped, so every test class in the JVM shares
	 * it.
	 */
	protected static BackendStandIn backend;
	/**
	 * Maps each activity built by start to its controller. Cleared before each test, so close and
	 * backTo work only for activities the current test started.
	 */
	private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

	@Before
	public void resetBackend() throws IOException {
		screens.clear();
		if (backend == null) {
			// Integer.getInteger returns null when backend.port is unset.
			backend = BackendStandIn.start(Integer.getInteger("backend.port"));
		}
		backend.reset();
	}

	@After
	public void restoreProxy() {
		// Undoes backendDown and answering by pointing the proxy back at backend.port.
		// CommonlyAddressTest also calls it mid-test. A server made by answering still has to be
		// stopped by the test itself.
		System.setProperty("http.proxyPort", System.getProperty("backend.port"));
	}

	/** Points the app at a port where nothing listens: the backend cannot be reached. */
	protected static void backendDown() {
		System.setProperty("http.proxyPort", "1");
	}

	/** Points the app at a server of the test's own that answers every request with the body once the gate opens. */
	protected static HttpServer answering(String body, CountDownLatch gate) throws IOException {
		// Port 0 lets the OS pick a free port, which is read back below for the proxy setting.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// Every request blocks here until the test counts the latch down, and a latch of 0
				// answers at once. On interruption the flag is restored and the answer is still
				// sent.
				gate.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// For HttpExchange a length of -1 means no body, while 0 would mean chunked encoding,
			// so an empty body must map to -1.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/**
	 * Lets the app's request threads reach the stand-in and runs what they hand back to the main
	 * thread, moving the clock on 50 ms a round so that delayed steps come due.
	 */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 50 ms give 25 s of app time, and the sleeps give background threads at
		// least 5 s of real time before the AssertionError. The condition is checked only after
		// idling, so one round always runs.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting");
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The dialog on screen other than a progress dialog, or null. */
	protected static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so it has to be excluded by type. A dialog that is
		// no longer showing also counts as none.
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
	}

	/** Registers a user on the stand-in and saves the profile as Login does after signing in. */
	protected static int signedIn(String phone, String pass) throws Exception {
		// The MD5 hash is lower-cased and sent to both register and login. The plain password is
		// what goes into the preferences.
		String md5 = Md5Encryption.MD5(pass).toLowerCase();
		Tools.readParse("http://api.shipper.example/shippersusersservice.aspx?cmd=GetUserRegister&usersName="
				+ phone + "&passWord=" + md5);
		// The register response is ignored. The login answer must hold a User object, or
		// getJSONObject throws.
		JSONObject user = new JSONObject(Tools.readParse(
				"http://api.shipper.example/shippersusersservice.aspx?cmd=GetUsersLogin&usersname=" + phone
						+ "&password=" + md5)).getJSONObject("User");
		// Pass being present is what makes SplashActivity go to MainTabActivity, as LaunchTest
		// checks.
		RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
				.putInt("Id", user.getInt("Id")).putString("UserName", phone).putString("User", phone)
				.putString("Pass", pass).putString("RegisterMobile", phone).commit();
		return user.getInt("Id");
	}

	/** Releases an order on the stand-in for the user and lets a carrier move it to the status. */
	protected static int order(int userId, String from, String to, int status) throws Exception {
		// Places are written as province-city-district. Fewer than three parts throws
		// ArrayIndexOutOfBoundsException: "广东省-广州市-天河区" fills BeginProvince, BeginCity and
		// BeginDistrict in that order.
		String[] a = from.split("-"), b = to.split("-");
		Tools.reqMyPost(INFO + "InsertLogisticsResource&BeginProvince=" + a[0] + "&BeginCity=" + a[1]
				+ "&BeginDistrict=" + a[2] + "&EndProvince=" + b[0] + "&EndCity=" + b[1] + "&EndDistrict=" + b[2]
				+ "&CarLength=0&Weight=8&SendTime=2026-12-20 09:00:00&GoodType=钢材&TypeDesc=&CarModel=箱式&UserId=" + userId);
		List<Map<String, Object>> orders = backend.table("orders");
		// The new order is taken to be the last row of the backend's orders table, and its id is
		// read from that row.
		int id = (Integer) orders.get(orders.size() - 1).get("Id");
		// The status is then set by a second call, because the insert command takes none.
		Tools.readParse(INFO + "SetLogisticsResourceStatus&id=" + id + "&status=" + status);
		return id;
	}

	/** Saves a common address on the stand-in, as AddCommonLine does. */
	protected static void address(int userId, int type, String place) {
		String[] p = place.split("-");
		Tools.reqMyPost(INFO + "InsertLogisticsUserAddress&DepartureProvince=" + p[0] + "&DepartureCity=" + p[1]
				+ "&DepartureDistrict=" + p[2] + "&type=" + type + "&UserId=" + userId);
	}

	/** The texts a list row shows, by view id. */
	protected static String rowText(ListAdapter adapter, int position, int id) {
		// Inflates a fresh row with no parent, so it reads what the adapter would show rather than
		// a view already on screen.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the activity is on screen
		// when it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		screens.put(controller.get(), controller);
		return controller.get();
	}

	/** The user leaves the screen for good. */
	protected static void close(Activity activity) {
		// Throws NullPointerException for an activity that was not started through start in the
		// current test.
		screens.get(activity).pause().stop().destroy();
	}

	/** How many observers watch the phone's SMS store. */
	protected static int smsObservers() {
		// Counts the ContentResolver observers registered on the SMS content URI, so tests can
		// check that a screen removed its observer.
		return shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.getContentObservers(Uri.parse("content://sms/")).size();
	}

	/** The user comes back to a screen that another one covered. */
	protected static void backTo(Activity activity) {
		// Without stop, the activity gets onPause and onResume but not onRestart or onStart.
		screens.get(activity).pause().resume();
	}

	/** A finger drags the view up (negative) or down by dy pixels, in small moves. */
	protected static void drag(View view, float fromY, float dy) {
		// All events share one down time and carry invented event times. There are ten moves 10 ms
		// apart, then the up at 200 ms. For example fromY 10 and dy 490 move through y 59, 108 and
		// so on to 500.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, fromY + dy, 0));
	}

	protected static <T extends Activity> T start(Class<T> activity) {
		return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	/** Starts the activity that {@code from} asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity consumes the intent, so a second call on the same activity gets
		// the following intent, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Taps the field, as a user does before typing, and types the text. */
	protected static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		// Focus is also set on the shadow, so code calling getCurrentFocus sees this field.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	protected static void click(Activity activity, int id) {
		// performClick calls the listener directly with no touch events. It throws
		// NullPointerException if the id is not in the current layout.
		activity.findViewById(id).performClick();
	}
}
