/*
 * Shows one reply floor and all of its sub-replies. The header line is the floor poster's name and
 * content. Each list row is "name [回复 parent]: content", passed through XMPPHelper, which turns
 * the text into spannable text.
 */
package com.yy120.peihu.bbs;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.bbs.bean.BBSReplyDetail;
import com.yy120.peihu.bbs.bean.QuestionReplyDetail;
import com.yy120.peihu.util.NameUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.XMPPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看更多: 一层回复 (extra "mBBSReplyDetail") 和它的全部楼中回复
 */
public class BBSDetailMoreActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_list);
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		// Requires the "mBBSReplyDetail" extra; the screen cannot build without it.
		BBSReplyDetail floor = (BBSReplyDetail) getIntent().getExtras().getSerializable("mBBSReplyDetail");
		((TextView) findViewById(R.id.activity_title_content)).setText("第" + floor.getFloor() + "楼");
		TextView head = (TextView) findViewById(R.id.forum_list_head);
		head.setText(XMPPHelper.convertNormalStringToSpannableString(this,
				NameUtil.getReplyShowName(floor) + ": " + floor.getContent(), false));
		head.setVisibility(View.VISIBLE);
		List<CharSequence> rows = new ArrayList<CharSequence>();
		for (QuestionReplyDetail sub : floor.getSubReplyList()) {
			// Name fallback order: nickname, then user name, then user id. For example, an empty
			// nickname and empty user name show the id.
			String name = !StringUtil.isEmpty(sub.getSubNickName()) ? sub.getSubNickName()
					: StringUtil.isEmpty(sub.getSubUserName()) ? sub.getSubUserId() : sub.getSubUserName();
			// Adds the " 回复 name" part only when the sub-reply answers someone with a non-empty
			// name.
			String parent = StringUtil.isEmpty(sub.getParentName()) ? "" : " 回复 " + sub.getParentName();
			// Rows are built once here, so the list is fixed for the life of the screen.
			rows.add(XMPPHelper.convertNormalStringToSpannableString(this, name + parent + ": " + sub.getSubContent(), true));
		}
		((ListView) findViewById(R.id.forum_listview)).setAdapter(new ArrayAdapter<CharSequence>(this,
				R.layout.bbs_detail_item, R.id.tv_reply_content, rows));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_back_btn) {
			finish();
		}
	}
}
