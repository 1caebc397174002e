package com.rennorix.service;

import com.rennorix.bean.UserAddressListBeanTwo;
import com.rennorix.util.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 地址簿二 数据 Service
 *
 */

public class UserAddressListServiceTwo {

	public static ArrayList<UserAddressListBeanTwo> getListViewData(String json) {
		// This call sits outside the try, so an exception thrown inside it reaches the caller. A
		// missing key or a non-object element ends the loop and returns the entries kept so far.
		JSONArray jsonArry = Tools.getJsonArray(json);
		ArrayList<UserAddressListBeanTwo> listviewData = new ArrayList<UserAddressListBeanTwo>();
		try {
			for (int i = 0; i < jsonArry.length(); i++) {
				JSONObject jsonObjct = (JSONObject) jsonArry.get(i);
				UserAddressListBeanTwo moreInfo_bean = new UserAddressListBeanTwo();
				// Same Type 20 filter as CommonlyAddressServiceTwo, but strings are stored
				// untrimmed, and UserId and AddTime are also required.
				if(jsonObjct.getInt("Type")==20)
				{
					moreInfo_bean.setId(jsonObjct.getInt("Id"));
					moreInfo_bean.setUserId(jsonObjct.getInt("UserId"));
					moreInfo_bean.setType(jsonObjct.getInt("Type"));
					moreInfo_bean.setDepartureProvince(jsonObjct.getString("DepartureProvince"));
					moreInfo_bean.setDepartureCity(jsonObjct.getString("DepartureCity"));
					moreInfo_bean.setDepartureDistrict(jsonObjct.getString("DepartureDistrict"));
					moreInfo_bean.setAddTime(jsonObjct.getString("AddTime"));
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
