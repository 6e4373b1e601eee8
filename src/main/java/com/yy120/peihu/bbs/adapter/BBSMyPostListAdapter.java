/*
 * Binds forum posts from a BBSListModel's List to rows of zhiyou_post_list_item2. Each row shows
 * the converted post content, an author name, an avatar loaded through ImageUtils.setImageFast,
 * the update time, reply and praise counts, and a care-type label. A ViewHolder stored as each
 * row's tag caches the child views, so only newly inflated rows pay for the findViewById lookups.
 * The holder field is overwritten on every getView call and points only at the row being bound.
 * gotoMap starts LocationActivity when both a city and a location are given.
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
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.bbs.LocationActivity;
import com.yy120.peihu.bbs.bean.BBSListModel;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.util.XMPPHelper;

import java.util.List;

public class BBSMyPostListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	public boolean isEnd = true;

	/**
	 * The same list object as mModel.List, so edits to the model's list appear after
	 * notifyDataSetChanged.
	 */
	private List<BBSQuestionDetail> mQList;

	private ViewHolder holder = null;

	private Activity mContext;

	public BBSMyPostListAdapter(Activity context, BBSListModel mModel) {
		mInflater = LayoutInflater.from(context);

		this.mQList = mModel.List;

		this.mContext = context;
	}

	@Override
	public int getCount() {
		return this.mQList.size();
	}

	@Override
	public Object getItem(int position) {
		return mQList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they are not stable when the list changes order or length.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A convertView with no tag cannot be cast to a holder, so it is replaced by a fresh
		// inflation.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.zhiyou_post_list_item2,
					null);
			holder.post_content = (TextView) convertView
					.findViewById(R.id.post_content);
			holder.post_name = (TextView) convertView
					.findViewById(R.id.post_name);
			holder.post_time = (TextView) convertView
					.findViewById(R.id.post_time);
			holder.tag_item_redNum = (TextView) convertView
					.findViewById(R.id.post_comments);
			holder.praiseTv = (TextView) convertView
					.findViewById(R.id.post_praise);
			holder.nurseType = (TextView) convertView
					.findViewById(R.id.tv_nurse_type);
			holder.user_imageview = (ImageView) convertView
					.findViewById(R.id.post_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		 // The static XMPPHelper.textSize is set from this row's content view right before
		 // converting the content. It is shared across all callers and keeps the last row's size.
		 XMPPHelper.textSize =  holder.post_content.getTextSize();
		 holder.post_content.setText(XMPPHelper.convertNormalStringToSpannableString(mContext, mQList.get(position).getContent().toString(),false));

		// Name priority is nickname, then user name, then user id. For example, a post with an
		// empty nickname but user name "abc" shows "abc".
		if (!mQList.get(position).getNickName().equals("")) {
			holder.post_name.setText(mQList.get(position).getNickName());
		} else {
			if (!mQList.get(position).getUserName().equals("")) {
				holder.post_name.setText(mQList.get(position).getUserName());
			} else {
				holder.post_name.setText(mQList.get(position).getUserId());
			}
		}

		ImageUtils.setImageFast(mQList.get(position).getImgUrl()
				.toString(), holder.user_imageview, R.drawable.user_default);
		holder.post_time.setText(TimeUtil.getTimeOfDouble(mQList.get(position)
				.getUpdateTime().toString()));
		holder.tag_item_redNum.setText(mQList.get(position).getReplyNum()
				.toString());
		holder.praiseTv.setText(mQList.get(position).getPraiseCount());

		// Each of tags "1" to "4" sets a label text and its drawable. The final else clears both,
		// so a reused row never keeps a stale label from an earlier post.
		if (mQList.get(position).getTag().equals("4")) {
			holder.nurseType.setText("中医护理");
			holder.nurseType.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.icon_zy_label));
		} else if (mQList.get(position).getTag().equals("3")) {
			holder.nurseType.setText("母婴护理");
			holder.nurseType.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.icon_my_label));
		} else if (mQList.get(position).getTag().equals("2")) {
			holder.nurseType.setText("老人护理");
			holder.nurseType.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.icon_lr_label));
		} else if (mQList.get(position).getTag().equals("1")) {
			holder.nurseType.setText("医院护理");
			holder.nurseType.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.icon_yy_label));
		} else {
			holder.nurseType.setText("");
			holder.nurseType.setBackgroundDrawable(null);
		}

		return convertView;
	}

	private void gotoMap(String city, String location) {
		// Only when city and location are both non-empty does it start LocationActivity with type
		// 1 and the two strings as extras. Otherwise a toast is shown.
		if (!"".equals(city) && !"".equals(location)) {
			Intent intent = new Intent(mContext, LocationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("city", city);
			bundle.putString("location", location);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
		} else {
			ToastDialog.showToast(mContext, "信息不完整");
		}
	}

	/**
	 * Holds the row's child views after the first inflation, so rebinding a recycled row needs no
	 * lookups.
	 */
	public final class ViewHolder {

		public TextView post_content;
		public TextView post_name;
		public TextView post_time;
		public TextView tag_item_redNum;
		public TextView praiseTv;// 赞
		public TextView nurseType;// 护理类型
		public ImageView user_imageview;
	}
}
