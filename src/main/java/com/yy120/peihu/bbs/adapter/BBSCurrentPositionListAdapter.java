/*
 * Lists candidate addresses for a post's location, and row 0 is always labelled as the option to
 * hide the location. Each row shows a name, an address line that is hidden when the address is
 * empty, and a select mark that mirrors the item's isSelected flag. bbsAddressDetails is public
 * and read on every bind, so changes to it show once the adapter is refreshed.
 */
package com.yy120.peihu.bbs.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.bbs.bean.BBSAddressDetail;

import java.util.List;

public class BBSCurrentPositionListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	public List<BBSAddressDetail> bbsAddressDetails;
	
	private Activity mContext;

	/**
	 * One holder is shared across getView calls and reassigned on each call before it is used.
	 */
	private ViewHolder holder = null;
	
	public BBSCurrentPositionListAdapter(Activity context, List<BBSAddressDetail> list) {
		mInflater = LayoutInflater.from(context);
		bbsAddressDetails = list;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return bbsAddressDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return bbsAddressDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.bbs_current_location_list_item, null);

			holder.nameTv = (TextView) convertView.findViewById(R.id.addr);
			// The layout's own text colours are saved once for each inflated row, so a row reused
			// after showing position 0 can get its normal colour back.
			holder.nameColors = holder.nameTv.getTextColors();
			holder.addrTv = (TextView) convertView.findViewById(R.id.addr_detail);
			holder.selectImg = (ImageView) convertView.findViewById(R.id.select);
			holder.addrLay = (RelativeLayout) convertView.findViewById(R.id.addr_lay);
			convertView.setTag(holder);
		}
		BBSAddressDetail bbsAddressDetail = bbsAddressDetails.get(position);
		
		// Row 0 keeps its item in the list but shows the fixed label in the title colour instead
		// of the item's name.
		if(position == 0){
			holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.activity_title));
			holder.nameTv.setText("不显示位置");
		}else{
			holder.nameTv.setTextColor(holder.nameColors);
			holder.nameTv.setText(bbsAddressDetail.getName());
		}
		

		if("".equals(bbsAddressDetail.getAddr())){
			holder.addrTv.setVisibility(View.GONE);
		}else{
			// recycled rows may have hidden this view
			holder.addrTv.setVisibility(View.VISIBLE);
			holder.addrTv.setText(bbsAddressDetail.getAddr());
		}
		
		// The mark's selected state is set on every bind, so a recycled row never keeps another
		// item's selection.
		holder.selectImg.setSelected(bbsAddressDetails.get(position).isSelected());
		return convertView;
	}

	public final class ViewHolder {
		public TextView nameTv, addrTv;
		public RelativeLayout addrLay;
		public ImageView selectImg;
		public ColorStateList nameColors;
	}

}
