/*
 * Builds the departure list for a list view from JSON text: Tools.getJsonArray yields the array,
 * and each object whose Type is 10 becomes a CommonlyAddress_Bean with trimmed province, city and
 * district.
 */
package com.rennorix.service;

import android.util.Log;

import com.rennorix.model.CommonlyAddress_Bean;
import com.rennorix.util.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常用出发地 Service
 *
 */

public class CommonlyAddressService {
	/**
	 *
	 * @Description 获取listview数据
	 * @param json
	 *            JSON数据
	 */

	public static ArrayList<CommonlyAddress_Bean> getListViewData(String json) {
		// This runs outside the try block, so anything thrown here reaches the caller instead of
		// being caught.
		JSONArray jsonArray = Tools.getJsonArray(json);
		ArrayList<CommonlyAddress_Bean> listviewData = new ArrayList<CommonlyAddress_Bean>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				CommonlyAddress_Bean moreInfo_bean = new CommonlyAddress_Bean();
				// Other Type values are skipped; a missing or non-numeric Type throws and stops
				// the loop.
				if(jsonObject.getInt("Type")==10)
				{
					moreInfo_bean.setId(jsonObject.getInt("Id"));
					moreInfo_bean.setType(jsonObject.getInt("Type"));
					moreInfo_bean.setDepartureProvince(jsonObject.getString("DepartureProvince").trim());
					moreInfo_bean.setDepartureCity(jsonObject.getString("DepartureCity").trim());
					moreInfo_bean.setDepartureDistrict(jsonObject.getString("DepartureDistrict").trim());
					Log.i("DepartureProvince",jsonObject.getString("DepartureProvince").trim());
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
