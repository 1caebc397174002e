/*
 * Serializable holder with the same fields as CommonlyAddress_Bean, filled by
 * CommonlyAddressServiceTwo from one JSON object per arrival entry; it does no checks of its own.
 */
package com.rennorix.model;

import java.io.Serializable;

/**
 * 常用到达地 model
 *
 */

public class CommonlyAddress_BeanTwo implements Serializable {


	int Id;
	/**
	 * CommonlyAddressServiceTwo builds beans only from entries whose Type equals 20, so this is 20
	 * on every bean it returns.
	 */
	int Type;
	String DepartureProvince;
	String DepartureCity;
	String DepartureDistrict;
	/**
	 * CommonlyAddressServiceTwo leaves this unset, so it stays null on its beans.
	 */
	String AddTime;


	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getType() {
		return Type;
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

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
   
  
    
}
