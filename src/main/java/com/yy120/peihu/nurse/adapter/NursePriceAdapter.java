/*
 * Lists the entries of a filter bean's ParamList as plain text rows built in code. Count, item and
 * text all read the list on every call, so changes to it show after notifyDataSetChanged.
 */
package com.yy120.peihu.nurse.adapter;

import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.bean.NurseFilterBean;
import com.yy120.peihu.util.DeviceInfo;

/**
 * 价格筛选弹窗的列表: 每行一个 TextView, 显示 ParamList 中对应项的 ParamValue
 */
public class NursePriceAdapter extends BaseAdapter {
	private FragmentActivity mContext;
	private NurseFilterBean mFilterBean;

	public NursePriceAdapter(FragmentActivity context, NurseFilterBean filterBean) {
		this.mContext = context;
		this.mFilterBean = filterBean;
	}

	@Override
	public int getCount() {
		return mFilterBean.getParamList().size();
	}

	@Override
	public Object getItem(int position) {
		return mFilterBean.getParamList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// Styling runs only for new rows; a recycled convertView keeps its padding, size and
		// color, and only its text is replaced.
		if (textView == null) {
			textView = new TextView(mContext);
			// 12 dp on every side, rounded to whole pixels by DeviceInfo.dipToPx.
			int padding = DeviceInfo.dipToPx(mContext, 12);
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			textView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
		}
		textView.setText(mFilterBean.getParamList().get(position).getParamValue());
		return textView;
	}
}
