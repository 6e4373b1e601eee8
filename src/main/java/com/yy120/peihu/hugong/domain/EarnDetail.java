/*
 * Holds one earnings record: running totals such as TotalIncome, Balance and Count sit beside
 * per-order fields such as order and deduction prices, patient, pay time, package and service
 * type. Every value is a string except the boolean isShowDerail flag. Getters and setters only
 * copy values, so no field is computed from another. IncomePrice, OrderPrice and DeductionsPrice
 * are never checked against each other.
 */
package com.yy120.peihu.hugong.domain;

import java.io.Serializable;

public class EarnDetail implements Serializable {

	/**
	 * No string field here has an initializer, so each reads back null until its setter runs.
	 */
	private String TotalIncome;
	private String Count;
	private String AddTime;
	private String OrderId;
	private String NurseType;
	private String PatientName;
	private String PayTime;
	private String IncomePrice;
	private String OrderPrice;
	private String DeductionsPrice;
	private String ServiceType;

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getAddTime() {
		return AddTime;
	}
	
	public void setServiceType(String serviceType) {
		ServiceType = serviceType;
	}
	
	public String getServiceType() {
		return ServiceType;
	}

	/**
	 * Declared mid-class, like PackageId and PackageName further down; where a field sits in the
	 * class does not change its access or its default value.
	 */
	private String Balance;
	
	/**
	 * Defaults to false and changes only through setShowDerail; nothing else in the class reads
	 * it.
	 */
	private boolean isShowDerail;

	/**
	 * Count is held as text, so a caller wanting a number must parse it and handle null or
	 * non-numeric input.
	 */
	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getBalance() {
		return Balance;
	}
	
	

	public void setBalance(String balance) {
		Balance = balance;
	}

	public String getTotalIncome() {
		return TotalIncome;
	}

	public void setTotalIncome(String totalIncome) {
		TotalIncome = totalIncome;
	}

	private String PackageId;
	private String PackageName;
	public boolean isShowDerail() {
		return isShowDerail;
	}


	public void setShowDerail(boolean isShowDerail) {
		this.isShowDerail = isShowDerail;
	}
	/**
	 * Explicit no-argument constructor that only calls Object's constructor, leaving all string
	 * fields null and isShowDerail false.
	 */
	public EarnDetail() 
	{
		super();
	}
	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getPatientName() {
		return PatientName;
	}

	public void setPatientName(String patientName) {
		PatientName = patientName;
	}

	public String getPayTime() {
		return PayTime;
	}

	public void setPayTime(String payTime) {
		PayTime = payTime;
	}

	public String getNurseType() {
		return NurseType;
	}

	public void setNurseType(String nurseType) {
		NurseType = nurseType;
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
	 * Stored as given; it is not computed as OrderPrice minus DeductionsPrice, so for example 100
	 * and 20 leave this at whatever was set, not 80.
	 */
	public String getIncomePrice() {
		return IncomePrice;
	}

	public void setIncomePrice(String incomePrice) {
		IncomePrice = incomePrice;
	}

	public String getOrderPrice() {
		return OrderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		OrderPrice = orderPrice;
	}

	public String getDeductionsPrice() {
		return DeductionsPrice;
	}

	public void setDeductionsPrice(String deductionsPrice) {
		DeductionsPrice = deductionsPrice;
	}
	

}
