/*
 * Shows the details of one order. onCreate reads the carType and ID extras, opens a loading dialog
 * and, when a network is up, fetches the order JSON on a worker thread. The raw string goes back
 * through handler to the UI thread, which closes the dialog and parses the LogisticsResourceList
 * array through MyOrderInfoService. It passes the first entry to show, which fills the layout's
 * text views. carType overrides the order's own status code when the status label is chosen.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;
import com.rennorix.model.MyOrderInfo_Bean;
import com.rennorix.service.MyOrderInfoService;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class DetailActivity extends BaseActivity {
	private int carType; // 10--正在派车 20--已完成
	private int orderId;
	/**
	 * Tools.getDialog shows this as soon as it is created; it is closed either in the offline
	 * branch of onCreate or by handler.
	 */
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		findViewById(R.id.detail_back).setOnClickListener(this);
		// getExtras() must be non-null; a missing key gives 0 for either value, so an ID of 0 is
		// requested.
		carType = getIntent().getExtras().getInt("carType");
		orderId = getIntent().getExtras().getInt("ID");
		dialog = Tools.getDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		if (Tools.getNetWork(this)) {
			new Thread(new Runnable() {
				public void run() {
					String json = Tools.readParse("http://service.example/shippersinformationservice.aspx?cmd=GetLogisticsResourceDetailJson&id="
							+ orderId);
					// json is null whenever Tools.readParse failed (non-200 reply or IOException);
					// handleMessage never checks the what code 100.
					handler.sendMessage(handler.obtainMessage(100, json));
				}
			}).start();
		} else {
			dialog.dismiss();
			ToastUtils.ToastShowS("网络连接出错，请检查网络状态！", this);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			// The dialog may already be closed, so it is dismissed only while still showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (json == null) {
				ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", DetailActivity.this);
				return;
			}
			try {
				// Only the first bean of the parsed list is displayed; an empty list gives the
				// not-found toast instead.
				ArrayList<MyOrderInfo_Bean> list = MyOrderInfoService.getListViewData(
						new JSONObject(json).getString("LogisticsResourceList"));
				if (list.isEmpty()) {
					ToastUtils.ToastShowS("没有找到该订单", DetailActivity.this);
				} else {
					show(list.get(0));
				}
			} catch (JSONException e) {
				// A malformed reply is only logged; the dialog is already gone and the fields keep
				// their layout defaults.
				e.printStackTrace();
			}
		}
	};

	private void show(MyOrderInfo_Bean order) {
		// Drops the first six and the last seven characters of the send time; what remains must be
		// a decimal millisecond count, or Long.parseLong below throws.
		String time = order.getSendTime().substring(6, order.getSendTime().length() - 7);
		String status;
		// carType 20 always reads as finished; otherwise a status of 30 gives 报价中 and 40 or more
		// gives 派车中.
		if (carType == 20) {
			status = "已完成";
		} else if (order.getStatus() < 40) {
			status = "报价中";
		} else {
			status = "派车中";
		}
		setText(R.id.order_no, String.valueOf(order.getId()));
		setText(R.id.order_status_txt, status);
		setText(R.id.address_ed, order.getBeginProvince().trim() + "-"
				+ order.getBeginCity().trim() + "-" + order.getBeginDistrict().trim());
		setText(R.id.address_d_ed, order.getEndProvince().trim() + "-"
				+ order.getEndCity().trim() + "-" + order.getEndDistrict().trim());
		// trim removes the joining space when the description is empty, e.g. "钢材 " becomes "钢材".
		setText(R.id.goodtype, (order.getGoodType() + " " + order.getTypeDesc()).trim());
		setText(R.id.tonnage_ed, order.getWeight() + "吨");
		setText(R.id.models_ed, order.getCarModel());
		// The millisecond value is formatted in the device's default time zone to the hour only.
		setText(R.id.send_time, new SimpleDateFormat("yyyy年MM月dd日 HH时")
				.format(new Date(Long.parseLong(time))));
	}

	/**
	 * The id must name a TextView in activity_detail, or the cast fails.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		// The base onClick is empty; only the back button is handled here.
		super.onClick(v);
		if (v.getId() == R.id.detail_back) {
			finish();
		}
	}
}
