/*
 * Lists customer evaluations from CustomListModel.cusList, showing each entry's name, formatted
 * evaluation time and content. While isEnd is false, one extra loading row is added at the end.
 * Each time that row is bound, adapterReturnListener.execute(1010, 2) is called. The caller owns
 * the model, adds entries to cusList, sets isEnd when no more entries remain, and redraws the
 * list.
 */
package com.yy120.peihu.hugong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.hugong.domain.CustomListModel;
import com.yy120.peihu.member.adapter.AdapterReturnListener;
import com.yy120.peihu.util.StringUtil;

public class CustomListAdapter extends BaseAdapter {
	private Context context;
	private ViewHolder viewHolder = null;
	private CustomListModel mModel;
	private AdapterReturnListener adapterReturnListener;
	/**
	 * Public so the caller can switch it. The true default means no loading row appears until the
	 * caller sets it to false.
	 */
	public boolean isEnd = true;
	
	public CustomListAdapter(Context context, CustomListModel mModel,AdapterReturnListener adapterReturnListener) {
		this.context = context;
		this.mModel = mModel;
		this.adapterReturnListener = adapterReturnListener;
	}

	@Override
	public int getCount() {
		int back = mModel.cusList.size();
		// 未加载完时多出一项用于显示加载中
		if (!isEnd)
			back++;
		return back;
	}

	@Override
	public Object getItem(int position) {
		// Valid only below cusList.size(); the loading row has no item behind it.
		return mModel.cusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The loading row gets a null tag, so the check below never reuses it as an evaluation
		// row. The listener call runs on every bind of this row, not just the first.
		if (position >= mModel.cusList.size()) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_wait, null);
			convertView.setTag(null);
			convertView.setEnabled(false);
			adapterReturnListener.execute(1010, 2);
		}else {
			// Only views tagged with a ViewHolder are reused; a loading-row view or a null view
			// leads to a fresh inflate.
			if(convertView != null && convertView.getTag() != null){
				viewHolder = (ViewHolder) convertView.getTag();
			}else {
				convertView = LayoutInflater.from(context).inflate(R.layout.custom_evaluate_item, null);
				viewHolder = new ViewHolder();
				viewHolder.customname = (TextView) convertView.findViewById(R.id.customname);
				viewHolder.customtime = (TextView) convertView.findViewById(R.id.customtime);
				viewHolder.customcontent = (TextView) convertView.findViewById(R.id.customcontent);
				convertView.setTag(viewHolder);
			}
			
			viewHolder.customname.setText(mModel.cusList.get(position).getUserName());
			viewHolder.customtime.setText(StringUtil.getDateFromtimeNodayTime(mModel.cusList.get(position).getUserEvaluateTime()));
			viewHolder.customcontent.setText(mModel.cusList.get(position).getUserEvaluateContent());
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		private TextView customname,customtime,customcontent;
	}
}
