/*
 * Builds one full-size ImageView page for a photo carousel, loading the photo at the given index
 * asynchronously through ImageUtils.
 */
package com.yy120.peihu.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.bean.NurseDetail;

/**
 * 陪护师照片轮播的一页: 显示 ImgList 中第 index 张照片
 */
public class SlideImageLayout {
	private Activity mActivity;

	public SlideImageLayout(Activity activity) {
		this.mActivity = activity;
	}

	public View getSlideImageLayout(NurseDetail nurseDetail, int index) {
		ImageView imageView = new ImageView(mActivity);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// CENTER_CROP fills the page and trims the overflow; index must lie within ImgList, and
		// banner shows while loading or on failure.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageUtils.setImageFast(nurseDetail.getImgList().get(index).getPhotoPath(), imageView, R.drawable.banner);
		return imageView;
	}
}
