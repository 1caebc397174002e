/*
 * Hosts AddressFragment in the fragmentmain container of the my_fragment layout, and exits on a
 * second back press within three seconds, the same way Login does.
 */
package com.rennorix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.miririx.shipperlogistics.R;
import com.rennorix.fragment.AddressFragment;

public class NewCommonAddressActivity extends FragmentActivity{
	private FragmentManager fm = getSupportFragmentManager();
	/**
	 * The transaction is begun when the activity is constructed and committed once in onCreate,
	 * because a transaction can be committed only once.
	 */
	private FragmentTransaction fragmentTransaction = getSupportFragmentManager()
			.beginTransaction();
	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.my_fragment);
		// replace removes any fragment already in the container before adding the new
		// AddressFragment.
		fragmentTransaction.replace(R.id.fragmentmain,
				new AddressFragment());
		fragmentTransaction.commit();
	}
	
	long oldTime = 0;

	/***
	 * 按两次返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		long currentTime = System.currentTimeMillis();
		// The first back press prompts; a second one within 3000 ms finishes. A gap of exactly
		// 3000 ms falls through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (currentTime - oldTime) > 3000) {
			Toast.makeText(NewCommonAddressActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT)
					.show();
			oldTime = System.currentTimeMillis();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& (currentTime - oldTime) < 3000) {
			oldTime = 0;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	

}
