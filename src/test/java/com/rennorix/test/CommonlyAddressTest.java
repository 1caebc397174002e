/*
 * Drives CommonlyAddress opened with addType 20 against one address of each type. It first checks
 * that only the type-20 row is listed and survives a delete that cannot connect. A destination is
 * added through AddCommonLine, and a second instance lists both type-20 rows. That instance
 * switches to origins, deletes the type-10 row through its popup, and passes type 10 to
 * AddCommonLine. Finally, confirming the back prompt finishes another open screen and kills the
 * process.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.AddCommonLine;
import com.rennorix.activity.CommonlyAddress;
import com.rennorix.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The common addresses screen, its switch, delete, add, and the exit prompt. */
public class CommonlyAddressTest extends AppTestBase {

	/**
	 * This screen confirms through PopupWindows rather than dialogs, so the latest popup recorded
	 * by the application is read.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void listsSwitchDeleteAddAndExit() throws Exception {
		int user = signedIn("13800138000", "secret1");
		address(user, 10, "广东省-广州市-天河区");
		address(user, 20, "上海市-上海市-浦东新区");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonlyAddress.class).putExtra("addType", 20);
		CommonlyAddress destinations = start(CommonlyAddress.class, intent);
		ListView shown = (ListView) destinations.findViewById(R.id.commonly_list);
		// One row, because the intent asked for type 20.
		waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);
		assertEquals("上海市-上海市-浦东新区", rowText(shown.getAdapter(), 0, R.id.text_province));
		backendDown(); // a delete that cannot reach the server leaves the address listed
		shown.getAdapter().getView(0, null, shown).findViewById(R.id.delete_address).performClick();
		popup().getContentView().findViewById(R.id.save).performClick();
		waitForToast("服务器连接出错，请您稍后重试！");
		assertEquals(1, shown.getAdapter().getCount());
		// Calls the @After method directly to point the proxy back at the backend in the middle of
		// the test.
		restoreProxy();
		click(destinations, R.id.add_address_lin);
		AddCommonLine destination = next(destinations);
		assertEquals("添加目的地", ((TextView) destination.findViewById(R.id.address_title)).getText().toString());
		click(destination, R.id.save_btn);
		waitFor(destination::isFinishing);
		// Index 2 is the row added after the two seeded ones. Type 20 shows that the screen passed
		// its own type on to AddCommonLine.
		assertEquals(20, backend.table("addresses").get(2).get("Type"));

		CommonlyAddress screen = start(CommonlyAddress.class, intent);
		ListView list = (ListView) screen.findViewById(R.id.commonly_list);
		// Two rows: the seeded type-20 address and the one just added.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		click(screen, R.id.origin_lin);
		waitFor(() -> "广东省-广州市-天河区".equals(rowText(list.getAdapter(), 0, R.id.text_province)));
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete_address).performClick();
		assertEquals("是否删除此条目？", ((TextView) popup().getContentView().findViewById(R.id.information)).getText().toString());
		popup().getContentView().findViewById(R.id.save).performClick();
		// The backend row goes first and the list reloads afterwards, so the two are awaited in
		// that order.
		waitFor(() -> backend.table("addresses").size() == 2);
		waitFor(() -> list.getAdapter().getCount() == 0);

		click(screen, R.id.add_address_lin);
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddCommonLine.class.getName(), add.getComponent().getClassName());
		// After the switch to origins, the add screen receives type 10 under addressType.
		assertEquals(10, add.getIntExtra("addressType", 0));

		// A second open screen shows that exiting finishes more than the screen that asked.
		FeedbackActivity other = start(FeedbackActivity.class);
		click(screen, R.id.back);
		assertEquals("是否退出整个应用程序？", ((TextView) popup().getContentView().findViewById(R.id.information)).getText().toString());
		popup().getContentView().findViewById(R.id.save).performClick();
		assertTrue(other.isFinishing());
		// ShadowProcess records killProcess instead of ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
