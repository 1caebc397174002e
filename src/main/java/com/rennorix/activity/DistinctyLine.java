/*
 * Shows the logged-in user's saved destination addresses and returns the one tapped to the screen
 * that opened it. initData and onResume each start getURLData, which reads the server on a worker
 * thread and posts the raw reply to handler. handler runs on the main thread, parses the JSON into
 * addressListData and binds it through MoreInfoListAdapter. A row tap sends province, city and
 * district back with ReleaseActivity.DATA_CODE_END_LINE and finishes; the add button opens
 * AddCommonLinePlus, and the onResume reload shows any new address.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;
import com.rennorix.bean.UserAddressListBeanTwo;
import com.rennorix.service.UserAddressListServiceTwo;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的地地址
 * 
 */
public class DistinctyLine extends BaseActivity {

	private ImageButton addLine;
	private ListView toListView;
	/**
	 * Read from the "Login" preferences under "Id"; it is 0 when nothing is stored, and is sent as
	 * usersid in the request.
	 */
	private int userId;
	private String departureProvince;
	private String departureCity;
	private String departureDistrict;
	private MoreInfoListAdapter mAdapter;
	/**
	 * Replaced by handler on each successful reply and read by the row click listener, which can
	 * only fire once an adapter built from this list is set.
	 */
	private ArrayList<UserAddressListBeanTwo> addressListData;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_line);
		findView();
		initData();
	}

	private void findView() {
		addLine = (ImageButton) findViewById(R.id.add_image);
		toListView = (ListView) findViewById(R.id.to_xlistView);
		addLine.setOnClickListener(this);
	}

	private void initData() {
		SharedPreferences login = this.getSharedPreferences("Login", Context.MODE_PRIVATE);
		userId = login.getInt("Id", 0);
		dialog = Tools.getDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// A request is sent only when Tools.getNetWork reports a connection; otherwise the dialog
		// is dismissed here because no reply will arrive to dismiss it.
		if (Tools.getNetWork(this)) {
			getURLData(1, userId);
		} else {
			dialog.dismiss();
			ToastUtils.ToastShowS("网络连接错误,请检查网络状态！", this);
		}
		toListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Values are trimmed before they go back, matching what the row displays.
				departureProvince = addressListData.get(position).getDepartureProvince().trim();
				departureCity = addressListData.get(position).getDepartureCity().trim();
				departureDistrict = addressListData.get(position).getDepartureDistrict().trim();

				Intent intent = new Intent();
				intent.setClass(DistinctyLine.this, ReleaseActivity.class);
				Bundle bundle = new Bundle();

				bundle.putString("departureProvince", departureProvince);
				bundle.putString("departureCity", departureCity);
				bundle.putString("departureDistrict", departureDistrict);
				intent.putExtras(bundle);
				// The result code lets ReleaseActivity tell this picker's answer apart from
				// others; finish() then returns control with this intent.
				setResult(ReleaseActivity.DATA_CODE_END_LINE, intent);

				finish();
			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may update
	 * views; the message code 100 is not checked.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null reply from Tools.readParse is shown as a server error, while a reply not
			// starting with { or [ is shown as having no addresses yet.
			if (json == null) {
				ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", getBaseContext());
			} else {
				try {
					if (!json.startsWith("{") && !json.startsWith("[")) {
						ToastUtils.ToastShowS("目前还没有地址，点击右上角按钮添加！", getBaseContext());
					} else {
						JSONObject jsonObject = new JSONObject(json);
						String data = jsonObject.getString("LogisticsUserAddressList");

						// A new adapter is built for each reply, so a reload replaces the whole
						// list rather than appending.
						addressListData = UserAddressListServiceTwo.getListViewData(data);
						mAdapter = new MoreInfoListAdapter(DistinctyLine.this, addressListData);
						toListView.setAdapter(mAdapter);
						if (addressListData.isEmpty()) {
							ToastUtils.ToastShowS("目前还没有地址，点击右上角按钮添加！", getBaseContext());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * Only page 1 with page size 50 is ever requested; the network read runs off the main thread,
	 * and the reply, possibly null, is handed to handler.
	 */
	private void getURLData(final int pageindex, final int userid) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://appservice.shipper.example/shippersinformationservice.aspx?cmd=GetLogisticsUserAddressJson&usersid=" + userid + "&pageindex=" + pageindex + "&pagesize=50";
				String jsonStr = Tools.readParse(url);
				handler.sendMessage(handler.obtainMessage(100, jsonStr));
			}
		}).start();
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_image:
			Intent intent = new Intent();
			intent.setClass(this, AddCommonLinePlus.class);
			Bundle bundle = new Bundle();
			// addressType 20 goes to AddCommonLinePlus as given; this list picks up the new entry
			// when onResume runs on return.
			bundle.putInt("addressType", 20);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Runs on every return to this screen, including after adding an address; unlike initData it
	 * does not touch the dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences login = this.getSharedPreferences("Login", Context.MODE_PRIVATE);
		userId = login.getInt("Id", 0);
		if (Tools.getNetWork(this)) {
			getURLData(1, userId);
		} else {
			ToastUtils.ToastShowS("网络连接错误,请检查网络状态!", this);
		}
	}

	class MoreInfoListAdapter extends BaseAdapter {
		private Context mContext;
		ArrayList<UserAddressListBeanTwo> mData;
		private LayoutInflater mInfroInflater;

		public MoreInfoListAdapter(Context context, ArrayList<UserAddressListBeanTwo> mData) {
			this.mContext = context;
			this.mData = mData;
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: the CellHolder kept in the view's tag holds the TextView, so
		 * findViewById runs only when a new row is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			CellHolder cellHolder;
			if (convertView == null) {
				cellHolder = new CellHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.start_line_item, null);
				cellHolder.DepartureProvince = (TextView) convertView.findViewById(R.id.departureProvince);
				convertView.setTag(cellHolder);
			} else {
				cellHolder = (CellHolder) convertView.getTag();
			}
			// Example: province " 广东", city "深圳 " and district "南山" display as "广东-深圳-南山".
			cellHolder.DepartureProvince.setText(new StringBuilder(mData.get(position).getDepartureProvince().trim()).append("-").append(mData.get(position).getDepartureCity().trim()).append("-").append(mData.get(position).getDepartureDistrict().trim()).toString());
			return convertView;
		}

	}

	private static class CellHolder {
		TextView DepartureProvince;
	}

}
