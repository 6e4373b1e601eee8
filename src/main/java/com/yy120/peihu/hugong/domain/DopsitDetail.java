/*
 * Holds one detail entry with order, state, card, bank, creation time and withdrawal amount, the
 * same fields as DoPostBean's inner detail class. Here they are private behind getters and
 * setters, plus a local isShowDerail flag that is not derived from any of the data.
 */
package com.yy120.peihu.hugong.domain;

import java.io.Serializable;

public class DopsitDetail implements Serializable{
	private String OrderId;
	private String State;
	private String CardName;
	private String BankNo;
	private String BankName;
	private String CreateTime;
	private String WithdrawalMoney;
	/**
	 * Defaults to false and changes only through setShowDerail.
	 */
	private boolean isShowDerail;
	
	
	/**
	 * For a boolean field named isShowDerail, this getter and setShowDerail form the JavaBeans
	 * property showDerail, not isShowDerail.
	 */
	public boolean isShowDerail() {
		return isShowDerail;
	}
	public void setShowDerail(boolean isShowDerail) {
		this.isShowDerail = isShowDerail;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getCardName() {
		return CardName;
	}
	public void setCardName(String cardName) {
		CardName = cardName;
	}
	public String getBankNo() {
		return BankNo;
	}
	public void setBankNo(String bankNo) {
		BankNo = bankNo;
	}
	public String getBankName() {
		return BankName;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	/**
	 * Amount is stored and returned as a string; any arithmetic needs the caller to parse it
	 * first.
	 */
	public String getWithdrawalMoney() {
		return WithdrawalMoney;
	}
	public void setWithdrawalMoney(String withdrawalMoney) {
		WithdrawalMoney = withdrawalMoney;
	}
	
	
}
