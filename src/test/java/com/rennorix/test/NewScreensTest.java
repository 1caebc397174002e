/*
 * Signs in, starts each New* activity, and checks which fragment fills the fragmentmain container.
 * The back test runs six screens through the same sequence: a first back press is consumed and
 * only shows a toast, and a second press finishes the screen. The clock is never moved between the
 * presses, so both fall within the three-second window.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.CommonlyAddress;
import com.rennorix.activity.Login;
import com.rennorix.activity.NewCommonAddressActivity;
import com.rennorix.activity.NewMyActivity;
import com.rennorix.activity.NewSettingActivity;
import com.rennorix.fragment.AddressFragment;
import com.rennorix.fragment.MainFragment;
import com.rennorix.tabmanager.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The New* screens show their fragment; back twice within 3 s leaves a screen. */
public class NewScreensTest extends AppTestBase {

	@Test
	public void newScreensShowTheirFragment() throws Exception {
		signedIn("13800138000", "secret1");
		// NewMyActivity and NewSettingActivity both host MainFragment.
		assertTrue(start(NewMyActivity.class).getSupportFragmentManager().findFragmentById(R.id.fragmentmain) instanceof MainFragment);
		assertTrue(start(NewSettingActivity.class).getSupportFragmentManager().findFragmentById(R.id.fragmentmain) instanceof MainFragment);
		FragmentActivity addresses = start(NewCommonAddressActivity.class);
		assertTrue(addresses.getSupportFragmentManager().findFragmentById(R.id.fragmentmain) instanceof AddressFragment);
		// isShown needs the view and all its parents to be visible, so the address fragment's
		// pager is really on screen.
		assertTrue(addresses.findViewById(R.id.view_pager).isShown());
	}

	@Test
	public void backTwiceWithinThreeSecondsLeaves() throws Exception {
		signedIn("13800138000", "secret1");
		Class<?>[] screens = { Login.class, MainTabActivity.class, NewMyActivity.class, NewSettingActivity.class,
				NewCommonAddressActivity.class, CommonlyAddress.class };
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		for (Class<?> type : screens) {
			@SuppressWarnings("unchecked")
			Activity screen = start((Class<Activity>) type, new Intent(RuntimeEnvironment.getApplication(), type));
			// Reset so that the toast asserted below comes from this screen and not from the
			// previous one.
			ShadowToast.reset();
			// true means the first press was handled here and not passed on to the default back
			// handling.
			assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals(type.getSimpleName(), "再按一次退出应用", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// The class name is the assertion message, naming the screen that failed.
			assertTrue(type.getSimpleName(), screen.isFinishing());
		}
	}
}
