/*
 * Shows forum posts as list rows with text, a care-category label, an optional photo grid, and
 * praise and reply counts. Tapping a row's content area opens PostContentDetailActivity with the
 * post, its read flag and its question id. A photo tap passes through two listeners: the grid
 * callback first records the row in mClickedRow, then forwards to mListClickListener. That
 * listener reads the recorded row's pictures and opens GalleryActivity at the tapped index.
 * Because mClickedRow is shared state, it has to be set before the call is forwarded.
 */
package com.yy120.peihu.bbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.bbs.PostContentDetailActivity;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.nurse.bean.DeptReplyDetail;
import com.yy120.peihu.util.XMPPHelper;
import com.yy120.peihu.view.MyGridView;
import com.yy120.peihu.widget.listener.BBSListonClickListener;
import com.yy120.peihu.widget.popup.BBSPop;
import com.yy120.peihu.widget.tool.gallery.GalleryActivity;

import java.util.ArrayList;
import java.util.List;

public class PostDetailItemAdapter extends BaseAdapter{


	ArrayList<BBSQuestionDetail> data;
	Activity context;
	protected BBSPop bbs_pop;
	
	/**
	 * Holds only the grid adapter built for the most recently bound row that has pictures.
	 */
	private AddShowPhotoAdapter mAddPhotoAdapter;
	
	/**
	 * Row whose photo was last tapped; it is written by the grid callback in getView and read by
	 * mListClickListener.
	 */
	private int mClickedRow;
	
	public PostDetailItemAdapter(List<BBSQuestionDetail> list,Activity context){
		// The list must be an ArrayList because of the cast, and the same object is kept rather
		// than copied.
		this.data=(ArrayList<BBSQuestionDetail>) list;
		this.context=context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.post_detail_list_item, null);
			viewHolder.gridView=(MyGridView) convertView.findViewById(R.id.gridView);
			viewHolder.mContext=(TextView) convertView.findViewById(R.id.content);
			viewHolder.nurseType=(TextView) convertView.findViewById(R.id.tv_nurse_type);
			viewHolder.tv_praise_numer=(TextView) convertView.findViewById(R.id.tv_praise_numer);
			viewHolder.tv_comment=(TextView) convertView.findViewById(R.id.tv_comment);
			viewHolder.ll_content=(LinearLayout) convertView.findViewById(R.id.ll_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The content is wrapped in a SpannableString and passed to XMPPHelper for conversion
		// before it is set on the view.
		SpannableString ss = new SpannableString(data.get(position).getContent());
		XMPPHelper.convertNormalStringToSpannableString(context, ss, false);
		viewHolder.mContext.setText(ss);
		
		// The tag string picks the label text and badge: "1" hospital care, "2" elderly care, "3"
		// mother-and-baby care, "4" traditional Chinese medicine care. Any other value clears both
		// text and background so a recycled row shows no stale label.
		if(data.get(position).getTag().equals("4")){
		    viewHolder.nurseType.setText("中医护理");
		    viewHolder.nurseType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_zy_label));
		}else if(data.get(position).getTag().equals("3")){
			viewHolder.nurseType.setText("母婴护理");
			viewHolder.nurseType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_my_label));
		}else if(data.get(position).getTag().equals("2")){
			viewHolder.nurseType.setText("老人护理");
			viewHolder.nurseType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_lr_label));
		}else if(data.get(position).getTag().equals("1")){
			viewHolder.nurseType.setText("医院护理");
			viewHolder.nurseType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_yy_label));
		}else{
			viewHolder.nurseType.setText("");
		    viewHolder.nurseType.setBackgroundDrawable(null);
		}
		
		// An empty picture list hides the grid with GONE so it takes no space; otherwise a new
		// AddShowPhotoAdapter is bound on every call.
		if(data.get(position).getPicList().size()!=0){
			viewHolder.gridView.setVisibility(View.VISIBLE);
			mAddPhotoAdapter = new AddShowPhotoAdapter(context,data.get(position).getPicList(),true, new BBSListonClickListener() {

				@Override
				public void execute(int flag, int index, int subIndex, int type) {
					// Recorded before forwarding so that mListClickListener reads pictures from
					// this row, not from whichever row was bound last.
					mClickedRow = position;
					mListClickListener.execute(flag, index, subIndex, type);
				}
			});
			viewHolder.gridView.setAdapter(mAddPhotoAdapter);
		}else{
			viewHolder.gridView.setVisibility(View.GONE);
		}
		
		viewHolder.tv_praise_numer.setText(data.get(position).getPraiseCount());
		viewHolder.tv_comment.setText(data.get(position).getReplyNum());
		// The listener is reattached on every bind, so a recycled view opens the post now at this
		// position.
		viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BBSQuestionDetail bbsQuestionDetail= data.get(position);
				Intent mIntent=new Intent(context,PostContentDetailActivity.class);
				mIntent.putExtra("mBBSQuestionDetail",bbsQuestionDetail);
				mIntent.putExtra("isRead", bbsQuestionDetail.getIsRead());
				mIntent.putExtra("questionId", bbsQuestionDetail.getQuestionId());
				context.startActivity(mIntent);
			}
		});
		
		return convertView;
	}

	private static class ViewHolder {
		private MyGridView gridView;
		private TextView mContext;
		private TextView nurseType;
		private TextView tv_praise_numer;
		private TextView tv_comment;
		private LinearLayout ll_content;
	}
	
	
	/**
	 * Only flag 1222 is handled, and other flags are ignored. The pictures of row mClickedRow are
	 * copied into a DeptReplyDetail, which is passed serialized under "imageurls" with the tapped
	 * index under "index".
	 */
	BBSListonClickListener mListClickListener = new BBSListonClickListener() {

		@Override
		public void execute(int flag, int position, int subIndex, int type) {
			switch (flag) {
			case 1222:
				DeptReplyDetail mDeptReplyDetail = new DeptReplyDetail();
				mDeptReplyDetail.imgList.addAll(data.get(mClickedRow).getPicList());
				Intent intent = new Intent(context, GalleryActivity.class);
				// 将当前被点击图片position及图片信息传进去
				intent.putExtra("index", position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("imageurls", mDeptReplyDetail);
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			}
		}
	};
}
