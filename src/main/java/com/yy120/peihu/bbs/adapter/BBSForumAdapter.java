/*
 * Binds each ForumDetail to a forum row with an icon, a name, a follower count and a
 * follow/unfollow button. Tapping a row opens BBSListActivity with that ForumDetail passed as
 * "mForumDetail". Tapping the button reports code 1012 and the position to the
 * AdapterReturnListener.
 */
package com.yy120.peihu.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.bbs.BBSListActivity;
import com.yy120.peihu.bbs.bean.ForumDetail;
import com.yy120.peihu.member.adapter.AdapterReturnListener;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.view.CircularImage;

import java.util.List;

public class BBSForumAdapter extends BaseAdapter {
	public List<ForumDetail> mList;
	private Context mContext;
	private AdapterReturnListener adapterListener;
	private LayoutInflater mInflater;
	/**
	 * Only the exact string "true" shows the follow button. It must be non-null, because equals is
	 * called on it.
	 */
	private String canEdit = "";

	public BBSForumAdapter(Context context, List<ForumDetail> mList,
			AdapterReturnListener adapterListener,String canEdit) {
		mInflater = LayoutInflater.from(context);
		this.adapterListener = adapterListener;
		mContext = context;
		this.mList = mList;
		this.canEdit = canEdit;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns the position itself rather than the ForumDetail at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder lives in the row's tag, so a recycled row skips inflation and the view
		// lookups.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bbsforum_recom_list_item,
					null);
			holder.froumImage = (CircularImage) convertView.findViewById(R.id.block_head);
			holder.forum_name = (TextView) convertView
					.findViewById(R.id.block_title);
			holder.block_add = (TextView) convertView
					.findViewById(R.id.block_add);
			holder.lastest_content = (TextView) convertView
					.findViewById(R.id.block_content);
			convertView.setTag(holder);
		}
		holder.forum_name.setText(mList.get(position).getForumName());
		// An empty attention count shows as 0, so "" gives "0人 关注" and "12" gives "12人 关注".
		holder.lastest_content.setText(("".equals(mList.get(position).getAttentCount())?"0":mList.get(position).getAttentCount()) + "人 关注");
		ImageUtils.setImageFast(mList.get(position).getForumUrl(), holder.froumImage, R.drawable.banner);
		// The click listener is set again on every bind, so a recycled row opens the forum at its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent huanyou_tag_intent = new Intent(mContext,
						BBSListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mForumDetail", mList.get(position));
				huanyou_tag_intent.putExtras(bundle);
				mContext.startActivity(huanyou_tag_intent);
			}
		});
		
		// isMyForum "1" styles the button as cancel-follow, with a white framed background and
		// activity_title text. Any other value gives the green add-follow style.
		if ("1".equals(mList.get(position).getIsMyForum())) {
			holder.block_add
					.setBackgroundResource(R.drawable.btn_bg_white_with_green_frame);
			holder.block_add.setTextColor(mContext.getResources().getColor(
					R.color.activity_title));
			holder.block_add.setText(mContext.getString(R.string.cancel_attention));
		} else {
			holder.block_add.setBackgroundResource(R.drawable.btn_green_bg_selector);
			holder.block_add.setTextColor(mContext.getResources().getColor(
					R.color.white_text));
			holder.block_add.setText(mContext.getString(R.string.add_attention));
		}
		
		// Visibility is set on every bind, so a recycled row never keeps a state from a different
		// canEdit setting.
		if(canEdit.equals("true")){
			holder.block_add.setVisibility(View.VISIBLE);
		}else{
			holder.block_add.setVisibility(View.GONE);
		}
		
		// The same code 1012 is sent whether the button reads add or cancel. Only the position
		// tells the listener which forum was tapped.
		holder.block_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adapterListener
				.execute(1012, position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CircularImage froumImage;
		TextView forum_name;
		TextView lastest_content;
		TextView block_add;
	}
}
