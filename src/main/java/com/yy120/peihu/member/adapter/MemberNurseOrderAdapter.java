/*
 * Lists nurse orders as rows of total price, status, nurse-type name, creation date and nurse
 * name. getView reuses rows through a ViewHolder tag and resolves the nurse-type id against the
 * cached type list from CachePreference. It hands status text and color to setOrderState, which
 * maps the numeric state code.
 */
package com.yy120.peihu.member.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.bean.TypeDetail;
import com.yy120.peihu.member.bean.OrderDetail;
import com.yy120.peihu.util.CachePreference;
import com.yy120.peihu.util.TimeUtil;

import java.util.List;

public class MemberNurseOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderDetail> mList;
	/**
	 * Refers to the holder of the row most recently bound; it is reassigned on every getView call.
	 */
	private ViewHolder viewHolder = null;

	/**
	 * Keeps the caller's list as given, and it must be non-null since getCount reads its size.
	 */
	public MemberNurseOrderAdapter(Context context, List<OrderDetail> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.member_nurse_order_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.order_item = (TextView) convertView.findViewById(R.id.order_item);
			viewHolder.order_state = (TextView) convertView.findViewById(R.id.order_state);
			viewHolder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			viewHolder.order_name = (TextView) convertView.findViewById(R.id.order_name);
			viewHolder.order_price = (TextView) convertView.findViewById(R.id.order_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.order_price.setText("￥" + mList.get(position).getTotalPrice());
		setOrderState(viewHolder.order_state, mList.get(position).getOrderState());
		// Cleared first so a recycled row does not keep the previous order's type name when no
		// cached type matches.
		viewHolder.order_item.setText("");
		// Scans every cached type without stopping, so if several entries share the id, the last
		// one wins. getNurseTypeInfo is called again for each bound check and comparison.
		for (int i = 0; i < CachePreference.getNurseTypeInfo(mContext).size(); i++) {
			if (mList.get(position).getNurseType().equals(CachePreference.getNurseTypeInfo(mContext).get(i).getTypeId())) {
				viewHolder.order_item.setText(CachePreference.getNurseTypeInfo(mContext).get(i).getTypeName());
			}
		}
		viewHolder.order_time.setText(TimeUtil.getDateFromtimeNodayTime(mList.get(position).getCreateTime()));
		viewHolder.order_name.setText(mList.get(position).getNurseName());
		return convertView;
	}

	/**
	 * Parses the state string with Integer.valueOf, so a non-numeric or null value throws
	 * NumberFormatException; e.g. "12" shows "护理中 >>". Codes with no case, such as 7 to 9 or
	 * anything above 16, leave the text and color a recycled row had before. Waiting and
	 * in-service states share one color, finished states another, and every cancelled state a
	 * third.
	 */
	private void setOrderState(TextView tv, String state) {
		switch (Integer.valueOf(state)) {
		case 0:// 预约单等待接单,普通护士
			tv.setText("等待接单 >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 1:// 普通护士已接单，等待服务
			tv.setText("等待服务 >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));

			break;
		case 2:// 普通护士服务中
			tv.setText("护理中 >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));

			break;
		case 3:// 普通护士已服务，订单完结
			tv.setText("已完成 >>");
			tv.setTextColor(Color.parseColor("#3cc9b0"));

			break;
		case 4:// 普通订单用户主动取消订单
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 5:// 预约单因到时间后护士未接单订单作废
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));

			break;
		case 6:// 预约单护士放弃，重新预约
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));

			break;
		case 10:// 套餐订单，待付款
			tv.setText("待支付 >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 11:// 待服务
			tv.setText(" 待护理 >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 12:// 服务中
			tv.setText("护理中 >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 13:// 已服务，订单完结
			tv.setText("已完成 >>");
			tv.setTextColor(Color.parseColor("#3cc9b0"));
			break;
		case 14:// 订单取消，护士未接单
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));

			break;
		case 15:// 订单取消，主动放弃
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 16:// 订单因到了服务时间未点击开始服务，且位点击放弃服务
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		}
	}

	private class ViewHolder {
		private TextView order_item;// 套餐名
		private TextView order_time;// 时间
		private TextView order_state;// 状态
		private TextView order_price;// 全部金额
		private TextView order_name;// 护士姓名
	}
}
