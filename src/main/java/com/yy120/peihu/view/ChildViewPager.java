/*
 * A ViewPager that keeps its ancestors from taking over its gestures and reports a tap through
 * OnSingleTouchListener, while still paging normally.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 放在可滚动界面里的 ViewPager: 触摸时不让父视图拦截, 轻点 (按下后未移动即抬起) 时回调 onSingleTouch
 */
public class ChildViewPager extends ViewPager {
	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener mListener;
	private float mDownX, mDownY;
	private int mTouchSlop;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Requested on every press, so scrolling parents do not take over a swipe. The request
			// lasts only for this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// A tap is a release within the touch slop of the press on both axes: with a 16 px
			// slop, a 10 px drift still counts.
			if (mListener != null && Math.abs(ev.getX() - mDownX) < mTouchSlop
					&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				mListener.onSingleTouch();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
