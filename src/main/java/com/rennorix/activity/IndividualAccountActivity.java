/*
 * Lets a signed-in user edit the company name, contact person, phone and address kept in the
 * "Login" preferences, and sends the changes to the server. initData fills the fields from those
 * preferences and reads the user Id. On submit, transCode URL-encodes three fields into the
 * capitalized fields, trimmed raw copies go into the lowercase fields, and isLegal checks them. A
 * background thread then posts the request, and the reply comes back through handler on the main
 * thread. When the server returns code 1, handler writes the raw copies back to the preferences
 * and closes the screen.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人账户信息管理
 */
public class IndividualAccountActivity extends BaseActivity {

	private ImageButton btnBack;//返回按钮
	private Button acSubmit;//提交按钮
	private EditText et_companyName;//公司名称
	private EditText et_congtactPerson;//联系人
	private EditText et_contactTel;//联系方式
	private EditText et_companyAddress;//地址
	int Width;//屏幕宽
	int Height;//屏幕高
	private int userId;
	/**
	 * Base address of the update call; onClick appends the Id and the four field values as query
	 * parameters.
	 */
	String Url="http://api.shipper.example/shippersusersservice.aspx?cmd=UpdateUser";
	/**
	 * The capitalized names hold the URL-encoded values set by transCode and sent in the request.
	 * The lowercase names and RegisterMobile hold plain trimmed text, which handler saves to
	 * preferences after a successful reply. RegisterMobile is sent without encoding.
	 */
	private String CompanyName,RegisterName,Address,register_name,RegisterMobile,com_name,address;
	/**
	 * A new dialog is made on every valid submit, and handler dismisses it when the reply arrives.
	 */
	private ProgressDialog dialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual_account);
		findView();
		
		// Must follow findView, because initData writes into the EditTexts that findView looks up.
		initData();
	}
	
	/**
	 * 找到控件
	 */
	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.indi_back);
		acSubmit = (Button) findViewById(R.id.account_submit);
		et_companyName=(EditText) findViewById(R.id.company_name);
		et_congtactPerson=(EditText) findViewById(R.id.contact_person);
		et_contactTel=(EditText) findViewById(R.id.contact_tel);
		et_companyAddress=(EditText) findViewById(R.id.company_address);
		btnBack.setOnClickListener(this);
		acSubmit.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// These keys are the same ones Login and handler write, so the form shows the last saved
		// profile; a missing key gives an empty field.
		SharedPreferences sh=getSharedPreferences("Login", MODE_PRIVATE);
		et_contactTel.setText(sh.getString("RegisterMobile", "").trim());
		// Puts the cursor after the stored text so typing continues at the end.
		et_contactTel.setSelection(sh.getString("RegisterMobile", "").length());
		et_companyName.setText(sh.getString("CompanyName", "").trim());
		et_companyName.setSelection(sh.getString("CompanyName", "").length());
		et_congtactPerson.setText(sh.getString("RegisterName", "").trim());
		et_congtactPerson.setSelection(sh.getString("RegisterName", "").length());
		et_companyAddress.setText(sh.getString("Address", "").trim());
		et_companyAddress.setSelection(sh.getString("Address", "").length());
		// Defaults to 0 when no Id was saved. The Id is sent with the update and written back
		// unchanged.
		userId=sh.getInt("Id", 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.indi_back:
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can be null when no view holds focus, so the keyboard is hidden only
			// when one exists.
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
			finish();
			break;
		
		case R.id.account_submit:
			// Must run before the check and the request, because both read the encoded fields that
			// transCode sets. The phone number is read raw on the next line.
			transCode();
			RegisterMobile = et_contactTel.getText().toString().trim();
			com_name = et_companyName.getText().toString().trim();
			address = et_companyAddress.getText().toString().trim();
			register_name = et_congtactPerson.getText().toString().trim();
			// Encoding an empty string yields an empty string, so the emptiness checks still work
			// on encoded values. The phone format is checked on the raw number.
			boolean legal = isLegal(CompanyName, RegisterName, RegisterMobile, Address);
			if (legal == true) {
				// Obtained before the network check so that the offline branch can dismiss it
				// straight away.
				dialog = Tools.getDialog(IndividualAccountActivity.this);
				dialog.setCanceledOnTouchOutside(false);
				boolean isConnected = Tools.getNetWork(IndividualAccountActivity.this);	
				if(isConnected==true) {
					// The request runs off the main thread, and its result is handed back to the
					// UI thread through handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Example: Id 7 and company "A B" produce
							// "...&Id=7&CompanyName=A+B...", because URLEncoder turns a space into
							// "+".
							String url = Url + "&Id=" + userId
									+ "&CompanyName=" + CompanyName
									+ "&RegisterName=" + RegisterName
									+ "&RegisterMobile=" + RegisterMobile
									+ "&Address=" + Address;
							String json = Tools.reqMyPost(url);
							// handler ignores the what value 100 and reads only obj. A null json
							// is treated as a failure to reach the server.
							handler.sendMessage(handler.obtainMessage(100, json));
						}
					}).start();
				}else{
					dialog.dismiss();
					ToastUtils.ToastShowS("网络连接错误，请检查网络状态！",
							IndividualAccountActivity.this);
				}
			}
			break;

		default:
			break;
		}
	}
	
	 /**
	    * 编码设置
	    */
	   private void transCode() {
			try {
				// UTF-8 support is required on every Java platform, so the catch below is not
				// reached in practice.
				CompanyName = URLEncoder.encode(et_companyName.getText()
						.toString().trim(), "utf-8");
				RegisterName = URLEncoder.encode(et_congtactPerson.getText()
						.toString().trim(), "utf-8");
				Address = URLEncoder.encode(et_companyAddress.getText()
						.toString().trim(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	/****
	 * 
	 * 处理数据返回结果
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			// dialog is always assigned before the worker thread starts, so it is set by the time
			// a reply arrives.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (json == null) {
				ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", getBaseContext());
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json);
                    // The reply must contain an int "code" and a string "result". A missing key
                    // throws JSONException, which is only printed, leaving the screen open with
                    // the dialog already closed.
                    int code=jsonObject.getInt("code");
					String state=jsonObject.getString("result");
					if (code==1) {
						ToastUtils.ToastShowS(state, IndividualAccountActivity.this);
						SharedPreferences  settings = getSharedPreferences("Login", MODE_PRIVATE);
					    SharedPreferences.Editor editor = settings.edit();
						// Saves the plain text, not the encoded form, so initData and Login read
						// readable values next time.
						editor.putString("CompanyName", com_name);
						editor.putString("Address", address);
						editor.putString("RegisterMobile", RegisterMobile);
						editor.putInt("Id", userId);
						editor.putString("RegisterName", register_name);
						editor.commit();
						InputMethodManager imm = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
								InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
						// Closes the screen only on success. Other codes just show the server's
						// message and keep the form open for correction.
						finish();
					}else {
						ToastUtils.ToastShowS(state, IndividualAccountActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};
	
	/***
	 * 判断输入的字符是否合法
	 * 
	 * @return
	 */
	private boolean isLegal(String companyname,
			String registername, String tel, String address) {
		// Rules run in a fixed order and only the first failure's message is shown. The method
		// returns true only when every rule passes.
		boolean flag = false;
		if (companyname.equals("")) {
			ToastUtils.ToastShowS("公司名称不能为空", getBaseContext());
		} else if (registername.equals("")) {
			ToastUtils.ToastShowS("联系人不能为空", getBaseContext());
		} else if (tel.equals("")) {
			ToastUtils.ToastShowS("联系电话不能为空", getBaseContext());
		} else if (isPhoneNO(tel) != true) {
			ToastUtils.ToastShowS("手机号码格式不正确", getBaseContext());
		} else if (address.equals("")) {
			ToastUtils.ToastShowS("公司地址不能为空", getBaseContext());
		} else {
			flag = true;
		}
		return flag;
	}

	/***
	 * 正则表达式判断手机号码是否合法
	 * **/
	public boolean isPhoneNO(String phone) {
		// The whole string must match: a 1, then a digit from 3 to 9, then nine digits, 11 in all.
		// "13812345678" passes, while "12812345678" fails on its second digit. The pattern is
		// compiled again on every call.
		Pattern p = Pattern.compile("1[3-9][0-9]{9}");
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	
	 /***
     * 点击手机屏幕 隐藏键盘
     * **/
   public boolean onTouchEvent(MotionEvent event) {
   InputMethodManager imm = (InputMethodManager) getSystemService(
   Context.INPUT_METHOD_SERVICE);
   // A touch that no view consumes hides the keyboard. The method returns true only when a view
   // had focus and the hide request succeeded.
   boolean result = getCurrentFocus() != null && imm.hideSoftInputFromWindow(getCurrentFocus()
   .getWindowToken(), 0);
   return result;
   }
}
