/*
 * Collects a free-text complaint and posts it, with the saved user name, to the shipper service's
 * InsertComplaint command. On submit, transCode URL-encodes the trimmed text, empty input is
 * rejected, and a progress dialog is shown while the request runs on a background thread. The
 * reply comes back through the handler on the main thread. Code 1 shows the server's result
 * message and closes the screen; any other code shows the message and keeps the typed text for
 * another try.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	private static String TAG = "FeedbackActivity";
	private ImageButton btnBack;
	private EditText feedContext;
	private Button feedSubmit;
	int Height, Width;
	private String content, username;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findView();
		setEdit();
	}

	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.feedback_back);
		feedContext = (EditText) findViewById(R.id.feedback_context);
		feedSubmit = (Button) findViewById(R.id.feedback_submit);

		btnBack.setOnClickListener(this);
		feedSubmit.setOnClickListener(this);

	}

	private void setEdit() {
		Width = Tools.getScreenWidth(this);
		Height = Tools.getScreenWidth(this);
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) feedContext.getLayoutParams();
		// The input box height is 80 percent of the value in Height, e.g. 1080 gives 864 pixels.
		layout.height = Height * 80 / 100;
		feedContext.setLayoutParams(layout);
		SharedPreferences spf = getSharedPreferences("Login", MODE_PRIVATE);
		// username is empty when no "User" value has been saved.
		username = spf.getString("User", "");

	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feedback_back:
			this.finish();
			break;
		case R.id.feedback_submit:
			transCode();
			// content is only valid after transCode has run, which is why it comes first.
			Log.i(TAG, content);
			// Whitespace-only text trims to an empty string and is rejected before any dialog or
			// request is created.
			if (content.equals("")) {
				ToastUtils.ToastShowS("请您按要求填写内容", this);
				break;
			}
			dialog = Tools.getDialog(this);
			if (Tools.getNetWork(this)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// content is already URL-encoded, so spaces or an ampersand in the text
						// cannot split the query string.
						String url = "http://appservice.shipper.example/shippersinformationservice.aspx?cmd=InsertComplaint&UserName=" + username + "&Content=" + content;
						String jsonStr = Tools.reqMyPost(url);
						Log.i("jsonStr", jsonStr + "");
						// jsonStr may be null when the request failed; the handler reports that as
						// a server error.
						handler.sendMessage(handler.obtainMessage(100, jsonStr));
					}
				}).start();
			} else {
				dialog.dismiss();
				ToastUtils.ToastShowS("网络连接错误!", getBaseContext());
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			// dialog is never null here, because it is assigned before the request thread starts.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (json == null) {
				ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", FeedbackActivity.this);
				return;
			}
			try {
				Log.i("json", json);
				JSONObject jsonObject = new JSONObject(json);
				// A missing "code" or "result" key throws JSONException, which is only logged, so
				// the dialog is dismissed and no message appears.
				int code = jsonObject.getInt("code");
				String state = jsonObject.getString("result");
				if (code == 1) {
					ToastUtils.ToastShowS(state, FeedbackActivity.this);
					finish();
				} else {
					ToastUtils.ToastShowS(state, FeedbackActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private void transCode() {
		try {
			// UTF-8 is always supported, so the catch branch does not leave content unset in
			// practice.
			content = URLEncoder.encode(feedContext.getText().toString().trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
