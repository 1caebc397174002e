/*
 * Hosts MainFragment in the fragmentmain container and needs a second back press within three
 * seconds before it closes.
 */
package com.rennorix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.miririx.shipperlogistics.R;
import com.rennorix.fragment.MainFragment;

public class NewMyActivity extends  FragmentActivity {

	private FragmentManager fm=getSupportFragmentManager();
	/**
	 * The transaction is begun while the activity is being constructed and committed once in
	 * onCreate; committing the same transaction a second time is not allowed.
	 */
	private FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fragment);
		fragmentTransaction.replace(R.id.fragmentmain,new MainFragment());
		fragmentTransaction.commit();
	}
	long oldTime=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long currenTime=System.currentTimeMillis();
		boolean flag=true;
		 // oldTime starts at 0, so the first press always shows the toast, and a press within 3000
		 // ms finishes the activity. A gap of exactly 3000 ms matches neither branch and goes to
		 // the default handling.
		 if (keyCode == android.view.KeyEvent.KEYCODE_BACK&&currenTime-oldTime>3000) {
			 //2次按才退出
			 Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			 oldTime=System.currentTimeMillis();
			 				
		}else if (keyCode == android.view.KeyEvent.KEYCODE_BACK&&currenTime-oldTime<3000) {
			  oldTime=0;
			 this.finish();
			
		}else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
