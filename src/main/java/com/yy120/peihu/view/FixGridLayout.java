/*
 * Lays out children from left to right with 8 dp gaps, wrapping to a new row when a child does not
 * fit. It starts expanded. When collapsed, measuring stops before a third row, and layout gives
 * every child from that row on a zero-size frame.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行排列子视图 (标签、套餐格). 收起时只显示前 COLLAPSED_ROWS 行, changeExpanded 切换展开/收起
 */
public class FixGridLayout extends ViewGroup {
	private static final int COLLAPSED_ROWS = 2;
	private int mSpacing;
	private boolean mExpanded = true;

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	/** 切换展开/收起, 返回切换后是否展开 */
	public boolean changeExpanded() {
		mExpanded = !mExpanded;
		requestLayout();
		return mExpanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, rows = 1;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// A row wraps only if it already has a child, so a child wider than the space gets a
			// row to itself. For example, with width 300, no padding, 8 px gaps and 100 px
			// children, two fit per row, since the third would need 316.
			if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
				// Children after the break keep their earlier measured size, and the height covers
				// only the first two rows.
				if (!mExpanded && rows == COLLAPSED_ROWS)
					break;
				rows++;
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + mSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, rows = 1;
		boolean hidden = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Once a row is hidden, no more wraps are checked, so all remaining children stay
			// hidden.
			if (!hidden && x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
				hidden = !mExpanded && rows == COLLAPSED_ROWS;
				rows++;
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			if (hidden) {
				// 收起时超出的行不显示
				child.layout(0, 0, 0, 0);
				continue;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
