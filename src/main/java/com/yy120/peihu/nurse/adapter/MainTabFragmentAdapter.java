/*
 * Wires a ViewPager to a list of support Fragments: the inner PagerAdapter adds each fragment to
 * the FragmentManager on demand and places its view into the pager itself. The page-change
 * listener stops the fragment being left, starts the selected one and marks it visible, then
 * records currentPageIndex. Every pager event is also forwarded to an optional
 * OnExtraPageChangeListener. All setup happens in the constructor, so the fragment list must be
 * filled before it is called.
 */
package com.yy120.peihu.nurse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MainTabFragmentAdapter {

	/**
	 * ViewPager切换页面时的额外功能添加接口
	 */
	private OnExtraPageChangeListener onExtraPageChangeListener;

	/**
	 * Fragment管理器
	 */
	private FragmentManager fragmentManager;

	/**
	 * 要切换的Fragment界面
	 */
	private List<Fragment> fragments;

	/**
	 * ViewPager控件
	 */
	private ViewPager viewPager;
	/**
	 * 当前选中的页卡编号
	 */
	private int currentPageIndex = 0;

	/**
	 * 
	 * @param fragmentManager
	 *            Activity中的Fragment管理器Fragment
	 * @param viewPager
	 *            Activity中装载Fragment的ViewPager控件
	 * @param fragments
	 *            要切换的Fragment所在List
	 */
	@SuppressWarnings("deprecation")
	public MainTabFragmentAdapter(android.support.v4.app.FragmentManager fragmentManager,
			ViewPager viewPager, List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;

		this.viewPager = viewPager;

		// Keeps one page on each side of the current one, so destroyItem removes the views of
		// pages two or more steps away.
		this.viewPager.setOffscreenPageLimit(1);

		MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
		this.viewPager.setAdapter(myPagerAdapter);

		MyPageChangeListener myPageChangeListener = new MyPageChangeListener();
		// This replaces any listener already set on the pager, so extra behaviour must go through
		// setOnExtraPageChangeListener.
		this.viewPager.setOnPageChangeListener(myPageChangeListener);
	}

	/**
	 * 返回当前被选中的标签页索引 return int
	 */
	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	/**
	 * 返回ViewPager切换页面时的额外功能添加接口 return OnExtraPageChangeListener
	 */
	public OnExtraPageChangeListener getOnExtraPageChangeListener() {
		return onExtraPageChangeListener;
	}

	/**
	 * 设置ViewPager切换页面时的额外功能添加接口 param onExtraPageChangeListener void
	 */
	public void setOnExtraPageChangeListener(
			OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	/**
	 * 用于切换页面时需要添加的额外功能接口
	 * 
	 */
	public interface OnExtraPageChangeListener {

		/**
		 * 手势滑动后，当前页面索引变化 param position 新页面索引 void
		 */
		public void onExtraPageSelected(int position);

		public void onExtraPageScrolled(int arg0, float arg1, int arg2);

		public void onExtraPageScrollStateChanged(int arg0);
	}

	/**
	 * 
	 * Fragment界面切换监听器，滑动或选中新标签页时切换Fragment
	 * 
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (onExtraPageChangeListener != null) {
				onExtraPageChangeListener.onExtraPageScrollStateChanged(arg0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (onExtraPageChangeListener != null) {
				onExtraPageChangeListener.onExtraPageScrolled(arg0, arg1, arg2);

			}
		}

		/**
		 * param position 切换到第几个Fragment界面
		 */
		@Override
		public void onPageSelected(int position) {

			// At this point currentPageIndex still names the previous page; it is updated only
			// after the new page has been started, so these steps must stay in this order. Before
			// the first selection it is 0.
			fragments.get(currentPageIndex).onStop();

			// A fragment that is not yet added gets no start call here; instantiateItem adds it
			// when the pager needs its view.
			if (fragments.get(position).isAdded()) {
				fragments.get(position).onStart();
				fragments.get(position).setUserVisibleHint(true);
			}

			currentPageIndex = position;

			if (onExtraPageChangeListener != null) {
				onExtraPageChangeListener.onExtraPageSelected(position);
			}
			
		}

	}

	/**
	 * 
	 * 继承PagerAdapter，用于实现Fragment界面的左右滑动切换
	 * 
	 */
	class MyPagerAdapter extends PagerAdapter {

		/**
		 * param position 当前Fragment所在List的索引值 return 当前Fragment界面的View控件
		 */
		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = fragments.get(position);
			if (!fragment.isAdded()) {// 如果fragment还没有added
				FragmentTransaction ft = fragmentManager
						.beginTransaction();
				// The fragment is added with a tag but no container id, so it creates its view
				// without attaching it; the code below places that view into the pager.
				ft.add(fragment, fragment.getClass().getSimpleName());
				ft.commit();
				// Runs the transaction at once, so getView below returns the created view instead
				// of null.
				fragmentManager.executePendingTransactions();
			}
			// The view is attached only when it has no parent, because addView throws for a view
			// that already has one.
			if (fragment.getView().getParent() == null) {
				container.addView(fragment.getView());
			}
			return fragment.getView();

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView(fragments.get(position)

			.getView());

		}

		@Override
		public int getCount() {

			return fragments.size();

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// instantiateItem returns the fragment's view, so an identity comparison is enough.
			return arg0 == arg1;

		}

	}
}
