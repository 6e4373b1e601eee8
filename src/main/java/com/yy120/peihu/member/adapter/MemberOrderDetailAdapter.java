/*
 * Renders a member's orders as rows with order number, status, name, add time, total fee, unit fee
 * times amount and a photo, plus at most one action button chosen by status. Completed orders with
 * eid "0" get a comment button that opens MemberPublishCommentActivity with the order. Orders in
 * state "10" get a pay button that opens PayOrderActivity with the order id. Rows are reused
 * through a ViewHolder tag, and setOrderState maps the numeric state to status text and color.
 */
package com.yy120.peihu.member.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.member.MemberPublishCommentActivity;
import com.yy120.peihu.member.bean.OrderDetail;
import com.yy120.peihu.nurse.PayOrderActivity;
import com.yy120.peihu.util.ImageUtils;

import java.io.Serializable;
import java.util.List;

public class MemberOrderDetailAdapter extends BaseAdapter {
	/**
	 * Declared as an Activity and used both to inflate rows and to start the comment and payment
	 * screens.
	 */
	private Activity mContext;
	private List<OrderDetail> addCommDataList;
	/**
	 * Holds only the holder of the row last bound; it is reassigned in each getView.
	 */
	private ViewHolder viewHolder;
	@SuppressWarnings("unused")
	private View.OnClickListener clickEvent;

	/**
	 * The list is kept as given and must be non-null, since getCount reads its size.
	 */
	public MemberOrderDetailAdapter(Activity mContext, List<OrderDetail> data, View.OnClickListener clickEvent) {
		this.mContext = mContext;
		this.addCommDataList = data;
		this.clickEvent = clickEvent;
	}

