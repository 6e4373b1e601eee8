/*
 * Renders each reply of a post as one line of colored text in a list. getView picks one of three
 * layouts from the entry's sub-reply fields. It uses the poster's nickname, or the user name when
 * the nickname is empty. It then feeds the pieces and their colors to a TextParser, which fills
 * the row's TextView. change swaps in a new list and asks the list view to redraw.
 */
package com.yy120.peihu.bbs.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.bean.ReplyListEntry;
import com.yy120.peihu.util.TextParser;

import java.util.ArrayList;
import java.util.List;

public class BBSNewListItemAdapter extends BaseAdapter{

	/**
	 * Backing list read by getCount, getItem and getView, and replaced as a whole by change.
	 */
	ArrayList<ReplyListEntry> data;
	Activity context;
	
	/**
	 * The list passed in must be an ArrayList because it is cast, and the adapter keeps that same
	 * list object rather than a copy.
	 */
	public BBSNewListItemAdapter(List<ReplyListEntry> list,Activity context){
		this.data=(ArrayList<ReplyListEntry>) list;
		this.context=context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled: a new view is inflated and its TextView cached in a ViewHolder tag
		// only when no view is handed back for reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bbs_detail_item, null);
			viewHolder.replyContent = (TextView) convertView.findViewById(R.id.tv_reply_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A new parser is built on every call, so each row's pieces are appended from scratch.
		TextParser parser = new TextParser();
		// This tests exact equality with "", so a null field does not count as empty here. When
		// both sub fields are "", the entry is a direct reply, drawn as "name: content".
		if ("".equals(data.get(position).getSubReplyNickName()) && "".equals(data.get(position).getSubUserName())) {
			// TextUtils.isEmpty treats null and "" alike, so a missing nickname falls back to the
			// account user name.
			if(TextUtils.isEmpty(data.get(position).getReplyNickName())){
				parser.append(data.get(position).getReplyUserName()+": ", context.getResources().getColor(R.color.green_txt));
				parser.append(data.get(position).getReplyContent(), context.getResources().getColor(R.color.reply_txt));
				parser.parse(context, viewHolder.replyContent);
			}else{
				parser.append(data.get(position).getReplyNickName()+": ", context.getResources().getColor(R.color.green_txt));
				parser.append(data.get(position).getReplyContent(), context.getResources().getColor(R.color.reply_txt));
				parser.parse(context, viewHolder.replyContent);
			}
		} else if ("".equals(data.get(position).getSubReplyNickName())) {
			if (TextUtils.isEmpty(data.get(position).getReplyNickName())) {
				parser.append(data.get(position).getReplyUserName(), context.getResources().getColor(R.color.green_txt));
				parser.append(" 回复 ", context.getResources().getColor(R.color.black_text));
				parser.append(data.get(position).getSubUserName()+": ", context.getResources().getColor(R.color.green_txt));
				parser.append(data.get(position).getReplyContent(), context.getResources().getColor(R.color.reply_txt));
				parser.parse(context, viewHolder.replyContent);
			}else{
				parser.append(data.get(position).getReplyNickName(), context.getResources().getColor(R.color.green_txt));
				parser.append(" 回复 ", context.getResources().getColor(R.color.black_text));
				parser.append(data.get(position).getSubUserName()+": ", context.getResources().getColor(R.color.green_txt));
				parser.append(data.get(position).getReplyContent(), context.getResources().getColor(R.color.reply_txt));
				parser.parse(context, viewHolder.replyContent);
			}
		} else {
			if(TextUtils.isEmpty(data.get(position).getReplyNickName())){
				parser.append(data.get(position).getReplyUserName(), context.getResources().getColor(R.color.green_txt));
				parser.append(" 回复 ", context.getResources().getColor(R.color.black_text));
				parser.append(data.get(position).getSubReplyNickName()+": ", context.getResources().getColor(R.color.green_txt));
				parser.append(data.get(position).getReplyContent(), context.getResources().getColor(R.color.reply_txt));
				parser.parse(context, viewHolder.replyContent);
			}else{
				parser.append(data.get(position).getReplyNickName(), context.getResources().getColor(R.color.green_txt));
				parser.append(" 回复 ", context.getResources().getColor(R.color.black_text));
				parser.append(data.get(position).getSubReplyNickName()+": ", context.getResources().getColor(R.color.green_txt));
				parser.append(data.get(position).getReplyContent(), context.getResources().getColor(R.color.reply_txt));
				parser.parse(context, viewHolder.replyContent);
			}
		}
	
		
		return convertView;
	}

	private static class ViewHolder {
		private TextView replyUserName;
		private TextView replyContent;
	}
	
	/**
	 * A null list is replaced by an empty ArrayList, so getCount keeps working. A non-null list
	 * must be an ArrayList because of the cast.
	 */
	public void change(List<ReplyListEntry> lists){
		data=(ArrayList<ReplyListEntry>) (lists==null? new ArrayList<ReplyListEntry>():lists);
		notifyDataSetChanged();
	}
	
}
