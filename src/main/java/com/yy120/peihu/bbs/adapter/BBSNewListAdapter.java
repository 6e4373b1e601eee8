/*
 * Adapter for a forum post list whose rows show the author, spannable content, a care-type label,
 * an avatar, names of those who praised the post, a nested reply list and a photo grid. Tapping a
 * reply, or choosing the reply item in a row's popup, records the target post, its reply list and
 * sendFlag in shared fields, then shows the reply bar and keyboard. The send button's
 * SubmitReplyTask reads those fields, posts the reply, and refills the post's reply list from the
 * server's answer. A long press on a post opens a dialog whose favorite item runs ChangeStateTask.
 * A post must be selected before sending, because both tasks read bbsQuestionDetail and the reply
 * path also reads replyList.
 */
package com.yy120.peihu.bbs.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.bbs.PostContentDetailActivity;
import com.yy120.peihu.bbs.PostDetailActivity;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.bean.DeptReplyDetail;
import com.yy120.peihu.nurse.bean.ReplyListEntry;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.util.XMPPHelper;
import com.yy120.peihu.view.MyGridView;
import com.yy120.peihu.widget.MyListView;
import com.yy120.peihu.widget.listener.BBSListonClickListener;
import com.yy120.peihu.widget.popup.BBSPop;
import com.yy120.peihu.widget.tool.gallery.GalleryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSNewListAdapter extends BaseAdapter {

	Activity context;
	/**
	 * The list is cast to ArrayList in the constructor, so callers must pass an ArrayList or
	 * construction fails with a ClassCastException.
	 */
	ArrayList<BBSQuestionDetail> data;
	/**
	 * The reply bar, the edit text, the send button and rg_main_tab all belong to the hosting
	 * screen; this adapter only toggles their visibility and reads or clears the text.
	 */
	private LinearLayout bottom_send_answer_layout;//回复的布局
	private EditText huanyou_answer_edit_text;
	private AddShowPhotoAdapter mAddPhotoAdapter;
	private TextView huanyou_answer_send_btn;
	private BBSNewListItemAdapter bbsNewListItemAdapter;
	/**
	 * Set by the row listeners and read later by the async tasks, so these fields describe the
	 * post and reply last picked, not any particular row.
	 */
	protected BBSQuestionDetail bbsQuestionDetail;
	protected List<ReplyListEntry> replyList;
	protected ReplyListEntry replyListEntry;
	/**
	 * True means a reply to the post itself (ParentId and FloorId "0"); false means a reply to
	 * replyListEntry.
	 */
	protected boolean sendFlag=false;
	private RadioGroup rg_main_tab;
	protected BBSPop bbs_pop;
	protected Dialog mDialog;
	/**
	 * Records which row a reply was started from; it is only written in this class.
	 */
	private int tPosition;

	public BBSNewListAdapter(List<BBSQuestionDetail> list, Activity context,
			LinearLayout bottom_send_answer_layout,RadioGroup rg_main_tab , TextView huanyou_answer_send_btn,EditText huanyou_answer_edit_text) {
		this.data = (ArrayList<BBSQuestionDetail>) list;
		this.context = context;
		this.bottom_send_answer_layout=bottom_send_answer_layout;
		this.rg_main_tab=rg_main_tab;
		this.huanyou_answer_send_btn=huanyou_answer_send_btn;
		this.huanyou_answer_edit_text=huanyou_answer_edit_text;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the view-holder pattern: a fresh row is inflated and its child views looked up
		// once, then cached in the tag for recycled rows.
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_item,
					null);
			viewHolder.detail_photoLay=(MyGridView) convertView.findViewById(R.id.detail_photoLay); 
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.praiseNumer = (TextView) convertView
					.findViewById(R.id.tv_praise_numer);
			viewHolder.commentNumer = (TextView) convertView
					.findViewById(R.id.tv_comment);
			viewHolder.publishTime = (TextView) convertView
					.findViewById(R.id.publish_time);
			viewHolder.nurseType = (TextView)convertView.findViewById(R.id.tv_nurse_type);
			viewHolder.button=(ImageButton)convertView.findViewById(R.id.imgButton);
			viewHolder.iv_bbs_head = (ImageView)convertView.findViewById(R.id.iv_bbs_head);
			viewHolder.tv_bbs_praise = (TextView)convertView.findViewById(R.id.tv_bbs_praise);
			viewHolder.ll_bbs_detail = (LinearLayout)convertView.findViewById(R.id.ll_bbs_detail);
			viewHolder.ll_reply_and_praise = (LinearLayout)convertView.findViewById(R.id.ll_reply_and_praise);
			viewHolder.my_list_view = (MyListView)convertView.findViewById(R.id.my_list_view);
			viewHolder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both counters are always hidden, though their text is still set below.
		viewHolder.praiseNumer.setVisibility(View.GONE);
		viewHolder.commentNumer.setVisibility(View.GONE);
		// Only an exactly empty nickname falls back to the user name; the same choice is repeated
		// when the avatar opens the profile screen.
		viewHolder.userName.setText("".equals(data.get(position).getNickName())?data.get(position).getUserName():data.get(position).getNickName());
		SpannableString ss = new SpannableString(data.get(position)
				.getContent());
		// Converts markup in the content into spans inside ss before it is shown.
		XMPPHelper.convertNormalStringToSpannableString(context, ss, false);
		viewHolder.content.setText(ss);
		viewHolder.praiseNumer.setText(data.get(position).getPraiseCount());
		viewHolder.commentNumer.setText(data.get(position).getReplyNum());
		viewHolder.publishTime.setText(TimeUtil.getTimeOfDouble(data.get(position).getAddTime()));
		// Tags "1" to "4" each pick a fixed label text and background; any other tag clears both,
		// so a recycled row never keeps the previous post's label.
		if (data.get(position).getTag().equals("4")) {
			viewHolder.nurseType.setText("中医护理");
			viewHolder.nurseType.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.icon_zy_label));
		} else if (data.get(position).getTag().equals("3")) {
			viewHolder.nurseType.setText("母婴护理");
			viewHolder.nurseType.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.icon_my_label));
		} else if (data.get(position).getTag().equals("2")) {
			viewHolder.nurseType.setText("老人护理");
			viewHolder.nurseType.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.icon_lr_label));
		} else if (data.get(position).getTag().equals("1")){
			viewHolder.nurseType.setText("医院护理");
			viewHolder.nurseType.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.icon_yy_label));
		}else{
			viewHolder.nurseType.setText("");
			viewHolder.nurseType.setBackgroundDrawable(null);
			
		}
		ImageUtils.setImageFast(data.get(position).getImgUrl(), viewHolder.iv_bbs_head,R.drawable.user_default_image);
		// The praise-and-reply section is hidden only when there are no praise names and no
		// replies, e.g. an empty name with two replies keeps it visible.
		if(TextUtils.isEmpty(data.get(position).getPraiseName())&&data.get(position).getReplyList().size()==0){
			viewHolder.ll_reply_and_praise.setVisibility(View.GONE);
		}else{
			viewHolder.ll_reply_and_praise.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(data.get(position).getPraiseName())){
			viewHolder.tv_bbs_praise.setVisibility(View.VISIBLE);
			viewHolder.tv_bbs_praise.setText(data.get(position).getPraiseName());
		}else{
			viewHolder.tv_bbs_praise.setVisibility(View.GONE);
		}
		if(data.get(position).getReplyList().size()!=0){
			viewHolder.my_list_view.setVisibility(View.VISIBLE);
			// A new adapter is built for every bind; the field only keeps the one built last.
			bbsNewListItemAdapter = new BBSNewListItemAdapter(data.get(position).getReplyList(), context);
			viewHolder.my_list_view.setAdapter(bbsNewListItemAdapter);
 		}else{
 			viewHolder.my_list_view.setVisibility(View.GONE);
 		}
		// The divider appears only when praise names and replies are both shown, separating the
		// two blocks.
		if(!TextUtils.isEmpty(data.get(position).getPraiseName())&&data.get(position).getReplyList().size()!=0){
			viewHolder.view_line.setVisibility(View.VISIBLE);
		}else{
			viewHolder.view_line.setVisibility(View.GONE);
		}
		// The photo grid likewise gets a fresh adapter on each bind and is hidden when the post
		// has no pictures.
		if(data.get(position).getPicList().size()!=0){
			viewHolder.detail_photoLay.setVisibility(View.VISIBLE);
			mAddPhotoAdapter= new AddShowPhotoAdapter(context,data.get(position).getPicList(),true);
			viewHolder.detail_photoLay.setAdapter(mAddPhotoAdapter);
		}else{
			viewHolder.detail_photoLay.setVisibility(View.GONE);
		}
		// Tapping a nested reply sets sendFlag false, so SubmitReplyTask sends that reply's id as
		// both ParentId and FloorId.
		viewHolder.my_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int mPosition, long id) {
						sendFlag=false;
						tPosition = position;
						bbsQuestionDetail = data.get(position);
						replyList = bbsQuestionDetail.getReplyList();
						// mPosition indexes the post's reply list, which is the list the nested
						// adapter was built from.
						replyListEntry = replyList.get(mPosition);
						bottom_send_answer_layout.setVisibility(View.VISIBLE);
						rg_main_tab.setVisibility(View.GONE);
				        ConfigUtils.showSoftKeyBoard(context,huanyou_answer_edit_text);
					}
				});
		// The send button is shared by all rows and rebound on every getView; the handler reads
		// only fields, so whichever binding ran last behaves the same.
		huanyou_answer_send_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sending needs a network connection and a non-empty stored user id; without a
				// user id the login screen is opened instead.
				if (DeviceInfo.isNetworkConnected(context)) {
					if(!UserPreference.getUserId(context).equals("")){
						new SubmitReplyTask().execute();
					}else{
						gotoLogin();
					}
				} else {
					ToastDialog.showToast(context, context.getString(R.string.network_error));
				}
			}
		});
		viewHolder.iv_bbs_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PostDetailActivity.class);
				intent.putExtra("postId", data.get(position).getUserId());
				intent.putExtra("postUrl", data.get(position).getImgUrl());
				intent.putExtra("postName", "".equals(data.get(position).getNickName())?data.get(position).getUserName():data.get(position).getNickName());
				context.startActivity(intent);
			}
		});
		// A final copy of the holder is needed for the anonymous listener to reach the row's
		// views.
		final ViewHolder holder = viewHolder;
		viewHolder.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup receives this row's views and post plus clickEvent; clickEvent's
				// my_shoucang_layout branch dismisses this popup through bbs_pop.
				bbs_pop = new BBSPop(context, holder.tv_bbs_praise,holder.praiseNumer, holder.button,holder.ll_reply_and_praise, data.get(position), clickEvent);
				// Recorded so a reply started from the popup targets this post, with sendFlag set
				// true by clickEvent.
				bbsQuestionDetail = data.get(position);
				replyList=data.get(position).getReplyList();
			}
		});
		viewHolder.ll_bbs_detail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,PostContentDetailActivity.class);
				intent.putExtra("mBBSQuestionDetail",data.get(position));
				intent.putExtra("isRead",data.get(position).getIsRead());
				intent.putExtra("questionId",data.get(position).getQuestionId());
				context.startActivity(intent);
			}
		});
		// Returning true consumes the long press, so the normal click that opens the detail screen
		// does not also fire.
		viewHolder.ll_bbs_detail.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// ChangeStateTask later reads this post's question id for the favorite request.
				bbsQuestionDetail=data.get(position);
				mDialog = ConfigUtils.createLongDialog(context, clickEvent);
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so recycled rows skip repeated findViewById calls.
	 */
	private static class ViewHolder {
		private TextView userName;
		private TextView praiseNumer;
		private TextView commentNumer;
		private TextView nurseType;
		private TextView content;
		private TextView publishTime;
		private ImageView iv_bbs_head;
		private TextView tv_bbs_praise;
		private LinearLayout ll_bbs_detail;
		private LinearLayout ll_reply_and_praise;
		private MyListView my_list_view;
		private ImageButton button;
		private MyGridView detail_photoLay;
		private View view_line;
	}
	/**
	 * For flag 1222 the post's pictures are copied into a DeptReplyDetail and sent to the gallery
	 * as a serializable extra; the row position is passed as "index". Other flags do nothing.
	 */
	BBSListonClickListener mListClickListener=new BBSListonClickListener() {

		@Override
		public void execute(int flag, int position, int subIndex, int type) {
			switch (flag) {
			case 1222://进入图片大图浏览
				DeptReplyDetail mDeptReplyDetail= new DeptReplyDetail();
				mDeptReplyDetail.imgList.addAll(data.get(position).getPicList());
				Intent intent=new Intent(context,GalleryActivity.class);
				intent.putExtra("index", position);
				Bundle bundle=new Bundle();
				bundle.putSerializable("imageurls", mDeptReplyDetail);
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
				
			default:
				break;
			}
		}
	};
	/**
	 * Shared handler for the popup and long-press dialog, dispatching on the clicked view id.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_shoucang_layout:
				// Marks the reply as going to the post itself before showing the reply bar and
				// keyboard.
				sendFlag=true;
				bbs_pop.dismiss();
				bottom_send_answer_layout.setVisibility(View.VISIBLE);
				rg_main_tab.setVisibility(View.GONE);
		        ConfigUtils.showSoftKeyBoard(context,huanyou_answer_edit_text);
				break;
			case R.id.tv_shoucang://执行长按操作
				 if (!DeviceInfo.isNetworkConnected(context)) {
						ToastDialog.showToast(context,
								context.getString(R.string.network_error));
					}else{ 
						if(!UserPreference.getUserId(context).equals("")){
							new ChangeStateTask().execute();
						}else{
							gotoLogin();
						}
					}
				
				// The dialog is dismissed in every case, including when there is no network or the
				// user is sent to login.
				mDialog.dismiss();
				break;
			}
		}
	};
	private class SubmitReplyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Chooses the reply target from sendFlag; on the false path replyListEntry must
			// already have been set by a nested-reply tap.
			if(sendFlag){
				//评论自己发帖
				map.put("ParentId", "0");
				map.put("FloorId", "0");
			}else{
				//回复别人的评论
				map.put("ParentId", replyListEntry.getReplyId());
				map.put("FloorId",  replyListEntry.getReplyId());
			}
			// The typed text is URL-encoded before being added to the request map.
			map.put("Content",StringUtil.getStringURLEncoder(huanyou_answer_edit_text.getText().toString()));
			map.put("ReplyUserId", UserPreference.getUserId(context));
			map.put("ReplyUserType", "3");
			map.put("IsRead", bbsQuestionDetail.getIsRead());
			map.put("QuestionId",bbsQuestionDetail.getQuestionId());
			String strResult = HttpUtils_2
					.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(context,"AddBBSReplyNew",map)
							.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jo3 = new JSONObject(result);
				Log.i("result", result);
				// Code "0" means success; any other code shows the server's Msg and leaves the
				// reply bar and typed text in place so the user can retry.
				if(jo3.getString("Code").equals("0")){
					JSONObject resultData=jo3.getJSONObject("Data");
					bottom_send_answer_layout.setVisibility(View.GONE);
					rg_main_tab.setVisibility(View.VISIBLE);
					// The recorded reply list is cleared and refilled in place with the server's
					// List, then notifyDataSetChanged redraws the rows.
					replyList.clear();
					replyList.addAll(JsonUtil.Json2List(resultData.getJSONArray("List").toString(), ReplyListEntry.class));
					notifyDataSetChanged();
					huanyou_answer_edit_text.setText("");
				}else{
					ToastDialog.showToast(context,
							jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A response that is not valid JSON, or lacks Code, Data or List, lands here and
				// shows a retry message.
				ToastDialog.showToast(context, "回复失败，请重试");
			}finally{
				// The keyboard is hidden on success, on an error code and on a parse failure.
				ConfigUtils.hideKeyboard(context);
			}
		}
	}
	/**
	 * 长按是否收藏
	 *
	 */
	private class ChangeStateTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", "" + UserPreference.getUserId(context));
			map.put("QuestionId",bbsQuestionDetail.getQuestionId());
			map.put("UserType", "3");
			// IsFavorite is always "1", so this request only adds the post to favorites.
			map.put("IsFavorite", "1");
			String strResult = HttpUtils_2
					.doPost(
							"http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
							new DataForApi(context,
									"EditBBSFavorite", map)
									.getNameValueWithSign());
			return strResult.toString();
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jo3 = new JSONObject(result);
				// On a parse failure only the stack trace is printed and no message is shown.
				if (jo3.getString("Code").equals("0")) {
					Toast.makeText(context, "收藏成功", Toast.LENGTH_LONG).show();
				} else {
					ToastDialog.showToast(context,jo3.getString("Msg"));
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Rechecks the network before opening the login screen and shows the network error text
	 * otherwise.
	 */
	private void gotoLogin() {
		if (DeviceInfo.isNetworkConnected(context)) {
			Intent intent = new Intent(context, MemberUserLoginActivity.class);
			context.startActivity(intent);
		} else {
			ToastDialog.showToast(context,context.getString(R.string.network_error));
		}
	}
}
