/*
 * Shows the logged-in user's orders in a pull-to-refresh XListView, with a status label and icon
 * on each row. onCreateView, onResume, onRefresh and onLoadMore all call getDateCar, which fetches
 * JSON on a worker thread and posts the raw text to handlerCar. handlerCar parses the order list
 * and the Total count, builds a new WithCarAdapter, and registers this fragment as the list
 * listener. It also creates mHandler, which the refresh and load-more callbacks post to. Paging
 * always asks for page 1 and grows the page size by one per load-more instead of asking for the
 * next page.
 */
package com.rennorix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.DetailActivity;
import com.rennorix.model.MyOrderInfo_Bean;
import com.rennorix.service.MyOrderInfoService;
import com.rennorix.util.Tools;
import com.rennorix.widget.listview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:正在派车
 */
public class FragmentCar extends ListFragment implements XListView.IXListViewListener {

	private WithCarAdapter carAdapter;
	private XListView mListView;
	/**
	 * userId comes from the "Login" preferences; total is the server's Total from the last parsed
	 * response and limits load-more.
	 */
	private int userId, total;
	/**
	 * Set in onCreate. It is the Context used for the dialog, toasts and the first adapter.
	 */
	public Activity instance;
	private Handler mHandler;

	/**
	 * handlerCar replaces this reference with a new list, so an adapter built earlier keeps
	 * pointing at the old list.
	 */
	private ArrayList<MyOrderInfo_Bean> orders = new ArrayList<MyOrderInfo_Bean>();
	private int type = 10;
	/**
	 * The number of items requested from page 1: it starts at 5, is reset to 5 on refresh and
	 * rises by one per load-more.
	 */
	private int pageSize = 5;
	private ProgressDialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = getActivity();
		SharedPreferences settings = getActivity().getSharedPreferences(
				"Login", Activity.MODE_PRIVATE);
		userId = settings.getInt("Id", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.withcar_fragment_ac, null);
		mListView = (XListView) view.findViewById(android.R.id.list);
		mListView.setPullLoadEnable(true);
		dialog = Tools.getDialog(instance);
		dialog.setCanceledOnTouchOutside(false);

		// When offline, no adapter is set and no request is sent; only the network-error toast
		// appears.
		if (Tools.getNetWork(instance)) {
			orders.clear();
			carAdapter = new WithCarAdapter(instance, orders);
			setListAdapter(carAdapter);
			getDateCar(1, 5, userId);
		} else {
			dialog.dismiss();
			Toast.makeText(instance,
					getResources().getString(R.string.net_error),
					Toast.LENGTH_SHORT).show();
		}

