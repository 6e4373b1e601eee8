/*
 * Draws one dot per page of a ViewPager, filling the current page's dot with the title color and
 * the others with gray. setViewPager registers this view as the pager's page listener, so a caller
 * that also needs page events registers here and gets every event forwarded.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.yy120.peihu.R;

/**
 * ViewPager 的圆点页码: 每页一个圆点, 当前页实心为主题色
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private final float mRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The dot radius is 4 dp, converted to pixels.
		mRadius = 4 * getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is two dot diameters plus vertical padding. Width takes the spec size, or the
		// minimum width when the spec is unspecified.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (mRadius * 4) + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager with an adapter is set.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// Dot centers are 4 radii apart, so the row spans (4*count-2) radii and x starts at the
		// first dot's center. With count 3, radius 4 and width 100, the dots sit at 34, 50 and 66.
		float x = (getWidth() - (count * 4 - 2) * mRadius) / 2 + mRadius;
		float y = getPaddingTop() + mRadius * 2;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(getResources().getColor(i == mCurrentPage ? R.color.activity_title : R.color.gray));
			canvas.drawCircle(x + i * 4 * mRadius, y, mRadius, mPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
