/*
 * Lets the signed-in user pick a province, city and district and save it on the server as a
 * departure (type 10) or destination (type 20) address. onCreate wires the views first, then
 * initData reads the user id from the "Login" preferences and the address type from the launching
 * intent. Pressing save URL-encodes the picker values into fields, sends the query from a
 * background thread through Tools.reqMyPost, and passes the reply to the handler as message 100.
 * The handler parses code and result, shows result as a toast and closes the screen only when code
 * is 1.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;
import com.rennorix.city.CityPicker1;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AddCommonLine extends BaseActivity {

	private CityPicker1 cityPicker;
	private Button btnCancel;
	private Button btnSave;

	/**
	 * Parameters are appended with "&" because this base already carries the cmd query parameter.
	 */
	private String url = "http://appservice.example/shippersinformationservice.aspx"
			+ "?cmd=InsertLogisticsUserAddress";

	private ProgressDialog dialog = null;
	private int type; // 10--出发地 20--目的地
	private String DepartureProvince;
	private String DepartureCity;
	private String DepartureDistrict;

	private int UserId; // 用户id
	private TextView addressTitle;

	// bundle传递选取目的地
	private Bundle bundle = new Bundle();
	private Intent inten = new Intent();
	
	int Height;
	int Width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside the window closes the activity, as with a dialog.
		setFinishOnTouchOutside(true);
		setContentView(R.layout.activity_address);
		findView();
		initData();
	}

	private void initData() {
		// A missing "Id" entry yields 0, and that 0 is sent as UserId unchanged.
		SharedPreferences userInfos = getSharedPreferences("Login", MODE_PRIVATE);
		// 用户id
		UserId = userInfos.getInt("Id", 0);

		// getExtras() must not be null, so the launching intent has to carry addressType; any
		// value other than 10 or 20 leaves the title as it is in the layout.
		type = getIntent().getExtras().getInt("addressType"); // 获得选择的状态

		// 判断别选中的是出发地还是目的地 10--出发地 20--目的地
		if (type == 10) {
			addressTitle.setText("添加出发地");
			// Bundle传递
			bundle.putInt("addType", 10);
			inten.putExtras(bundle);
		} else if (type == 20) {
			addressTitle.setText("添加目的地");
			bundle.putInt("addType", 20);
			inten.putExtras(bundle);
		}
	}

	private void findView() {
		cityPicker = (CityPicker1) findViewById(R.id.citypicker1);
		btnCancel = (Button) findViewById(R.id.cancle_btn);
		btnSave = (Button) findViewById(R.id.save_btn);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		addressTitle = (TextView) findViewById(R.id.address_title);
		
		Height=Tools.getScreenHeight(this);
		Width=Tools.getScreenWidth(this);
		
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancle_btn:
			finish();
			break;
		case R.id.save_btn:
			
			// Must run before the thread starts, because the worker reads the three encoded
			// fields; non-ASCII names become %XX UTF-8 escapes so they fit in the query string.
			transCode();
			// 创建一个进度条
			dialog = Tools.getDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			// When offline, no thread starts and the dialog is dismissed at once.
			if (Tools.getNetWork(this)) // 判断是否联网状态
			{
				new Thread(new Runnable() {
					public void run() {
						StringBuilder strBuilder = new StringBuilder(url);
						strBuilder
								.append("&DepartureProvince="
										+ DepartureProvince)
								.append("&DepartureCity=" + DepartureCity)
								.append("&DepartureDistrict=" + DepartureDistrict)
								.append("&type=" + type)
								.append("&UserId=" + UserId);
						// Runs off the main thread; a null reply reaches the handler and is
						// reported as a server error.
						String jsonStr = Tools.reqMyPost(strBuilder.toString());
						// 向Activity发送信息
						handler.sendMessage(handler.obtainMessage(100, jsonStr));
					}

				}).start();
			} else {
				dialog.dismiss();
				ToastUtils.ToastShowS("网络连接出错，请检查网络状态!", getBaseContext());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 转码
	 */
	private void transCode() {
		try {
			DepartureProvince = URLEncoder.encode(cityPicker
					.getProvince_string().trim(), "utf-8");
			DepartureCity = URLEncoder.encode(cityPicker.getCity_string()
					.trim(), "utf-8");
			DepartureDistrict = URLEncoder.encode(cityPicker
					.getDistict_string().trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			// The exception stops at the first failing call, so that field and the ones after it
			// keep their previous values (null on the first save).
			e.printStackTrace();
		}
	}

	// 接收Handler的消息
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The Handler is created on the activity's thread, so this runs there and may touch views
		// and show toasts.
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (json == null) {
				ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", getBaseContext());
			} else {
				try {
					// 解析json
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
					String state = jsonObject.getString("result");
					// Only code 1 closes the screen; any other code shows the server's text and
					// leaves the picker open for another try.
					if (code == 1) {
						// 保存成功
						ToastUtils.ToastShowS(state, AddCommonLine.this);
						finish();
					} else if (code == 2) {
						ToastUtils.ToastShowS(state, AddCommonLine.this);
					} else {
						ToastUtils.ToastShowS(state, AddCommonLine.this);
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing code or result key is only logged, and the user
					// sees no message.
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen here, before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
