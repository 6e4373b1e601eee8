/*
 * Small popup opened beside a forum post's button. One row goes to the caller's listener; the
 * other sends a praise for the post. The constructor inflates bbs_list_pop, sizes it from
 * dimension resources and shows it at once. The praise row checks the network and the stored
 * login, then runs AddBBSReplyPraiseTask behind the shared progress dialog. On success the task
 * updates the caller's own praise views and BBSQuestionDetail in place.
 */
package com.yy120.peihu.widget.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.widget.dialog.CustomProgressDlg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSPop extends PopupWindow {
	private Activity mcontext;
	private MyApplication myApplication;
	private CustomProgressDlg dialog;
	private BBSQuestionDetail mBBSQuestionDetail;
	private TextView tv_bbs_praise,praiseNumer;
	private LinearLayout ll_reply_and_praise;
	public BBSPop(Activity context,TextView tv_bbs_praise,TextView praiseNumer,ImageButton imgButton,LinearLayout ll_reply_and_praise,BBSQuestionDetail mBBSQuestionDetail,View.OnClickListener clickEvent) {
		super(context);
		this.mcontext=context;
		this.mBBSQuestionDetail=mBBSQuestionDetail;
		this.tv_bbs_praise=tv_bbs_praise;
		this.praiseNumer=praiseNumer;
		this.ll_reply_and_praise=ll_reply_and_praise;
		myApplication=MyApplication.getApp();
		final View contentView = LayoutInflater.from(mcontext).inflate(R.layout.bbs_list_pop, null);
		LinearLayout my_shoucang=(LinearLayout) contentView.findViewById(R.id.my_shoucang_layout);	
		LinearLayout my_reply=(LinearLayout) contentView.findViewById(R.id.my_reply_layout);
		my_shoucang.setOnClickListener(clickEvent);
		my_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup closes before the task starts. With no network only a toast appears
				// and the popup stays open.
				if(DeviceInfo.isNetworkConnected(mcontext)){	
					dismiss();
					// An empty stored user id counts as logged out and opens the login screen
					// instead of posting.
					if (!UserPreference.getUserId(mcontext).equals("")) {
						new AddBBSReplyPraiseTask().execute();
						
					}else{
						gotoLogin();
					}
				}else ToastDialog.showToast(mcontext, mcontext.getString(R.string.network_error));
				
			}
		});
			
		
		this.setContentView(contentView);
		setWidth((int) mcontext.getResources().getDimension(R.dimen.size_default_height));
		setHeight((int) mcontext.getResources().getDimension(R.dimen.activity_item_height));
		this.setAnimationStyle(R.style.popupAnimation);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2]; 
		imgButton.getLocationOnScreen(location);
		// Subtracting the popup's width puts its right edge at the button's left edge, level with
		// the button's top. For example, a button at x=600 with a 300px popup opens at x=300.
		this.showAtLocation(imgButton, Gravity.NO_GRAVITY, location[0]-getWidth(), location[1]);
		// A touch released below layout_huanyou's bottom or left of its left edge dismisses the
		// popup. For example, with bottom 200 and left 40, a release at (30, 100) dismisses it.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height=contentView.findViewById(R.id.layout_huanyou).getBottom();
				int width=contentView.findViewById(R.id.layout_huanyou).getLeft();
				int y=(int) event.getY();
				int x=(int) event.getX();
				if(event.getAction()==MotionEvent.ACTION_UP){
				 if(y>height||x<width) dismiss();
				}
				return true;
			}
		});
	}
	private void gotoLogin() {
			if(DeviceInfo.isNetworkConnected(mcontext)){	
				Intent intent = new Intent(mcontext, MemberUserLoginActivity.class);
				mcontext.startActivity(intent);
			}else ToastDialog.showToast(mcontext, mcontext.getString(R.string.network_error));
		
	}

	/**
	 * The dialog is built lazily, so msg only takes effect when no dialog exists yet. Errors from
	 * show() are printed and ignored.
	 */
	public void showProgressDialog( String msg) {

		if(dialog == null){
			
			dialog = new CustomProgressDlg(mcontext,R.style.MyDialog, msg);
		}
						
		if (dialog != null && !dialog.isShowing()){
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void dismissProgressDialog() {


		if (dialog != null && dialog.isShowing()) {			
			try {
				dialog.dismiss();
				// Dropping the reference makes the next showProgressDialog build a fresh dialog
				// carrying its new message.
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//点赞
	private class AddBBSReplyPraiseTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("");
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. The form carries the question id, the stored user id and two
			// fixed fields, and DataForApi signs it under NewBBSPostPraise before the POST.
			Map<String, String> map = new HashMap<String, String>();
			map.put("QuestionId",mBBSQuestionDetail.getQuestionId()+"");
			map.put("UserId", UserPreference.getUserId(mcontext));
			map.put("UserType", "3");
			map.put("ActionType", "1");
			String strResult = HttpUtils_2.doPost("http://api.service.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mcontext, "NewBBSPostPraise", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Back on the UI thread, the progress dialog closes before parsing, whatever the
			// response.
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// A missing Code throws JSONException, which is only printed and leaves every view
				// unchanged.
				if (resultCode.equals("0")) {
					// Reached only for Code "0"; any other code shows the server's Msg as a toast
					// instead.
					JSONObject resultData=jo3.getJSONObject("Data");
					//点赞
					ll_reply_and_praise.setVisibility(View.VISIBLE);
					// The praise container is shown in both branches. An empty PraiseName hides
					// the praise line. Otherwise the name is stored and shown, and the count shows
					// the detail's count plus one, so 12 shows 13.
					if (!TextUtils.isEmpty(resultData.getString("PraiseName"))) {
						mBBSQuestionDetail.setPraiseName(resultData.getString("PraiseName"));
						tv_bbs_praise.setVisibility(View.VISIBLE);
						tv_bbs_praise.setText(resultData.getString("PraiseName"));
						praiseNumer.setText((Integer.valueOf(mBBSQuestionDetail.getPraiseCount())+1)+"");	
					}else{	tv_bbs_praise.setVisibility(View.GONE);}
					
				} else {
					ToastDialog.showToast(mcontext, jo3.getString("Msg"));								
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}

	}
}
