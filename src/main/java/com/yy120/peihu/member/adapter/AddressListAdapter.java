/*
 * Feeds Baidu map place-name suggestions into a list in which each row shows the suggestion key
 * above its city followed by its district.
 */
package com.yy120.peihu.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.yy120.peihu.R;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	Context mContext;
	List<SuggestionResult.SuggestionInfo> mSuggestionInfos;

	public AddressListAdapter(Context context,
			List<SuggestionResult.SuggestionInfo> suggestionInfos) {
		mSuggestionInfos = suggestionInfos;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so with no suggestions the list asks for no rows, and
		// getView, which reads the list without a null check, is not reached.
		return mSuggestionInfos != null ? mSuggestionInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mSuggestionInfos != null ? mSuggestionInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder hoder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_address_list,
					null);
			hoder.tvKey = (TextView) convertView.findViewById(R.id.tv_key);
			hoder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
			convertView.setTag(hoder);
		}
		ViewHolder hoder = (ViewHolder) convertView.getTag();
		hoder.tvKey.setText(mSuggestionInfos.get(position).key);
		// City and district are joined with no separator, e.g. "北京市" and "海淀区" give "北京市海淀区"; a
		// null part is appended as the text "null".
		hoder.tvDetail.setText(new StringBuilder().append(mSuggestionInfos.get(position).city).append(mSuggestionInfos.get(position).district).toString());
		return convertView;
	}

	class ViewHolder {
		TextView tvKey;
		TextView tvDetail;
	}

}
