/*
 * Work-age filter list that reuses the price adapter unchanged: one styled text row per ParamList
 * entry.
 */
package com.yy120.peihu.nurse.adapter;

import android.support.v4.app.FragmentActivity;

import com.yy120.peihu.nurse.bean.NurseFilterBean;

/**
 * 护龄筛选弹窗的列表, 行与价格筛选相同
 */
public class NurseWorkAgeAdapter extends NursePriceAdapter {
	public NurseWorkAgeAdapter(FragmentActivity context, NurseFilterBean filterBean) {
		super(context, filterBean);
	}
}
