/*
 * Holds one service record within an order: order id, begin and end times, amount, state, date and
 * a timestamp. All fields are strings that default to empty, so a getter returns null only after a
 * setter is given null.
 */
package com.yy120.peihu.hugong.domain;

import java.io.Serializable;

public class ServicedDetail implements Serializable {
	private String OrderId = "";
	/**
	 * Begin and end times are plain strings; nothing parses them or checks that the end follows
	 * the begin.
	 */
	private String NurseBeginTime = "";
	private String NurseEndTime = "";
	/**
	 * Amount is text and is not tied to any order total.
	 */
	private String Amount = "";

	private String State = "";
	private String NurseDate = "";

	/**
	 * Kept as an unparsed string, so any sorting by it is by text order unless the caller parses
	 * it.
	 */
	private String TimeStamp = "";

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}

	public String getNurseDate() {
		return NurseDate;
	}

	public void setNurseDate(String nurseDate) {
		NurseDate = nurseDate;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getNurseBeginTime() {
		return NurseBeginTime;
	}

	public void setNurseBeginTime(String nurseBeginTime) {
		NurseBeginTime = nurseBeginTime;
	}

	public String getNurseEndTime() {
		return NurseEndTime;
	}

	public void setNurseEndTime(String nurseEndTime) {
		NurseEndTime = nurseEndTime;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}
}
