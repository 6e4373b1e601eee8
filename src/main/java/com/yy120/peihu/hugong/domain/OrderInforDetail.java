/*
 * Holds the full detail of one order: order, user and nurse identifiers, times, address, fees,
 * patient data, package and pricing fields. It also carries a list of ServicedDetail records for
 * the services done under the order. All string fields except CompletedAmount default to an empty
 * string, and the list starts empty. Getters and setters only copy values or references, so no
 * count or price is computed from another. Several accessors are declared before their fields,
 * which Java allows for instance fields.
 */
package com.yy120.peihu.hugong.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, and its list holds ServicedDetail objects, which are also Serializable, so the
 * whole order with its service records can be serialized together.
 */
public class OrderInforDetail implements Serializable {

	// 返回的订单数量
	private String CompletedAmount;

	/**
	 * CompletedAmount is the only string field here with no initializer, so unlike the others it
	 * reads back null until set.
	 */
	public String getCompletedAmount() {
		return CompletedAmount;
	}

	public void setCompletedAmount(String completedAmount) {
		CompletedAmount = completedAmount;
	}

	/**
	 * Returns the stored string; it is not computed from Amount and CompletedAmount, so for
	 * example Amount "5" with CompletedAmount "2" leaves this at whatever was set, not "3".
	 */
	public String getAmountLeft() {
		return AmountLeft;
	}

	public void setAmountLeft(String amountLeft) {
		AmountLeft = amountLeft;
	}

	// 剩余次数
	private String AmountLeft = "";

	/**
	 * Remark has no existing note and defaults to an empty string, so it is never null unless set
	 * to null.
	 */
	private String Remark = "";

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	// 护工Id
	private String NurseId = "";

	// 用户Id
	private String UserId = "";

	// 用户头像
	private String UserPortraitUrl = "";

	// 用户评价分数

	private String UserGrade = "";

	// 联系电话

	private String ContactPhone = "";

	// 评价分数

	private String UserEvaluateGrade = "";

	// 评价内容

	private String UserEvaluateContent = "";

	// 用户所在纬度

	private String Latitude = "";

	// 用户所在经度

	private String Longitude = "";

	// 是否可以取消

	private String CanCancel = "";

	// 开始天数
	private String DayNum = "";

	// 订单ID
	private String OrderId = "";

	// 订单状态
	private String OrderState = "";

	// 护理类型
	private String NurseType = "";

	// 护理项目
	private String NurseItem = "";

	// 订单开始时间
	private String StartTime = "";

	// 订单结束时间
	private String EndTime = "";

	// 下单时间
	private String CreateTime = "";

	// 接单时间
	private String ReceiveTime = "";

	// 详细地址
	private String Address = "";

	// 服务费用
	private String ServiceFee = "";

	// 是否支付
	private String IsPay = "";

	// 服务时间
	private String ServiceTime = "";

	// 病人性别
	private String PatientGender = "";

	// 病人年龄
	private String PatientAge = "";

	// 用户名
	private String UserName = "";

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	/**
	 * Returns the live list, so a caller adding or removing ServicedDetail entries changes this
	 * order's list directly.
	 */
	public List<ServicedDetail> getList() {
		return List;
	}

	/**
	 * Replaces the reference outright; passing null makes getList return null afterward instead of
	 * the empty default.
	 */
	public void setList(List<ServicedDetail> list) {
		List = list;
	}

	// 护工包Id
	private String PackageId = "";

	// 护工包名称
	private String PackageName = "";

	// 是否正在服务
	private String IsStart = "";

	// 价格
	private String Price = "";

	/**
	 * Price, Amount and TotalPrice are independent strings; setting Price "100" and Amount "3"
	 * does not set TotalPrice to "300".
	 */
	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	/**
	 * Duration and Unit are kept as given strings with no parsing or check that they match each
	 * other.
	 */
	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	// 时间单位
	private String Duration = "";

	// 单位
	private String Unit = "";

	// 订单数额
	private String TotalPrice = "";

	// 购买服务次数
	private String Amount = "";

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
	 * IsStart is a string flag, so checks on it must compare string contents with equals, not ==.
	 */
	public String getIsStart() {
		return IsStart;
	}

	public void setIsStart(String isStart) {
		IsStart = isStart;
	}

	/**
	 * Named List like java.util.List; in a type position such as List<ServicedDetail> the name
	 * means the interface, and in an expression it means this field.
	 */
	private List<ServicedDetail> List = new ArrayList<ServicedDetail>();

	public String getNurseId() {
		return NurseId;
	}

	public void setNurseId(String nurseId) {
		NurseId = nurseId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserPortraitUrl() {
		return UserPortraitUrl;
	}

	public void setUserPortraitUrl(String userPortraitUrl) {
		UserPortraitUrl = userPortraitUrl;
	}

	public String getUserGrade() {
		return UserGrade;
	}

	public void setUserGrade(String userGrade) {
		UserGrade = userGrade;
	}

	public String getContactPhone() {
		return ContactPhone;
	}

	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}

	public String getUserEvaluateGrade() {
		return UserEvaluateGrade;
	}

	public void setUserEvaluateGrade(String userEvaluateGrade) {
		UserEvaluateGrade = userEvaluateGrade;
	}

	public String getUserEvaluateContent() {
		return UserEvaluateContent;
	}

	public void setUserEvaluateContent(String userEvaluateContent) {
		UserEvaluateContent = userEvaluateContent;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	/**
	 * CanCancel is also a string, empty by default, so an unset value is "" rather than false.
	 */
	public String getCanCancel() {
		return CanCancel;
	}

	public void setCanCancel(String canCancel) {
		CanCancel = canCancel;
	}

	public String getDayNum() {
		return DayNum;
	}

	public void setDayNum(String dayNum) {
		DayNum = dayNum;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	/**
	 * OrderState is copied as given; no state transitions are enforced here.
	 */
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

	/**
	 * StartTime and EndTime are unparsed strings, so nothing checks that the end comes after the
	 * start.
	 */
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

	/**
	 * IsPay is a string like CanCancel and IsStart; compare its contents with equals.
	 */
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
