/*
 * Shows coupon titles in a ViewFlipper, one single-line orange TextView per coupon, and fades to
 * the next title every three seconds when there is more than one.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.bean.CouponBean;

import java.util.List;

/**
 * 优惠活动公告: 每条活动一行标题, 多条时每 3 秒轮换一条
 */
public class BulletinView extends ViewFlipper {
	public BulletinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(3000);
		setInAnimation(context, android.R.anim.fade_in);
		setOutAnimation(context, android.R.anim.fade_out);
	}

	public void setData(List<CouponBean> list) {
		// Stopping and clearing first makes a second setData call replace the old titles rather
		// than add to them. An empty list leaves the view blank and not flipping.
		stopFlipping();
		removeAllViews();
		for (CouponBean coupon : list) {
			TextView text = new TextView(getContext());
			text.setText(coupon.Title);
			text.setSingleLine(true);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setTextColor(getResources().getColor(R.color.orange_text));
			addView(text);
		}
		if (list.size() > 1)
			startFlipping();
	}
}
