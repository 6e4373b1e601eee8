/*
 * Stretches a header image while the list is pulled down past its top, and animates it back when
 * the finger is released. setParallaxImageView must come first. setViewsBounds must then be called
 * after the image has been laid out, to record its base and maximum height. Until both are set,
 * overscroll and touch fall through to ListView. overScrollBy grows the image by half of each
 * pull, and onTouchEvent shrinks it back over 300 ms.
 */
package com.yy120.peihu.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头部图片可拉伸的列表: 在顶部继续下拉时头图变高 (最多 setViewsBounds 给出的倍数), 松手后弹回原高度
 */
public class ParallaxScollListView extends ListView {
	private ImageView mImageView;
	private int mImageViewHeight = -1;
	private int mDrawableMaxHeight = -1;

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	public void setParallaxImageView(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/** 记下头图的原高度, 最大高度为原高度的 zoomRatio 倍 */
	public void setViewsBounds(double zoomRatio) {
		// Records the bounds only once, and only after layout has given the image a nonzero
		// height; e.g. height 200 with zoomRatio 1.5 gives a maximum of 300.
		if (mImageView != null && mImageViewHeight <= 0 && mImageView.getHeight() > 0) {
			mImageViewHeight = mImageView.getHeight();
			mDrawableMaxHeight = (int) (mImageViewHeight * zoomRatio);
		}
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only touch-driven pulls downward (negative deltaY) below the maximum height grow the
		// image. Returning true consumes the overscroll so the list itself does not bounce.
		// Example: height 200 and deltaY -30 give 200 + 15 = 215, capped at the maximum.
		if (mImageView != null && mImageViewHeight > 0 && isTouchEvent && deltaY < 0
				&& mImageView.getHeight() < mDrawableMaxHeight) {
			setImageHeight(Math.min(mDrawableMaxHeight, mImageView.getHeight() - deltaY / 2));
			return true;
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On release, any height above the recorded base is animated back to it.
		if (ev.getAction() == MotionEvent.ACTION_UP && mImageView != null && mImageViewHeight > 0
				&& mImageView.getHeight() > mImageViewHeight) {
			ValueAnimator animator = ValueAnimator.ofInt(mImageView.getHeight(), mImageViewHeight);
			animator.setDuration(300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					setImageHeight((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		mImageView.getLayoutParams().height = height;
		mImageView.requestLayout();
	}
}
