/*
 * Shows a list of strings as one text row each, and gives the row whose index equals pos the
 * activity background colour while every other row gets white. Tapping a row's text reports its
 * index to the listener and stores it as the new pos. Rows are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.yy120.peihu.nurse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy120.peihu.R;

import java.util.List;

public class SearchJobModeAdapter extends BaseAdapter {

    private Context context;
    private List<String> datas;
    /**
     * Index of the highlighted row. The three-argument constructor leaves it at 0, so the first
     * row starts highlighted.
     */
    private int pos;
    private OnSearchModeClickListener onSearchModeClickListener;

    public SearchJobModeAdapter(Context context, List<String> datas, OnSearchModeClickListener onSearchModeClickListener, int pos){
        this.onSearchModeClickListener = onSearchModeClickListener;
        this.context = context;
        this.datas = datas;
        this.pos = pos;
    }

    public SearchJobModeAdapter(Context context, List<String> datas, OnSearchModeClickListener onSearchModeClickListener){
        this.onSearchModeClickListener = onSearchModeClickListener;
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (datas != null) {
            return datas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item2, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.tvTypeName = (TextView) convertView.findViewById(R.id.search_job_mode_tv_text);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a background because a recycled view may still carry the highlight
        // from another position.
        if (position == pos) {
            viewHolder.tvTypeName.setBackgroundResource(R.color.activity_background);
        }else {
            viewHolder.tvTypeName.setBackgroundResource(R.color.white);
        }
        viewHolder.tvTypeName.setText(datas.get(position));
        viewHolder.tvTypeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SearchJobModeAdapter.this.onSearchModeClickListener != null) {
                    SearchJobModeAdapter.this.onSearchModeClickListener.click(position);
                    // pos changes only when a listener exists. Nothing here rebinds the rows, so
                    // the highlight moves on the next getView pass.
                    SearchJobModeAdapter.this.pos = position;
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        TextView tvTypeName;
    }

    public interface OnSearchModeClickListener{
        public void click(int position);
    }
}
