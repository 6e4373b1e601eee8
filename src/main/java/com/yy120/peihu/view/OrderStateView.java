/*
 * Rebuilds a row of step labels from an order state code, each label taking an equal share of the
 * display width.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy120.peihu.R;

/**
 * 订单进度: 提交订单 → 已付款 → 护理中 → 已完成, 已走到的步骤高亮; 取消的订单为 提交订单 → 已取消
 */
public class OrderStateView extends LinearLayout {

	public OrderStateView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 按订单状态重画: 10 待付款, 0/1/11 已付款, 2/12 护理中, 3/13 已完成, 其余为取消; 各步骤均分屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	public void SetInfo(Display display, String state) {
		removeAllViews();
		// state must be a decimal integer, or this throws NumberFormatException.
		int code = Integer.valueOf(state);
		// The step comes from the last digit. 10 means unpaid; otherwise a last digit above 3
		// means canceled. For example, 12 highlights up to 护理中, 0 up to 已付款, and 15 shows 已取消 in
		// red.
		boolean cancel = code != 10 && code % 10 > 3;
		String[] steps = cancel ? new String[] { "提交订单", "已取消" } : new String[] { "提交订单", "已付款", "护理中", "已完成" };
		int reached = cancel ? 1 : code == 10 ? 0 : Math.max(1, code % 10);
		for (int i = 0; i < steps.length; i++) {
			TextView step = new TextView(getContext());
			step.setText((i == 0 ? "" : "→ ") + steps[i]);
			step.setGravity(Gravity.CENTER);
			step.setPadding(0, 16, 0, 16);
			step.setTextColor(i > reached ? Color.parseColor("#999999")
					: getResources().getColor(cancel && i == reached ? R.color.red_text : R.color.activity_title));
			addView(step, new LayoutParams(display.getWidth() / steps.length, LayoutParams.WRAP_CONTENT));
		}
	}
}
