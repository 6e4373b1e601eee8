/*
 * Shows a nurse applicant's profile in two ScrollViews, a read-only one and an editable one, and
 * lets the user edit it, re-upload four images and save. Loading is a chain: requestData starts
 * GetNursingSignUpTask, which parses the applicant into mInfoItem and then starts
 * SkillAndEvaluationTask. That task builds checkboxes for the full tag catalogue and ends in
 * initData, which fills both panels. Saving validates the edit panel and posts it through
 * ModifyNurseApplayInfoTask. An image goes from pick or camera to crop, then to a handler message
 * and UploadMyImage, and the shared falgPhone field picks the slot at every step.
 */
package com.yy120.peihu.member;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.nurse.bean.EvaluateTagBean;
import com.yy120.peihu.nurse.bean.NurseTagBean;
import com.yy120.peihu.nurse.bean.NursingInfoItem;
import com.yy120.peihu.nurse.bean.SkillTagBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.FileUtil;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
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
 * The title's right button toggles between the two panels through isEnable, and both panels are
 * refreshed from the same mInfoItem.
 */
public class ShowDatasActivity extends ParentActivity {
	private EditText					mEtNurserName;		// 姓名
	private EditText					mEtNurserName2;		// 姓名
	private EditText					mEtNurseSex;		// 性别
	private TextView					mEtNurseSex2;		// 性别
	private EditText					mEtNurserWorkAge;	// 工龄
	private EditText					mEtNurserWorkAge2;	// 工龄
	private EditText					mEtNurserAddress;	// 现住址
	private EditText					mEtNurserAddress2;	// 现住址
	private ScrollView					mSvShowData1;		// svShowData1布局
	private ScrollView					mSvShowData2;		// svShowData2布局
	private TextView					mTvSkill;			// 相关技能
	private TextView					mTvEvaluation;		// 自我评价
	private FrameLayout					mSvSkill;
	private FrameLayout					mSvEvaluation;
	private TextView					activity_back_btn;
	private TextView					activity_title_content;
	private Button						activity_title_rigthbtn;
	private ImageView					mIvPhoto1;
	private TextView					mTvPhoto1;

	private ImageView					mIvPhoto2;
	private TextView					mTvPhoto2;

	private ImageView					mIvPhoto3;
	private TextView					mTvPhoto3;

	private ImageView					mIvPhoto4;
	private TextView					mTvPhoto4;
	/**
	 * Slot selector shared by the whole image chain: 1 is the portrait, 2 the ID photo, 3 and 4
	 * are the first and second entries of the auth list. The dialog, crop, handler message and
	 * upload all read it, so it must not change until an upload starts.
	 */
	private int							falgPhone;

	private Dialog						mDialog;


	private LinearLayout				mContainer;
	
	/**
	 * Evaluated once when the class loads; cropped images are written into this directory.
	 */
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ePeihu/Portrait/";
	private FrameLayout					svSkill, svEvaluation;									// 技能及自我评论
	/**
	 * True while the edit panel is shown; the right button then validates and saves instead of
	 * switching to edit mode.
	 */
	private boolean						isEnable	= false;
	private List<CheckBox>				mSkillCheckBoxs;										// 护工技能选项集合
	private List<CheckBox>				mEvaluateCheckBoxs;										// 护工标签集合
	/**
	 * Taken from the WHICH_DATA extra, default 1; 1 opens the read-only panel and any other value
	 * opens the edit panel.
	 */
	private int							mWhichShow	= 1;										// 显示哪一个ScrollView
	/**
	 * Skill ids currently checked; the listeners and initData fill it, and saving requires it to
	 * be non-empty. A set, so adding an id twice keeps one copy.
	 */
	private HashSet<String>				mSkillSelectedList		= new HashSet<String>();		// 选中的技能标签
	private HashSet<String>				mEvaluateSelectedList	= new HashSet<String>();		// 选中的评价标签
	private String						mState;
	private String						photoPath,photoPath3,photoPath4;	// 头像及其他证件图片
	private String						cardPath;		// 证件照

	private InputMethodManager			mInputMethodManager;
	private NewHttpLocation				mHttpLocation;				// 百度定位
	private String						cityId;
	private String						provinceId;		
	private String						mApplyid;
	private NursingInfoItem				mInfoItem;					// 护工信息
	/**
	 * Absolute path of the file the crop activity writes; the crop result copies it into the path
	 * field chosen by falgPhone.
	 */
	private String						protraitPath;										// 裁剪后图片保存路径
	private File						protraitFile;									
	/**
	 * Camera output URI, stored before the camera starts because result 1001 carries no data and
	 * is read back from here.
	 */
	private Uri							mSelectPhotoUri;									// 拍照完成后照片保存的位置
	
