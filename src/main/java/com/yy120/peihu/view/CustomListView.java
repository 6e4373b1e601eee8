/*
 * A ListView with a text header that is pulled down to refresh, and a text footer that asks for
 * more rows when scrolling stops with the footer in view. The header's top padding sets how much
 * of it shows. isRefreshing and isLoading block new requests until onRefreshComplete or
 * onLoadMoreComplete is called.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的列表. 第0行是下拉刷新的头部.
 */
public class CustomListView extends ListView implements OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private TextView mHeadView;
	private TextView mFootView;
	private int mHeadHeight;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean isRefreshing;
	private boolean isLoading;
	private boolean isLoadEnd;
	/** 下拉起点, -1 表示没有在下拉 */
	private float mStartY = -1;
	private int mPull;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = createRow(context);
		// The header is measured with unspecified specs before any text is set. This height is
		// both the hidden offset and the pull needed to refresh.
		mHeadView.measure(0, 0);
		mHeadHeight = mHeadView.getMeasuredHeight();
		addHeaderView(mHeadView, null, false);
		mFootView = createRow(context);
		addFooterView(mFootView, null, false);
		setOnScrollListener(this);
		initListState();
	}

	private TextView createRow(Context context) {
		TextView row = new TextView(context);
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		row.setPadding(0, padding, 0, padding);
		row.setGravity(Gravity.CENTER);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** 回到初始状态: 头部收起, 可以继续加载 */
	public void initListState() {
		isRefreshing = false;
		isLoading = false;
		setIsLoadEnd(false);
		setHeadPull(0);
	}

	private void setHeadPull(int pull) {
		mPull = pull;
		// A pull of 0 hides the header above the list, and a pull equal to its height shows it
		// fully.
		mHeadView.setPadding(0, pull - mHeadHeight, 0, 0);
		mHeadView.setText(isRefreshing ? "正在刷新..." : pull >= mHeadHeight ? "松开刷新" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pulling starts only when the header row is visible and no refresh is running. A
			// value of -1 turns pulling off for this gesture.
			mStartY = getFirstVisiblePosition() == 0 && !isRefreshing ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStartY >= 0 && ev.getY() > mStartY) {
				// The header follows half the drag. For example, a 150 px drag gives a pull of 75,
				// which passes a 60 px header, so the text reads 松开刷新. Returning true stops the
				// list from scrolling during the pull.
				setHeadPull((int) (ev.getY() - mStartY) / 2);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release with enough pull starts a refresh and keeps the header shown until
			// onRefreshComplete. Otherwise the header collapses, unless a refresh is already
			// running.
			if (mStartY >= 0 && mPull >= mHeadHeight && mRefreshListener != null) {
				isRefreshing = true;
				setHeadPull(mHeadHeight);
				mRefreshListener.onRefresh();
			} else if (!isRefreshing) {
				setHeadPull(0);
			}
			mStartY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		setHeadPull(0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count includes the header and footer, so this condition means the footer row is
		// visible.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& !isLoadEnd && !isLoading && !isRefreshing && mLoadMoreListener != null) {
			isLoading = true;
			mFootView.setText("正在加载...");
			mLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onLoadMoreComplete() {
		isLoading = false;
		// This only resets the footer text from the current flag. setIsLoadEnd(true) is what shows
		// 已全部加载 and stops further loads.
		setIsLoadEnd(isLoadEnd);
	}

	public void setIsLoadEnd(boolean isLoadEnd) {
		this.isLoadEnd = isLoadEnd;
		mFootView.setText(isLoadEnd ? "已全部加载" : "上拉加载更多");
	}

	public boolean isLoadEnd() {
		return isLoadEnd;
	}
}
