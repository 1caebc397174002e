/*
 * Holds one freight order record: MyOrderInfoService creates one bean per element of a JSON array
 * and fills it through setters, and callers read it back through getters. Only Id and Status are
 * ints; every other value is kept as text, so weights, lengths, times and yes/no flags are not
 * parsed or checked here. Of the 28 fields, that service fills 20; UserId, Price, RegisterName,
 * RegisterMobile, CarsNo, DriverName, DriverTel and IDCardNo stay null on its beans unless another
 * caller sets them.
 */
package com.rennorix.model;

import java.io.Serializable;

/**
 * 描述: 单独一条查询的货运信息
 */

public class MyOrderInfo_Bean implements Serializable {

	/**
	 * Starts at 0 until setId runs; MyOrderInfoService reads it with getInt, so a numeric string
	 * in the JSON is also accepted.
	 */
	int Id;
	String BeginProvince;
	String BeginCity;
	String BeginDistrict;
	String EndProvince;
	String EndCity;
	String EndDistrict;
	String CarLength;
	/**
	 * Stored as text exactly as getString gives it; a JSON number such as 12.5 arrives as "12.5",
	 * so callers must parse it themselves.
	 */
	String Weight;
	/**
	 * Kept as the raw string from the JSON; this class does no date parsing or format check.
	 */
	String SendTime;
	String GoodType;
	String UserId;
	String DeliverAddress;
	String Price;
	String RegisterName;
	String RegisterMobile;
	String CarsNo;
	String DriverName;
	String DriverTel;
	String IDCardNo;
	/**
	 * MyOrderInfoService reads this with getInt; it stays 0 on a bean whose setter was never
	 * called.
	 */
	int Status;
	String CarModel;
	String ReceiveAddress;
	/**
	 * Both flags are strings, not booleans, so callers compare their text rather than test a
	 * boolean.
	 */
	String IsIncludeLifting;
	String IsIncludeTax;
	String Receiver;
	String ReceiverTel;
	String TypeDesc;

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getDriverTel() {
		return DriverTel;
	}

	public void setDriverTel(String driverTel) {
		DriverTel = driverTel;
	}

	public String getCarsNo() {
		return CarsNo;
	}

	public void setCarsNo(String carsNo) {
		CarsNo = carsNo;
	}

	public String getIDCardNo() {
		return IDCardNo;
	}

	public void setIDCardNo(String iDCardNo) {
		IDCardNo = iDCardNo;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getRegisterName() {
		return RegisterName;
	}

	public void setRegisterName(String registerName) {
		RegisterName = registerName;
	}

	public String getRegisterMobile() {
		return RegisterMobile;
	}

	public void setRegisterMobile(String registerMobile) {
		RegisterMobile = registerMobile;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getCarModel() {
		return CarModel;
	}

	public void setCarModel(String carModel) {
		CarModel = carModel;
	}

	public String getReceiveAddress() {
		return ReceiveAddress;
	}

	public void setReceiveAddress(String receiveAddress) {
		ReceiveAddress = receiveAddress;
	}

	public String getIsIncludeLifting() {
		return IsIncludeLifting;
	}

	public void setIsIncludeLifting(String isIncludeLifting) {
		IsIncludeLifting = isIncludeLifting;
	}

	public String getIsIncludeTax() {
		return IsIncludeTax;
	}

	public void setIsIncludeTax(String isIncludeTax) {
		IsIncludeTax = isIncludeTax;
	}

	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public String getReceiverTel() {
		return ReceiverTel;
	}

	public void setReceiverTel(String receiverTel) {
		ReceiverTel = receiverTel;
	}

	public String getTypeDesc() {
		return TypeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		TypeDesc = typeDesc;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getBeginProvince() {
		return BeginProvince;
	}

	public void setBeginProvince(String beginProvince) {
		BeginProvince = beginProvince;
	}

	public String getBeginCity() {
		return BeginCity;
	}

	public void setBeginCity(String beginCity) {
		BeginCity = beginCity;
	}

	public String getBeginDistrict() {
		return BeginDistrict;
	}

	public void setBeginDistrict(String beginDistrict) {
		BeginDistrict = beginDistrict;
	}

	public String getEndProvince() {
		return EndProvince;
	}

	public void setEndProvince(String endProvince) {
		EndProvince = endProvince;
	}

	public String getEndCity() {
		return EndCity;
	}

	public void setEndCity(String endCity) {
		EndCity = endCity;
	}

	public String getEndDistrict() {
		return EndDistrict;
	}

	public void setEndDistrict(String endDistrict) {
		EndDistrict = endDistrict;
	}

	public String getCarLength() {
		return CarLength;
	}

	public void setCarLength(String carLength) {
		CarLength = carLength;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	public String getGoodType() {
		return GoodType;
	}

	public void setGoodType(String goodType) {
		GoodType = goodType;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	/**
	 * MyOrderInfoService fills this together with ReceiveAddress, both as untrimmed strings from
	 * the JSON.
	 */
	public String getDeliverAddress() {
		return DeliverAddress;
	}

	public void setDeliverAddress(String deliverAddress) {
		DeliverAddress = deliverAddress;
	}
}
