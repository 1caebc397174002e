/*
 * Walks the release screen through its pickers, the delivery time wheels and submit, then checks
 * the stored order and the orders tab. The release screen opens each picker for a result. The
 * tests start each picker from the recorded intent and hand its result back by hand, in place of
 * the real return. The second test submits after each field is filled and expects the refusal for
 * the next empty one.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.AddCommonLinePlus;
import com.rennorix.activity.ReleaseActivity;
import com.rennorix.activity.StartLine;
import com.rennorix.date.WheelView;
import com.rennorix.tabmanager.MainTabActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Releasing a shipment, and the checks before it is sent. */
public class ReleaseTest extends AppTestBase {

	/** Taps a field of the release screen, picks the row of the picker it opens, and returns there. */
	static void pick(ReleaseActivity release, int field, int listId, int row) throws Exception {
		click(release, field);
		// The intent the release screen asked a result for names the picker class, and the picker
		// is started with that same intent so it sees any extras.
		IntentForResult asked = shadowOf(release).getNextStartedActivityForResult();
		@SuppressWarnings("unchecked")
		Activity picker = start((Class<Activity>) Class.forName(asked.intent.getComponent().getClassName()), asked.intent);
		ListView list = (ListView) picker.findViewById(listId);
		// The picker's rows may load late, so the click waits until the wanted row exists.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Delivers the picker's result code and intent to the release screen as if the picker had
		// returned.
		shadowOf(release).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void releasedShipmentReachesTheBackendAndMyOrders() throws Exception {
		int user = signedIn("13800138000", "secret1");
		// Only a Type 20 address exists, so the start-address list comes up empty while the
		// destination list has one row.
		address(user, 20, "上海市-上海市-浦东新区");
		MainTabActivity main = start(MainTabActivity.class);
		click(main, R.id.release_imgbt);
		ReleaseActivity release = next(main);

		click(release, R.id.beginProvince); // no start address yet: add one with the city picker
		IntentForResult asked = shadowOf(release).getNextStartedActivityForResult();
		StartLine startLine = start(StartLine.class, asked.intent);
		waitForToast("目前还没有地址，点击右上角按钮添加！");
		click(startLine, R.id.add_mag);
		AddCommonLinePlus add = next(startLine);
		assertEquals("添加发货地", text(add, R.id.address_title));
		// Dragging 70 pixels up moves the wheel two items, just as the day wheel below moves one
		// item for 35.
		drag(add.findViewById(R.id.province1), 100, -70); // two places on: 广东省
		click(add, R.id.save_btn);
		waitFor(add::isFinishing);
		// This is row 1 because the Type 20 address set up above is row 0 of the same table.
		assertEquals("广东省", backend.table("addresses").get(1).get("DepartureProvince"));
		backTo(startLine);
		ListView starts = (ListView) startLine.findViewById(R.id.statr_xlistView);
		waitFor(() -> starts.getAdapter() != null && starts.getAdapter().getCount() == 1);
		starts.performItemClick(null, 0, 0);
		// The start-line screen was started by hand, so its result is handed back the same way
		// pick does it.
		shadowOf(release).receiveResult(asked.intent, shadowOf(startLine).getResultCode(), shadowOf(startLine).getResultIntent());
		assertEquals("广东省-广州市-天河区", text(release, R.id.beginProvince));

		pick(release, R.id.endProvince, R.id.to_xlistView, 0);
		// Row 2 of the car types and row 0 of the goods types are the CarModel and GoodType values
		// asserted below.
		pick(release, R.id.car_typ, R.id.cartype_listView, 2);
		pick(release, R.id.type_goods, R.id.goos_type_listView, 0);
		type(release, R.id.tonnage, "12.5");
		click(release, R.id.delivery_time);
		AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择到货时间", ((TextView) times.findViewById(R.id.dialog_title)).getText().toString());
		drag(times.findViewById(R.id.day), 100, -35); // one day on
		times.findViewById(R.id.btn_confirm).performClick();
		String shown = text(release, R.id.delivery_time);

		click(release, R.id.release_submit);
		waitForToast("发布成功");
		Map<String, Object> order = backend.table("orders").get(0);
		assertEquals("上海市", order.get("EndProvince"));
		assertEquals("箱式", order.get("CarModel"));
		assertEquals("钢材", order.get("GoodType"));
		assertEquals("12.5", order.get("Weight"));
		String sendTime = (String) order.get("SendTime");
		// SendTime has the form /Date(ms+0800)/. Cutting six characters from the front and seven
		// from the back leaves the milliseconds, which must format to the text the field shows.
		assertEquals(shown, new SimpleDateFormat("yyyy年MM月dd日 HH时").format(
				new Date(Long.parseLong(sendTime.substring(6, sendTime.length() - 7)))));

		backTo(main);
		// Tab 0 of the main screen lists the orders, and the test waits there for the new order to
		// show.
		waitFor(() -> OrdersTest.rows(main, 0).getCount() == 1);
		assertEquals("广东省-广州市-天河区", rowText(OrdersTest.rows(main, 0), 0, R.id.address_ed));
	}

	@Test
	public void emptyFieldsAreRefusedInOrder() throws Exception {
		int user = signedIn("13800138000", "secret1");
		address(user, 10, "广东省-广州市-天河区");
		address(user, 20, "上海市-上海市-浦东新区");
		ReleaseActivity release = start(ReleaseActivity.class);
		release.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)); // nothing has focus yet
		// Every submit reports only the first empty field, in this order: start, destination,
		// weight, car type, delivery time, goods type.
		click(release, R.id.release_submit);
		assertEquals("发货地不能为空", ShadowToast.getTextOfLatestToast());
		pick(release, R.id.beginProvince, R.id.statr_xlistView, 0);
		click(release, R.id.release_submit);
		assertEquals("目的地不能为空", ShadowToast.getTextOfLatestToast());
		pick(release, R.id.endProvince, R.id.to_xlistView, 0);
		click(release, R.id.release_submit);
		assertEquals("重量不能为空", ShadowToast.getTextOfLatestToast());
		type(release, R.id.tonnage, "3");
		click(release, R.id.release_submit);
		assertEquals("车型不能为空", ShadowToast.getTextOfLatestToast());
		pick(release, R.id.car_typ, R.id.cartype_listView, 0);
		click(release, R.id.release_submit);
		assertEquals("到货时间不能为空", ShadowToast.getTextOfLatestToast());
		click(release, R.id.delivery_time);
		AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
		WheelView month = (WheelView) times.findViewById(R.id.month);
		// Month item 1 must give the day wheel as many days as February of the first year offered,
		// and item 0 gives 31.
		month.setCurrentItem(1); // the days follow the month
		int year = Integer.parseInt(((WheelView) times.findViewById(R.id.year)).getAdapter().getItem(0));
		assertEquals(new GregorianCalendar(year, 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH),
				((WheelView) times.findViewById(R.id.day)).getAdapter().getItemsCount());
		month.setCurrentItem(0);
		assertEquals(31, ((WheelView) times.findViewById(R.id.day)).getAdapter().getItemsCount());
		// Confirming without moving the wheels still fills the time, since the next refusal is for
		// the goods type.
		times.findViewById(R.id.btn_confirm).performClick();
		click(release, R.id.release_submit);
		assertEquals("货物类型不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.table("orders").size());

		// The back button finishes the screen without submitting.
		ReleaseActivity left = start(ReleaseActivity.class);
		click(left, R.id.release_back);
		assertTrue(left.isFinishing());
	}
}
