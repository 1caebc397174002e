/*
 * Lets a logged-in user change their password from a form with old, new and confirm fields.
 * onCreate loads the saved user name and password from the "Login" preferences, and two text
 * watchers use them to update check-mark images and whether the submit button can be clicked.
 * Tapping submit re-reads the fields, validates them with Check, and sends lower-case MD5 hashes
 * of the old and new passwords to the server on a worker thread. The handler parses the JSON reply
 * on the main thread; on code 1 it saves the new password and closes the screen. The watchers,
 * onClick, getEditData and the handler all share the password fields and the dialog.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;
import com.rennorix.service.Md5Encryption;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ChangePasswordActivity extends BaseActivity
{
	/**
	 * Trimmed field text, written by the watchers and again by onClick just before getEditData
	 * runs, so submit always uses the latest input.
	 */
	private String oldPwd;
	private String newPwd;
	private String confirmPwd;
	/**
	 * Both default to "" when the "Login" preferences lack the key; userpassword holds the plain
	 * password and is compared directly with the typed old password.
	 */
	private String username;
	private String userpassword;

	/**
	 * Lower-case MD5 hex strings built in getEditData and read by the worker thread.
	 */
	private String md5_oldPwd;
	private String md5_newPwd;
	/**
	 * Stays null until a submit passes Check; the handler dereferences it, which works because
	 * getEditData assigns it before any message is sent.
	 */
	private ProgressDialog dialog = null;

	private ImageButton btnBack;
	private Button btnSubmit;
	private ImageView old_right_img;
	private ImageView repass_right_img;

	private EditText et_oldPwd;
	private EditText et_newPwd;
	private EditText et_confirmPwd;

	/**
	 * Base endpoint; getEditData appends the password, username and passwords query parameters to
	 * it.
	 */
	private String URL = "http://appservice.logistics.example/userservice.aspx?cmd=GetUpdatePassWord";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		// Loaded before findView so the watchers can compare against the saved password.
		SharedPreferences userInfos = getSharedPreferences("Login", MODE_PRIVATE);
		username = userInfos.getString("UserName", "");
		userpassword = userInfos.getString("Pass", "");
		
		findView();

	}

	private void findView()
	{

		btnBack = (ImageButton) findViewById(R.id.change_back);
		btnSubmit = (Button) findViewById(R.id.change_submit);

		et_oldPwd = (EditText) findViewById(R.id.old_pwd);
		et_newPwd = (EditText) findViewById(R.id.new_pwd);
		et_confirmPwd = (EditText) findViewById(R.id.confirm_pwd);

		old_right_img = (ImageView) findViewById(R.id.old_right_img);
		repass_right_img = (ImageView) findViewById(R.id.repass_right_img);

		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		et_oldPwd.addTextChangedListener(passWacher);
		et_confirmPwd.addTextChangedListener(repassWacher);
	}

	/**
	 * Watches the old-password field: it blocks submit while text changes, then shows old_right if
	 * the text matches the saved password and pass_right otherwise. Submit is re-enabled only when
	 * new and confirm match, so new "abc123" with confirm "abc12" stays blocked.
	 */
	TextWatcher passWacher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			btnSubmit.setClickable(false);
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			oldPwd = et_oldPwd.getText().toString().trim();
			if (oldPwd.equals(userpassword))
			{
				old_right_img.setImageDrawable(getResources().getDrawable(R.drawable.old_right));
			} else
			{
				old_right_img.setImageDrawable(getResources().getDrawable(R.drawable.pass_right));
			}
			btnSubmit.setClickable(et_newPwd.getText().toString().trim().equals(et_confirmPwd.getText().toString().trim()));

		}

	};

	/**
	 * Attached only to the confirm field, so typing in the new field alone leaves the indicator
	 * unchanged; it also switches the button text between white when enabled and gray when
	 * disabled.
	 */
	TextWatcher repassWacher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			btnSubmit.setClickable(false);
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			newPwd = et_newPwd.getText().toString().trim();
			confirmPwd = et_confirmPwd.getText().toString().trim();

			if (newPwd.equals(confirmPwd))
			{
				repass_right_img.setImageDrawable(getResources().getDrawable(R.drawable.old_right));
				btnSubmit.setClickable(true);
				btnSubmit.setTextColor(getResources().getColor(R.color.white));
			} else
			{
				repass_right_img.setImageDrawable(getResources().getDrawable(R.drawable.pass_right));
				btnSubmit.setClickable(false);
				btnSubmit.setTextColor(getResources().getColor(R.color.gray));
			}

		}

	};

	@SuppressLint("DefaultLocale")
	private void getEditData()
	{

		// On failure Check has already shown a toast, so nothing else happens here.
		if (Check(oldPwd, newPwd, confirmPwd))
		{

			md5_oldPwd = Md5Encryption.MD5(oldPwd).toLowerCase();
			md5_newPwd = Md5Encryption.MD5(newPwd).toLowerCase();

			dialog = Tools.getDialog(ChangePasswordActivity.this);
			dialog.setCanceledOnTouchOutside(false);

			// When offline the dialog is dismissed and a toast shown, and no request is sent.
			if (Tools.getNetWork(ChangePasswordActivity.this))
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// "password" carries the new hash and "passwords" the old one.
						String uriStr = URL + "&password=" + md5_newPwd + "&username=" + username + "&passwords=" + md5_oldPwd;
						String json = Tools.readParse(uriStr);
						// The handler ignores the what value; json may be null, and the handler
						// treats that as a server error.
						handler.sendMessage(handler.obtainMessage(100, json));
					}
				}).start();
			} else
			{
				dialog.dismiss();
				ToastUtils.ToastShowS("网络连接出错，请检查网络状态！", getBaseContext());
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage can update the UI and call
	 * finish.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			String json = (String) msg.obj;
			int code;
			String state;
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}
			
			if(json == null){
				ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", getBaseContext());
			}else{
				
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				// Missing or mistyped "code" or "result" throws JSONException, which is only
				// printed, so the user sees no message.
				code = jsonObject.getInt("code");
				state = jsonObject.getString("result");
				// On code 1 the plain new password is stored under "Pass", so the old-password
				// check matches it next time; every other code just toasts the server's result
				// text.
				if (code == 1)
				{
					ToastUtils.ToastShowS(state, ChangePasswordActivity.this);

					SharedPreferences afterSharedPreferences = ChangePasswordActivity.this.getSharedPreferences("Login", MODE_PRIVATE);
					SharedPreferences.Editor editor = afterSharedPreferences.edit();
					editor.putString("Pass", newPwd);
					editor.commit();

					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							ChangePasswordActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					finish();

				} else if(code ==0)
				{
					ToastUtils.ToastShowS(state, ChangePasswordActivity.this);
				}else{
					
					ToastUtils.ToastShowS(state, ChangePasswordActivity.this);

				}

			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			}
		};
	};
	/**
	 * Checks run in order: old empty, new empty, new length 6 to 15 inclusive, new equal to old,
	 * confirm empty, confirm mismatch. The first failure toasts and returns false. For example, a
	 * new password of "abcde" (5) fails on length before confirm is ever checked.
	 */
	protected boolean Check(String oldpwd, String newpwd, String confirmpwd)
	{
		boolean result = false;
		if(oldpwd.equals(""))
		{
			ToastUtils.ToastShowS("原密码不能为空!", this);
		}else if (newpwd.equals(""))
		{
			ToastUtils.ToastShowS("新密码不能为空!", this);
		} else if ((newpwd.length() >= 6) && (newpwd.length() <= 15))
		{
			if (newpwd.equals(oldpwd))
			{
				ToastUtils.ToastShowS("新密码与原密码不能相同!", this);
			} else if (confirmpwd.equals(""))
			{
				ToastUtils.ToastShowS("确认密码不能为空!", this);
			} else if (!confirmpwd.equals(newpwd))
			{
				ToastUtils.ToastShowS("两次输入的密码不一致!", this);
			} else
			{
				result = true;
			}
		} else
		{
			ToastUtils.ToastShowL("密码长度应在6～15位!", this);
		}

		return result;

	}

	@Override
	public void onClick(View v)
	{
		// The base class handler runs first; then the view id picks back or submit.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.change_back:
		{

			// The keyboard is hidden only when a view has focus, since the window token comes from
			// that view.
			if (getCurrentFocus() != null)
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ChangePasswordActivity.this
						.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		}
		case R.id.change_submit:
		{
			oldPwd = et_oldPwd.getText().toString().trim();
			newPwd = et_newPwd.getText().toString().trim();
			confirmPwd = et_confirmPwd.getText().toString().trim();

			getEditData();
			break;

		}
		}

	}

	/**
	 * 触摸屏幕弹除软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns true only when a view has focus and the input method reports the keyboard was
		// hidden; otherwise false.
		return getCurrentFocus() != null && imm.hideSoftInputFromWindow(ChangePasswordActivity.this.getCurrentFocus().getWindowToken(), 0);

	}

}
