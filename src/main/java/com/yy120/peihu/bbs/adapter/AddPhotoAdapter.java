/*
 * Backs a grid of locally picked photos with an optional trailing add cell, and reports taps to a
 * BBSListonClickListener as a code plus the cell position. The codes are 1222 for a photo, 1223
 * for its delete badge and 1224 for the add cell. With isShowAdd the count is one more than the
 * list size, so three photos give four cells and position 3 is the add cell. The list passed in is
 * read again on every bind.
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

public class AddPhotoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private Activity mContext;

	private List<ImageDetail> mList;

	private boolean isShowAdd;

	private boolean first = true;

	private BBSListonClickListener mListClickListener;

	public AddPhotoAdapter(Activity context, List<ImageDetail> list,
			boolean isShowAdd, BBSListonClickListener ClickListener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		this.isShowAdd = isShowAdd;
		this.mListClickListener = ClickListener;
	}

	@Override
	public int getCount() {
		return isShowAdd ? mList.size() + 1 : mList.size();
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
		ViewHolder holder;

		// A row is reused only when it carries a ViewHolder tag; otherwise a new row is inflated
		// and sized once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tel_add_photo_layout, null);

			holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			holder.delete_view = (ImageView) convertView.findViewById(R.id.delete_view);

			ViewGroup.LayoutParams mLp = holder.imageview.getLayoutParams();
			// Cells are square, with each side a quarter of the screen width less 20 dp. At 1080
			// px wide, if 20 dp is 60 px, each side is 255 px.
			mLp.height = (DeviceInfo.getDisplayW(mContext) - DeviceInfo.dipToPx(mContext, 20)) / 4;
			mLp.width = (DeviceInfo.getDisplayW(mContext) - DeviceInfo.dipToPx(mContext, 20)) / 4;
			holder.imageview.setLayoutParams(mLp);

			convertView.setTag(holder);
		}

		// A position equal to the list size exists only when the add cell is shown, so photos are
		// never indexed past the list.
		if (position == mList.size() && isShowAdd) {
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListClickListener.execute(1224, position, 0, 0);
				}
			});
			holder.imageview.setBackgroundResource(R.drawable.activity_white_with_s_p_selector);

			ImageUtils.setImageFast("file://", holder.imageview, R.drawable.add);
			holder.delete_view.setVisibility(View.GONE);
		} else {
			ImageUtils.setImageFast("file://" + mList.get(position).getPhotoDir(), holder.imageview, R.drawable.banner);
			holder.imageview.setBackgroundResource(R.drawable.activity_white_with_c_s_p_n);
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListClickListener.execute(1222, position, 0, 0);
				}
			});
			holder.delete_view.setVisibility(View.VISIBLE);
		}
		// Listeners are set again on every bind because a recycled row would otherwise report the
		// position it was first bound to.
		holder.delete_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListClickListener.execute(1223, position, 0, 0);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imageview;
		ImageView delete_view;
	}

}
