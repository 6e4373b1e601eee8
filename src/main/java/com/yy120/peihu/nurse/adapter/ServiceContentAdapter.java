/*
 * Adapter that shows a list of skill tags, one row per SkillTagBean with its name and
 * introduction. The list view calls getCount, then getView for each visible position. getView
 * inflates a row only when there is none to reuse, keeps its two text views in a Holder stored as
 * the row's tag, and refills them on every call.
 */
package com.yy120.peihu.nurse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.bean.SkillTagBean;

import java.util.List;

public class ServiceContentAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the caller's list itself, not a copy. After changing it, the caller must call
	 * notifyDataSetChanged for the rows to update.
	 */
	private List<SkillTagBean> mNurseSkillList;

	public ServiceContentAdapter(Context context, List<SkillTagBean> list) {
		mContext = context;
		mNurseSkillList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not called and its unchecked get on the list
		// is never reached.
		return mNurseSkillList != null ? mNurseSkillList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mNurseSkillList != null ? mNurseSkillList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_service_content,
					null);
			holder.tvTagName = (TextView) convertView
					.findViewById(R.id.item_service_content_tag_name);
			holder.tvTagIntroduction = (TextView) convertView
					.findViewById(R.id.item_service_content_tag_introduction);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag on both paths, so fresh and recycled rows are
		// filled the same way.
		holder = (Holder) convertView.getTag();
		SkillTagBean bean = mNurseSkillList.get(position);
		holder.tvTagName.setText(bean.getSkillName());
		holder.tvTagIntroduction.setText(bean.getIntroduce());
		return convertView;
	}

	private class Holder {
		TextView tvTagName;
		TextView tvTagIntroduction;
	}
}
