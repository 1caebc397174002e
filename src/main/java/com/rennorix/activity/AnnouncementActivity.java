/*
 * Shows the list of announcements fetched from the server. onCreate finds the views and then calls
 * getURLData, which clears the list and reads the URL on a worker thread with Tools.readParse. The
 * worker posts the raw text as message 100 to the handler, which runs on the main thread. The
 * handler turns each JSON element into a map with Title and CreateTime and binds the maps to an
 * AnnounceListViewAdapter. The back button closes the screen.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.miririx.shipperlogistics.R;
import com.rennorix.adapter.AnnounceListViewAdapter;
import com.rennorix.base.BaseActivity;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementActivity extends BaseActivity {

	private ListView infoListView;
	List<HashMap<String, Object>> announcements;
	private AnnounceListViewAdapter adapter;
	
	private ImageButton btnBack;
	private ProgressDialog dialog = null;
	
	private String url = "http://appservice.example/shippersinformationservice.aspx"
			+ "?cmd=GetNewsByType";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		findView();
		getURLData();
	}
	
	/**
	 * 查找控件ID
	 */
	private void findView()
	{
		btnBack = (ImageButton) findViewById(R.id.announce_back);
		infoListView = (ListView) findViewById(R.id.info_listview);
		btnBack.setOnClickListener(this);
	}
	
	/**
	 * 异步获取公告数据
	 */
	private void getURLData()
	{
		// A fresh list is made for every fetch, so rows from an earlier load are never kept.
		announcements = new ArrayList<HashMap<String,Object>>();
		// 创建一个进度条
		dialog = Tools.getDialog(this);
		if (Tools.getNetWork(this)) // 判断是否联网状态
		{
			new Thread(new Runnable() {
				public void run() {
					String jsonStr = Tools.readParse(url); // 获得解析数据
					// 向Activity发送信息
					handler.sendMessage(handler.obtainMessage(100, jsonStr));
				}
			}).start();
		} else {
			// When offline, no request is made and the dialog is closed straight away.
			dialog.dismiss();
			ToastUtils.ToastShowS("网络连接出错，请检查网络状态!", AnnouncementActivity.this);
		}
	}
	
	// 接收Handler的消息
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				// Text that starts with neither "{" nor "[" is treated as having no announcements
				// yet, and no adapter is set.
				if (json.startsWith("{") || json.startsWith("[")) {
					JSONArray jsonArray = Tools.getJsonArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element must be a JSON object holding both Title and CreateTime as
						// strings.
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						HashMap<String, Object> announce = new HashMap<String, Object>();
						announce.put("Title",
								jsonObject.getString("Title"));
						announce.put("CreateTime",
								jsonObject.getString("CreateTime"));

						announcements.add(announce);
					}

					// The adapter is built only after the whole array has been read, so the rows
					// appear in server order.
					adapter = new AnnounceListViewAdapter(
							AnnouncementActivity.this, announcements);
					infoListView.setAdapter(adapter);
				} else {
					ToastUtils.ToastShowS("当前还没有公告内容，请您稍后再试...", AnnouncementActivity.this);
				}
			} catch (JSONException e) {
				// On a JSON error the list is never bound, so the screen stays empty.
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.announce_back:
			finish();
			break;
		
		default:
			
			break;
		}
	}
}
