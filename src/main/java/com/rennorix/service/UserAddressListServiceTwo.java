/*
 * Works the same as UserAddressListService, but keeps only objects whose Type is 20 and fills
 * UserAddressListBeanTwo beans.
 */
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
		// This runs outside the try, so a failure here propagates to the caller.
		JSONArray jsonArray = Tools.getJsonArray(json);
		ArrayList<UserAddressListBeanTwo> listviewData = new ArrayList<UserAddressListBeanTwo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				UserAddressListBeanTwo moreInfo_bean = new UserAddressListBeanTwo();
				// A missing Type key throws here, so any later Type 20 entry is never reached.
				if(jsonObject.getInt("Type")==20)
				{
					moreInfo_bean.setId(jsonObject.getInt("Id"));
					moreInfo_bean.setUserId(jsonObject.getInt("UserId"));
					moreInfo_bean.setType(jsonObject.getInt("Type"));
					moreInfo_bean.setDepartureProvince(jsonObject.getString("DepartureProvince"));
					moreInfo_bean.setDepartureCity(jsonObject.getString("DepartureCity"));
					moreInfo_bean.setDepartureDistrict(jsonObject.getString("DepartureDistrict"));
					// AddTime is required; without it the current bean is not added.
					moreInfo_bean.setAddTime(jsonObject.getString("AddTime"));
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
