/*
 * Serves fragments to a ViewPager straight from a list held by reference; the position indexes the
 * list and the page count is the list's size.
 */
package com.yy120.peihu.nurse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager中的Fragment页面
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragmentList;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
