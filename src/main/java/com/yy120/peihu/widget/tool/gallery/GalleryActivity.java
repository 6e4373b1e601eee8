/*
 * Full-screen pager over a list of image URLs. onCreate calls readImages first, which fills mUrls
 * and mIndex. Only then does it build one ImageView per URL and open the pager at mIndex.
 * Subclasses override readImages to supply other sources. The title shows the one-based page and
 * the total, and updates on each page change.
 */
package com.yy120.peihu.widget.tool.gallery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.bbs.adapter.FacePageAdeapter;
import com.yy120.peihu.nurse.bean.DeptReplyDetail;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览: extras "imageurls" (DeptReplyDetail 的图片) 与 "index" (从第几张开始), 左右滑动翻页
 */
public class GalleryActivity extends ParentActivity {
	protected List<String> mUrls = new ArrayList<String>();
	protected int mIndex;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_gallery);
		readImages();
		mTitle = (TextView) findViewById(R.id.activity_title_content);
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		List<View> views = new ArrayList<View>();
		for (String url : mUrls) {
			ImageView imageView = new ImageView(this);
			ImageUtils.setImageFast(url, imageView, R.drawable.banner_new);
			views.add(imageView);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new FacePageAdeapter(views));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// Page and title both start at mIndex; with no "index" extra this is the first image.
		pager.setCurrentItem(mIndex);
		showTitle(mIndex);
	}

	/** 要看的图片地址和起始页 */
	protected void readImages() {
		// Requires the "imageurls" extra; without it detail is null and the loop fails.
		DeptReplyDetail detail = (DeptReplyDetail) getIntent().getSerializableExtra("imageurls");
		for (ImageDetail image : detail.imgList) {
			// 已上传的图片用其地址, 还在手机里的用本地文件
			if (!StringUtil.isEmpty(image.getPhotoPath())) {
				mUrls.add(image.getPhotoPath());
			} else if (!StringUtil.isEmpty(image.getImgUrl())) {
				mUrls.add(image.getImgUrl());
			} else {
				mUrls.add("file://" + image.getPhotoDir());
			}
		}
		mIndex = getIntent().getIntExtra("index", 0);
	}

	private void showTitle(int position) {
		// E.g. position 2 of 5 URLs shows "3/5".
		mTitle.setText((position + 1) + "/" + mUrls.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_back_btn) {
			finish();
		}
	}
}
