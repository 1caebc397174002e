/*
 * Login screen: reads the user name and password, hashes the password with Md5Encryption and
 * lower-cases the result, checks that both are filled, then getURLData queries the server on a
 * background thread. handler, running on the main thread, interprets the reply code. On code 3 it
 * saves the returned profile and the typed credentials into the "Login" preferences that
 * IndividualAccountActivity reads, then opens MainTabActivity and finishes. onResume refills the
 * fields from those same preferences, and layout size changes hide or show the logo.
 */
package com.rennorix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;
import com.rennorix.service.Md5Encryption;
import com.rennorix.tabmanager.MainTabActivity;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;
import com.rennorix.widget.InputMethodRelativeLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 用户登录界面
 */
public class Login extends BaseActivity implements
		InputMethodRelativeLayout.OnSizeChangedListenner {

	private EditText userName;// 用户名
	private EditText password;// 用户密码

	private Button loginBt;// 登陆按钮
	private Button registeredBt;// 注册按钮
	private ImageView miriRix;// 物流图标
	private LinearLayout forgotPassword;
	int Width;// 屏幕宽
	int Height;// 屏幕高
	/**
	 * phoneNumber and passWord are the trimmed texts captured on each login tap; phone is only
	 * forwarded to the password-retrieval screen.
	 */
	private String phoneNumber;
	private String passWord;
	private String phone;
	private ProgressDialog dialog;
	private InputMethodRelativeLayout layout;
	/**
	 * The lower-cased result of Md5Encryption.MD5, sent to the server instead of the typed
	 * password.
	 */
	private String md5_pass;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.login_activity);
		findviews();
	}

	/***
	 * 找到控件
	 */
	public void findviews() {

		miriRix = (ImageView) findViewById(R.id.gg_logo);
		userName = (EditText) findViewById(R.id.login_user_name);
		password = (EditText) findViewById(R.id.login_password);
		loginBt = (Button) findViewById(R.id.login_bt);
		registeredBt = (Button) findViewById(R.id.registered_bt);
		forgotPassword = (LinearLayout) findViewById(R.id.forgot_password);

		layout = (InputMethodRelativeLayout) findViewById(R.id.loginpage);
		// Registering here makes the custom layout call onSizeChange whenever its size changes.
		layout.setOnSizeChangedListenner(this);
		forgotPassword.setOnClickListener(this);
		loginBt.setOnClickListener(this);
		registeredBt.setOnClickListener(this);

	}

	/***
	 * 软键盘弹出时隐藏图标，收起时显示
	 */
	@Override
	public void onSizeChange(boolean flag, int w, int h) {
		// A true flag hides the logo and a false flag shows it again; w and h are not used.
		if (flag) {
			miriRix.setVisibility(View.GONE);
		} else {
			miriRix.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_bt:
			phoneNumber = userName.getText().toString().trim();
			passWord = password.getText().toString().trim();
			// The hash is computed before validation, so it is produced even for an empty password
			// and then simply discarded.
			md5_pass=Md5Encryption.MD5(passWord).toLowerCase();
			boolean legal = isLegal(phoneNumber, passWord);
			if (legal == true) {
				// Created before the network check so the offline branch can dismiss it at once.
				dialog = Tools.getDialog(Login.this);
				dialog.setCanceledOnTouchOutside(false);
				boolean isConnected = Tools.getNetWork(Login.this);
				// 判断网络是否连接
				if (isConnected == true) {
					getURLData();
				}else{
					dialog.dismiss();
					ToastUtils.ToastShowS("网络连接出错，请检查网络状态！", Login.this);
				}			
			}
			break;

		case R.id.registered_bt:
			startActivity(new Intent(Login.this, Registered.class));
			break;

		case R.id.forgot_password:
			phone = userName.getText().toString().trim();
			Bundle bundle = new Bundle();
			// Hands the currently typed name to the retrieval screen under the key "user_name".
			bundle.putString("user_name", phone);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(Login.this, RetrievePassActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	 /**
     * 处理登录
     */
   private void getURLData() {
   // The network call runs on a worker thread, and the result reaches the UI thread through
   // handler.
   new Thread(new Runnable() {
      @Override
      public void run() {
        // phoneNumber and md5_pass are appended as they are, without URL encoding.
        String url = "http://api.shipper.example/shippersusersservice.aspx?cmd=GetUsersLogin&usersname="
                + phoneNumber + "&password=" + md5_pass;
        // A null result is treated in handler as a connection error.
        String json = Tools.readParse(url);
        handler.sendMessage(handler.obtainMessage(100, json));
      }
     }).start();
   }
   
	    /***
		 * 
		 * 处理数据返回结果
		 */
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
						// "User", "result" and "code" are all read before any branch, so a reply
						// missing any of them throws JSONException. That exception is only
						// printed, and no message is shown.
						String js = jsonObject.getString("User");
						String jsResult = jsonObject.getString("result");
						int code=jsonObject.getInt("code");
						// Codes 1, 2 and 4 only show the server's result text; only code 3 logs
						// the user in.
						if(code==1){
						   Toast.makeText(getBaseContext(), jsResult, Toast.LENGTH_SHORT).show();
						}else if (code==2) {
						   Toast.makeText(getBaseContext(), jsResult, Toast.LENGTH_SHORT).show();
						}else if (code==3) {
							Toast.makeText(getBaseContext(), jsResult, Toast.LENGTH_SHORT).show();
							Log.i("login", jsResult);
							// The "User" value is itself a JSON string, so it is parsed a second
							// time to read the profile fields.
							JSONObject object=new JSONObject(js);
							/****
							 * 登录成功后信息保存到本地
							 */
							String company = object.getString("CompanyName").
									trim();
							String address = object.getString("Address")
									.trim();
							String phone = object.getString("RegisterMobile")
									.trim();
							String username = object.getString("UserName").
									trim();
							String registerName = object.getString("RegisterName").
									trim();
							int id = object.getInt("Id");

							SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
							SharedPreferences.Editor editor=settings.edit();
							// These keys match the ones IndividualAccountActivity reads and
							// updates.
							editor.putString("CompanyName", company);
							editor.putString("Address", address);
							editor.putString("RegisterMobile", phone);
							editor.putInt("Id", id);
							editor.putString("UserName", username);
							editor.putString("RegisterName", registerName);
							// "User" stores the name as typed. "Pass" stores the typed password
							// text rather than the hash, and onResume puts it back into the
							// password field.
							editor.putString("User", phoneNumber);
							editor.putString("Pass", passWord);
							editor.commit();
							InputMethodManager imm = (InputMethodManager) 
							getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus().
									getWindowToken(), 
									InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
							// Finishing after starting the tabs removes the login screen from the
							// back stack.
							startActivity(new Intent(Login.this,MainTabActivity.class));
							finish();
						}else if (code==4) {
							Toast.makeText(getBaseContext(), jsResult, Toast.LENGTH_SHORT).show();
			            } else if (code==4) {
			            	Toast.makeText(getBaseContext(), jsResult, Toast.LENGTH_SHORT).show();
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
	private boolean isLegal(String user_name, String user_pass) {
		// The name is checked first, then the password, and only the first missing value is
		// reported. The phone format is not checked here.
		boolean flag = false;
		if (user_name.equals("")) {
			Toast.makeText(getBaseContext(), "请添加用户名", Toast.LENGTH_SHORT).show();
		} else if (user_pass.equals("")) {
			Toast.makeText(getBaseContext(), "请添加用户密码", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/***
	 * 正则表达式判断手机号码是否合法
	 * **/
	public boolean isPhoneNO(String phone) {
		// Same rule as in IndividualAccountActivity: the whole input must be 11 digits, starting
		// with 1 and then a digit from 3 to 9.
		Pattern p = Pattern.compile("1[3-9][0-9]{9}");
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**
	 * The time of the last prompting back press, or 0 when no exit is pending.
	 */
	private long oldTime = 0;

	/***
	 * 按两次返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		long currentTime = System.currentTimeMillis();
		// Example: with oldTime 0, a press at any real clock time is far more than 3000 ms later,
		// so it prompts and records the time. A second press 1500 ms later finishes the activity.
		// A gap of exactly 3000 ms matches neither branch and goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (currentTime - oldTime) > 3000) {
			Toast.makeText(Login.this, "再按一次退出应用", Toast.LENGTH_SHORT)
					.show();
			oldTime = System.currentTimeMillis();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& (currentTime - oldTime) < 3000) {
			oldTime = 0;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	protected void onRestart() {
	super.onRestart();
	// onResume runs right after onRestart, so the same stored values are written into the fields
	// twice on return.
	SharedPreferences sh=getSharedPreferences("Login", MODE_PRIVATE);
	userName.setText(sh.getString("UserName", ""));
	password.setText(sh.getString("Pass", ""));
	};
	
	protected void onResume() {
		super.onResume();
		SharedPreferences sh=getSharedPreferences("Login", MODE_PRIVATE);
		// "UserName" comes from the server's profile, not from the typed field. When nothing is
		// saved, both fields are cleared.
		userName.setText(sh.getString("UserName", ""));
		password.setText(sh.getString("Pass", ""));
		};

	/***
	 * 点击手机屏幕 隐藏键盘
	 * **/
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Any touch not consumed by a view hides the keyboard. The method returns true only when a
		// focused view existed and the hide request succeeded.
		boolean result = getCurrentFocus() != null && imm.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), 0);
		return result;
	}

}
