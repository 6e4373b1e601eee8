/*
 * Gender filter list that reuses the price adapter unchanged: one styled text row per ParamList
 * entry.
 */
package com.yy120.peihu.nurse.adapter;

import android.support.v4.app.FragmentActivity;

import com.yy120.peihu.nurse.bean.NurseFilterBean;

/**
 * 性别筛选弹窗的列表, 行与价格筛选相同
 */
public class NurseGenderAdapter extends NursePriceAdapter {
	public NurseGenderAdapter(FragmentActivity context, NurseFilterBean filterBean) {
		super(context, filterBean);
	}
}
