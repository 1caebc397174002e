/*
 * Shows a user's saved addresses in one list and switches it between a departure set and an
 * arrival set with two tab-like buttons; it also lets the user delete an entry or open the
 * add-address screen. Each load fetches a URL on a new thread and posts the raw string to a
 * Handler on the main thread. That Handler parses the "LogisticsUserAddressList" field into beans
 * and installs a fresh adapter. Deletes follow the same thread-then-Handler path and, on a result
 * code of 1, empty the list and reload page 1. The progress dialog, the popup window and its two
 * buttons are shared fields that each new popup or request overwrites.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.miririx.shipperlogistics.R;
import com.rennorix.model.CommonlyAddress_Bean;
import com.rennorix.model.CommonlyAddress_BeanTwo;
import com.rennorix.service.CommonlyAddressService;
import com.rennorix.service.CommonlyAddressServiceTwo;
import com.rennorix.util.SysApplication;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handlers below are created with the activity on the main thread, so their
 * handleMessage runs on the UI thread and may touch views, while the worker threads only send them
 * the fetched string.
 */
@SuppressLint("HandlerLeak")
public class CommonlyAddress extends Activity implements OnClickListener {
	private LinearLayout addAddressLin;
	private ImageButton back;
	private TextView origin;
	private TextView destination;
	private LinearLayout originLin;
	private LinearLayout destinationLin;
	private ListView addressList;

	/**
	 * Replaced as a whole by handler on every departure load and cleared by shandler after a
	 * successful delete.
	 */
	private ArrayList<CommonlyAddress_Bean> moreInfoData = new ArrayList<CommonlyAddress_Bean>();
	/**
	 * Arrival counterpart, replaced by handlerarrive and cleared by myhandler after a successful
	 * delete.
	 */
	private ArrayList<CommonlyAddress_BeanTwo> moreInfoDataTwo = new ArrayList<CommonlyAddress_BeanTwo>();

	/**
	 * One reference shared by the exit prompt and both delete confirmations; each opening builds a
	 * new PopupWindow and overwrites this field and the two buttons.
	 */
	private PopupWindow editWindow;
	private Button confirmBt;
	private Button cancelBt;
	private View editBox;

	private MyAdapterSetOut myAdapterSetOut;
	private MyAdapterArrive myAdapterArrive;

	private ImageView addressImg;
	private TextView addressTxt;

	/**
	 * Besides choosing which load runs, the mode is passed on to the add-address screen and
	 * checked by MyAdapterSetOut before it fills rows.
	 */
	private int type = 10;// 10为发货---20为收货
	private int typeh;// 从跳转页面获取位置信息是发货还是到货
	// 加载数据的对话框
	private ProgressDialog dialog = null;
	// 删除消息
	private String url = "http://appservice.logistics.example/shippersinformationservice.aspx?cmd=DeleteLogisticsUserAddress&id=";
	// 获取Id
	private int userId;

