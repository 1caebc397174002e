/*
 * Drives the addresses tab of MainTabActivity against two addresses saved on the backend, one of
 * type 10 and one of type 20, which show on pages 0 and 1 of the tab's view pager. It adds a
 * destination through AddCommonLine and checks that saving the same one again is refused. It then
 * deletes the type-10 address, checking that it leaves both the backend table and the list.
 * Finally it shows that a delete which cannot connect keeps its row.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.AddCommonLine;
import com.rennorix.tabmanager.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The common addresses tab. */
public class AddressTest extends AppTestBase {

	/**
	 * Finds the tab fragment by its tag, then the page by the tag FragmentPagerAdapter gives each
	 * page, built from the pager id and position. Returns null until that page has been created,
	 * and the waits below rely on that null.
	 */
	static ListAdapter page(MainTabActivity main, int position) {
		Fragment addresses = main.getSupportFragmentManager().findFragmentByTag("常用地址");
		ListFragment page = (ListFragment) addresses.getChildFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.view_pager + ":" + position);
		return page == null ? null : page.getListView().getAdapter();
	}

	@Test
	public void pagesListAddAndDelete() throws Exception {
		int user = signedIn("13800138000", "secret1");
		address(user, 10, "广东省-广州市-天河区");
		address(user, 20, "上海市-上海市-浦东新区");
		MainTabActivity main = start(MainTabActivity.class);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Child 1 of the tab widget is the addresses tab. Both pages load their rows in the
		// background, so the wait checks that each page exists and has one row.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		waitFor(() -> page(main, 0) != null && page(main, 0).getCount() == 1 && page(main, 1) != null
				&& page(main, 1).getCount() == 1);
		assertEquals("广东省-广州市-天河区", rowText(page(main, 0), 0, R.id.text_province));
		assertEquals("上海市-上海市-浦东新区", rowText(page(main, 1), 0, R.id.text_province));

		click(main, R.id.btnTwo);
		// Pressing btnTwo must move the pager to page 1.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
		click(main, R.id.add_address_btn);
		AddCommonLine add = next(main);
		assertEquals("添加目的地", ((TextView) add.findViewById(R.id.address_title)).getText().toString());
		click(add, R.id.save_btn);
		waitFor(add::isFinishing);
		// Index 2 is the row added after the two seeded ones. Nothing was typed, so the type and
		// province saved are the ones the screen filled in itself.
		assertEquals(20, backend.table("addresses").get(2).get("Type"));
		assertEquals("北京市", backend.table("addresses").get(2).get("DepartureProvince"));

		add = start(AddCommonLine.class, add.getIntent()); // the same place again
		click(add, R.id.save_btn);
		// The refusal appears as a toast, and no new row is expected from it.
		waitForToast("该地址已存在");

		// A fresh row view is inflated only to reach its delete button, which acts on the same
		// adapter.
		page(main, 0).getView(0, null, null).findViewById(R.id.delete_address).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除这条地址？", ((TextView) confirm.findViewById(R.id.information)).getText().toString());
		confirm.findViewById(R.id.save).performClick();
		waitForToast("删除成功");
		assertTrue(backend.table("addresses").stream().noneMatch(a -> a.get("Type").equals(10)));
		// The toast and the backend change come before the list reloads, so the empty list is
		// awaited separately.
		waitFor(() -> page(main, 0).getCount() == 0);

		backendDown(); // a delete that cannot reach the server leaves the address listed
		page(main, 1).getView(0, null, null).findViewById(R.id.delete_address).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.save).performClick();
		waitForToast("服务器连接出错，请您稍后重试！");
		assertEquals(1, page(main, 1).getCount());
	}
}
