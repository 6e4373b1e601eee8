/*
 * Wraps an activity's content and a menu layout in one FrameLayout. attachToActivity must run
 * before the menu can open; it moves the decor view's first child into this layout, above the
 * hidden menu added in the constructor. openMenu shows the menu, scales the content to mScaleValue
 * pinned at its left edge, and shifts it right by 60% of the width. closeMenu reverses this, and a
 * tap on the shifted content while open also closes the menu.
 */
package com.yy120.peihu.widget.residemenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yy120.peihu.R;

/**
 * 侧滑菜单: 套在界面内容外面, 打开时内容缩小并移到右侧, 露出左侧的用户信息、菜单项和客服电话; 点内容处关闭
 */
public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private View mMenuLayout;
	private LinearLayout mInfoLayout, mItemsLayout;
	private View mContent;
	private float mScaleValue = 0.5f;
	/**
	 * Indexed by DIRECTION_LEFT and DIRECTION_RIGHT; any other value throws.
	 */
	private boolean[] mDirectionDisabled = new boolean[2];
	private boolean isOpened;
	private OnMenuListener mMenuListener;

	public ResideMenu(Context context) {
		super(context);
		mMenuLayout = LayoutInflater.from(context).inflate(R.layout.residemenu, this, false);
		mInfoLayout = (LinearLayout) mMenuLayout.findViewById(R.id.layout_menu_info);
		mItemsLayout = (LinearLayout) mMenuLayout.findViewById(R.id.layout_menu_items);
		mMenuLayout.setVisibility(View.GONE);
		addView(mMenuLayout);
	}

	/** 把界面原来的内容移进菜单容器 */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		mContent = decor.getChildAt(0);
		// The content must leave the decor before addView, because a view can have only one
		// parent.
		decor.removeView(mContent);
		addView(mContent);
		decor.addView(this, 0);
	}

	public void setBackground(int imageResource) {
		setBackgroundResource(imageResource);
	}

	public void setMenuListener(OnMenuListener menuListener) {
		mMenuListener = menuListener;
	}

	/** 打开时内容的缩放比例 */
	public void setScaleValue(float scaleValue) {
		mScaleValue = scaleValue;
	}

	/** 不再从这一侧打开菜单 */
	public void setDirectionDisable(int direction) {
		mDirectionDisabled[direction] = true;
	}

	public void addMenuItem(ResideMenuItem menuItem, int direction) {
		mItemsLayout.addView(menuItem);
	}

	public void addMenuInfo(ResideMenuInfo menuInfo) {
		mInfoLayout.addView(menuInfo);
	}

	public void setOnPhoneListener(View.OnClickListener listener) {
		mMenuLayout.findViewById(R.id.tel_phone).setOnClickListener(listener);
	}

	public boolean isOpened() {
		return isOpened;
	}

	public void openMenu(int direction) {
		// Does nothing when the menu is already open, when that side is disabled, or before
		// attachToActivity.
		if (isOpened || mDirectionDisabled[direction] || mContent == null)
			return;
		isOpened = true;
		mMenuLayout.setVisibility(View.VISIBLE);
		mContent.setPivotX(0);
		// The pivot is at the left edge and vertically centered, so the scaled content stays
		// centered vertically and starts at the translation; e.g. width 1000 and scale 0.5 place
		// it from x 600 to 1100.
		mContent.setPivotY(mContent.getHeight() / 2f);
		mContent.animate().scaleX(mScaleValue).scaleY(mScaleValue).translationX(getWidth() * 0.6f).setDuration(250);
		if (mMenuListener != null)
			mMenuListener.openMenu();
	}

	public void closeMenu() {
		if (!isOpened)
			return;
		isOpened = false;
		mMenuLayout.setVisibility(View.GONE);
		mContent.animate().scaleX(1f).scaleY(1f).translationX(0).setDuration(250);
		if (mMenuListener != null)
			mMenuListener.closeMenu();
	}

	/** 菜单打开时点到缩小后的内容就关闭菜单 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts only a down event to the right of the content's current translation, so taps
		// on the menu pass through.
		if (isOpened && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= mContent.getTranslationX()) {
			closeMenu();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