	// 绑定数据
	private Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonly_address);
		// findviews also starts the first load, so it has to run after setContentView has made the
		// views findable.
		findviews();

	}

	public void findviews() {
		back = (ImageButton) findViewById(R.id.back);
		addAddressLin = (LinearLayout) findViewById(R.id.add_address_lin);
		origin = (TextView) findViewById(R.id.origin_bt);
		destination = (TextView) findViewById(R.id.destination_bt);
		originLin = (LinearLayout) findViewById(R.id.origin_lin);
		destinationLin = (LinearLayout) findViewById(R.id.destination_lin);
		addressList = (ListView) findViewById(R.id.commonly_list);
		
		addAddressLin.setOnClickListener(this);
		originLin.setOnClickListener(this);
		destinationLin.setOnClickListener(this);
		back.setOnClickListener(this);

		// The id stored under "Id" in the "Login" preferences is sent as usersid in every load; 0
		// is used when nothing is stored.
		SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
		userId = preferences.getInt("Id", 0);
		//判断网路是否连接，并根据typeh加载相应的信息，有两种加载信息，
		if (getIntent().getExtras()!=null) {
			// Both type and typeh take the "addType" extra; if the key is missing getInt gives 0,
			// and any value other than 10 or 20 leaves the list empty with no load started.
			type = typeh = this.getIntent().getExtras().getInt("addType");
			if ((Tools.getNetWork(this))) { //网络连接
				if (typeh == 10) {   //加载发送的信息
					originLin.setBackgroundResource(R.drawable.com_btn_click);
					origin.setTextColor(getResources().getColor(R.color.white));
					destinationLin.setBackgroundResource(R.drawable.com_btn_normol);
					destination.setTextColor(getResources().getColor(R.color.title_color));
					
					// The dialog is created before the network check so that both the offline
					// branch and the later Handler have one to dismiss.
					dialog = Tools.getDialog(this);
					dialog.setCanceledOnTouchOutside(false);
					if ((Tools.getNetWork(this))) {
						// The result arrives later in handler, which dismisses this dialog and
						// binds the departure adapter.
						getURlDateSetOut(1, 5, userId);
					} else {
						dialog.dismiss();
						ToastUtils.ToastShowS("网络连接出错，请检查网络状态！",getBaseContext());
					}
				} else if (typeh == 20) {    //加载到达信息
					destinationLin.setBackgroundResource(R.drawable.com_btn_click);
					destination.setTextColor(getResources().getColor(R.color.white));
					originLin.setBackgroundResource(R.drawable.com_btn_normol);
					origin.setTextColor(getResources().getColor(R.color.title_color));
					
					dialog = Tools.getDialog(this);
					dialog.setCanceledOnTouchOutside(false);
					if ((Tools.getNetWork(this))) {
						// The result arrives later in handlerarrive, which binds the arrival
						// adapter.
						getURlDateArrive(1, 5, userId);
					} else {
						dialog.dismiss();
						ToastUtils.ToastShowS("网络连接出错，请检查网络状态！",getBaseContext());
					}
				}
			} else {
				// Offline at start, no dialog is created and the list stays empty until a mode
				// button is tapped.
				ToastUtils.ToastShowS("网络连接出错，请检查网络状态！",getBaseContext());
			}
		}
	}

	// 按钮点击监听
	public void onClick(View v) {
		Intent inten = new Intent();
		switch (v.getId()) {
		case R.id.back:
			// A 100 ms vibration precedes the exit confirmation.
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
			// PromptWindow must run first because it creates the editWindow shown on the next
			// line; originLin serves only as the anchor view.
			PromptWindow(); // 调用弹出窗口
			editWindow.showAtLocation(originLin, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_address_lin:
			// The current mode goes to the add screen as "addressType", and this activity finishes
			// right after starting it, so the list is not refreshed in place.
			bundle.putInt("addressType", type);
			inten.putExtras(bundle);
			inten.setClass(this, com.rennorix.activity.AddCommonLine.class);
			startActivity(inten);
			finish();
			break;

		case R.id.origin_lin:
			// type is set before the load so MyAdapterSetOut, which fills rows only in mode 10,
			// renders them; the two buttons swap selected and normal styles.
			type = 10;
			originLin.setBackgroundResource(R.drawable.com_btn_click);
			origin.setTextColor(getResources()
					.getColor(R.color.white));
			destinationLin
					.setBackgroundResource(R.drawable.com_btn_normol);
			destination.setTextColor(getResources().getColor(
					R.color.title_color));
			
			dialog = Tools.getDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			if ((Tools.getNetWork(this))) {
				getURlDateSetOut(1, 5, userId);
			} else {
				dialog.dismiss();
				ToastUtils.ToastShowS("网络连接出错，请检查网络状态！",getBaseContext());
			}
			break;
		case R.id.destination_lin:
			// Mode 20 selects the arrival load; MyAdapterArrive fills rows whatever type holds.
			type = 20;
			destinationLin
					.setBackgroundResource(R.drawable.com_btn_click);
			destination.setTextColor(getResources().getColor(
					R.color.white));
			originLin
					.setBackgroundResource(R.drawable.com_btn_normol);
			origin.setTextColor(getResources().getColor(R.color.title_color));
			
			dialog = Tools.getDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			if ((Tools.getNetWork(this))) {
				getURlDateArrive(1, 5, userId);
			} else {
				dialog.dismiss();
				ToastUtils.ToastShowS("网络连接出错，请检查网络状态！",getBaseContext());
			}
			break;
		default:
			break;
		}
	}

	// 加载常用地址数据
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// Handles the departure load result; only msg.obj is read, the what code 100 is not
		// checked.
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;

			// Every path that starts a load assigns dialog first, so it is non-null when a message
			// arrives.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null body shows the server-error toast and leaves the current list and adapter
			// unchanged.
			if (json == null) {
				ToastUtils.ToastShowS(
						"服务器连接出错，请您稍后重试！", 
						getBaseContext());
			} else {
				try {
					// Only text starting with "{" or "[" is parsed, anything else shows the
					// "loading finished" toast; a body starting with "[" makes new JSONObject
					// throw, which is caught and only logged.
					if (json.startsWith("{") || json.startsWith("[")) {

						String js = new JSONObject(json)
								.getString("LogisticsUserAddressList");
						// The list comes back as a string field and CommonlyAddressService turns
						// it into beans.
						moreInfoData = CommonlyAddressService
								.getListViewData(js);
						// A new adapter is built on each load instead of notifying the old one, so
						// it always holds the newly returned list object.
						myAdapterSetOut = new MyAdapterSetOut(
								CommonlyAddress.this, moreInfoData);
						addressList.setAdapter(myAdapterSetOut);
					} else {
						Toast.makeText(CommonlyAddress.this, "加载完毕",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 加载到达地址数据
	Handler handlerarrive = new Handler() {

		// Arrival counterpart of handler, with the same null and prefix checks but parsing through
		// CommonlyAddressServiceTwo.
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (json == null) {
				ToastUtils.ToastShowS(
						"服务器连接出错，请您稍后重试！", 
						getBaseContext());
			} else {
				try {
					if (json.startsWith("{") || json.startsWith("[")) {

						String js = new JSONObject(json)
								.getString("LogisticsUserAddressList");

						moreInfoDataTwo = CommonlyAddressServiceTwo
								.getListViewData(js);
						myAdapterArrive = new MyAdapterArrive(
								CommonlyAddress.this, moreInfoDataTwo);
						addressList.setAdapter(myAdapterArrive);
					} else {
						Toast.makeText(CommonlyAddress.this, "加载完毕",
								Toast.LENGTH_SHORT).show();
					}
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 子线程获取常用地址数据（发货）
	 */
	@SuppressLint("HandlerLeak")
	public void getURlDateSetOut(final int pageindex, final int pagesize,
			final int id) {
		// 获取常用地址数据
		new Thread(new Runnable() {
			public void run() {
				// The fetch blocks this worker thread, and only the resulting string, possibly
				// null, crosses to the UI thread; the query asks for page pageindex with 50
				// entries.
				String strJos = Tools.readParse("http://appservice.logistics.example/shippersinformationservice.aspx?cmd=GetLogisticsUserAddressJson&usersid="
						+ id + "&pageindex=" + pageindex + "&pagesize=50");
				
				Log.i("常用地址URL", strJos + "");
				// handler ignores the what value 100 and reads only the string.
				handler.sendMessage(handler.obtainMessage(100, strJos));
			}
		}).start();
	}

	/*
	 * 获取常用地址数据（到达）
	 */
	public void getURlDateArrive(final int pageindex, final int pagesize,
			final int id) {
		// 获取常用地址数据
		new Thread(new Runnable() {
			@SuppressLint("HandlerLeak")
			public void run() {
				// Same query as the departure load: both modes fetch the same address list and
				// differ only in which service parses it and which adapter shows it.
				String strJos = Tools.readParse("http://appservice.logistics.example/shippersinformationservice.aspx?cmd=GetLogisticsUserAddressJson&usersid="
						+ id + "&pageindex=" + pageindex + "&pagesize=50");
				
				handlerarrive.sendMessage(handlerarrive.obtainMessage(100,
						strJos));
			}
		}).start();
	}

	/**
	 * 发货地址列表适配器
	 */
	class MyAdapterSetOut extends BaseAdapter {

		/**
		 * mData is the very list passed in, so clearing moreInfoData elsewhere empties this
		 * adapter too.
		 */
		ArrayList<CommonlyAddress_Bean> mData;
		private LayoutInflater mInfroInflater;
		private Context mContext;

		public MyAdapterSetOut(Context context,
				ArrayList<CommonlyAddress_Bean> mData) {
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
			// Row ids are positions; the delete request uses the bean's getId instead.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder cellholder;
			// Recycled rows keep their ViewHolder in the view tag, so inflation and findViewById
			// happen once per row view.
			if (convertView == null) {
				cellholder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.commonly_address_item, null);
				cellholder.text_province = (TextView) convertView
						.findViewById(R.id.text_province);
				cellholder.deleteAddress = (ImageView) convertView
						.findViewById(R.id.delete_address);
				convertView.setTag(cellholder);
			} else {
				cellholder = (ViewHolder) convertView.getTag();
			}
			Log.i("type.......",
					type + "////////////////////////////");
			// Rows get text and a delete listener only while type is 10; in any other mode the
			// view is returned unfilled.
			if (type == 10) {
				// Province, city and district are each trimmed and joined by "-", e.g. "A ", " B",
				// "C" gives "A-B-C"; a null part throws here.
				cellholder.text_province.setText(mData.get(position)
						.getDepartureProvince().trim()
						+ "-"
						+ mData.get(position).getDepartureCity().trim() + "-"
						+ mData.get(position).getDepartureDistrict().trim());
				// The listener captures the final position, and a recycled row gets a new listener
				// on every bind, so it always targets its current item.
				cellholder.deleteAddress.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						editBox = inflater
								.inflate(R.layout.dialog_style, null);
						((TextView) editBox.findViewById(R.id.information))
								.setText("是否删除此条目？");
						confirmBt = (Button) editBox.findViewById(R.id.save);
						cancelBt = (Button) editBox.findViewById(R.id.cancel);
						editWindow = new PopupWindow(editBox,
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						editWindow.setFocusable(true);
						editWindow.setOutsideTouchable(true);
						confirmBt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The bean's id is appended to url, and the popup closes at once
								// without waiting for the response.
								Delline(url
										+ MyAdapterSetOut.this.mData.get(
												position).getId());
								editWindow.dismiss();
							}
						});
						cancelBt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								editWindow.dismiss();
							}
						});
						// The popup is shown only after both button listeners are set, so the
						// buttons already work when it appears.
						editWindow.showAtLocation(originLin, Gravity.CENTER, 0, 0);
					}
				});
			}

			return convertView;
		}

		private class ViewHolder {
			/** 地址数据 */
			TextView text_province;
			/** 删除 */
			ImageView deleteAddress;
		}

	}

	@SuppressLint("HandlerLeak")
	class MyAdapterArrive extends BaseAdapter {

		ArrayList<CommonlyAddress_BeanTwo> mDataTwo;
		private LayoutInflater mInfroInflater;
		private Context mContext;

		public MyAdapterArrive(Context context, ArrayList<CommonlyAddress_BeanTwo> mData) {
			mContext = context;
			this.mDataTwo = mData;
		}

		@Override
		public int getCount() {
			return mDataTwo.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataTwo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.commonly_address_item, null);
				
				viewHolder.text_province = (TextView) convertView
						.findViewById(R.id.text_province);
				viewHolder.deleteAddress = (ImageView) convertView
						.findViewById(R.id.delete_address);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Log.i("type.......", type + "***************************");
			// Only the province is trimmed here, and rows are filled whatever type holds.
			viewHolder.text_province.setText(mDataTwo.get(position)
					.getDepartureProvince().trim()
					+ "-"
					+ mDataTwo.get(position).getDepartureCity()
					+ "-"
					+ mDataTwo.get(position).getDepartureDistrict());
			
			viewHolder.deleteAddress
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							editBox = inflater.inflate(R.layout.dialog_style, null);
							((TextView) editBox.findViewById(R.id.information)).setText("是否删除此条目？");
							confirmBt = (Button) editBox.findViewById(R.id.save);
							cancelBt = (Button) editBox.findViewById(R.id.cancel);
							editWindow = new PopupWindow(editBox,
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							editWindow.setFocusable(true);
							editWindow.setOutsideTouchable(true);
							confirmBt
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Arrival deletes go through DelArrive and myhandler
											// instead of Delline and shandler.
											DelArrive(url
													+ MyAdapterArrive.this.mDataTwo
															.get(position)
															.getId());
											editWindow.dismiss();
										}
									});
							cancelBt.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									editWindow.dismiss();
								}
							});
							editWindow.showAtLocation(originLin, Gravity.CENTER, 0, 0);
						}
					});
			return convertView;
		}
		/**
		 * 删除地址消息
		 */
		private void DelArrive(final String delurl) {
			// The dialog is assigned before the network check so myhandler, or the offline branch,
			// can dismiss it.
			dialog = Tools.getDialog(mContext);
			if ((Tools.getNetWork(CommonlyAddress.this))) {
				new Thread(new Runnable() {
					public void run() {
						// Runs on the worker thread; the string, possibly null, goes to myhandler
						// with what 101.
						String jsonStr = Tools.getURLData(delurl);
						
						
						Log.i("del_url", delurl);
						myhandler.sendMessage(myhandler.obtainMessage(101,
								jsonStr));
					}
				}).start();
			} else {
				dialog.dismiss();
				ToastUtils.ToastShowS("网络连接出错,请检查网络状态！",
						CommonlyAddress.this.getBaseContext());
			}

		}

		private class ViewHolder {
			TextView text_province;
			ImageView deleteAddress;
		}

		/**
		 * 子线程获取删除成功信息
		 */
		Handler myhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String json = (String) msg.obj;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// A null response stops after the toast, leaving the list unchanged.
				if (json == null) {
					ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", CommonlyAddress.this);
					return;
				}
				try {
					Log.i("json", json);
					JSONObject jsonObject = new JSONObject(json);
					// The response must hold an int "code" and a string "result"; a missing key
					// throws, is only logged, and no toast appears.
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("result");
					if (code == 1) {
						// When this adapter came from handlerarrive, mDataTwo is the same object
						// as moreInfoDataTwo, so the clear empties what is rebound and the list
						// shows nothing until the reload arrives.
						moreInfoDataTwo.clear();
						myAdapterArrive = new MyAdapterArrive(CommonlyAddress.this, mDataTwo);
						addressList.setAdapter(myAdapterArrive);
						// The reload always asks for page 1, and the server's result text is shown
						// on success and failure alike.
						getURlDateArrive(1, 5, userId);
						ToastUtils.ToastShowS(message, CommonlyAddress.this);
					} else {
						ToastUtils.ToastShowS(message, CommonlyAddress.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Departure delete: fetches delurl on a worker thread and hands the string to shandler with
	 * what 101.
	 */
	private void Delline(final String delurl) {
		dialog = Tools.getDialog(CommonlyAddress.this);
		// Outside touches do not cancel this dialog, so it stays until shandler dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		if ((Tools.getNetWork(this))) {
			new Thread(new Runnable() {
				public void run() {
					String jsonStr = Tools.getURLData(delurl);
					shandler.sendMessage(shandler.obtainMessage(101, jsonStr));
				}
			}).start();
		} else {
			dialog.dismiss();
			ToastUtils.ToastShowS("网络连接出错，请检查网络状态！",
					getBaseContext());
		}

	}

	/**
	 * 子线程获取删除成功信息
	 */
	@SuppressLint("HandlerLeak")
	Handler shandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (json == null) {
				ToastUtils.ToastShowS(
						"服务器连接出错，请您稍后重试！", 
						getBaseContext());
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("result");
					// Code 1 counts as success; any other code only shows the server's result
					// text.
					if (code == 1) {
						moreInfoData.clear();
						// Rebinding with the cleared list blanks the view while getURlDateSetOut
						// fetches again; handler then replaces moreInfoData with the new list.
						myAdapterSetOut = new MyAdapterSetOut(CommonlyAddress.this, moreInfoData);
						addressList.setAdapter(myAdapterSetOut);
						getURlDateSetOut(1, 5, userId);
						ToastUtils.ToastShowS(message, 
								CommonlyAddress.this);
						
					} else {
						ToastUtils.ToastShowS(message, 
								CommonlyAddress.this);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/** 按两次退出应用程序 */
	private long oldTime = 0L;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long newTime = System.currentTimeMillis();

		// A press more than 3000 ms after the last recorded one only warns and records the time,
		// e.g. oldTime 0 and a press at 10000 shows the toast and stores 10000.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (newTime - this.oldTime > 3000L)) {
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			this.oldTime = System.currentTimeMillis();
			return true;
		}
		// A second press within 3000 ms, e.g. at 11500 after 10000, resets oldTime and finishes; a
		// gap of exactly 3000 ms matches neither test and reaches super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (newTime - this.oldTime < 3000L)) {
			this.oldTime = 0L;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the exit confirmation but does not show it; the caller calls showAtLocation
	 * afterwards.
	 */
	private void PromptWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		editBox = inflater.inflate(R.layout.dialog_style, null);
		((TextView) editBox.findViewById(R.id.information)).setText("是否退出整个应用程序？");
		confirmBt = (Button) editBox.findViewById(R.id.save);
		cancelBt = (Button) editBox.findViewById(R.id.cancel);
		editWindow = new PopupWindow(editBox,
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		editWindow.setAnimationStyle(R.style.popwin_anim_style);
		editWindow.setFocusable(true);
		// Taps outside do not close this popup, so only its two buttons dismiss it.
		editWindow.setOutsideTouchable(false);
		confirmBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editWindow.dismiss();
				// Confirm closes the popup first and then hands exit to SysApplication.
				SysApplication.getInstance().exit();

			}
		});
		cancelBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editWindow.dismiss();
			}
		});
	}

}
