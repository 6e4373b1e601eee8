/*
 * Serializable coupon record with id, title, reduction amount and subsidy flag.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

/**
 * 优惠券的实体类
 */
public class CouponBean implements Serializable{

	public String Id;

	public String Title;

	//减免费用
	public String Reducecost;

	//是否补贴
	public String Subsidy;


}
