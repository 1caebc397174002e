/*
 * Lists the logged-in user's saved addresses and lets the user delete one after confirming.
 * getURlDateSetOut fetches the list on a background thread and posts the reply to handler, which
 * builds a fresh MyAdapterSetOut. A delete goes through Delline, whose reply reaches shandler. On
 * a success code, shandler empties the list and calls getURlDateSetOut again, so the shown list is
 * always reloaded from the server rather than edited in place. Both paths share the dialog field,
 * and whichever handler runs dismisses it.
 */
package com.rennorix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.miririx.shipperlogistics.R;
import com.rennorix.model.CommonlyAddress_Bean;
import com.rennorix.service.CommonlyAddressService;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *@Description: 常用地址
 */

public class FragmentStart extends ListFragment {
	private ListView addressList;
	private int userId;
	/**
	 * handler replaces this list on every load, and shandler clears it after a successful delete.
	 */
	private ArrayList<CommonlyAddress_Bean> moreInfoData = new ArrayList<CommonlyAddress_Bean>();
	private MyAdapterSetOut myAdapterSetOut;
	/**
	 * Always 10 in this class, so the row-binding branch in getView always runs.
	 */
	private int type = 10;
	private ProgressDialog dialog = null;
	public Activity instance = null;
	private LinearLayout originLin;
	/**
	 * Prefix of the delete request; Delline receives it with the address id appended.
	 */
	private String url = "http://service.freight.example/shippersinformationservice.aspx?cmd=DeleteLogisticsUserAddress&id=";

