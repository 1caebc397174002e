/*
 * Runs the screen for posting a freight listing. Child picker activities, started for result,
 * return the start and end locations, the goods type and the car type; a wheel dialog sets the
 * arrival time, and the weight is typed in. onActivityResult keeps the raw picks in fields and
 * shows them in the text views. On submit, getData copies the view texts, isLegal checks them,
 * transCode URL-encodes the raw picks, and a worker thread sends the request. handler then
 * receives the response on the main thread, dismisses the progress dialog and reports the server
 * result.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;
import com.rennorix.date.JudgeDate;
import com.rennorix.date.ScreenInfo;
import com.rennorix.date.WheelMain;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布货源
 */
public class ReleaseActivity extends BaseActivity {
	private TextView endProvince;
	private TextView beginProvince;
	private RelativeLayout relat;
	/**
	 * Created on each submit and dismissed by handler or when there is no network; handler calls
	 * isShowing on it, so it must exist before any response arrives.
	 */
	private ProgressDialog dialog = null;
	private EditText tonnage;
	private TextView deliveryTime;
	private TextView typeGoods;
	private TextView carType;
	private ImageButton btnBack;
	private Button btnSubmit;
	private String myGoodstype;
	private String myCarType;
	private String Weight;
	private String ArriveTime;
	private String SendTime;
	WheelMain wheelMain;
	int Height, Width;
	private int userId;
	/**
	 * Raw values are set only in onActivityResult, and transCode encodes them, so each matching
	 * picker has to have returned before submit.
	 */
	private String BeginProvince;
	private String encodedBeginProvince;
	private String encodedEndProvince;
	private String EndProvince;
	private String BeginCity;
	private String encodedBeginCity;
	private String EndCity;
	private String encodedEndCity;
	private String BeginDistrict;
	private String encodedBeginDistrict;
	private String EndDistrict;
	private String encodedEndDistrict;
	private String GoodType;
	private String encodedGoodType;
	private String CarType;
	private String encodedCarType;

	/**
	 * The current time, captured once in onCreate, sets where the time wheel starts each time it
	 * opens; mMonth is zero-based, as Calendar.MONTH is.
	 */
	public int mMinute;
	public int mYear;
	public int mMonth;
	public int mDay;
	public int mhour;
	/**
	 * Request codes give each picker its own code, so onActivityResult can tell which picker
	 * answered.
	 */
	public static final int DATA_CODE_START_LINE = 0;  
	public static final int DATA_CODE_END_LINE = 1;
	public static final int DATA_CODE_CAR_LENGTH = 2;
	public static final int DATA_CODE_GOODS_TYPE = 3;
	public static final int DATA_CODE_CAR_TYPE = 4;
	private String start;
	private String to;
	/**
	 * The query parameters are appended to this base at submit time.
	 */
	private String url = "http://appservice.logistics.example/shippersinformationservice.aspx?cmd=InsertLogisticsResource";

