/*
 * Shows a fixed list of vehicle types and returns the chosen one to the screen that launched it,
 * then closes. Each entry becomes a one-key map bound to the row's text view through a simple
 * adapter. The click handler reads the selected string back from the source array by position.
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

public class CarType extends BaseActivity{

	private ListView carTypeListView;
	
	private List<HashMap<String,Object>> dataList;
	private String[] carTypeArray = new String[]{"不限","平板","箱式","高栏","低栏","冷链","自卸"};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartype);
		findView();
		
		// This must be created before getData runs, because getData adds into this list instead of
		// making its own.
		dataList = new ArrayList<HashMap<String,Object>>();
		carTypeListView.setAdapter(new SimpleAdapter(this,getData(),R.layout.cartype_item,
				new String[]{"carType"},
				new int[]{R.id.car_type}));
		carTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
					Intent intent=new Intent();
					intent.setClass(CarType.this, ReleaseActivity.class);
					Bundle bundle=new Bundle();
					// The position indexes carTypeArray directly, which works only because each
					// row was added in array order, one row per entry.
					bundle.putString("cartype", carTypeArray[position]);
					Log.i("cartype", carTypeArray[position]);
			        intent.putExtras(bundle);
			        // The result code is ReleaseActivity.DATA_CODE_CAR_TYPE, which lets the caller
			        // tell a type reply apart from a length reply.
			        setResult(ReleaseActivity.DATA_CODE_CAR_TYPE,intent);
					CarType.this.finish();
				
			
			}
		});
		
		
	}

	private void findView() {
		carTypeListView = (ListView) findViewById(R.id.cartype_listView);
	}
	
	/**
	 * Adds one map keyed "carType" per array entry to the shared dataList and returns it, so a
	 * second call would duplicate the rows.
	 */
	private List<HashMap<String,Object>> getData()
	{
		for (int i = 0; i < carTypeArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("carType", carTypeArray[i]);
			dataList.add(map);
		}
		return dataList;
	}
}
