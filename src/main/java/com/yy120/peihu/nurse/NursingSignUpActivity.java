/*
 * Runs a multi-step nurse sign-up: the user verifies a phone number by SMS code, fills in a
 * profile with skill and evaluation tags, then uploads a head photo, an ID card and up to two
 * certificates. Clicks arrive in doClick, which starts AsyncTasks that post to one service
 * endpoint and branch on the "Code" field of the JSON reply. The "State" returned by verification
 * (mState) decides whether the form opens empty, opens prefilled from the server, or jumps
 * straight to the success screen. Photo handling is a chain keyed on falgPhone: picker or camera,
 * then crop, then a background thread, then onResult, then UploadMyImage. Because every step reads
 * falgPhone and the path fields, they must not change while that chain runs.
 */
package com.yy120.peihu.nurse;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.umeng.analytics.MobclickAgent;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.member.ApplySucceedActivity;
import com.yy120.peihu.member.ShowDatasActivity;
import com.yy120.peihu.member.bean.UserInfoDetail;
import com.yy120.peihu.nurse.bean.EvaluateTagBean;
import com.yy120.peihu.nurse.bean.NurseTagBean;
import com.yy120.peihu.nurse.bean.NursingInfoItem;
import com.yy120.peihu.nurse.bean.PhotoBean;
import com.yy120.peihu.nurse.bean.SkillTagBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.FileUtil;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.FlowLayout;
import com.yy120.peihu.widget.listener.LocationListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ViewFlipper starts on the phone-verification page and steps forward to the form page, whose
 * three panels are switched by show(). btn_next2 then advances it again, to the page holding the
 * submit-papers and re-edit buttons.
 */
public class NursingSignUpActivity extends ParentActivity {
	// 验证码框
	private EditText mobile_valide_code;

	// 获取验证码
	private TextView get_valide_code;
	
	// 校验
	private Button regist_btn;

	// 返回按钮
	private TextView activity_back_btn;

	// title标题内容
	private TextView activity_title_content;

	// 主界面头布局
	private RelativeLayout title_view;

	/**
	 * Top bar that is visible only while panel 0 of the form is shown.
	 */
	private RelativeLayout mTvTop;
	// 姓名
	private EditText user_name;

	// 工龄
	private EditText et_nursing_age;

	// 现住地址
	private EditText et_address;

	// 提交信息
	private Button submit_btn;

	// 计时的时间
	private TimeCount mTimeCount;

	// 选择城市
	private TextView tv_citys;

	// 输入法管理
	private InputMethodManager mInputMethodManager;

	/**
	 * Shows the sex label; the value actually sent to the server is kept in the sex field.
	 */
	private TextView tv_sex;
	
	private ImageView iv_head_phone;
	private ImageView iv_papers_phone;
	// 手机号码
	private EditText mobile_num;

	/**
	 * Set by the city picker (request 1018), by the location callback, or from mInfoItem when
	 * state is "1"; it is sent as "City".
	 */
	private String cityId;
	
	/**
	 * Filled by the location callback together with cityId.
	 */
	private String provinceId;

	/**
	 * Holds the sign-up pages; showNext and showPrevious move between them, and mCurrentShowIndex
	 * tracks the panel shown inside the form page.
	 */
	private ViewFlipper flipper;

	/**
	 * Local path of the cropped head photo (slot 1); in state "1" it starts out as the server's
	 * photo path.
	 */
	private String photoPath = "";

	private ImageView iv_photo1;

	private ImageView iv_photo2;

	private Button btn_upload1;

	private Button btn_upload2;

	/**
	 * Image slot that the current pick, crop and upload target: 1 head photo, 2 ID card, 3 and 4
	 * certificates. It is set before the photo dialog opens and is read again in onActivityResult,
	 * in the crop thread and in UploadMyImage.
	 */
	private int falgPhone = 1;

	/**
	 * Most recently opened sex or photo dialog; each clickEvent branch dismisses it.
	 */
	private Dialog mDialog;

	private static int falgsucess = 0;

	// 证件路径
	protected String cardPath = "";

	private ImageView iv_photo3;

	private ImageView iv_photo4;

	/**
	 * Code echoed back by GetCodeTask; verification itself sends the code the user typed, not this
	 * value.
	 */
	private String valiCode = "";

	// 职位类别
	protected String nurseType = "1";
	
	/**
	 * Empty until NurseApply2Task returns an ApplyId or state "1" loads it from mInfoItem. doClick
	 * uses its emptiness to choose between modifying and applying, and UploadMyImage sends it as
	 * NurseId when state is "4".
	 */
	public String applyId = "";

	public String applyType = "0";
	
	public int length = 0;
	
	/**
	 * Containers that each receive one FlowLayout of tag checkboxes; they are emptied before every
	 * refill.
	 */
	private FrameLayout svSkill;
	private FrameLayout svEvaluation;
	
	/**
	 * Position i matches position i of mNurseTagBean's skill list, and the checked-change
	 * listeners rely on that match.
	 */
	private List<CheckBox> mSkillCheckBoxs;
	
	private List<CheckBox> mEvaluateCheckBoxs;

	private NurseTagBean mNurseTagBean;

	/**
	 * Ids of the checked skills. The set is recreated on each verification, and as a set it stores
	 * an id only once however often it is checked.
	 */
	private Set<String> mSkillSelectedList;

	private Set<String> mEvaluateSelectedList;
	
	/**
	 * File Uri that the crop activity writes its output to.
	 */
	private Uri cutPicUri;
	
	/**
	 * Applicant record parsed from the verification reply and replaced after a successful modify.
	 */
	private NursingInfoItem mInfoItem;
	
