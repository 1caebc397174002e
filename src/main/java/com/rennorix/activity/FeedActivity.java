/*
 * Sets up a chat-style message list with a text input box, where touching the list hides the soft
 * keyboard. findView looks up the list, the input box and the input method manager, and initData
 * depends on those fields being set first. initData attaches a text watcher, binds the list to a
 * MessageAdapter whose backing list starts empty, scrolls to the last row when there is one and
 * installs the touch listener.
 */
package com.rennorix.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class FeedActivity extends BaseActivity {
	
	private ListView listview;
	private EditText editInfo;
	private MessageAdapter adapter;
	/**
	 * Set in findView and used by hideKeyboard, so hideKeyboard needs findView to have run.
	 */
	private InputMethodManager manager;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
	}


	private void findView() {
		listview = (ListView) findViewById(R.id.information);
		editInfo = (EditText) findViewById(R.id.edit_text);
		manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)); 
	}
	
	
	private void initData() {
		editInfo.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					TextUtils.isEmpty(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		adapter = new MessageAdapter(this, 1);
		listview.setAdapter(adapter);
		// With no rows nothing is selected; with 5 rows index 4 is selected, putting the newest
		// message at the bottom.
		int count = listview.getCount();
		if (count > 0) {
			listview.setSelection(count - 1);
		}
		listview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
			
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// handles taps after the keyboard is hidden.
				return false;
			}
		});
	
	}
	
	private void hideKeyboard() {
		// The keyboard is hidden only when the window's soft input mode is not already
		// STATE_HIDDEN and some view holds focus, because the window token comes from that focused
		// view.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN ) {
			if(getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	class MessageAdapter extends BaseAdapter {
		
		private Context context;
		/**
		 * Starts empty, so getCount reports 0 until rows are added to this list.
		 */
		ArrayList<Map<String, Object>> infoData = new ArrayList<Map<String, Object>>();
		/**
		 * Stored from the constructor; initData passes 1.
		 */
		private int infoType;

		public MessageAdapter(Context context, int type) {
			this.context = context;
			this.infoType = type;
		}

		@Override
		public int getCount() {
			return infoData.size();
		}

		@Override
		public Object getItem(int position) {
			
			return infoData.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}
		@Override
		public int getItemViewType(int position) {
			return -1;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				new ViewHolder();
			}

			return null;
		}
	}
	/**
	 * Holds references to a row's child views so a recycled row need not look them up again; it is
	 * declared Serializable.
	 */
	public static class ViewHolder implements Serializable {
		TextView tv;
		ImageView iv;
		TextView tv_userId;
		ImageView head_iv;
		ImageView playBtn;
		TextView timeLength;
		TextView size;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView iv_read_status;
		TextView tv_ack;

		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
	}
	}
