/*
 * Binds a list of CitysModel to rows of sort_city_item and shows the letter header only on the
 * first row of each letter. The header test scans the list from the start for every row, so the
 * list should already be grouped by letter, as sorting with PinyinComparator does. updateListView
 * swaps in a new list and redraws, e.g. after filtering.
 */
package com.yy120.peihu.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.bean.CitysModel;

import java.util.List;

/**
 * 按拼音首字母分组的城市列表: 每组第一行上方显示字母
 */
public class SortAdapter extends BaseAdapter {
	private List<CitysModel> list;
	private Activity mContext;

	public SortAdapter(Activity context, List<CitysModel> list) {
		this.mContext = context;
		this.list = list;
	}

	/** 过滤后刷新列表 */
	public void updateListView(List<CitysModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(mContext).inflate(R.layout.sort_city_item, null);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		CitysModel model = list.get(position);
		// Reads the first character of the sort letters, so each model needs a non-empty value.
		if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.title)).setText(model.getCityName());
		return view;
	}

	/** 首字母为 section 的第一行的位置, 没有则返回 -1 */
	public int getPositionForSection(int section) {
		// Linear scan that returns the first match, so later rows with the same letter get no
		// header.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section)
				return i;
		}
		return -1;
	}
}
