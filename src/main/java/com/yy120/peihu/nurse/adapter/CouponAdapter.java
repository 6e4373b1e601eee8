/*
 * Shows coupons as rows with title, expiry date, amount and status text, and greys out any coupon
 * whose status is not "未使用". getView inflates coupon_adapter once per recycled view and records
 * that view's original background and status text colour in the ViewHolder. A row later reused for
 * an unused coupon can then be restored. change swaps in a new list and add appends to the current
 * one, and both refresh the view through notifyDataSetChanged.
 */
package com.yy120.peihu.nurse.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.bean.ListCouponDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private Activity context;
	private List<ListCouponDetail> mList, isSelectedList;
	private ViewHolder viewHolder = null;
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public CouponAdapter(Activity context, List<ListCouponDetail> mHList) {
		this.context = context;
		this.mList = mHList;
	}
	private void init() {
		isSelectedList = new ArrayList<ListCouponDetail>();
		for (int i = 0; i < mList.size(); i++) {
			states.put("isSelected", false);
		}
	}
	@Override
	public int getCount() {
		// mList must be non-null here; change substitutes an empty list for null, but the
		// constructor stores whatever it is given.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coupon_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			viewHolder.tv_periodenddate = (TextView) convertView.findViewById(R.id.tv_periodenddate);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_isoverdue = (TextView) convertView.findViewById(R.id.tv_isoverdue);
			viewHolder.iv_coupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
			viewHolder.rl_coupon_item = (RelativeLayout) convertView.findViewById(R.id.rl_coupon_item);
			viewHolder.ll_coupon_background = (LinearLayout) convertView.findViewById(R.id.ll_coupon_background);
			// The defaults are read right after inflation, before either branch below changes
			// them, so they hold the layout's own values.
			viewHolder.defaultBackground = viewHolder.ll_coupon_background.getBackground();
			viewHolder.defaultTextColor = viewHolder.tv_isoverdue.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_comment.setText(mList.get(position).getTitle());
		viewHolder.tv_periodenddate.setText("有效期："+mList.get(position).getPeriodEndDate());
		viewHolder.tv_money.setText("￥"+mList.get(position).getCMoney());
		viewHolder.tv_isoverdue.setText(mList.get(position).getIsOverdue());
		// Any status other than the exact string "未使用", including an empty one, takes the grey
		// branch; getIsOverdue must not return null, or equals throws.
		if (!mList.get(position).getIsOverdue().equals("未使用")) {
			// setBackground exists only from API 16 (Jelly Bean), so older devices use
			// setBackgroundDrawable instead.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.ll_coupon_background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.card_left_over));
			} else {
				viewHolder.ll_coupon_background.setBackground(context.getResources().getDrawable(R.drawable.card_left_over));
			}
			viewHolder.tv_isoverdue.setTextColor(context.getResources().getColor(R.color.coupon_gray));
		} else {
			// Both the background and the text colour are restored, because a recycled row may
			// still carry the grey look from an earlier expired coupon.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.ll_coupon_background.setBackgroundDrawable(viewHolder.defaultBackground);
			} else {
				viewHolder.ll_coupon_background.setBackground(viewHolder.defaultBackground);
			}
			viewHolder.tv_isoverdue.setTextColor(viewHolder.defaultTextColor);
		}
		return convertView;
	}

	/**
	 * 创建一个viewHolder
	 *
	 */
	private class ViewHolder {
		private TextView tv_comment;
		private TextView tv_periodenddate;
		private TextView tv_money;
		private TextView tv_isoverdue;
		private ImageView iv_coupon;
		private RelativeLayout rl_coupon_item;
		private LinearLayout ll_coupon_background;
		private Drawable defaultBackground;
		private ColorStateList defaultTextColor;
	}
	/**
	 * 改变数据
	 */
	public void change(List<ListCouponDetail> lists) {
		// A null argument becomes an empty list, so getCount and getView never read a null mList
		// after this call.
		if (lists == null) {
			lists = new ArrayList<ListCouponDetail>();
		}
		// 重新赋值
		this.mList = lists;

		this.notifyDataSetChanged();
	}

	/**
	 * 给集合加数据
	 */
	public void add(List<ListCouponDetail> list) {
		// Appends into whatever list mList currently references, so a list passed to the
		// constructor or to change is modified in place; a null argument throws.
		this.mList.addAll(list);
		this.notifyDataSetChanged();
	}
}
