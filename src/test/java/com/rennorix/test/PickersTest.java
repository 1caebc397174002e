/*
 * Starts the car length and goods type pickers, taps rows through their list views, and reads the
 * result intent each screen leaves behind.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.CarLength;
import com.rennorix.activity.GoodTypes;

import org.junit.Test;

/** The car length and goods type pickers hand back what was tapped. */
public class PickersTest extends AppTestBase {

	@Test
	public void carLengthReturnsTheTappedLength() {
		CarLength screen = start(CarLength.class);
		ListView list = (ListView) screen.findViewById(R.id.carlistView);
		// Row 3 shows 6.8, and tapping position 3 hands back that same text under the extra
		// carlength and finishes the screen.
		assertEquals("6.8", rowText(list.getAdapter(), 3, R.id.car_length));
		list.performItemClick(null, 3, 3);
		assertTrue(screen.isFinishing());
		assertEquals("6.8", shadowOf(screen).getResultIntent().getStringExtra("carlength"));
	}

	@Test
	public void goodTypesReturnsAGroupOrASteelKind() {
		GoodTypes screen = start(GoodTypes.class);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expand_list);
		// With every group collapsed, flat position 3 is group 3, and that group's name comes back
		// under GoodType.
		list.performItemClick(null, 3, 3);
		assertEquals("电子产品", shadowOf(screen).getResultIntent().getStringExtra("GoodType"));

		screen = start(GoodTypes.class);
		list = (ExpandableListView) screen.findViewById(R.id.expand_list);
		list.performItemClick(null, 0, 0); // 钢材 opens its kinds instead
		assertFalse(screen.isFinishing());
		assertTrue(list.isGroupExpanded(0));
		// With group 0 now open, flat position 2 is its second kind, yet the result is still the
		// group name and the screen finishes.
		list.performItemClick(null, 2, 2);
		assertEquals("钢材", shadowOf(screen).getResultIntent().getStringExtra("GoodType"));
		assertTrue(screen.isFinishing());
	}
}
