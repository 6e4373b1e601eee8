/*
 * Holds a record count and the recharge entries as public fields; incomeList starts as an empty
 * list rather than null.
 */
package com.yy120.peihu.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录列表 (RechargeRecordsList)
 */
public class InComeModel extends PulicCommonModel implements Serializable {
	public int RecordCount;
	public List<InComeDetail> incomeList = new ArrayList<InComeDetail>();

}
