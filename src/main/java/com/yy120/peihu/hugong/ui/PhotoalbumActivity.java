/*
 * Shows the signed-in nurse's photo album in a grid and lets the user add photos from the device
 * or delete photos from the server. A shared mode value drives the title button and the adapter: 6
 * browses, 7 selects photos for deletion, and 8 blocks input while uploading. Photos picked in the
 * album screen are uploaded one at a time. Each upload's result starts the next, and the collected
 * image URLs are then registered in a single request. Every successful add or delete reloads the
 * list from the server, which resets the mode and the upload buffers.
 */
package com.yy120.peihu.hugong.ui;

import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.ListClickListener;
import com.yy120.peihu.hugong.adapter.AddPhotoAdapter;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.widget.tool.gallery.AlbumActivity;
import com.yy120.peihu.widget.tool.gallery.BendiGalleryActivity;
import com.yy120.peihu.widget.tool.gallery.Bimp;
import com.yy120.peihu.widget.tool.gallery.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoalbumActivity extends ParentActivity {
private TextView comm_top_bar_left_btn, comm_top_bar_right_btn,activity_title_content;
private GridView image_gridview;
/**
 * Backs the grid adapter, so any change must be followed by notifyDataSetChanged; each entry's
 * isupload string tracks the state listed above hasUpLoadImage.
 */
private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();
/**
 * Photos ticked in edit mode; the adapter is given this same list, and DeletePhotoTask sends their
 * ids.
 */
private List<ImageDetail> mselectlist = new ArrayList<ImageDetail>();
private AddPhotoAdapter mAddPhotoAdapter;
private StringBuffer photoIds = new StringBuffer();
/**
 * Server URLs collected from successful uploads, each followed by a comma, for example "a,b,"
 * after two uploads; AddPhotoTask strips the final comma.
 */
private StringBuffer imageurl = new StringBuffer();
private StringBuffer min_imageurl = new StringBuffer();
private int upLoadImageConut = 0;
/**
 * Index in mImageDetailList of the photo currently being uploaded, set by hasUpLoadImage and read
 * by UploadMyImage.
 */
private int upLoadIndex;
//页面状态: 6 普通, 7 编辑, 8 上传中
private static int typeId = 1224;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.market_publishshop);
	init();
	// The first load runs right after init, because its result handler uses the adapter that init
	// creates.
	new GetPhotoTask().execute();
}
final Handler cameraHandler  =  new  Handler(){
	@Override
	public void handleMessage(Message msg) {
		// Every message first closes any progress dialog, including the one left open by an async
		// task.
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
				image_gridview.setVisibility(View.VISIBLE);
				mAddPhotoAdapter.notifyDataSetChanged();
			break;
		}
	}
};
private void init()
{
	comm_top_bar_left_btn = (TextView) findViewById(R.id.activity_back_btn);
	comm_top_bar_right_btn = (TextView) findViewById(R.id.activity_title_rigthbtn);
	activity_title_content = (TextView) findViewById(R.id.activity_title_content);
	image_gridview = (GridView) findViewById(R.id.image_gridview);
	mAddPhotoAdapter = new AddPhotoAdapter(mBaseContext,mImageDetailList,mListClickListener,mselectlist);
	image_gridview.setAdapter(mAddPhotoAdapter);
	comm_top_bar_left_btn.setOnClickListener(clickEvent);
	comm_top_bar_right_btn.setOnClickListener(clickEvent);
	activity_title_content.setText("相册管理");
	// The title button text is not set here; it is set by setTitleRightView once GetPhotoTask
	// succeeds.
	typeId = 6;
}
private void setTitleRightView()
{
	switch(typeId)
	{
	case 6:
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setText("编辑");
		break;
		
	case 7:
		
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setText("删除");
		break;
	case 8:
		
		comm_top_bar_right_btn.setVisibility(View.GONE);
		comm_top_bar_right_btn.setText("上传中");
		break;
}
}
ListClickListener mListClickListener = new ListClickListener() {
	
	@Override
	public void execute(int actionId, int index, int subIndex, int type) {
		switch(actionId){
			case 1222:
				Intent intent2 = new Intent(mBaseContext, BendiGalleryActivity.class);
				// Each photo path is copied into the static Bimp.tempSelectBitmap list so the
				// gallery screen can page through them; position is passed one-based, for example
				// "3" for grid index 2.
				for (int m = 0; m < mImageDetailList.size(); m++) {
					ImageItem mImageItem = new ImageItem();
					mImageItem.setImagePath(mImageDetailList.get(m).getPhotoDir().toString());
					Bimp.tempSelectBitmap.add(mImageItem);
				}
				intent2.putExtra("position", (index+1)+"");
				startActivity(intent2);
			break;
			// Opens the picker; its chosen images come back through Bimp.tempSelectBitmap in
			// onActivityResult with request code 1000.
			case 1224:
				Intent intent = new Intent(mBaseContext, AlbumActivity.class);
				startActivityForResult(intent,1000);
			break;
		}
	}
};
View.OnClickListener clickEvent = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_back_btn:
			// The back button on the title bar behaves like the hardware back key in onKeyDown.
			if(typeId == 6)
			{
				finish();
			}
			else if(typeId == 7)
			{
				typeId = 6;
				setTitleRightView();
				mAddPhotoAdapter.setPhoto_type(typeId);
				mAddPhotoAdapter.notifyDataSetChanged();
			}
			else if(typeId == 8)
			{
				ToastDialog.showToast(mBaseContext, "图片正在上传,请无退出" );
			}
			break;
				
		case R.id.activity_title_rigthbtn:
			if(typeId == 6)
			{
				typeId = 7;
				setTitleRightView();
				mAddPhotoAdapter.setPhoto_type(typeId);
				// Entering edit mode drops every photo not yet on the server (state other than
				// "4"). m-- steps back after a removal so the item that shifts into slot m is
				// checked too: for [4,0,4], removing index 1 and then checking index 1 again
				// reaches the last "4".
				for(int m = 0;m<mImageDetailList.size();m++)
				{
					if(!mImageDetailList.get(m).getIsupload().equals("4"))
					{
						mImageDetailList.remove(mImageDetailList.get(m));
						m--;
					}
				}
				mAddPhotoAdapter.notifyDataSetChanged();
				AdapterListener();
			}
			else if(typeId == 7)
			{
				// Ids are joined as "id1,id2,"; the selection is non-empty here, so the trailing
				// comma always exists for DeletePhotoTask to strip.
				if(mselectlist.size()>0)
				{
					photoIds.setLength(0);
					for(int m =0;m<mselectlist.size();m++)
					{
						photoIds.append(mselectlist.get(m).getPhotoId())
						.append(",");
					}
					if(DeviceInfo.isNetworkConnected(mBaseContext))
					{
						new DeletePhotoTask().execute();
					}
					else
					{
						ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
					}
				}
				else
				{
					ToastDialog.showToast(mBaseContext, "请至少选择一张图片");
				}
			}
			else if(typeId == 8)
			{
				ToastDialog.showToast(mBaseContext, "图片正在上传,请勿操作");
			}
			break;
			
		}
	}
};
private void AdapterListener()
{
	// Registered only when edit mode starts; ticked items are added to or removed from
	// mselectlist, and a cancelled or failed delete does not clear that list.
	mAddPhotoAdapter.setOnItemClickListener(new AddPhotoAdapter.OnItemClickListener() {
		
		@Override
		public void onItemClick(ToggleButton view, int position,
				boolean checked,Button chooseBt) {
			
	    // Photos still waiting to upload cannot be ticked.
	    if(mImageDetailList.get(position).getIsupload().equals("0"))
	    {
	        ToastDialog.showToast(mBaseContext, "图片上传失败不能编辑");
	    }
	    else
	    {
		    if(checked)
		    {
		    	chooseBt.setVisibility(View.VISIBLE);
		    	mselectlist.add(mImageDetailList.get(position));
		    }
		    else
		    {
		    	mselectlist.remove(mImageDetailList.get(position));
		    	chooseBt.setVisibility(View.GONE);
		    }
	     }
		}
	});
}
@Override
protected void onActivityResult(int requestCode, int resultCode,
		Intent data) {
	 // A result code of 0 (cancelled) or 20002 leaves the list unchanged; Bimp.tempSelectBitmap is
	 // then not read or cleared here.
	 if (resultCode != 20002 && resultCode != 0) {
		 switch(requestCode)
		 {
			case 1000:
					if(Bimp.tempSelectBitmap.size()>0)
					{
						for(int i =0;i<Bimp.tempSelectBitmap.size();i++)
						{
							ImageDetail mImageDetail = new ImageDetail();
							mImageDetail.setPhotoDir(Bimp.tempSelectBitmap.get(i).imagePath);
							// New photos start in state "0", so hasUpLoadImage will pick them up
							// in list order.
							mImageDetail.setIsupload("0");
							mImageDetailList.add(mImageDetail);
						}
						
					}
					if(DeviceInfo.isNetworkConnected(mBaseContext))
					{
						if(Bimp.tempSelectBitmap.size()>0)
						{
							// Mode 8 is set before the first upload so the back key and the title
							// buttons are blocked until the chain ends.
							typeId = 8;
							mAddPhotoAdapter.setPhoto_type(typeId);
							setTitleRightView();
							submitQuestion();
						}
					}
					else
					{
						ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error) );
					}
					 // Cleared after use because the picker and the gallery screen share this
					 // static list.
					 Bimp.tempSelectBitmap.clear();
					 cameraHandler.sendEmptyMessage(1);
					 break;
		 }
	 }

	 super.onActivityResult(requestCode, resultCode, data);
	     
}
/**
 * Drives the upload chain, and is called again by UploadMyImage after each result. Every pass
 * moves one "0" photo to "2" and then to "1" or "3", so the recursion ends once no "0" remains.
 */
