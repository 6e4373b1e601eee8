/*
 * A vertical LinearLayout that puts a text header above its content and lets the user drag the
 * header down when the content cannot scroll up. A negative top margin moves the header. The
 * layout takes the gesture from its content in onInterceptTouchEvent and then follows it in
 * onTouchEvent.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的容器: 内容 (通常是 ScrollView) 已在顶部时向下拉, 松开后回调 onHeaderRefresh, 刷新完成调用 onHeaderRefreshComplete
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	private TextView mHeadView;
	private int mHeadHeight;
	private int mTouchSlop;
	private float mStartY;
	private int mPull;
	private boolean isRefreshing;
	private OnHeaderRefreshListener mListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeadView = new TextView(context);
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		mHeadView.setPadding(0, padding, 0, padding);
		mHeadView.setGravity(Gravity.CENTER);
		mHeadView.measure(0, 0);
		mHeadHeight = mHeadView.getMeasuredHeight();
		// The header is inserted at index 0, so children from layout XML follow it and the first
		// of them sits at index 1.
		addView(mHeadView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setHeadPull(0);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mListener = listener;
	}

	public void onHeaderRefreshComplete() {
		isRefreshing = false;
		setHeadPull(0);
	}

	private void setHeadPull(int pull) {
		mPull = pull;
		((LayoutParams) mHeadView.getLayoutParams()).topMargin = pull - mHeadHeight;
		mHeadView.setText(isRefreshing ? "正在刷新..." : pull >= mHeadHeight ? "松开刷新" : "下拉刷新");
		mHeadView.requestLayout();
	}

	/** 内容已滚到顶部才可下拉 */
	private boolean isContentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press passes through here for every gesture, so the start point is known even
			// when the gesture is taken over later.
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return !isRefreshing && ev.getY() - mStartY > mTouchSlop && isContentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header follows half of the downward drag and never goes negative: a 150 px drag
			// gives a pull of 75 px.
			setHeadPull((int) Math.max(0, ev.getY() - mStartY) / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull >= mHeadHeight && mListener != null) {
				isRefreshing = true;
				setHeadPull(mHeadHeight);
				mListener.onHeaderRefresh(this);
			} else {
				setHeadPull(0);
			}
			break;
		}
		// Always consuming the event keeps the rest of the gesture coming here.
		return true;
	}
}
