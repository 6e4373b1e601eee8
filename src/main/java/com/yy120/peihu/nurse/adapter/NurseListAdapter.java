/*
 * Shows recommended nurses, one row per NurseDetail: photo, name, review count, distance, optional
 * price, recommend badge, optional level, colored tags for origin, age and years of care,
 * certificates and a rate line. Constructor arguments decide what appears. type 0 shows the price.
 * selectTypeFlag "3" shows a booking button that opens OrderDetailActivity3 with the nurse's
 * DoctorId. setShowLevel toggles the level. Every visibility is set on each bind, because rows are
 * recycled and would otherwise keep the state of the nurse shown before.
 */
package com.yy120.peihu.nurse.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yy120.peihu.R;
import com.yy120.peihu.nurse.OrderDetailActivity3;
import com.yy120.peihu.nurse.bean.AuthDetail;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.nurse.bean.PriceBean;
import com.yy120.peihu.util.StringUtil;

import java.util.List;

/**
 * 推荐护士列表
 * 
 */
@SuppressLint("NewApi")
public class NurseListAdapter extends BaseAdapter {
	private Activity context;
	private List<NurseDetail> mList;
	private ViewHolder viewHolder = null;
	private int type = 0;// 0时显示价格
	private String typeId = null;
	private boolean isShowLevel = false;// 是否显示护工等级
	
	/**
	 * Only the value "3" changes behavior: it shows the booking button on every row.
	 */
	private String selectTypeFlag;

	/**
	 * Leaves typeId and selectTypeFlag null, so rows built by this adapter hide the booking
	 * button.
	 */
	public NurseListAdapter(Activity context, List<NurseDetail> list, int type) {
		this.context = context;
		this.mList = list;
		this.type = type;
	}

	public NurseListAdapter(Activity context, List<NurseDetail> list, int type,
			String typeId) {
		this.context = context;
		this.mList = list;
		this.type = type;
		this.typeId = typeId;
	}
	
	public NurseListAdapter(Activity context, List<NurseDetail> list, int type,
			String typeId,String selectTypeFlag) {
		this.context = context;
		this.mList = list;
		this.type = type;
		this.typeId = typeId;
		this.selectTypeFlag = selectTypeFlag;
	}

	/**
	 * Read only in getView, so it takes effect on rows bound after the call; rows already on
	 * screen change once notifyDataSetChanged redraws them.
	 */
	public void setShowLevel(boolean flag) {
		this.isShowLevel = flag;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.member_my_hugong_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.nurse_name = (TextView) convertView
					.findViewById(R.id.nurse_name);
			viewHolder.charge_num = (TextView) convertView
					.findViewById(R.id.charge_num);

			viewHolder.nurse_order_num = (TextView) convertView
					.findViewById(R.id.nurse_order_num);
			viewHolder.distance_num = (TextView) convertView
					.findViewById(R.id.distance_num);
			viewHolder.nurse_recommend = (TextView) convertView
					.findViewById(R.id.nurse_recommend);
			viewHolder.nurse_level = (TextView) convertView
					.findViewById(R.id.nurse_level);
			viewHolder.text_certificate = (TextView) convertView
					.findViewById(R.id.text_certificate);
			
			viewHolder.tv_yuyue = (TextView) convertView.findViewById(R.id.tv_yuyue);

			viewHolder.relativeLayout_info = (LinearLayout) convertView
					.findViewById(R.id.relativeLayout_info);
			viewHolder.nurse_image = (ImageView) convertView
					.findViewById(R.id.nurse_image);
			viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			// Caching the holder on the view lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if("3".equals(selectTypeFlag)){
			viewHolder.tv_yuyue.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_yuyue.setVisibility(View.GONE);
		}
		
