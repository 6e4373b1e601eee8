/*
 * Variant of HorizontalScrollTab whose setOnTabReselectedListener overload takes
 * OnTabReselectedListeners. It wraps that listener in the parent's listener type, so each tab
 * click is forwarded with the same four arguments.
 */
package com.yy120.peihu.widget.tabpageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 与 HorizontalScrollTab 相同的标签栏, 回调接口为 OnTabReselectedListeners
 */
public class HorizontalScrollTabs extends HorizontalScrollTab {
	public interface OnTabReselectedListeners {
		void onTabReselected(int position, View tabView, int subViewLocationX, int subViewMeasuredWidth);
	}

	public HorizontalScrollTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTabReselectedListener(final OnTabReselectedListeners listener) {
		setOnTabReselectedListener(new OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position, View tabView, int subViewLocationX, int subViewMeasuredWidth) {
				listener.onTabReselected(position, tabView, subViewLocationX, subViewMeasuredWidth);
			}
		});
	}
}
