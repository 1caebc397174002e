/*
 * Runs a password-reset screen where the user enters a phone number, requests an SMS code, types
 * that code and a new password twice, then submits. RdNumber makes the four-digit code on the
 * device and keeps it in randStr. getURLDataVer sends it, with the phone number, to the SMS
 * endpoint, and isLegal later compares the typed code with randStr, so a code must be requested
 * before confirming can pass. On confirm, getURLData sends the phone and the MD5 of the password
 * on a worker thread, and handler shows the server's reply on the main thread. TimeCount locks the
 * request button for a minute, and an SmsContent observer on the SMS provider lives until
 * onDestroy.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;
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

/**
 * 找回密码界面
 * 
 */

@SuppressLint("DefaultLocale")
public class RetrievePassActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton back;
	private EditText userPhone;
	private EditText newPass;
	private EditText newPassAgain;
	private EditText messageCodeEd;
	private Button confirm_bt;
	private Button getMessageCode;
	private String user_phone;
	private String user_new_pass;
	private String user_pass_again;
	private String md5_pass;
	private String verity;
	private String randStr;
	private String user_message;
	private TimeCount time;
	private String messageTxt;
	private SmsContent content;// 短信变化监听

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// obj is the raw text from Tools.readParse, posted by getURLData; null is taken as a
			// failed connection.
			String json = (String) msg.obj;
			if (json == null) {

				ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", getBaseContext());
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// The value is discarded, but getString throws JSONException when the key is
					// absent, so such a reply shows no toast and only prints the trace.
					jsonObject.getString("User");
					String jsResult = jsonObject.getString("result");
					int code = jsonObject.getInt("code");
					// Codes 1 and 2 only show the server's text; 0 also opens Login while this
					// screen stays on the back stack; any other code shows nothing.
					if (code == 1) {
						Toast.makeText(getBaseContext(), jsResult,
								Toast.LENGTH_SHORT).show();
					} else if (code == 0) {
						Toast.makeText(getBaseContext(), jsResult,
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(RetrievePassActivity.this,
								Login.class));
					} else if (code == 2) {
						Toast.makeText(getBaseContext(), jsResult,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		findviews();
		// 60000 ms in total with a tick every 1000 ms, so the request button stays locked for one
		// minute after each request.
		time = new TimeCount(60000, 1000);
	}

	public void findviews() {
		back = (ImageButton) findViewById(R.id.change_back);
		userPhone = (EditText) findViewById(R.id.user_name_ed);
		messageCodeEd = (EditText) findViewById(R.id.message_number_ed);
		getMessageCode = (Button) findViewById(R.id.message_verifi_code);
		newPass = (EditText) findViewById(R.id.new_pass_ed);
		newPassAgain = (EditText) findViewById(R.id.pass_again_ed);
		confirm_bt = (Button) findViewById(R.id.confirm_bt);
		// The launching Intent must carry extras, because getExtras() is dereferenced directly;
		// the user_name entry pre-fills the phone field.
		String str = this.getIntent().getExtras().getString("user_name");
		userPhone.setText(str);
		back.setOnClickListener(this);
		getMessageCode.setOnClickListener(this);
		confirm_bt.setOnClickListener(this);

	}

	@SuppressLint("DefaultLocale")
	public void onClick(View v) {

		// Every field is read on every click, including back, so md5_pass always reflects the
		// confirmation field at click time, even when it is empty.
		user_phone = userPhone.getText().toString().trim();
		user_message = messageCodeEd.getText().toString().trim();

		user_new_pass = newPass.getText().toString().trim();
		user_pass_again = newPassAgain.getText().toString().trim();
		md5_pass = Md5Encryption.MD5(user_pass_again).toLowerCase();// 确认密码进行md5然后小写字母传到服务器

		switch (v.getId()) {

		case R.id.change_back:
			InputMethodManager closeMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				closeMethod.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
			break;

		case R.id.message_verifi_code:
			messageTxt=getResources().getString(R.string.message_txt);
			if (!isPhoneNO(user_phone)) {
				Toast.makeText(getBaseContext(), "请添加正确的手机号",
						Toast.LENGTH_SHORT).show();
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						time.start();
						getURLDataVer();

					}
				}).start();

			}

			// This sits outside the phone check, so the observer is registered on the first press
			// even with an invalid number, and only once per activity instance.
			if (content == null) {
				content = new SmsContent(this, new Handler(),
						messageCodeEd);
				// 注册短信变化监听
				this.getContentResolver().registerContentObserver(
						Uri.parse("content://sms/"), true, content);
			}

			break;

		case R.id.confirm_bt:

			// getURLData runs only when every field check passes and Tools.getNetWork reports a
			// connection.
			if (isLegal(user_phone, user_message, user_new_pass, user_pass_again)) {
				if (Tools.getNetWork(this)) {
					getURLData();


				}
			}

			break;
		default:
			break;
		}

	}

	// 找回密码信息上传给服务器
	private void getURLData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Phone and hash are put into the query without escaping; isLegal has already
				// limited the phone to digits, and the hash is lowercase hex.
				String path = "http://appservice.logistics.example/shippersusersservice.aspx?cmd=UpdateUsersPsswod&"
						+ "useName=" + user_phone + "&" + "pasWord="
						+ md5_pass;
				String jsonStr = Tools.readParse(path);
				// Posting to handler moves the reply onto the main thread, where the toasts and
				// startActivity run; the what value 100 is not inspected.
				handler.sendMessage(handler.obtainMessage(100, jsonStr));
				Log.i("Json", jsonStr + "");

			}
		}).start();

	}
	
	// 获得随机验证码
	private void getURLDataVer() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// RdNumber also stores the bare digits in randStr for isLegal. The message is
					// encoded because messageTxt is appended to it; UTF-8 is always supported, so
					// the catch is not expected to run.
					verity = URLEncoder.encode(RdNumber(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String path = "http://appservice.logistics.example/Sendsms.aspx?"
						+ "message=" + verity + "&" + "mobile=" + user_phone;

				Tools.getURLData(path);
			}
		}).start();

	}

	// 判断用户输入信息是否合法
	private boolean isLegal(String user_name, String user_verifi,
			String user_pass, String user_pass_again) {
		// Checks run in a fixed order and only the first failure is toasted. If no code was ever
		// requested, randStr is null, so any typed code fails with the wrong-code toast before the
		// passwords are looked at.
		boolean flag = false;
		if (user_name.equals("")) {
			Toast.makeText(getBaseContext(), "请添加手机号", Toast.LENGTH_SHORT)
					.show();

		} else if (user_verifi.equals("")) {
			Toast.makeText(getBaseContext(), "请添加验证码", Toast.LENGTH_SHORT)
					.show();

		} else if (!user_verifi.equals(randStr)) {
			Toast.makeText(getBaseContext(), "验证码错误", Toast.LENGTH_SHORT)
					.show();

		}

		else if (user_pass.equals("")) {
			Toast.makeText(getBaseContext(), "请添加新密码", Toast.LENGTH_SHORT)
					.show();

		}

		else if (user_pass_again.equals("")) {
			Toast.makeText(getBaseContext(), "请添加确认密码", Toast.LENGTH_SHORT)
					.show();

		} else if (!user_pass_again.equals(user_pass)) {
			Toast.makeText(getBaseContext(), "两次密码不相同", Toast.LENGTH_SHORT)
					.show();

		} else if (!isPhoneNO(user_name)) {
			Toast.makeText(getBaseContext(), "手机格式不正确", Toast.LENGTH_SHORT)
					.show();

		}

		else {
			flag = true;
		}

		return flag;

	}

	/**
	 * 手机号验证
	 * 
	 * @param phone
	 * @return 验证通过返回true
	 */
	public boolean isPhoneNO(String phone) {
		// matches() needs the whole string to fit: 11 digits, starting with 1 and then 3 to 9.
		// "13812345678" passes, while "12812345678" and "1381234567" fail.
		Pattern p = Pattern.compile("1[3-9][0-9]{9}");
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	// 随机验证码
	public String RdNumber() {
		// Four independent SecureRandom draws from 0 to 9, with leading zeros kept, e.g. "0427".
		// messageTxt was set in onClick before the sending thread started.
		String[] numbers = "0,1,2,3,4,5,6,7,8,9".split(",");
		SecureRandom rand = new SecureRandom();
		randStr = "";
		for (int i = 0; i < 4; i++) {
			int index = rand.nextInt(numbers.length);
			randStr += numbers[index];
		}
		return randStr+messageTxt;

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getMessageCode.setEnabled(true);
			getMessageCode.setText("重发验证码");
			getMessageCode.setTextColor(getResources().getColor(
					R.color.lvbule));
			getMessageCode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division floors the seconds, so 59999 ms left shows 59. The button is
			// disabled again on every tick.
			getMessageCode.setEnabled(false);
			getMessageCode.setClickable(false);
			getMessageCode.setTextColor(getResources().getColor(
					R.color.gray));
			getMessageCode.setText("重发（" + millisUntilFinished / 1000 + "）");

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// content is non-null only if the code button was pressed, so only then is there an
		// observer to remove.
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touching outside the inputs hides the keyboard. The event counts as consumed only when a
		// view had focus and the keyboard was actually hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return getCurrentFocus() != null && imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				0);
	}

}