	private ImageView iv_show_photo1,iv_show_photo2,iv_show_photo3,iv_show_photo4;
	private String Mobile,SecurityCode;
	protected String sex;		// 性别
	public NurseTagBean					mNurseTagBean;		// 标签Bean类
	/**
	 * Filled by initData from mInfoItem and sent as NurseId on image uploads.
	 */
	public  String 	applyId = "";						// 申请ID

	/**
	 * Per-slot flags: set from existing server URLs in initData and set true after a successful
	 * upload; saving requires flags 1 and 2.
	 */
	private boolean	isUploadImage1,isUploadImage2,isUploadImage3,isUploadImage4;
	
	/**
	 * Reads the panel choice, state, mobile, security code and apply id from the launching Intent
	 * before initView, because initView starts the network request that uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_member_data);
		mWhichShow = getIntent().getIntExtra("WHICH_DATA", 1);
		mState = getIntent().getStringExtra("State");
		
		Mobile = getIntent().getStringExtra("Mobile");
		SecurityCode = getIntent().getStringExtra("SecurityCode");
		mApplyid = getIntent().getStringExtra("applyid");
	
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initView();
		initLinstener();
	}

	private void hideView() {
		// Uses the window token of a view in this layout to close the soft keyboard before a
		// dialog opens.
		mInputMethodManager.hideSoftInputFromWindow(mEtNurserName.getWindowToken(), 0); // 强制隐藏键盘
	}

	private void initView() {
		mEtNurserName = (EditText) findViewById(R.id.et_nurse_name);
		mEtNurserName2 = (EditText) findViewById(R.id.et_nurse_name2);
		mEtNurseSex = (EditText) findViewById(R.id.et_nurse_sex);
		mEtNurseSex2 = (TextView) findViewById(R.id.et_nurse_sex2);
		mEtNurserWorkAge = (EditText) findViewById(R.id.et_nurse_workage);
		mEtNurserWorkAge2 = (EditText) findViewById(R.id.et_nurse_workage2);
		mEtNurserAddress = (EditText) findViewById(R.id.et_nurse_address);
		mEtNurserAddress2 = (EditText) findViewById(R.id.et_nurse_address2);
		mSvShowData1 = (ScrollView) findViewById(R.id.sv_show_member_data1);
		mSvShowData2 = (ScrollView) findViewById(R.id.sv_show_mamber_data2);
		mTvSkill = (TextView) findViewById(R.id.tv_skill);
		mTvEvaluation = (TextView) findViewById(R.id.tv_evaluation);
		mSvSkill = (FrameLayout) findViewById(R.id.sv_skill);
		mSvEvaluation = (FrameLayout) findViewById(R.id.sv_evaluation);
		mIvPhoto1 = (ImageView) findViewById(R.id.iv_photo1);
		mTvPhoto1 = (TextView) findViewById(R.id.tv_upload1);
		mIvPhoto2 = (ImageView) findViewById(R.id.iv_photo2);
		mTvPhoto2 = (TextView) findViewById(R.id.tv_upload2);
		mIvPhoto3 = (ImageView) findViewById(R.id.iv_photo3);
		mTvPhoto3 = (TextView) findViewById(R.id.tv_upload3);
		mIvPhoto4 = (ImageView) findViewById(R.id.iv_photo4);
		mTvPhoto4 = (TextView) findViewById(R.id.tv_upload4);

		// isEnable is still false here, so the read-only panel's fields are always disabled; the
		// edit panel's fields are not touched.
		mEtNurserName.setEnabled(isEnable);
		mEtNurserAddress.setEnabled(isEnable);
		mEtNurserWorkAge.setEnabled(isEnable);

		iv_show_photo1 = (ImageView) findViewById(R.id.iv_show_photo1);
		iv_show_photo2 = (ImageView) findViewById(R.id.iv_show_photo2);
		iv_show_photo3 = (ImageView) findViewById(R.id.iv_show_photo3);
		iv_show_photo4 = (ImageView) findViewById(R.id.iv_show_photo4);

		svSkill = (FrameLayout) findViewById(R.id.sv_skill);
		svEvaluation = (FrameLayout) findViewById(R.id.sv_evaluation);
		
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("我的资料");
		activity_back_btn.setVisibility(View.VISIBLE);

		activity_title_rigthbtn = (Button) findViewById(R.id.activity_title_rigthbtn);
		activity_title_rigthbtn.setVisibility(View.VISIBLE);
		activity_title_rigthbtn.setText("编辑");

		// The fetch starts before the panel is chosen; results arrive later on the UI thread and
		// fill both panels, so the choice below does not depend on them.
		requestData();
		if (mWhichShow == 1) {
			activity_title_rigthbtn.setText("编辑");
			mSvShowData1.setVisibility(View.VISIBLE);
			mSvShowData2.setVisibility(View.GONE);
			isEnable = false;
		} else {
			activity_title_rigthbtn.setText("保存");
			isEnable = true;
			mSvShowData2.setVisibility(View.VISIBLE);
			mSvShowData1.setVisibility(View.GONE);
		}
	}

	/**
	 * All taps go to this activity's onClick; the dialogs created later use clickEvent instead.
	 */
	private void initLinstener() {
		activity_back_btn.setOnClickListener(this);
		activity_title_rigthbtn.setOnClickListener(this);
		mTvPhoto1.setOnClickListener(this);
		mTvPhoto2.setOnClickListener(this);
		mTvPhoto3.setOnClickListener(this);
		mTvPhoto4.setOnClickListener(this);
		mEtNurseSex2.setOnClickListener(this);
	}

