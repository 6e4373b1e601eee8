/*
 * Binds a list of OrderDetail records to rows that show a nurse photo, nurse name, package or
 * service type, introduction, unit fee and paid amount, each with a button that opens
 * MemberPublishCommentActivity for that order. getView inflates a row once, keeps its views in a
 * ViewHolder stored as the row tag, and refills them on every bind from the caller's list.
 */
package com.yy120.peihu.member.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class AddCommentAdapter extends BaseAdapter{
	private Context mContext;
	private List<OrderDetail> addCommDataList;
	/**
	 * Holds only the holder of the row most recently bound; getView reassigns it at the start of
	 * every call.
	 */
	private ViewHolder viewHolder;
	
	/**
	 * Keeps the caller's list as given, not a copy, and the list must be non-null because getCount
	 * calls size on it.
	 */
	public AddCommentAdapter(Context cont,List<OrderDetail> data) {
		this.mContext = cont;
		this.addCommDataList = data;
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
	public View getView( final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as tag, so lookups by id happen only when
		// a new row is inflated.
		if (convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.member_nurse_order_add_comment_adapter, null);
			viewHolder=new ViewHolder();
			viewHolder.iv_headImg=(ImageView) convertView.findViewById(R.id.iv_headImg);
			viewHolder.order_name=(TextView) convertView.findViewById(R.id.order_name);
			viewHolder.order_time=(TextView) convertView.findViewById(R.id.order_time);
			viewHolder.tv_detail=(TextView) convertView.findViewById(R.id.tv_detail);
			viewHolder.order_price=(TextView) convertView.findViewById(R.id.order_price);
			viewHolder.order_state=(TextView) convertView.findViewById(R.id.order_state);
			viewHolder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.order_item=(TextView) convertView.findViewById(R.id.order_item);
			viewHolder.tv_goto_comment=(TextView) convertView.findViewById(R.id.tv_goto_comment);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		//填充数据
		ImageUtils.setImageFast(addCommDataList.get(position).getPhoto(), viewHolder.iv_headImg, R.drawable.user_default);
		viewHolder.order_name.setText(addCommDataList.get(position).getNurseName());
		// Package orders show the package name; when it is the empty string, the nurse type code
		// is turned into a label instead. The value must be non-null since equals is called on it.
		if (addCommDataList.get(position).getPackageName().equals("")) {
			viewHolder.order_time.setText(StringUtil.getNurseType(addCommDataList.get(position).getNurseType()));
		}else {
			viewHolder.order_time.setText(addCommDataList.get(position).getPackageName());
		}
		viewHolder.tv_detail.setText(addCommDataList.get(position).getIntrodution());
		// Builds "￥<fee>元 / <length><unit>", taking the length from duration or, when duration is
		// empty, from service time; e.g. duration "", service time "8" and unit "小时" give "￥" +
		// formatted fee + "元 / 8小时".
		if (addCommDataList.get(position).getDuration().equals("")) {
			viewHolder.order_state.setText("￥"+StringUtil.getDecimalFormat(addCommDataList.get(position).getNurseFee())+"元 / "+addCommDataList.get(position).getServiceTime()+addCommDataList.get(position).getUnit());
		}else {
			viewHolder.order_state.setText("￥"+StringUtil.getDecimalFormat(addCommDataList.get(position).getNurseFee())+"元 / "+addCommDataList.get(position).getDuration()+addCommDataList.get(position).getUnit());
		}
		viewHolder.tv_price.setText("实付："+StringUtil.getDecimalFormat(addCommDataList.get(position).getOrderServiceFee()));
		
		// A new listener is set on each bind so a recycled row opens the order at its current
		// position, not the one it showed before. The cast requires the stored OrderDetail to be
		// Serializable at runtime, or the click throws ClassCastException.
		viewHolder.tv_goto_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,MemberPublishCommentActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("mOrderDetail", (Serializable)addCommDataList.get(position));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	
	private class ViewHolder{
		private ImageView iv_headImg;// 头像
		private TextView order_name;// 护士姓名
		private TextView order_time;// 服务时间
		private TextView tv_detail;// 服务详情
		private TextView order_price;// 价格
		private TextView order_state;// 订单状态
		private TextView tv_price;// 实付款
		private TextView order_item;// 健康项目
		private TextView tv_goto_comment;// 去评价
	}

}