		return view;
	}

	// 获取派车信息
	public void getDateCar(final int pageinde, final int pagesiz, final int id) {
		// The network call runs off the main thread. The result, which may be null, goes to
		// handlerCar as a message, and handleMessage runs on the looper of the thread that created
		// the fragment.
		new Thread(new Runnable() {
			public void run() {
				String strCar = Tools
						.readParse("http://service.example/shippersinformationservice.aspx?cmd=GetLogisticsResourceJson&pageinde="
								+ pageinde + "&pagesiz=" + pagesiz + "&usid=" + id);
				Log.i("Frag URL",
						"http://service.example/shippersinformationservice.aspx?cmd=GetLogisticsResourceJson&pageinde="
								+ pageinde + "&pagesiz=" + pagesiz + "&usid=" + id);
				// The what code 100 is never checked by handleMessage.
				handlerCar.sendMessage(handlerCar.obtainMessage(100, strCar));
			};
		}).start();
	}

	Handler handlerCar = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The screen was left before the answer came: nothing is left to show it on.
			if (getActivity() == null) {
				return;
			}
			try {
				// null text gets a connection-error toast. Text that starts with neither "{" nor
				// "[" is treated as the end of the data and gets a "loaded" toast. Only the
				// remaining text is parsed.
				if (json == null) {
					Toast.makeText(getActivity(), "服务器连接出错，请您稍后重试！",
							Toast.LENGTH_SHORT).show();
				} else if (!json.startsWith("{") && !json.startsWith("[")) {
					Toast.makeText(getActivity(), "加载完毕",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObject = new JSONObject(json);
					// Expects a string field LogisticsResourceList and an int field Total. If
					// either is missing, a JSONException is thrown and only its stack trace is
					// printed.
					String js = jsonObject.getString("LogisticsResourceList");
					total = jsonObject.getInt("Total");
					orders.clear();
					orders = MyOrderInfoService.getListViewData(js);
					// A new adapter is built for every response, wrapping the freshly parsed list.
					carAdapter = new WithCarAdapter(getActivity(), orders);
					setListAdapter(carAdapter);
					mListView.setXListViewListener(FragmentCar.this);
					mHandler = new Handler();
					carAdapter.notifyDataSetChanged();
					// Stops both the refresh and the load-more indicators once the data is shown.
					onLoad();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public class WithCarAdapter extends BaseAdapter {
		private LayoutInflater mInfroInflater;
		private Context mContext;
		private int index = 0;
		ArrayList<MyOrderInfo_Bean> mData;

		public WithCarAdapter(Context context,
				ArrayList<MyOrderInfo_Bean> mData) {
			mContext = context;
			this.mData = mData;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			WithCarAdapter.ViewHolder holder;
			// Inflates and looks up child views only for a new row; a reused row takes its holder
			// back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_list_item, null);

				holder.address_from = (TextView) convertView
						.findViewById(R.id.address_ed);
				holder.address_to = (TextView) convertView
						.findViewById(R.id.address_ed1);
				holder.time_ed = (TextView) convertView
						.findViewById(R.id.time_ed);
				holder.car_ed = (TextView) convertView
						.findViewById(R.id.car_ed);
				holder.status_txt = (TextView) convertView
						.findViewById(R.id.order_status_txt);
				holder.status_img = (ImageView) convertView
						.findViewById(R.id.order_status_img);
				holder.type_ed = (TextView) convertView
						.findViewById(R.id.type_ed);

				holder.orderRel = (RelativeLayout) convertView
						.findViewById(R.id.orderRel);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 从发送时间字符串中截取毫秒时间戳
			String str = mData.get(position).getSendTime()
					.substring(6, mData.get(position).getSendTime().length() - 7);

			// Formats the time in the device's default time zone, down to the hour.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时");
			String createTime = sdf.format(new Date(Long.parseLong(str)));
			final int order_id = mData.get(position).getId();
			final int order_status = mData.get(position).getStatus();
			holder.address_from
					.setText(mData.get(position).getBeginProvince().trim() + "-"
							+ mData.get(position).getBeginCity().trim() + "-"
							+ mData.get(position).getBeginDistrict().trim());
			holder.address_to.setText(mData.get(position).getEndProvince()
					.trim()
					+ "-"
					+ mData.get(position).getEndCity().trim()
					+ "-"
					+ mData.get(position).getEndDistrict().trim());
			holder.car_ed.setText(mData.get(position).getWeight() + "吨");
			holder.time_ed.setText(createTime);

			Log.i("状态", order_status + "");
			// Statuses 0, 10, 20 and 30 show the quoting label; 40 shows the dispatching label
			// with the in_the_car icon; 50 and 60 show the dispatching label with the
			// someone_to_complete icon.
			if (order_status == 0 || order_status == 10 || order_status == 20
					|| order_status == 30) {
				holder.status_txt.setText("报价中");
				// setBackground needs API 16, which is why getView carries the NewApi suppression.
				holder.status_img.setBackground(getResources().getDrawable(
						R.drawable.quoted_prices));
			} else if (order_status == 40) {
				holder.status_txt.setText("派车中");
				holder.status_img.setBackground(getResources().getDrawable(
						R.drawable.in_the_car));
			} else if (order_status == 50) {
				holder.status_txt.setText("派车中");
				holder.status_img.setBackground(getResources().getDrawable(
						R.drawable.someone_to_complete));
			} else if (order_status == 60) {
				holder.status_txt.setText("派车中");
				holder.status_img.setBackground(getResources().getDrawable(
						R.drawable.someone_to_complete));
			}

			holder.type_ed.setText(mData.get(position).getGoodType().trim());
			// Opens DetailActivity for this row's order id with carType 10.
			holder.orderRel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("Frag Car id", order_id + "");
					Log.i("", position + "");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("carType", 10);
					bundle.putInt("ID", order_id);
					intent.putExtras(bundle);
					intent.setClass(instance, DetailActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			TextView address_from, address_to, car_ed, i_ed, time_ed,
					status_txt, type_ed;
			ImageView status_img;
			RelativeLayout orderRel;
		}
	}

	@Override
	public void onRefresh() {
		// After a one-second delay, resets to the first 5 items, shows an empty adapter and
		// fetches again. onLoad stops the indicators right away, without waiting for the response.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageSize = 5;
				orders.clear();
				Log.i("刷新===正在配车", type+"");
				carAdapter = new WithCarAdapter(getActivity(), orders);
				setListAdapter(carAdapter);
				getDateCar(1, 5, userId);

				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With total 7, the first two load-mores request 6 and then 7 items, and the third
				// shows the "loaded" toast.
				if (pageSize >= total) {
					Toast.makeText(getActivity(), "已加载完毕", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Fetches the whole list again, one item larger; handlerCar later swaps in a
					// new adapter holding the result.
					getDateCar(1, ++pageSize, userId);
					carAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches the first 5 items each time the fragment resumes, in addition to the fetch made
		// in onCreateView.
		getDateCar(1, 5, userId);
	}
}