	private void requestData() {
		// Without a network the fetch is skipped, so both panels keep their layout defaults.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
		} else {
			new GetNursingSignUpTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			this.finish();
			break;
		case R.id.activity_title_rigthbtn:
			// In edit mode each check runs in order and the first failure shows a toast and
			// returns before isEnable flips, so the user stays on the edit panel.
			if (isEnable) {
				if (TextUtils.isEmpty(mEtNurserName2.getText().toString().trim())) {
					ToastDialog.showToast(this, "姓名不能为空");
					mEtNurserName2.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(mEtNurseSex2.getText().toString())) {
					ToastDialog.showToast(this, "性别不能为空");
					return;
				}
				if (TextUtils.isEmpty(mEtNurserWorkAge2.getText().toString().trim())) {
					ToastDialog.showToast(this, "工龄不能为空");
					mEtNurserWorkAge2.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(mEtNurserAddress2.getText().toString().trim())) {
					ToastDialog.showToast(this, "现住址不能为空");
					mEtNurserAddress2.requestFocus();
					return;
				}
				if (mSkillSelectedList.size() == 0) {
					ToastDialog.showToast(this, "相关技能不能为空");
					return;
				}
				if(!isUploadImage1){
					ToastDialog.showToast(this, "头像还未上传");
					return;
				}
				if(!isUploadImage2){
					ToastDialog.showToast(this, "证件照还未上传");
					return;
				}
				// Switches to the read-only panel before the save finishes; it shows the new
				// values only after ModifyNurseApplayInfoTask succeeds and calls initData.
				activity_title_rigthbtn.setText("编辑");
				mSvShowData1.setVisibility(View.VISIBLE);
				mSvShowData2.setVisibility(View.GONE);
				new ModifyNurseApplayInfoTask().execute();
				
			} else {
				// Entering edit mode refetches the applicant and catalogue, which rebuilds the
				// checkboxes with fresh states.
				new GetNursingSignUpTask().execute();
				activity_title_rigthbtn.setText("保存");
				mSvShowData1.setVisibility(View.GONE);
				mSvShowData2.setVisibility(View.VISIBLE);
			}
			// Reached only after a successful save or the switch into edit mode, so the flag
			// always matches the visible panel.
			isEnable = !isEnable;

			break;
		case R.id.et_nurse_sex2:
			hideView();
			// The sex dialog gets the current text so it can show the current choice; the
			// selection comes back through clickEvent.
			mDialog = ConfigUtils.createSexDialog(mBaseContext, clickEvent, mEtNurseSex2.getText().toString());
			break;
		case R.id.tv_upload1:
			// Each upload link records its slot before the shared photo dialog opens; later steps
			// use this value, so the four cases differ only here.
			falgPhone = 1;
			hideView();
			mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
			break;
		case R.id.tv_upload2:
			falgPhone = 2;
			hideView();
			mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
			break;

		case R.id.tv_upload3:
			falgPhone = 3;
			hideView();
			mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
			break;

		case R.id.tv_upload4:

			falgPhone = 4;
			hideView();
			mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);

			break;

