package com.yy120.peihu.bbs.adapter;

import android.view.View;

import com.yy120.peihu.nurse.adapter.MyAdvViewPagerAdapter;

import java.util.List;

/**
 * 表情 ViewPager 的页: 每页一个已建好的表情 GridView (同广告轮播的每页一个 View)
 */
public class FacePageAdeapter extends MyAdvViewPagerAdapter {

	public FacePageAdeapter(List<View> views) {
		super(views);
	}
}
