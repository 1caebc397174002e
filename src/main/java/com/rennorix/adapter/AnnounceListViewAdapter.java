/*
 * Feeds a ListView of announcements, each held as a map whose "Title" and "CreateTime" values fill
 * an R.layout.announce_item row. getView recycles rows through a Listviewhoder stored as the view
 * tag and turns CreateTime into a local date-time string.
 */
package com.rennorix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AnnounceListViewAdapter extends BaseAdapter{
	/**
	 * The empty default list is replaced by the constructor argument, which is kept by reference.
	 */
	List<HashMap<String,Object>> announcements=new ArrayList<HashMap<String,Object>>();
	Context context;
	public AnnounceListViewAdapter(Context context,List<HashMap<String, Object>> announcements){
		this.context=context;
		this.announcements=announcements;
	}

	@Override
	public int getCount() {
		return announcements.size();
	}

	@Override
	public Object getItem(int position) {
		return announcements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converview, ViewGroup parent) {
		Listviewhoder hoder;
		if(converview==null){
		   hoder=new Listviewhoder();
		   converview=LayoutInflater.from(context).inflate(R.layout.announce_item, null);
		   hoder.item_text=(TextView) converview.findViewById(R.id.announce_text);
		   hoder.item_icon=(ImageView) converview.findViewById(R.id.item_icon);
		   hoder.item_time=(TextView) converview.findViewById(R.id.ann_time);
		   converview.setTag(hoder);
		}else{
			hoder=(Listviewhoder) converview.getTag();
		}
		// Both map values are read through toString, so a missing key throws NullPointerException.
		hoder.item_text.setText(announcements.get(position).get("Title").toString());
		// Characters 6 to 18 of the CreateTime text, 13 in all, must be epoch milliseconds;
		// shorter text throws StringIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		String str = announcements.get(position).get("CreateTime").toString().substring(6,
				19);
		// Formats in the device's default time zone, and a new formatter is built for each row.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createTime = sdf.format(new Date(Long.parseLong(str)));
		hoder.item_time.setText(createTime);
		return  converview;
	}
	public class Listviewhoder{
		TextView item_text;
		ImageView item_icon;
		TextView item_time;
	}

}