	private UserInfoDetail mInfoDetail;
	
	/**
	 * Camera output Uri. It is created before the camera starts and read back when request 1001
	 * returns.
	 */
	private Uri mSelectPhotoUri;
	
	private NewHttpLocation mHttpLocation;

	/**
	 * Gates btn_next1. It becomes true after a successful slot-1 upload, or in state "1" when the
	 * server already has a photo path.
	 */
	public boolean isUploadImage1;

	public boolean isUploadImage2;

	/**
	 * Server state from verification. The code handles "1" and "4" (open the form) and "2" and "3"
	 * (go to the success screen); any other value does nothing.
	 */
	private String mState;
	
	/**
	 * Sex value sent to the server, taken from StringUtil.getSexIndex or from mInfoItem.
	 */
	protected String sex;
	
	/**
	 * Computed once when the class loads; every crop output file is placed in this directory.
	 */
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ePeihu/Portrait/";
	
	private File protraitFile;
	
	/**
	 * Path of the most recent crop target; crop result 1002 copies it into the path field of the
	 * current slot.
	 */
	private String protraitPath;
	
	public boolean isUploadImage3;

	public boolean isUploadImage4;
	
	/**
	 * -1 while the flipper is on the verification page, otherwise the form panel 0 to 2 last
	 * passed to show(); activity_back_btn2 counts it down.
	 */
	private int mCurrentShowIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nursing_sign_up);
		initView();
		// Location starts immediately so the address field can be filled before the user reaches
		// the form.
		mHttpLocation = new NewHttpLocation(mBaseContext, null, mLocationListener);
		mHttpLocation.restartLoacation();
		// hideView depends on this manager, and it is set here before any click can arrive.
		mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
	}

	/**
	 * Only looks up views; besides this lookup it sets the title text and relabels regist_btn.
	 */
	private void initView() {
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mobile_num = (EditText) findViewById(R.id.mobile_num);
		get_valide_code = (TextView) findViewById(R.id.get_valide_code);
		tv_citys = (TextView) findViewById(R.id.tv_citys);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		mTvTop = (RelativeLayout) findViewById(R.id.tv_top);
		activity_title_content.setText("陪护师报名");
		title_view = (RelativeLayout) findViewById(R.id.title_view);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		user_name = (EditText) findViewById(R.id.user_name);
		et_address = (EditText) findViewById(R.id.et_address);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		et_nursing_age = (EditText) findViewById(R.id.et_nursing_age);
		mobile_valide_code = (EditText) findViewById(R.id.mobile_valide_code);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		iv_head_phone = (ImageView) findViewById(R.id.iv_head_phone);
		iv_papers_phone = (ImageView) findViewById(R.id.iv_papers_phone);
		regist_btn.setText("下一步");
		iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
		iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
		iv_photo3 = (ImageView) findViewById(R.id.iv_photo3);
		iv_photo4 = (ImageView) findViewById(R.id.iv_photo4);
		svSkill = (FrameLayout) findViewById(R.id.sv_skill);
		svEvaluation = (FrameLayout) findViewById(R.id.sv_evaluation);
		btn_upload1 = (Button) findViewById(R.id.btn_upload1);
		btn_upload2 = (Button) findViewById(R.id.btn_upload2);
	}

	/**
	 * Routes every button by view id. The two submit branches run the same field checks, but the
	 * branch taken depends on whether applyId is already known.
	 */
	public void doClick(View v) {

		switch (v.getId()) {
		case R.id.submit_btn: { // 信息修改
			// Clearing isComplete means a later verification in state "1" reopens the form instead
			// of ShowDatasActivity.
			PreferenceUtils.setPrefBoolean(mBaseContext, "isComplete", false);
			if (DeviceInfo.getNetworkState(this) == 0) {
				ToastDialog.showToast(this, getResources().getString(R.string.network_error));
			} else {
				if(!TextUtils.isEmpty(applyId)){
					if (TextUtils.isEmpty(user_name.getText().toString().trim())) {
						ToastDialog.showToast(this, "姓名不能为空");
						user_name.requestFocus();
					} else if(TextUtils.isEmpty(tv_sex.getText().toString())){
						ToastDialog.showToast(this, "性别不能为空");
					} else if (TextUtils.isEmpty(et_nursing_age.getText().toString().trim())) {
						ToastDialog.showToast(this, "工龄不能为空");
						et_nursing_age.requestFocus();
					} else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
						ToastDialog.showToast(this, "现住地址不能为空");
						et_address.requestFocus();
					} else if(mSkillSelectedList.size() == 0){
						ToastDialog.showToast(this, "护理技能不能为空");
					} else {
						new ModifyNurseApplayInfoTask().execute();
					}
				} else {
					if (DeviceInfo.getNetworkState(this) == 0) {
						ToastDialog.showToast(this, getResources().getString(R.string.network_error));
					} else {
						if (TextUtils.isEmpty(user_name.getText().toString().trim())) {
							ToastDialog.showToast(this, "姓名不能为空");
							user_name.requestFocus();
						} else if(TextUtils.isEmpty(tv_sex.getText().toString())){
							ToastDialog.showToast(this, "性别不能为空");
						} else if (TextUtils.isEmpty(et_nursing_age.getText().toString().trim())) {
							ToastDialog.showToast(this, "工龄不能为空");
							et_nursing_age.requestFocus();
						} else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
							ToastDialog.showToast(this, "现住地址不能为空");
							et_address.requestFocus();
						} else if(mSkillSelectedList.size() == 0){
							ToastDialog.showToast(this, "护理技能不能为空");
						} else {
							// With no applyId, only states "1" and "4" submit anything; any other
							// state leaves the click without effect.
							if("1".equals(mState)){
								new ModifyNurseApplayInfoTask().execute();
							}else if("4".equals(mState)){
								new NurseApply2Task().execute();
							}
						}
					}
				}
			}

			break;
		}
		// Starts verification through valiValiCode, then getNext, then VerifyValideCodeTask; the
		// keyboard is hidden at the same time.
		case R.id.regist_btn: { // 下一步
			// 校验参数是否合理
			valiValiCode();
			hideView();
			break;
		}
		case R.id.activity_back_btn: {// 返回
			this.finish();
			break;
		}
		case R.id.get_valide_code: {// 获取验证码

			// The number format is checked before the network, so a bad number never reaches the
			// server.
			if (!StringUtil.isMobileNO(mobile_num.getText().toString())) {
				Toast.makeText(NursingSignUpActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			} else {
				if (DeviceInfo.getNetworkState(this) == 0) {
					ToastDialog.showToast(this, getResources().getString(R.string.network_error));
				} else {
					new GetCodeTask().execute();
				}
			}
			break;
		}
		// Steps back one level: panel 2 goes to 1, panel 1 goes to 0, and panel 0 returns to the
		// verification page with the index at -1. At -1 the click does nothing.
		case R.id.activity_back_btn2: {// 返回

			if(mCurrentShowIndex == 1){
				mCurrentShowIndex--;
				show(0);
			}else if(mCurrentShowIndex == 0){
				mCurrentShowIndex--;
				flipper.showPrevious();
			}else if(mCurrentShowIndex == 2){
				mCurrentShowIndex--;
				show(1);
			}
			break;
		}
		case R.id.tv_sex: { // 选择性别
			hideView();
			// The current label is passed in along with clickEvent, which handles the man, woman
			// and cancel buttons.
			mDialog = ConfigUtils.createSexDialog(mBaseContext, clickEvent,tv_sex.getText().toString());
			break;
		}
		case R.id.tv_citys: {// 选择城市
			Intent main_intent = new Intent(NursingSignUpActivity.this, CitysActivity.class);
			// The chosen city comes back in onActivityResult under request code 1018.
			startActivityForResult(main_intent, 1018);
			break;
		}
		case R.id.activity_back_btn3: {// 重新编辑
			flipper.showPrevious();
			break;
		}
		case R.id.submit_papers_btn: {// 提交证件
			// Setting isComplete means a later verification in state "1" opens ShowDatasActivity
			// instead of the form; applySucceed then finishes this activity.
			PreferenceUtils.setPrefBoolean(mBaseContext, "isComplete", true);
			applySucceed(mobile_num.getText().toString());
			break;
		}
		case R.id.btn_next1: { // 下一步
			// The head photo must be uploaded before panel 2 (the ID card) is reached.
			if (isUploadImage1) {
				show(2);
			} else {
				ToastDialog.showToast(this, "亲，头像照还没有上传！");
			}
			break;
		}
		case R.id.btn_upload1: { // 上传头像
			// The slot is fixed before the dialog opens because every later step of the photo
			// chain reads falgPhone.
			falgPhone = 1;
			hideView();
			mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
			break;
		}
		case R.id.btn_next2: { // 下一步
			// Only the ID card is required here; certificates 3 and 4 are optional. On success a
			// preference keyed by the trimmed mobile number is set to true.
			if (isUploadImage2) {
				flipper.showNext();
				PreferenceUtils.setPrefBoolean(mBaseContext, mobile_num.getText().toString().trim(), true);
			} else {
				ToastDialog.showToast(this, "亲，证件还没有上传完！");
			}
			break;
		}
		case R.id.btn_upload2: { // 上传证件照
			falgPhone = 2;
			hideView();
			mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
			break;
		}
		case R.id.iv_photo3: { // 上传证件
			falgPhone = 3;
			hideView();
			mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
			break;
		}
		case R.id.iv_photo4: { // 上传证件
			falgPhone = 4;
			hideView();
			mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
			break;
		}
		}

	}

	/**
	 * 
	 * 获取验证码
	 * 
	 * */
	private class GetCodeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}

		@Override
		protected String doInBackground(String... lat) {
			String resultString = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Mobile", mobile_num.getText().toString().trim());
				String strResult = HttpUtils_2.doPost(
						"https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "GetNurseValideCode", map).getNameValuePairWithoutSign());
				resultString = strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			Log.d("epeihu", result + "");
			dismissProgressDialog();
			JSONObject jsonResult;
			try {
				jsonResult = new JSONObject(result);

				// "0" means success; any other code shows the server's Msg.
				if (jsonResult.getString("Code").equals("0")) {
					JSONObject mJo = jsonResult.getJSONObject("Data");
					valiCode = mJo.getString("ValideCode");
					Toast.makeText(NursingSignUpActivity.this, "已成功发送验证码到你的手机", Toast.LENGTH_LONG).show();
					// A 60000 ms countdown with 1000 ms ticks keeps the button disabled and grey
					// for one minute.
					mTimeCount = new TimeCount(60000, 1000);
					mTimeCount.start();
					get_valide_code.setEnabled(false);
					// setBackground exists only from JELLY_BEAN (API 16), so older devices use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						get_valide_code.setBackgroundDrawable(getResources().getDrawable(R.color.gray));
					} else {
						get_valide_code.setBackground(getResources().getDrawable(R.color.gray));
					}
				} else {
					Toast.makeText(NursingSignUpActivity.this, jsonResult.getString("Msg").toString(), Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 
	 * 校验验证码是否正确
	 * 
	 * */
	private class VerifyValideCodeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("生成中...");
		}

		@Override
		protected String doInBackground(String... lat) {
			String resultString = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Mobile", mobile_num.getText().toString().trim());
				map.put("SecurityCode", mobile_valide_code.getText().toString().trim());
				String strResult = HttpUtils_2.doPost(
						"https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "VerifyValideCode5", map).getNameValuePairWithoutSign());
				resultString = strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			JSONObject jsonResult;
			// The selection sets are recreated before parsing, so earlier selections are dropped
			// and the sets exist even if verification fails.
			mSkillSelectedList = new HashSet<String>();
			mEvaluateSelectedList = new HashSet<String>();
			try {
				jsonResult = new JSONObject(result);
				if (jsonResult.getString("Code").equals("0")) {

					JSONObject data = jsonResult.getJSONObject("Data");
					mState = data.getString("State");
					mInfoItem = JsonUtil.Json2T(data.toString(), NursingInfoItem.class);
					// execute() runs onPreExecute synchronously, so in state "1" the form is
					// already prefilled when showNext and show(0) display it; the tag checkboxes
					// arrive later in onPostExecute.
					if("4".equals(mState)){
						new SkillAndEvaluationTask().execute();
						flipper.showNext();
						show(0);
					}else if("1".equals(mState)){
						// With isComplete true the stored record is shown read-only in
						// ShowDatasActivity, using WHICH_DATA 1; otherwise the form opens
						// prefilled, as for state "4".
						if(PreferenceUtils.getPrefBoolean(mBaseContext, "isComplete", false)){
							Intent intent = new Intent(mBaseContext,ShowDatasActivity.class);
							intent.putExtra("InfoItem", mInfoItem);
							intent.putExtra("Mobile", mobile_num.getText().toString().trim());
							intent.putExtra("SecurityCode", mobile_valide_code.getText().toString());
							intent.putExtra("WHICH_DATA", 1);
							startActivity(intent);
						}else{
							new SkillAndEvaluationTask().execute();
							flipper.showNext();
							show(0);
						}
					}else if("3".equals(mState) || "2".equals(mState)){
						// States "2" and "3" skip the form and finish into the success screen.
						applySucceed(mobile_num.getText().toString());
					}
				} else {
					Toast.makeText(NursingSignUpActivity.this, jsonResult.getString("Msg").toString(), Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Re-enables the button and restores its label and selector background once the minute is
		 * over.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onFinish() {// 计时完毕时触发
			get_valide_code.setEnabled(true);
			get_valide_code.setText("获取验证码");
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				get_valide_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_green_with_c_selector));
			} else {
				get_valide_code.setBackground(getResources().getDrawable(R.drawable.activity_green_with_c_selector));
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_valide_code.setEnabled(false);
			get_valide_code.setText(getString(R.string.dlg_get_code_time).replace("%", showTime(millisUntilFinished)));
		}
	}

	/**
	 * Only delegates to getNext.
	 */
	private void valiValiCode() {

		getNext();// 获取下一步

	}

	/**
	 * 获取下一步
	 */
	private void getNext() {
		// Checks for a network before starting verification.
		if (DeviceInfo.getNetworkState(this) == 0) {
			ToastDialog.showToast(this, getResources().getString(R.string.network_error));
		} else {
			new VerifyValideCodeTask().execute();
		}
	}

	/**
	 * 类别选择点击事件
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			// 处理弹出的选择框
			switch (v.getId()) {
			case R.id.rl_hospital_nursing:
				nurseType = "1";
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case R.id.select_sex_man:// 男
				tv_sex.setText("男");
				sex = StringUtil.getSexIndex(tv_sex.getText().toString());
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			case R.id.select_sex_woman:// 女
				tv_sex.setText("女");
				sex = StringUtil.getSexIndex(tv_sex.getText().toString());
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			case R.id.select_sex_cancel:// 取消
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;


			
			case R.id.take_photo:// 拍照
				
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// The temp Uri is created before the camera starts so that request 1001 can crop
				// the same file.
				mSelectPhotoUri = FileUtil.getCameraTempFile(mBaseContext);
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mSelectPhotoUri);
				startActivityForResult(intentFromCapture, 1001);
				break;
			case R.id.select_from_local:// 从相册选取
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Intent pickIntent = new Intent(Intent.ACTION_PICK);
				pickIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(pickIntent, 1000);
				break;
			case R.id.cancel:// 取消
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * The outer switch is on resultCode: any result other than RESULT_OK, for any request code
	 * including 1018, shows the failure toast and dismisses the progress dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1000:// 选择相册
				showProgressDialog("图片处理中");
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// 作判断，保证用户中途点取消的时候程序不会崩溃
				try {
					if (data != null && data.getData() != null) {
						// All four slot branches crop in the same way; the slot only matters
						// later, when the crop result is stored and uploaded.
						if (falgPhone == 1) {
							//头像上传
							startPhotoZoom(data.getData());

						} else if (falgPhone == 2) {

							// 证件照上传
							startPhotoZoom(data.getData());

						} else if (falgPhone == 3) {
							// 证书照上传
							startPhotoZoom(data.getData());

						} else if (falgPhone == 4) {
							// 证书照上传
							startPhotoZoom(data.getData());

						}
					} else {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The camera wrote to mSelectPhotoUri because of EXTRA_OUTPUT, so the crop reads from
			// there.
			case 1001:// 拍照 
				showProgressDialog("图片处理中");
				if (mDialog != null) {
					mDialog.dismiss();
				}
				try {
					if (falgPhone == 1) {
						//头像上传
						startPhotoZoom(mSelectPhotoUri);

					} else if (falgPhone == 2) {

						// 证件照上传
						startPhotoZoom(mSelectPhotoUri);

					} else if (falgPhone == 3) {
						// 证书照上传
						startPhotoZoom(mSelectPhotoUri);

					} else if (falgPhone == 4) {
						// 证书照上传
						startPhotoZoom(mSelectPhotoUri);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 1002:
				// A crop result is handled only with mounted storage and non-null data. The thread
				// copies protraitPath into the slot's path field and sends a message whose code
				// equals falgPhone; onResult switches on the same codes 1 to 4.
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					if (data != null) {
						
						new Thread() {
							public void run() {
								try {
									if (falgPhone == 1) {
										photoPath = protraitPath;
										handler.sendEmptyMessage(1);
									} else if (falgPhone == 2) {
										cardPath = protraitPath;
										handler.sendEmptyMessage(2);
									} else if (falgPhone == 3) {
										photoPath3 = protraitPath;
										handler.sendEmptyMessage(3);
									} else if (falgPhone == 4) {
										photoPath4 = protraitPath;
										handler.sendEmptyMessage(4);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							};
						}.start();

					} else {
						dismissProgressDialog();
						ToastDialog.showToast(mBaseContext, "图片处理失败，请重试");
						return;
					}

				} else {
					dismissProgressDialog();
					Toast.makeText(mBaseContext, "未找到存储卡，无法存储照片！", 1).show();
					return;
				}
				break;
				
			case 1018:
				// Reads the cityID and cityName extras set by CitysActivity.
				cityId = data.getExtras().getString("cityID");
				String cityName = data.getExtras().getString("cityName");
				tv_citys.setText(cityName);
				break;

			}
			break;
		default:
			ToastDialog.showToast(mBaseContext, "图片处理失败，请重试");
			dismissProgressDialog();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 证书照路径
	public String photoPath3 = "";
	// 证书照路径
	public String photoPath4 = "";

	/**
	 * Builds a unique crop target and starts the system crop action. The file name is
	 * "ePeihu__crop_", then mState, then a 14-digit yyyyMMddHHmmss stamp, then ".png"; with state
	 * "4" every name starts with "ePeihu__crop_4".
	 */
	public void startPhotoZoom(Uri uri) {
		
		// The directory is created only when storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(FILE_SAVEPATH);
			if(!file.exists()){
				file.mkdirs();
			}
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		String fileName = "ePeihu__crop_"+mState+sdf.format(new Date())+".png";
		
		protraitPath = FILE_SAVEPATH+fileName;
		
		protraitFile = new File(protraitPath);
		

		cutPicUri = Uri.fromFile(protraitFile); 
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("output", cutPicUri);
		intent.putExtra("crop", true);
		// Requests a 3:2 crop scaled to 300x200 pixels and written to cutPicUri; the result
		// returns as request 1002.
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		intent.putExtra("scale", true);
		startActivityForResult(intent, 1002);
	}

	private class UploadMyImage extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在上传...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			if (falgPhone == 1) {
				map.put("FileBytes", ImageUtils.getByteByFileCompress(mBaseContext,photoPath));
				map.put("eType", falgPhone + "");
			} else if (falgPhone == 2) {
				map.put("FileBytes", ImageUtils.getByteByFileCompress(mBaseContext,cardPath));
				map.put("eType", falgPhone + "");
			} else if (falgPhone == 3) {

				map.put("FileBytes", ImageUtils.getByteByFileCompress(mBaseContext,photoPath3));
				map.put("eType", falgPhone + "");
			} else if (falgPhone == 4) {
				map.put("FileBytes", ImageUtils.getByteByFileCompress(mBaseContext,photoPath4));
				map.put("eType", falgPhone + "");
			}
			map.put("NurseId", "4".equals(mState)?applyId:mInfoItem.getApplyId());
			map.put("FileName", System.currentTimeMillis() + ".jpg");
			final String strResult = HttpUtils_2.doPost("https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "Upload3File", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jResult = new JSONObject(result);
				if (jResult.getString("Code").equals("0")) {
					ToastDialog.showToast(mBaseContext, "图片上传成功");
					if (falgPhone == 1) {
						ImageUtils.setImageFast("file://" + photoPath, iv_photo1,R.drawable.upload_img1);
						isUploadImage1 = true;
					} else if (falgPhone == 2) {
						ImageUtils.setImageFast("file://" + cardPath, iv_photo2, R.drawable.upload_img2);
						isUploadImage2 = true;
					} else if (falgPhone == 3) {
						ImageUtils.setImageFast("file://" + photoPath3, iv_photo3,R.drawable.img_apply_over);
						isUploadImage3 = true;
					} else if (falgPhone == 4) {
						ImageUtils.setImageFast("file://" + photoPath4, iv_photo4,R.drawable.img_apply_over);
						isUploadImage4 = true;
					}
				} else {
					ToastDialog.showToast(mBaseContext, "图片上传失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows exactly one of the three form panels and records the index; the top bar appears only
	 * for panel 0. Any other index changes nothing.
	 */
	private void show(int index) {
		if (index == 0) {
			((RelativeLayout) findViewById(R.id.view_data)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.view_data1)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.view_data2)).setVisibility(View.GONE);
			mTvTop.setVisibility(View.VISIBLE);
			mCurrentShowIndex = 0;
		} else if (index == 1) {
			((RelativeLayout) findViewById(R.id.view_data)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.view_data1)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.view_data2)).setVisibility(View.GONE);
			mTvTop.setVisibility(View.GONE);
			mCurrentShowIndex = 1;
		} else if (index == 2) {
			((RelativeLayout) findViewById(R.id.view_data)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.view_data1)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.view_data2)).setVisibility(View.VISIBLE);
			mTvTop.setVisibility(View.GONE);
			mCurrentShowIndex = 2;
		}
	}

	/**
	 * 跳转进申请成功界面
	 */

	private void applySucceed(String mobile) {
		Intent intent = new Intent(this, ApplySucceedActivity.class);
		intent.putExtra("State", mState);
		intent.putExtra("Mobile", mobile);
		startActivity(intent);
		finish();
	}

	/**
	 * Joins the set with commas and no trailing comma; for example {"3","7"} gives "3,7" in the
	 * set's iteration order. A null or empty set gives "".
	 */
	private String getStringSplit(Set<String> data) {
		StringBuffer sb = new StringBuffer();
		if (data!=null&&data.size() > 0) {
			String[] array = new String[data.size()];
			data.toArray(array);
			for (int i = 0; i < array.length; i++) {
				if (i != array.length - 1) {
					sb.append(array[i]).append(",");
				} else {
					sb.append(array[i]);
				}
			}
		}
		return sb.toString();
	}
	/**
	 * 百度地图普通定位
	 */

	LocationListener mLocationListener = new LocationListener() {

		@Override
		public void execute(int baiduCode, ReverseGeoCodeResult result) {
			if(StringUtil.isEmpty(LocationUtil.getLoactionId(mBaseContext,result.getAddressDetail().city))){
				ToastDialog.showToast(mBaseContext, "获取城市失败");
			}else{
				// 定位成功的回调
				ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
				cityId = LocationUtil.getLoactionId(mBaseContext, addressDetail.city);
				provinceId = LocationUtil.getLoactionId(mBaseContext, addressDetail.province);
				if(addressDetail!=null){
					et_address.setText(addressDetail.province+addressDetail.city+addressDetail.district+addressDetail.street+addressDetail.streetNumber);
				}
			}
		}
	};

	/**
	 * 时间转化
	 * 
	 * */
	private String showTime(long time) {
		long l = time / 1000;
		return Long.toString(l);
	}

	/**
	 * Fills the code field from an incoming SMS, using ConfigUtils to read the messages and
	 * extract the code.
	 */
	private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				SmsMessage[] messages = ConfigUtils.getMessagesFromIntent(intent);
				mobile_valide_code.setText(ConfigUtils.getCodeFromMessage(messages));
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(bcrIntenal1,filter);
		MobclickAgent.onResume(this);//友盟
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(bcrIntenal1);
	}

	@Override
	protected void onDestroy() {
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResult(Message msg) {
		switch (msg.what) {
		case 1:
			dismissProgressDialog();
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			} else {
				new UploadMyImage().execute();
			}
			break;
		case 2:
			dismissProgressDialog();
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			} else {
				new UploadMyImage().execute();
			}
			break;
		case 3:
			dismissProgressDialog();
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			} else {
				new UploadMyImage().execute();
			}
			break;
		case 4:
			dismissProgressDialog();
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			} else {
				new UploadMyImage().execute();
			}
			break;
		}
		super.onResult(msg);
	}
	
	/**
	 * Adds one checkbox per string to a new FlowLayout placed in the ScrollView, and returns them
	 * in list order.
	 */
	public List<CheckBox> initFlowLayout(List<String> datas,ScrollView sv ) {
		FlowLayout fl = new FlowLayout(NursingSignUpActivity.this);
		
		List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
		for (int i = 0; i < datas.size(); i++) {
			String str = datas.get(i);
			CheckBox cb = (CheckBox) View.inflate(this, R.layout.view_item_skill_evaluation, null);
			cb.setText(str);
			checkBoxs.add(cb);
			fl.addView(cb);
		}
		sv.addView(fl);
		
		return checkBoxs;

	}
	
	/**
	 * Checks a box when its tag id equals "1". A null list returns null and adds nothing to the
	 * view.
	 */
	public List<CheckBox> initFlowLayout2(List<EvaluateTagBean> datas,ScrollView sv ) {
		FlowLayout fl = new FlowLayout(NursingSignUpActivity.this);
		List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
		if(datas!=null){
			for (int i = 0; i < datas.size(); i++) {
				EvaluateTagBean tagDetail = datas.get(i);
				String str = tagDetail.getTagName();
				CheckBox cb = (CheckBox) View.inflate(this, R.layout.view_item_skill_evaluation, null);
				cb.setText(str);
				if("1".equals(tagDetail.getTagId())){
					cb.setChecked(true);
				}else{
					cb.setChecked(false);
				}
				checkBoxs.add(cb);
				fl.addView(cb);
			}
			sv.addView(fl);
			return checkBoxs;
		}else{
			return null;
		}
	}
	
	/**
	 * Builds one box per SkillTagBean in list order, so box i stands for skill i. It returns null,
	 * leaving the container empty, when there is no bean or no skill list.
	 */
	public List<CheckBox> initSkillFlowLayout(NurseTagBean datas,FrameLayout sv ) {
		FlowLayout fl = new FlowLayout(NursingSignUpActivity.this);
		List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
		if(datas!=null&&datas.getSkillList()!=null){
			for (int i = 0; i < datas.getSkillList().size(); i++) {
				SkillTagBean skillTagBean = datas.getSkillList().get(i);
				String str = skillTagBean.getSkillName();
				CheckBox cb = (CheckBox) View.inflate(this, R.layout.view_item_skill_evaluation, null);
				cb.setText(str);
				checkBoxs.add(cb);
				fl.addView(cb);
			}
			sv.addView(fl);
			return checkBoxs;
		}else{
			return null;
		}
	}
	
	/**
	 * Same as initSkillFlowLayout, but for the evaluation tag list.
	 */
	public List<CheckBox> initEvaluateFlowLayout(NurseTagBean datas,FrameLayout sv ) {
		FlowLayout fl = new FlowLayout(NursingSignUpActivity.this);
		List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
		if(datas!=null&&datas.getTagList()!=null){
			for (int i = 0; i < datas.getTagList().size(); i++) {
				EvaluateTagBean evaluateTagBean = datas.getTagList().get(i);
				String str = evaluateTagBean.getTagName();
				CheckBox cb = (CheckBox) View.inflate(this, R.layout.view_item_skill_evaluation, null);
				cb.setText(str);
				checkBoxs.add(cb);
				fl.addView(cb);
			}
			sv.addView(fl);
			return checkBoxs;
		}else{
			return null;
		}
	}
	
	private class ModifyNurseApplayInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("修改中...");
		}

		@Override
		protected String doInBackground(String... params) {
			String resultString = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DoctorId", applyId);
				map.put("Name", StringUtil.getStringURLEncoder(user_name.getText().toString().trim()));
				map.put("Address", StringUtil.getStringURLEncoder(et_address.getText().toString().trim()));
				map.put("Sex", sex);
				map.put("WorkAge", et_nursing_age.getText().toString().trim());
				map.put("City", cityId);
				map.put("Mobile", mobile_num.getText().toString().trim());
				map.put("SecurityCode", mobile_valide_code.getText().toString().trim());
				map.put("Province", LocationUtil.getProvinceID(NursingSignUpActivity.this));
				map.put("SkillTagIds", getStringSplit(mSkillSelectedList));
				map.put("EvaluateTagIds", getStringSplit(mEvaluateSelectedList));
				
				String strResult = HttpUtils_2.doPost(
						"https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "ModifyNurse2Info", map).getNameValueWithSign());
				resultString = strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			JSONObject jsonResult;
			try {
				jsonResult = new JSONObject(result);

				// On success it hides the back button, replaces mInfoItem with the returned record
				// and shows the server images. The first two auth entries go into iv_photo3 and
				// iv_photo4. The panel then moves to 1, the head photo.
				if (jsonResult.getString("Code").equals("0")) {
					activity_back_btn.setVisibility(View.GONE);
					JSONObject data = jsonResult.getJSONObject("Data");
					mInfoItem = JsonUtil.Json2T(data.toString(), NursingInfoItem.class);
					
					ImageUtils.setImageFast(mInfoItem.getPhotoPth(), iv_photo1,R.drawable.upload_img1);
					ImageUtils.setImageFast(mInfoItem.getPhotoPth2(), iv_photo2, R.drawable.upload_img2);
					if(mInfoItem.getAuthList().size()>0){
						ImageUtils.setImageFast(mInfoItem.getAuthList().get(0).getAuthUrl(),iv_photo3, R.drawable.img_apply_over);

					}
					if(mInfoItem.getAuthList().size()>1){
						ImageUtils.setImageFast(mInfoItem.getAuthList().get(1).getAuthUrl(),iv_photo4, R.drawable.img_apply_over);
					}
					
					UserPreference.saveApply(mBaseContext,false);
					
					show(1);
					
				} else {
					Toast.makeText(NursingSignUpActivity.this, jsonResult.getString("Msg").toString(), Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	private class NurseApply2Task extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("提交中...");
		}

		@Override
		protected String doInBackground(String... params) {
			String resultString = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Name", StringUtil.getStringURLEncoder(user_name.getText().toString().trim()));
				map.put("Sex", sex);
				map.put("WorkAge", et_nursing_age.getText().toString().trim());
				map.put("City", cityId);
				map.put("Address", StringUtil.getStringURLEncoder(et_address.getText().toString().trim()));
				map.put("Mobile", mobile_num.getText().toString().trim());
				map.put("SecurityCode", mobile_valide_code.getText().toString().trim());
				map.put("Province", LocationUtil.getProvinceID(NursingSignUpActivity.this));
				map.put("EvaluateTagIds", getStringSplit(mEvaluateSelectedList));
				map.put("SkillTagIds", getStringSplit(mSkillSelectedList));
				
				String strResult = HttpUtils_2.doPost(
						"https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "NurseApply6", map).getNameValueWithSign());
										
				resultString = strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
				ToastDialog.showToast(getApplicationContext(), "系统错误，请稍后重试");
			}
			return resultString;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			JSONObject jsonResult;
			try {
				jsonResult = new JSONObject(result);

				if (jsonResult.getString("Code").equals("0")) {
					activity_back_btn.setVisibility(View.GONE);
					JSONObject mJo = jsonResult.getJSONObject("Data");
					// Storing the returned ApplyId makes later submits take the modify branch in
					// doClick and gives UploadMyImage its NurseId.
					applyId = mJo.getString("ApplyId");
					UserPreference.saveApply(mBaseContext, true);
					show(1);
					
				} else {
					Toast.makeText(NursingSignUpActivity.this, jsonResult.getString("Msg").toString(), Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Fetches every skill and evaluation tag, builds checkboxes for them and, in state "1", checks
	 * the ones the applicant already chose.
	 */
	class SkillAndEvaluationTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if("1".equals(mState)){
				showProgressDialog("正在加载数据");
				// Upload flags follow what the server already holds. For example, two auth entries
				// set isUploadImage3 and isUploadImage4, one entry sets only isUploadImage3, and
				// none clears both.
				if(TextUtils.isEmpty(mInfoItem.getPhotoPth())){
					isUploadImage1 = false;
				}else{
					isUploadImage1 = true;
				}
				if(TextUtils.isEmpty(mInfoItem.getPhotoPth2())){
					isUploadImage2 = false;
				}else{
					isUploadImage2 = true;
				}
				if(mInfoItem.getAuthList().size()==0){
					isUploadImage3 = false;
					isUploadImage4 = false;
				}else{
					if(mInfoItem.getAuthList().size()>0){
						isUploadImage3 = true;
					}else{
						isUploadImage3 = false;
					}
						
					if(mInfoItem.getAuthList().size()>1){
						isUploadImage4 = true;
					}else{
						isUploadImage4 = false;
					}
				}
				
				cityId = mInfoItem.getCityId();
				photoPath = mInfoItem.getPhotoPth();
				cardPath = mInfoItem.getPhotoPth2();
				if(mInfoItem.getAuthList().size()>0){
					photoPath3 = mInfoItem.getAuthList().get(0).getAuthUrl();
				}
				if(mInfoItem.getAuthList().size()>1){
					photoPath4 = mInfoItem.getAuthList().get(1).getAuthUrl();
				}
				
				sex = mInfoItem.getSex();
				user_name.setText(mInfoItem.getName());
				tv_sex.setText(StringUtil.getSex(mInfoItem.getSex()));
				et_address.setText(mInfoItem.getAddress());
				et_nursing_age.setText(mInfoItem.getWorkAge());
				applyId = mInfoItem.getApplyId();
				et_nursing_age.setText(mInfoItem.getWorkAge());
				
			}else if("4".equals(mState)){
				showProgressDialog("正在加载");
			}
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Posts an empty parameter map under action QueryTagList.
			String strResult = HttpUtils_2.doPost(
					"http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "QueryTagList", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			try {
				JSONObject jsonResult = new JSONObject(result);

				if (jsonResult.getString("Code").equals("0")) {
					JSONObject data = jsonResult.getJSONObject("Data");
					JSONArray mSkillList = data.getJSONArray("SkillList");
					JSONArray mTagList = data.getJSONArray("TagList");
					
					mNurseTagBean = new NurseTagBean();
					mNurseTagBean.getSkillList().addAll(JsonUtil.Json2List(mSkillList.toString(), SkillTagBean.class));
					mNurseTagBean.getTagList().addAll(JsonUtil.Json2List(mTagList.toString(), EvaluateTagBean.class));
					submit_btn.setVisibility(View.VISIBLE);
					// Clearing first stops repeated verification from stacking a second FlowLayout
					// in each container.
					if(svSkill!=null){
						svSkill.removeAllViews();
					}
					if(svEvaluation!=null){
						svEvaluation.removeAllViews();
					}
					
					mSkillCheckBoxs = initSkillFlowLayout(mNurseTagBean,svSkill);
					
					mEvaluateCheckBoxs = initEvaluateFlowLayout(mNurseTagBean,svEvaluation);
					if(mSkillCheckBoxs!=null){
								
						for (int i = 0; i < mSkillCheckBoxs.size(); i++) {
							final int position = i;
							CheckBox checkBox = mSkillCheckBoxs.get(i);
							// The listener looks up mNurseTagBean's list when the box changes, so
							// it follows any later replacement of that list.
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
									if(isChecked){
										mSkillSelectedList.add(mNurseTagBean.getSkillList().get(position).getSkillId());
									}else{
										mSkillSelectedList.remove(mNurseTagBean.getSkillList().get(position).getSkillId());
									}
								}
							});
						}
					}
					if(mEvaluateCheckBoxs!=null){
						
						for (int i = 0; i < mEvaluateCheckBoxs.size(); i++) {
							CheckBox checkBox = mEvaluateCheckBoxs.get(i);
							final int position = i;
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
									if(isChecked){
										mEvaluateSelectedList.add(mNurseTagBean.getTagList().get(position).getTagId());
									}else{
										mEvaluateSelectedList.remove(mNurseTagBean.getTagList().get(position).getTagId());
									}
								}
							});
						}
					}
					// Replaces the tag lists with the applicant's own lists and checks entries
					// whose State is "1". setChecked fires the listeners above, which fills the
					// selection sets. This relies on mInfoItem's lists matching the box order and
					// having at least as many entries as there are boxes.
					if("1".equals(mState)){
						if(mSkillCheckBoxs!=null){
							mNurseTagBean.getSkillList().clear();
							mNurseTagBean.getSkillList().addAll(mInfoItem.getSkillList());
							for (int i = 0; i < mSkillCheckBoxs.size(); i++) {
								CheckBox checkBox = mSkillCheckBoxs.get(i);
								if("1".equals(mNurseTagBean.getSkillList().get(i).getState())){
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
								}
							}
						}
						
						if(mEvaluateCheckBoxs!=null){
							mNurseTagBean.getTagList().clear();
							mNurseTagBean.getTagList().addAll(mInfoItem.getTagList());
							for (int i = 0; i < mEvaluateCheckBoxs.size(); i++) {
								CheckBox checkBox = mEvaluateCheckBoxs.get(i);
								if("1".equals(mNurseTagBean.getTagList().get(i).getState())){
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
								}
							}
						}
					}
				} else {
					Toast.makeText(NursingSignUpActivity.this, jsonResult.getString("Msg").toString(), Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Hides the keyboard using the flipper's window token.
	 */
	private void hideView(){
		mInputMethodManager.hideSoftInputFromWindow(flipper.getWindowToken(), 0);
	}
	
	/**
	 * Forces the keyboard open for the flipper.
	 */
	private void showView(){
		mInputMethodManager.showSoftInput(flipper, InputMethodManager.SHOW_FORCED);
	}
	
}
