/*
 * Row with a 60 dp circular avatar and a white name label, filled from UserPreference when built
 * and again on each refreshData call. When the stored user id is empty, it shows a login prompt
 * and a bundled icon. Otherwise it shows the user name, or the mobile number when the name is
 * empty, and loads the avatar URL through ImageUtils with a default image.
 */
package com.yy120.peihu.widget.residemenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CircularImage;

/**
 * 侧滑菜单顶部的用户信息: 头像和昵称 (未登录时提示登录)
 */
public class ResideMenuInfo extends LinearLayout {
	private CircularImage iv_user;
	private TextView tv_name;

	public ResideMenuInfo(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER_VERTICAL);
		iv_user = new CircularImage(context, null);
		addView(iv_user, new LayoutParams((int) (60 * density), (int) (60 * density)));
		tv_name = new TextView(context);
		tv_name.setTextColor(0xFFFFFFFF);
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_name.setPadding((int) (12 * density), 0, 0, 0);
		addView(tv_name);
		refreshData();
	}

	/** 按当前登录的用户刷新 */
	public void refreshData() {
		if (UserPreference.getUserId(getContext()).equals("")) {
			tv_name.setText("登录 / 注册");
			iv_user.setImageResource(R.drawable.user_icon_slide);
		} else {
			String name = UserPreference.getUserName(getContext());
			tv_name.setText(name.equals("") ? UserPreference.getUserMobile(getContext()) : name);
			ImageUtils.setImageFast(UserPreference.getUserUrl(getContext()), iv_user, R.drawable.user_default);
		}
	}
}
