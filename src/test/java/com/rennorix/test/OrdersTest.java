/*
 * Checks the orders tab of MainTabActivity. Page 0 of its pager lists open orders and page 1
 * completed ones, five at first, with a footer that loads more. Orders are seeded through order
 * with a status each, and rows are read back through the adapters of the ListFragments found by
 * their pager tag. The helpers load until a page is exhausted, then pull to refresh and load once
 * more. A final step lets list answers arrive after their screen was destroyed, and the test
 * passes if nothing throws. A second test opens DetailActivity from a row.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.DetailActivity;
import com.rennorix.activity.NewMyActivity;
import com.rennorix.tabmanager.MainTabActivity;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The orders tab (open and completed lists, refresh, load more) and an order's detail. */
public class OrdersTest extends AppTestBase {

	/**
	 * Finds the tab fragment by its tag, then the page by the tag FragmentPagerAdapter gives it
	 * from the pager id and position.
	 */
	static ListFragment page(MainTabActivity main, int position) {
		Fragment orders = main.getSupportFragmentManager().findFragmentByTag("我的订单");
		return (ListFragment) orders.getChildFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + position);
	}

	/**
	 * The page must already exist; a missing page makes this throw NullPointerException.
	 */
	static ListAdapter rows(MainTabActivity main, int position) {
		return page(main, position).getListAdapter();
	}

	/** Taps the page's footer, 查看更多. */
	static void loadMore(MainTabActivity main, int position) {
		ListView list = page(main, position).getListView();
		// The footer is taken as the last item of the list view's adapter.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Each 查看更多 lists one more order until all n are listed; one more tap says so. */
	static void loadMoreToTheEnd(MainTabActivity main, int position, int n) throws Exception {
		// Expects exactly one more row per tap. For example with n 7 and 5 shown, two taps reach 6
		// and then 7, and the extra tap must only show the toast.
		while (rows(main, position).getCount() < n) {
			int expected = rows(main, position).getCount() + 1;
			loadMore(main, position);
			waitFor(() -> rows(main, position).getCount() == expected);
		}
		// Clearing the toasts makes sure the awaited one comes from this last tap.
		ShadowToast.reset();
		loadMore(main, position);
		waitForToast("已加载完毕");
		assertEquals(n, rows(main, position).getCount());
	}

	/** A pull to refresh lists the first 5 again, and 查看更多 then lists one more. */
	static void refreshThenLoadMore(MainTabActivity main, int position, String newest) throws Exception {
		// Starts 10 px from the top and drags 490 px down over ten moves.
		drag(page(main, position).getListView(), 10, 490); // pull down at the top
		// The refresh must both go back to five rows and put the newest order first.
		waitFor(() -> rows(main, position).getCount() == 5 && newest.equals(rowText(rows(main, position), 0, R.id.address_ed)));
		loadMore(main, position);
		waitFor(() -> rows(main, position).getCount() == 6);
	}

	@Test
	public void openAndCompletedOrdersListRefreshAndLoadMore() throws Exception {
		int user = signedIn("13800138000", "secret1");
		order(user, "北京市-北京市-东城区", "上海市-上海市-黄浦区", 0);
		order(user, "北京市-北京市-西城区", "上海市-上海市-徐汇区", 40);
		order(user, "北京市-北京市-朝阳区", "上海市-上海市-浦东新区", 50);
		for (int i = 0; i < 4; i++) {
			order(user, "广东省-广州市-天河区", "广东省-深圳市-南山区", 10);
		}
		for (int i = 0; i < 6; i++) {
			order(user, "江苏省-南京市-玄武区", "浙江省-杭州市-西湖区", 70);
		}
		order(user, "江苏省-苏州市-姑苏区", "浙江省-杭州市-西湖区", 70);
		MainTabActivity main = start(MainTabActivity.class);
		// Seven orders are open (statuses 0, 40, 50 and four of 10) and seven completed (status
		// 70), so each page starts at five of seven.
		waitFor(() -> rows(main, 0) != null && rows(main, 0).getCount() == 5 && rows(main, 1).getCount() == 5);

		ListAdapter open = rows(main, 0);
		// Rows are newest first. Row 0 is the last status-10 order, and row 4 is the status-50
		// order from 朝阳区.
		assertEquals("报价中", rowText(open, 0, R.id.order_status_txt));
		assertEquals("派车中", rowText(open, 4, R.id.order_status_txt));
		assertEquals("北京市-北京市-朝阳区", rowText(open, 4, R.id.address_ed));
		// The seeded send time comes back in another format, down to the hour.
		assertEquals("2026年12月20日 09时", rowText(open, 4, R.id.time_ed));
		assertEquals("江苏省-苏州市-姑苏区", rowText(rows(main, 1), 0, R.id.address_ed));
		assertEquals("浙江省-杭州市-西湖区", rowText(rows(main, 1), 0, R.id.address_ed1));

		loadMoreToTheEnd(main, 0, 7);
		// Once everything is loaded, the last row is the oldest open order.
		assertEquals("北京市-北京市-东城区", rowText(rows(main, 0), 6, R.id.address_ed));
		order(user, "山东省-青岛市-市南区", "山东省-济南市-历下区", 0);
		// The order added above shows only after the refresh.
		refreshThenLoadMore(main, 0, "山东省-青岛市-市南区");

		RadioButton completed = (RadioButton) main.findViewById(R.id.btn2);
		// Clicking the radio button moves the pager. Setting the pager back below checks the
		// reverse link to btn1.
		completed.performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		loadMoreToTheEnd(main, 1, 7);
		assertEquals("江苏省-南京市-玄武区", rowText(rows(main, 1), 6, R.id.address_ed));
		order(user, "山东省-青岛市-李沧区", "山东省-济南市-历下区", 70);
		refreshThenLoadMore(main, 1, "山东省-青岛市-李沧区");
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
		assertTrue(((RadioButton) main.findViewById(R.id.btn1)).isChecked());

		CountDownLatch left = new CountDownLatch(1); // the user leaves before the lists' answers come back
		// The empty body with a closed gate holds every list request until after the screen is
		// destroyed.
		HttpServer late = answering("", left);
		close(start(NewMyActivity.class));
		left.countDown();
		// Real time lets the request threads get their answers. idle then runs whatever they
		// posted to the main thread for the destroyed screen.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		late.stop(0);
	}

	@Test
	public void tappingAnOrderShowsItsDetail() throws Exception {
		int user = signedIn("13800138000", "secret1");
		int id = order(user, "广东省-广州市-天河区", "广东省-深圳市-南山区", 40);
		MainTabActivity main = start(MainTabActivity.class);
		waitFor(() -> rows(main, 0) != null && rows(main, 0).getCount() == 1);
		rows(main, 0).getView(0, null, null).findViewById(R.id.orderRel).performClick();
		DetailActivity detail = next(main);
		// carType is read from the intent the row started, not from the screen.
		assertEquals(10, detail.getIntent().getIntExtra("carType", 0));
		TextView goods = (TextView) detail.findViewById(R.id.goodtype);
		// The detail fields fill in after a request, so the goods text is awaited before the rest
		// are read.
		waitFor(() -> goods.getText().length() > 0);
		assertEquals("钢材", goods.getText().toString());
		// The order number shown is the backend id that order returned.
		assertEquals(String.valueOf(id), ((TextView) detail.findViewById(R.id.order_no)).getText().toString());
		assertEquals("派车中", ((TextView) detail.findViewById(R.id.order_status_txt)).getText().toString());
		assertEquals("广东省-广州市-天河区", ((TextView) detail.findViewById(R.id.address_ed)).getText().toString());
		assertEquals("广东省-深圳市-南山区", ((TextView) detail.findViewById(R.id.address_d_ed)).getText().toString());
		// The weight 8 sent by order comes back with a unit suffix.
		assertEquals("8吨", ((TextView) detail.findViewById(R.id.tonnage_ed)).getText().toString());
		assertEquals("箱式", ((TextView) detail.findViewById(R.id.models_ed)).getText().toString());
		assertEquals("2026年12月20日 09时", ((TextView) detail.findViewById(R.id.send_time)).getText().toString());
	}
}
