/*
 * Shows the logged-in user's completed orders in a pull-to-refresh list. onCreate reads the user
 * id; onCreateView and onResume fetch data on a background thread through getDateComplete, which
 * hands the raw response to handlerCom on the main thread. handlerCom parses the JSON, replaces
 * the shared orders list, rebuilds the adapter, and creates mHandler. Refresh and load-more run
 * through mHandler, so they need at least one successful load first. Load-more asks again for page
 * 1 with a page size one larger each time, until it reaches the server's Total.
 */
package com.rennorix.fragment;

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

public class FragmentComplete extends ListFragment implements XListView.IXListViewListener {
	private CompleteAdapter comAdapter;
	/**
	 * Comes from the "Login" preferences and is sent as the useid query parameter on every
	 * request.
	 */
	private int userId;
	private XListView mListView;
	private Handler mHandler;
	public Activity instance = null;
	private ProgressDialog dialog = null;
	private ArrayList<MyOrderInfo_Bean> orders = new ArrayList<MyOrderInfo_Bean>();

	private int type = 20;
	/**
	 * Holds the current page size, not a page index: load-more grows it by one and refresh resets
	 * it to 5.
	 */
	private int pageSize = 5; // listview页面大小
	/**
	 * Set from the response's Total field; load-more stops once pageSize reaches it.
	 */
	private int total; // 总条数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = getActivity();
		SharedPreferences user = getActivity().getSharedPreferences("Login", Activity.MODE_PRIVATE);
		// Defaults to 0 when no login has been saved, and 0 is then sent to the server.
		userId = user.getInt("Id", 0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.withcar_fragment_ac, null);
		mListView = (XListView) view.findViewById(android.R.id.list);
		mListView.setPullLoadEnable(true);
		// Without a network, no dialog or adapter is created and no request is made here, but
		// onResume still starts a fetch.
		if (Tools.getNetWork(getActivity())) {
			dialog = Tools.getDialog(getActivity());
			dialog.setCanceledOnTouchOutside(false);
			orders.clear();
			comAdapter = new CompleteAdapter(getActivity(), orders);
			setListAdapter(comAdapter);
			getDateComplete(1, 5, userId);
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.net_error),
					Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	// 已完成配车的json解析
	Handler handlerCom = new Handler() {
		// Runs on the main thread with the response body that getDateComplete sent as msg.obj.
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The fetch can finish after the fragment has detached, so the handler returns before
			// it touches any views or resources.
			if (getActivity() == null) {// 界面已关闭
				return;
			}
			try {
				if (json == null) {
					Toast.makeText(getActivity(), "服务器连接出错，请您稍后重试！", Toast.LENGTH_SHORT).show();
				} else if (!json.startsWith("{") && !json.startsWith("[")) {

					// A non-null body that does not start with { or [ is treated as the end of the
					// data, not as an error.
					Toast.makeText(getActivity(), "加载完毕", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObject = new JSONObject(json);
					String js = jsonObject.getString("LogisticsResourceList");
					total = jsonObject.getInt("Total");
					Log.i("已完成配车", js);
					// The list is cleared before the parsed rows are added, because each load-more
					// request returns the whole list from page 1 again.
					orders.clear();

					orders.addAll(MyOrderInfoService.getListViewData(js));
					comAdapter = new CompleteAdapter(getActivity(), orders);
					setListAdapter(comAdapter);
					// The pull listener and mHandler are set only after the first successful
					// parse, so onRefresh and onLoadMore cannot run before this point.
					mListView.setXListViewListener(FragmentComplete.this);
					mHandler = new Handler();
					comAdapter.notifyDataSetChanged();

					onLoad();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the query from its arguments, reads it on a new thread, and posts the result with
	 * what=100. A null result reaches handlerCom and shows the connection error.
	 */
	public void getDateComplete(final int pagedex, final int pagesiz, final int id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String urlcom = "http://service.freight.example/shippersinformationservice.aspx?"
						+ "cmd=GetLogisticsResourceOpenJson&pagedex=" + pagedex + "&pagsize=" + pagesiz + "&useid="
						+ id;
				String strCom = Tools.readParse(urlcom);
				Log.i("已完成配车的URL", strCom + "" + userId);
				handlerCom.sendMessage(handlerCom.obtainMessage(100, strCom));
			}
		}).start();
	}

	// listview的刷新
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Goes back to the first-load size of 5, which matches the request below.
				FragmentComplete.this.pageSize = 5;
				orders.clear();
				comAdapter = new CompleteAdapter(getActivity(), orders);
				// Swaps in an empty adapter at once so the old rows disappear while the new
				// request is in flight.
				mListView.setAdapter(comAdapter);
				getDateComplete(1, 5, userId);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, with total 7, load-more asks for sizes 6 and then 7, and after that
				// only shows the finished toast.
				if (pageSize >= total) {
					Toast.makeText(getActivity(), "已加载完毕", Toast.LENGTH_SHORT).show();
				} else {
					// The larger page comes back through handlerCom, which replaces the list. The
					// notify call here only redraws the current rows.
					getDateComplete(1, ++FragmentComplete.this.pageSize, userId);

					comAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Reloads the first five rows on every resume, so on a first show this request is made in
		// addition to the one from onCreateView.
		getDateComplete(1, 5, userId);
	}

	/**
	 * 定义已完成配车适配器
	 * 
	 */
	public class CompleteAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInfroInflater;
		ArrayList<MyOrderInfo_Bean> mData;

		/**
		 * Keeps a reference to the fragment's orders list itself, so clearing or filling that list
		 * changes what this adapter shows.
		 */
		public CompleteAdapter(Context context, ArrayList<MyOrderInfo_Bean> data) {
			mContext = context;
			this.mData = data;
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

		@Override
		public View getView(int position, View view, ViewGroup group) {
			final ViewHolder cellHolder;
			if (view == null) {
				cellHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.order_list_item, null);

				cellHolder.address_from = (TextView) view.findViewById(R.id.address_ed);
				cellHolder.address_to = (TextView) view.findViewById(R.id.address_ed1);
				cellHolder.time_ed = (TextView) view.findViewById(R.id.time_ed);
				cellHolder.car_ed = (TextView) view.findViewById(R.id.car_ed);
				cellHolder.type_ed = (TextView) view.findViewById(R.id.type_ed);

				cellHolder.orderRel = (RelativeLayout) view.findViewById(R.id.orderRel);
				view.setTag(cellHolder);
			} else {
				// A recycled row reuses the holder stored in its tag, so findViewById runs once
				// per inflated row.
				cellHolder = (ViewHolder) view.getTag();
			}
			// 发货时间为 /Date(毫秒数...)/ 形式，截取其中的毫秒数
			String str = mData.get(position).getSendTime()
					.substring(6, mData.get(position).getSendTime().length() - 7);
			// Drops the first six characters, "/Date(", and the last seven, leaving the
			// milliseconds that are parsed below. Any other suffix length breaks parseLong.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时");
			final String createTime = sdf.format(new Date(Long.parseLong(str)));
			final int ID = mData.get(position).getId();
			cellHolder.address_from.setText(mData.get(position).getBeginProvince().trim() + "-"
					+ mData.get(position).getBeginCity().trim() + "-"
					+ mData.get(position).getBeginDistrict().trim());
			cellHolder.address_to.setText(mData.get(position).getEndProvince().trim() + "-"
					+ mData.get(position).getEndCity().trim() + "-" + mData.get(position).getEndDistrict().trim());

			cellHolder.car_ed.setText(mData.get(position).getWeight() + "吨");
			cellHolder.time_ed.setText(createTime);
			cellHolder.type_ed.setText(mData.get(position).getGoodType().trim());

			cellHolder.orderRel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The value 20 matches the fragment's type field and tells DetailActivity
					// which kind of order to show.
					bundle.putInt("carType", 20);
					Log.e("Frag Com id", ID + "");
					bundle.putInt("ID", ID);
					intent.putExtras(bundle);
					intent.setClass(instance, DetailActivity.class);
					startActivity(intent);

				}
			});

			return view;
		}

		// 订单信息View Holder
		private class ViewHolder {
			private TextView address_from; // 起始点
			private TextView address_to; // 到达点
			private TextView time_ed;
			private TextView i_ed; // i标志
			private TextView status_txt; // 状态
			private ImageView status_img;
			private TextView car_ed; // 重量
			private TextView type_ed; // 类型
			private RelativeLayout orderRel;
		}
	}
}
