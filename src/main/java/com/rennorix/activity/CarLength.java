/*
 * Shows a fixed list of vehicle lengths and returns the tapped one to the activity that opened
 * this screen, then closes. Each length is wrapped in a one-key map so the list adapter can bind
 * it to the item's text view. The tap handler reads the value back from the same array by list
 * position.
 */
package com.rennorix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarLength extends BaseActivity {
	
	private ListView carListView;
	private List<HashMap<String,Object>> dataList;
	private String[] carLength = new String[]{"4.2","5","6.2","6.8","7.7","8","8.7","9.6","12","13","13.5","16","17.5"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carlength);
		findView();
		// This must be created before getData runs on the next line, since getData appends into it
		// rather than building a new list.
		dataList = new ArrayList<HashMap<String,Object>>();
		carListView.setAdapter(new SimpleAdapter(this,getData(),R.layout.carlength_item,
				new String[]{"carLength"},
				new int[]{R.id.car_length}));
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
					Intent intent=new Intent();
					intent.setClass(CarLength.this, ReleaseActivity.class);
					Bundle bundle=new Bundle();
					// The position indexes carLength directly; this holds because the adapter rows
					// were built from this array in the same order, one row per entry.
					bundle.putString("carlength", carLength[position]);
					Log.i("carlength", carLength[position]);
			        intent.putExtras(bundle);
			        // The result code is ReleaseActivity.DATA_CODE_CAR_LENGTH rather than a
			        // generic OK, so the receiver can tell this reply from the car-type one.
			        setResult(ReleaseActivity.DATA_CODE_CAR_LENGTH,intent);
					CarLength.this.finish();
				
			
			}
		});
	}
	
	private void findView() {
		carListView = (ListView) findViewById(R.id.carlistView);
	}

	/**
	 * Appends one map per length to dataList and returns that same list, so calling it twice would
	 * show every length twice.
	 */
	private List<HashMap<String,Object>> getData()
	{
		for (int i = 0; i < carLength.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("carLength", carLength[i]);
			dataList.add(map);
		}
		return dataList;
	}
}
