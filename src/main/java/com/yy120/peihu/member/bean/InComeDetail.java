/*
 * Serializable text record of one recharge; every field starts as an empty string, so a getter
 * returns "" rather than null for a field never set.
 */
package com.yy120.peihu.member.bean;

import java.io.Serializable;

/**
 * 一条充值记录 (RechargeRecordsList 的 Data.List): 金额 Sum, 充值后余额 Balance, 时间为秒数
 */
public class InComeDetail implements Serializable {
	private String Type = "";
	private String Sum = "";
	private String Balance = "";
	private String CreateTime = "";
	private String FinishTime = "";
	public void setType(String type) {
		Type = type;
	}
	public String getSum() {
		return Sum;
	}
	public void setSum(String sum) {
		Sum = sum;
	}
	public String getBalance() {
		return Balance;
	}
	public void setBalance(String balance) {
		Balance = balance;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setFinishTime(String finishTime) {
		FinishTime = finishTime;
	}
}
