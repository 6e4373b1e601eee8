/*
 * Pairs a list of MyClientBean entries with a record count, extending PulicCommonModel.
 */
package com.yy120.peihu.hugong.domain;

import com.yy120.peihu.member.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyClientListModel extends PulicCommonModel implements Serializable{
	public int RecordCount;
	/**
	 * Starts as an empty list, not null; RecordCount is never derived from its size.
	 */
	public List<MyClientBean> myclinetList = new ArrayList<MyClientBean>();
}
