/*
 * Shows income records from an InComeModel as rows of sum, a fixed payment-type label, balance and
 * date, and can add a trailing loading row. While isEnd is false that extra row is counted, and
 * binding it calls the listener with QUERY_NEAR_DOC_MORE and 2.
 */
package com.yy120.peihu.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.member.bean.InComeModel;
import com.yy120.peihu.util.TimeUtil;

public class InComeListAdapter extends BaseAdapter {
	private Context context;

	private AdapterReturnListener adapterReturnListener;
	private InComeModel mModel;

	/**
	 * Public switch set by the caller: false adds the loading row, true shows data rows only.
	 */
	public boolean isEnd = true;

	public InComeListAdapter(Context context, InComeModel mQueryNearDoctorModel, AdapterReturnListener adapterReturnListener) {
		this.context = context;
		this.mModel = mQueryNearDoctorModel;
		this.adapterReturnListener = adapterReturnListener;

	}

	@Override
	public int getCount() {
		// E.g. ten records with isEnd false give a count of eleven, and position ten is the
		// loading row.
		int size = mModel.incomeList.size();
		if (!isEnd)
			size++;
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below the list size; the loading row has no backing record, and
		// get would throw IndexOutOfBoundsException.
		return mModel.incomeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHolder viewHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= mModel.incomeList.size()) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_wait, null);
			// The null tag marks this view as the loading row, so the check below inflates a fresh
			// data row instead of reusing it. The listener fires again each time this row is
			// bound.
			convertView.setTag(null);
			convertView.setEnabled(false);
			adapterReturnListener.execute(AdapterReturnListener.QUERY_NEAR_DOC_MORE, 2);
		} else {
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.income_adapter, null);
				viewHolder = new ViewHolder();
				viewHolder.incomeType = (TextView) convertView.findViewById(R.id.incometype_View);
				viewHolder.income = (TextView) convertView.findViewById(R.id.payments_view);
				viewHolder.RemainingSum = (TextView) convertView.findViewById(R.id.lmoneyview);
				viewHolder.date = (TextView) convertView.findViewById(R.id.date_timeview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.income.setTextColor(context.getResources().getColor(R.color.orange_text));
			viewHolder.income.setText("+" + mModel.incomeList.get(position).getSum());
			viewHolder.incomeType.setText("支付宝支付");
			viewHolder.RemainingSum.setText(mModel.incomeList.get(position).getBalance());
			viewHolder.date.setText(TimeUtil.getDateFromtimeNodayTime(mModel.incomeList.get(position).getCreateTime()));

		}
		return convertView;
	}

	private class ViewHolder {
		public TextView incomeType, income, RemainingSum, date;

	}

}
