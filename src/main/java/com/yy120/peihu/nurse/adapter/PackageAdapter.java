/*
 * Lists care packages with image, name, duration with unit, a minimum-order note and a
 * yuan-prefixed price. The constructor copies each package's image URL into urlList in list order.
 * Tapping a row's package layout opens OrderDetailAcitivity with three extras: the package id
 * under the key typeId, the package itself as a Serializable extra, and the full urlList.
 */
package com.yy120.peihu.nurse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.OrderDetailAcitivity;
import com.yy120.peihu.nurse.bean.SubPackageDetail;
import com.yy120.peihu.util.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call; it only holds the row being bound.
	 */
	private ViewHolder viewHolder;
	private Activity activity;
	private List<SubPackageDetail> listPackages;
	private LinearLayout.LayoutParams layoutParams;
	private ArrayList<String> urlList = new ArrayList<String>();

	public PackageAdapter(FragmentActivity activity,
			List<SubPackageDetail> listPackages) {
		this.activity = activity;
		this.listPackages = listPackages;

		// URL i belongs to package i; the list is built once, from the packages passed to the
		// constructor.
		for (int i = 0; i < listPackages.size(); i++) {
			urlList.add(this.listPackages.get(i).getSubPackageUrl());
		}
	}

	@Override
	public int getCount() {
		return listPackages.size();
	}

	@Override
	public Object getItem(int position) {
		return listPackages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_list_package, null);
			viewHolder = new ViewHolder();
			viewHolder.package_image = (ImageView) convertView
					.findViewById(R.id.package_image);
			viewHolder.package_name = (TextView) convertView
					.findViewById(R.id.package_name);
			viewHolder.package_introduce = (TextView) convertView
					.findViewById(R.id.package_introduce);
			viewHolder.package_price = (TextView) convertView
					.findViewById(R.id.package_price);
			viewHolder.package_layout = (LinearLayout) convertView
					.findViewById(R.id.package_layout);
			viewHolder.package_intro = (TextView) convertView
					.findViewById(R.id.package_intro);
			// Caching the holder on the view lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageUtils.setImageFast(listPackages.get(position).getSubPackageUrl(),
				viewHolder.package_image, R.drawable.banner);
		
		viewHolder.package_name.setText(listPackages.get(position).getSubPackageName());
		// Duration "3" with unit "天" reads "3天"; limit 2 gives "(2人起订)" and price 199 gives
		// "￥199".
		viewHolder.package_introduce.setText(listPackages.get(position)
				.getSubDuration()
				+ listPackages.get(position).getSubUnit());
		viewHolder.package_intro.setText("("+listPackages.get(position).getSubPeopleLimit()+"人起订)");
		viewHolder.package_price.setText("￥"+listPackages.get(position).getSubPrice());
		// A fresh listener on each bind captures the current position, so a recycled row opens the
		// package it now shows.
		viewHolder.package_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, OrderDetailAcitivity.class);
				intent.putExtra("typeId", listPackages.get(position).getSubPackageId());
				// The cast needs SubPackageDetail to implement Serializable, or it throws
				// ClassCastException.
				intent.putExtra("subPackageDetail", (Serializable) listPackages.get(position));
				intent.putStringArrayListExtra("urlList", urlList);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	// 建立一个内部类来容纳对象
	private class ViewHolder {
		private ImageView package_image;// 护理套餐的图片
		private TextView package_name;// 护理套餐的名称
		private TextView package_introduce;// 护理套餐的介绍
		private TextView package_intro;
		private TextView package_price;
		private LinearLayout package_layout;
	}
}