		default:
			break;
		}
	}

	/**
	 * Joins the ids with commas and no trailing comma, e.g. {"3","7"} gives "3,7" or "7,3",
	 * because HashSet order is unspecified; null or empty gives "".
	 */
	private String getStringSplit(Set<String> data) {
		StringBuffer sb = new StringBuffer();
		if (data != null && data.size() > 0) {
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
	 * Copies mInfoItem into both panels and the image slots, and sets the upload flags. It needs
	 * mInfoItem to be set, so it runs only at the end of SkillAndEvaluationTask or after a
	 * successful save.
	 */
	private void initData() {
		provinceId = LocationUtil.getProvinceID(this);
		cityId = mInfoItem.getCityId();

		photoPath = mInfoItem.getPhotoPth();
		cardPath = mInfoItem.getPhotoPth2();
		
		// Auth images fill slots 3 and 4 from the first two list entries; any further entries are
		// ignored.
		if(mInfoItem.getAuthList().size()>0){
			photoPath3  = mInfoItem.getAuthList().get(0).getAuthUrl();
		}
		if(mInfoItem.getAuthList().size()>1){
			photoPath4  = mInfoItem.getAuthList().get(1).getAuthUrl();
		}
		
		
		sex = mInfoItem.getSex();
		mEtNurseSex.setText(StringUtil.getSex(sex));
		mEtNurseSex2.setText(StringUtil.getSex(sex));
		mEtNurserName.setText(mInfoItem.getName());// 姓名
		mEtNurserName2.setText(mInfoItem.getName());
		mEtNurserAddress.setText(mInfoItem.getAddress());// 现住址
		mEtNurserAddress2.setText(mInfoItem.getAddress());
		mEtNurserWorkAge.setText(mInfoItem.getWorkAge());// 工龄
		mEtNurserWorkAge2.setText(mInfoItem.getWorkAge());
		
		// 拥有的标签就显示
		List<SkillTagBean> mSkillTagData = mInfoItem.getSkillList();
		List<EvaluateTagBean> mTagData = mInfoItem.getTagList();
		if (mSkillTagData != null && mSkillTagData.size() > 0) {
			// 技能标签
			StringBuffer sb = new StringBuffer();
			// Only entries with state "1" are shown and selected. A comma follows each such entry
			// unless it is the last list item, so an unselected last item leaves a trailing comma:
			// names A,B,C with states 1,1,0 build "A,B,", which getStringSplit2 trims to "A,B".
			for (int i = 0; i < mSkillTagData.size(); i++) {
				SkillTagBean skillTagBean = mSkillTagData.get(i);
				if ("1".equals(skillTagBean.getState())) {
					// Adds without clearing first; SkillAndEvaluationTask clears the set before
					// calling here, and the set drops repeated ids.
					mSkillSelectedList.add(skillTagBean.getSkillId()); // 选中的技能标签
					if (i == mSkillTagData.size() - 1) {
						sb.append(skillTagBean.getSkillName());
					} else {
						sb.append(skillTagBean.getSkillName() + ",");
					}
				}
			}
			mTvSkill.setText(getStringSplit2(sb.toString()));
		} else {
			mTvSkill.setText("暂无相关技能");
		}

		if (mTagData != null && mTagData.size() > 0) {
			// 自我评论
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < mTagData.size(); i++) {
				EvaluateTagBean evaluateTagBean = mTagData.get(i);
				if ("1".equals(evaluateTagBean.getState())) {
					mEvaluateSelectedList.add(evaluateTagBean.getTagId());
					if (i == mTagData.size() - 1) {
						sb.append(evaluateTagBean.getTagName());
					} else {
						sb.append(evaluateTagBean.getTagName() + ",");
					}
				}
			}
			mTvEvaluation.setText(getStringSplit2(sb.toString()));
		} else {
			mTvEvaluation.setText("暂无自我评价");
		}
		applyId = mInfoItem.getApplyId();
		// Location lookup runs only when a city or province id is missing; mLocationListener fills
		// them asynchronously, so a save made before it reports sends the values as they stand.
		if (cityId == null || provinceId == null) {
			mHttpLocation = new NewHttpLocation(mBaseContext, null, mLocationListener);
			mHttpLocation.restartLoacation();
		}
		
		// Both panels show the same four images; each slot falls back to its placeholder drawable.
		ImageUtils.setImageFast(photoPath, iv_show_photo1, R.drawable.upload_img1);
		ImageUtils.setImageFast(cardPath, iv_show_photo2, R.drawable.upload_img2);
		ImageUtils.setImageFast(photoPath3, iv_show_photo3, R.drawable.img_apply_over);
		ImageUtils.setImageFast(photoPath4, iv_show_photo4, R.drawable.img_apply_over);
		
		ImageUtils.setImageFast(photoPath, mIvPhoto1, R.drawable.upload_img1);
		ImageUtils.setImageFast(cardPath, mIvPhoto2, R.drawable.upload_img2);
		ImageUtils.setImageFast(photoPath3, mIvPhoto3, R.drawable.img_apply_over);
		ImageUtils.setImageFast(photoPath4, mIvPhoto4, R.drawable.img_apply_over);
		
		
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
		
		// Size 0 clears both flags, size 1 sets only flag 3, and two or more sets both; this
		// mirrors how slots 3 and 4 are filled above.
		if(mInfoItem.getAuthList().size() == 0){
			isUploadImage3 = false;
			isUploadImage4 = false;
		}else{
			if(mInfoItem.getAuthList().size() > 0){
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
	}

	/**
	 * 初始化护工技能
	 */
	public List<CheckBox> initSkillFlowLayout(NurseTagBean datas, FrameLayout sv) {
		// Builds one CheckBox per catalogue skill, in list order, inside a new FlowLayout.
		// Checkbox i corresponds to list entry i, which callers use to map checks back to ids.
		// Returns null without touching the container when there is no data.
		FlowLayout fl = new FlowLayout(this);
		List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
		if (datas == null || datas.getSkillList() == null)
			return null;
		for (int i = 0; i < datas.getSkillList().size(); i++) {
			SkillTagBean skillTagBean = datas.getSkillList().get(i);
			String str = skillTagBean.getSkillName();
			final CheckBox cb = (CheckBox) View.inflate(ShowDatasActivity.this, R.layout.view_item_skill_evaluation, null);
			cb.setText(str);
			checkBoxs.add(cb);
			fl.addView(cb);
		}
		sv.addView(fl);
		return checkBoxs;
	}

	/**
	 * 初始化护工标签
	 */
	public List<CheckBox> initEvaluateFlowLayout(NurseTagBean datas, FrameLayout sv) {
		// Same as the skill builder but for evaluation tags; the returned list's indexes match the
		// tag list's order.
		FlowLayout fl = new FlowLayout(this);
		List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
		if (datas == null || datas.getTagList() == null)
			return null;
		for (int i = 0; i < datas.getTagList().size(); i++) {
			EvaluateTagBean evaluateTagBean = datas.getTagList().get(i);
			String str = evaluateTagBean.getTagName();
			final CheckBox cb = (CheckBox) View.inflate(ShowDatasActivity.this, R.layout.view_item_skill_evaluation, null);
			cb.setText(str);
			checkBoxs.add(cb);
			fl.addView(cb);
		}
		sv.addView(fl);
		return checkBoxs;
	}
	
	
	
	/**
	 * Handles three chained request codes: 1000 is a gallery pick and 1001 a camera shot, both
	 * leading to a crop, and 1002 is the crop result, which leads to an upload. Any result other
	 * than OK shows a failure toast and closes the progress dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				try {
					
					// A gallery result without a data URI returns at once, which also skips the
					// super call below.
					if(data!=null && data.getData()!=null){
					
					
					// Every slot crops the same way; falgPhone is only read again once the crop
					// returns.
					if(falgPhone ==1){
						
						startPhotoZoom(data.getData());
						// 头像上传
					}else if(falgPhone ==2){
						startPhotoZoom(data.getData());
						// 证件照上传
					}else if(falgPhone ==3){
						startPhotoZoom(data.getData());
					}else if(falgPhone ==4){
						startPhotoZoom(data.getData());
					}
					}else{
						return ;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			//点击拍照获取摄像头数据
			case 1001:
				// The dialog is still open when the camera returns, so it is closed here.
				mDialog.dismiss();
				try {
					
					if(falgPhone ==1){
						startPhotoZoom(mSelectPhotoUri);
						// 头像上传
					}else if(falgPhone ==2){
						startPhotoZoom(mSelectPhotoUri);
						// 证件照上传
					}else if(falgPhone ==3){
						startPhotoZoom(mSelectPhotoUri);
					}else if(falgPhone ==4){
						startPhotoZoom(mSelectPhotoUri);
					}
						
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				//裁减
			case 1002:
				// Without mounted external storage, this branch does nothing and no upload
				// happens.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if (data != null) {
						// The background thread only assigns the chosen slot's path and posts
						// what=falgPhone; the upload starts from onResult, which handles values 1
						// to 4.
						new Thread(){
							@Override
							public void run() {
								try {
									
									if(falgPhone ==1){
										photoPath =  protraitPath;
										handler.sendEmptyMessage(1);
										// 头像上传
									}else if(falgPhone ==2){
										cardPath = protraitPath;
										handler.sendEmptyMessage(2);
										// 证件照上传
									}else if(falgPhone ==3){
										photoPath3 = protraitPath;
										handler.sendEmptyMessage(3);
									}else if(falgPhone ==4){
										photoPath4 = protraitPath;
										handler.sendEmptyMessage(4);
									}
										
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						Toast.makeText(mBaseContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
						return;
					}
				}
				break;
			}
		} else {
			ToastDialog.showToast(mBaseContext, "图片处理失败，请重试");
			dismissProgressDialog();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Creates the save directory if storage is mounted, then asks the system crop activity for a
	 * 3:2 crop scaled to 300x200. The result is written to a new file named from mState and a
	 * yyyyMMddHHmmss timestamp, so each crop gets a fresh file, and it returns with request code
	 * 1002.
	 */
	public void startPhotoZoom(Uri srcUri) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = sdf.format(new Date());
		
		String cropFileName = "ePeihu__crop_"+mState+timeStamp+".png";
		// Stored in a field because the crop result does not carry this path; the 1002 branch
		// reads it back.
		protraitPath = FILE_SAVEPATH +cropFileName;
		protraitFile = new File(protraitPath);
		cutPicUri = Uri.fromFile(protraitFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("output", cutPicUri);
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 3);// 裁剪比例
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		intent.putExtra("scale", true); // 去黑边
		startActivityForResult(intent, 1002);
	}
	
	
	
	/**
	 * Receives the slot number (1 to 4) posted after a crop; every case does the same thing,
	 * because UploadMyImage reads falgPhone itself to choose the file and eType.
	 */
	@Override
	protected void onResult(Message msg) {
		
		switch(msg.what){
		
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
	 * 点击事件
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		// Shared by the sex dialog and the photo dialog; every branch dismisses mDialog, so it
		// must be the dialog that was last created.
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {

			case R.id.select_sex_man:
				mEtNurseSex.setText("男");
				mEtNurseSex2.setText("男");
				// Stores the code from StringUtil.getSexIndex, not the label, because that code is
				// sent as Sex on save.
				sex = StringUtil.getSexIndex("男");
				mDialog.dismiss();
				break;
			case R.id.select_sex_woman:
				mEtNurseSex.setText("女");
				mEtNurseSex2.setText("女");
				sex = StringUtil.getSexIndex("女");
				mDialog.dismiss();
				break;
			case R.id.take_photo:
				//拍照
				mDialog.dismiss();
				// The temp URI is kept in mSelectPhotoUri before the camera starts; result 1001
				// reads it back to crop.
				mSelectPhotoUri = FileUtil.getCameraTempFile(mBaseContext);
			
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mSelectPhotoUri); 	
				startActivityForResult(intentFromCapture, 1001);
				
			
			
				break;
			case R.id.select_from_local:
				// 从相册中选择图片
				mDialog.dismiss();
				
				Intent pickIntent = new Intent(Intent.ACTION_PICK);
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(pickIntent, 1000);
				
				break;
			case R.id.cancel:
				mDialog.dismiss();
				break;
			default:
				break;
			}

		}

	};
	/**
	 * File URI handed to the crop activity as its output; it points at protraitFile.
	 */
	private Uri	cutPicUri;
	/**
	 * Fetches the full skill and tag catalogue and rebuilds the edit panel's checkboxes. It starts
	 * only after GetNursingSignUpTask has set mInfoItem, and it finishes by calling initData.
	 */
	class SkillAndEvaluationTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Sends an empty map and uses the unsigned payload, like the applicant fetch; only
			// saves and uploads are signed.
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "QueryTagList", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject.getString("Code").equals("0")){
					JSONObject data = jsonObject.getJSONObject("Data");
					JSONArray skillList = data.getJSONArray("SkillList");
					JSONArray tagList = data.getJSONArray("TagList");
					
					mNurseTagBean = new NurseTagBean();
					mNurseTagBean.getSkillList().addAll(JsonUtil.Json2List(skillList.toString(), SkillTagBean.class));
					mNurseTagBean.getTagList().addAll(JsonUtil.Json2List(tagList.toString(), EvaluateTagBean.class));
					
					// Clears the containers first, because each entry into edit mode runs this
					// task again and would otherwise stack a new FlowLayout.
					if(svSkill != null){
						svSkill.removeAllViews();
					}
					if (svEvaluation != null) {
						svEvaluation.removeAllViews();
					}
					mSkillCheckBoxs = initSkillFlowLayout(mNurseTagBean, svSkill);
					mEvaluateCheckBoxs = initEvaluateFlowLayout(mNurseTagBean, svEvaluation);
						
					if (mSkillCheckBoxs != null) {
						// Replaces the catalogue list with the applicant's own list and reads it
						// by checkbox index. This requires the applicant's list to be in catalogue
						// order and at least as long; a shorter list would throw inside the loop.
						mNurseTagBean.getSkillList().clear();
						mNurseTagBean.getSkillList().addAll(mInfoItem.getSkillList());
						for (int i = 0; i < mSkillCheckBoxs.size(); i++) {
							CheckBox checkBox = mSkillCheckBoxs.get(i);
							if ("1".equals(mNurseTagBean.getSkillList().get(i).getState())) {
								// Checks are set before any listener is attached, so these calls
								// do not change the selection sets.
								checkBox.setChecked(true);
							} else {
								checkBox.setChecked(false);
							}
						}
					}
					
					if (mEvaluateCheckBoxs != null) {
						mNurseTagBean.getTagList().clear();
						mNurseTagBean.getTagList().addAll(mInfoItem.getTagList());
						for (int i = 0; i < mEvaluateCheckBoxs.size(); i++) {
							CheckBox checkBox = mEvaluateCheckBoxs.get(i);
							if ("1".equals(mNurseTagBean.getTagList().get(i).getState())) {
								checkBox.setChecked(true);
							} else {
								checkBox.setChecked(false);
							}
						}
					}
				}
				
				
				if (mSkillCheckBoxs != null) {
					// Clears the selection before attaching listeners; initData then refills it
					// from entries with state "1", which match the boxes just checked.
					mSkillSelectedList.clear();
					// 护工所拥有的技能
					for (int i = 0; i < mSkillCheckBoxs.size(); i++) {
						final int position = i;
						CheckBox checkBox = mSkillCheckBoxs.get(i);
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									// Looks up the id through mNurseTagBean by position, which now
									// holds the applicant's list rather than the catalogue.
									mSkillSelectedList.add(mNurseTagBean.getSkillList().get(position).getSkillId());
								} else {
									mSkillSelectedList.remove(mNurseTagBean.getSkillList().get(position).getSkillId());
								}
							}
						});
					}

					if (mEvaluateCheckBoxs != null) {
						mEvaluateSelectedList.clear();
						for (int i = 0; i < mEvaluateCheckBoxs.size(); i++) {
							final int position = i;
							CheckBox checkBox = mEvaluateCheckBoxs.get(i);
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {
										mEvaluateSelectedList.add(mNurseTagBean.getTagList().get(position).getTagId());
									} else {
										mEvaluateSelectedList.remove(mNurseTagBean.getTagList().get(position).getTagId());
									}
								}
							});
						}
						// initData runs only when both checkbox lists exist; if only the skill
						// list exists the task returns without filling the panels.
						initData();
					}
					return;
				}
				
				// Reached when the skill checkboxes are null, including a non-zero Code on the
				// first load, and shows the server's Msg.
				Toast.makeText(ShowDatasActivity.this, jsonObject.getString("Msg").toString(), Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "获取数据失败");
			}
		}
		
	}

	/**
	 * 获取护工申请信息
	 */
	private class GetNursingSignUpTask extends AsyncTask<String, Integer, String> {
		/**
		 * Fetches the applicant by Mobile and ApplyId; on success it parses Data into mInfoItem
		 * and chains SkillAndEvaluationTask, which completes the display.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("获取数据...");

		}
		@Override
		protected String doInBackground(String... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Mobile", Mobile);
				map.put("ApplyId", mApplyid);
				String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "GetNurseApplyInfo", map).getNameValuePairWithoutSign());
				return strResult.toString();

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// A ParseException yields null, which onPostExecute passes to the JSONObject
			// constructor.
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("Code").equals("0")) {

					JSONObject data = jsonObject.getJSONObject("Data");

					mInfoItem = JsonUtil.Json2T(data.toString(), NursingInfoItem.class);
					new SkillAndEvaluationTask().execute();
				} else {
					Toast.makeText(ShowDatasActivity.this, jsonObject.getString("Msg").toString(), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "获取数据失败");
			}
		}
	}

	/**
	 * 修改护工基本信息
	 */
	private class ModifyNurseApplayInfoTask extends AsyncTask<String, Integer, String> {
		/**
		 * Posts the edit panel's values with a signed payload; on success it replaces mInfoItem
		 * with the returned Data and refreshes both panels through initData.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("修改中...");
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Sent under DoctorId, with the value taken from the loaded applicant's apply id.
				map.put("DoctorId", mInfoItem.getApplyId());
				map.put("Sex", sex);
				map.put("City", cityId);
				map.put("Province", provinceId);
				// Name and Address go through StringUtil.getStringURLEncoder; WorkAge and the id
				// lists are sent as typed or joined.
				map.put("Name", StringUtil.getStringURLEncoder(mEtNurserName2.getText().toString().trim()));
				map.put("WorkAge", mEtNurserWorkAge2.getText().toString().trim());
				map.put("Address", StringUtil.getStringURLEncoder(mEtNurserAddress2.getText().toString().trim()));
				map.put("Mobile", Mobile);
				map.put("SecurityCode", SecurityCode);
				map.put("EvaluateTagIds", getStringSplit(mEvaluateSelectedList));
				map.put("SkillTagIds", getStringSplit(mSkillSelectedList));
				String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "ModifyNurse2Info", map).getNameValueWithSign());
				return strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("Code").equals("0")) {
					JSONObject data = jsonObject.getJSONObject("Data");
					mInfoItem = JsonUtil.Json2T(data.toString(), NursingInfoItem.class);
					initData();
				} else {
					Toast.makeText(ShowDatasActivity.this, jsonObject.getString("Msg").toString(), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "修改失败");
			}
		}
	}

	/**
	 * 上传图片
	 */
	private class UploadMyImage extends AsyncTask<String, Integer, String> {

		/**
		 * Compresses and uploads the image for the slot in falgPhone, using eType equal to that
		 * slot, e.g. falgPhone 3 sends photoPath3 with eType "3". On success it shows the local
		 * file and marks the slot uploaded.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在上传...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// 1是头像2是证件照
			if(falgPhone ==1){
				String byteByFileCompress = ImageUtils.getByteByFileCompress(mBaseContext,photoPath);	
				map.put("FileBytes", byteByFileCompress);
				map.put("eType", falgPhone+"");
				
			}else if(falgPhone ==2){
				String byteByFileCompress = ImageUtils.getByteByFileCompress(mBaseContext,cardPath);	
				map.put("FileBytes",byteByFileCompress);
				map.put("eType", falgPhone+"");
				
			}else if(falgPhone ==3){
				String byteByFileCompress = ImageUtils.getByteByFileCompress(mBaseContext,photoPath3);	
				map.put("FileBytes",byteByFileCompress);
				map.put("eType", falgPhone+"");
				
			}else if(falgPhone ==4){
				String byteByFileCompress = ImageUtils.getByteByFileCompress(mBaseContext,photoPath4);	
				map.put("FileBytes", byteByFileCompress);
				map.put("eType", falgPhone+"");
				
			}
			map.put("NurseId", applyId);
			// The file name is built from the current time in milliseconds, so each upload sends a
			// different name.
			map.put("FileName", System.currentTimeMillis()+".jpg");
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "Upload3File", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("Code").equals("0")) {
					ToastDialog.showToast(mBaseContext, "图片上传成功");
					if(falgPhone == 1){
						ImageUtils.setImageFast("file://" + photoPath, mIvPhoto1, R.drawable.upload_img1);
						UserPreference.saveUserImage1Url(mBaseContext, "file://" + photoPath);
						isUploadImage1 = true;
					}else if(falgPhone == 2){
						ImageUtils.setImageFast("file://" + cardPath, mIvPhoto2, R.drawable.upload_img2);
						UserPreference.saveUserImage2Url(mBaseContext, "file://" + cardPath);
						isUploadImage2 = true;
					}else if(falgPhone == 3){
						ImageUtils.setImageFast("file://" + photoPath3, mIvPhoto3, R.drawable.img_bsz);
						UserPreference.saveUserImage2Url(mBaseContext, "file://" + photoPath3);
						isUploadImage3 = true;
					}else if(falgPhone == 4){
						ImageUtils.setImageFast("file://" + photoPath4, mIvPhoto4, R.drawable.img_bsz);
						UserPreference.saveUserImage2Url(mBaseContext, "file://" + photoPath4);
						isUploadImage4 = true;
					}
				} else {
					ToastDialog.showToast(mBaseContext, "图片上传失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "图片上传失败");
			}

		}
	}

	/**
	 * 百度定位
	 */
	LocationListener	mLocationListener	= new LocationListener() {
												// Turns the located city and province names into ids
												// with LocationUtil; if the city gives an empty id
												// it shows a toast and leaves both ids unchanged.
												@Override
												public void execute(int flag, ReverseGeoCodeResult result) {

													if (StringUtil.isEmpty(LocationUtil.getLoactionId(mBaseContext, result.getAddressDetail().city))) {
														ToastDialog.showToast(mBaseContext, "获取城市失败");
													} else {
														ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
														cityId = LocationUtil.getLoactionId(mBaseContext, addressDetail.city); // 获取城市地址
														provinceId = LocationUtil.getLoactionId(mBaseContext, addressDetail.province); // 获取省份地址
													}
												}
											};

	/**
	 * 去掉最后一个逗号
	 */
	private String getStringSplit2(String str) {
		// Removes at most one trailing comma: "A,B," becomes "A,B", "A,B" stays as is, and "" is
		// returned unchanged.
		StringBuffer sb = new StringBuffer();
		sb.append(str);
		if (str.length() > 0) {
			if (String.valueOf(sb.charAt(str.length() - 1)).equals(",")) {
				sb.deleteCharAt(str.length() - 1);
			}
		}
		return sb.toString();
	}

}
