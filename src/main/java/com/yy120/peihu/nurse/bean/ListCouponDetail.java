/*
 * Coupon record with seven string fields and plain accessors. Unlike most beans here it is not
 * Serializable, and its fields start as null rather than empty.
 */
package com.yy120.peihu.nurse.bean;

public class ListCouponDetail {
	private String CouponId;
	private String ExchangeId;
	private String PeriodEndDate;
	private String Comment;
	/**
	 * CMoney, PeriodEndDate and IsOverdue are held as text, so the reader must parse any amount,
	 * date or flag, and a value never set reads as null.
	 */
	private String CMoney;
	private String IsOverdue;
	private String Title;

	public String getCouponId() {
		return CouponId;
	}

	public void setCouponId(String couponId) {
		CouponId = couponId;
	}

	public String getExchangeId() {
		return ExchangeId;
	}

	public void setExchangeId(String exchangeId) {
		ExchangeId = exchangeId;
	}

	public String getPeriodEndDate() {
		return PeriodEndDate;
	}

	public void setPeriodEndDate(String periodEndDate) {
		PeriodEndDate = periodEndDate;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getCMoney() {
		return CMoney;
	}

	public void setCMoney(String cMoney) {
		CMoney = cMoney;
	}

	public String getIsOverdue() {
		return IsOverdue;
	}

	public void setIsOverdue(String isOverdue) {
		IsOverdue = isOverdue;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

}
