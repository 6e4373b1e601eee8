/*
 * Shows photos to attach in a grid and reports the user's actions on them. The photo_type mode
 * controls each cell. Mode 6 adds a trailing "add" cell, and tapping a photo opens
 * GalleryActivity. Mode 7 shows a toggle over each photo, with a delete button for items in
 * selectedDataList. Mode 8 answers any photo tap with a wait message. Each cell also shows an
 * upload-status label taken from getIsupload. A tap on the add cell goes to the ListClickListener
 * with code 1224; toggle taps go to the OnItemClickListener set through setOnItemClickListener.
 * The caller owns mList and selectedDataList and must redraw the list after changing them or the
 * mode.
 */
package com.yy120.peihu.hugong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.hugong.ListClickListener;
import com.yy120.peihu.hugong.view.ColorFilterImageView;
import com.yy120.peihu.nurse.bean.DeptReplyDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.widget.tool.gallery.GalleryActivity;

import java.util.List;

/**
 * 选择图片的适配器
 */
public class AddPhotoAdapter extends BaseAdapter
{
	/**
	 * A field reassigned by every getView call, so it is valid only within that call.
	 */
	private ViewHolder holder = null;
	private ListClickListener mListClickListener;
	/**
	 * getCount and getView read this field on each call, so cells already shown keep the old mode
	 * until the list is redrawn.
	 */
	private int photo_type = 6;// 是否显示最后的+号添加照片按钮，6:显示,7:不显示并可选择照片,8:上传中
	private Activity mContext;
	private LayoutInflater mInflater;
	private List<ImageDetail> mList;
	private List<ImageDetail> selectedDataList;
	/**
	 * Taken from the image view of the most recently inflated cell and reused in mode 7 so each
	 * toggle covers the image at the same square size.
	 */
	private ViewGroup.LayoutParams mLp;

	public int getPhoto_type() {
		return photo_type;
	}

	public void setPhoto_type(int photo_type) {
		this.photo_type = photo_type;
	}

