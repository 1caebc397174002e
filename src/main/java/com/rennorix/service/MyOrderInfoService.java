/*
 * Converts JSON text into a list of order beans: Tools.getJsonArray yields the array, and every
 * element, with no filtering, becomes one MyOrderInfo_Bean in array order. Strings are stored as
 * getString returns them, without trimming.
 */
package com.rennorix.service;

import com.rennorix.model.MyOrderInfo_Bean;
import com.rennorix.util.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单查询 Service
 *
 */

public class MyOrderInfoService {
	/**
	 *
	 * @Description 获取listview数据
	 * @param json
	 *            JSON数据
	 */

	public static ArrayList<MyOrderInfo_Bean> getListViewData(String json) {
		// This is called before the try, so exceptions from Tools.getJsonArray are not caught
		// here.
		JSONArray jsonArray = Tools.getJsonArray(json);
		ArrayList<MyOrderInfo_Bean> listviewData = new ArrayList<MyOrderInfo_Bean>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				MyOrderInfo_Bean moreInfo_bean = new MyOrderInfo_Bean();

				// Each of these 20 keys must be present; getString and getInt throw on a missing
				// key, which ends the loop before this bean is added.
				moreInfo_bean.setId(jsonObject.getInt("Id"));
				moreInfo_bean.setBeginProvince(jsonObject.getString("BeginProvince"));
				moreInfo_bean.setBeginCity(jsonObject.getString("BeginCity"));
				moreInfo_bean.setBeginDistrict(jsonObject.getString("BeginDistrict"));
				moreInfo_bean.setEndProvince(jsonObject.getString("EndProvince"));
				moreInfo_bean.setEndCity(jsonObject.getString("EndCity"));
				moreInfo_bean.setEndDistrict(jsonObject.getString("EndDistrict"));
				moreInfo_bean.setCarLength(jsonObject.getString("CarLength"));
				moreInfo_bean.setSendTime(jsonObject.getString("SendTime"));
				moreInfo_bean.setWeight(jsonObject.getString("Weight"));
				moreInfo_bean.setGoodType(jsonObject.getString("GoodType"));
				moreInfo_bean.setTypeDesc(jsonObject.getString("TypeDesc"));
				// Besides Id, Status is the only value read as an int; a non-numeric Status throws
				// just like a missing key.
				moreInfo_bean.setStatus(jsonObject.getInt("Status"));
				moreInfo_bean.setCarModel(jsonObject.getString("CarModel"));
				moreInfo_bean.setReceiveAddress(jsonObject.getString("ReceiveAddress"));
				moreInfo_bean.setDeliverAddress(jsonObject.getString("DeliverAddress"));
				moreInfo_bean.setIsIncludeLifting(jsonObject.getString("IsIncludeLifting"));
				moreInfo_bean.setIsIncludeTax(jsonObject.getString("IsIncludeTax"));
				moreInfo_bean.setReceiver(jsonObject.getString("Receiver"));
				moreInfo_bean.setReceiverTel(jsonObject.getString("ReceiverTel"));
	
				listviewData.add(moreInfo_bean);
			}
			return listviewData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listviewData;

	}

}
