/*
 * Places visible children in rows from left to right with 8 dp gaps, wrapping when a child would
 * pass the right padding. onMeasure and onLayout repeat the same wrapping, so positions match the
 * measured size. GONE children take no space.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: 子控件从左到右排列, 一行放不下时换行 (技能、评价标签)
 */
public class FlowLayout extends ViewGroup {
	/** 标签之间的间距 */
	private int mSpacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
		// Padding set here replaces any padding given in layout XML. Bottom padding is 0 because
		// onMeasure adds one gap below the last row.
		setPadding(mSpacing, mSpacing, mSpacing, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit, the layout never wraps and keeps everything on one row.
			width = Integer.MAX_VALUE;
		}
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(maxRight - getPaddingLeft(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + mSpacing;
			// usedWidth is the farthest right edge of any child, without the trailing gap. With 8
			// px gaps and width 200, 80 px children sit at 8 and 96 and end at 176; a third would
			// reach 264, past 192, so it wraps.
			usedWidth = Math.max(usedWidth, x - mSpacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int height = y + rowHeight + mSpacing + getPaddingBottom();
		setMeasuredDimension(resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
