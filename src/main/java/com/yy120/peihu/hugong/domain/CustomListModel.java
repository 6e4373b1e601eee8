/*
 * Pairs a list of CustomBean entries with a record count, on top of PulicCommonModel.
 */
package com.yy120.peihu.hugong.domain;

import com.yy120.peihu.member.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomListModel extends PulicCommonModel implements Serializable {
	public int RecordCount;
	/**
	 * Starts as an empty list rather than null; RecordCount is set on its own, and nothing here
	 * keeps it equal to this list's size.
	 */
	public List<CustomBean> cusList = new ArrayList<CustomBean>();

}