	public AddPhotoAdapter(Activity context, List<ImageDetail> mList,ListClickListener mListClickListener ,List<ImageDetail> mselectlist)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mList = mList;
		this.mListClickListener=mListClickListener;
		this.selectedDataList=mselectlist;
	}
	@Override
	public int getCount()
	{
		// For example, three photos in mode 6 give four cells, and position 3 is the add cell.
		if (photo_type == 6) {
			return mList.size() + 1;
		}else {
			return mList.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the ImageDetail.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// Only views carrying a ViewHolder tag are reused; anything else is inflated again.
		if (convertView != null && convertView.getTag() != null)
		{
			holder = (ViewHolder) convertView.getTag();
		} else
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tel_add_photo_layout2, null);
			holder.imageview = (ColorFilterImageView) convertView.findViewById(R.id.imageview);
			holder.delete_view=(Button) convertView.findViewById(R.id.delete_view);
			holder.toggleButton=(ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.upload=(TextView) convertView.findViewById(R.id.upload);
			// 获取屏幕宽度 减去总间距65dp后分为4份 保证4个显示在一行
			int screenW = DeviceInfo.getDisplayW(mContext);
			// Five gaps of 13dp each are subtracted. For example, if 65dp converts to 195px on a
			// 1080px-wide screen, each cell is (1080 - 195) / 4 = 221px.
			int width = (screenW - DeviceInfo.dipToPx(mContext, 13 * 5)) / 4;
			// 高度取该宽度，显示为正方形
			mLp = holder.imageview.getLayoutParams();
			mLp.height = width;
			holder.imageview.setLayoutParams(mLp);
			convertView.setTag(holder);
		}
		// The add cell exists only in mode 6, so this test fails in the other modes.
		if (position == mList.size() && photo_type == 6)// 代表跳到最后一个
		{
			holder.toggleButton.setVisibility(View.GONE);
			holder.imageview.setBackgroundResource(R.drawable.activity_white_with_c_s_p_selector);
			ImageUtils.setImageFast("file://", holder.imageview, R.drawable.add);
			holder.delete_view.setVisibility(View.GONE);
			holder.upload.setVisibility(View.GONE);
		} else
		{
			//讲图片放进去
			if (!mList.get(position).getImgUrlMin().equals("")&&mList.get(position).getImgUrlMin().contains("http")) {
				ImageUtils.setImageFast(mList.get(position).getImgUrlMin(), holder.imageview, R.drawable.banner);				
			}else{
				ImageUtils.setImageFast("file://"+mList.get(position).getPhotoDir(), holder.imageview, R.drawable.banner);
			}
			holder.imageview.setOnClickListener(null);
			holder.imageview.setBackgroundResource(R.drawable.activity_white_with_c_s_p_n);
			// Recycled cells can carry an old checked state and position, so both are reset before
			// the mode decides what is shown.
			holder.toggleButton.setChecked(false);
			holder.toggleButton.setTag(position);
			holder.delete_view.setTag(position);
			if (photo_type == 7)
			{
	            holder.toggleButton.setLayoutParams(mLp);
	            holder.toggleButton.setVisibility(View.VISIBLE);
           // 监听toggleButton点击事件
	            holder.toggleButton.setOnClickListener(new ToggleClickListener(holder.delete_view));
					// The checked state and the delete button come from whether selectedDataList
					// contains this item, by ImageDetail.equals.
					if (selectedDataList.contains(mList.get(position))) {
						holder.toggleButton.setChecked(true);
						holder.delete_view.setVisibility(View.VISIBLE);
					} else {
						holder.toggleButton.setChecked(false);
						holder.delete_view.setVisibility(View.GONE);
					}
			} else
			{
				holder.delete_view.setVisibility(View.GONE);
				holder.toggleButton.setChecked(false);
				holder.toggleButton.setVisibility(View.GONE);
			}
			// Codes "0" to "3" show waiting, done, uploading and error, and "4" hides the label.
			// Any other code leaves the label as the recycled cell had it.
			if(mList.get(position).getIsupload().equals("0")){
				holder.upload.setText("等待中...");
				holder.upload.setVisibility(View.VISIBLE);
			}else if(mList.get(position).getIsupload().equals("1")){
				holder.upload.setText("上传成功");
				holder.upload.setVisibility(View.VISIBLE);
			}else if(mList.get(position).getIsupload().equals("2")){
				holder.upload.setText("上传中...");
				holder.upload.setVisibility(View.VISIBLE);
			}else if(mList.get(position).getIsupload().equals("3")){
				holder.upload.setText("上传出错");
				holder.upload.setVisibility(View.VISIBLE);
			}else if(mList.get(position).getIsupload().equals("4")){
				holder.upload.setVisibility(View.GONE);
			}
			
		}
		holder.imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position equals mList.size() only for the add cell, which exists only in mode 6.
				// For example, with three photos, a tap at position 3 adds a photo.
				if (position == mList.size()) //点击最后按钮，添加图片
				{
					mListClickListener.execute(1224, position, 0, 0);
				} else
				{
					switch (photo_type) {
					// The whole list is copied into a DeptReplyDetail, and the gallery opens at
					// the tapped index with isFromServer set to "no".
					case 6:
						DeptReplyDetail mDeptReplyDetail = new DeptReplyDetail();
						mDeptReplyDetail.imgList.addAll(mList);
						Intent intent = new Intent(mContext, GalleryActivity.class);
						intent.putExtra("index",position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("imageurls", mDeptReplyDetail);
						bundle.putString("isFromServer", "no");
						intent.putExtras(bundle);
						mContext.startActivity(intent);	
						break;
					// In mode 8 a photo tap shows a wait message; in mode 7 it does nothing.
					case 8: 
						ToastDialog.showToast(mContext, "图片正在上传,请勿操作");
						break;
					default:
						break;
					}
				}
			}
		});

		return convertView;
	}

	private class ViewHolder
	{
		// 选择图片的显示
		ColorFilterImageView imageview;
		// 删除显示的按钮
		Button delete_view;
		public ToggleButton toggleButton;
		TextView upload;
	}
	
	// item中toggleButton监听事件，如果自定义ListView，可当成点击Item操作处理
    private class ToggleClickListener implements View.OnClickListener{
    	
    	Button chooseBt;
    	
    	public ToggleClickListener(Button choosebt) {
    		chooseBt = choosebt;
		}

		@Override
        public void onClick(View view) {
            if (view instanceof ToggleButton)
            {
                // 转换成ToggleButton
                ToggleButton toggleButton = (ToggleButton) view;
                // 获取toggleButton在ListView中的位置
                int position = (Integer) toggleButton.getTag();
                // A toggle tap is dropped when no listener is set or the stored position is no
                // longer inside mList.
                if (mList != null && mOnItemClickListener != null && position < mList.size()) {
                	mOnItemClickListener.onItemClick(toggleButton, position,
                			toggleButton.isChecked(),chooseBt);
                }
            }
        }
    }
    
    /**
     * Null until setOnItemClickListener is called; while it is null, toggle taps have no effect.
     */
    private OnItemClickListener mOnItemClickListener;
    
    public interface OnItemClickListener {
    	void onItemClick(ToggleButton view,int position,boolean isChecked,Button button);
    }  
    
    public void setOnItemClickListener(OnItemClickListener l) {
    	mOnItemClickListener = l;
    }
}
