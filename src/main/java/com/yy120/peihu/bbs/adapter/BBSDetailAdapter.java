/*
 * Binds each BBSReplyDetail in the list to a reply row: author avatar, name, level icon, floor
 * label, time, content, an optional first image and up to three sub-replies. getView recycles row
 * views through a ViewHolder kept in the view tag and stores that holder in the shared holder
 * field. It then calls addComments, which reads the same field, so the two must run in that order
 * for the same row. Taps on the avatar open PostDetailActivity and taps on the image open
 * GalleryActivity. Taps on the reply text, a sub-reply or see-more go to the
 * BBSListonClickListener with the codes 1101, 1105 and 1107.
 */
package com.yy120.peihu.bbs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yy120.peihu.L;
import com.yy120.peihu.R;
import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.bbs.PostDetailActivity;
import com.yy120.peihu.bbs.bean.BBSReplyDetail;
import com.yy120.peihu.bbs.bean.QuestionReplyDetail;
import com.yy120.peihu.nurse.bean.DeptReplyDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.NameUtil;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.util.XMPPHelper;
import com.yy120.peihu.widget.listener.BBSListonClickListener;
import com.yy120.peihu.widget.tool.gallery.GalleryActivity;

import java.util.List;

@SuppressLint("HandlerLeak")
public class BBSDetailAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to this list show on the next redraw after a
	 * data-change notification.
	 */
	private List<BBSReplyDetail> mAList;
	private Activity mContext;
	/**
	 * Holder of the row most recently bound by getView. addComments sets the see-more button
	 * through it, so it refers to the right row only during the getView call that set it.
	 */
	ViewHolder holder = null;
	/**
	 * Receives row actions through execute, as an action code, the row position and two further
	 * ints.
	 */
	private BBSListonClickListener listClick;
	private int mWidth = 0;

	public BBSDetailAdapter(Activity context, List<BBSReplyDetail> mAList,
			BBSListonClickListener listClick) {
		this.mAList = mAList;
		this.mContext = context;
		this.listClick = listClick;
	}

	@Override
	public int getCount() {
		return mAList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the BBSReplyDetail at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A tagged convertView already holds its child references and is reused. Otherwise the row
		// layout is inflated, and its views are looked up once and cached in a new holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.block_detail_question_list_other, null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.qusetion_username);
			holder.question_content = (TextView) convertView
					.findViewById(R.id.question_text);
			holder.question_time = (TextView) convertView
					.findViewById(R.id.question_time);
			holder.floor = (TextView) convertView.findViewById(R.id.floor);
			holder.question_imageview = (ImageView) convertView
					.findViewById(R.id.question_imageview);
			holder.detail_level = (ImageView) convertView
					.findViewById(R.id.detail_level);

			holder.reply_sub_linearLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_comment_lay);
			holder.reply_textview = (TextView) convertView
					.findViewById(R.id.reply_textview);
			holder.detail_see_more = (TextView) convertView
					.findViewById(R.id.detail_see_more);
			holder.reply_imageview = (ImageView) convertView
					.findViewById(R.id.reply_imageview);
			// Sizes the reply image as a square a quarter of the display width left after 26dp. If
			// the display is 1080px wide and 26dp converts to 78px, each side is (1080 - 78) / 4 =
			// 250px. This runs only at inflation, and recycled rows keep these params.
			ViewGroup.LayoutParams para = holder.reply_imageview.getLayoutParams();
			para.width = (DeviceInfo.getDisplayW(mContext) - DeviceInfo
					.dipToPx(mContext, 26)) / 4;
			para.height = (DeviceInfo.getDisplayW(mContext) - DeviceInfo
					.dipToPx(mContext, 26)) / 4;
			holder.reply_imageview.setLayoutParams(para);
			holder.detail_line1 = convertView
					.findViewById(R.id.detail_line1);
			convertView.setTag(holder);
		}
		// Stores the content view's text size in the static XMPPHelper.textSize before the content
		// conversions below run.
		XMPPHelper.textSize = holder.question_content.getTextSize();
		if (mAList.get(position).getContent()
				.contains("http://www.")
				|| mAList.get(position).getContent()
						.contains("https://www.")) {
			holder.question_content.setText(XMPPHelper
					.convertNormalStringToSpannableString(mContext,
							mAList.get(position).getContent(), false));
		} else {
			holder.question_content.setText(XMPPHelper
					.convertNormalStringToSpannableString(mContext, mAList
							.get(position).getContent().replace("www.", " www."), false));
		}
		
		holder.question_time.setText(TimeUtil.getTimeOfDouble(mAList.get(
				position).getAddTime()));
		holder.userName.setText(NameUtil.getReplyShowName(mAList.get(position)));
		setFloorsStr(holder.floor, mAList.get(position).getFloor().toString());
		ImageUtils.setImageFastRound(mAList.get(position).getReplyImgUrl()
				.toString(), holder.question_imageview,
				R.drawable.user_default);
		// An empty sub-reply list hides the comment block, its divider and the see-more button.
		// The list must be non-null, because size() is called on it.
		List<QuestionReplyDetail> mList = mAList.get(position).SubReplyList;
		if(mList.size() ==0){
			holder.reply_sub_linearLayout.setVisibility(View.GONE);
			holder.detail_line1.setVisibility(View.GONE);
			holder.detail_see_more.setVisibility(View.GONE);
		}else{
			holder.reply_sub_linearLayout.setVisibility(View.VISIBLE);
			holder.detail_line1.setVisibility(View.VISIBLE);
			// A recycled row still holds the comment TextViews of the row it showed before, so
			// they are removed before addComments appends the new ones.
			holder.reply_sub_linearLayout.removeAllViews();
			addComments(holder.reply_sub_linearLayout, position);
		}

		// 点击回到用户信息
		holder.question_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检测是否登录
				if (!UserPreference.getUserId(mContext).equals("")) {
					// Passes the author's user id, avatar URL and display name. The name is the
					// nickname unless that is empty, in which case the reply user name is used.
					Intent intent = new Intent(mContext,
							PostDetailActivity.class);
					intent.putExtra("postId", mAList.get(position)
							.getReplyUserId());
					intent.putExtra("postUrl", mAList.get(position)
							.getReplyImgUrl());
					intent.putExtra(
							"postName",
							"".equals(mAList.get(position).getNickName()) ? mAList
									.get(position).getReplyUserName() : mAList
									.get(position).getNickName());
					mContext.startActivity(intent);
				}
			}
		});
		mWidth = (DeviceInfo.getDisplayW(mContext) - DeviceInfo.dipToPx(
				mContext, 26)) / 4;
		// Shows only the first image of ImgList. A stub image shows while loading or for an empty
		// URI, and the bitmap is cached in memory and on disk.
		if (mAList.get(position).getImgList().size() > 0) {
			ImageLoader.getInstance().displayImage(
					mAList.get(position).ImgList.get(0).getPhotoPath(),
					holder.reply_imageview,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.banner_new)
							.showImageForEmptyUri(R.drawable.banner_new)
							.cacheInMemory().cacheOnDisc().build(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// set on the view that was loaded, not the last bound row
							if (!imageUri.equals(""))
								((ImageView) view)
										.setImageBitmap(loadedImage);
						}
					});
			// Wraps the first image path in a new DeptReplyDetail holding a one-item image list,
			// passed as "imageurls" with index "0" given as a String. Nothing happens when the
			// path is empty.
			holder.reply_imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mAList.get(position).ImgList.get(0).getPhotoPath()
							.equals("")) {
						ImageDetail mImageDetail = new ImageDetail();
						mImageDetail.setPhotoPath(mAList
								.get(position).ImgList.get(0).getPhotoPath());
						DeptReplyDetail mDeptReplyDetail = new DeptReplyDetail();
						mDeptReplyDetail.imgList.add(mImageDetail);
						Intent intent = new Intent(mContext,
								GalleryActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("imageurls", mDeptReplyDetail);
						intent.putExtras(bundle);
						intent.putExtra("index", "0");
						mContext.startActivity(intent);
					}
				}
			});
			holder.reply_imageview.setVisibility(View.VISIBLE);
		} else {
			holder.reply_imageview.setVisibility(View.GONE);
		}
		
		
		// An empty level clears the level icon. Text that is not a number maps to
		// resource 0 in getPermitLevelImg.
		if (!mAList.get(position).getReplyUserLevel().equals("")) {
			holder.detail_level.setImageResource(getPermitLevelImg(mAList
					.get(position).getReplyUserLevel()));
		} else {
			holder.detail_level.setImageDrawable(null);
		}
		
		// Tapping the reply text forwards code 1101 with this row's position, 0 and 1, but only if
		// a listener was supplied.
		holder.reply_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listClick != null)
					listClick.execute(1101, position, 0, 1);
			}
		});
		return convertView;
	}
	
	/**
	 * Appends one TextView per sub-reply, at most the first three, to lay, which must already be
	 * empty. It drives the see-more button through the holder field, and it is called only from
	 * getView right after that row's holder is set.
	 */
	private void addComments(LinearLayout lay, final int pos){
		 List<QuestionReplyDetail> list = mAList.get(pos).getSubReplyList();
		 int size = list.size();
		 // More than three sub-replies show the see-more button. For example, five sub-replies
		 // show three comment lines plus the button.
		 if(size>3){
			 holder.detail_see_more.setVisibility(View.VISIBLE);
		 }else{
			 holder.detail_see_more.setVisibility(View.GONE);
		 }
		 // Forwards code 1107 with the row position. The third argument is the see-more view's own
		 // id minus 1.
		 holder.detail_see_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listClick.execute(1107, pos, v.getId()-1, 0);
				}
		 });
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				 LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 int pad = (int) DeviceInfo.typedValueApplyDimension(mContext, 5);
		 // Caps the loop at three lines: a size of 2 stays 2, and a size of 7 becomes 3.
		 size = size>3?3:size;
		 for(int i=0;i<size;i++) {
			QuestionReplyDetail postReply = list.get(i);
			TextView commentItem = new TextView(mContext);
			commentItem.setPadding(0, pad, 0, pad);
			commentItem.setTextColor(mContext.getResources().getColor(
					R.color.black_text));
			commentItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			SpannableString ss;
			StringBuffer sbBuffer = new StringBuffer();
			int pos1,pos2,pos3,pos4;
			// Without a parent name the line reads "name: content time". The name with ": " is
			// coloured activity_title, and the space plus time are gray. For name "Ann", content
			// "hi" and time T, pos1 = 5, pos2 = 7, and gray runs from 7 to the end.
			if ("".equals(postReply.getParentName())) {
				sbBuffer.append(getSubName(postReply) + ": ");
				pos1=sbBuffer.length();
				sbBuffer.append(postReply.getSubContent());
				pos2=sbBuffer.length();
				sbBuffer.append(" " + TimeUtil.getTimeOfDouble(postReply.getSubAddTime()));
				ss = new SpannableString(sbBuffer.toString());
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.activity_title)), 0, pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray_99)), pos2, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// With a parent name the line reads "sub 回复 parent: content time". pos1 to pos2
				// covers " 回复 " in the default colour, pos2 to pos3 the parent name with ": ",
				// pos3 to pos4 the content, and pos4 to the end the gray time.
				sbBuffer.append(getSubName(postReply));
				pos1= sbBuffer.length();
				sbBuffer.append(" 回复 ");
				pos2 = sbBuffer.length();
				sbBuffer.append(getParentName(postReply) + ": ");
				pos3 = sbBuffer.length();
				// The converted content is appended to the buffer as its characters only, because
				// ss is built afterwards from sbBuffer.toString().
				sbBuffer.append(XMPPHelper.convertNormalStringToSpannableString(mContext,
						postReply.getSubContent(), true));
				pos4 = sbBuffer.length();
				sbBuffer.append(" " + TimeUtil.getTimeOfDouble(postReply.getSubAddTime()));
				ss = new SpannableString(sbBuffer.toString());
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.activity_title)), 0, pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.activity_title)), pos2, pos3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray_99)), pos4, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			XMPPHelper.convertNormalStringToSpannableString(mContext,ss, true);
			commentItem.setText(ss);
			// Ids run 1 to 3 within each row, so v.getId() - 1 gives back the sub-reply index 0 to
			// 2. The row comes from the captured pos.
			commentItem.setId(i + 1);
			commentItem.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// Sends code 1105 for the tapped sub-reply only when a user id is stored.
					if (!UserPreference.getUserId(mContext).equals("")) {
						listClick.execute(1105,
								pos, v.getId() - 1, 0);
					}
				}
			});
			lay.addView(commentItem, params);
		 }
	}

	/**
	 * Returns the first non-empty value of nickname, user name and user id, or "" if all three are
	 * empty.
	 */
	private String getSubName(QuestionReplyDetail mReply) {
		String name = "";
		if (!mReply.getSubNickName().equals("")) {
			name = mReply.getSubNickName();
		} else if (!mReply.getSubUserName().equals("")) {
			name = mReply.getSubUserName();
		} else if (!mReply.getSubUserId().equals("")) {
			name = mReply.getSubUserId();
		}
		return name;
	}

	/**
	 * Falls back from parent name to parent user id. addComments calls this only after finding the
	 * parent name non-empty, so there the parent name itself is returned.
	 */
	private String getParentName(QuestionReplyDetail mReply) {
		String name = "";
		if (!mReply.getParentName().equals("")) {
			name = mReply.getParentName();
		} else if (!mReply.getParentUserId().equals("")) {
			name = mReply.getParentUserId();
		}
		return name;
	}

	private String replace;

	/**
	 * Formats the floor label, so floor "3" becomes "第3楼".
	 */
	private void setFloorsStr(TextView tv, String floor) {
		tv.setText("第" + floor + "楼");
	}
	
	/**
	 * Maps level strings "1" to "7" to their permission icons. Any other number, such as "0" or
	 * "8", leaves resId at 0.
	 */
	private int getPermitLevelImg(String level){
		int lv = 0;
		int resId=0;
		try{
			// A parse failure is logged, and lv stays 0, which falls to the default case.
			lv = Integer.parseInt(level);
		}catch(Exception e){
			L.e(e.toString());
		}
		switch (lv) {
		case 1:
			resId = R.drawable.icon_bbs_perm1;
			break;
		case 2:
			resId = R.drawable.icon_bbs_perm2;
			break;
		case 3:
			resId = R.drawable.icon_bbs_perm3;
			break;
		case 4:
			resId = R.drawable.icon_bbs_perm4;
			break;
		case 5:
			resId = R.drawable.icon_bbs_perm5;
			break;
		case 6:
			resId = R.drawable.icon_bbs_perm6;
			break;
		case 7:
			resId = R.drawable.icon_bbs_perm7;
			break;
		default:
			break;
		}
		return resId;
	}

	/**
	 * View references for one row, cached in the row's tag so the findViewById lookups run once
	 * per inflated view.
	 */
	public final class ViewHolder {
		public TextView userName;
		public ImageView question_imageview;
		public ImageView detail_level;
		public TextView question_content;
		public TextView question_time;
		public TextView floor;
		public LinearLayout reply_sub_linearLayout;
		public TextView reply_textview;
		public TextView detail_see_more;
		private View detail_line1;
		public ImageView reply_imageview;

	}
}
