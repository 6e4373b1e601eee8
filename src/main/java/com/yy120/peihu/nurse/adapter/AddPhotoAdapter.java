/*
 * Binds a list of ImageDetail entries to thumbnail cells and opens GalleryActivity when one is
 * tapped. getView inflates a cell once, sets its ImageView height from the display width and keeps
 * the views in a ViewHolder tag, so recycled cells skip the sizing. Each tap copies the whole list
 * into a DeptReplyDetail, so the gallery receives every image together with the tapped index.
 */
package com.yy120.peihu.nurse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.nurse.bean.DeptReplyDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.widget.tool.gallery.GalleryActivity;

import java.util.List;

public class AddPhotoAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder = null;
	private List<ImageDetail> mList;
	private ViewGroup.LayoutParams mLp;

	private class ViewHolder {
		ImageView imageview;
	}

	public AddPhotoAdapter(Activity context, List<ImageDetail> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		// Gives the same value as mList.size(): an empty list gives 0, and a null list throws.
		return mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ImageDetail, so callers that need the image must
		// index mList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view that has no holder tag is treated like a fresh one and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tel_add_photo_layout, null);
			holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			// four thumbnails share the screen width minus the margins
			mLp = holder.imageview.getLayoutParams();
			// Example: on a 1080 px wide display where dipToPx yields 195 px, the height is (1080
			// - 195) / 4 = 221 px; integer division drops any remainder.
			mLp.height = (DeviceInfo.getDisplayW(mContext) - DeviceInfo.dipToPx(mContext, 65)) / 4;
			holder.imageview.setLayoutParams(mLp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageUtils.setImageFast(mList.get(position).getPhotoPath(), holder.imageview, R.drawable.banner);
		holder.imageview.setBackgroundResource(R.drawable.activity_white_with_c_s_p_n);
		// A new listener is set on every bind, so the captured position always matches the item
		// now shown in a recycled cell.
		holder.imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeptReplyDetail mDeptReplyDetail = new DeptReplyDetail();
				// The gallery gets the whole list rather than one image and opens at the index
				// extra; DeptReplyDetail must be Serializable for putSerializable.
				mDeptReplyDetail.imgList.addAll(mList);
				Intent intent = new Intent(mContext, GalleryActivity.class);
				intent.putExtra("index", position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("imageurls", mDeptReplyDetail);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
