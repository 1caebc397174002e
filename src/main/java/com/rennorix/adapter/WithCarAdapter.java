/*
 * Renders order beans into the same R.layout.order_list_item rows as CompleteAdapter, showing
 * start and end addresses, send time, car length and goods type. Here the car length appears
 * without a unit, and goods type and description are joined by a space. Rows are recycled through
 * a ViewHolder kept as the view tag, and every field is rewritten from mData on each getView call.
 */
package com.rennorix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.model.MyOrderInfo_Bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WithCarAdapter extends BaseAdapter {
	private Context mContext;
	// 定义LayoutInflater
	private LayoutInflater mInfroInflater;
	// 此处用于绑定listView的数据源
	ArrayList<MyOrderInfo_Bean> mData;
	private int index = 0;

	// 构造函数
	public WithCarAdapter(Context context, ArrayList<MyOrderInfo_Bean> data) {
		mContext = context;
		// Kept by reference, so each row reads the caller's list as it stands when drawn.
		mData = data;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView address_from;
		TextView address_to;
		TextView time_ed;
		TextView car_ed;
		TextView i_ed;
		TextView type_ed;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_list_item, null);
			holder.address_from = (TextView) convertView
					.findViewById(R.id.address_ed);
			holder.address_to = (TextView) convertView
					.findViewById(R.id.address_ed1);
			holder.time_ed = (TextView) convertView.findViewById(R.id.time_ed);
			holder.car_ed = (TextView) convertView.findViewById(R.id.car_ed);
			holder.type_ed = (TextView) convertView.findViewById(R.id.type_ed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Characters 6 to 18 of the send time are parsed as epoch milliseconds, so a value shorter
		// than 19 characters, or one with non-digits there, fails while the row is drawn.
		String str = mData.get(position).getSendTime()
				.substring(6, 19);
		// Shows year, month, day and hour with Chinese unit characters in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时");
		String createTime = sdf.format(new Date(Long.parseLong(str)));
		holder.address_from.setText(mData.get(position).getBeginProvince()
				.trim()
				+ "-"
				+ mData.get(position).getBeginCity().trim()
				+ "-"
				+ mData.get(position).getBeginDistrict().trim());
		holder.address_to.setText(mData.get(position).getEndProvince().trim()
				+ "-" + mData.get(position).getEndCity().trim() + "-"
				+ mData.get(position).getEndDistrict().trim());
		// The car length goes to setText as returned, with no unit added.
		holder.car_ed.setText(mData.get(position).getCarLength());
		holder.time_ed.setText(createTime);
		// A blank TypeDesc leaves only the goods type; otherwise "X" and "Y" show as "X Y".
		if (mData.get(position).getTypeDesc().trim().equals("")) {
			holder.type_ed.setText(mData.get(position).getGoodType().trim());
		} else {
			holder.type_ed.setText(mData.get(position).getGoodType().trim()
					+ " " + mData.get(position).getTypeDesc().trim());
		}
		return convertView;
	}

}
