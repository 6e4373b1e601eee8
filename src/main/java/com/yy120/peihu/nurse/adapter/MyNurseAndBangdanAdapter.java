/*
 * Fills member_my_hugong_adapter rows from NurseDetail items: photo, name, optional order count,
 * recommend badge and level, a row of coloured info tags and a joined certificate line. getView
 * caches views in a ViewHolder. On every bind it resets the visibility of the optional fields and
 * rebuilds the tag row from scratch, so recycled rows carry none of those over. setColorText
 * builds each tag view, and setShowLevel turns the level text on for all rows.
 */
package com.yy120.peihu.nurse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yy120.peihu.R;
import com.yy120.peihu.nurse.bean.AuthDetail;
import com.yy120.peihu.nurse.bean.NurseDetail;

import java.util.List;

public class MyNurseAndBangdanAdapter extends BaseAdapter {
	private Context mContext;
	private List<NurseDetail> mList;
	private ViewHolder viewHolder = null;
	private int index = 0;
	private boolean isShowLevel = false;

	public MyNurseAndBangdanAdapter(Context context, List<NurseDetail> mList,
			int index) {
		this.mContext = context;
		this.mList = mList;

		this.index = index;
	}

	public void setShowLevel(boolean isShow) {
		isShowLevel = isShow;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.member_my_hugong_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.nurse_name = (TextView) convertView
					.findViewById(R.id.nurse_name);
			viewHolder.charge_num = (TextView) convertView
					.findViewById(R.id.charge_num);
			viewHolder.nurse_order_num = (TextView) convertView
					.findViewById(R.id.nurse_order_num);
			viewHolder.distance_num = (TextView) convertView
					.findViewById(R.id.distance_num);
			viewHolder.nurse_recommend = (TextView) convertView
					.findViewById(R.id.nurse_recommend);
			viewHolder.nurse_level = (TextView) convertView
					.findViewById(R.id.nurse_level);

			viewHolder.text_certificate = (TextView) convertView
					.findViewById(R.id.text_certificate);
			viewHolder.relativeLayout_info = (LinearLayout) convertView
					.findViewById(R.id.relativeLayout_info);
			viewHolder.nurse_image = (ImageView) convertView
					.findViewById(R.id.nurse_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both photo fields load into the same ImageView, and when both are non-empty the
		// NursePhoto request is issued second. Each request uses user_default as its stub image,
		// rounded corners of radius 20, and both memory and disc caching.
		if (!mList.get(position).getPortraitUrl().equals("")) {
			ImageLoader.getInstance().displayImage(
					mList.get(position).getPortraitUrl(),
					viewHolder.nurse_image,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.user_default)
							.showImageForEmptyUri(R.drawable.user_default)
							.displayer(new RoundedBitmapDisplayer(20))
							.cacheInMemory().cacheOnDisc().build(), null);
		}
		if (!mList.get(position).getNursePhoto().equals("")) {
			ImageLoader.getInstance().displayImage(
					mList.get(position).getNursePhoto(),
					viewHolder.nurse_image,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.user_default)
							.showImageForEmptyUri(R.drawable.user_default)
							.displayer(new RoundedBitmapDisplayer(20))
							.cacheInMemory().cacheOnDisc().build(), null);
		}
		viewHolder.nurse_name.setText(mList.get(position).getNurseName()
				.toString());
		// The count appears only when the service count is not the string "0" and the nurse type
		// is "4". For example, count "12" with type "4" shows "12单", while count "12" with type
		// "2" hides it.
		if (!mList.get(position).getServiceCount().equals("0")
				&& mList.get(position).getNurseType().equals("4")) {
			viewHolder.nurse_order_num.setVisibility(LinearLayout.VISIBLE);
			viewHolder.nurse_order_num.setText(mList.get(position)
					.getServiceCount() + "单");
		} else {
			viewHolder.nurse_order_num.setVisibility(LinearLayout.GONE);
		}
		// Distance and charge are hidden on every row.
		viewHolder.distance_num.setVisibility(LinearLayout.GONE);
		viewHolder.charge_num.setVisibility(LinearLayout.GONE);
		if (mList.get(position).getIsTJ().equals("1")) {
			viewHolder.nurse_recommend.setVisibility(LinearLayout.VISIBLE);
		} else {
			viewHolder.nurse_recommend.setVisibility(LinearLayout.GONE);
		}
		// isShowLevel is read on each bind, so after setShowLevel the list must be refreshed
		// before the change appears.
		if (isShowLevel) {
			viewHolder.nurse_level.setVisibility(LinearLayout.VISIBLE);
			viewHolder.nurse_level.setText(mList.get(position).getNurseLevel());
		} else {
			viewHolder.nurse_level.setVisibility(LinearLayout.GONE);
		}
		// Clearing first keeps exactly three tags per row; without it, a recycled row would gain
		// three more tags each time it is bound.
		viewHolder.relativeLayout_info.removeAllViews();
		viewHolder.relativeLayout_info.addView(setColorText(mContext,
				mList.get(position).getNativePlace() + "人",
				Color.parseColor("#63e4ad")));
		// An empty age falls back to the nurse age; for example, age "" with nurse age "35" gives
		// "35岁".
		viewHolder.relativeLayout_info.addView(setColorText(mContext,
				(mList.get(position).getAge().equals("") ? mList.get(position)
						.getNurseAge() : mList.get(position).getAge())
						+ "岁", Color.parseColor("#12c3d2")));
		viewHolder.relativeLayout_info.addView(setColorText(mContext,
				mList.get(position).getWorkAge() + "年护龄",
				Color.parseColor("#a993cb")));
		String certificate = "";
		// The certificate list is joined only when NurseAuth is empty; a non-empty NurseAuth is
		// shown as it is.
		if (mList.get(position).getNurseAuth().equals("")) {
			int size = mList.get(position).getNurseAuthList().size();
			for (int i = 0; i < size; i++) {
				// Every name except the last gets a trailing "、", so names A, B and C give
				// "A、B、C", and an empty list leaves the line empty.
				if (i == size - 1) {
					certificate = certificate
							+ mList.get(position).getNurseAuthList().get(i)
									.getAuthName();
				} else {
					certificate = certificate
							+ mList.get(position).getNurseAuthList().get(i)
									.getAuthName() + "、";
				}
			}
		} else {
			certificate = mList.get(position).getNurseAuth();
		}

		viewHolder.text_certificate.setText(certificate);
		return convertView;
	}

	/**
	 * 创建一个viewHolder
	 * 
	 * 
	 */
	private class ViewHolder {
		private ImageView nurse_image;
		private TextView nurse_name;
		private TextView nurse_order_num;
		private TextView distance_num;
		private TextView charge_num;
		private TextView nurse_recommend;
		private TextView nurse_level;
		private TextView text_certificate;
		private LinearLayout relativeLayout_info;

	}

	/**
	 * Inflates a fresh info_textview each call. The outer layout and the text both take the given
	 * colour, while the text sits on a white background.
	 */
	private View setColorText(Context context, String text, int color) {
		View pingjia_view = LayoutInflater.from(context).inflate(
				R.layout.info_textview, null);
		LinearLayout pingjia_lin = (LinearLayout) pingjia_view
				.findViewById(R.id.info_lin);
		TextView pingjia_textview = (TextView) pingjia_view
				.findViewById(R.id.info_textview);

		pingjia_textview.setText(text);
		pingjia_textview.setTextColor(color);
		pingjia_textview.setBackgroundColor(Color.parseColor("#ffffff"));
		pingjia_lin.setBackgroundColor(color);
		return pingjia_view;
	}

}
