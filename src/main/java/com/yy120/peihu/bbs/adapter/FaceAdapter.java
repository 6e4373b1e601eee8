/*
 * One page of the emoji grid. It takes the drawable ids from MyApplication's face table in
 * insertion order and shows NUM faces, with the delete key in the last cell. Items and ids are
 * just grid positions, so callers map a tap back to a face index themselves.
 */
package com.yy120.peihu.bbs.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;

/**
 * 表情页: 第 page 页的 MyApplication.NUM 个表情, 最后一格 (位置 NUM) 为删除键
 */
public class FaceAdapter extends BaseAdapter {
	private Activity mContext;
	private Object[] mFaceIds;
	private int mPage;

	public FaceAdapter(Activity context, int page) {
		mContext = context;
		mPage = page;
		// Copies the table's values once. Their order matches the keys ":f000:" and so on, because
		// the map keeps insertion order.
		mFaceIds = MyApplication.getApp().getFaceMap().values().toArray();
	}

	@Override
	public int getCount() {
		// NUM faces plus one delete cell, so 18 cells when NUM is 17.
		return MyApplication.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// Each cell is 32 dp square, converted to pixels with the screen density.
			int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		// Face index on this page. For example, page 1, position 3 gives 1 * 17 + 3 = 20, the
		// ":f020:" face.
		int index = mPage * MyApplication.NUM + position;
		if (position == MyApplication.NUM) {
			imageView.setImageResource(R.drawable.forum_face_delete);
		} else if (index < mFaceIds.length) {
			imageView.setImageResource((Integer) mFaceIds[index]);
		} else {
			// Cells past the last face are cleared because recycled views may still hold an old
			// image.
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
