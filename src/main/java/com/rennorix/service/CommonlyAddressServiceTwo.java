/*
 * Parses the same way as CommonlyAddressService, but keeps only objects whose Type is 20 and fills
 * CommonlyAddress_BeanTwo beans, trimming province, city and district.
 */
package com.rennorix.service;

import android.util.Log;

import com.rennorix.model.CommonlyAddress_BeanTwo;
import com.rennorix.util.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常用到达地 Service
 *
 */

public class CommonlyAddressServiceTwo {
	/**
	 *
	 * @Description 获取listview数据
	 * @param json
	 *            JSON数据
	 */

	public static ArrayList<CommonlyAddress_BeanTwo> getListViewData(String json) {
		// This runs outside the try, so a failure in Tools.getJsonArray propagates to the caller.
		JSONArray jsonArray = Tools.getJsonArray(json);
		ArrayList<CommonlyAddress_BeanTwo> listviewData = new ArrayList<CommonlyAddress_BeanTwo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				CommonlyAddress_BeanTwo moreInfo_bean = new CommonlyAddress_BeanTwo();
				// Objects with other Type values are dropped; a missing Type key throws and ends
				// the loop.
				if(jsonObject.getInt("Type")==20)
				{
					moreInfo_bean.setId(jsonObject.getInt("Id"));
					moreInfo_bean.setType(jsonObject.getInt("Type"));
					moreInfo_bean.setDepartureProvince(jsonObject.getString("DepartureProvince").trim());
					moreInfo_bean.setDepartureCity(jsonObject.getString("DepartureCity").trim());
					moreInfo_bean.setDepartureDistrict(jsonObject.getString("DepartureDistrict").trim());
					// Logs the untrimmed province, unlike the value stored on the bean.
					Log.i("DepartureProvince",jsonObject.getString("DepartureProvince"));
					listviewData.add(moreInfo_bean);
				}

			}
			return listviewData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listviewData;

	}

}