private void submitQuestion() 
{
	if (hasUpLoadImage()) {
			//如果上传的图片本地为null,把状态设置为上传失败
			if(StringUtil.isEmpty(ImageUtils.getByteByFileCompress(mBaseContext, mImageDetailList.get(upLoadIndex).getPhotoDir())))
			{
				mImageDetailList.get(upLoadIndex).setIsupload("3");//上传失败
				submitQuestion();
			}
			else
			{
				new UploadMyImage().execute();
			}
	     } else {
		//没有待上传的图片时直接提交
			if (imageurl.length() > 0)
			{
				new AddPhotoTask().execute();
			}
			else
			{
				uploadFailed();
			}
	 }
  }

//上传状态: "0" 待上传, "1" 上传成功, "2" 上传中, "3" 上传失败, "4" 服务器已有
private boolean hasUpLoadImage() {
	boolean hasUpLoadImage = false;
	for (int m = 0; m < mImageDetailList.size(); m++) {
		if (mImageDetailList.get(m).getIsupload().equals("0")) {
			hasUpLoadImage = true;
			mImageDetailList.get(m).setIsupload("2");//给个默认值，表示在上传
			upLoadIndex = m;
			break;
		}
	}
	return hasUpLoadImage;
}
/**
 * Returns to browse mode; photos already marked "3" stay in the list until the next reload.
 */
