/*
 * Adapts a plain String array into rows of hugong_list_item_adapter and writes each string into
 * the name field. Only the Context and String[] constructor sets mDatas and mContext, which
 * getCount, getItem and getView read. With the other constructors mDatas stays null, so the list
 * reports zero rows.
 */
package com.yy120.peihu.nurse.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.bean.NurseDetail;

import java.util.List;

public class HugongListAdapter extends BaseAdapter {
	private Activity context;
	private Context mContext;
	private List<NurseDetail> mList;
	private ViewHolder viewHolder = null;
	private int type = 0;
	private String typeId = null;
	private String selectTypeFlag;
	private boolean isShowLevel = false;
	private String[] mDatas;

	public HugongListAdapter(Activity context, List<NurseDetail> mList, int type) {
		this.context = context;
		this.mList = mList;

		this.type = type;
	}

	public HugongListAdapter(Activity context, List<NurseDetail> mList, int type, String typeId) {
		this.context = context;
		this.mList = mList;

		this.type = type;
		this.typeId = typeId;
	}

	public HugongListAdapter(Activity context, List<NurseDetail> mList, int type, String typeId, String selectTypeFlag) {
		this.context = context;
		this.mList = mList;

		this.type = type;
		this.typeId = typeId;
		this.selectTypeFlag = selectTypeFlag;
	}

	/**
	 * Keeps the array reference itself, so changes to its elements appear at the next bind.
	 */
	public HugongListAdapter(Context context, String[] datas) {
		mDatas = datas;
		mContext = context;
	}

	public void setShowLevel(boolean isShow) {
		isShowLevel = isShow;
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string at position; an index outside the array throws
		// ArrayIndexOutOfBoundsException.
		return mDatas != null ? mDatas[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	static class ViewHolder {
		ImageView ivIcon;//图标
		TextView tvName;//名称
		TextView tvDistrict;//地址
		TextView tvDistance;//距离
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once, when the row is inflated, and kept in the tag. Only tvName is
		// written afterwards, so the icon, district and distance views keep their layout defaults.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.hugong_list_item_adapter,
					null);
			ViewHolder viewholder = new ViewHolder();
			viewholder.ivIcon = (ImageView) convertView
					.findViewById(R.id.nurse_image);
			viewholder.tvName = (TextView) convertView
					.findViewById(R.id.nurse_name);
			viewholder.tvDistrict = (TextView) convertView
					.findViewById(R.id.tv_hosipital_district);
			viewholder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_hosipital_distance);
			convertView.setTag(viewholder);
		}
		// The holder is read from the tag for both fresh and recycled views, so every convertView
		// must have been made by this method.
		ViewHolder viewholder = (ViewHolder) convertView.getTag();
		String name = mDatas[position];
		viewholder.tvName.setText(name);
		return convertView;
	}


}
