/*
 * Plain serializable holder for one departure entry, filled through its setters by
 * CommonlyAddressService from one JSON object and read back through the getters; it does no checks
 * of its own.
 */
package com.rennorix.model;

import java.io.Serializable;

/**
 * 描述: 常用出发地
 */

public class CommonlyAddress_Bean implements Serializable {


	int Id;
	/**
	 * Copied from the JSON Type; CommonlyAddressService builds beans only from entries whose Type
	 * equals 10.
	 */
	int Type;
	String DepartureProvince;
	String DepartureCity;
	String DepartureDistrict;
	/**
	 * CommonlyAddressService does not set this, so it stays null on beans built there.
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
