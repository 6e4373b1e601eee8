/*
 * Shows the image list of the NurseDetail passed under "mNurseDetail" in a grid, or a no-data
 * panel when the list is empty. onCreate reads the detail and its list before init, which wires
 * the title bar and chooses between the adapter and the empty state. View changes go through
 * cameraHandler, which first hides any progress dialog and then acts on message codes 1 to 3.
 */
package com.yy120.peihu.nurse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.nurse.adapter.AddPhotoAdapter;
import com.yy120.peihu.nurse.bean.NurseDetail;

import java.util.List;

public class PhotoAlnumActivity extends ParentActivity{
	private TextView comm_top_bar_left_btn;
	private TextView comm_top_bar_right_btn;
	private TextView activity_title_content;
	private LinearLayout nodata;
	private TextView load_err_txt;
	private List<ImageDetail> mImageDetailList;
	private NurseDetail mNurseDetail;
	
	private GridView image_gridview;
	private AddPhotoAdapter mAddPhotoAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_photoalnum);
		// getExtras() returns null when the intent carries no extras, so the caller must pass the
		// detail under this key.
		mNurseDetail = (NurseDetail) getIntent().getExtras().getSerializable("mNurseDetail");
		mImageDetailList = mNurseDetail.getImgList();
		init();
	}
	private void init() {
		comm_top_bar_left_btn = (TextView) findViewById(R.id.activity_back_btn);//绑定左边导航键
		comm_top_bar_right_btn = (TextView) findViewById(R.id.activity_title_rigthbtn);//绑定右边导航键
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);//绑定标题
		nodata = (LinearLayout)findViewById(R.id.no_data_txt);//没有数据时显示
		load_err_txt = (TextView)findViewById(R.id.load_err_txt);//没有数据时显示的文字改变
		//----初始化图片列表
		image_gridview = (GridView) findViewById(R.id.image_gridview);
		// With one or more images, the adapter is bound at once. With none, message 3 is posted,
		// and the empty state appears when the main looper handles that message.
		if(mImageDetailList.size()>0){
			mAddPhotoAdapter = new AddPhotoAdapter(mBaseContext,mImageDetailList);
			image_gridview.setAdapter(mAddPhotoAdapter);
		}else{
			cameraHandler.sendEmptyMessage(3);
		}
		
		//----以下处理标题栏
		comm_top_bar_left_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setVisibility(View.GONE);
		comm_top_bar_left_btn.setOnClickListener(clickEvent);
		activity_title_content.setText("个人相册");
	}
	/**
	 * Code 1 shows the grid and refreshes the adapter, so it needs a non-empty list that created
	 * the adapter. Code 2 shows a load-error toast, code 3 swaps the grid for the no-data text,
	 * and any other code only closes the dialog.
	 */
	final Handler cameraHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 1: 
				image_gridview.setVisibility(View.VISIBLE); 
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			case 2: 
				ToastDialog.showToast(mBaseContext, "图片加载出错");
				break;
			case 3: 
				image_gridview.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				load_err_txt.setText("暂无数据");
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Only the back button is registered with this listener, and it finishes the activity.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn://返回按钮
				finish();//结束当前活动
				break;
			}
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		
	}
}
