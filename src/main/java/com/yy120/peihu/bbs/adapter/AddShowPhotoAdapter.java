/*
 * Backs a display-only grid of photos, each loaded from its ImageDetail's photo path. Unlike
 * AddPhotoAdapter it has exactly one cell per list item whatever isShowAdd is, and getView sets no
 * click listeners. The two constructors differ only in whether they store a click listener.
 */
package com.yy120.peihu.bbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.widget.listener.BBSListonClickListener;

import java.util.List;

public class AddShowPhotoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private Activity mContext;

	private List<ImageDetail> mList;

	private boolean isShowAdd;
	
	/**
	 * One holder is shared across getView calls; each call reassigns it before using it.
	 */
	ViewHolder holder = null;

	private boolean first = true;
	
	private BBSListonClickListener mListClickListener;

	public AddShowPhotoAdapter(Activity context, List<ImageDetail> list,
			boolean isShowAdd) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		this.isShowAdd = isShowAdd;
	}
	
	public AddShowPhotoAdapter(Activity context, List<ImageDetail> list,
			boolean isShowAdd, BBSListonClickListener ClickListener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		this.isShowAdd = isShowAdd;
		this.mListClickListener = ClickListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A row is reused only when it carries a ViewHolder tag; otherwise a new row is inflated
		// and sized once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tel_add_photo_layout,
					null);

			holder.imageview = (ImageView) convertView
					.findViewById(R.id.imageview);

			ViewGroup.LayoutParams para = holder.imageview.getLayoutParams();
			// Cells are a third of the width less 26 dp wide and a quarter of that width high, a
			// 4:3 shape. At 1080 px wide, if 26 dp is 78 px, that gives 334 by 250 px.
			para.width = (DeviceInfo.getDisplayW(mContext) - DeviceInfo.dipToPx(mContext, 26)) / 3;
			para.height = (DeviceInfo.getDisplayW(mContext) - DeviceInfo.dipToPx(mContext, 26)) / 4;
			holder.imageview.setLayoutParams(para);

			convertView.setTag(holder);
		}
		
		if(!equals(mList.get(position).getPhotoPath().equals(""))){
			ImageUtils.setImageFast(mList.get(position).getPhotoPath(), holder.imageview, R.drawable.banner_new);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageview;
	}

}