		// A new listener is set on every bind, so the click uses the nurse this row currently
		// shows.
		viewHolder.tv_yuyue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OrderDetailActivity3.class);
				intent.putExtra("DoctorId", mList.get(position).getDoctorId());
				context.startActivity(intent);
				
			}
		});

		
		// getPhoto and getNursePhoto must not be null, since equals is called on them. Both load
		// into the same view, and the nurse photo is requested last. When both are empty the empty
		// nurse photo is requested, so the default image is shown.
		if (!mList.get(position).getPhoto().equals("")) {
			ImageLoader.getInstance().displayImage(
					mList.get(position).getPhoto(), viewHolder.nurse_image,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.user_default)
							.showImageForEmptyUri(R.drawable.user_default)
							.displayer(new RoundedBitmapDisplayer(20))
							.cacheInMemory().cacheOnDisc().build(), null);

		}

		if (!mList.get(position).getNursePhoto().equals("")
				|| mList.get(position).getPhoto().equals("")) {
			ImageLoader.getInstance().displayImage(
					mList.get(position).getNursePhoto(), viewHolder.nurse_image,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.user_default)
							.showImageForEmptyUri(R.drawable.user_default)
							.displayer(new RoundedBitmapDisplayer(20))
							.cacheInMemory().cacheOnDisc().build(), null);

		}
		viewHolder.nurse_name.setText(mList.get(position).getName().toString());
		// Hidden for "0" or empty; a count of "12" reads "12好评".
		if (mList.get(position).getServiceCount().equals("0")
				|| TextUtils.isEmpty(mList.get(position).getServiceCount())) {
			viewHolder.nurse_order_num.setVisibility(View.GONE);
		} else {
			viewHolder.nurse_order_num.setVisibility(View.VISIBLE);
			viewHolder.nurse_order_num.setText(mList.get(position).getServiceCount()+"好评");
		}

		// The raw distance string goes through StringUtil.getStringDistance; an empty string hides
		// the view.
		if (!mList.get(position).getDistance().equals("")) {
			viewHolder.distance_num.setVisibility(View.VISIBLE);
			viewHolder.distance_num.setText(StringUtil
					.getStringDistance(mList.get(position).getDistance()));
		} else {
			viewHolder.distance_num.setVisibility(View.GONE);
		}

		// Only type 0 shows the price from StringUtil.getPirce; any other type hides it.
		if (type == 0) {
			viewHolder.charge_num.setVisibility(View.VISIBLE);
			viewHolder.charge_num.setText(StringUtil.getPirce(mList.get(
					position).getPrice()));
		} else {
			viewHolder.charge_num.setVisibility(View.GONE);
		}

		if (mList.get(position).getIsTJ().equals("1")) {// 当isTJ等于1的时候显示推荐
			viewHolder.nurse_recommend.setVisibility(View.VISIBLE);
		} else {
			viewHolder.nurse_recommend.setVisibility(View.GONE);
		}
		if (isShowLevel) {
			viewHolder.nurse_level.setVisibility(View.VISIBLE);
			viewHolder.nurse_level.setText(mList.get(position).getNurseLevel());
		} else {
			viewHolder.nurse_level.setVisibility(View.GONE);
		}
		// Clears the tags added during a previous bind; without this a recycled row would pile up
		// tags from every nurse it has shown.
		viewHolder.relativeLayout_info.removeAllViews();
		viewHolder.relativeLayout_info.addView(setColorText(context, mList
				.get(position).getNativePlace() + "人", Color
				.parseColor("#63e4ad")));

		// Age falls back to getNurseAge when getAge is empty, so age "" with nurse age "45" shows
		// "45岁".
		viewHolder.relativeLayout_info.addView(setColorText(
				context,
				(mList.get(position).getAge().equals("") ? mList.get(position)
						.getNurseAge() : mList.get(position).getAge())
						+ "岁", Color.parseColor("#12c3d2")));
		viewHolder.relativeLayout_info.addView(setColorText(context, mList
				.get(position).getWorkAge() + "年护龄", Color.parseColor("#a993cb")));

		String certificate = "";
		// When getNurseAuth is empty, the names in getNurseAuthList are joined with "、" and no
		// trailing separator, so names A and B give "A、B". An empty list yields "" and hides the
		// view. A non-empty getNurseAuth is used as is.
		if (mList.get(position).getNurseAuth().equals("")) {
			int size = mList.get(position).getNurseAuthList().size();
			for (int i = 0; i < size; i++) {
				if (i == size - 1) {
					certificate += mList.get(position).getNurseAuthList()
							.get(i).getAuthName();
				} else {
					certificate += mList.get(position).getNurseAuthList()
							.get(i).getAuthName()
							+ "、";
				}
			}
		} else {
			certificate = mList.get(position).getNurseAuth();
		}

		if (!TextUtils.isEmpty(certificate)) {
			viewHolder.text_certificate.setVisibility(View.VISIBLE);
			viewHolder.text_certificate.setText(certificate);
		} else {
			viewHolder.text_certificate.setVisibility(View.GONE);
		}
		
		// A null list hides the price. With one entry, only unit "8" (24 hours) and "7" (12 hours)
		// set the text. Any other unit, or an empty list, leaves the view visible with empty
		// text. With several entries the second fee is shown as the 24-hour rate, so fees
		// 150 and 280 give 280元/24小时.
		if(mList.get(position).getPriceList() == null){
			viewHolder.tv_price.setVisibility(View.GONE);
		}else{
			viewHolder.tv_price.setVisibility(View.VISIBLE);
			// Resets text left from a previous bind of this recycled row, since the branches below
			// may set nothing.
			viewHolder.tv_price.setText("");
			if(mList.get(position).getPriceList().size() == 1){
				String unit = mList.get(position).getPriceList().get(0).getUnit();
				if("8".equals(unit)){//24小时
					viewHolder.tv_price.setText(mList.get(position).getPriceList().get(0).getServiceFee()+"元/24小时");
				}else if("7".equals(unit)){//12小时
					viewHolder.tv_price.setText(mList.get(position).getPriceList().get(0).getServiceFee()+"元/12小时");	
				}
			}else if(mList.get(position).getPriceList().size() > 1){
				viewHolder.tv_price.setText(mList.get(position).getPriceList().get(1).getServiceFee()+"元/24小时");					
			}
		}
		return convertView;
	}

	/**
	 * Builds one detached tag view per call: text in the given color on a white background, inside
	 * an outer layout whose background takes the same color.
	 */
	private View setColorText(Context context, String content, int color) {
		View pingjia_view = LayoutInflater.from(context).inflate(
				R.layout.info_textview, null);
		LinearLayout pingjia_lin = (LinearLayout) pingjia_view
				.findViewById(R.id.info_lin);
		TextView pingjia_textview = (TextView) pingjia_view
				.findViewById(R.id.info_textview);
		pingjia_textview.setText(content);
		pingjia_textview.setTextColor(color);
		pingjia_textview.setBackgroundColor(Color.parseColor("#ffffff"));
		pingjia_lin.setBackgroundColor(color);
		return pingjia_view;
	}

	/**
	 * Child views of one row, looked up once per inflated row and reused while it is recycled.
	 */
	private class ViewHolder {
		private TextView nurse_name;
		private TextView charge_num;

		private TextView nurse_order_num;
		private TextView nurse_recommend;
		private TextView nurse_level;
		private TextView text_certificate;
		private LinearLayout relativeLayout_info;
		private ImageView nurse_image;
		private TextView distance_num;
		private TextView tv_yuyue;
		private TextView tv_price;
	}
}
