/*
 * Shows a list of strings, one per row, using the platform's single-line row layout.
 */
package com.yy120.peihu.nurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 企业规模选项列表
 */
public class ScaleSelectAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public ScaleSelectAdapter(Context context, List<String> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// The count follows the list passed in, which is held by reference.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// simple_list_item_1 has a TextView as its root, which is why both new and recycled
			// rows can be cast straight to TextView below.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
