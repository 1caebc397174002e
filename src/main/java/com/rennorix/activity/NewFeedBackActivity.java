/*
 * Shows the signed-in user's feedback history and lets them send new feedback to a remote service.
 * onCreate reads the user id from the "Login" preferences and starts FeedBackThread, which fetches
 * the history off the main thread and passes the raw JSON to feedbackListHandler. That handler
 * turns the JSON into FeedBackB2CAdapter rows. The send button URL-encodes the text into content
 * and posts it from a worker thread; handler reads the reply and, on success, clears the input and
 * starts FeedBackThread again so the list refreshes. The dialog field is shared by onCreate and
 * feedbackListHandler, which closes it once the list reply arrives.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.model.FeedBackInfo;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NewFeedBackActivity extends Activity implements View.OnClickListener {
	/**
	 * 头部
	 */
	ImageButton back_btn;
	/**
	 *反馈发送
	 */
	Button send;
	/**
	 * URL-encoded, trimmed form of the input text, rewritten by transCode on every send tap before
	 * it is checked or sent.
	 */
	private String content;
	/**
	 * 用户编辑框
	 */
	private EditText edit_text;
	private ListView feed_list;
	private FeedBackB2CAdapter adapter;
	/**
	 * 获取反馈内容
	 */
	private String replayBack_url="http://appservice.freight.example/shippersinformationservice.aspx?cmd=GetAppFeedbackJson";  
	/**
	 * 提交反馈内容
	 */
	private String feedBack_url="http://appservice.freight.example/shippersinformationservice.aspx?cmd=AppFeedbackComplaint";
	/**
	 * Id saved under "Id" in the "Login" preferences, or 0 when nothing was saved; it goes into
	 * both the list query and the submit query.
	 */
	private int userId;
	private ProgressDialog dialog=null;	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed);
		userId=getSharedPreferences("Login", MODE_PRIVATE).getInt("Id", 0);
		findview();
		dialog=Tools.getDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// Without a network the list is never fetched, so the dialog is closed here rather than by
		// feedbackListHandler.
		if(Tools.getNetWork(this)){
		new	FeedBackThread().start();		
		}else {
			dialog.dismiss();
    		ToastUtils.ToastShowS("网络连接出错，请检查网络状态！", getBaseContext());
    		}
	}
	private void findview() {
		back_btn=(ImageButton) findViewById(R.id.back_btn);
		send=(Button) findViewById(R.id.send);
		edit_text=(EditText) findViewById(R.id.edit_text);
		feed_list=(ListView) findViewById(R.id.feed_list);
		back_btn.setOnClickListener(this);
		send.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.send:
		   transCode();//转码
			
			// Input that is empty after trimming encodes to an empty string, so blank or all-space
			// feedback is caught here before any request is made.
			if(content.equals("")){
				ToastUtils.ToastShowS("您还没有输入内容！",NewFeedBackActivity.this);
			}else {
				if(Tools.getNetWork(this)){
					new Thread(new Runnable() {												
						@Override
						public void run() {
			    		 // content is already URL-encoded, so it can be joined into the query as
			    		 // is; AppType is fixed at 3, the same value the list query uses.
			    		 String jsonStr=Tools.getURLData(feedBack_url+"&FbContent="+content+"&UserId="+userId+"&AppType=3");
						// The request runs off the UI thread; what 100 and the raw reply, which
						// may be null, are handed to handler on the main thread.
						handler.sendMessage(handler.obtainMessage(100, jsonStr));
						}
					}).start();
				}else {
					ToastUtils.ToastShowS("网络连接出错，请检查网络状态！", getBaseContext());
				}
			}
			
			break;
		default:
			break;
		}
		
	}
	/**
	 * 反馈内容编码
	 */
	private void transCode() {
		try {
			  // UTF-8 is always supported by Java, so the catch is not expected to run; spaces
			  // become "+" and non-ASCII text becomes percent-escaped bytes.
			  content=URLEncoder.encode(edit_text.getText().toString().trim(),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 反馈内容结果处理 handler
	 */
	 Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				String json = (String) msg.obj;
				// A null reply gets only a toast, and the typed text stays in the box so it can be
				// sent again.
				if(json==null){
					ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", getBaseContext());
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
					String state = jsonObject.getString("result");
					
					// Only code 1 counts as success; any other code shows the server's "result"
					// text as the message.
					if(code==1){
			              //反馈成功
						edit_text.setText("");
						edit_text.setHint("请在此输入内容");
						// Fetching the history again after a successful send makes the new entry
						// appear in the list.
						new	FeedBackThread().start();	
						
					}else{
						  ToastUtils.ToastShowS(state, NewFeedBackActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
	};
	/**
	 * 反馈数据显示handler
	 */
	Handler feedbackListHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		
			String json=(String) msg.obj;
			// The dialog is closed before the null check, so it goes away on failure as well as on
			// success.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			if(json==null){
				ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", getBaseContext());
			}else {
				switch (msg.what) {
				case 1:
					// An empty reply string leaves the current list as it was.
					if(!json.equals("")){
						JSONArray jsonArray=Tools.getJsonArray(json);
								ArrayList<FeedBackInfo> arrayList=new ArrayList<FeedBackInfo>();
								for (int i = 0; i < jsonArray.length(); i++) {
										// Each item is parsed on its own, so an entry missing a
										// field is skipped and the rest still appear.
										try {
											JSONObject jsonObject = (JSONObject) jsonArray.get(i);
											FeedBackInfo  info	=new FeedBackInfo();
											info.setFbContent(jsonObject.getString("FbContent"));
											info.setReplyContent(jsonObject.getString("ReplyContent"));
											info.setId(jsonObject.getInt("Id"));
											info.setUserId(jsonObject.getInt("Id"));
											info.setCreatetime(jsonObject.getString("Createtime"));
											info.setStatus(jsonObject.getInt("Status"));
											arrayList.add(info);
										} catch (JSONException e) {
											e.printStackTrace();
										}
								}
								// A new adapter is built on every reply, so the whole list is
								// replaced rather than appended to.
								adapter=new FeedBackB2CAdapter(NewFeedBackActivity.this, arrayList);
								feed_list.setAdapter(adapter);		
					}
					break;

				default:
					break;
				}
			}

		};
	};
/**
 * 反馈内容线程
 */
	class  FeedBackThread extends Thread{

		@Override
		public void run() {
			super.run();
			// apptype 3 keeps the history query in step with the AppType sent on submit; what 1 is
			// the only case feedbackListHandler acts on.
			String jsonStr=Tools.getURLData(replayBack_url+"&userid="+userId+"&apptype="+3);
			Message msg=new Message();
			msg.what=1;
			msg.obj=jsonStr;
			feedbackListHandler.sendMessage(msg);
		}
		
	}
/**
 * 反馈内容自定义适配器
 *
 */
	public class FeedBackB2CAdapter extends BaseAdapter{
		Context context;
		ArrayList<FeedBackInfo> feedbacks;
		public FeedBackB2CAdapter(Context context, ArrayList<FeedBackInfo> feedbacks) {
			this.context=context;
			this.feedbacks = feedbacks;
		}
		public int getCount() {
			 return feedbacks.size();
		}
		public Object getItem(int position) {
			return feedbacks.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * When the list recycles a row, its view and holder are taken back from the tag;
		 * feedback_item is inflated only for fresh rows.
		 */
		public View getView(int position, View converview, ViewGroup parent) {
			Listviewhoder hoder;
			  if (converview==null) {
				     hoder=new Listviewhoder();
					 converview =LayoutInflater.from(context).inflate(R.layout.feedback_item, null);
					 hoder.custom=(TextView) converview.findViewById(R.id.custom);//客户反馈
					 hoder.custom_server=(TextView) converview.findViewById(R.id.custom_server);//回复
					 hoder.serverRel=(RelativeLayout) converview.findViewById(R.id.serverRel);//回复显示
					 hoder.replay_time=(TextView)converview.findViewById(R.id.replay_time);//回复时间显示
					 hoder.customRel=(RelativeLayout) converview.findViewById(R.id.customRel);//客户问题显示
					 converview.setTag(hoder);
				  }else{
				    	hoder=(Listviewhoder) converview.getTag();
				 }  
			  // A field equal to the literal text "null" hides that half of the row, so an entry
			  // with no reply shows only the question.
			  if(feedbacks.get(position).getFbContent().equals("null")){						  
				  hoder.customRel.setVisibility(View.GONE);//客户问题隐藏
			  }else{
				  hoder.customRel.setVisibility(View.VISIBLE);
			  }
			  if(feedbacks.get(position).getReplyContent().equals("null")){
				  hoder.serverRel.setVisibility(View.GONE);//回复隐藏
			  }else{
				  hoder.serverRel.setVisibility(View.VISIBLE);
			  }
			  hoder.custom.setText(feedbacks.get(position).getFbContent().trim());//客户问题
			  hoder.custom_server.setText(feedbacks.get(position).getReplyContent().trim());//回复问题
			  // Takes the 13 characters at indexes 6 to 18 as milliseconds since the epoch; a
			  // six-character prefix followed by 13 digits parses, a shorter value throws from
			  // substring, and non-digits throw from parseLong.
			  String timeText=feedbacks.get(position).getCreatetime().substring(6,19);
			  SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String createTime=sdf.format(new Date(Long.parseLong(timeText)));
				hoder.replay_time.setText(createTime);           //回复时间
			 return converview; 
		}
		
	public 	class Listviewhoder {
			RelativeLayout serverRel,customRel;
			TextView feed_time, custom, custom_server,replay_time;
		}
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
 //获取InputMethodManager，隐藏软键盘  
	      InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		View focus = getCurrentFocus();
		if (focus == null) {
			return false;
		}
		// Any touch that no child view consumes closes the soft keyboard of the focused view; with
		// nothing focused, the event is reported as unhandled.
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
