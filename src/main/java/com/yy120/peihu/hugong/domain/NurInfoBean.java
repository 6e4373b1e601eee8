/*
 * Holds a nurse's profile: identity, contact, location, ratings, pricing, bank details and login
 * state, mostly as strings. It also carries two lists, of SkillTagBean and PriceBean, and a
 * DoPostBean reference. Only getGrade does more than copy a value: it substitutes a default grade
 * when none is stored and writes that default back into the field. Some string fields start as
 * empty strings, while the rest, including NurseId, Name and Grade, start null. Callers must
 * therefore check each field according to how it was declared.
 */
package com.yy120.peihu.hugong.domain;

import com.yy120.peihu.nurse.bean.PriceBean;
import com.yy120.peihu.nurse.bean.SkillTagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 护工信息的实体
 */
public class NurInfoBean implements Serializable {

	/**
	 * NurseId through Ranking and Name through Price have no initializer and read back null until
	 * set, unlike the fields declared further down with an empty-string default.
	 */
	private String NurseId;
	// 护工id
	private String PortraitUrl;
	// 头像地址
	private String ServiceCount;
	// 服务次数
	private String ProvinceId = "";
	// 省ID
	private String CityId = "";
	// 城市ID
	private String Grade;
	// 评分
	private String WorkAge;
	// 从业年限
	private String Introdution;
	// 个人简介
	private String NativePlace;
	// 籍贯
	private String Skilled;
	// 擅长
	private String Ranking;

	private String Name;
	// 姓名
	private String Age;
	// 年龄
	private String MobilePhone;
	// 电话
	private String Email;
	// 邮箱
	private String Gender;
	// 性别
	private String Balance;
	// 余额
	private String State;
	// 上岗状态
	private String Price;
	// 价格
	private String Latitude = "";
	// 纬度
	private String Longitude = "";
	// 经度
	private String Address = "";
	// 地址
	private String BankName = "";
	// 银行名称
	private String BankNo = "";
	// 银行账号
	private String CustomerNum = "";
	// 服务人数
	private String Degree = "";
	// 学历
	private String CardName = "";// 银行账号名
	/**
	 * Kept as a string with an empty default; no comparison against a boolean happens here.
	 */
	private String CanOrder = "";
	/**
	 * The four price bounds are separate strings; nothing checks that a minimum is at most its
	 * matching maximum, or parses any of them.
	 */
	private String MaxPriceRange1;
	// 最高价格
	private String MaxPriceRange2;
	// 最高价格
	private String MinPriceRange1;
	// 最小价格
	private String MinPriceRange2;
	// 最小价格
	private String EvaluationNum;
	// 用户评价次数
	private List<SkillTagBean> SkillList = new ArrayList<SkillTagBean>();
	/**
	 * A primitive int, so it reads 0 until setLoginState is called, never null.
	 */
	private int LoginState;
	// 登陆状态
	private List<PriceBean> PriceList = new ArrayList<PriceBean>();
	/**
	 * No initializer, so getDoPostBean returns null until setDoPostBean stores a value.
	 */
	private DoPostBean doPostBean;

	/**
	 * Returns the same reference that was stored, so changes through it show up on this object.
	 */
	public DoPostBean getDoPostBean() {
		return doPostBean;
	}

	public void setDoPostBean(DoPostBean doPostBean) {
		this.doPostBean = doPostBean;
	}

	public int getLoginState() {
		return LoginState;
	}

	public void setLoginState(int loginState) {
		LoginState = loginState;
	}

	public String getEvaluationNum() {
		return EvaluationNum;
	}

	public void setEvaluationNum(String evaluationNum) {
		EvaluationNum = evaluationNum;
	}

	/**
	 * Returns the live list, so adding to it changes this object's skill list directly.
	 */
	public List<SkillTagBean> getSkillList() {
		return SkillList;
	}

	/**
	 * Stores the given reference as is; passing null replaces the empty default, and getSkillList
	 * will then return null.
	 */
	public void setSkillList(List<SkillTagBean> skillList) {
		SkillList = skillList;
	}

	public String getMaxPriceRange1() {
		return MaxPriceRange1;
	}

	public void setMaxPriceRange1(String maxPriceRange1) {
		MaxPriceRange1 = maxPriceRange1;
	}

	public void setMaxPriceRange2(String maxPriceRange2) {
		MaxPriceRange2 = maxPriceRange2;
	}

	public String getMaxPriceRange2() {
		return MaxPriceRange2;
	}

	public String getMinPriceRange1() {
		return MinPriceRange1;
	}

	public void setMinPriceRange1(String minPriceRange1) {
		MinPriceRange1 = minPriceRange1;
	}

	public String getMinPriceRange2() {
		return MinPriceRange2;
	}

	public void setMinPriceRange2(String minPriceRange2) {
		MinPriceRange2 = minPriceRange2;
	}

	/**
	 * Like the skill list, this returns the live PriceBean list; it starts as an empty list but
	 * can become null through setPriceList.
	 */
	public List<PriceBean> getPriceList() {
		return PriceList;
	}

	public void setPriceList(List<PriceBean> priceList) {
		PriceList = priceList;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}

	public String getCityId() {
		return CityId;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public String getServiceCount() {
		return ServiceCount;
	}

	public void setServiceCount(String serviceCount) {
		ServiceCount = serviceCount;
	}

	public String getPortraitUrl() {
		return PortraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}

	public String getNurseId() {
		return NurseId;
	}

	public void setNurseId(String nurseId) {
		NurseId = nurseId;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	/**
	 * The null-or-empty test also changes state. With Grade null or "", the call stores "5.0" in
	 * the field and returns it, so a later getGrade returns "5.0" without testing again. The check
	 * cannot throw, because "".equals(null) is false. It is not trimmed, so a grade of " " is
	 * returned unchanged.
	 */
	public String getGrade() {
		if ("".equals(Grade) || Grade == null)
			Grade = "5.0";
		return Grade;
	}

	/**
	 * Setting null or "" here is later replaced by "5.0" on the next getGrade call.
	 */
	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getNativePlace() {
		return NativePlace;
	}

	public void setNativePlace(String nativePlace) {
		NativePlace = nativePlace;
	}

	public String getWorkAge() {
		return WorkAge;
	}

	public void setWorkAge(String workAge) {
		WorkAge = workAge;
	}

	public String getRanking() {
		return Ranking;
	}

	public void setRanking(String ranking) {
		Ranking = ranking;
	}

	public String getSkilled() {
		return Skilled;
	}

	public void setSkilled(String skilled) {
		Skilled = skilled;
	}

	public String getIntrodution() {
		return Introdution;
	}

	public void setIntrodution(String introdution) {
		Introdution = introdution;
	}

	/**
	 * Latitude and Longitude are separate strings defaulting to empty; nothing parses them or
	 * checks that both are set together.
	 */
	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	/**
	 * The bank number stays a string, so leading zeros or separators are kept as given.
	 */
	public String getBankNo() {
		return BankNo;
	}

	public void setBankNo(String bankNo) {
		BankNo = bankNo;
	}

	public String getCanOrder() {
		return CanOrder;
	}

	public void setCanOrder(String canOrder) {
		CanOrder = canOrder;
	}

	public String getCardName() {
		return CardName;
	}

	public void setCardName(String cardName) {
		CardName = cardName;
	}

	public String getCustomerNum() {
		return CustomerNum;
	}

	public void setCustomerNum(String customerNum) {
		CustomerNum = customerNum;
	}

	public String getDegree() {
		return Degree;
	}

	public void setDegree(String degree) {
		Degree = degree;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

}