	private View editBox;
	private PopupWindow editWindow;
	/**
	 * Reassigned each time a delete dialog opens, so they point at the buttons of the most recent
	 * dialog.
	 */
	private Button cancelBt;
	private Button confirmBt;
	private Bundle bundle = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = getActivity();
		SharedPreferences user = getActivity().getSharedPreferences("Login", Activity.MODE_PRIVATE);
		// Id from the "Login" preferences; 0 when missing.
		userId = user.getInt("Id", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start, null);
		addressList = (ListView) view.findViewById(android.R.id.list);
		// Created before the network check so that the offline branch can dismiss it too.
		dialog = Tools.getDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		if (Tools.getNetWork(getActivity())) {
			getURlDateSetOut(1, 5, userId);
		} else {
			dialog.dismiss();
			ToastUtils.ToastShowS("网络连接出错，请检查网络状态！", getActivity());
		}
		return view;
	}

	/**
	 * 获取常用地址列表
	 */
	@SuppressLint("HandlerLeak")
	public void getURlDateSetOut(final int pageindex, final int pagesize, final int id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The pagesize argument is not used: the query always asks for 50 addresses, and
				// only pageindex and id come from the arguments.
				String url = "http://service.freight.example/shippersinformationservice.aspx?cmd=GetLogisticsUserAddressJson&usersid="
						+ id + "&pageindex=" + pageindex + "&pagesize=50";

				String strJos = Tools.readParse(url);
				// Sends the raw reply, which may be null, as obj with what 100; handler does not
				// check what.
				handler.sendMessage(handler.obtainMessage(100, strJos));
			}
		}).start();
	}

	// 设置屏幕的透明度--1为不透明，0为全透明
	private void setAlpha(float alpha) {
		// Changes the window of the hosting activity, so it affects the whole screen, not just
		// this fragment.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = alpha;
		getActivity().getWindow().setAttributes(lp);
	}

	@SuppressLint("HandlerLeak")
	Handler shandler = new Handler() {
		// Handles replies from Delline. dialog.isShowing needs dialog to be non-null; onCreateView
		// sets it, and Delline sets it again before this runs.
		public void handleMessage(Message msg) {

			String json = (String) msg.obj;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (getActivity() == null) {// 界面已关闭
				return;
			}
			if (json == null) {
				ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", getActivity());
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
					String state = jsonObject.getString("result");
					// Code 1 means the delete succeeded: the list is emptied under a fresh adapter
					// and reloaded from the server. The server's result text is shown in both
					// cases.
					if (code == 1) {
						moreInfoData.clear();
						myAdapterSetOut = new MyAdapterSetOut(getActivity(), moreInfoData);
						addressList.setAdapter(myAdapterSetOut);
						getURlDateSetOut(1, 5, userId);
						ToastUtils.ToastShowS(state, getActivity());
					} else {
						ToastUtils.ToastShowS(state, getActivity());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Handles list replies from getURlDateSetOut; a reply that starts with neither a brace nor
		// a bracket is treated as the end of the data.
		public void handleMessage(Message msg) {

			String json = (String) msg.obj;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (getActivity() == null) {// 界面已关闭
				return;
			}
			if (json == null) {
				ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", getActivity());
			} else {
				try {
					if (!(json.startsWith("{") || json.startsWith("["))) {
						Toast.makeText(getActivity(), "已经加载完毕...", Toast.LENGTH_SHORT).show();
					} else {
						JSONObject jsonObject = new JSONObject(json);
						String js = jsonObject.getString("LogisticsUserAddressList");
						// Assigns a new list instead of refilling the old one, so earlier adapters
						// still hold the old list; that is why a new adapter is built next.
						moreInfoData = CommonlyAddressService.getListViewData(js);
						myAdapterSetOut = new MyAdapterSetOut(getActivity(), moreInfoData);
						addressList.setAdapter(myAdapterSetOut);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void Delline(final String delurl){
		 // Replaces the shared dialog on each call, so shandler dismisses this one.
		 dialog = Tools.getDialog(getActivity());
		 dialog.setCanceledOnTouchOutside(false);
		if (Tools.getNetWork(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Uses Tools.getURLData rather than readParse; shandler reports a null result
					// as a connection error.
					String jsonStr = Tools.getURLData(delurl);
					shandler.sendMessage(shandler.obtainMessage(101, jsonStr));
				}
			}).start();
		} else {
			dialog.dismiss();
			ToastUtils.ToastShowS("网络连接出错，请检查网络状态！", getActivity());
		}
	}
	@Override
	public void onResume() {
		super.onResume();

		// Reloads the list whenever the fragment resumes; on first display this runs alongside the
		// load started in onCreateView.
		getURlDateSetOut(1, 5, userId);
	}

	class MyAdapterSetOut extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInfroInflater;
		ArrayList<CommonlyAddress_Bean> mData;

		public MyAdapterSetOut(Context context, ArrayList<CommonlyAddress_Bean> data) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder cellholder;
			// The row is inflated once and its views are cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				cellholder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.commonly_address_item, null);
				cellholder.text_province = (TextView) convertView.findViewById(R.id.text_province);
				cellholder.deleteAddress = (ImageView) convertView.findViewById(R.id.delete_address);
				convertView.setTag(cellholder);
			} else {
				cellholder = (ViewHolder) convertView.getTag();
			}
			if (type == 10) {
				cellholder.text_province.setText(mData.get(position).getDepartureProvince().trim() + "-"
						+ mData.get(position).getDepartureCity().trim() + "-"
						+ mData.get(position).getDepartureDistrict().trim());
				// The listener is set on every bind, so a recycled row deletes the address at its
				// current position.
				cellholder.deleteAddress.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 提示用户是否删除 ，点击确定，删除指定数据
						final AlertDialog dlg = new AlertDialog.Builder(instance).create();
						// The dialog is shown first, and then its window's content is replaced by
						// the dialog_style layout.
						dlg.show();
						Window window = dlg.getWindow();
						window.setContentView(R.layout.dialog_style);
						TextView content = (TextView) window.findViewById(R.id.information);
						content.setText("是否删除这条地址？");
						confirmBt = (Button) window.findViewById(R.id.save);
						cancelBt = (Button) window.findViewById(R.id.cancel);

						confirmBt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 在这里是删除指定数据
								Delline(url+mData.get(position).getId());
								// Closes the dialog right after starting the delete; the result
								// arrives later in shandler.
								dlg.cancel();
							}
						});
						cancelBt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.cancel();
							}
						});

					}

				});
			}

			return convertView;
		}

		private class ViewHolder {
			private TextView text_province; // 起点地址
			private ImageView deleteAddress;
		}

	}

}