	@SuppressLint("SimpleDateFormat")
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
	private SimpleDateFormat sfd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_two);
		findView();

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		mhour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
	}

	private void findView() {
		// This falls back to 0 when no login id is stored, and the value is sent as UserId.
		userId = getSharedPreferences("Login", MODE_PRIVATE).getInt("Id", 0);

		btnBack = (ImageButton) findViewById(R.id.release_back);
		beginProvince = (TextView) findViewById(R.id.beginProvince);
		endProvince = (TextView) findViewById(R.id.endProvince);
		relat = (RelativeLayout) findViewById(R.id.context_layout);
		carType = (TextView) findViewById(R.id.car_typ);
		tonnage = (EditText) findViewById(R.id.tonnage);
		deliveryTime = (TextView) findViewById(R.id.delivery_time);
		typeGoods = (TextView) findViewById(R.id.type_goods);
		btnSubmit = (Button) findViewById(R.id.release_submit);
		beginProvince.setOnClickListener(this);
		endProvince.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		deliveryTime.setOnClickListener(this);
		typeGoods.setOnClickListener(this);
		carType.setOnClickListener(this);
		Height = Tools.getScreenHeight(this);
		Width = Tools.getScreenWidth(this);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (json == null) {
				ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", getBaseContext());
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A missing code or result key throws JSONException, which is only logged; the
					// progress dialog is already closed by then.
					int code = jsonObject.getInt("code");
					String state = jsonObject.getString("result");
					// Code 1 means success: the server text is shown, the fields are cleared and
					// the screen closes. Code 0 shows the server's text and keeps the form so it
					// can be fixed. Any other code gets the generic error toast.
					if (code == 1) {
						ToastUtils.ToastShowS(state, ReleaseActivity.this);
						beginProvince.setText("");
						endProvince.setText("");
						deliveryTime.setText("");
						typeGoods.setText("");
						tonnage.setText("");
						carType.setText("");
						finish();
					} else if (code == 0) {
						ToastUtils.ToastShowS(state, ReleaseActivity.this);
					} else {
						ToastUtils.ToastShowS("服务器连接出错，请您稍后重试!", ReleaseActivity.this);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.release_back: {
			// Hides the keyboard, if a view holds focus, before the screen closes.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		}
		case R.id.beginProvince:
			startActivityForResult(new Intent(this, StartLine.class), DATA_CODE_START_LINE);
			break;
		case R.id.endProvince:
			startActivityForResult(new Intent(this, DistinctyLine.class), DATA_CODE_END_LINE);
			break;
		case R.id.car_typ:
			startActivityForResult(new Intent(this, CarType.class), DATA_CODE_CAR_TYPE);
			break;
		case R.id.type_goods:
			startActivityForResult(new Intent(this, GoosType.class), DATA_CODE_GOODS_TYPE);
			break;
		case R.id.delivery_time:
			selectTimeDialog();
			break;
		case R.id.release_submit:
			// getData must run first, because isLegal reads the fields it fills.
			getData();
			if (isLegal(start, to, Weight, myCarType, ArriveTime, myGoodstype)) {
				// Encoding runs on the UI thread before the worker starts, so the encoded fields
				// are already set when the worker reads them.
				transCode();
				dialog = Tools.getDialog(this);
				dialog.setCanceledOnTouchOutside(false);
				if (Tools.getNetWork(this)) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Location, goods and car values are sent encoded, while Weight and
							// SendTime are appended as they are. CarLength is fixed at 0 and
							// TypeDesc is empty.
							String jsonStr = Tools.reqMyPost(url + "&BeginProvince="
																	+ encodedBeginProvince
																	+ "&BeginCity="
																	+ encodedBeginCity
																	+ "&BeginDistrict="
																	+ encodedBeginDistrict
																	+ "&EndProvince="
																	+ encodedEndProvince
																	+ "&EndCity="
																	+ encodedEndCity
																	+ "&EndDistrict="
																	+ encodedEndDistrict
																	+ "&CarLength="
																	+ 0 
																	+ "&Weight="
																	+ Weight
																	+ "&SendTime="
																	+ SendTime
																	+ "&GoodType="
																	+ encodedGoodType
																	+ "&TypeDesc="
																	+ ""
																	+ "&CarModel="
																	+ encodedCarType
																	+ "&UserId="
																	+ userId);
							// handler reads only obj, so the what value is not checked.
							handler.sendMessage(handler.obtainMessage(100,jsonStr));
						}

					}).start();
				} else {
					dialog.dismiss();
					ToastUtils.ToastShowS("网络连接出错，请检查网络状态!", getBaseContext());
				}

			}
			break;
		default:
			break;
		}
	}

	// 选择时间对话框
	private void selectTimeDialog() {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// A new wheel is built each time the dialog opens; the ok listener reads from it.
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = deliveryTime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The wheel always opens at the time captured in onCreate, not at the time chosen earlier.
		wheelMain.initDateTimePicker(mYear, mMonth, mDay, mhour, mMinute);
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown first so its window exists; then the window's content is replaced
		// with the picker layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(timepickerview);
		TextView title = (TextView) window.findViewById(R.id.dialog_title);
		title.setText("请选择到货时间");
		final Button ok = (Button) window.findViewById(R.id.btn_confirm);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only ok sets SendTime: it appends zero minutes and seconds to the wheel's time
				// string. Cancel leaves both the text and SendTime unchanged.
				deliveryTime.setText(wheelMain.getMyTime());
				SendTime = wheelMain.getTime() + ":00" + ":00";
				dlg.cancel();
			}
		});

		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(user_time);
			re_time = String.valueOf(d.getTime()).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	private void getData() {
		// The route texts are not trimmed, but the others are, so a weight of only spaces counts
		// as empty.
		start = beginProvince.getText().toString();
		to = endProvince.getText().toString();
		Weight = tonnage.getText().toString().trim();
		ArriveTime = deliveryTime.getText().toString().trim();
		myGoodstype = typeGoods.getText().toString().trim();
		myCarType = carType.getText().toString().trim();
	}

	/**
	 * Checks run in form order, and the first empty value shows its own toast and returns false,
	 * so each submit reports at most one problem.
	 */
	private boolean isLegal(String startLine, String endLine, String weight,
			String carModel, String arriveTime, String goodsType) {
		if (startLine.equals("")) {
			ToastUtils.ToastShowS("发货地不能为空", getBaseContext());
			return false;
		}
		if (endLine.equals("")) {
			ToastUtils.ToastShowS("目的地不能为空", getBaseContext());
			return false;
		}
		if (weight.equals("")) {
			ToastUtils.ToastShowS("重量不能为空", getBaseContext());
			return false;
		}
		if (carModel.equals("")) {
			ToastUtils.ToastShowS("车型不能为空", getBaseContext());
			return false;
		}
		if (arriveTime.equals("")) {
			ToastUtils.ToastShowS("到货时间不能为空", getBaseContext());
			return false;
		}
		if (goodsType.equals("")) {
			ToastUtils.ToastShowS("货物类型不能为空", getBaseContext());
			return false;
		}
		return true;
	}

	private void transCode() {
		try {
			// UTF-8 is always supported, so the catch only logs; all eight raw picks must be set
			// by then.
			encodedBeginProvince = URLEncoder.encode(BeginProvince, "utf-8");
			encodedBeginCity = URLEncoder.encode(BeginCity, "utf-8");
			encodedBeginDistrict = URLEncoder.encode(BeginDistrict, "utf-8");
			encodedEndProvince = URLEncoder.encode(EndProvince, "utf-8");
			encodedEndCity = URLEncoder.encode(EndCity, "utf-8");
			encodedEndDistrict = URLEncoder.encode(EndDistrict, "utf-8");
			encodedGoodType = URLEncoder.encode(GoodType, "utf-8");
			encodedCarType = URLEncoder.encode(CarType, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when a picker closes without returning anything, and then nothing changes.
		// The start and end pickers both use the departure keys; the text view shows the picks as
		// Province-City-District.
		if (data != null) {
			if (requestCode == DATA_CODE_START_LINE) {
				Bundle bundle = data.getExtras();
				BeginProvince = bundle.getString("departureProvince").trim();
				BeginCity = bundle.getString("departureCity").trim();
				BeginDistrict = bundle.getString("departureDistrict").trim();
				beginProvince.setText(BeginProvince + "-" + BeginCity + "-"
						+ BeginDistrict);
			} else if (requestCode == DATA_CODE_END_LINE) {
				Bundle bundle = data.getExtras();
				EndProvince = bundle.getString("departureProvince").trim();
				EndCity = bundle.getString("departureCity").trim();
				EndDistrict = bundle.getString("departureDistrict").trim();
				endProvince.setText(EndProvince + "-" + EndCity + "-"
						+ EndDistrict);
			} else if (requestCode == DATA_CODE_GOODS_TYPE) {
				GoodType = data.getExtras().getString("goostype").trim();
				typeGoods.setText(GoodType);
			} else if (requestCode == DATA_CODE_CAR_TYPE) {
				// Unlike the goods type, the car type is stored as returned, without trimming.
				CarType = data.getExtras().getString("cartype");
				carType.setText(CarType);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Touches that no view consumes hide the keyboard. It returns true only when a view has
		// focus and the keyboard was actually hidden.
		return getCurrentFocus() != null && imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				0);
	}

}
