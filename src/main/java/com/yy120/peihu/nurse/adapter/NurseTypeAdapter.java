/*
 * Renders the category list and styles each row as selected or not from the row view's own
 * selected state. The first time position 0 is bound, its view is marked selected, so the first
 * category starts highlighted. Selected rows get white backgrounds, blue text, a visible line and
 * the pressed image. Other rows get the category color, white text, the normal image and a hidden
 * line. selectedPosition is stored and read back through its accessors; getView does not consult
 * it.
 */
package com.yy120.peihu.nurse.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.bean.HuliTypeDetail;

import java.util.List;

/**
 * 护理分类列表adapter
 * 
 */
@SuppressLint("ResourceAsColor")
public class NurseTypeAdapter extends BaseAdapter {
	private Activity myActivity;
	private List<HuliTypeDetail> typeList;
	private ViewHolder viewHolder = null;
	/**
	 * Cleared after the first bind of position 0, so the default highlight is applied once per
	 * adapter.
	 */
	private Boolean isFirstTime = true;// 是否是第一次加载
	private int selectedPosition = 0;// 选中的位置

	public NurseTypeAdapter(FragmentActivity activity,
			List<HuliTypeDetail> typeList) {
		myActivity = activity;
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(myActivity).inflate(
					R.layout.item_list_type, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_typename = (TextView) convertView
					.findViewById(R.id.tv_typename);
			viewHolder.ll_root = (LinearLayout) convertView
					.findViewById(R.id.ll_root);
			viewHolder.tv_line = (TextView) convertView
					.findViewById(R.id.tv_line);
			viewHolder.tv_img = (ImageView) convertView
					.findViewById(R.id.tv_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (position == 0 && isFirstTime) {
			/** 默认第一次加载时 给第一个item添加点击效果 */
			convertView.setSelected(true);
			isFirstTime = false;
		}
		// The view's selected flag, not selectedPosition, decides which style is applied.
		if (convertView.isSelected()) {// 设置item的点击效果
			viewHolder.ll_root.setBackgroundResource(R.color.white);
			viewHolder.tv_typename.setBackgroundResource(R.color.white);
			viewHolder.tv_typename.setTextColor(myActivity.getResources().getColor(R.color.blue));
			viewHolder.tv_line.setVisibility(View.VISIBLE);
			viewHolder.tv_img.setImageResource(typeList.get(position).getTypeImg_press());
		} else {
			viewHolder.ll_root.setBackgroundResource(R.color.category_color);
			viewHolder.tv_typename
					.setBackgroundResource(R.color.category_color);
			viewHolder.tv_typename.setTextColor(myActivity.getResources().getColor(R.color.white));
			viewHolder.tv_img.setImageResource(typeList.get(position).getTypeImg_nomal());
			viewHolder.tv_line.setVisibility(View.GONE);
		}
		viewHolder.tv_typename.setText(typeList.get(position).getTypeName());

		return convertView;
	}

	// 设置选中的position
	public void setSelectedPosition(int position) {
		// Only stores the value; nothing is redrawn.
		selectedPosition = position;
	}

	// 得到选中的position
	public int getSelectedPosition() {
		return selectedPosition;
	}

	private class ViewHolder {
		private TextView tv_typename;
		private LinearLayout ll_root;
		private TextView tv_line;
		private ImageView tv_img;
	}
}
