/*
 * Watches a ScrollView's scrolling and reports whether a given child has scrolled above the
 * visible top, but only when that state changes. setStayView registers the scroll listener. Each
 * scroll recomputes the child's offset inside the ScrollView and compares it with the scroll
 * position. mStayShown keeps the last reported state, so repeated scrolls do not repeat callbacks.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 吸顶: 装着 ScrollView 和一个固定在顶部的副本. 滚动到 stayView 移出顶部时回调 onStayViewShow, 回到可见时回调 onStayViewGone
 */
public class SetTopView extends FrameLayout {
	public interface StayViewListener {
		void onStayViewShow();

		void onStayViewGone();
	}

	/**
	 * Last state sent to the listener; it starts false, so the first callback can only be
	 * onStayViewShow.
	 */
	private boolean mStayShown;

	public SetTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStayView(final View stayView, final ScrollView scrollView, final StayViewListener listener) {
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// stayView 在 ScrollView 内容中的纵向位置
				int top = 0;
				for (View v = stayView; v != null && v != scrollView; v = (View) v.getParent())
					top += v.getTop();
				// A hidden stayView never counts as scrolled past, so hiding it while scrolled
				// reports onStayViewGone.
				boolean show = stayView.isShown() && scrollView.getScrollY() > top;
				if (show != mStayShown) {
					mStayShown = show;
					if (show)
						listener.onStayViewShow();
					else
						listener.onStayViewGone();
				}
			}
		});
	}
}
