/*
 * Holds one order's summary as shown in a list, all as strings: user, order, nurse type and item,
 * times, address, fees, payment flag, patient, service type, portrait and package fields. Most
 * fields default to an empty string. TotalPrice, PackageId and PackageName have no initializer and
 * start null, so they need null checks that the rest do not. Accessors only copy values.
 */
package com.yy120.peihu.hugong.domain;

import java.io.Serializable;

public class OrderListDetail implements Serializable {

	/**
	 * Unlike most fields below, this has no initializer and is null until setTotalPrice runs; it
	 * is not computed from ServiceFee.
	 */
	private String  TotalPrice;
	
	public String getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}

	public String getPackageId() {
		return PackageId;
	}

	public void setPackageId(String packageId) {
		PackageId = packageId;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	/**
	 * Declared after their accessors, which Java permits for fields; like TotalPrice, both start
	 * null rather than empty.
	 */
	private String PackageId;
	private String PackageName;

	/**
	 * Every field from here on starts as an empty string, so its getter returns "" rather than
	 * null when unset.
	 */
	private String UserName = "";
	private String OrderId = "";
	private String OrderState = "";
	private String NurseType = "";
	private String NurseItem = "";
	/**
	 * StartTime, EndTime, CreateTime and ReceiveTime are unparsed strings; no ordering between
	 * them is checked.
	 */
	private String StartTime = "";
	private String EndTime = "";
	private String CreateTime = "";
	private String ReceiveTime = "";
	private String Address = "";
	/**
	 * ServiceFee and TotalPrice are set independently, so they can disagree.
	 */
	private String ServiceFee = "";
	/**
	 * A string, not a boolean; an unset value is "" and checks must compare string contents.
	 */
	private String IsPay = "";
	private String ServiceTime = "";
	private String PatientGender = "";
	private String PatientAge = "";
	
	private String ServiceType = "";
	
	/**
	 * Stored as given; nothing checks that it is a reachable address or resolves it.
	 */
	private String PortraitUrl = "";
	
	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}
	
	public String getPortraitUrl() {
		return PortraitUrl;
	}
	
	public void setServiceType(String serviceType) {
		ServiceType = serviceType;
	}
	
	public String getServiceType() {
		return ServiceType;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getOrderState() {
		return OrderState;
	}

	public void setOrderState(String orderState) {
		OrderState = orderState;
	}

	public String getNurseType() {
		return NurseType;
	}

	public void setNurseType(String nurseType) {
		NurseType = nurseType;
	}

	public String getNurseItem() {
		return NurseItem;
	}

	public void setNurseItem(String nurseItem) {
		NurseItem = nurseItem;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getReceiveTime() {
		return ReceiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		ReceiveTime = receiveTime;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getServiceFee() {
		return ServiceFee;
	}

	public void setServiceFee(String serviceFee) {
		ServiceFee = serviceFee;
	}

	public String getIsPay() {
		return IsPay;
	}

	public void setIsPay(String isPay) {
		IsPay = isPay;
	}

	public String getServiceTime() {
		return ServiceTime;
	}

	public void setServiceTime(String serviceTime) {
		ServiceTime = serviceTime;
	}

	public String getPatientGender() {
		return PatientGender;
	}

	public void setPatientGender(String patientGender) {
		PatientGender = patientGender;
	}

	public String getPatientAge() {
		return PatientAge;
	}

	public void setPatientAge(String patientAge) {
		PatientAge = patientAge;
	}

}
