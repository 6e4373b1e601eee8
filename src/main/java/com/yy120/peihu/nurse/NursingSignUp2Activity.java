/*
 * Runs a caregiver sign-up flow over the pages of a ViewFlipper: a form with name, sex, work age,
 * address, skill and evaluation tags, then photo uploads and a review-status display. On create it
 * reads the phone number and security code from the intent. GetNursingSignUpTask loads any
 * existing application, then chains SkillAndEvaluationTask, which builds the tag checkboxes and
 * either restores earlier answers or starts a location lookup for a new applicant. Photos go from
 * gallery or camera through a crop screen, then through a handler message into onResult and
 * UploadMyImage; falgPhone is the shared state that picks which of four photo slots is filled.
 * Submit creates an application when applyId is empty and modifies it otherwise, and a share
 * dialog posts a recruitment link to WeChat, QQ or Sina Weibo.
 */
package com.yy120.peihu.nurse;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.AddressComponent;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.api.exp.UMSNSException;
import com.umeng.api.sns.UMSnsService;
import com.umeng.api.sns.UMSnsService.DataSendCallbackListener;
import com.umeng.api.sns.UMSnsService.RETURN_STATUS;
import com.umeng.api.sns.UMSnsService.SHARE_TO;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.member.ApplySucceedShareActivity;
import com.yy120.peihu.nurse.bean.EvaluateTagBean;
import com.yy120.peihu.nurse.bean.NurseTagBean;
import com.yy120.peihu.nurse.bean.NursingInfoItem;
import com.yy120.peihu.nurse.bean.PhotoBean;
import com.yy120.peihu.nurse.bean.SkillTagBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.view.FlowLayout;
import com.yy120.peihu.widget.listener.LocationListener;

import java.io.ByteArrayOutputStream;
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
 * 功能：护工报名
 */
public class NursingSignUp2Activity extends ParentActivity {

    /**
     * File name under the external storage root. startCapture asks the camera to write its
     * full-size picture here, and after result 100908 the crop screen reads the same file.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    /** 存放剪裁图片的SD卡目录 */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/ePeihu/Portrait/";

    /**
     * Sex code sent as the Sex parameter on submit. It is set by StringUtil.getSexIndex from the
     * sex dialog or copied from restored data, and stays null until one of those happens.
     */
    protected String sex;

    /** 判断跳到哪个界面 */
    private String WHICH_DATA = "0";
    /**
     * Pages are addressed only by index: 0 for tab1, 1 for tab2 and after a successful submit or
     * modify, 2 for tab3 and the btn_next1 step. The first page shown comes from WHICH_DATA.
     */
    private ViewFlipper flipper;
    /**
     * Containers that SkillAndEvaluationTask empties and refills with one FlowLayout of tag
     * CheckBoxes each.
     */
    private FrameLayout svSkill, svEvaluation;
    private InputMethodManager mInputMethodManager;
    /**
     * iv_photo_3 and iv_photo_4 live inside mViewPhoto3, not in the activity layout, so they exist
     * even before that view is attached.
     */
    private ImageView iv_photo_1, iv_photo_2, iv_photo_3, iv_photo_4, iv_apply;
    /**
     * For each slot, show() keeps exactly one of the upload button and the matching re-upload
     * layout visible, based on that slot's isUploadImage flag.
     */
    private Button btn_upload1, btn_upload2, btn_upload3, btn_upload4;
    private RelativeLayout reupload_photo1, reupload_photo2, reupload_photo3,
            reupload_photo4;
    /**
     * Entry row for the extra photos; tapping it hides the row and attaches mViewPhoto3 to
     * container.
     */
    private RelativeLayout rl_other_photo;
    private LinearLayout container;
    private TextView tv_apply_state, tv_apply_hint;
    private TextView activity_title_content;
    /**
     * Slot selector 1 to 4: 1 uses photoPath and iv_photo_1, 2 uses cardPath and iv_photo_2, 3
     * uses photoPath3, 4 uses photoPath4. It is set before the photo dialog opens and read again
     * when the picker, crop and upload finish, so it must not change while one photo is in flight.
     * It is also sent as eType.
     */
    private int falgPhone = 1;// 判断照片上传的类型 1：个人头像；2：证件照
    private LinearLayout tv_guanzhu;
    /**
     * Phone number and security code from the intent extras. Mobile keys the info lookup, and both
     * are sent with every submit.
     */
    private String mMobile = "";
    private String mSecurityCode = "";
    private EditText et_nursing_age;
    /**
     * City id sent as City. It comes from restored data or from the location callback.
     */
    private String cityId = "";
    public String provinceId = "";
    /**
     * Loaded application record, null until GetNursingSignUpTask parses a success response.
     * doClick treats null like state "4", meaning the form is not yet filled in.
     */
    private NursingInfoItem mInfoItem;
    /**
     * Empty means no application exists yet, so submit runs NurseApply2Task. Otherwise it runs
     * ModifyNurseApplayInfoTask. Filled from restored data or from the ApplyId in the create
     * response.
     */
    public String applyId = "";
    /**
     * Snapshot of the state at load time. It is not updated when NurseApply2Task sets the record
     * state to "1", so UploadMyImage keeps treating the applicant as new and uses applyId.
     */
    public String mState;
    private TextView tv_sex;
    private EditText user_name, et_address, nurse_gae;

