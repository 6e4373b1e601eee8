/*
 * Adapter for one user's posts. It hands its list to PostDetailItemAdapter, which builds every
 * row.
 */
package com.yy120.peihu.bbs.adapter;

import android.app.Activity;

import com.yy120.peihu.bbs.bean.NewPostBBSList;

import java.util.List;

/**
 * 某用户的帖子列表 (NewPostBBSList 即 BBSQuestionDetail), 行的显示同 PostDetailItemAdapter
 */
public class PostDetailAdapter extends PostDetailItemAdapter {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public PostDetailAdapter(List<NewPostBBSList> list, Activity context) {
		// The raw List cast passes the NewPostBBSList list where the parent's list type is
		// expected; a cast does not copy the list.
		super((List) list, context);
	}
}
