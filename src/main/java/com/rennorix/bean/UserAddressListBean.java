package com.rennorix.bean;

import java.io.Serializable;

/**
 * 描述: 地址簿 出发地 (Type 10) 与目的地共用的字段
 */
public class UserAddressListBean implements Serializable {

	int Id;
	int UserId;
	int Type;
	String DepartureProvince;
	String DepartureCity;
	String DepartureDistrict;
	String AddTime;

	public void setId(int id) {
		Id = id;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getDepartureProvince() {
		return DepartureProvince;
	}

	public void setDepartureProvince(String departureProvince) {
		DepartureProvince = departureProvince;
	}

	public String getDepartureCity() {
		return DepartureCity;
	}

	public void setDepartureCity(String departureCity) {
		DepartureCity = departureCity;
	}

	public String getDepartureDistrict() {
		return DepartureDistrict;
	}

	public void setDepartureDistrict(String departureDistrict) {
		DepartureDistrict = departureDistrict;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
}
