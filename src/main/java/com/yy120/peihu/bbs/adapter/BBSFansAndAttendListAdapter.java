/*
 * Binds each BBSAttentionDetail to a follow-list row with an avatar, a nickname and, depending on
 * the mode string and the data, the latest content, time, reply count and comment icon. getView
 * recycles rows through a ViewHolder kept in the view tag. When a user id is stored, tapping the
 * avatar builds a HuanYouDetail for that entry and opens HuanYouInfoActivity for a result with
 * request code 1117.
 */
package com.yy120.peihu.bbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.bbs.HuanYouInfoActivity;
import com.yy120.peihu.bbs.bean.BBSAttentionDetail;
import com.yy120.peihu.bbs.bean.HuanYouDetail;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.util.XMPPHelper;

import java.util.List;

public class BBSFansAndAttendListAdapter extends BaseAdapter {
	private List<BBSAttentionDetail> huanYouDetails;
	private ViewHolder holder = null;
	public boolean isEnd = true;
	private Activity mContext;
	/**
	 * Mode string that getView compares with "2". It must be non-null, because equals is called on
	 * it.
	 */
	private String isQueryFans;

	public BBSFansAndAttendListAdapter(Activity context,
			List<BBSAttentionDetail> huanYouDetails, String isQueryFans) {
		this.huanYouDetails = huanYouDetails;
		this.mContext = context;
		this.isQueryFans = isQueryFans;
	}
	@Override
	public int getCount() {
		return huanYouDetails.size();
	}
	@Override
	public Object getItem(int position) {
		return huanYouDetails.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A tagged convertView is reused with its cached holder. Otherwise bbs_guanzhu_item is
		// inflated and its six views are looked up once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bbs_guanzhu_item, null);
			holder.guanzhu_head = (ImageView) convertView.findViewById(R.id.guanzhu_head);
			holder.guanzhu_name = (TextView) convertView.findViewById(R.id.guanzhu_name);
			holder.guanzhu_content = (TextView) convertView.findViewById(R.id.guanzhu_content);
			holder.guanzhu_time = (TextView) convertView.findViewById(R.id.guanzhu_time);
			holder.guanzhu_count = (TextView) convertView.findViewById(R.id.guanzhu_count);
			holder.comments_icon = (ImageView) convertView.findViewById(R.id.comments_icon);
			convertView.setTag(holder);
		}
		// In mode "2" only the avatar and name show. In any other mode the four extra views show
		// only for rows whose content is non-empty.
		if (isQueryFans.equals("2")) {
			holder.guanzhu_content.setVisibility(View.GONE);
			holder.guanzhu_time.setVisibility(View.GONE);
			holder.guanzhu_count.setVisibility(View.GONE);
			holder.comments_icon.setVisibility(View.GONE);
		} else {
			// The four views are made visible only when the content is non-empty. Otherwise they
			// are hidden.
			if (!huanYouDetails.get(position).getContent().equals("")) {
				holder.guanzhu_content.setVisibility(View.VISIBLE);
				holder.guanzhu_time.setVisibility(View.VISIBLE);
				holder.guanzhu_count.setVisibility(View.VISIBLE);
				holder.comments_icon.setVisibility(View.VISIBLE);
				holder.guanzhu_content.setText(XMPPHelper
						.convertNormalStringToSpannableString(mContext,
								huanYouDetails.get(position).getContent(), true));
			} else {
				holder.guanzhu_content.setVisibility(View.GONE);
				holder.guanzhu_time.setVisibility(View.GONE);
				holder.guanzhu_count.setVisibility(View.GONE);
				holder.comments_icon.setVisibility(View.GONE);
			}
			// An empty add time or reply count clears the text, so a recycled row does not keep
			// the previous row's value.
			if (!huanYouDetails.get(position).getAddTime().equals("")) {
				holder.guanzhu_time.setText(TimeUtil
						.getTimeOfDouble(huanYouDetails.get(position)
								.getAddTime()));
			} else {
				holder.guanzhu_time.setText("");
			}
			if (!huanYouDetails.get(position).getReplyNum().equals("")) {
				holder.guanzhu_count.setText(huanYouDetails.get(position)
						.getReplyNum());
			} else {
				holder.guanzhu_count.setText("");
			}
		}
		// An empty image URL or nickname shows the default image or an empty name.
		if (!huanYouDetails.get(position).getImgUrl().equals("")) {
			ImageUtils.setImageFast(huanYouDetails.get(position).getImgUrl(),
					holder.guanzhu_head, R.drawable.user_default);
		} else {
			holder.guanzhu_head.setImageResource(R.drawable.user_default);
		}
		if (!huanYouDetails.get(position).getNickName().equals("")) {
			holder.guanzhu_name.setText(huanYouDetails.get(position)
					.getNickName());
		} else {
			holder.guanzhu_name.setText("");
		}
		holder.guanzhu_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserPreference.getUserId(mContext).equals("")) {
					Intent go_to_userinfo = new Intent(mContext,
							HuanYouInfoActivity.class);
					HuanYouDetail mHuanYouDetail = new HuanYouDetail();
					// Uses the entry's user id, or its person id when the user id is empty,
					// together with its user type.
					if (!huanYouDetails.get(position).getUserId().equals("")) {
						mHuanYouDetail.setUserId(huanYouDetails.get(position)
								.getUserId());
					} else {
						mHuanYouDetail.setUserId(huanYouDetails.get(position)
								.getPersonId());
					}
					mHuanYouDetail.setUserType(huanYouDetails.get(position)
							.getUserType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("mHuanYouDetail", mHuanYouDetail);
					mHuanYouDetail.getUserType();
					go_to_userinfo.putExtras(bundle);
					// Request code 1117 identifies this launch when the result comes back to
					// mContext's onActivityResult.
					mContext.startActivityForResult(go_to_userinfo, 1117);
				}
			}
		});
		return convertView;
	}
	public final class ViewHolder {
		ImageView guanzhu_head;
		TextView guanzhu_name;
		TextView guanzhu_content;
		TextView guanzhu_time;
		TextView guanzhu_count;
		ImageView comments_icon;
	}
}