	@Override
	public int getCount() {
		return addCommDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return addCommDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up by id only for a newly inflated row; recycled rows bring their
		// holder as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.member_order_detail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_package = (ImageView) convertView.findViewById(R.id.iv_package);
			viewHolder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
			viewHolder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
			viewHolder.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
			viewHolder.tv_serve_time = (TextView) convertView.findViewById(R.id.tv_serve_time);
			viewHolder.tv_all_money = (TextView) convertView.findViewById(R.id.tv_all_money);
			viewHolder.tv_unit_price = (TextView) convertView.findViewById(R.id.tv_unit_price);
			viewHolder.tv_unit_count = (TextView) convertView.findViewById(R.id.tv_unit_count);
			viewHolder.bt_other_packages = (TextView) convertView.findViewById(R.id.bt_other_packages);
			viewHolder.bt_other_pay = (TextView) convertView.findViewById(R.id.bt_other_pay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 填充数据
		viewHolder.tv_order_number.setText("订单编号：" + addCommDataList.get(position).getOrderId());
		setOrderState(viewHolder.tv_order_state, addCommDataList.get(position).getOrderState());

		viewHolder.tv_package_name.setText(addCommDataList.get(position).getDoctorName());
		viewHolder.tv_all_money.setText("￥" + addCommDataList.get(position).getOrderServiceFee());

		viewHolder.tv_serve_time.setText(addCommDataList.get(position).getAddTime());
		viewHolder.tv_unit_price.setText("￥" + addCommDataList.get(position).getServiceFee());
		// The unit line reads e.g. "￥50" then " *2" for a fee of 50 and an amount of 2; the two
		// parts are separate views.
		viewHolder.tv_unit_count.setText(" *" + addCommDataList.get(position).getAmount());
		ImageUtils.setImageFast(addCommDataList.get(position).getPhoto(), viewHolder.iv_package, R.drawable.banner);

		// Both buttons get a visibility on every bind, including the hidden case, so a recycled
		// row never keeps a button from the order it showed before. The raw strings are compared,
		// so state and eid must be non-null.
		if (addCommDataList.get(position).getOrderState().equals("3")) {
			if (addCommDataList.get(position).getEid().equals("0")) {
				viewHolder.bt_other_packages.setVisibility(View.VISIBLE);
				viewHolder.bt_other_pay.setVisibility(View.GONE);
				viewHolder.bt_other_packages.setText("立即评论");
			} else {
				viewHolder.bt_other_packages.setVisibility(View.GONE);
				viewHolder.bt_other_pay.setVisibility(View.GONE);
			}
		} else if (addCommDataList.get(position).getOrderState().equals("10")) {
			viewHolder.bt_other_packages.setVisibility(View.GONE);
			viewHolder.bt_other_pay.setVisibility(View.VISIBLE);
			viewHolder.bt_other_pay.setText("立即付款");
		} else {
			viewHolder.bt_other_packages.setVisibility(View.GONE);
			viewHolder.bt_other_pay.setVisibility(View.GONE);
		}
		// The click re-checks eid "0" and state "3", so the comment screen opens only for an order
		// the row offered to comment on. Listeners are replaced on each bind so they use the
		// current position.
		viewHolder.bt_other_packages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addCommDataList.get(position).getEid().equals("0")&&addCommDataList.get(position).getOrderState().equals("3")) {
					Intent intent = new Intent(mContext, MemberPublishCommentActivity.class);
					Bundle bundle = new Bundle();
					// The cast needs the OrderDetail to be Serializable at runtime, or the click
					// throws ClassCastException.
					bundle.putSerializable("mOrderDetail", (Serializable) addCommDataList.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});

		viewHolder.bt_other_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent go_pay_intent = new Intent(mContext, PayOrderActivity.class);
				Bundle bundle = new Bundle();
				// PayOrderActivity receives the caller tag "MemberMyOrderDetail" under key "class"
				// and the order id under "OrderId".
				bundle.putString("class", "MemberMyOrderDetail");
				bundle.putString("OrderId", addCommDataList.get(position).getOrderId());
				go_pay_intent.putExtras(bundle);
				mContext.startActivity(go_pay_intent);
			}
		});

		return convertView;
	}

	/**
	 * Groups the same codes as MemberNurseOrderAdapter.setOrderState into waiting, finished and
	 * cancelled colors, but its labels lack the trailing arrow and some are worded differently;
	 * e.g. "10" gives "待付款 ". A non-numeric or null state throws NumberFormatException, and codes
	 * with no case leave whatever text and color the recycled row had.
	 */
	private void setOrderState(TextView tv, String state) {
		switch (Integer.valueOf(state)) {
		case 0:// 预约单等待接单,普通护士
			tv.setText("等待接单 ");
			tv.setTextColor(Color.parseColor("#FF6666"));
			break;
		case 1:// 普通护士已接单，等待服务
			tv.setText("待护理 ");
			tv.setTextColor(Color.parseColor("#FF6666"));

			break;
		case 2:// 普通护士服务中
			tv.setText("护理中 ");
			tv.setTextColor(Color.parseColor("#FF6666"));

			break;
		case 3:// 普通护士已服务，订单完结
			tv.setText("已完成 ");
			tv.setTextColor(Color.parseColor("#3cc9b0"));

			break;
		case 4:// 普通订单用户主动取消订单
			tv.setText("已取消 ");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 5:// 预约单因到时间后护士未接单订单作废
			tv.setText("已取消 ");
			tv.setTextColor(Color.parseColor("#999999"));

			break;
		case 6:// 预约单护士放弃，重新预约
			tv.setText("已取消 ");
			tv.setTextColor(Color.parseColor("#999999"));

			break;
		case 10:// 套餐订单，待付款
			tv.setText("待付款 ");
			tv.setTextColor(Color.parseColor("#FF6666"));
			break;
		case 11:// 待服务
			tv.setText(" 待护理 ");
			tv.setTextColor(Color.parseColor("#FF6666"));
			break;
		case 12:// 服务中
			tv.setText("护理中 ");
			tv.setTextColor(Color.parseColor("#FF6666"));
			break;
		case 13:// 已服务，订单完结
			tv.setText("已完成 ");
			tv.setTextColor(Color.parseColor("#3cc9b0"));
			break;
		case 14:// 订单取消，护士未接单
			tv.setText("已取消 ");
			tv.setTextColor(Color.parseColor("#999999"));

			break;
		case 15:// 订单取消，主动放弃
			tv.setText("已取消 ");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 16:// 订单因到了服务时间未点击开始服务，且位点击放弃服务
			tv.setText("已取消 ");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		}
	}

	private class ViewHolder {
		private ImageView iv_package;// 配图
		private TextView tv_order_number;// 订单号
		private TextView tv_order_state;// 订单状态
		private TextView tv_package_name;// 套餐名字
		private TextView tv_serve_time;// 服务时间//下单时间
		private TextView tv_all_money;// 总的价格
		private TextView tv_unit_price;// 单位价格
		private TextView tv_unit_count;// 单位价格数量
		private TextView bt_other_packages;// 添加评论//再次下单
		private TextView bt_other_pay;// 支付
	}

}
