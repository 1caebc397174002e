/*
 * Builds the settings screen, where each row opens another activity, shares a download link, logs
 * out or checks for an update. For an update check, CheckVersionTask fetches the server response
 * on a worker thread and posts it to handler as GET_RESPONSE. The handler fills the shared info
 * object and calls compareversion, which posts UPDATA_CLIENT back to the same handler to open
 * showUpdataDialog. Accepting that dialog runs downLoadApk on another thread, which checks the
 * downloaded package against the installed app before starting the installer. Every message first
 * dismisses dialog, so onClick must assign it before a check starts.
 */
package com.rennorix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.AnnouncementActivity;
import com.rennorix.activity.ChangePasswordActivity;
import com.rennorix.activity.IndividualAccountActivity;
import com.rennorix.activity.Login;
import com.rennorix.activity.NewFeedBackActivity;
import com.rennorix.model.UpdataInfo;
import com.rennorix.util.DownLoadManager;
import com.rennorix.util.SysApplication;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint("HandlerLeak")
public class SettingFragment extends Fragment implements View.OnClickListener{
	
	private View view;
	private RelativeLayout myAccountPage;//我的账户
	private RelativeLayout noticePage;//公告
	private RelativeLayout feedbackPage;
	private RelativeLayout changepwdPage;
	private RelativeLayout exitLoginPage;
	private RelativeLayout checkupdatePage;
	private TextView appVersion;
	private ProgressDialog dialog=null;//提示框
	private Activity mActivity;
	/**
	 * Message codes that handler switches on in handleMessage.
	 */
	static final int UPDATA_CLIENT = 1;
	static final int GET_UNDATAINFO_ERROR = -1;
	static final int GET_RESPONSE = 2;
	static final int DOWN_ERROR = -2;
	protected static final int MODE_PRIVATE = 0;
	/**
	 * Filled by handler from the update response, then read by compareversion, showUpdataDialog
	 * and DownLoadManager.getFileFromServer.
	 */
	private UpdataInfo info = new UpdataInfo();
	private ImageButton share;
	private Button confirmBt;
	private Button cancelBt;
	private long oldTime=0;
	private Bundle bundle = new Bundle();
	private Intent inten = new Intent();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_setting, null);
		findView();
		return view;		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=getActivity();
	}
	
	/*
	 * 找到相对应的控件 
	 * */
	private void findView(){
		bundle.putInt("addType", 10);
		inten.putExtras(bundle);
		share=(ImageButton) view.findViewById(R.id.share_bt);
		myAccountPage=(RelativeLayout) view.findViewById(R.id.my_account);
		noticePage=(RelativeLayout) view.findViewById(R.id.announce_it);
		feedbackPage=(RelativeLayout) view.findViewById(R.id.feedback_it);
		checkupdatePage=(RelativeLayout) view.findViewById(R.id.checkupdate_it);
		changepwdPage=(RelativeLayout) view.findViewById(R.id.changepwd_it);
		exitLoginPage=(RelativeLayout) view.findViewById(R.id.exit_login_re);
		appVersion=(TextView) view.findViewById(R.id.update_text);
		
		share.setOnClickListener(this);
		exitLoginPage.setOnClickListener(this);
		myAccountPage.setOnClickListener(this);
		noticePage.setOnClickListener(this);
		feedbackPage.setOnClickListener(this);
		checkupdatePage.setOnClickListener(this);
		changepwdPage.setOnClickListener(this);
		// getVersion returns an empty string when the lookup fails, and the label then shows just
		// "v".
		appVersion.setText("v"+getVersion());
	}

	@Override
	public void onClick(View v) {
		// Built anew on each click; each branch that uses it sets only the target class.
		Intent intent=new Intent();
		switch (v.getId()) {   
		case R.id.share_bt:/*分享*/
			showShare();
			break;
		case R.id.my_account:/*我的账户*/
			intent.setClass(mActivity, IndividualAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.announce_it:/*公告*/
			intent.setClass(mActivity, AnnouncementActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback_it:/*意见反馈*/
			intent.setClass(mActivity, NewFeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.checkupdate_it:/*检查更新*/
			// Must be assigned before the task starts, because handler calls dialog.isShowing()
			// for every message, including the later UPDATA_CLIENT and DOWN_ERROR ones.
			dialog=Tools.getDialog(mActivity);
			dialog.setCanceledOnTouchOutside(false);
			// When offline no task starts, and the dialog just created is never dismissed by a
			// response.
			if (Tools.getNetWork(mActivity)) {//判断网络状态
				new CheckVersionTask().start();
			}else{
				ToastUtils.ToastShowS("\u7f51\u7edc\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001\uff01", mActivity);
			}
			break;
		case R.id.changepwd_it:/*修改密码*/
			intent.setClass(mActivity, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.exit_login_re:/*退出当前登录*/
			ExitDialog();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("InflateParams")
	private void ExitDialog(){
		
		AlertDialog dlg=new AlertDialog.Builder(mActivity).create();
		dlg.show();
		Window window=dlg.getWindow();
		window.setContentView(R.layout.exit_diaolog);
		
		Button ok=(Button) window.findViewById(R.id.button_confirm);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same "Login" preferences file from which FragmentTo reads the user id.
				SharedPreferences sh = mActivity.getSharedPreferences("Login", Activity.MODE_PRIVATE); 
				SharedPreferences.Editor editor=	sh.edit();//获得编辑器
				editor.putString("CompanyName","");
				editor.putString("Address","");
				editor.putString("RegisterMobile","");
				editor.putInt("Id",0);
				editor.putString("UserName","");
				editor.putString("RegisterName","");
				editor.putString("User","");
				editor.putString("Pass","");
				// Editor.commit applies clear() before the puts whatever order they were called
				// in, so the file keeps these keys with empty strings and Id 0 rather than ending
				// up empty.
				editor.clear();
				editor.commit();	
				// The login screen is started and the host activity is finished, which removes it
				// from the back stack.
				startActivity(new Intent(mActivity, Login.class));
				mActivity.finish();
				dlg.cancel();
			}
		});
		
		Button cancel=(Button) window.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	/*
	 * 分享
	 * **/
	private void showShare() {
		 // The SDK is initialised before the OnekeyShare dialog is configured and shown.
		 ShareSDK.initSDK(mActivity);
		 OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		 oks.setNotification(R.drawable.icon_miririx, getString(R.string.app_name));
		 // 标题
		 oks.setTitle(getResources().getString(R.string.share_shipper));
		 // 分享文本
		 oks.setText(getResources().getString(R.string.share_shipper_context));
		 // 分享链接
		 oks.setUrl("http://service.example/DownLoadShipperLogisticsApp.aspx");
		 // 分享图片
		 oks.setImageUrl("http://service.example/apkversion/App.png");
		 // 启动分享GUI
		 oks.show(mActivity);
	 }
	
	
	
	/**
	 * Worker thread that fetches the update information and returns it to handler as GET_RESPONSE.
	 */
	public class CheckVersionTask extends Thread {

		public void run() {
			// The service_url string resource plus "&type=3"; the resources are read from this
			// worker thread.
			String path= getResources().getString(R.string.service_url)+"&type=3";
			Log.i("url update", path);
			String json = Tools.getURLData(path);
			Message msg = new Message();
			msg.what = GET_RESPONSE;
			msg.obj = json;
			// The body goes out as msg.obj even when it is null.
			handler.sendMessage(msg);
		}	
	}
	
	@SuppressWarnings("unused")
	Handler handler = new Handler() {
		
		// Each message dismisses the progress dialog before the switch, so a result or an error
		// always closes it.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (dialog.isShowing()) {
				  dialog.dismiss();
			}
			
			switch (msg.what) {
			case UPDATA_CLIENT:// 对话框通知用户升级程序
				showUpdataDialog();
				
				break;
			case GET_UNDATAINFO_ERROR:// 获取更新信息失败
				Toast.makeText(mActivity, "\u83b7\u53d6\u670d\u52a1\u5668\u66f4\u65b0\u4fe1\u606f\u5931\u8d25", Toast.LENGTH_SHORT).show();
				LoginMain();
				
				break;
			case DOWN_ERROR:// 下载apk失败
				Toast.makeText(mActivity, "\u4e0b\u8f7d\u65b0\u7248\u672c\u5931\u8d25", Toast.LENGTH_SHORT).show();
				LoginMain();
				
				break;
			case GET_RESPONSE:          // 返回参数
				String json=(String) msg.obj;
				try{
					
					// A body containing this fixed marker shows a toast, and because nothing
					// returns here it still goes through the check below.
					if (json.contains("\u7f51\u7edc\u5f02\u5e38")) {
						ToastUtils.ToastShowS("\u7f51\u7edc\u5f02\u5e38", mActivity);
						LoginMain();
					}
					
					if (!json.startsWith("{") && !json.startsWith("[")) {
						LoginMain();
						
					}else{
						
						// Drops the first and last characters, expecting a single object wrapped
						// in an array: "[{\"Status\":12}]" becomes "{\"Status\":12}". A null body
						// throws inside the try and is only printed.
						json=json.substring(1,json.length() -1);
				  	   
				  	   	JSONObject dataJson=new JSONObject(json);
				  	   
				  	   	// Status is compared with the installed version code in compareversion;
				  	   	// optInt gives 0 when the field is missing, which never triggers an update
				  	   	// for a positive installed code.
				  	   	int Status=dataJson.optInt("Status");
				  	   	
				  	   	info.setDescription(dataJson.optString("Description"));
				  	   	info.setVersionName(dataJson.optString("Version"));
				  	   	info.setUrl(dataJson.optString("Apkurl"));
				  	   	info.setStaus(Status);
				  	   	// The file name is fixed here rather than taken from the response.
				  	   	info.setApkname("ShipperLogistics");
				  	   	
				  	    compareversion();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 版本比对
	 */
	protected void compareversion() {
		getVersion();
		int versioncode = getVersionCode();
		
		// For example, Status 12 against an installed code of 10 posts UPDATA_CLIENT, while 10 or
		// lower shows a toast. The dialog is opened through a posted message rather than a direct
		// call.
		if (info.getStaus() > versioncode) {
			Message msg = new Message(); 
			msg.what = UPDATA_CLIENT;
			handler.sendMessage(msg);
		}else{
			Toast.makeText(mActivity, "\u5df2\u662f\u6700\u65b0\u7248\u672c", Toast.LENGTH_SHORT).show();
			LoginMain();
			
		}
	}
	
	private void LoginMain(){
		
	}
	
	/**
	 * 显示更新对话框
	 */
	protected void showUpdataDialog() {
		try{
			AlertDialog.Builder builer = new AlertDialog.Builder(mActivity);
			// The title combines the installed and new version names; if getVersionName throws,
			// the catch below prints the error and no dialog appears.
			builer.setTitle("\u65e7\u7248\u672c\u4e3a"+getVersionName()+"\u65b0\u7248\u672c\u4e3a"+info.getVersionName());
			builer.setMessage(info.getDescription());
			
			builer.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						responseUpdateButton();
				}
			});
			
			builer.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LoginMain();
					
				}
			});
	
			AlertDialog dialog = builer.create();
			dialog.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void responseUpdateButton() {
		downLoadApk();
	}

	protected void downLoadApk() {
	    /** 显示进度条 **/
		final ProgressDialog pd = new ProgressDialog(mActivity);
		// pd is final so that the worker thread and its catch can dismiss it; it is also handed to
		// DownLoadManager.getFileFromServer.
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0");
		pd.show();
		new Thread() {
			public void run() {
				try {
					// The external storage root followed by the storePath resource; mkdirs also
					// creates any missing parent folders.
					File apkDir = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.storePath));
					if (!apkDir.exists()) {
						apkDir.mkdirs();
					}
					File file = DownLoadManager.getFileFromServer(info, pd, apkDir);
					// Waits two seconds before the downloaded file is checked.
					sleep(2000);
					if (!hasInstalledSignature(file)) {
						pd.dismiss();
						// Thrown so that the shared catch below dismisses pd and posts DOWN_ERROR,
						// the same path as a failed download.
						throw new SecurityException("APK package or signature does not match the installed application");
					}
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					// Any failure, whether the download, a missing file or a mismatched package,
					// ends here, and handler turns it into a toast.
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);

					e.printStackTrace();
				}
			}

		}.start();
	}
	
	/**
	 * Returns true only when the archive parses, declares this app's package name and carries a
	 * non-empty signature array equal, element by element and in order, to the installed app's; a
	 * null file, a failed parse or a failed lookup gives false.
	 */
	private boolean hasInstalledSignature(File file) {
		if (file == null) {
			return false;
		}
		PackageManager pm = mActivity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mActivity.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Needed because the activity is started from a worker thread with a file Uri and the
		// package-archive MIME type, which hands the file to the system installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	
	/**
	 * 返回当前程序版本名
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = mActivity.getPackageManager();
		PackageInfo packInfo;
		packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
		return packInfo.versionName;
	}	
	
	/*获取从当前程序的版本号*/
	@SuppressLint("ShowToast") 
	public int getVersionCode() {
		// Reads the versionCode of this app's own package, which compareversion compares with the
		// server's Status.
		PackageManager packageManager = mActivity.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(
					mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionCode;
	}
	
	/*获取版本名称*/
	public String getVersion() {
	    // Falls back to an empty string when the package lookup fails.
	    try {
	        PackageManager manager = mActivity.getPackageManager();
	        PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
	        return info.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return "";
	    }
	}
	
	@SuppressLint("InflateParams")
	private void PromptWindow(){
			AlertDialog dlg=new AlertDialog.Builder(mActivity).create();
			dlg.show();
			Window window=dlg.getWindow();
			window.setContentView(R.layout.dialog_style);
			TextView information=(TextView) window.findViewById(R.id.information);
			information.setText("\u662f\u5426\u9000\u51fa\u6574\u4e2a\u5e94\u7528\u7a0b\u5e8f\uff1f");
			
			confirmBt=(Button) window.findViewById(R.id.save);
			cancelBt=(Button) window.findViewById(R.id.cancel);
			
			confirmBt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();
					SysApplication.getInstance().exit();
				}
			});
			
			cancelBt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();	
				}
			});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	
}
