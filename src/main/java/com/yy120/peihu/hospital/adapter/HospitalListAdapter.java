/*
 * Feeds a ListView from a plain array of hospital names. It inflates one row layout per new slot,
 * and recycled rows reuse a ViewHolder stored in the row's tag, so the child views are looked up
 * only once per row.
 */
package com.yy120.peihu.hospital.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy120.peihu.R;

public class HospitalListAdapter extends BaseAdapter {
	private String[] mDatas;
	private Context mContext;

	public HospitalListAdapter(Context context, String[] datas) {
		this.mDatas = datas;
		this.mContext = context;
	}

	public int getCount() {

		// A null array counts as an empty list, so the adapter can be built before any data
		// exists.
		return mDatas != null ? mDatas.length : 0;
	}

	public Object getItem(int position) {

		// The position must lie within the array; only a null array yields null.
		return mDatas != null ? mDatas[position] : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a freshly inflated row gets a new holder, because recycled rows already carry one
		// in their tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.hospital_item_adapter,
					null);
			ViewHolder holder= new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.nurse_image);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_hosipital_name);
			holder.tvDistrict = (TextView) convertView
					.findViewById(R.id.tv_hosipital_district);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_hosipital_distance);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Only the name is bound on each call, taken straight from the array at this position.
		String name = mDatas[position];
		holder.tvName.setText(name);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvDistrict;
		TextView tvDistance;
	}

}
