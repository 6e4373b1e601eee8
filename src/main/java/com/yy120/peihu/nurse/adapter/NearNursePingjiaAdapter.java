/*
 * Shows user reviews in rows of near_nurse_detail_adapter: review text, reviewer name, avatar,
 * review date and star rating. getView inflates the views and caches them in a ViewHolder once per
 * recycled row. It then writes every field on each bind, so no field keeps a value from an earlier
 * row.
 */
package com.yy120.peihu.nurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.member.bean.PingJiaDetail;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeUtil;

import java.util.List;

public class NearNursePingjiaAdapter extends BaseAdapter {
	private Context context;
	private List<PingJiaDetail> mList;
	private ViewHolder viewHolder = null;
	
	public NearNursePingjiaAdapter(Context context, List<PingJiaDetail> mHList) {
		this.context = context;
		this.mList = mHList;

	}

	@Override
	public int getCount() {
		// mList must be non-null. There is no method to replace it, so the caller's list is shown
		// directly, and changes to that list need notifyDataSetChanged.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.near_nurse_detail_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.pingjia_text = (TextView) convertView.findViewById(R.id.pingjia_text);
			viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_pingjia_name);
			viewHolder.user_pingjia_image = (ImageView) convertView.findViewById(R.id.user_pingjia_image);
			viewHolder.user_pingjia_time = (TextView) convertView.findViewById(R.id.user_pingjia_time);
			viewHolder.comm_ratingbar = (RatingBar) convertView.findViewById(R.id.comm_ratingbar);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.pingjia_text.setText(mList.get(position).getUserEvaluateContent());
		//user_name
		if(StringUtil.isMobileNO(mList.get(position).getUserName())){
			viewHolder.user_name.setText(StringUtil.keepSecretOfPhone(mList.get(position).getUserName()));
		}else{
			viewHolder.user_name.setText(mList.get(position).getUserName());
		}
		ImageUtils.setImageFast(mList.get(position).getUserPhoto(), viewHolder.user_pingjia_image, R.drawable.user_default);
		viewHolder.user_pingjia_time.setText(TimeUtil.getTimeOfDoubleWithoutHAndM(mList.get(position).getUserEvaluateTime()));
		// The grade must be a numeric string such as "4.5"; Float.parseFloat throws
		// NumberFormatException on other text or an empty string, and NullPointerException on
		// null.
		viewHolder.comm_ratingbar.setRating(Float.parseFloat(mList.get(position).getUserEvaluateGrade()));
		return convertView;
	}
	
	/**
	 * 创建一个viewHolder
	 *
	 */
	private class ViewHolder {
		private TextView pingjia_text;
		private TextView user_name;
		private ImageView user_pingjia_image;
		private TextView user_pingjia_time;
		private RatingBar comm_ratingbar;
	}
}
