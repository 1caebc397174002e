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
		// This call sits outside the try, so an exception thrown inside getJsonArray reaches the
		// caller. A null result fails at length() and is caught, giving an empty list.
		JSONArray jsonArry = Tools.getJsonArray(json);
		ArrayList<MyOrderInfo_Bean> listviewData = new ArrayList<MyOrderInfo_Bean>();
		try {
			// Every key read below is required. One missing key, or a non-numeric Id or Status,
			// throws. The catch then returns only the orders parsed before that entry. No entry is
			// filtered by Type or Status.
			for (int i = 0; i < jsonArry.length(); i++) {
				JSONObject jsonObjct = (JSONObject) jsonArry.get(i);
				MyOrderInfo_Bean moreInfo_bean = new MyOrderInfo_Bean();

				// Values are stored without trim, unlike CommonlyAddressService.
				moreInfo_bean.setId(jsonObjct.getInt("Id"));
				moreInfo_bean.setBeginProvince(jsonObjct.getString("BeginProvince"));
				moreInfo_bean.setBeginCity(jsonObjct.getString("BeginCity"));
				moreInfo_bean.setBeginDistrict(jsonObjct.getString("BeginDistrict"));
				moreInfo_bean.setEndProvince(jsonObjct.getString("EndProvince"));
				moreInfo_bean.setEndCity(jsonObjct.getString("EndCity"));
				moreInfo_bean.setEndDistrict(jsonObjct.getString("EndDistrict"));
				moreInfo_bean.setCarLength(jsonObjct.getString("CarLength"));
				moreInfo_bean.setSendTime(jsonObjct.getString("SendTime"));
				moreInfo_bean.setWeight(jsonObjct.getString("Weight"));
				moreInfo_bean.setGoodType(jsonObjct.getString("GoodType"));
				moreInfo_bean.setTypeDesc(jsonObjct.getString("TypeDesc"));
				moreInfo_bean.setStatus(jsonObjct.getInt("Status"));
				moreInfo_bean.setCarModel(jsonObjct.getString("CarModel"));
				moreInfo_bean.setReceiveAddress(jsonObjct.getString("ReceiveAddress"));
				moreInfo_bean.setDeliverAddress(jsonObjct.getString("DeliverAddress"));
				moreInfo_bean.setIsIncludeLifting(jsonObjct.getString("IsIncludeLifting"));
				moreInfo_bean.setIsIncludeTax(jsonObjct.getString("IsIncludeTax"));
				moreInfo_bean.setReceiver(jsonObjct.getString("Receiver"));
				moreInfo_bean.setReceiverTel(jsonObjct.getString("ReceiverTel"));
	
				listviewData.add(moreInfo_bean);
			}
			return listviewData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listviewData;

	}

}
