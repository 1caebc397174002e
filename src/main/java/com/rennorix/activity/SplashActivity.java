/*
 * Shows a splash screen that checks for an app update before routing the user onward. With a
 * network, CheckVersionTask posts the server reply to handler as GET_RESPONSE. handler parses the
 * reply into info, and compareversion posts UPDATA_CLIENT when the server's Status is higher than
 * the installed versionCode, which opens showUpdataDialog. Accepting downloads the APK on a thread
 * and hands it to the package installer. Declining, any error, or no update goes through
 * LoginMain, which waits two seconds and then lets RedirectMainActivity choose Login or
 * MainTabActivity by whether a password is stored. Without a network at start, the screen toasts
 * and closes after two seconds.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;
import com.rennorix.model.UpdataInfo;
import com.rennorix.tabmanager.MainTabActivity;
import com.rennorix.util.DownLoadManager;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.io.File;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	private String oldPwd;
	private ProgressDialog dialog = null;
	private Activity mActivity;
	/**
	 * what codes for handler; DOWN_ERROR comes from the download thread and GET_RESPONSE from
	 * CheckVersionTask.
	 */
	static final int UPDATA_CLIENT = 1;
	static final int GET_RESPONSE = 2;
	static final int GET_UNDATAINFO_ERROR = -1;
	static final int DOWN_ERROR = -2;

	private UpdataInfo info = new UpdataInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mActivity = this;
		dialog = Tools.getDialog(mActivity);
		dialog.setCanceledOnTouchOutside(false);
		// The version check runs only when a connection is reported; the dialog from
		// Tools.getDialog is dismissed by handler on the first message.
		if (Tools.getNetWork(mActivity)) {
			new CheckVersionTask().start();// 获取软件更新信息
		} else {
			dialog.dismiss();
			ToastUtils.ToastShowS("网络连接出错，请检查网络状态！", mActivity);
			new Handler().postDelayed(new Runnable() {

				public void run() {
					finish();
				}
			}, 2000);
		}

	}

	// 跳转到主界面
	private void RedirectMainActivity() {

		SharedPreferences sp = this.getSharedPreferences("Login",
				Context.MODE_PRIVATE);

		// A saved password counts as being logged in; an empty value, the default when nothing was
		// stored, sends the user to Login.
		oldPwd = sp.getString("Pass", "");//密码

		if (oldPwd.equals("") || oldPwd == null) {

			Intent intent = new Intent(SplashActivity.this, Login.class);
			startActivity(intent);

		} else {
			Intent intent = new Intent(SplashActivity.this,
					MainTabActivity.class);
			startActivity(intent);

		}
		finish();

	}

	// 主界面
	private void LoginMain() {
		// Waits two seconds, then checks the network again before routing; without a network the
		// splash just closes.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				if (Tools.getNetWork(SplashActivity.this)) {
					RedirectMainActivity();
				} else {
					ToastUtils.ToastShowS("网络连接出错，请检查网络状态！", getBaseContext());
					finish();

				}

			}
		}, 2000);

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message closes the waiting dialog, so the first reply ends the spinner whatever
			// its kind.
			if (dialog.isShowing())
				dialog.dismiss();
			switch (msg.what) {
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(mActivity, "获取服务器更新信息失败", Toast.LENGTH_SHORT)
						.show();
				LoginMain();
				break;
			case DOWN_ERROR:
				Toast.makeText(mActivity, "下载新版本失败", Toast.LENGTH_SHORT).show();
				LoginMain();
				// 开始主界面方法
				break;
			case GET_RESPONSE:

				String json = (String) msg.obj;
				try {
					// If reqByPost returned null, this call throws, and the catch below falls back
					// to LoginMain.
					if (json.contains("网络异常")) {
						ToastUtils.ToastShowS("网络异常", mActivity);
					}
					if (json.startsWith("{") || json.startsWith("[")) {
						// Removes the first and last characters, so a one-element array reply such
						// as [{"Status":5}] becomes {"Status":5} before parsing.
						json = json.substring(1, json.length() - 1);

						JSONObject dataJson = new JSONObject(json);
						// optInt gives 0 when Status is missing, and 0 is never above an installed
						// versionCode, so no update is offered.
						int Status = dataJson.optInt("Status");
						info.setDescription(dataJson.optString("Description"));
						info.setVersionName(dataJson.optString("Version"));
						info.setUrl(dataJson.optString("Apkurl"));
						info.setStaus(Status);
						info.setApkname("ShipperLogistics");
						compareversion();

					} else {
						LoginMain();// 开始主界面方法
					}
				} catch (Exception e) {
					e.printStackTrace();
					LoginMain();
				}
				break;
			case UPDATA_CLIENT:
				// 对话框通知用户升级程序
				showUpdataDialog();
				break;

			}
		}
	};

	/*
	 * 
	 * 版本比较
	 */
	protected void compareversion() {

		getVersion();
		int versioncode = getVersionCode();
		// Status acts as the server's version code. For example, Status 7 against an installed
		// versionCode 5 posts UPDATA_CLIENT; 5 against 5 goes to LoginMain.
		if (info.getStaus() > versioncode) {
			Message msg = new Message();
			msg.what = UPDATA_CLIENT;
			handler.sendMessage(msg);
		} else {
			// 进入主界面
			LoginMain();
		}
	}

	public int getVersionCode() {
		PackageManager packageManager = SplashActivity.this
				.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager
					.getPackageInfo(SplashActivity.this.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionCode;
	}

	/**
	 * 
	 * 升级提醒
	 */
	protected void showUpdataDialog() {

		try {
			AlertDialog.Builder builer = new AlertDialog.Builder(mActivity);
			// getVersionName can throw. The catch then only prints the trace, so no dialog is
			// shown and LoginMain is not reached.
			builer.setTitle("旧版本为" + getVersionName() + "新版本为"
					+ info.getVersionName());
			builer.setMessage(info.getDescription());
			// 当点确定按钮时从服务器上下载 新的apk 然后安装
			builer.setPositiveButton("确定", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					responseUpdateButton();
				}
			});

			builer.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					LoginMain();// 开始主界面方法

				}
			});

			AlertDialog dialog = builer.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 确定按钮响应
	 */
	public void responseUpdateButton() {
		downLoadApk();
	}

	/*
	 * 
	 * 下载apk
	 */
	protected void downLoadApk() {
		final ProgressDialog pd;// 进度条对话框
		pd = new ProgressDialog(mActivity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				File file;
				try {
					// The APK goes under external storage plus the storePath resource, and the
					// folder is created if missing. DownLoadManager writes the file and reports
					// progress through pd.
					File apkDir = new File(Environment
							.getExternalStorageDirectory()
							+ getResources().getString(R.string.storePath));
					if (!apkDir.exists()) {
						apkDir.mkdirs();
					}
					file = DownLoadManager.getFileFromServer(info, pd,
							apkDir);
					// Waits two seconds after the download before launching the installer.
					sleep(2000);

					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框

				} catch (Exception e) {
					// Any failure in creating, downloading or installing closes the progress
					// dialog and posts DOWN_ERROR, which leads on to LoginMain.
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// NEW_TASK lets the installer start as its own task; the file is passed as a file Uri with
		// the APK MIME type.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 获取版本名称，如果解析版本名称有异常，会上抛
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = mActivity.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(
				mActivity.getPackageName(), 0);
		return packInfo.versionName;
	}

	// 得到版本号 即 1.0.1 等
	public String getVersion() {
		// 获取packagemanager的实例
		PackageManager pm = mActivity.getPackageManager();
		String strVersion = "";
		PackageInfo info;
		try {
			info = pm.getPackageInfo(mActivity.getPackageName(), 0);
			strVersion = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return strVersion;
	}

	// 检查版本更新异步类
	public class CheckVersionTask extends Thread {
		public void run() {
			// The update check appends type=3 to the service_url resource; the reply, possibly
			// null, is handed to handler as GET_RESPONSE.
			String path = getResources().getString(R.string.service_url)
					+ "&type=3";
			Log.i("url update", path);
			String json = Tools.reqByPost(path);

			Message msg = new Message();
			msg.what = GET_RESPONSE;
			msg.obj = json;
			handler.sendMessage(msg);
		}
	}

}
