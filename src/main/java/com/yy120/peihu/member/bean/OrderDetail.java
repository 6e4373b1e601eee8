/*
 * Serializable holder for one order, passed between screens as an intent extra. Every field starts
 * as an empty string, so getters return "" rather than null for values never filled. Only the
 * state and the user's evaluation can change after creation.
 */
package com.yy120.peihu.member.bean;

import java.io.Serializable;

/**
 * 用户的订单 (GetNurseOrder2List, UserOrderList, GetNurseOrderDetails 的 Data); 金额与时间均为文本, 未给出的字段为空串
 */
public class OrderDetail implements Serializable {
	private String OrderId = "";
	/**
	 * PayOrderActivity allows payment only while this is "10" and sets it to "1" after a confirmed
	 * payment, before handing the order on.
	 */
	private String OrderState = "";
	private String NurseType = "";
	private String NurseName = "";
	private String DoctorName = "";
	private String DoctorId = "";
	private String Photo = "";
	private String TotalPrice = "";
	private String CreateTime = "";
	private String AddTime = "";
	private String StartTime = "";
	/**
	 * Total due; the payment screen shows it as the amount to pay and charges exactly this value.
	 */
	private String OrderServiceFee = "";
	/**
	 * Unit price, shown next to Amount, e.g. ServiceFee "100" with Amount "3" reads 单价：￥100  x3.
	 */
	private String ServiceFee = "";
	private String Amount = "";
	private String Eid = "";
	private String Phone = "";
	private String NurseMobile = "";
	private String UserEvaluateContent = "";
	private String UserEvaluateGrade = "";
	/**
	 * An empty name makes the payment screen show the nurse name alone; otherwise it appends " · "
	 * and this name.
	 */
	private String PackageName = "";
	private String Introdution = "";
	private String Duration = "";
	private String NurseFee = "";
	private String ServiceTime = "";
	private String Unit = "";
	public String getOrderId() {
		return OrderId;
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
	public String getNurseName() {
		return NurseName;
	}
	public String getDoctorName() {
		return DoctorName;
	}
	public String getDoctorId() {
		return DoctorId;
	}
	public String getPhoto() {
		return Photo;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getAddTime() {
		return AddTime;
	}
	public String getStartTime() {
		return StartTime;
	}
	public String getOrderServiceFee() {
		return OrderServiceFee;
	}
	public String getServiceFee() {
		return ServiceFee;
	}
	public String getAmount() {
		return Amount;
	}
	public String getEid() {
		return Eid;
	}
	public String getPhone() {
		return Phone;
	}
	public String getNurseMobile() {
		return NurseMobile;
	}
	public String getUserEvaluateContent() {
		return UserEvaluateContent;
	}
	public void setUserEvaluateContent(String userEvaluateContent) {
		UserEvaluateContent = userEvaluateContent;
	}
	public void setUserEvaluateGrade(String userEvaluateGrade) {
		UserEvaluateGrade = userEvaluateGrade;
	}
	public String getPackageName() {
		return PackageName;
	}
	public String getIntrodution() {
		return Introdution;
	}
	public String getDuration() {
		return Duration;
	}
	public String getNurseFee() {
		return NurseFee;
	}
	public String getServiceTime() {
		return ServiceTime;
	}
	public String getUnit() {
		return Unit;
	}
}
