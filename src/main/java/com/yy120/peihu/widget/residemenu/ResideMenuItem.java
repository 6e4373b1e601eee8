/*
 * Menu row built in code from an icon resource and a title: a 28 dp icon followed by white 17 sp
 * text, with 12 dp padding above, below and between them.
 */
package com.yy120.peihu.widget.residemenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 侧滑菜单的一项: 图标和文字
 */
public class ResideMenuItem extends LinearLayout {
	public ResideMenuItem(Context context, int icon, String title) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER_VERTICAL);
		// dp values become pixels by multiplying by density and truncating; e.g. 12 dp at density
		// 1.5 is 18 px.
		setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		ImageView iv_icon = new ImageView(context);
		iv_icon.setImageResource(icon);
		addView(iv_icon, new LayoutParams((int) (28 * density), (int) (28 * density)));
		TextView tv_title = new TextView(context);
		tv_title.setText(title);
		tv_title.setTextColor(0xFFFFFFFF);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_title.setPadding((int) (12 * density), 0, 0, 0);
		addView(tv_title);
	}
}
