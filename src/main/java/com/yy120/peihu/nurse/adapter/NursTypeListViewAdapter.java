/*
 * Binds a list of care packages to rows showing name, duration with a grey minimum-order note,
 * price and image, and tracks which single row's radio button is checked. The constructor fills
 * isSelected with one false entry per package and copies every package image URL into urlList in
 * list order. getView reads both. Tapping the info area or the radio button flips that row's flag
 * and clears all others. It redraws the list only when a row became checked, then opens
 * OrderDetailAcitivity with the package and urlList.
 */
package com.yy120.peihu.nurse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.OrderDetailAcitivity;
import com.yy120.peihu.nurse.bean.SubPackageDetail;
import com.yy120.peihu.util.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 护理套餐列表adapter
 * 
 */
public class NursTypeListViewAdapter extends BaseAdapter {
	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it only means
	 * something inside that call.
	 */
	private ViewHolder holder;
	private Activity mBaseContext;
	private List<SubPackageDetail> subPackageDetail;
	private String cityId;
	private String title;
	private String typeId;
	/**
	 * Maps row position to whether its radio button is checked; after any click at most one entry
	 * is true.
	 */
	private HashMap<Integer, Boolean> isSelected;
	// 所有套餐的图片地址
	private ArrayList<String> urlList = new ArrayList<String>();

	// 这是构造函数参数。第一个是相应的视图的Context

	public NursTypeListViewAdapter(Activity context,
			List<SubPackageDetail> subPackageDetail, String cityId,
			String title, String typeId) {
		this.mBaseContext = context;
		this.subPackageDetail = subPackageDetail;
		this.cityId = cityId;
		this.title = title;
		this.typeId = typeId;
		// Must run after subPackageDetail is assigned, because it sizes the map from that list.
		initDate();// 初始化数据
		// URL i belongs to package i; the list is built once, from the packages passed in.
		for (int i = 0; i < subPackageDetail.size(); i++) {
			urlList.add(this.subPackageDetail.get(i).getSubPackageUrl());
		}

	}

	// 初始化isSelected的数据
	private void initDate() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < subPackageDetail.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return subPackageDetail.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the package.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.massage_package_item,
					null);

			holder.package_name = (TextView) convertView
					.findViewById(R.id.package_name);
			holder.package_introduce = (TextView) convertView
					.findViewById(R.id.package_introduce);

			holder.package_charge = (TextView) convertView
					.findViewById(R.id.package_charge);
			holder.package_image = (ImageView) convertView
					.findViewById(R.id.package_image);
			holder.layout_info = (LinearLayout) convertView
					.findViewById(R.id.layout_info);

			holder.layout_RadioButton = (RelativeLayout) convertView
					.findViewById(R.id.layout_RadioButton);
			holder.radio_choose = (RadioButton) convertView
					.findViewById(R.id.radio_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.package_name.setText(subPackageDetail.get(position)
				.getSubPackageName());

		// Duration "2", unit "小时" and limit 3 give "2小时" followed by "(3人起订)" in grey.
		Spanned fastPrice = Html.fromHtml(subPackageDetail.get(position)
				.getSubDuration()
				+ subPackageDetail.get(position).getSubUnit()
				+ "<font color='#999999'>"
				+ "("
				+ subPackageDetail.get(position).getSubPeopleLimit()
				+ "人起订)"
				+ "</font>");
		holder.package_introduce.setText(fastPrice);
		holder.package_charge.setText(subPackageDetail.get(position)
				.getSubPrice() + "/元");
		ImageUtils.setImageFast(
				subPackageDetail.get(position).getSubPackageUrl(),
				holder.package_image, R.drawable.banner);
		holder.layout_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean res;
				// Unboxes the stored flag, so the position needs an entry; entries exist for
				// indexes 0 to size-1 as of construction. Example: with flags {0:false,1:true},
				// tapping row 1 gives res false, all flags go false and nothing redraws. Tapping
				// row 0 gives res true, the flags become {0:true,1:false} and the list redraws.
				if (isSelected.get(position) == true) {
					res = false;
				} else {
					res = true;
				}
				for (Integer p : isSelected.keySet()) {
					isSelected.put(p, false);
				}
				isSelected.put(position, res);
				if (res) {
					notifyDataSetChanged();
				}
				// The detail screen opens on every tap, whether the row was just checked or
				// unchecked.
				Intent intent = new Intent(mBaseContext,
						OrderDetailAcitivity.class);
				// This handler sends the adapter's typeId plus the row position; the radio handler
				// below sends the package's own id under the same key and no position.
				intent.putExtra("typeId", typeId);
				intent.putExtra("subPackageDetail",
						(Serializable) subPackageDetail.get(position));
				intent.putExtra("position", position);
				intent.putStringArrayListExtra("urlList", urlList);
				mBaseContext.startActivity(intent);
			}
		});
		holder.radio_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean res;
				if (isSelected.get(position) == true) {
					res = false;
				} else {
					res = true;
				}
				for (Integer p : isSelected.keySet()) {
					isSelected.put(p, false);
				}
				isSelected.put(position, res);
				if (res) {
					notifyDataSetChanged();
				}
				Intent intent = new Intent(mBaseContext,
						OrderDetailAcitivity.class);
				intent.putExtra("typeId", subPackageDetail.get(position)
						.getSubPackageId());
				intent.putExtra("subPackageDetail",
						(Serializable) subPackageDetail.get(position));
				intent.putStringArrayListExtra("urlList", urlList);
				mBaseContext.startActivity(intent);
			}
		});
		// Set on every bind so a recycled row shows the flag of its new position.
		holder.radio_choose.setChecked(getIsSelected().get(position));
		return convertView;
	}

	class ViewHolder {
		private TextView package_name;
		private TextView package_introduce;
		private TextView package_charge;
		private ImageView package_image;
		private LinearLayout layout_info;
		private RelativeLayout layout_RadioButton;
		private RadioButton radio_choose;

	}
}
