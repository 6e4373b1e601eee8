/*
 * Searches posts by keyword inside the forum given by the "forumId" extra. It reuses
 * BBSListActivity's paging and task but swaps in a search layout, opens results in
 * PostContentDetailActivity and shows no header. Nothing loads until the user searches.
 */
package com.yy120.peihu.bbs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.bbs.bean.BBSListModel;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.StringUtil;

/**
 * 搜索帖子: 在版块 extra "forumId" ("0" 为全部) 里按关键字查找, 点结果看帖子详情
 */
public class BBSListSearch extends BBSListActivity {
	private EditText search_edit;

	@Override
	protected void initView() {
		setContentView(R.layout.forum_search);
		// Only the id is set; mForumDetail stays null, so the parent skips its automatic first
		// load.
		mForumId = getIntent().getStringExtra("forumId");
		search_edit = (EditText) findViewById(R.id.search_edit);
		findViewById(R.id.search_btn).setOnClickListener(this);
	}

	@Override
	protected void openPost(BBSQuestionDetail detail) {
		Intent intent = new Intent(this, PostContentDetailActivity.class);
		intent.putExtra("isRead", detail.getIsRead());
		intent.putExtra("questionId", detail.getQuestionId());
		startActivity(intent);
	}

	@Override
	protected void showHead(BBSListModel data) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_btn) {
			if (StringUtil.isEmpty(search_edit.getText().toString())) {
				ToastDialog.showToast(this, "请输入关键字");
			} else {
				ConfigUtils.hideKeyboard(this);
				// The keyword is trimmed before it is stored. The emptiness check above ran on the
				// untrimmed text.
				mKeyWord = search_edit.getText().toString().trim();
				// Every new search restarts at page 1 with the progress dialog.
				requestData(1201);
			}
		} else {
			// Other clicks, such as the back button, fall through to the parent handler.
			super.onClick(v);
		}
	}
}
