/*
 * Parses one JSON object, not through Tools, into a new Update_Been with four string values.
 */
package com.rennorix.service;

import com.rennorix.model.Update_Been;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 获取版本信息 Service
 *
 */
public class UpdateService {

	/**
	 * 获取版本信息
	 * @param json
	 *            JSON数据
	 */

	public static Update_Been getUpdateInfo(String json) {
		Update_Been updateInfo=new Update_Been();
		try {
			JSONObject jsonObject = new JSONObject(json);
			updateInfo.setVersion(jsonObject.getString("Version"));
			updateInfo.setDescription(jsonObject.getString("Description"));
			updateInfo.setApkurl(jsonObject.getString("Apkurl"));
			updateInfo.setStatus(jsonObject.getString("Status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return updateInfo;

	}
}
