/*
 * Emoji grid page for the posting screen; behaves exactly as FaceAdapter.
 */
package com.yy120.peihu.bbs.adapter;

import android.app.Activity;

/**
 * 发帖页的表情页, 同 FaceAdapter
 */
public class HuanyouFaceAdapter extends FaceAdapter {

	public HuanyouFaceAdapter(Activity context, int page) {
		super(context, page);
	}
}
