package com.rennorix.service;

import com.rennorix.bean.UserAddressListBean;
import com.rennorix.util.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 地址簿 数据 Service
 *
 */

public class UserAddressListService {

	public static ArrayList<UserAddressListBean> getListViewData(String json) {
		// This call sits outside the try, so an exception thrown inside it reaches the caller. A
		// missing key or a non-object element ends the loop and returns the entries kept so far.
		JSONArray jsonArry = Tools.getJsonArray(json);
		ArrayList<UserAddressListBean> listviewData = new ArrayList<UserAddressListBean>();
		try {
			for (int i = 0; i < jsonArry.length(); i++) {
				JSONObject jsonObjct = (JSONObject) jsonArry.get(i);
				UserAddressListBean moreInfo_bean = new UserAddressListBean();
				// Same Type 10 filter as CommonlyAddressService, but strings are stored untrimmed,
				// and UserId and AddTime are also required.
				if(jsonObjct.getInt("Type")==10)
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
