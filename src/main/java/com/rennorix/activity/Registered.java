/*
 * Registers a new account from a phone number, a password typed twice and a four-digit SMS code.
 * The code button checks the phone format and starts a 60-second countdown. A worker thread then
 * makes a random code with RdNumber, keeps it in randStr and sends it with the message text to the
 * SMS endpoint. An SmsContent observer on the SMS store is attached on the first tap of that
 * button. Submit passes only when isLegal finds every field filled, both passwords equal and the
 * typed code equal to randStr. getURLData then sends the phone and the lowercase MD5 of the
 * password, and handler reports the reply.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miririx.shipperlogistics.R;
import com.rennorix.service.Md5Encryption;
import com.rennorix.util.SmsContent;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Registered extends Activity implements View.OnClickListener{
	private EditText phoneNumber;
	private EditText password, confirmPassword, verificationCode;
	private RelativeLayout registeredContent;
	private Button back, getverifi, submitBt;
	private ProgressDialog registerDialog; // 注册loading
	private ProgressDialog verifyCodeDialog; // 验证码loading
	private TimeCount time; //定时器
	private String phone_user, pass_user, confirmPass_user, verification_user,
			md5_pass, randStr;
	int Height; // 手机高度
	int Width;//手机宽度
	String verity;
	private String messageTxt;//验证码短信内容
	private SmsContent content;//验证码短信监听
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findviews();
		// Counts 60000 ms down in 1000 ms steps, keeping the code button disabled until it
		// finishes.
		time=new TimeCount(60000, 1000);
	}

	public void findviews() {
		back = (Button) findViewById(R.id.register_back_btn);
		phoneNumber = (EditText) findViewById(R.id.registered_phone);
		password = (EditText) findViewById(R.id.registered_pass);
		confirmPassword = (EditText) findViewById(R.id.registered_confirm_pass);
		verificationCode = (EditText) findViewById(R.id.registered_verification_code);
		registeredContent = (RelativeLayout) findViewById(R.id.registered_content);
		getverifi = (Button) findViewById(R.id.verifi_code);
		submitBt = (Button) findViewById(R.id.submit);
		submitBt.setOnClickListener(this);
		getverifi.setOnClickListener(this);
		back.setOnClickListener(this);
		Height=Tools.getScreenHeight(this);
		Width=Tools.getScreenWidth(this);
		}
	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		// Every click, back included, re-reads all four fields and rehashes the confirm password,
		// so the values sent are always those present at the tap.
		phone_user = phoneNumber.getText().toString().trim();
		pass_user = password.getText().toString().trim();
		confirmPass_user = confirmPassword.getText().toString().trim();
		verification_user = verificationCode.getText().toString().trim();
		md5_pass = Md5Encryption.MD5(confirmPass_user).toLowerCase();

		switch (v.getId()) {
		case R.id.register_back_btn: // 返回
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
			}
			finish();
			break;

		case R.id.verifi_code:   //获得验证码
		  // Read here because RdNumber, which runs later on the worker thread, appends this text
		  // to the code.
		  messageTxt=getResources().getString(R.string.message_txt);
                		                   				 
			if (!isPhoneNO(phone_user)) {
				Toast.makeText(getBaseContext(), "请添加正确的手机号", Toast.LENGTH_SHORT)
						.show();
			} else {
				phone_user = phoneNumber.getText().toString().trim();
	
			verifyCodeDialog=Tools.getDialog(this);
				if(Tools.getNetWork(this)){	
					new Thread(new Runnable() {
						public void run() {
							// The countdown starts as soon as the worker thread runs, before the
							// SMS request returns.
							time.start();
								getURLDataVer();
					    
					}
					}).start();
					
				}else{
					ToastUtils.ToastShowS("网络连接出错，请检查网络状态！", getBaseContext());
				}
			}
			// The observer is registered on the first tap whatever the phone check says, and
			// released only in onDestroy, so repeat taps never add another one.
			if (content == null) {
				content = new SmsContent(this, new Handler(), verificationCode);
				getContentResolver().registerContentObserver(
						Uri.parse("content://sms/"),true,content);
			}
			break;
			
		case R.id.submit:  // 提交注册
			// Because isLegal compares against randStr, submit can only pass after a code was
			// generated in this activity instance.
			if (isLegal(phone_user, pass_user, confirmPass_user, verification_user)) {
		        registerDialog=Tools.getDialog(this);
	            if(Tools.getNetWork(this)){    
	            	getURLData();
				}else {
					ToastUtils.ToastShowS("网络连接出错，请检查网络状态！", getBaseContext()); 
		    		registerDialog.dismiss();
				}
			}
				
			break;
		default:
			break;
		}
	}
         /**
          * 获取服务器注册
          */
	private void getURLData() {
	  // The dialog is closed before the thread starts, so none stays up while the request runs.
	  if(registerDialog.isShowing()){
		  registerDialog.dismiss();
	  }
	 
		new Thread(new Runnable() {
			
			@Override
			public void run() {
            // md5_pass is the lowercase hex digest computed in onClick, and the phone is sent as
            // typed after trimming.
            String jsonStr=Tools.readParse("http://appservice.freight.example/shippersusersservice.aspx?cmd=GetUserRegister&usersName="+phone_user+"&passWord="+md5_pass);
            handler.sendMessage(handler.obtainMessage(100, jsonStr));
			}
		}).start();        
	      
	}

	/**
	 * 注册手机接受短信
	 */
	@SuppressLint("HandlerLeak")
	private void getURLDataVer() {
			new Thread(new Runnable() {	
				@Override
				public void run() {
					if(verifyCodeDialog.isShowing()){
						 verifyCodeDialog.dismiss();
					  }
					try {
						// RdNumber also resets randStr, so only the most recently sent code passes
						// isLegal; encoding lets the appended message text sit inside the query.
						verity=URLEncoder.encode(RdNumber(),"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Tools.getURLData("http://appservice.freight.example/Sendsms.aspx?message="+verity+"&mobile="+phone_user);		
				}
			}).start();		 
	}
	
/**
 * 注册结果处理
 */
	 Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			
    		String json = (String) msg.obj;
    		
    		if (json==null) {
    			ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！",getBaseContext());
    		}else {
    			
				String jsResult = "";
				try {
					JSONObject jsonObject = new JSONObject(json);
					// The reply must contain a "User" key; without it getString throws and the
					// catch below drops the reply with no message shown.
					jsonObject.getString("User");
					jsResult = jsonObject.getString("result");
					int code = jsonObject.getInt("code");
					// Codes 1 and 3 only show the server text, code 2 also opens Login, and any
					// other code shows nothing.
					if(code==1){
						Toast.makeText(getBaseContext(), jsResult, Toast.LENGTH_SHORT).show();
						
					}else if (code==2) {
						Toast.makeText(getBaseContext(), jsResult, Toast.LENGTH_SHORT).show();
						startActivity(new Intent(Registered.this, Login.class));
						
					}else if (code==3) {
						Toast.makeText(getBaseContext(), jsResult, Toast.LENGTH_SHORT).show();
						
					}
					} catch (JSONException e) {
					e.printStackTrace();
					}
			}
		};	
	};

	/**
	 * 注册信息验证
	 */
	private boolean isLegal(String user_name, String user_pass,
			String user_pass_again, String user_verifi) {
		// Checks run in this order and only the first failure is shown, so the code comparison is
		// reported before the phone format.
		boolean flag = false;
		if (user_name.equals("")) {
			Toast.makeText(getBaseContext(), "请添加手机号", Toast.LENGTH_SHORT).show();
		} else if (user_pass.equals("")) {
			Toast.makeText(getBaseContext(), "请添加用户密码", Toast.LENGTH_SHORT).show();
		} else if (user_pass_again.equals("")) {
			Toast.makeText(getBaseContext(), "请添加确认密码", Toast.LENGTH_SHORT).show();
		} else if (!user_pass_again.equals(user_pass)) {
			Toast.makeText(getBaseContext(), "两次密码不相同", Toast.LENGTH_SHORT).show();
		} else if (user_verifi.equals("")) {
			Toast.makeText(getBaseContext(), "请添加验证码", Toast.LENGTH_SHORT).show();
		} else if (!user_verifi.equals(randStr)) {
			Toast.makeText(getBaseContext(), "验证码错误", Toast.LENGTH_SHORT).show();
		} else if (!isPhoneNO(user_name)) {
			Toast.makeText(getBaseContext(), "手机格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}
/**
 * 正则表达验证手机号格式
 */
	public boolean isPhoneNO(String phone) {
		// The whole string must be 11 digits: a 1, then a digit from 3 to 9, then nine more.
		// matches() rejects a number with extra characters around it, such as a leading country
		// prefix.
		Pattern p = Pattern.compile("1[3-9][0-9]{9}");
		Matcher m = p.matcher(phone);
		return m.matches();
	}
/**
 * 产生验证码
 */
	public String RdNumber() {
		// Each of the four picks is uniform over ten digits, giving 10,000 possible codes.
		String[] numbers = "0,1,2,3,4,5,6,7,8,9".split(",");
		SecureRandom rand = new SecureRandom();
		randStr = "";
		for (int i = 0; i < 4; i++) {
			int index = rand.nextInt(numbers.length);
			randStr += numbers[index];
		}
		// Only the four digits are kept in randStr; the returned text has messageTxt after them,
		// so digits 0472 give "0472" followed by the message text.
		return randStr+messageTxt;

	}
	/**
	 * 获得本机号码
	 */
	private String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
		tm.getDeviceId(); //获取智能设备唯一编号 
		tm.getLine1Number();// 获取本机号码
		tm.getSimSerialNumber();
		tm.getSubscriberId(); 
		return tm.getLine1Number();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// content is null only when the code button was never tapped, and in that case nothing was
		// registered.
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		View focus = getCurrentFocus();
		if (focus == null) {
			return false;
		}
				// Hides the keyboard for any touch that no child consumes; with no focused view
				// the event is reported as unhandled.
				return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
	
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		/**
		 * Re-enables the button and relabels it so a new code can be requested.
		 */
		@Override
		public void onFinish() {
			getverifi.setEnabled(true);
			getverifi.setText("重发验证码");
			getverifi.setTextColor(getResources().getColor(R.color.lvbule));
			getverifi.setClickable(true);
		}

		/**
		 * Shows the whole seconds left, so 45300 ms gives 45, and keeps the button disabled while
		 * counting.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			getverifi.setEnabled(false);
			getverifi.setClickable(false);
			getverifi.setTextColor(getResources().getColor(R.color.gray));
			getverifi.setText("重发（"+millisUntilFinished/1000+"）");
		}
		
	}
}