private void uploadFailed() {
	typeId = 6;
	mAddPhotoAdapter.setPhoto_type(typeId);
	setTitleRightView();
	mAddPhotoAdapter.notifyDataSetChanged();
	ToastDialog.showToast(mBaseContext, "图片上传失败");
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean handled = false;
	// The back key is always consumed. It exits in mode 6, leaves edit mode in mode 7, and only
	// shows a toast in mode 8.
	if(keyCode == KeyEvent.KEYCODE_BACK)
    {
		if(typeId == 6)
		{
			finish();
		}
		else if(typeId == 7)
		{
			typeId = 6;
			setTitleRightView();
			mAddPhotoAdapter.setPhoto_type(typeId);
			mAddPhotoAdapter.notifyDataSetChanged();
		}
		else if(typeId == 8)
		{
			ToastDialog.showToast(mBaseContext, "图片正在上传,请无退出" );
		}
        handled = true;
    }
	else
	{
		handled = super.onKeyDown(keyCode, event);
	}
	return handled;
}
/**
 * Sends the collected URLs and the success count to the server in one request. It runs only when
 * imageurl is non-empty, so the substring calls remove exactly the final comma.
 */
private class AddPhotoTask extends AsyncTask<String, Integer, String>
{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在上传...");
			
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try 
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				map.put("ImgUrl", imageurl.toString().substring(0,imageurl.length()-1));
				map.put("ImgMinUrl", min_imageurl.toString().substring(0,min_imageurl.length()-1));
				map.put("ImgNum", upLoadImageConut+"");
				String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext,"AddPhoto",map).getNameValueWithSign());
				result = strResult.toString();
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo = new JSONObject(result);
				String code = jo.getString("Code");
				if(code.equals("0"))
				{
					typeId = 6;
					mAddPhotoAdapter.setPhoto_type(typeId);
					setTitleRightView();
					// A successful add reloads the album, and GetPhotoTask then clears the URL
					// buffers and the counter.
					new GetPhotoTask().execute();
				}
				else
				{
					uploadFailed();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				uploadFailed();
			}
			super.onPostExecute(result);
		}
	
}
/**
 * Deletes the photos listed in photoIds; a code of "0" in the JSON reply means success.
 */
