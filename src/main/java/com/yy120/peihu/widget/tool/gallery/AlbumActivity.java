/*
 * Lets the user pick photos from the device image store. onCreate reads every image file path,
 * newest first, into mPaths, and a grid shows them with a check mark for paths in mSelected. Taps
 * toggle selection up to SelectPhotoUtils.num, and each change rewrites the count in the title and
 * redraws the grid. The right title button appends the chosen paths to Bimp.tempSelectBitmap, sets
 * RESULT_OK and finishes; back finishes without setting a result.
 */
package com.yy120.peihu.widget.tool.gallery;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.SelectPhotoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图: 列出手机里的图片, 最多选 SelectPhotoUtils.num 张, "完成" 后放进 Bimp.tempSelectBitmap 并返回 RESULT_OK
 */
public class AlbumActivity extends ParentActivity {
	private List<String> mPaths = new ArrayList<String>();
	private List<String> mSelected = new ArrayList<String>();
	private BaseAdapter mAdapter;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_album);
		mTitle = (TextView) findViewById(R.id.activity_title_content);
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		findViewById(R.id.activity_title_rigthbtn).setOnClickListener(this);
		// Only the DATA column (file path) is read, sorted by DATE_ADDED descending; a null cursor
		// leaves the list empty and shows the empty view.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		findViewById(R.id.album_empty).setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
		GridView grid = (GridView) findViewById(R.id.album_grid);
		mAdapter = new AlbumAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				// Tapping a selected path removes it even at the limit; a new path beyond the
				// limit only shows a toast.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() >= SelectPhotoUtils.num) {
					ToastDialog.showToast(mBaseContext, "最多选择" + SelectPhotoUtils.num + "张图片");
				} else {
					mSelected.add(path);
				}
				showTitle();
			}
		});
		showTitle();
	}

	private void showTitle() {
		mTitle.setText("选择图片(" + mSelected.size() + "/" + SelectPhotoUtils.num + ")");
		// Refreshing the grid here keeps the check marks in step with mSelected.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.activity_title_rigthbtn:
			// Appends to the shared list without clearing it, so any earlier entries stay ahead of
			// these.
			for (String path : mSelected) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				Bimp.tempSelectBitmap.add(item);
			}
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.forum_album_item, parent, false);
			}
			ImageUtils.setImageFast("file://" + mPaths.get(position), (ImageView) convertView.findViewById(R.id.album_image),
					R.drawable.banner);
			convertView.findViewById(R.id.album_check).setVisibility(
					mSelected.contains(mPaths.get(position)) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
