/*
 * Horizontally scrolling row of text tabs built from a list of titles. setTab rebuilds all tabs
 * and selects the first. A click selects that tab, then reports its position, view, window x and
 * measured width to the listener. setCurrentItem recolors every tab and scrolls so the chosen tab
 * is centered where the scroll range allows.
 */
package com.yy120.peihu.widget.tabpageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy120.peihu.R;

import java.util.List;

/**
 * 可横向滚动的标签栏: 点击标签时选中它, 并回调标签位置、标签视图、标签在窗口中的横坐标和宽度
 */
public class HorizontalScrollTab extends HorizontalScrollView {
	public interface OnTabReselectedListener {
		void onTabReselected(int position, View tabView, int subViewLocationX, int subViewMeasuredWidth);
	}

	private LinearLayout mTabLayout;
	private OnTabReselectedListener mListener;

	public HorizontalScrollTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		// The row fills the height and is as wide as its tabs, which lets it scroll sideways.
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mListener = listener;
	}

	public void setTab(List<String> titles) {
		mTabLayout.removeAllViews();
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
					if (mListener != null) {
						int[] location = new int[2];
						// These are window coordinates, not offsets within the row, so the x
						// already reflects the current scroll.
						v.getLocationInWindow(location);
						mListener.onTabReselected(position, v, location[0], v.getMeasuredWidth());
					}
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		if (titles.size() > 0)
			setCurrentItem(0);
	}

	/** 选中的标签用主题色, 其余灰色, 并滚动到可见 */
	public void setCurrentItem(int position) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setTextColor(getResources().getColor(i == position ? R.color.activity_title : R.color.gray_text));
		}
		View tab = mTabLayout.getChildAt(position);
		// Centers the tab; e.g. view width 360 with tab left 500 and width 80 scrolls to 500 - 140
		// = 360. An out-of-range position leaves every tab gray and does not scroll.
		if (tab != null)
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
	}
}