private class DeletePhotoTask extends AsyncTask<String, Integer, String>
{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在删除...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try 
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				map.put("PhotoId", photoIds.toString().substring(0,photoIds.length()-1));
				String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext,"DeletePhoto",map).getNameValueWithSign());
				result = strResult.toString();
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo = new JSONObject(result);
				String code = jo.getString("Code");
				if(code.equals("0"))
				{
					// On success the local list and the selection are emptied before the reload
					// refills the list from the server.
					mselectlist.clear();
					mImageDetailList.clear();
					new GetPhotoTask().execute();
					typeId = 6;
					mAddPhotoAdapter.setPhoto_type(typeId);
					mAddPhotoAdapter.notifyDataSetChanged();
					ToastDialog.showToast(mBaseContext, "图片删除成功" );
				}
				else
				{
					ToastDialog.showToast(mBaseContext, "图片删除失败" );
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
}
/**
 * Fetches the nurse's album, uses an unsigned request unlike the other tasks, and replaces the
 * whole list on a "0" code.
 */
private class GetPhotoTask extends AsyncTask<String, Integer, String>
{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try 
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext,"GetPhoto1",map).getNameValuePairWithoutSign());
				result = strResult.toString();
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String code1 = jo3.getString("Code");
				if(code1.equals("0"))
				{
					JSONObject mData = jo3.getJSONObject("Data");
					JSONArray mList = mData.getJSONArray("List");
					mImageDetailList.clear();
					for(int i =0;i<mList.length();i++)
					{
						ImageDetail mImage = new ImageDetail();
						mImage.setPhotoId(mList.getJSONObject(i).getString("PhotoId"));
						mImage.setImgUrl(mList.getJSONObject(i).getString("PhotoPath"));
						mImage.setImgUrlMin(mList.getJSONObject(i).getString("PhotoPathMin"));
						System.out.println(mList.getJSONObject(i).getString("PhotoPathMin"));
						// Every server photo gets state "4", which is what edit mode keeps.
						mImage.setIsupload("4");
						mImageDetailList.add(mImage);
					}
					typeId = 6;
					mAddPhotoAdapter.setPhoto_type(typeId);
					setTitleRightView();
					// The upload counter and URL buffers are reset here, so each batch of uploads
					// starts empty.
					upLoadImageConut=0;
					imageurl.setLength(0);
					min_imageurl.setLength(0);
					cameraHandler.sendEmptyMessage(1);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
}
/**
 * Uploads the single photo at upLoadIndex as compressed bytes with a millisecond-based .jpg file
 * name; its result continues the chain through submitQuestion.
 */
private class UploadMyImage extends AsyncTask<String, Integer, String>
{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			Log.i("PhotoalbumActivity", "onPreExecute ="+upLoadIndex); 
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("FileBytes", ImageUtils.getByteByFileCompress(mBaseContext,mImageDetailList.get(upLoadIndex).getPhotoDir()));
				map.put("Type", "11");
				map.put("FileName", System.currentTimeMillis() + 
				".jpg");
				map.put("UserId", ConfigUtils.getUserId
				(mBaseContext));
				String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext,"UploadFile",map).getNameValueWithSign());
				System.out.println("strResult="+strResult);
				result = strResult.toString();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			boolean uploaded = false;
			try {
				// A null result (request exception) or malformed JSON lands in the catch block, so
				// uploaded stays false.
				JSONObject jo3 = new JSONObject(result);
				String code1 = jo3.getString("Code");
				if (code1.equals("0")) 
				{
					JSONObject mData = jo3.getJSONObject("Data");
					// The URL and its thumbnail are appended together, so both buffers keep the
					// same order and count.
					imageurl = imageurl.append(mData.getString("ImgUrl")).append(",");
					min_imageurl = min_imageurl.append(mData.getString("ImgUrlMin")).append(",");
					mImageDetailList.get(upLoadIndex).setIsupload("1");//上传成功
					upLoadImageConut += 1;
					uploaded = true;
				}
				else
				{
					ToastDialog.showToast(mBaseContext,jo3.getString("Msg") );
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!uploaded)
			{
				mImageDetailList.get(upLoadIndex).setIsupload("3");//上传失败
			}
			mAddPhotoAdapter.notifyDataSetChanged();
			// Moves to the next pending photo, or to the final AddPhotoTask once none remain.
			submitQuestion();
			
		}
}
}
