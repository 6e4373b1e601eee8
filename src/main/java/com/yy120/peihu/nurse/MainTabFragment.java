/*
 * Hosts the main screen: a non-swiping pager of five fragments, driven by a bottom radio group of
 * three tabs, plus a shared title bar whose views each tab shows or hides. Each radio button
 * carries its pager index as a tag (0, 2 and 4). Checking a button moves the pager, and a page
 * change checks the matching button and recolors the three labels; pages 1 and 3 have no button.
 * The activity also holds one progress dialog, exits on a double back press, and passes
 * picked-address results to the caregiver fragment.
 */
package com.yy120.peihu.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.nurse.adapter.FragmentAdapter;
import com.yy120.peihu.nurse.adapter.MainTabFragmentAdapter;
import com.yy120.peihu.nurse.fragment.HugongFragment2;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.view.NoScrollViewPager;
import com.yy120.peihu.widget.dialog.CustomProgressDlg;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends FragmentActivity {
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	public static int SAVETIME = 5 * 60 * 1000;
	/**
	 * Read in onCreate from the launching intent's WHICH_DATA extra, which falls back to 1 when
	 * absent.
	 */
	public int WHICH_DATA = 1;
	public TextView activity_title_category;
	private FragmentCategory fragmentCategory;
	private FragmentCommunity fragmentComm;
	private FragmentMe fragmentMe;
	private FragmentNearby fragmentNearby;
	private FragmentPeihu fragmentPeihu;
	public Button btn_map;
	public Button btn_right;
	private RadioButton rb_me;
	private RadioButton rb_nearby;
	private RadioButton rb_nurse;
	public RadioGroup rg_main_tab;
	public Button select_city;
	public Button select_community;
	public Button select_nurse;
	private ImageView iv_activity_title;
	public TextView activity_title_content;
	private NoScrollViewPager vp_page;
	/**
	 * Pager pages in order; each position must match the radio button tags set in findViewById.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Last page index reported by a page-selection listener.
	 */
	private int currIndex;
	private FragmentAdapter mFragmentAdapter;
	
	public boolean loctionFlag = true;
	/**
	 * Created on first use by showProgressDialog and cleared on dismiss, so at most one instance
	 * is held.
	 */
	CustomProgressDlg dialog;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 puts the first press
	 * outside the 2000 ms window.
	 */
	private long firstClickTime = 0;
	public LinearLayout bottom_send_answer_layout;
	public EditText huanyou_answer_edit_text;
	public TextView huanyou_answer_send_btn;
	
	/**
	 * Kept as a field, besides being page 2 in the list, so address results can be pushed to it in
	 * onActivityResult.
	 */
	private HugongFragment2 mHugongFragment2;
	/**
	 * Request code for the address picker whose result is read in onActivityResult.
	 */
	private static final int LIST_HUGONG_ACTIVITY_SELECT_ADDRESS = 0;
	private double mLatitude;// 坐标
	private double mLongitude;// 坐标
	private String mCityCode;// 城市ID
	private String mAddress;// 地址
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.peihu_main_activity);
		
		// Registered in the shared activity list here and removed again in onDestroy.
		ParentActivity.activityList.add(this);
		MyApplication.getApp().finishAllBesides(getClass());
		WHICH_DATA = this.getIntent().getIntExtra("WHICH_DATA", 1);
		// The layout resizes when the keyboard opens, and the keyboard starts hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Order matters: views and tags must exist before the adapter is built around vp_page and
		// before its listener reads the tags.
		findViewById();
		initFragment();
		setAdapter();
	}

	// 不保存状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initFragment() {
		fragmentPeihu = new FragmentPeihu();
		fragmentCategory = new FragmentCategory();
		fragmentComm = new FragmentCommunity();
		fragmentMe = new FragmentMe();
		mHugongFragment2 = new HugongFragment2();
		// List order fixes the pager indices: 0 Peihu, 1 Category, 2 HugongFragment2, 3 Community,
		// 4 Me, matching the tags 0, 2 and 4 of the three tab buttons.
		mFragmentList.add(fragmentPeihu);
		mFragmentList.add(fragmentCategory);
		mFragmentList.add(mHugongFragment2);
		mFragmentList.add(fragmentComm);
		mFragmentList.add(fragmentMe);
	}

	private void setAdapter() {

		// The adapter receives the pager and the fragment list, and page changes reach this
		// activity through the extra listener below.
		MainTabFragmentAdapter adapter = new MainTabFragmentAdapter(
				getSupportFragmentManager(), vp_page, mFragmentList);
		adapter.setOnExtraPageChangeListener(new MainTabFragmentAdapter.OnExtraPageChangeListener() {
			@Override
			public void onExtraPageSelected(int i) {
				currIndex = i;
				// Matches the new page against each button's tag, colors that button with
				// activity_title and gives the other two tab_color. For example, i = 2 equals
				// rb_nearby's tag, so rb_nearby is checked; i = 1 or 3 matches no tag and leaves
				// the tabs as they were. Checking a button also fires the radio group listener,
				// which sets the pager to the same page and updates the title bar.
				if (currIndex == Integer.valueOf(rb_nurse.getTag().toString())) {
					rb_nurse.setChecked(true);
					rb_nurse.setTextColor(getResources().getColor(
							R.color.activity_title));
					rb_nearby.setTextColor(getResources().getColor(
							R.color.tab_color));
					rb_me.setTextColor(getResources()
							.getColor(R.color.tab_color));
				} else if (currIndex == Integer.valueOf(rb_nearby.getTag()
						.toString())) {
					rb_nearby.setChecked(true);
					rb_nurse.setTextColor(getResources().getColor(
							R.color.tab_color));
					rb_nearby.setTextColor(getResources().getColor(
							R.color.activity_title));
					rb_me.setTextColor(getResources()
							.getColor(R.color.tab_color));
				} else if (currIndex == Integer.valueOf(rb_me.getTag()
						.toString())) {
					rb_me.setChecked(true);
					rb_nurse.setTextColor(getResources().getColor(
							R.color.tab_color));
					rb_nearby.setTextColor(getResources().getColor(
							R.color.tab_color));
					rb_me.setTextColor(getResources().getColor(
							R.color.activity_title));
				}
			}

			@Override
			public void onExtraPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onExtraPageScrollStateChanged(int arg0) {
			}
			
		});
	}

	/**
	 * 实现左右滑动和ViewPage的viewIndex相对应
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/** 滑动过程 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/** 滑动停止 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/** 滑动结束 */
		@Override
		public void onPageSelected(int arg0) {
			// Same tag matching and recoloring as the adapter's page listener, written as a plain
			// ViewPager listener.
			currIndex = arg0;
			int i = currIndex + 1;
			if (currIndex == Integer.valueOf(rb_nurse.getTag().toString())) {
				rb_nurse.setChecked(true);
				rb_nurse.setTextColor(getResources().getColor(
						R.color.activity_title));
				rb_nearby.setTextColor(getResources()
						.getColor(R.color.tab_color));
				rb_me.setTextColor(getResources().getColor(R.color.tab_color));
			} else if (currIndex == Integer.valueOf(rb_nearby.getTag()
					.toString())) {
				rb_nearby.setChecked(true);
				rb_nurse.setTextColor(getResources()
						.getColor(R.color.tab_color));
				rb_nearby.setTextColor(getResources().getColor(
						R.color.activity_title));
				rb_me.setTextColor(getResources().getColor(R.color.tab_color));
			} else if (currIndex == Integer.valueOf(rb_me.getTag().toString())) {
				rb_me.setChecked(true);
				rb_nurse.setTextColor(getResources()
						.getColor(R.color.tab_color));
				rb_nearby.setTextColor(getResources()
						.getColor(R.color.tab_color));
				rb_me.setTextColor(getResources()
						.getColor(R.color.activity_title));
			}
		}
	}

	private void findViewById() {
		bottom_send_answer_layout = (LinearLayout) findViewById(R.id.bottom_send_answer_layout);
		huanyou_answer_send_btn = (TextView) findViewById(R.id.huanyou_answer_send_btn);
		huanyou_answer_edit_text = (EditText) findViewById(R.id.huanyou_answer_edit_text);
		iv_activity_title = (ImageView) findViewById(R.id.iv_activity_title);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_category = (TextView) findViewById(R.id.activity_title_category);
		select_city = (Button) findViewById(R.id.select_city);
		select_nurse = (Button) findViewById(R.id.select_nurse);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_map = (Button) findViewById(R.id.btn_map);
		select_community = (Button) findViewById(R.id.select_community);
		rb_nurse = (RadioButton) findViewById(R.id.rb_nurse);
		// Tags hold pager indices; they are stored as Integer and read back with
		// Integer.valueOf(tag.toString()).
		rb_nurse.setTag(0);
		// Checked before the group listener is attached, so this first check neither moves the
		// pager nor changes the title bar.
		rb_nurse.setChecked(true);
		rb_nurse.setTextColor(getResources().getColor(R.color.activity_title));
		rb_nearby = (RadioButton) findViewById(R.id.rb_nearby);
		rb_nearby.setTag(2);

		rb_me = (RadioButton) findViewById(R.id.rb_me);
		rb_me.setTag(4);
		rg_main_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
		vp_page = (NoScrollViewPager) findViewById(R.id.vp_page);
		// Each tab moves the pager to its tagged page and sets up the title bar. The caregiver tab
		// shows the title image, while the other two show a text title instead. All three hide the
		// city, nurse, community and right buttons.
		rg_main_tab
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.rb_nurse:
							vp_page.setCurrentItem(Integer.valueOf(rb_nurse
									.getTag().toString()));
							iv_activity_title.setVisibility(View.VISIBLE);
							activity_title_content.setVisibility(View.GONE);
							activity_title_category.setVisibility(View.GONE);
							select_city.setVisibility(View.GONE);
							btn_right.setVisibility(View.GONE);
							select_nurse.setVisibility(View.GONE);
							btn_map.setVisibility(View.GONE);
							select_community.setVisibility(View.GONE);
							break;
						case R.id.rb_nearby:
							vp_page.setCurrentItem(Integer.valueOf(rb_nearby
									.getTag().toString()));
							iv_activity_title.setVisibility(View.GONE);
							activity_title_content.setVisibility(View.VISIBLE);
							activity_title_category.setVisibility(View.GONE);
							select_city.setVisibility(View.GONE);
							btn_right.setVisibility(View.GONE);
							select_community.setVisibility(View.GONE);
							select_nurse.setVisibility(View.GONE);
							activity_title_content.setText("附近陪护师");
							break;

						case R.id.rb_me:
							vp_page.setCurrentItem(Integer.valueOf(rb_me
									.getTag().toString()));
							iv_activity_title.setVisibility(View.GONE);
							activity_title_category.setVisibility(View.GONE);
							activity_title_content.setVisibility(View.VISIBLE);
							select_city.setVisibility(View.GONE);
							btn_right.setVisibility(View.GONE);
							select_nurse.setVisibility(View.GONE);
							btn_map.setVisibility(View.GONE);
							select_community.setVisibility(View.GONE);
							activity_title_content.setText("个人中心");
							break;

						}
					}
				});
	}

	/** 显示dialog, **/
	public void showProgressDialog(String loadText) {
		// loadText is used only when a new dialog is built, on first use or after
		// dismissProgressDialog; a call while a dialog exists keeps that dialog's old text.
		if (dialog == null)
			dialog = new CustomProgressDlg(this, R.style.MyDialog, loadText);

		if (dialog != null && !dialog.isShowing()) {
			// Any exception from show is printed and swallowed, so callers never see it.
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 关闭dialog, **/
	public void dismissProgressDialog() {

		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				// Dropping the reference makes the next showProgressDialog build a fresh dialog
				// with its new text.
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms end the process with System.exit(0); otherwise the press
		// is timed and a toast asks for another. For example, presses at 10000 ms and 11500 ms are
		// 1500 ms apart, which is no more than 2000, so the app exits. A second press at 12500 ms
		// would instead start a new window.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			long secondClickTime = System.currentTimeMillis();
			if (secondClickTime - firstClickTime <= 2000) {
				System.exit(0);
			} else {
				firstClickTime = System.currentTimeMillis();
				ToastDialog.showToast(MainTabFragment.this,
						getString(R.string.one_more_exit_app));
			}
			// Returning true stops the default back handling from finishing the activity.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics session covers only the time this
		// screen is in the foreground.
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		ParentActivity.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; other result codes and unknown request codes are
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LIST_HUGONG_ACTIVITY_SELECT_ADDRESS:
				// Coordinates default to 0 when an extra is missing. The city name is turned into
				// a city id before all four values are passed to the caregiver fragment.
				mLatitude = data.getDoubleExtra("latitude", 0);
				mLongitude = data.getDoubleExtra("longitude", 0);
				mAddress = data.getStringExtra("address");
				String city = data.getStringExtra("city");
				mCityCode = LocationUtil.getLoactionId(this, city);
				mHugongFragment2.setReLocation(mAddress, mLatitude,
						mLongitude, mCityCode);
				break;
			case 102:// 传回结果并关闭
				// The returned intent is forwarded unchanged as this activity's own result.
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}

}
