/*
 * Shows the logged-in user's saved addresses in a list and lets any row be deleted after a
 * confirmation dialog. onCreate reads the user id from the "Login" preferences. getURlDateArrive
 * then fetches the list on a worker thread and posts the raw body to handlerarrive, which parses
 * it on the main thread and installs a new MyAdapterArrive. A delete runs DelArrive on another
 * worker thread and reports to the adapter's myhandler, which on success empties the list and
 * fetches it again. Both handlers share the dialog field and addressList, so onCreateView must
 * have run before any response arrives.
 */
package com.rennorix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.miririx.shipperlogistics.R;
import com.rennorix.model.CommonlyAddress_BeanTwo;
import com.rennorix.service.CommonlyAddressServiceTwo;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FragmentTo extends ListFragment{
	
	/**
	 * Always replaced by a freshly built adapter, after each parsed fetch and after each
	 * successful delete, rather than updated in place.
	 */
	private MyAdapterArrive myAdapterArrive;
	private PopupWindow editWindow;
	private LinearLayout originLin;
	/**
	 * Reassigned by every parsed fetch and handed by reference to the adapter built from it, so
	 * clearing it in myhandler also empties the list that adapter shows.
	 */
	private ArrayList<CommonlyAddress_BeanTwo> moreInfoDataTwo=new ArrayList<CommonlyAddress_BeanTwo>();
	private View editBox;
	private int type=10;
	private ProgressDialog dialog=null;
	private ListView addressList;
	/**
	 * Delete endpoint prefix; the row's id is appended to it to form the full request.
	 */
	private String url="http://service.example/shippersinformationservice.aspx?cmd=DeleteLogisticsUserAddress&id=";
	/**
	 * Read once in onCreate and 0 when the preference is absent, which is also the value the
	 * logout in SettingFragment leaves behind.
	 */
	private int userId;
	private Button confirmBt;
	private Button cancelBt;
	/**
	 * Kept so the adapter's click callbacks have an activity to build the confirmation dialog
	 * from.
	 */
	public Activity instance;
	private Bundle bundle = new Bundle();
	
	@SuppressLint("ShowToast") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance=getActivity();
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Login",Activity.MODE_PRIVATE); //私有数据
		userId=sharedPreferences.getInt("Id", 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The list must carry android.R.id.list for ListFragment to treat it as its list; the root
		// is inflated without a parent.
		View view = inflater.inflate(R.layout.fragment_start, null);
		addressList=(ListView) view.findViewById(android.R.id.list);
		dialog=Tools.getDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		// Only this first load checks connectivity; when offline no thread starts and the list
		// stays empty until onResume fetches again.
		if (Tools.getNetWork(getActivity())) {//判断网络状态
			getURlDateArrive(1,5,userId);
		}else{
			dialog.dismiss();
			ToastUtils.ToastShowS("\u7f51\u7edc\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001\uff01", getActivity());
		}
		return view;		
	}
	
	
	/*返回值*/
	Handler handlerarrive = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The raw response body from the worker thread, or null when nothing came back.
			String json = (String) msg.obj;
			// Dismissed before the detached check so the dialog is closed even when the screen has
			// already gone.
			if (dialog.isShowing()) {
				  dialog.dismiss();
			}
			if (getActivity() == null) {// 界面已关闭
				return;
			}
			if (json==null) {
				ToastUtils.ToastShowS("\u670d\u52a1\u5668\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5\uff01",getActivity());
			}else{
				try {
					// A body that is not JSON counts as no more data: a toast is shown and the
					// current adapter is left untouched.
					if (!json.startsWith("{") && !json.startsWith("[")) {
						Toast.makeText(getActivity(), "\u5df2\u7ecf\u52a0\u8f7d\u5b8c\u6bd5...", Toast.LENGTH_SHORT).show();
					}else{
						// Only the string under "LogisticsUserAddressList" in the top-level object
						// is passed to CommonlyAddressServiceTwo.getListViewData.
						json = new JSONObject(json).getString("LogisticsUserAddressList");
						moreInfoDataTwo=CommonlyAddressServiceTwo.getListViewData(json);
						myAdapterArrive = new MyAdapterArrive(getActivity(), moreInfoDataTwo);
						addressList.setAdapter(myAdapterArrive);
					}
					
					
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (JSONException e) {
						e.printStackTrace();
				}	
			}
			
			
		}		
	};
	
	
	/*获取地址列表*/
	public void getURlDateArrive(int pageindex, int pagesize, int id){
			
			// The request runs off the main thread, and its result goes back through handlerarrive
			// so that all view changes happen on the main thread.
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				public void run() {
					// pageindex and id fill the query, while the page size sent is fixed at 50.
					String strJos = Tools.readParse("http://service.example/shippersinformationservice.aspx?cmd=GetLogisticsUserAddressJson&usersid="+id+"&pageindex="+pageindex+"&pagesize=50");
					handlerarrive.sendMessage(handlerarrive.obtainMessage(100,strJos));
					
				}
			}).start();
	}
	
	/*刷新数据*/
	public void onResume() {
		super.onResume();
		// onResume also runs right after the first onCreateView, so opening the fragment starts
		// two fetches and whichever answers last sets the adapter; it also reloads after returning
		// from another screen.
		getURlDateArrive(1,5,userId);
	};
	
	
	
	@SuppressLint("HandlerLeak")
	class MyAdapterArrive extends BaseAdapter {  
		
		private LayoutInflater mInfroInflater;
		private Context mContext;
		
		ArrayList<CommonlyAddress_BeanTwo> mDataTwo;  
		
		/**
		 * Keeps the caller's list by reference, so later changes to that list show up in this
		 * adapter.
		 */
		public MyAdapterArrive(Context context, ArrayList<CommonlyAddress_BeanTwo> mData) { 
			mContext = context;
			mDataTwo=mData;
		} 
		
		@Override  
		public int getCount() { 
			return mDataTwo.size();
		} 
		
		@Override  
		public Object getItem(int position) {
			return mDataTwo.get(position);
		}  
		
		@Override  
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}
		
		@Override  
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null; 
				
			// Inflates a row and caches its views in the tag only when no recycled view is
			// offered; otherwise it reuses the holder stored in the tag.
			if(convertView == null){
				viewHolder = new ViewHolder(); 
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.commonly_address_item, null);
				viewHolder.text_province=(TextView) convertView.findViewById(R.id.text_province);
				viewHolder.deleteAddress=(ImageView) convertView.findViewById(R.id.delete_address);
				convertView.setTag(viewHolder);    
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Joins the trimmed province with the city and district using "-", so values A, B and
			// C show as "A-B-C".
			viewHolder.text_province.setText(mDataTwo.get(position).getDepartureProvince().trim()+"-"+mDataTwo.get(position).getDepartureCity()+"-"+mDataTwo.get(position).getDepartureDistrict());
			
			
			/*删除*/
			viewHolder.deleteAddress.setOnClickListener(new View.OnClickListener() {
				
				// A new listener is set on every getView, so a recycled row's button always acts
				// on the position that row now shows.
				@SuppressLint("InflateParams")
				@Override
				public void onClick(View v) {
						AlertDialog dlg=new AlertDialog.Builder(instance).create();
						dlg.show();
						Window window=dlg.getWindow();
						window.setContentView(R.layout.dialog_style);
						TextView information=(TextView) window.findViewById(R.id.information);
						information.setText("\u662f\u5426\u5220\u9664\u8fd9\u6761\u5730\u5740\uff1f");
						
						confirmBt=(Button) window.findViewById(R.id.save);
						cancelBt=(Button) window.findViewById(R.id.cancel);
						
						confirmBt.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The id is read from mDataTwo at click time using the captured
								// position and appended to url.
								DelArrive(url+mDataTwo.get(position).getId());
								dlg.cancel();
							}
						});
						
						cancelBt.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dlg.cancel();	
							}
						});	
					}	
			});
			
			return convertView;	
		}
		
		
		@SuppressWarnings("deprecation")
		private void setAlpha(float alpha) {
	        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
	        lp.alpha = alpha;
	        getActivity().getWindow().setAttributes(lp);
	    }
		
		
		/*删除*/
		private void DelArrive(final String delurl){
				
				// Overwrites the shared dialog field, so myhandler dismisses this dialog when the
				// delete result comes back.
				dialog=Tools.getDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				if (Tools.getNetWork(getActivity())) {//判断网络状态
						new Thread(new Runnable() {
								public void run() {
										String jsonStr= Tools.getURLData(delurl);
										Log.i("del_url", delurl);
										// Sends the body, possibly null, to this adapter's
										// myhandler, which is created together with the adapter
										// inside handleMessage on the main thread.
										myhandler.sendMessage(myhandler.obtainMessage(101,jsonStr));
								}	
						}).start();
				}else{
						dialog.dismiss();
						ToastUtils.ToastShowS("\u7f51\u7edc\u8fde\u63a5\u51fa\u9519,\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001\uff01", getActivity());
				}
		}
		
		/*删除*/
		Handler myhandler = new Handler(){
				
					@Override
					public void handleMessage(Message msg) {
							String json	=(String) msg.obj;
							if (dialog.isShowing()) {
								  dialog.dismiss();
							}
							if (getActivity() == null) {// 界面已关闭
								return;
							}
							if (json==null) {
								ToastUtils.ToastShowS("\u670d\u52a1\u5668\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5\uff01",getActivity());
								return;
							}
							try {
								Log.i("json", json);
									JSONObject jsonObject=new JSONObject(json);
									// getInt and getString throw when "code" or "result" is
									// missing, which lands in the catch with nothing shown.
									int code=jsonObject.getInt("code");
									String state=jsonObject.getString("result");
									// Code 1 means the delete succeeded: the shared list is
									// cleared and an adapter over it is set so the rows vanish at
									// once, then page 1 is fetched again. The server's result text
									// is shown as a toast in both branches.
									if(code==1){
											moreInfoDataTwo.clear();
											myAdapterArrive = new MyAdapterArrive(getActivity(), mDataTwo);
											addressList.setAdapter(myAdapterArrive);
											getURlDateArrive(1,5,userId);
											ToastUtils.ToastShowS(state, getActivity());
									}else{
											ToastUtils.ToastShowS(state, getActivity());	
									}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
		};	
        
		/**
		 * Holds a row's views so that recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			TextView text_province;
			ImageView deleteAddress;

		}
		
		
	}

	

}
