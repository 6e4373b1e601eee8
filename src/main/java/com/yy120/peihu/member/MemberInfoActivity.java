/*
 * Shows and edits the signed-in user's profile: avatar, name, mobile, sex, birthday and address,
 * plus logout. Values on screen come from UserPreference through refreshData, and each task calls
 * it again after saving what the server accepted, so the preferences are the shared store between
 * screen and server. One click listener routes every row, dialog button and picker. A row either
 * opens a dialog, launches another screen whose result lands in onActivityResult, or starts an
 * AsyncTask that posts a signed request built by DataForApi and reads a JSON reply where Code "0"
 * means success.
 */
package com.yy120.peihu.member;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ApkSelectAdressActivtiy;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.bean.UserInfoDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.FileUtil;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CircularImage;
import com.yy120.peihu.widget.dialog.ConfirmDialog;
import com.yy120.peihu.widget.wxapi.QQAndSinaSharePreference;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoActivity extends ParentActivity {

	private TextView activity_back_btn, activity_title_content, member_name,
			member_mobile, member_sex, member_age, logout_textview, member_address;
	private RelativeLayout select_image_layout, member_name_layout,
			member_sex_layout, member_age_layout, member_mobile_layout,member_adress_layout;
	private CircularImage member_image;

	/**
	 * Output location handed to the camera app and read back for request 1001, so it must be set
	 * before the capture intent is sent.
	 */
	private Uri mSelectPhotoUri;
	/**
	 * Local path of the picked or captured image, written on a worker thread and then read by
	 * myHandler and UploadMyImage.
	 */
	private String photoPath = "";
	private Bitmap portraitImage;

	private RelativeLayout member_pwd_layout;

	/**
	 * Whichever sex or photo dialog is open; onActivityResult also dismisses it for requests 1000
	 * and 1001, which relies on the photo dialog having set it.
	 */
	private Dialog mDialog;
	private ConfirmDialog mConfirmDialog;
	
	
	/**
	 * Address text and region detail returned by the address screen, kept in fields because
	 * EditAdressTask reads them on its worker thread.
	 */
	private String address;
	private UserInfoDetail mInfoDetail;

	/**
	 * Receives results from the image worker threads on the main thread: 1 means photoPath is
	 * ready, so the preview is shown and the upload may start; 2 means reading the path failed,
	 * and only the progress dialog is closed.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dismissProgressDialog();
				/****** 图片url=photoPath *********/
				ImageUtils.setImageFast("file://" + photoPath, member_image,
						R.drawable.user_default);
				// Offline, the preview stays but nothing is sent, so the preferences still hold
				// the old avatar URL.
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));

				} else {
					new UploadMyImage().execute();
				}
				break;
			case 2:
				dismissProgressDialog();
				break;

			}
		}
	};

	/**
	 * Shared by the layout rows and by the dialogs built in ConfigUtils and ConfirmDialog, which
	 * are given this same listener, so their button ids are handled here too.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				// Back returns RESULT_OK with the original intent so the caller can reload
				// whatever changed.
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			case R.id.dlg_cancel:
				mConfirmDialog.dismiss();
				break;
			case R.id.dlg_confirm:
				// A network state of 0 is treated as offline; the confirm dialog closes in either
				// case.
				if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				} else {
					new LogoutTask().execute();
				}
				mConfirmDialog.dismiss();
				break;

			case R.id.select_sex_man:
				// The label must change before the task runs, because EditUserInfoTask sends
				// Gender only when the label differs from the stored sex.
				member_sex.setText("男");
				mDialog.dismiss();
				new EditUserInfoTask().execute();
				break;
			case R.id.select_sex_woman:
				member_sex.setText("女");
				mDialog.dismiss();
				new EditUserInfoTask().execute();
				break;
			case R.id.select_sex_cancel:
			case R.id.cancel:
				mDialog.dismiss();
				break;
			case R.id.logout_textview:
				// A new confirm dialog is built on each tap and given this listener, so its
				// buttons come back as dlg_cancel and dlg_confirm above.
				mConfirmDialog = new ConfirmDialog(mBaseContext,
						R.style.MyDialog);
				mConfirmDialog.showDialog(0, 0, 0, R.style.Animation3);
				mConfirmDialog.setContent("你确定退出吗?");
				mConfirmDialog.setTouchOutside(true);
				mConfirmDialog.setmOnClickListener(clickEvent);
				break;
			case R.id.take_photo:
				// The camera writes the image to this Uri; request code 1001 is matched in
				// onActivityResult.
				mSelectPhotoUri = FileUtil.getCameraTempFile(mBaseContext);
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						mSelectPhotoUri);
				startActivityForResult(intentFromCapture, 1001);

				break;
			case R.id.select_from_local:
				// Request code 1000 is a gallery pick; the returned content Uri is turned into a
				// file path later.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1000);
				break;
			case R.id.member_sex_layout:
				mDialog = ConfigUtils.createSexDialog(mBaseContext, clickEvent,
						member_sex.getText().toString());
				break;
			case R.id.select_image_layout:
				mDialog = ConfigUtils.createPhotoDialog(mBaseContext,
						clickEvent);
				break;
			case R.id.member_name_layout:
				Intent name_intent = new Intent(mBaseContext,
						MemberEditNameActivtiy.class);
				// The current name goes to the edit screen, and the edited value returns under the
				// same key with request code 1003.
				name_intent.putExtra("edit_name", member_name.getText()
						.toString());
				startActivityForResult(name_intent, 1003);
				break;
			case R.id.member_mobile_layout:
					Intent mobile_intent = new Intent(mBaseContext,MemberEditMobileActivtiy.class);
					// Request 1007; the edit screen saves the new number itself, so on return only
					// refreshData runs.
					startActivityForResult(mobile_intent, 1007);
				break;
			case R.id.member_pwd_layout:
				Intent change_pwd = new Intent(mBaseContext,
						MemberChangePassWord.class);
				// Started without expecting a result, so nothing on this screen changes after the
				// password screen closes.
				startActivity(change_pwd);
				break;
			case R.id.member_age_layout:
				 // The picker opens on today's date, not on the stored birthday.
				 Calendar mycalendar = Calendar.getInstance();
			     
			        //通过Calendar获取系统时间，建立一个默认时间的DatePickerDialog实例。
			        //参数分别为：上下文、时间监听对象、初始年、月、日。
			        Date mydate=new Date();		
			         mycalendar.setTime(mydate);
			        //月份是从0开始的，所以要+1；
	          
			         DatePickerDialog dpd=new DatePickerDialog(mBaseContext,
			      new DatePickerDialog.OnDateSetListener() {
			     
			     @Override
			     public void onDateSet(DatePicker view, int year, int monthOfYear,
			       int dayOfMonth) {
			    //将修改后的值显示在文本框里。
			      String age_text=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
			      // A result of -1 is taken as a date after today; it is rejected and the label is
			      // left alone.
			      if(TimeUtil.compareWithToday(age_text)==-1){
						ToastDialog.showToast(mBaseContext,
								"时间不能晚于今天！");
			      }else{
			      // Picking the date already shown sends nothing; otherwise the label changes
			      // first so EditUserInfoTask sees it differs from the stored birthday.
			      if(!age_text.equals(member_age.getText().toString())){
			    	  member_age.setText(age_text);
			      new EditUserInfoTask().execute();
			      }
			      }
			     }},
			       
			    //设置初始日期
			    mycalendar.get(Calendar.YEAR),mycalendar.get(Calendar.MONTH),mycalendar.get(Calendar.DAY_OF_MONTH));
			         dpd.show();
			         // Hides any soft keyboard attached to this window while the picker is
			         // showing.
			         InputMethodManager imm = (InputMethodManager)mBaseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			         imm.hideSoftInputFromWindow(member_age.getWindowToken(), 0);

				break;
			case R.id.member_adress_layout:
				Intent adress_intent = new Intent(mBaseContext,ApkSelectAdressActivtiy.class);
				// Request 1008; the address screen returns a UserInfoDetail and an address string.
				startActivityForResult(adress_intent, 1008);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_userinfo);
		initView();
		activity_title_content.setText("我的资料");
		// Cached preferences are shown first so the screen fills immediately; QueryMyDataTask
		// overwrites them when the server answers.
		refreshData();
		new QueryMyDataTask().execute();
	}

	/**
	 * Binds views and routes each row through clickEvent; the dialogs' own buttons are wired when
	 * they are created.
	 */
	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		member_name = (TextView) findViewById(R.id.member_name);
		member_mobile = (TextView) findViewById(R.id.member_mobile);
		member_sex = (TextView) findViewById(R.id.member_sex);
		member_age = (TextView) findViewById(R.id.member_age);
		logout_textview = (TextView) findViewById(R.id.logout_textview);
		member_pwd_layout = (RelativeLayout) findViewById(R.id.member_pwd_layout);
		member_address = (TextView) findViewById(R.id.member_adress);

		member_image = (CircularImage) findViewById(R.id.member_image);
		select_image_layout = (RelativeLayout) findViewById(R.id.select_image_layout);
		member_sex_layout = (RelativeLayout) findViewById(R.id.member_sex_layout);
		member_name_layout = (RelativeLayout) findViewById(R.id.member_name_layout);
		member_age_layout = (RelativeLayout) findViewById(R.id.member_age_layout);
		member_mobile_layout =  (RelativeLayout) findViewById(R.id.member_mobile_layout);
		member_adress_layout = (RelativeLayout) findViewById(R.id.member_adress_layout);

		activity_back_btn.setOnClickListener(clickEvent);
		select_image_layout.setOnClickListener(clickEvent);
		member_pwd_layout.setOnClickListener(clickEvent);
		member_sex_layout.setOnClickListener(clickEvent);
		member_name_layout.setOnClickListener(clickEvent);
		member_age_layout.setOnClickListener(clickEvent);
		member_mobile_layout.setOnClickListener(clickEvent);
		logout_textview.setOnClickListener(clickEvent);
		member_adress_layout.setOnClickListener(clickEvent);
		member_mobile_layout.setOnClickListener(clickEvent);
	}

	/**
	 * Copies the profile from UserPreference into the views; every success branch below calls it
	 * after saving, so the screen shows what the preferences hold.
	 */
	private void refreshData() {
		/******** 头像url=UserPreference.getUserUrl(mBaseContext) ********/
		ImageUtils.setImageFast(UserPreference.getUserUrl(mBaseContext),
				member_image, R.drawable.user_default);
		member_name.setText(UserPreference.getUserName(mBaseContext));
		member_mobile.setText(UserPreference.getUserMobile(mBaseContext));
		member_sex.setText(UserPreference.getUserSex(mBaseContext));
		member_age.setText(UserPreference.getUserBirthday(mBaseContext));
		member_address.setText(UserPreference.getUserAdress(mBaseContext));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, and every other result code reaches the switch.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1000:
				// 打开本地图库选择图片
				showProgressDialog("图片处理中");
				mDialog.dismiss();
				// Path resolution runs off the main thread, and the handler then updates views and
				// starts the upload; an exception sends message 2 so the progress dialog still
				// closes.
				new Thread() {
					public void run() {
						Message message = new Message();
						try {
							photoPath = StringUtil.getDatabasePhotoPath(
									mBaseContext, data.getData());
							myHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(2);
						}
					};
				}.start();
				break;
			case 1001:
				// 摄像头拍照后处理
				showProgressDialog("图片处理中");
				mDialog.dismiss();
				// The captured file is expected on external storage; if storage is not mounted,
				// the path is never read.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					new Thread() {
						public void run() {
							try {

								// The path comes from the Uri set before capture, not from the
								// returned intent.
								photoPath = mSelectPhotoUri.getPath()
										.toString();
								myHandler.sendEmptyMessage(1);
							} catch (Exception e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(2);
							}
						};
					}.start();
				} else {
					Toast.makeText(mBaseContext, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 1003:
				// The label is updated before the task so it differs from the stored name and gets
				// sent.
				member_name.setText((data.getExtras().getString("edit_name"))
						.toString());
				// 请求接口
				new EditUserInfoTask().execute();
				break;
			case 1007:
				// 新手机号已由修改界面保存
				refreshData();
				break;
			case 1008:	
				mInfoDetail = (UserInfoDetail)data.getExtras().getSerializable("mInfoDetail");
				address = data.getExtras().getString("address");
				new EditAdressTask().execute();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sends the chosen region ids, coordinates and URL-encoded address; on Code 0 it stores the
	 * unencoded address and the region fields, then redraws.
	 */
	private class EditAdressTask extends AsyncTask<String, Integer, String> {
		
		protected void onPreExecute() {

			super.onPreExecute();
			showProgressDialog("正在更新...");
		}

		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			map.put("ProvinceId", mInfoDetail.getProvinceId());
			map.put("CityId",mInfoDetail.getCityId());
			map.put("Latitude",mInfoDetail.getLatitude());
			map.put("Longitude", mInfoDetail.getLongitude());
			// Only the address text is URL-encoded; ids and coordinates go as the detail object
			// holds them.
			map.put("Address",StringUtil.getStringURLEncoder(address));
			
			DataForApi mDataForApi = new DataForApi(mBaseContext,
					"UserUpdateAddress", map);
			String Url = "http://svrapi.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
			String strResult = HttpUtils_2.doPost(Url,
					mDataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getString("Code").equals("0")) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.update_sucess));
					// Marks a change for whoever opened this screen, while the activity stays
					// open.
					setResult(RESULT_OK);
					
					UserPreference.saveUserAdress(mBaseContext,address);
					UserPreference.saveUserCityId(mBaseContext,mInfoDetail.getCityId());
					UserPreference.saveUserProvinceId(mBaseContext,mInfoDetail.getProvinceId());
					UserPreference.saveUserLatitude(mBaseContext,mInfoDetail.getLatitude());
					UserPreference.saveUserLongitude(mBaseContext,mInfoDetail.getLongitude());
					refreshData();
				} else {
					ToastDialog.showToast(mBaseContext,
							jsonObject.getString("Msg"));
				}
				
			} catch (JSONException e) {

				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "更新失败");
			}
		}

	}
	
	
	/**
	 * Sends only the fields whose label differs from the stored preference, so a name, sex or
	 * birthday equal to the saved one is left out of the request.
	 */
	private class EditUserInfoTask extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {

			super.onPreExecute();
			showProgressDialog("正在更新...");
		}

		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			if (!member_name
					.getText()
					.toString()
					.equals(UserPreference.getUserName(mBaseContext).toString())) {
				map.put("UserName", StringUtil.getStringURLEncoder(member_name
						.getText().toString()));
			}
			if (!member_sex.getText().toString()
					.equals(UserPreference.getUserSex(mBaseContext))) {
				// Gender is sent as an index derived from the label by StringUtil.getSexIndex, not
				// as the label text.
				map.put("Gender", StringUtil.getSexIndex(member_sex.getText()
						.toString()));
			}
			if (!member_age.getText().toString()
					.equals(UserPreference.getUserBirthday(mBaseContext))) {
				map.put("Birthday", member_age.getText().toString());
			}
			// With nothing changed it returns the marker "0" without calling the server, and
			// onPostExecute shows the not-changed message for it.
			if (map.size() == 0) {
				return "0";
			}

			// UserId is added only after the size check, so it cannot make an empty change set
			// look non-empty.
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			DataForApi mDataForApi = new DataForApi(mBaseContext,
					"UserUpdateInfo", map);
			String Url = "http://svrapi.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
			String strResult = HttpUtils_2.doPost(Url,
					mDataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// The marker "0" also reaches the JSON parse below, which throws on it; the catch
			// skips its failure toast for that marker, so only the not-changed message appears.
			if (result.equals("0")) {
				ToastDialog.showToast(mBaseContext,
						getString(R.string.not_change));
			}
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getString("Code").equals("0")) {
					Toast.makeText(mBaseContext, "更新成功", Toast.LENGTH_LONG)
							.show();
					// On success all three labels are saved, including unsent ones, which already
					// match the stored values.
					UserPreference.saveUserName(mBaseContext, member_name
							.getText().toString());
					UserPreference.saveUserSex(mBaseContext, member_sex
							.getText().toString());
					UserPreference.saveUserBirthday(mBaseContext, member_age
							.getText().toString());
					refreshData();

				} else {
					ToastDialog.showToast(mBaseContext,
							jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {

				e.printStackTrace();
				if (!result.equals("0")) {
					ToastDialog.showToast(mBaseContext, "更新失败");
				}
			}
		}

	}

	/**
	 * Tells the server to log out this user and device token; local state is cleared and the
	 * screen closed only after Code 0.
	 */
	private class LogoutTask extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			map.put("Token", UserPreference.getDevice_tokens(mBaseContext));

			DataForApi mDataForApi = new DataForApi(mBaseContext,
					"UserLogout", map);
			String Url = "http://svrapi.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
			String strResult = HttpUtils_2.doPost(Url,
					mDataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getString("Code").equals("0")) {
					// Clears this app's login and the third-party login before resetting the
					// device user id and avatar URL.
					UserPreference.clearLogin(mBaseContext);
					QQAndSinaSharePreference.clearThirdLogin(mBaseContext);

					UserPreference.saveDeviceUserId(mBaseContext,"0");	
					UserPreference.saveUserUrl(mBaseContext,"");	
					// Flags the application so other screens reload their user-dependent data.
					MyApplication.getApp().setMeRefrsh(true);    
					MyApplication.getApp().setNeedRefresh(true); 
					// RESULT_OK with the original intent lets the caller react to the logout.
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					ToastDialog.showToast(mBaseContext,
							jsonObject.getString("Msg"));
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * Loads the full profile and copies each field into preferences before redrawing; a missing
	 * key throws JSONException and stops the remaining saves, while earlier ones stay stored.
	 */
	private class QueryMyDataTask extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserId(mBaseContext));

			DataForApi mDataForApi = new DataForApi(mBaseContext,
					"UserInfo", map);
			String Url = "http://svrapi.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
			String strResult = HttpUtils_2.doPost(Url,
					mDataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			JSONObject jsonResult, mdata;
			try {
				jsonResult = new JSONObject(result);
				if (jsonResult.getString("Code").equals("0")) {
					mdata = jsonResult.getJSONObject("Data");
					UserPreference.saveUserId(mBaseContext,
							mdata.getString("UserId"));
					UserPreference.saveUserEmail(mBaseContext,
							mdata.getString("Email"));
					UserPreference.saveUserMobile(mBaseContext,
							mdata.getString("MobilePhone"));
					UserPreference.saveUserName(mBaseContext,
							mdata.getString("Name"));
					UserPreference.saveUserGrade(mBaseContext,
							mdata.getString("Grade"));
					// Gender is stored as its display label from StringUtil.getSex, the same form
					// EditUserInfoTask compares against.
					UserPreference.saveUserSex(mBaseContext,
							StringUtil.getSex(mdata.getString("Gender")));
					// An empty Birthday keeps the previously stored value; otherwise TimeUtil
					// converts it before saving.
					if (!mdata.getString("Birthday").equals("")) {
						UserPreference.saveUserBirthday(
								mBaseContext,
								TimeUtil.getDateFromtimeNodayTime(mdata
										.getString("Birthday")));
					}
					UserPreference.saveUserUrl(mBaseContext,
							mdata.getString("PortraitUrl"));
					UserPreference.saveUserProvinceId(mBaseContext,
							mdata.getString("ProvinceId"));
					UserPreference.saveUserCityId(mBaseContext,
							mdata.getString("CityId"));
					UserPreference.saveUserLatitude(mBaseContext,
							mdata.getString("Latitude"));
					UserPreference.saveUserLongitude(mBaseContext,
							mdata.getString("Longitude"));
					UserPreference.saveUserAdress(mBaseContext,
							mdata.getString("Address"));
					UserPreference.saveUserAccount(mBaseContext,
							mdata.getString("Account"));
					UserPreference.saveUserState(mBaseContext,
							mdata.getString("State"));

					refreshData();

				} else {
					ToastDialog.showToast(mBaseContext,
							jsonResult.getString("Msg"));
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

	}

	/** 上传个人头像 **/
	private class UploadMyImage extends AsyncTask<String, Integer, String> {

		/**
		 * Shows upload progress; the handler has already closed the image-processing dialog by
		 * this point.
		 */
		protected void onPreExecute() {

			super.onPreExecute();
			showProgressDialog("正在上传头像...");
		}

		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The image at photoPath is compressed by ImageUtils into the string sent as
			// FileBytes.
			map.put("FileBytes",
					ImageUtils.getByteByFileCompress(mBaseContext, photoPath));
			// The name is the current millisecond count plus .jpg; the server replies with the
			// stored URL.
			map.put("FileName", System.currentTimeMillis() + ".jpg");
			map.put("UserId", UserPreference.getUserId(mBaseContext));

			DataForApi mDataForApi = new DataForApi(mBaseContext,
					"UserUpdatePortrait", map);
			String Url = "http://svrapi.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
			String strResult = HttpUtils_2.doPost(Url,
					mDataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			JSONObject jsonObject, mData;
			try {
				jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				if (resultCode.equals("0")) {
					mData = jsonObject.getJSONObject("Data");
					ToastDialog.showToast(mBaseContext,
							getString(R.string.image_update_sucess));
					// Saves the server's URL, so refreshData replaces the local-file preview with
					// it.
					UserPreference.saveUserUrl(mBaseContext,
							mData.getString("PortraitUrl"));
					refreshData();

				} else {
					ToastDialog.showToast(mBaseContext,
							jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "更新失败");
			}
		}
	}
}