    /** 是否上传头像照片 */
    private boolean isUploadImage1 = false;
    /**
     * Output file URI passed to the system crop activity by startPhotoZoom.
     */
    private Uri cutPicUri;
    /** 是否上传证件照 */
    private boolean isUploadImage2 = false;
    /** 图片地址 */
    private String photoPath = "", cardPath = "";
    /** 保存文件路径 */
    private File protraitFile;
    /** 图片地址 */
    private String protraitPath;
    /**
     * Holds the most recently created dialog, whether sex, photo source or share; clickEvent
     * dismisses whichever one this currently points to.
     */
    private Dialog mDialog;
    /**
     * Inflated once with no parent and holds the widgets for slots 3 and 4; it is added to
     * container only when rl_other_photo is tapped.
     */
    private View mViewPhoto3;
    /**
     * Crop source used for result 1001.
     */
    private Uri mSelectPhotoUri;
    /**
     * Index i of each list matches index i of the corresponding list in mNurseTagBean; the
     * checked-change listeners rely on that pairing.
     */
    private List<CheckBox> mEvaluateCheckBoxs, mSkillCheckBoxs;
    private NurseTagBean mNurseTagBean;
    /**
     * Sets of selected tag ids, created fresh when the application info arrives. A Set keeps an id
     * from being added twice when a box is toggled; StringUtil.getStringSplit joins them for the
     * request.
     */
    private Set<String> mSkillSelectedList, mEvaluateSelectedList;
    /**
     * Created only for applicants whose state is not 1, 2 or 3, to prefill city and address.
     */
    private NewHttpLocation mHttpLocation;
    /**
     * Upload flags for the two optional slots. They are restored from the size of the auth list
     * and set after a successful upload.
     */
    public boolean isUploadImage3 = false;
    public boolean isUploadImage4 = false;
    private String photoPath3 = "";
    private String photoPath4 = "";
    private EditText tv_evaluation;
    /**
     * WeChat API handle, registered in onCreate before any share request is sent.
     */
    private IWXAPI api;
    /**
     * Static, so it is shared by all instances and replaced on every onCreate.
     */
    public static QQAuth mQQAuth;
    private TextView tv_download, tv_tips, tv_contract;
    private QQShare mQQShare = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        mInputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // The extras feed later requests. WHICH_DATA must hold an integer string because initView
        // parses it with Integer.parseInt to choose the first page.
        mMobile = getIntent().getStringExtra("Mobile");
        mSecurityCode = getIntent().getStringExtra("SecurityCode");
        WHICH_DATA = getIntent().getStringExtra("WHICH_DATA");
        // The handle is registered with the same app id right after creation; sendReq in the share
        // methods depends on this registration.
        api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // 实例化
        mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);
        // The QQ share helper is built from the auth instance's token, so the auth instance has to
        // exist first.
        mQQShare = new QQShare(this, mQQAuth.getQQToken());
        // Views are bound before requestData starts, because the tasks it launches write straight
        // into these views.
        initView();
        initLinstener();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        svSkill = (FrameLayout) findViewById(R.id.sv_skill);
        svEvaluation = (FrameLayout) findViewById(R.id.sv_evaluation);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        user_name = (EditText) findViewById(R.id.user_name);
        et_address = (EditText) findViewById(R.id.et_address);
        et_nursing_age = (EditText) findViewById(R.id.et_nursing_age);
        svSkill = (FrameLayout) findViewById(R.id.sv_skill);
        svEvaluation = (FrameLayout) findViewById(R.id.sv_evaluation);
        iv_photo_1 = (ImageView) findViewById(R.id.iv_photo_1);
        iv_photo_2 = (ImageView) findViewById(R.id.iv_photo_2);
        btn_upload1 = (Button) findViewById(R.id.btn_upload_1);
        btn_upload2 = (Button) findViewById(R.id.btn_upload_2);
        rl_other_photo = (RelativeLayout) findViewById(R.id.rl_other_photo);
        container = (LinearLayout) findViewById(R.id.container);
        iv_apply = (ImageView) findViewById(R.id.iv_apply);
        tv_apply_state = (TextView) findViewById(R.id.tv_apply_state);
        tv_apply_hint = (TextView) findViewById(R.id.tv_apply_hint);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        tv_guanzhu = (LinearLayout) findViewById(R.id.tv_guanzhu);
        // Throws NumberFormatException if WHICH_DATA is missing or not numeric. The value must
        // also fall within the flipper's child count.
        flipper.setDisplayedChild(Integer.parseInt(WHICH_DATA));
        // Inflated here so that show() and the restore code can reach the slot 3 and 4 widgets
        // whether or not the extra-photo section has been opened.
        mViewPhoto3 = View
                .inflate(this, R.layout.user_upload_photo3, null);
        iv_photo_3 = (ImageView) mViewPhoto3.findViewById(R.id.ivphoto_3);
        iv_photo_4 = (ImageView) mViewPhoto3.findViewById(R.id.ivphoto_4);
        tv_contract = (TextView) findViewById(R.id.tv_contract);
        tv_evaluation = (EditText) findViewById(R.id.tv_evaluation);
        reupload_photo1 = (RelativeLayout) findViewById(R.id.reupload_photo1);
        reupload_photo2 = (RelativeLayout) findViewById(R.id.reupload_photo2);
        reupload_photo3 = (RelativeLayout) mViewPhoto3
                .findViewById(R.id.reupload_photo3);
        reupload_photo4 = (RelativeLayout) mViewPhoto3
                .findViewById(R.id.reupload_photo4);
        btn_upload3 = (Button) mViewPhoto3.findViewById(R.id.btn_upload3);
        btn_upload4 = (Button) mViewPhoto3.findViewById(R.id.btn_upload4);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        // Html.fromHtml turns the br tag into a line break and the font tag into a red span over
        // the word it wraps.
        Spanned fromHtml = Html.fromHtml("我们会尽快审核您的资料，<br>审核结果，将以<font color='red'>短信</font>的形式通知您！");
        tv_tips.setText(fromHtml);
        activity_title_content.setText("陪护师报名");
    }

    private void initLinstener() {
    }

    @SuppressWarnings("deprecation")
    private void requestData() {
        // When offline, only a toast appears and nothing loads, so mInfoItem stays null and the
        // tabs behave as for state "4".
        if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
        } else {
            new GetNursingSignUpTask().execute();
        }
    }

    /**
     * Routes clicks by view id. Every photo case sets falgPhone before opening the source dialog,
     * so the activity result and the upload that follow fill the right slot.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.tv_apply_recommend:
                // 查看推荐
                Intent intent = new Intent(mBaseContext, ApplySucceedShareActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_download:// 去应用市场下载
                try {
                    // Opens the store page through the market scheme; ActivityNotFoundException is
                    // caught when no app handles that scheme.
                    Uri uri = Uri.parse("market://details?id=com.epeihu_hugong.cn");
                    Intent go_to_market = new Intent(
                            Intent.ACTION_VIEW, uri);
                    go_to_market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(go_to_market);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mBaseContext, "亲，请先安装应用市场app", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.tab1:// 姓名
                // Moves the name field's cursor through StringUtil to one before the text length,
                // then shows page 0.
                StringUtil.setEditTextSelectPosition(user_name, user_name.getText().toString().length() - 1);
                flipper.setDisplayedChild(0);
                break;
            case R.id.tab2:// 技能 评价
                // Page 1 opens only after the application info has loaded and its state is not
                // "4".
                if (mInfoItem == null || "4".equals(mInfoItem.getState())) {
                    ToastDialog.showToast(mBaseContext, "亲，您还未填写完资料！");
                } else {
                    flipper.setDisplayedChild(1);
                }
                break;
            case R.id.tab3:// 上传照片
                // A null record counts as "4". Example: in state "1" with only the portrait
                // uploaded, the toast appears and the page stays put; in state "2" or "3" page 2
                // opens at once. The states exclude each other, so at most one of the three checks
                // acts.
                String state = mInfoItem == null ? "4" : mInfoItem.getState();
                if ("2".equals(state) || "3".equals(state)) {
                    flipper.setDisplayedChild(2);
                }
                if ("1".equals(state)) {
                    if (!isUploadImage1 || !isUploadImage2) {
                        ToastDialog.showToast(this, "亲，头像照或者证件照还没有上传！");
                    } else
                        flipper.setDisplayedChild(2);
                }
                if ("4".equals(state)) {
                    ToastDialog.showToast(mBaseContext, "亲，您还未填写完资料！");
                }
                break;
            case R.id.activity_back_btn:// 返回
                finish();
                break;

            case R.id.submit_btn:// 提交
                // Network state 0 is treated as offline; no request is sent.
                if (DeviceInfo.getNetworkState(this) == 0) {
                    ToastDialog.showToast(this, getResources().getString(R.string.network_error));
                } else {
                    // validate shows its own toast for the first missing field. applyId then picks
                    // between modifying an existing application and creating one.
                    if (validate()) {
                        if (!TextUtils.isEmpty(applyId)) {
                            new ModifyNurseApplayInfoTask().execute();
                        } else
                            new NurseApply2Task().execute();
                    }
                }
                break;

            case R.id.ll_share_pay:// 分享
                mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
                mDialog.show();
                break;
            case R.id.tv_sex:// 性别
                // The keyboard is hidden first so it does not cover the sex dialog. The current
                // label is passed to the dialog factory.
                hideView();
                mDialog = ConfigUtils.createSexDialog(mBaseContext, clickEvent, tv_sex.getText().toString());
                break;

            case R.id.btn_next1:// 下一步
                // Moving on requires both the portrait (slot 1) and the ID photo (slot 2) to be
                // uploaded; the two optional slots are not checked.
                if (!isUploadImage1 || !isUploadImage2) {
                    ToastDialog.showToast(this, "亲，头像照或者证件照还没有上传！");
                } else
                    show(2);
                break;

            case R.id.rl_new_number_register:
                startActivity(new Intent(this, VerifySignUpActivity.class));
                break;

            case R.id.reupload_photo1:// 重新上传照片1
                falgPhone = 1;
                hideView();
                mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
                break;

            case R.id.btn_upload_1:// 上传照片1
                falgPhone = 1;
                hideView();
                mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
                break;

            case R.id.reupload_photo2:// 重新上传照片2
                falgPhone = 2;
                hideView();
                mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
                break;

            case R.id.btn_upload_2:// 上传照片2
                falgPhone = 2;
                hideView();
                mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
                break;

            case R.id.rl_other_photo:// 上传其它照片
                // The entry row is hidden after the first tap, so this path attaches mViewPhoto3
                // once.
                rl_other_photo.setVisibility(View.GONE);
                container.addView(mViewPhoto3);
                break;

            case R.id.reupload_photo3:// 重新上传照片3
                falgPhone = 3;
                hideView();
                mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
                break;

            case R.id.btn_upload3:// 上传照片3
                falgPhone = 3;
                hideView();
                mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
                break;

            case R.id.reupload_photo4:// 重新上传照片4
                falgPhone = 4;
                hideView();
                mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
                break;

            case R.id.btn_upload4:// 上传照片4
                falgPhone = 4;
                hideView();
                mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
                break;

            default:
                break;
        }
    }

    /**
     * One listener serves the sex, photo-source and share dialogs; the clicked id tells them
     * apart, and most cases dismiss mDialog.
     */
    View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_sex_man:// 男
                    tv_sex.setText("男");
                    // The label is shown in the field, while the code from getSexIndex is what
                    // gets submitted.
                    sex = StringUtil.getSexIndex("男");
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                case R.id.select_sex_woman:// 女
                    tv_sex.setText("女");
                    sex = StringUtil.getSexIndex("女");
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
                    // The dialog is dismissed before the camera starts; the photo comes back
                    // through onActivityResult with request code 100908.
                    startCapture();
                    break;

                case R.id.select_from_local:// 本地图片
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    startAlbum();
                    break;

                case R.id.cancel:// 取消
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;

                case R.id.wechat_share://微信
                    // Checks that WeChat is installed before starting the share thread. The dialog
                    // is dismissed in both branches.
                    if (ConfigUtils.hasInstallWechat(mBaseContext)) {
                        new Thread() {// the thumbnail is fetched from the network, so not on the main thread
                            public void run() {
                                sendToWX();
                            }
                        }.start();
                    } else {
                        Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG)
                                .show();
                    }
                    mDialog.dismiss();
                    break;

                case R.id.wxcircle_share://微信朋友圈
                    if (ConfigUtils.hasInstallWechat(mBaseContext)) {
                        new Thread() {// the thumbnail is fetched from the network, so not on the main thread
                            public void run() {
                                sendToFriendsCircle();
                            }
                        }.start();
                    } else {
                        Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG)
                                .show();
                    }
                    mDialog.dismiss();
                    break;

                case R.id.sina_share://新浪微博
                    new Thread() {// the thumbnail is fetched from the network, so not on the main thread
                        public void run() {
                            shareToSinaWeibo();
                        }
                    }.start();
                    mDialog.dismiss();
                    break;

                case R.id.qq_share://qq好友分享
                    // Runs on the UI thread, because the QQ share receives the thumbnail as a URL
                    // rather than as downloaded bytes.
                    shareToQQ();
                    mDialog.dismiss();
                    break;

                case R.id.dialog_cancel:// 取消
                    mDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks the fields in order and stops at the first empty one, showing a toast and focusing
     * that field where it is an EditText. Skills are required, while evaluation tags and the
     * introduction are optional. Example: name filled in and sex label empty gives 性别不能为空 and
     * returns false without looking at the later fields.
     */
    private boolean validate() {
        boolean flag = false;
        if (TextUtils.isEmpty(user_name.getText().toString().trim())) {
            ToastDialog.showToast(this, "姓名不能为空");
            user_name.requestFocus();
        } else if (TextUtils.isEmpty(tv_sex.getText().toString())) {
            ToastDialog.showToast(this, "性别不能为空");
        } else if (TextUtils.isEmpty(et_nursing_age.getText().toString().trim())) {
            ToastDialog.showToast(this, "工龄不能为空");
            et_nursing_age.requestFocus();
        } else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
            ToastDialog.showToast(this, "现住址不能为空");
            et_address.requestFocus();
        } else if (mSkillSelectedList == null || mSkillSelectedList.size() == 0) {
            ToastDialog.showToast(this, "护理技能不能为空");
        } else {
            flag = true;
        }
        return flag;
    }

    /** 最后一页的审核状态: 未通过, 否则审核中 */
    private void showApplyState() {
        // Needs a loaded mInfoItem. State "3" picks the unpassed icon, string and hint; every
        // other state shows the under-review set.
        boolean unpass = "3".equals(mInfoItem.getState());
        iv_apply.setImageResource(unpass ? R.drawable.icon_bm_04 : R.drawable.icon_bm_02);
        tv_apply_state.setText(unpass ? R.string.apply_submit_unpass : R.string.apply_submit_audit);
        tv_apply_hint.setText(unpass ? "由于您的资质未能达到我们的要求，审核未能通过。" : "你的资料已经提交，我们进行审核中，请耐心等待！");
    }

    /**
     * Guards against the flipper not being bound yet.
     */
    private void show(int index) {
        if (flipper != null) {
            flipper.setDisplayedChild(index);
        }
    }

    /**
     * Syncs each slot's button pair from its flag: an uploaded slot shows its re-upload layout and
     * hides the upload button, and the reverse for a slot not yet uploaded.
     */
    public void show() {
        if (isUploadImage1) {
            reupload_photo1.setVisibility(View.VISIBLE);
            btn_upload1.setVisibility(View.GONE);
        } else {
            reupload_photo1.setVisibility(View.GONE);
            btn_upload1.setVisibility(View.VISIBLE);
        }
        if (isUploadImage2) {
            reupload_photo2.setVisibility(View.VISIBLE);
            btn_upload2.setVisibility(View.GONE);
        } else {
            reupload_photo2.setVisibility(View.GONE);
            btn_upload2.setVisibility(View.VISIBLE);
        }
        if (isUploadImage3) {
            reupload_photo3.setVisibility(View.VISIBLE);
            btn_upload3.setVisibility(View.GONE);
        } else {
            reupload_photo3.setVisibility(View.GONE);
            btn_upload3.setVisibility(View.VISIBLE);
        }
        if (isUploadImage4) {
            reupload_photo4.setVisibility(View.VISIBLE);
            btn_upload4.setVisibility(View.GONE);
        } else {
            reupload_photo4.setVisibility(View.GONE);
            btn_upload4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从相册获取图片
     */
    private void startAlbum() {
        // From KITKAT on, ACTION_OPEN_DOCUMENT returns document URIs, which getFilePath resolves
        // through DocumentsContract; older versions keep GET_CONTENT. The result comes back as
        // request code 1000.
        try {
            // 调用系统图库
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            intent.setType("image/*");
            startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastDialog.showToast(this, "图片处理失败");
        }
    }


    /**
     * Inflates one CheckBox per skill in list order, so box i pairs with skill i. Returns null and
     * adds nothing to sv when the bean or its skill list is null; otherwise the whole FlowLayout
     * is added to sv.
     */
    public List<CheckBox> initSkillFlowLayout(final NurseTagBean datas,
                                              FrameLayout sv) {
        FlowLayout fl = new FlowLayout(this);
        List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
        if (null != datas) {
            if (null != datas.getSkillList()) {
                for (int i = 0; i < datas.getSkillList().size(); i++) {
                    SkillTagBean skillTagBean = datas.getSkillList().get(i);
                    String str = skillTagBean.getSkillName();
                    CheckBox cb = (CheckBox) View.inflate(this, R.layout.view_item_skill_evaluation, null);
                    cb.setText(str);
                    checkBoxs.add(cb);
                    fl.addView(cb);
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        sv.addView(fl);
        return checkBoxs;
    }

    /**
     * Same as the skill version but built from the tag list; box i pairs with evaluation tag i,
     * and null input returns null without touching sv.
     */
    public List<CheckBox> initEvaluateFlowLayout(final NurseTagBean datas,
                                                 FrameLayout sv) {
        FlowLayout fl = new FlowLayout(this);
        List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
        if (null != datas) {
            if (null != datas.getTagList()) {
                for (int i = 0; i < datas.getTagList().size(); i++) {
                    EvaluateTagBean evaluateTagBean = datas.getTagList()
                            .get(i);
                    String str = evaluateTagBean.getTagName();
                    CheckBox cb = (CheckBox) View.inflate(this, R.layout.view_item_skill_evaluation, null);
                    cb.setText(str);
                    checkBoxs.add(cb);
                    fl.addView(cb);
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        sv.addView(fl);
        return checkBoxs;
    }

    /**
     * 获取图片->type为"content"
     *
     * @param mUri
     * @return
     */
    public String getFilePath(Uri mUri) {
        // Returns "" when no row matches. From KITKAT on, the document id is split at the colon
        // and the part after it is looked up as _ID in the external images table; for example
        // "image:42" queries _ID = 42 for its DATA path. An id without a colon throws, which the
        // caller in onActivityResult catches. Before KITKAT, the content URI is queried directly
        // for the DATA column.
        String filePath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String id = DocumentsContract.getDocumentId(mUri).split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
                    new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(mUri, projection, null,
                    null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            filePath = cursor.getString(column_index);
        }
        return filePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, for any request code, shows the failure toast and dismisses
        // the progress dialog.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:// 相册
                    // The progress dialog opened here is dismissed in onResult once the handler
                    // message for the slot arrives, or in the catch below.
                    showProgressDialog("图片处理中");
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    try {
                        if (data != null && data.getData() != null) {
                            // Each branch sends the resolved gallery path to ClipImageActivity,
                            // whose result returns as request 88990.
                            if (falgPhone == 1) {
                                getFilePath(data.getData());
                                startCropImageActivity(getFilePath(data.getData()));
                            } else if (falgPhone == 2) {
                                startCropImageActivity(getFilePath(data.getData()));
                            } else if (falgPhone == 3) {
                                startCropImageActivity(getFilePath(data.getData()));
                            } else if (falgPhone == 4) {
                                startCropImageActivity(getFilePath(data.getData()));
                            }
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        ToastDialog.showToast(mBaseContext, "图片处理失败");
                    }
                    break;

                // Camera result path through the system crop; startPhotoZoom prepares a fresh
                // output file and asks for result 1002.
                case 1001:// 拍照
                    showProgressDialog("图片处理中");
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    try {
                        if (falgPhone == 1) {
                            startPhotoZoom(mSelectPhotoUri);
                        } else if (falgPhone == 2) {
                            startPhotoZoom(mSelectPhotoUri);
                        } else if (falgPhone == 3) {
                            startPhotoZoom(mSelectPhotoUri);
                        } else if (falgPhone == 4) {
                            startPhotoZoom(mSelectPhotoUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // The system crop has written to protraitPath. A worker thread copies that path
                // into the current slot's field and posts message 1 to 4, which onResult turns
                // into an upload.
                case 1002:// 系统剪裁结果
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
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
                                }
                            }.start();

                        } else {
                            Toast.makeText(mBaseContext, "未找到存储卡，无法存储照片！",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                    }
                    break;

                // ClipImageActivity returns the cropped file path in the crop_image extra, so data
                // must be non-null here. The path goes into the slot chosen by falgPhone, and the
                // matching handler message starts the upload.
                case 88990:// 自己定义剪切
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        String path = data.getStringExtra("crop_image");
                        if (falgPhone == 1) {
                            photoPath = path;
                            handler.sendEmptyMessage(1);
                        } else if (falgPhone == 2) {
                            cardPath = path;
                            handler.sendEmptyMessage(2);
                        } else if (falgPhone == 3) {
                            photoPath3 = path;
                            handler.sendEmptyMessage(3);
                        } else if (falgPhone == 4) {
                            photoPath4 = path;
                            handler.sendEmptyMessage(4);
                        }

                    } else {
                        Toast.makeText(mBaseContext, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                // Camera capture done. The full-size file at TMP_PATH goes to ClipImageActivity,
                // and the result returns as 88990, so the camera path ends in the same branch as
                // the gallery path.
                case 100908:// 拍照完成
                    startCropImageActivity(Environment
                            .getExternalStorageDirectory() + "/" + TMP_PATH);

                    break;

                default:
                    break;
            }

        } else {
            ToastDialog.showToast(mBaseContext, "图片处理失败，请重试");
            dismissProgressDialog();
        }
        // The early returns in the 1000 and 1002 branches skip this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the soft keyboard through the name field's window token; called before each dialog
     * opens.
     */
    private void hideView() {
        mInputMethodManager.hideSoftInputFromWindow(user_name.getWindowToken(),
                0);
    }

    @Override
    protected void onResult(Message msg) {
        // Messages 1 to 4 come from the crop branches. All four do the same thing, because
        // UploadMyImage reads falgPhone rather than the message number; the numbers only need to
        // stay within 1 to 4.
        switch (msg.what) {
            case 1:
                dismissProgressDialog();
                if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
                    ToastDialog.showToast(mBaseContext,
                            getString(R.string.network_error));
                } else {
                    new UploadMyImage().execute();
                }
                break;
            case 2:
                dismissProgressDialog();
                if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
                    ToastDialog.showToast(mBaseContext,
                            getString(R.string.network_error));
                } else {
                    new UploadMyImage().execute();
                }
                break;

            case 3:
                dismissProgressDialog();
                if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
                    ToastDialog.showToast(mBaseContext,
                            getString(R.string.network_error));
                } else {
                    new UploadMyImage().execute();
                }
                break;
            case 4:
                dismissProgressDialog();
                if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
                    ToastDialog.showToast(mBaseContext,
                            getString(R.string.network_error));
                } else {
                    new UploadMyImage().execute();
                }
                break;

            default:
                break;
        }
        super.onResult(msg);
    }

    /**
     * Opens the app's own crop screen, which reports back with request code 88990.
     */
    private void startCropImageActivity(String path) {
        ClipImageActivity.startActivity(this, path, 88990);
    }

    private void startCapture() {
        // EXTRA_OUTPUT makes the camera write the full picture to the TMP_PATH file rather than
        // returning a thumbnail; the result comes back as 100908.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                Environment.getExternalStorageDirectory(), TMP_PATH)));
        startActivityForResult(intent, 100908);

    }

    /**
     * 剪切图片
     *
     * @param srcUri
     * @function:
     */
    public void startPhotoZoom(Uri srcUri) {
        // Creates the portrait folder when storage is mounted. The output name joins mState and a
        // yyyyMMddHHmmss stamp; state "2" gives ePeihu__crop_2 followed by 14 digits and .png.
        // protraitPath keeps that path for the 1002 branch.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = format.format(new Date());
        String cropFileName = "ePeihu__crop_" + mState + timeStamp + ".png";
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);
        cutPicUri = Uri.fromFile(protraitFile);

        // Extras for the system crop activity: output target, crop enabled, aspect ratio, output
        // size, returned data and scaling.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的View可以剪裁
        intent.putExtra("output", cutPicUri);
        intent.putExtra("crop", true);
        // aspectX,aspectY是宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        // 压缩图片
        intent.putExtra("scale", true);
        startActivityForResult(intent, 1002);
    }

    /**
     * 获取报名资料
     */
    private class GetNursingSignUpTask extends
            AsyncTask<String, Integer, String> {
        /**
         * Shows a progress dialog while the application info is fetched.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("获取数据...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Mobile", mMobile);
                String sb = HttpUtils_2
                        .doPost(
                                "http://svrapi.nursing-app.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                                new DataForApi(mBaseContext,
                                        "GetNurseApplyInfo", map)
                                        .getNameValuePairWithoutSign());
                result = sb.toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            // New selection sets are created before parsing, so they are non-null for validate
            // even when the response reports an error.
            dismissProgressDialog();
            mSkillSelectedList = new HashSet<String>();
            mEvaluateSelectedList = new HashSet<String>();
            try {
                JSONObject jo3 = new JSONObject(result);
                // Code "0" means success: Data becomes mInfoItem, its state is cached in mState,
                // and the status page is updated. Any other code shows the server's Msg, and parse
                // errors are only logged.
                if (jo3.getString("Code").equals("0")) {
                    JSONObject data = jo3.getJSONObject("Data");
                    mInfoItem = JsonUtil.Json2T(data.toString(),
                            NursingInfoItem.class);
                    mState = mInfoItem.getState();
                    showApplyState();
                    // Chained here so the tag task's onPreExecute can read the just-loaded
                    // mInfoItem and mState.
                    new SkillAndEvaluationTask().execute();
                } else {
                    Toast.makeText(NursingSignUp2Activity.this,
                            jo3.getString("Msg").toString(), Toast.LENGTH_LONG)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取技能评价
     */
    class SkillAndEvaluationTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the tag request and restores the form for existing
            // applicants in states 1, 2 or 3. It needs a non-null auth list.
            if ("1".equals(mState) || "3".equals(mState)
                    || "2".equals(mState)) {
                showProgressDialog("正在加载数据");
                if (TextUtils.isEmpty(mInfoItem.getPhotoPth())) {
                    isUploadImage1 = false;
                } else
                    isUploadImage1 = true;
                if (TextUtils.isEmpty(mInfoItem.getPhotoPth2())) {
                    isUploadImage2 = false;
                } else
                    isUploadImage2 = true;
                // The optional slots follow the size of the auth list: size 0 clears both flags,
                // size 1 sets only slot 3, and size 2 or more sets both.
                if (mInfoItem.getAuthList().size() == 0) {
                    isUploadImage3 = false;
                    isUploadImage4 = false;
                } else {
                    if (mInfoItem.getAuthList().size() > 0) {
                        isUploadImage3 = true;
                    } else
                        isUploadImage3 = false;
                    if (mInfoItem.getAuthList().size() > 1) {
                        isUploadImage4 = true;
                    } else
                        isUploadImage4 = false;
                }
                // The buttons are refreshed only after all four flags are settled.
                show();
                cityId = mInfoItem.getCityId();
                provinceId = mInfoItem.getProvinceId();
                photoPath = mInfoItem.getPhotoPth();
                cardPath = mInfoItem.getPhotoPth2();
                sex = mInfoItem.getSex();
                user_name.setText(mInfoItem.getName());
                tv_sex.setText(StringUtil.getSex(mInfoItem.getSex()));
                et_address.setText(mInfoItem.getAddress());
                et_nursing_age.setText(mInfoItem.getWorkAge());
                // The restored applyId makes a later submit modify the existing application.
                applyId = mInfoItem.getApplyId();
                et_nursing_age.setText(mInfoItem.getWorkAge());
                tv_evaluation.setText(mInfoItem.getIntrodution());
                if (mInfoItem.getAuthList().size() > 0) {
                    photoPath3 = mInfoItem.getAuthList().get(0).getAuthUrl();
                }
                if (mInfoItem.getAuthList().size() > 1) {
                    photoPath4 = mInfoItem.getAuthList().get(1).getAuthUrl();
                }
                // A missing photo shows the placeholder centered; a present one is stretched to
                // fill with FIT_XY.
                if (TextUtils.isEmpty(mInfoItem.getPhotoPth())) {

                    ImageUtils.setImageFast("", iv_photo_1, R.drawable.upload_img1);
                    iv_photo_1.setScaleType(ScaleType.FIT_CENTER);
                } else {
                    iv_photo_1.setScaleType(ScaleType.FIT_XY);
                    ImageUtils.setImageFast(mInfoItem.getPhotoPth(), iv_photo_1, R.drawable.upload_img1);
                }

                if (TextUtils.isEmpty(mInfoItem.getPhotoPth2())) {

                    ImageUtils.setImageFast("", iv_photo_2, R.drawable.upload_img2);
                    iv_photo_2.setScaleType(ScaleType.FIT_CENTER);
                } else {

                    iv_photo_2.setScaleType(ScaleType.FIT_XY);
                    ImageUtils.setImageFast(mInfoItem.getPhotoPth2(), iv_photo_2, R.drawable.upload_img2);
                }

                if (mInfoItem.getAuthList().size() > 0) {
                    ImageUtils.setImageFast(mInfoItem.getAuthList().get(0).getAuthUrl(), iv_photo_3, R.drawable.img_apply_over);
                    iv_photo_3.setScaleType(ScaleType.FIT_XY);
                }

                if (mInfoItem.getAuthList().size() > 1) {
                    ImageUtils.setImageFast(mInfoItem.getAuthList().get(1).getAuthUrl(), iv_photo_4, R.drawable.img_apply_over);
                    iv_photo_4.setScaleType(ScaleType.FIT_XY);
                }
            } else if ("4".equals(mState)) {
                showProgressDialog("正在加载");
            }

        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            String sb = HttpUtils_2.doPost("http://svrapi.nursing-app.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                    new DataForApi(mBaseContext, "QueryTagList", map)
                            .getNameValuePairWithoutSign());

            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // On Code "0", the SkillList and TagList arrays fill a new NurseTagBean. Both
            // containers are emptied first so a repeated run does not stack a second FlowLayout.
            super.onPostExecute(result);
            dismissProgressDialog();
            try {
                JSONObject jo3 = new JSONObject(result);
                if (jo3.getString("Code").equals("0")) {

                    JSONObject data = jo3.getJSONObject("Data");
                    JSONArray mSkillList = data.getJSONArray("SkillList");
                    JSONArray mTagList = data.getJSONArray("TagList");
                    mNurseTagBean = new NurseTagBean();
                    mNurseTagBean.getSkillList().addAll(
                            JsonUtil.Json2List(mSkillList.toString(),
                                    SkillTagBean.class));
                    mNurseTagBean.getTagList().addAll(
                            JsonUtil.Json2List(mTagList.toString(),
                                    EvaluateTagBean.class));
                    if (svSkill != null) {
                        svSkill.removeAllViews();
                    }
                    if (svEvaluation != null) {
                        svEvaluation.removeAllViews();
                    }
                    mSkillCheckBoxs = initSkillFlowLayout(mNurseTagBean, svSkill);
                    mEvaluateCheckBoxs = initEvaluateFlowLayout(mNurseTagBean,
                            svEvaluation);
                    // Each listener captures its index j and looks the id up in mNurseTagBean when
                    // the box is toggled, not when the listener is attached. After the lists are
                    // swapped for the applicant's own lists below, ids come from those lists, so
                    // both must share the same order.
                    if (mSkillCheckBoxs != null) {
                        for (int i = 0; i < mSkillCheckBoxs.size(); i++) {
                            final int j = i;
                            final CheckBox checkBox = mSkillCheckBoxs.get(i);
                            checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView,
                                        boolean isChecked) {
                                    if (isChecked) {
                                        mSkillSelectedList
                                                .add(mNurseTagBean.getSkillList()
                                                        .get(j).getSkillId());
                                    } else {
                                        mSkillSelectedList
                                                .remove(mNurseTagBean.getSkillList()
                                                        .get(j).getSkillId());
                                    }
                                }
                            });
                        }
                    }
                    if (mEvaluateCheckBoxs != null) {
                        for (int i = 0; i < mEvaluateCheckBoxs.size(); i++) {
                            final CheckBox checkBox = mEvaluateCheckBoxs.get(i);
                            final int j = i;
                            checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView,
                                        boolean isChecked) {
                                    if (isChecked) {
                                        mEvaluateSelectedList
                                                .add(mNurseTagBean.getTagList()
                                                        .get(j).getTagId());
                                    } else {
                                        mEvaluateSelectedList
                                                .remove(mNurseTagBean.getTagList()
                                                        .get(j).getTagId());
                                    }
                                }
                            });
                        }
                    }
                    // For existing applicants, the bean's lists are replaced by the applicant's
                    // lists, where State "1" marks a chosen tag. setChecked runs after the
                    // listeners are attached, so it also fills the selection sets. Example: three
                    // skills with states "1","0","1" check boxes 0 and 2 and add those two ids.
                    // The applicant's list must be at least as long as the box list.
                    if ("1".equals(mState) || "2".equals(mState)
                            || "3".equals(mState)) {
                        if (mSkillCheckBoxs != null) {
                            mNurseTagBean.getSkillList().clear();
                            mNurseTagBean.getSkillList().addAll(
                                    mInfoItem.getSkillList());
                            for (int i = 0; i < mSkillCheckBoxs.size(); i++) {
                                final CheckBox checkBox = mSkillCheckBoxs.get(i);
                                if ("1".equals(mNurseTagBean.getSkillList()
                                        .get(i).getState())) {
                                    checkBox.setChecked(true);
                                } else {
                                    checkBox.setChecked(false);
                                }
                            }
                        }
                        if (mEvaluateCheckBoxs != null) {
                            mNurseTagBean.getTagList().clear();
                            mNurseTagBean.getTagList().addAll(
                                    mInfoItem.getTagList());
                            for (int i = 0; i < mEvaluateCheckBoxs.size(); i++) {
                                final CheckBox checkBox = mEvaluateCheckBoxs
                                        .get(i);
                                if ("1".equals(mNurseTagBean.getTagList()
                                        .get(i).getState())) {
                                    checkBox.setChecked(true);
                                } else {
                                    checkBox.setChecked(false);
                                }
                            }
                        }
                    } else {
                        // A new applicant gets a location lookup; mLocationListener prefills city,
                        // province and address.
                        mHttpLocation = new NewHttpLocation(mBaseContext, null,
                                mLocationListener);
                        mHttpLocation.restartLoacation();
                    }
                } else {
                    Toast.makeText(NursingSignUp2Activity.this,
                            jo3.getString("Msg").toString(), Toast.LENGTH_LONG)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void execute(int flag, ReverseGeoCodeResult result) {
            // The city name is mapped to an id through LocationUtil. An empty id shows 获取城市失败 and
            // leaves cityId and the address unchanged. Otherwise the province id comes from
            // LocationUtil and the address field joins province, city, district, street and street
            // number with no separators.
            if (StringUtil.isEmpty(LocationUtil.getLoactionId(
                    mBaseContext,
                    result.getAddressDetail().city))) {
                ToastDialog.showToast(mBaseContext, "获取城市失败");
            } else {
                AddressComponent addressDetail = result
                        .getAddressDetail();
                cityId = LocationUtil.getLoactionId(
                        mBaseContext,
                        addressDetail.city);
                provinceId = LocationUtil.getProvinceID(mBaseContext);
                if (addressDetail != null) {
                    et_address.setText(addressDetail.province
                            + addressDetail.city
                            + addressDetail.district
                            + addressDetail.street
                            + addressDetail.streetNumber);
                }
            }
        }
    };

    /**
     * 提交资料
     */

    private class NurseApply2Task extends
            AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Shows progress while the new application is posted.
            super.onPreExecute();
            showProgressDialog("提交中...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Name", StringUtil.getStringURLEncoder(user_name
                        .getText().toString().trim()));
                map.put("Sex", sex);
                map.put("WorkAge", et_nursing_age.getText().toString()
                        .trim());
                map.put("City", cityId);
                map.put("Address", StringUtil.getStringURLEncoder(et_address
                        .getText().toString().trim()));
                map.put("Mobile", mMobile);
                map.put("SecurityCode", mSecurityCode);
                map.put("Province", provinceId);
                map.put("Introdution", StringUtil
                        .getStringURLEncoder(tv_evaluation.getText().toString()
                                .trim()));
                map.put("SkillTagIds",
                        StringUtil.getStringSplit(mSkillSelectedList));
                map.put("EvaluateTagIds",
                        StringUtil.getStringSplit(mEvaluateSelectedList));
                String sb = HttpUtils_2
                        .doPost(
                                "http://svrapi.nursing-app.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                                new DataForApi(mBaseContext,
                                        "NurseApply6", map)
                                        .getNameValueWithSign());
                result = sb.toString();
            } catch (ParseException e) {
                e.printStackTrace();
                ToastDialog.showToast(getApplicationContext(),
                        "系统错误，请稍后重试");
            }
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            // On success the returned ApplyId makes the next submit a modify. The record state
            // becomes "1", so tab3 now requires slots 1 and 2, and page 1 is shown. mState keeps
            // its loaded value.
            dismissProgressDialog();
            try {
                JSONObject jo3 = new JSONObject(result);
                if (jo3.getString("Code").equals("0")) {
                    JSONObject mJo = jo3.getJSONObject("Data");
                    applyId = mJo.getString("ApplyId");
                    mInfoItem.setState("1");
                    show(1);
                } else {
                    Toast.makeText(NursingSignUp2Activity.this,
                            jo3.getString("Msg").toString(), Toast.LENGTH_LONG)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传图片
     */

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
                map.put("FileBytes",
                        ImageUtils.getByteByFileCompress(mBaseContext,
                                photoPath));
                map.put("eType", falgPhone + "");
            } else if (falgPhone == 2) {
                map.put("FileBytes",
                        ImageUtils.getByteByFileCompress(mBaseContext, cardPath));
                map.put("eType", falgPhone + "");
            } else if (falgPhone == 3) {
                map.put("FileBytes",
                        ImageUtils.getByteByFileCompress(mBaseContext,
                                photoPath3));
                map.put("eType", falgPhone + "");
            } else if (falgPhone == 4) {
                map.put("FileBytes",
                        ImageUtils.getByteByFileCompress(mBaseContext,
                                photoPath4));
                map.put("eType", falgPhone + "");
            }

            // A state "4" applicant uses applyId from its own create response; every other state
            // uses the id on the loaded record. FileName is the current millisecond time plus
            // .jpg, and Upload3File is sent with the signed parameter form.
            map.put("NurseId", "4".equals(mState) ? applyId : mInfoItem
                    .getApplyId());
            map.put("FileName", System.currentTimeMillis() + ".jpg");
            String sb = HttpUtils_2
                    .doPost(
                            "http://svrapi.nursing-app.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                            new DataForApi(mBaseContext,
                                    "Upload3File", map)
                                    .getNameValueWithSign());
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                JSONObject jo = new JSONObject(result);
                if (jo.getString("Code").equals("0")) {
                    ToastDialog.showToast(mBaseContext, "图片上传成功");
                    if (falgPhone == 1) {
                        iv_photo_1.setScaleType(ScaleType.FIT_XY);
                        ImageUtils.setImageFast("file://" + photoPath, iv_photo_1, R.drawable.upload_img1);
                        isUploadImage1 = true;
                        show();
                    } else if (falgPhone == 2) {
                        iv_photo_2.setScaleType(ScaleType.FIT_XY);
                        ImageUtils.setImageFast("file://" + cardPath, iv_photo_2, R.drawable.upload_img2);
                        isUploadImage2 = true;
                        show();
                    } else if (falgPhone == 3) {
                        iv_photo_3.setScaleType(ScaleType.FIT_XY);
                        ImageUtils.setImageFast("file://" + photoPath3, iv_photo_3, R.drawable.img_apply_over);
                        isUploadImage3 = true;
                        show();
                    } else if (falgPhone == 4) {
                        iv_photo_4.setScaleType(ScaleType.FIT_XY);
                        ImageUtils.setImageFast("file://" + photoPath4, iv_photo_4, R.drawable.img_apply_over);
                        isUploadImage4 = true;
                        show();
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
     * 修改 护工报名资料
     */
    private class ModifyNurseApplayInfoTask extends
            AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("修改中...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DoctorId", applyId);
                map.put("Name", StringUtil.getStringURLEncoder(user_name
                        .getText().toString().trim()));
                map.put("Address", StringUtil.getStringURLEncoder(et_address
                        .getText().toString().trim()));
                map.put("Sex", sex);
                map.put("WorkAge", et_nursing_age.getText().toString()
                        .trim());
                map.put("City", cityId);
                map.put("Mobile", mMobile);
                map.put("SecurityCode", mSecurityCode);
                map.put("Province", provinceId);
                map.put("SkillTagIds",
                        StringUtil.getStringSplit(mSkillSelectedList));
                map.put("EvaluateTagIds",
                        StringUtil.getStringSplit(mEvaluateSelectedList));
                map.put("Introdution", StringUtil
                        .getStringURLEncoder(tv_evaluation.getText().toString()
                                .trim()));
                String sb = HttpUtils_2
                        .doPost(
                                "http://svrapi.nursing-app.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                                new DataForApi(mBaseContext,
                                        "ModifyNurse2Info", map)
                                        .getNameValueWithSign());
                result = sb.toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            // On success the record is replaced from the response, the status page and all photo
            // slots are redrawn from it, and page 1 is shown. mState and the upload flags are not
            // recomputed here.
            dismissProgressDialog();
            try {
                JSONObject jo3 = new JSONObject(result);
                if (jo3.getString("Code").equals("0")) {
                    JSONObject data = jo3.getJSONObject("Data");
                    mInfoItem = JsonUtil.Json2T(data.toString(),
                            NursingInfoItem.class);
                    showApplyState();
                    if (TextUtils.isEmpty(mInfoItem.getPhotoPth())) {
                        ImageUtils.setImageFast(mInfoItem.getPhotoPth(), iv_photo_1, R.drawable.upload_img1);
                        iv_photo_1.setScaleType(ScaleType.FIT_XY);
                    } else {
                        ImageUtils.setImageFast(mInfoItem.getPhotoPth(), iv_photo_1, R.drawable.upload_img1);
                        iv_photo_1.setScaleType(ScaleType.FIT_CENTER);
                    }

                    if (TextUtils.isEmpty(mInfoItem.getPhotoPth2())) {
                        ImageUtils.setImageFast(mInfoItem.getPhotoPth2(), iv_photo_2, R.drawable.upload_img2);
                        iv_photo_2.setScaleType(ScaleType.FIT_XY);
                    } else {
                        ImageUtils.setImageFast(mInfoItem.getPhotoPth2(), iv_photo_2, R.drawable.upload_img2);
                        iv_photo_2.setScaleType(ScaleType.FIT_CENTER);
                    }

                    if (mInfoItem.getAuthList().size() > 0) {
                        ImageUtils.setImageFast(mInfoItem.getAuthList().get(0).getAuthUrl(), iv_photo_3, R.drawable.img_apply_over);
                        iv_photo_3.setScaleType(ScaleType.FIT_XY);
                    }

                    if (mInfoItem.getAuthList().size() > 1) {
                        ImageUtils.setImageFast(mInfoItem.getAuthList().get(1).getAuthUrl(), iv_photo_4, R.drawable.img_apply_over);
                        iv_photo_4.setScaleType(ScaleType.FIT_XY);
                    }
                    show(1);
                } else {
                    Toast.makeText(NursingSignUp2Activity.this,
                            jo3.getString("Msg").toString(), Toast.LENGTH_LONG)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微信分享自己定义的分享内容
     *
     * @return
     */
    private String shareTitle() {
        // Fixed title shared by the QQ and WeChat messages.
        return "【e陪护】陪护师招募中我是健康的守护者，高薪是我的追求！e陪护诚邀您加盟！";
    }

    /**
     * Fixed summary used as the QQ summary and the WeChat friend description.
     */
    private String shareContent() {
        return "我正在使用e陪护，我是健康的守护者，高薪是我的追求，健康是我的态度，有态度的陪护！你也可以来试试！";
    }

    /**
     * Landing page linked from every share target; setShareContent also appends it to the Sina
     * Weibo text.
     */
    private String getShareUrl() {
        return "http://m.nursing-app.example/eApply/Share.aspx";
    }

    /**
     * 功能：qq分享
     */
    private void shareToQQ() {
        // Packs the title, thumbnail URL, link and summary into the bundle for QQShare. The
        // listener toasts on completion or error and does nothing on cancel.
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareUrl());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent());
        mQQShare.shareToQQ(mBaseContext, params, new IUiListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object response) {
                Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onError(UiError e) {
                Toast.makeText(mBaseContext, "发生错误，请稍候重试", Toast.LENGTH_LONG)
                        .show();
            }
        });

    }

    /**
     * 功能：朋友圈分享
     */
    private void sendToFriendsCircle() {
        // Runs on a worker thread because getBitmapByUrl downloads the thumbnail. The bitmap is
        // compressed to PNG at quality 100; a failed download leaves thumbData as an empty array.
        // The bitmap is recycled once its bytes are copied, and the request targets the timeline
        // scene.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle();
        Bitmap thumb = ImageUtils.getBitmapByUrl("http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (thumb != null)
            thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
        msg.thumbData = stream.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = StringUtil.buildTransaction("webpage");
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;
        if (thumb != null)
            thumb.recycle();
        api.sendReq(req);
    }

    /**
     * 功能：微信好友分享
     */
    private void sendToWX() {
        // Same as the timeline share, but it adds the description and targets the chat scene; the
        // transaction tag comes from StringUtil.buildTransaction.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);// thumb缩略图
        msg.title = shareTitle();
        msg.description = shareContent();
        Bitmap thumb = ImageUtils.getBitmapByUrl("http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (thumb != null)
            thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
        msg.thumbData = stream.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = StringUtil.buildTransaction("webpage");
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        api.sendReq(req);
    }

    /**
     * 功能：新浪分享
     */
    private void shareToSinaWeibo() {
        // Downloads the same thumbnail on the caller's worker thread and sends its PNG bytes with
        // the text from setShareContent through UMSnsService. The two callbacks show a success or
        // failure toast.
        Bitmap thumb = ImageUtils.getBitmapByUrl("http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (thumb != null)
            thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] contentBytes = stream.toByteArray();
        UMSnsService.shareToSina(mBaseContext, contentBytes, setShareContent(),
                new DataSendCallbackListener() {
                    @Override
                    public void onDataSendFinished(RETURN_STATUS arg0,
                                                   SHARE_TO arg1) {
                        ToastDialog.showToast(mBaseContext, "分享成功");
                    }

                    @Override
                    public void onDataSendFailedWithException(
                            UMSNSException arg0, SHARE_TO arg1) {
                        ToastDialog.showToast(mBaseContext, "分享失败");
                    }
                });

    }

    /**
     * Share text for Sina Weibo: the app_share_content string with the share URL appended directly
     * after it, with no separator.
     */
    private String setShareContent() {
        String contentShare = getResources().getString(
                R.string.app_share_content);
        contentShare += getShareUrl();
        return contentShare;
    }
}
