/*
 * Groups a list of per-order detail entries with a count and a money total, all carried as
 * strings, with nothing here deriving the totals from the list.
 */
package com.yy120.peihu.hugong.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoPostBean implements Serializable {
	public String Count;
	public String Money;
	/**
	 * The field is named List, like java.util.List; Java tells them apart by context, so the type
	 * stays usable in declarations here.
	 */
	public List<DoPostDetailBean> List = new ArrayList<DoPostBean.DoPostDetailBean>();

	/**
	 * A non-static inner class, so each instance holds a reference to an enclosing DoPostBean and
	 * can only be created through one.
	 */
	public class DoPostDetailBean implements Serializable {
		public String OrderId;
		public String State;
		public String CardName;
		public String BankNo;
		public String BankName;
		public String CreateTime;
		public String WithdrawalMoney;

	}

}
