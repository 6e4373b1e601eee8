/*
 * Profile screen for another user. The caller's HuanYouDetail seeds the user id and type. A
 * QueryHuanYouInfo request then fills the name and round avatar and replaces both detail objects.
 * Two buttons open that user's posts (BBSMainMyQuestion) and followed forums (BBSMainAddForum),
 * each passing whichever detail object it needs.
 */
package com.yy120.peihu.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.bbs.bean.BBSAttentionDetail;
import com.yy120.peihu.bbs.bean.HuanYouDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互友资料 (extra "mHuanYouDetail"): 头像和名字, 进入 Ta 的帖子和 Ta 关注的板块
 */
public class HuanYouInfoActivity extends ParentActivity {
	private HuanYouDetail mHuanYouDetail;
	/**
	 * Pre-filled with id and type so "Ta的帖子" works before the reply arrives. A successful reply
	 * replaces the whole object.
	 */
	private BBSAttentionDetail mAttentionDetail = new BBSAttentionDetail();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_huanyou_info);
		((TextView) findViewById(R.id.activity_title_content)).setText("互友资料");
		// Requires the "mHuanYouDetail" extra.
		mHuanYouDetail = (HuanYouDetail) getIntent().getExtras().getSerializable("mHuanYouDetail");
		mAttentionDetail.setUserId(mHuanYouDetail.getUserId());
		mAttentionDetail.setUserType(mHuanYouDetail.getUserType());
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		findViewById(R.id.huanyou_posts).setOnClickListener(this);
		findViewById(R.id.huanyou_forums).setOnClickListener(this);
		if (DeviceInfo.isNetworkConnected(this)) {
			new QueryHuanYouInfoTask().execute();
		} else {
			ToastDialog.showToast(this, getString(R.string.network_error));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.huanyou_posts:// Ta的帖子
			Intent posts = new Intent(this, BBSMainMyQuestion.class);
			posts.putExtra("isSelf", false);
			// Passes the BBSAttentionDetail under the key "mHuanYouDetail" and marks the view as
			// not the user's own.
			posts.putExtra("mHuanYouDetail", mAttentionDetail);
			startActivity(posts);
			break;
		case R.id.huanyou_forums:// Ta关注的板块
			Intent forums = new Intent(this, BBSMainAddForum.class);
			forums.putExtra("Class", "HuanYouInfoActivity");
			// This screen gets the HuanYouDetail under a different key, "HuanYouDetail", with
			// canEdit passed as the string "false".
			forums.putExtra("HuanYouDetail", mHuanYouDetail);
			forums.putExtra("canEdit", "false");
			startActivity(forums);
			break;
		}
	}

	private class QueryHuanYouInfoTask extends AsyncTask<String, Integer, String> {
		/**
		 * No onPreExecute, so the profile loads with no progress dialog.
		 */
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", mHuanYouDetail.getUserId());
			map.put("UserType", mHuanYouDetail.getUserType());
			return HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryHuanYouInfo", map).getNameValuePairWithoutSign());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("Code").equals("0")) {
					// Both detail objects are parsed from the same Data JSON, so the two buttons
					// see fresh data from here on.
					mHuanYouDetail = JsonUtil.Json2T(json.getString("Data"), HuanYouDetail.class);
					mAttentionDetail = JsonUtil.Json2T(json.getString("Data"), BBSAttentionDetail.class);
					((TextView) findViewById(R.id.huanyou_name)).setText(StringUtil.isEmpty(mHuanYouDetail.getNickName())
							? mHuanYouDetail.getUserName() : mHuanYouDetail.getNickName());
					ImageUtils.setImageFastRound(mHuanYouDetail.getImgUrl(), (ImageView) findViewById(R.id.huanyou_head),
							R.drawable.user_default);
				} else {
					// On a server error, the Msg text is shown and the initial views and seeded
					// details stay.
					ToastDialog.showToast(mBaseContext, json.getString("Msg"));
				}
			} catch (JSONException e) {
				// Unreadable JSON is only logged; the screen keeps its initial views.
				e.printStackTrace();
			}
		}
	}
}
