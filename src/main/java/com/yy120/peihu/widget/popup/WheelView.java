/*
 * Vertical picker made of TextViews inside a ScrollView, padded with offset blank rows at each end
 * so the first and last real items can reach the middle row. The view is always offset*2+1 rows
 * tall. After a finger lift, scrollerTask polls every 50 ms until scrolling stops, then snaps to
 * the nearest row and calls select. select recolors the rows and notifies the listener. setOffset
 * and setOnWheelViewListener must be called before setItems to apply to it.
 */
package com.yy120.peihu.widget.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: 显示选中项及上下各 offset 项; 停止滚动时对齐到一项并回调, 点击一项即选中并请求关闭弹窗。
 * 回调的下标含前面的 offset 个空行 (第一项为 offset)。
 */
public class WheelView extends ScrollView {
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	public interface onPopDismissListener {
		void popDismiss(View v);
	}

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int itemHeight;
	private int initialY;
	private OnWheelViewListener onWheelViewListener;
	private onPopDismissListener onPopDismissListener;

	/** 滚动停止后对齐到最近的一项 */
	private Runnable scrollerTask = new Runnable() {
		public void run() {
			// The scroll position is still moving, so it checks again in 50 ms; snapping happens
			// only once two reads 50 ms apart match.
			if (initialY != getScrollY()) {
				initialY = getScrollY();
				postDelayed(this, 50);
				return;
			}
			// Example with itemHeight 80 and offset 1: scrollY 85 gives 85/80 = 1.06, which rounds
			// to 1. The view scrolls to 80 and calls select(2), the second real item.
			int index = Math.round(getScrollY() / (float) itemHeight);
			smoothScrollTo(0, index * itemHeight);
			select(index + offset);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		for (int i = 0; i < offset; i++)
			items.add("");
		items.addAll(list);
		for (int i = 0; i < offset; i++)
			items.add("");
		views.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(16);
			tv.setText(items.get(i));
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Blank padding rows ignore clicks.
					if (index < offset || index >= items.size() - offset)
						return;
					// Scrolling by (index - offset) rows puts the tapped row in the middle.
					scrollTo(0, (index - offset) * itemHeight);
					select(index);
					if (onPopDismissListener != null)
						onPopDismissListener.popDismiss(v);
				}
			});
			views.addView(tv);
		}
		select(offset);
	}

	private void select(int index) {
		for (int i = 0; i < views.getChildCount(); i++)
			((TextView) views.getChildAt(i)).setTextColor(i == index ? 0xFF2E9E8F : 0xFF999999);
		if (onWheelViewListener != null)
			onWheelViewListener.onSelected(index, items.get(index));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to offset*2+1 rows; e.g. offset 1 with itemHeight 80 gives 240 px.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			initialY = getScrollY();
			postDelayed(scrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	public void setOnPopDismissListener(onPopDismissListener onPopDismissListener) {
		this.onPopDismissListener = onPopDismissListener;
	}
}
