/*
 * Shows the user's orders as swipeable pages, one MemberOrderFragment per radio button in
 * rg_order_tab, and two listeners keep the pager and the tab group in step. Swiping checks the
 * matching button, and checking a button moves the pager to that button's index. The tab named by
 * orderFlag is checked last, after both listeners are in place, so that check also drives the
 * pager.
 */
package com.yy120.peihu.member;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.member.fragment.MemberOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: 全部 / 待付款 / 待护理 / 待评价 / 待服务 五页 MemberOrderFragment (参数 "arg" 为 "0" 到 "4"),
 * 打开时停在 orderFlag 指定的一页 ("0" 全部, "1" 待付款, "2" 待护理, "3" 待评价)
 */
public class MyOrderActivity extends FragmentActivity {
	private ViewPager vp_order;
	private RadioGroup rg_order_tab;
	private List<Fragment> mPages = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_my_order);
		((TextView) findViewById(R.id.activity_title_content)).setText("我的订单");
		findViewById(R.id.activity_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rg_order_tab = (RadioGroup) findViewById(R.id.rg_order_tab);
		vp_order = (ViewPager) findViewById(R.id.vp_order);
		// The page count follows the number of children in the tab group, and every child is later
		// cast to RadioButton, so the group must hold radio buttons only.
		for (int i = 0; i < rg_order_tab.getChildCount(); i++) {
			Fragment page = new MemberOrderFragment();
			Bundle bundle = new Bundle();
			bundle.putString("arg", i + "");
			page.setArguments(bundle);
			mPages.add(page);
		}
		vp_order.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mPages.get(position);
			}

			@Override
			public int getCount() {
				return mPages.size();
			}
		});
		vp_order.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) rg_order_tab.getChildAt(position)).setChecked(true);
			}
		});
		rg_order_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Turns the checked button's id into its child position, so pager page i and tab
				// child i must match. Selecting the current page or an already checked button
				// raises no further event, so the two listeners do not loop.
				vp_order.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		// A missing extra opens the first tab; a present value must be a decimal index, e.g. "2"
		// checks child 2 and shows page 2.
		String orderFlag = getIntent().getStringExtra("orderFlag");
		((RadioButton) rg_order_tab.getChildAt(orderFlag == null ? 0 : Integer.valueOf(orderFlag))).setChecked(true);
	}
}
