/*
 * Shows the 11 goods categories as a flat list and returns the tapped one to ReleaseActivity.
 * getData turns goosArray into one map per category under "goostype", which SimpleAdapter binds to
 * the goos_typ text view. A tap returns the name under "goostype" with DATA_CODE_GOODS_TYPE and
 * finishes.
 */
package com.rennorix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoosType extends BaseActivity {

	private String[] goosArray = new String[] { "钢材", "轻抛货物", "零部件", "电子产品", "家用电器", "机械设备", "家具家居", "建筑材料", "日用品", "农副产品", "食品" };
	private List<HashMap<String, Object>> dataList;
	private ListView goosListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goos_type);
		findView();
		// Must exist before getData() runs in the next statement, since getData appends to it.
		dataList = new ArrayList<HashMap<String, Object>>();
		goosListView.setAdapter(new SimpleAdapter(GoosType.this, getData(), R.layout.goos_line_item, new String[] { "goostype" }, new int[] { R.id.goos_typ }));
		goosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(GoosType.this, ReleaseActivity.class);
				Bundle bundle = new Bundle();
				// position indexes goosArray directly because getData added one row per element in
				// the same order.
				bundle.putString("goostype", goosArray[position]);
				intent.putExtras(bundle);
				setResult(ReleaseActivity.DATA_CODE_GOODS_TYPE,intent);
				finish();
			}
		});

	}

	private void findView() {
		goosListView = (ListView) findViewById(R.id.goos_type_listView);

	}

	private List<HashMap<String, Object>> getData() {
		for (int i = 0; i < goosArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("goostype", goosArray[i]);
			dataList.add(map);
		}
		return dataList;
	}
}
