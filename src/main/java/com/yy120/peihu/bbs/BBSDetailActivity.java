/*
 * Shows one forum thread. A list header holds the opening post, the list rows hold reply floors,
 * and a bottom bar switches between action buttons and a reply composer with an emoji pager and
 * photo attachment. requestData adjusts pageIndex or firstPageIndex by query tag and stores the
 * tag in Query_Tag. QueryBBSReplyListTask then fills mQuestionDetail and mAList and redraws the
 * header. A reply runs through submitQuestion, which uploads pending images one by one with
 * UploadMyImage before SubmitReplyTask posts the text, and addReplyData then appends the new entry
 * locally. Admin actions set the static edit_typeId and edit_questionId before EditBBSTask runs,
 * and any successful change sets returncode to -1 for setResult.
 */
package com.yy120.peihu.bbs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.yy120.peihu.L;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.bbs.adapter.AddShowPhotoAdapter;
import com.yy120.peihu.bbs.adapter.BBSDetailAdapter;
import com.yy120.peihu.bbs.adapter.FaceAdapter;
import com.yy120.peihu.bbs.adapter.FacePageAdeapter;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.bbs.bean.BBSReplyDetail;
import com.yy120.peihu.bbs.bean.QuestionReplyDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.bean.DeptReplyDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.FileUtil;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.ShareUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.util.XMPPHelper;
import com.yy120.peihu.view.CirclePageIndicator;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.view.CustomListView.OnLoadMoreListener;
import com.yy120.peihu.view.MyGridView;
import com.yy120.peihu.widget.listener.BBSListonClickListener;
import com.yy120.peihu.widget.popup.Huanyou_Admin_pop;
import com.yy120.peihu.widget.tool.gallery.BendiGalleryActivity;
import com.yy120.peihu.widget.tool.gallery.Bimp;
import com.yy120.peihu.widget.tool.gallery.GalleryActivity;
import com.yy120.peihu.widget.tool.gallery.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答详情
 */
public class BBSDetailActivity extends ParentActivity implements OnTouchListener{
	/**
	 * Built in initShareData from mQQAuth's token and used only by the QQ share button.
	 */
	private QQShare mQQShare = null;
	/**
	 * Static, so all instances of this activity share it; each initShareData call replaces it with
	 * a new instance.
	 */
	public static QQAuth mQQAuth;
	
	/**
	 * Holds headView as its header and one row per entry of mAList; its load-more callback asks
	 * for the next page with tag 1202.
	 */
	private CustomListView answer_listview;
	/**
	 * Shown while the reply list query or the praise request runs, and hidden in their
	 * onPostExecute.
	 */
	private ProgressBar main_head_progress;
	private EditText reply_edittext;
	private ImageView select_photo;
	private TextView post_collect,detail_address;
	private MyGridView topic_image;
	private TextView post_praise;
	/**
	 * Created only when the opening post has images, and bound to the header's image grid.
	 */
	private AddShowPhotoAdapter mAddPhotoAdapter;
	/**
	 * Emoji panel; its visibility is kept in step with mIsFaceShow by the select_emoji click and
	 * hideView.
	 */
	private LinearLayout mFaceRoot;
	private ViewPager mFaceViewPager;
	private TextView activity_title,see_before_content;
	/**
	 * Inflated in initLayout and added as the list header, so the opening post scrolls with the
	 * replies; refreshHeadViewData fills it.
	 */
	private RelativeLayout headView;
	/**
	 * Created only when an admin taps the title's right button; the thread-level branches of
	 * EditBBSTask and the edit_share click dismiss it.
	 */
	private Huanyou_Admin_pop mHuanyou_pop;
	private ImageView detail_perm,ask_imageView;
	/**
	 * One mDialog slot is shared by the share, photo-source and photo-edit dialogs, so each click
	 * handler dismisses whichever was shown last.
	 */
	private Dialog mDialog,mEditTextDialog;
	private ImageView post_collect_img,select_emoji,post_praise_img;
	/**请求评论接口需要的参数 问题id*/
	private String mQuestionId;
	/**发帖时间和发帖人*/
	private TextView mTime,manswer;
	/**内容*/
	private TextView content;
	/**
	 * Its text and visibility are set only in refreshHeadViewData: "管理" for admins, "分享"
	 * otherwise.
	 */
	private TextView activity_title_rigthbtn;
	/**点赞人数*/
	private TextView detail_praise_name,detail_praise_count;
	/**输入法*/
	private InputMethodManager mInputMethodManager;
	/**用于预览加载的问答列表*/
	private List<BBSReplyDetail> mAList = new ArrayList<BBSReplyDetail>();
	/**
	 * Wraps mAList and reports row actions to listClick with the floor position and sub-reply
	 * index.
	 */
	private BBSDetailAdapter qbadapter;
	/**
	 * Reply composer bar; showBottomReplyLay and showBottomActionLay show it and action_lay
	 * alternately.
	 */
	private LinearLayout footer_detail;
	private LinearLayout action_lay;
	/**选择图片*/
	private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();
	/**
	 * Target file for the camera intent; read back when request 1001 returns, so it must be set
	 * before the capture starts.
	 */
	private Uri mSelectPhotoUri;
	/**问题详情*/
	private BBSQuestionDetail mQuestionDetail = new BBSQuestionDetail();
	/**查询的类型 用于加载头部问题数据*/
	private int Query_Tag = 1201;
	/**编辑的楼层*/
	private int mEditFloor = 0;
	/**
	 * Index in the tapped floor's SubReplyList, paired with mEditFloor; SubmitReplyTask,
	 * addReplyData and EditBBSTask read both.
	 */
	private	int mEditSubIndex = 0;
	/**编辑的问题类型*/
	private static String edit_typeId = "";
	/**编辑的问题id*/
	private static String edit_questionId = "";
	/**IsRead参数*/
	private String mIsRead;
	/**分页相关*/
	private int pageIndex = 1;
	/**
	 * firstPageIndex is the lowest loaded page and pageIndex the highest. For example, 1106 with
	 * page 3 sets both to 3; "查看之前的楼层" then loads page 2 and prepends it, and load-more loads page
	 * 4 and appends it.
	 */
	private int firstPageIndex = 1;
	/**
	 * Reset to 0 before each query and set from the response's "Floor" value by
	 * ConfigUtils.getMaxPageIndex.
	 */
	private int maxPageIndex = 0;
	/**消息推送*/
	private PushAgent mPushAgent;
	
	/**
	 * WeChat API handle registered in initShareData and passed to both WeChat share actions.
	 */
	private IWXAPI api;
	
	/**用户id*/
	private String userId ;
	/**图片上传的index*/
	private int upLoadImageIndex = 0;
	/**是否显示了表情视图*/
	private boolean mIsFaceShow = false;
	/**
	 * Emoji page on screen, updated by the indicator; a tapped cell maps to face index
	 * mCurrentPage * MyApplication.NUM + cell.
	 */
	private int mCurrentPage = 0;
	private boolean edit_is_change = false;
	/**
	 * Reply target. 0 is the thread itself, 1 is the floor at mEditFloor, and 2 is the sub-reply
	 * at mEditSubIndex inside that floor. SubmitReplyTask resets it to 0 after a successful post.
	 */
	private int is_edit_sub_bbs = 0;
	
	/**
	 * Set to -1 by every successful reply, favorite, praise or admin edit; both exit paths pass it
	 * to setResult.
	 */
	private int returncode = 0;//标识是否改变，作为返回结果

	/**主线程Handler*/
	private Handler mHandler = new Handler() {
		// Runs on the main thread. The background threads in onActivityResult post 1219 or 1220
		// here, so the preview and the error toast are touched only on the UI thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1105://初始化头部数据
				refreshHeadViewData();
				// Called when page 1 holds only the opening post, so load-more is switched off.
				answer_listview.setIsLoadEnd(true);
				break;
			case 1219://显示选择的图片
				// Previews only the first picked image, because select_photo shows a single
				// thumbnail.
				ImageUtils.setImageFast("file://"+mImageDetailList.get(0).getPhotoDir(), select_photo,R.drawable.user_default);
				select_photo.setScaleType(ScaleType.CENTER);
				break;
			case 1220://图片加载出错
				ToastDialog.showToast(mBaseContext, "图片加载出错");
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_detail_layout);
		// getExtras() returns null when the intent has no extras, so launching without a
		// "QuestionId" bundle throws here.
		mQuestionId = getIntent().getExtras().getString("QuestionId");
		mQuestionDetail.setQuestionId(mQuestionId);
		mIsRead = getIntent().getExtras().getString("IsRead");
		// initLayout must run first, because initFacePage uses mFaceViewPager and mFaceRoot and
		// the adapter below needs answer_listview; initData fills the keys the emoji cells read.
		initLayout();
		initFacePage();
		initData();
		initShareData();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Set after initLayout has added the header view, which older ListView versions require to
		// happen before setAdapter.
		qbadapter = new BBSDetailAdapter(mBaseContext, mAList, listClick);
		answer_listview.setAdapter(qbadapter);
		/**初始化友盟*/
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();;
		// The push agent is enabled when the stored "push_status" flag is false or absent.
		boolean enable = PreferenceUtils.getPrefBoolean(mBaseContext, "push_status", false);
		if (!enable) {
			mPushAgent.enable();
		}
		// First load uses tag 1201, which resets both page counters to 1.
		refreshData();
	}
	
	/**
	 * 初始化分享
	 */
	private void initShareData() {
		// Creates and registers the WeChat API handle, then builds the QQ share helper from a new
		// auth instance.
		api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WX_APP_ID", true);
	    api.registerApp("YOUR_WX_APP_ID");

	    mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);
	    mQQShare = new QQShare(this, mQQAuth.getQQToken());
	}

	/**初始化控件*/
	private void initLayout(){
		activity_title = (TextView) findViewById(R.id.activity_title_content);
		activity_title.setText("");
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		footer_detail = (LinearLayout) findViewById(R.id.bottom_send_answer_layout);
		answer_listview = (CustomListView) findViewById(R.id.answer_listview);
		reply_edittext = (EditText) findViewById(R.id.huanyou_answer_edit_text);
		action_lay = (LinearLayout) findViewById(R.id.action_lay);
		post_collect_img = (ImageView) findViewById(R.id.post_collect_img);
		post_praise_img = (ImageView) findViewById(R.id.post_praise_img);
		activity_title_rigthbtn = (TextView) findViewById(R.id.activity_title_rigthbtn);
		select_emoji = (ImageView) findViewById(R.id.select_emoji);
		main_head_progress = (ProgressBar) findViewById(R.id.main_head_progress);
		select_photo = (ImageView) findViewById(R.id.select_photo);
		mFaceRoot = (LinearLayout) findViewById(R.id.emojiLayout);
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);
		post_collect= (TextView) findViewById(R.id.post_collect);
		post_praise= (TextView) findViewById(R.id.post_praise);
		// Inflated with no parent and added as a list header further down, so it scrolls with the
		// replies.
		headView = (RelativeLayout) LayoutInflater.from(mBaseContext).inflate(R.layout.block_detail_question_list_head, null);
		manswer = (TextView) headView.findViewById(R.id.detail_name);
		mTime= (TextView) headView.findViewById(R.id.detail_time);
		detail_address= (TextView) headView.findViewById(R.id.detail_address);
		see_before_content= (TextView) headView.findViewById(R.id.see_before_content);
		content= (TextView) headView.findViewById(R.id.detail_content);
		detail_praise_name= (TextView) headView.findViewById(R.id.detail_praise_name);
		detail_praise_count= (TextView) headView.findViewById(R.id.detail_praise_count);
		detail_perm= (ImageView) headView.findViewById(R.id.detail_perm);
		ask_imageView= (ImageView) headView.findViewById(R.id.detail_head);
		topic_image= (MyGridView) headView.findViewById(R.id.detail_photoLay);
		see_before_content.setText("查看之前的楼层");
		// Must precede the setAdapter call in onCreate for older ListView versions to accept a
		// header.
		answer_listview.addHeaderView(headView);

		findViewById(R.id.huanyou_answer_send_btn).setOnClickListener(clickEvent);
		findViewById(R.id.post_collect_lay).setOnClickListener(clickEvent);
		findViewById(R.id.post_praise_lay).setOnClickListener(clickEvent);
		findViewById(R.id.post_reply_lay).setOnClickListener(clickEvent);
		detail_address.setOnClickListener(clickEvent);
		select_photo.setOnClickListener(clickEvent);
		manswer.setOnClickListener(clickEvent);
		select_emoji.setOnClickListener(clickEvent);
		see_before_content.setOnClickListener(clickEvent);
		// The edit text uses the activity's own onTouch, which calls hideView.
		reply_edittext.setOnTouchListener(this);
		answer_listview.setOnTouchListener(this);
		ask_imageView.setOnClickListener(clickEvent);
		activity_title_rigthbtn.setOnClickListener(clickEvent);
		findViewById(R.id.praiseLay).setOnClickListener(clickEvent);
		// Load-more passes tag 1202, so requestData increments pageIndex before querying.
		answer_listview.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
		// Replaces the activity listener registered on the list just above, so list touches reach
		// only this listener.
		answer_listview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch-down it hides the keyboard, then closes the emoji panel if open, or
				// else swaps the composer back to the action bar; it returns false so scrolling
				// and row clicks still work.
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					ConfigUtils.hideKeyboard(mBaseContext);
					if (mFaceRoot.getVisibility()==View.VISIBLE) {
						mFaceRoot.setVisibility(View.GONE);
						select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.apk_all_keyboard_selector));
					}else if(footer_detail.getVisibility()==View.VISIBLE){
						showBottomActionLay();
					}
				}
				return false;
			}
		});
	}

	private void initData() {
		// The key order here must match the order of getFaceMap().values(), because getGridView
		// uses one position to read both the resource and the text key.
		Set<String> keySet = MyApplication.getApp().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	/**显示底部操作布局*/
	private void showBottomActionLay(){
		// Hides the composer with a slide-down, then slides the action bar in 100 ms later.
		footer_detail.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_to_down_hide);
		footer_detail.startAnimation(animation);
		animation = AnimationUtils.loadAnimation(this, R.anim.down_to_up_show);
		animation.setStartOffset(100);
		action_lay.startAnimation(animation);
		action_lay.setVisibility(View.VISIBLE);
	}
	
	/**显示底部回复布局*/
	private void showBottomReplyLay(){
		// Runs only when the composer is hidden. It swaps the bars with animations and opens the
		// keyboard 300 ms later, after the composer has started to appear.
		if (footer_detail.getVisibility()!=View.VISIBLE) {
			action_lay.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
			action_lay.startAnimation(animation);
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
			animation.setStartOffset(100);
			footer_detail.startAnimation(animation);
			footer_detail.setVisibility(View.VISIBLE);
			footer_detail.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showSoftKeyBoard();
				}
			}, 300);
		}
	}
	
	private void showSoftKeyBoard(){
		// The edit text takes focus before showSoftInput, because the input method attaches to the
		// focused view.
		reply_edittext.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(reply_edittext, 0);
	}
	/**刷新头布局数据*/
	private void refreshHeadViewData(){
		// Admins ("1") get the management popup and "0" gets sharing; with any other value the
		// button is left as it was.
		if(mQuestionDetail.getIsAdmin().equals("1")){
			activity_title_rigthbtn.setText("管理");
			activity_title_rigthbtn.setVisibility(View.VISIBLE);
		}else if(mQuestionDetail.getIsAdmin().equals("0")){
			activity_title_rigthbtn.setText("分享");
			activity_title_rigthbtn.setVisibility(View.VISIBLE);
		}
		// An empty nickname falls back to the user name.
		if (!mQuestionDetail.getNickName().equals("")) {
			manswer.setText(mQuestionDetail.getNickName().toString());
		}else{
			manswer.setText(mQuestionDetail.getUserName().toString());
		}
		if(!mQuestionDetail.getAskTime().equals("")){
			mTime.setText(TimeUtil.getDateFromtimeWithOutSS(mQuestionDetail.getAskTime().toString()));
		}
		// The level string is mapped to an icon; unknown or non-numeric levels give resource 0,
		// which leaves no image.
		detail_perm.setImageResource(getPermitLevelImg(mQuestionDetail.getReplyUserLevel()));
		// The location row is hidden when the name is null, empty, or "不显示位置".
		if(mQuestionDetail.getLocationName()==null ||"".equals(mQuestionDetail.getLocationName()) || "不显示位置".equals(mQuestionDetail.getLocationName())){
			detail_address.setVisibility(View.GONE);
		}else{
			detail_address.setVisibility(View.VISIBLE);
			// Shows "city-name", or only the name when the city is empty; for example, city "A"
			// and name "B" give "A-B".
			detail_address.setText("".equals(mQuestionDetail.getLocationCity())?mQuestionDetail.getLocationName():mQuestionDetail.getLocationCity()+"-"+mQuestionDetail.getLocationName());
			final String city = mQuestionDetail.getLocationCity();
			final String name = mQuestionDetail.getLocationName();
			// Replaces the generic clickEvent handler with one that captures the current city and
			// name for gotoMap.
			detail_address.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoMap(city,name);
				}
			});
		}
		
		// The "等N人觉得很赞" row is shown only when the praise count is not "0" and a praiser name is
		// present.
		if (mQuestionDetail.getPraiseCount().equals("0")||mQuestionDetail.getPraiseName().equals("")) {
			headView.findViewById(R.id.praiseLay).setVisibility(View.GONE);
		}else{
			detail_praise_name.setText(mQuestionDetail.getPraiseName());
			detail_praise_count.setText("等"+mQuestionDetail.getPraiseCount()+"人觉得很赞");
			headView.findViewById(R.id.praiseLay).setVisibility(View.VISIBLE);
		}
		
		// Hands the content view's text size to XMPPHelper before conversion.
		XMPPHelper.textSize = content.getTextSize();
		if(mQuestionDetail.getContent().toString().contains("http://www.") || mQuestionDetail.getContent().toString().contains("https://www.")){
			content.setText(XMPPHelper.convertNormalStringToSpannableString(mBaseContext,mQuestionDetail.getContent().toString(), false));
		}else{
			content.setText(XMPPHelper.convertNormalStringToSpannableString(mBaseContext,mQuestionDetail.getContent().toString().replace("www.", " www."), false));
		}
		if (!mQuestionDetail.getImgUrl().equals("")){
			ImageUtils.setImageFastRound(mQuestionDetail.getImgUrl().toString(), ask_imageView, R.drawable.user_default);
		}
		Drawable drawable = getResources().getDrawable(R.drawable.apk_tata_comment);
		drawable.setBounds(0, 0, 25, 25);
		// The grid adapter is replaced only when the post has images.
		if (mQuestionDetail.mList.size()>0) {
			mAddPhotoAdapter = new AddShowPhotoAdapter(mBaseContext, mQuestionDetail.mList,true,mListClickListener);
			topic_image.setAdapter(mAddPhotoAdapter);
		}
		// Any value other than "0" counts as favorited, and the same rule applies to praise below.
		if (mQuestionDetail.getIsFavorite().equals("0")) {
			post_collect_img.setSelected(false);
		}else{
			post_collect_img.setSelected(true);
		}
		
		if (mQuestionDetail.getIsPraise().equals("0")) {
			post_praise_img.setSelected(false);
		}else{
			post_praise_img.setSelected(true);
		}
		// Counts are shown exactly as the server strings stored in mQuestionDetail.
		post_collect.setText(mQuestionDetail.getFavoriteCount());
		post_praise.setText(mQuestionDetail.getPraiseCount());
		((TextView) findViewById(R.id.post_reply)).setText(mQuestionDetail.getCount());
	}
	
	/**定位到地图*/
	private void gotoMap(String city,String locationName){
		// Both parts must be non-empty. When the city is empty the row can still show the name,
		// but a tap only shows the "信息不完整" toast.
		if(!"".equals(city) && !"".equals(locationName)){
			Intent intent = new Intent(mBaseContext, LocationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("city",city);
			bundle.putString("location", locationName);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			ToastDialog.showToast(mBaseContext, "信息不完整");
		}
	}
	
	/**回答列表中的点击事件监听器*/
	BBSListonClickListener listClick = new BBSListonClickListener(){

		// Stores the row position and sub-reply index first, so the tasks started here and later
		// replies know their target.
		@Override
		public void execute(int flag, int postion,int subIndex,int type) {
			mEditFloor = postion;
			mEditSubIndex = subIndex;
			switch (flag) {
			// A sub-reply in state "1" is sent type "11" and any other state type "10";
			// EditBBSTask's branches for these types set the state to "0" and "1" respectively.
			case 1104://屏蔽/显示楼中回复
				is_edit_sub_bbs = 2;
				if (mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubState().equals("1")) {
					edit_typeId = "11";
					edit_questionId = mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubId();
					new EditBBSTask().execute();
				}else{
					edit_typeId = "10";
					edit_questionId = mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubId();
					new EditBBSTask().execute();
				}
				break;
			case 1103://屏蔽/显示楼层回复
				is_edit_sub_bbs = 1;
				// Same toggle for a whole floor, using the floor's reply id and state.
				if (mAList.get(postion).getState().equals("1")) {
					edit_typeId = "11";
					edit_questionId = mAList.get(postion).getReplyId();
					new EditBBSTask().execute();
				}else{
					edit_typeId = "10";
					edit_questionId = mAList.get(postion).getReplyId();
					new EditBBSTask().execute();
				}
				break;
			// Here the position value is a page number, not a row. Both page bounds jump to it and
			// tag 1004 reloads without changing them.
			case 1106:
				pageIndex = mEditFloor;
				firstPageIndex = pageIndex;
				mEditTextDialog.dismiss();
				requestData(1004);
				break;
			case 1107://查看更多
				// Sends the whole floor object serialized, with the thread id, to the activity for
				// more sub-replies.
				Intent more_intent = new Intent(mBaseContext,BBSDetailMoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("QuestionId", mQuestionDetail.getQuestionId());
				bundle.putSerializable("mBBSReplyDetail", mAList.get(mEditFloor));
				more_intent.putExtras(bundle);
				startActivity(more_intent);
				break;
				//回复评论
			case 1105:
				// Replies to a sub-reply hide the photo button and drop any picked image;
				// SubmitReplyTask also never sends images when the target is 2.
				select_photo.setVisibility(View.GONE);
				mImageDetailList.clear();
				showSoftKeyBoard();
				showBottomReplyLay();
					is_edit_sub_bbs = 2;
				// The hint names the sub-reply's author by nickname, or by user name when the
				// nickname is empty.
				if (!mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubNickName().equals("")) {
					reply_edittext.setHint("回复 "+ mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubNickName()+":");
				} else {
					reply_edittext.setHint("回复 "+ mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubUserName()+":");
				}
				reply_edittext.requestFocus();
				reply_edittext.hasFocus();
				mInputMethodManager.showSoftInput(reply_edittext, 2);
				mInputMethodManager.isActive();
				break;
			case 1101:
				// Floor replies also hide the photo button and clear picked images before the
				// composer opens.
				select_photo.setVisibility(View.GONE);
				mImageDetailList.clear();
				showBottomReplyLay();
				showSoftKeyBoard();
					is_edit_sub_bbs = 1;
				if (!mAList.get(postion).getNickName().equals("")) {
					reply_edittext.setHint("回复 "+mAList.get(postion).getNickName()+":");
				}else{
					reply_edittext.setHint("回复 "+mAList.get(postion).getReplyUserName()+":");
				}
				reply_edittext.requestFocus();
				reply_edittext.hasFocus();
				mInputMethodManager.showSoftInput(reply_edittext, 2);
				mInputMethodManager.isActive();
				break;
				
			default:
				break;
			}
			
		}};
		
	/**帖子图片的点击事件监听器*/
	BBSListonClickListener mListClickListener = new BBSListonClickListener(){

		@Override
		public void execute(int flag, int position,int subIndex,int type) {
			switch (flag) {
			// Opens the gallery at the tapped image, with all the post's images wrapped in a
			// DeptReplyDetail.
			case 1222://查看大图
				DeptReplyDetail mDeptReplyDetail = new DeptReplyDetail();
				mDeptReplyDetail.imgList.addAll(mQuestionDetail.mList);
				Intent intent = new Intent(mBaseContext, GalleryActivity.class);
				intent.putExtra("index", position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("imageurls", mDeptReplyDetail);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}};
		
		/**点击事件监听器*/
		OnClickListener clickEvent = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.huanyou_answer_send_btn://提交回复
					// An empty reply gets a toast and an offline device gets the network error;
					// with no logged-in user id nothing happens.
					if (StringUtil.isEmpty(reply_edittext.getText().toString())) {
						Toast.makeText(mBaseContext, "输入不能为空", 1).show();
					}else{
						if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
							ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
						}else{
							if (!UserPreference.getUserId(mBaseContext).equals("")) {
								// The progress dialog stays up through every image upload and the
								// final post, and the upload or submit task dismisses it when the
								// chain ends.
								showProgressDialog("正在提交...");
								submitQuestion();
							}
						}
					}
					break;
				case R.id.activity_title_rigthbtn:
					// Admins get the management popup anchored under the button; other users go
					// straight to the share dialog.
					if(mQuestionDetail.getIsAdmin().equals("1")){
						mHuanyou_pop = new Huanyou_Admin_pop(mBaseContext, clickEvent,mQuestionDetail);
						mHuanyou_pop.showAsDropDown(activity_title_rigthbtn, 0, 0);
					}else{
						mDialog = ConfigUtils.showShareDialog(mBaseContext,clickEvent);
						mDialog.show();
					}
					break;
				case R.id.edit_show://隐藏/显示帖子
					// Visibility "0" sends type "9" (show) and any other value sends "8" (hide);
					// EditBBSTask then stores the new flag.
					if(mQuestionDetail.getIsVisable().equals("0")){
						edit_typeId = "9";
						edit_questionId = mQuestionDetail.getQuestionId();
						new EditBBSTask().execute();
					}else{
						edit_typeId = "8";
						edit_questionId = mQuestionDetail.getQuestionId();
						new EditBBSTask().execute();
					}
					break;
				case R.id.edit_jinghua://加精华/取消精华
					// Not-good sends type "4" to mark the post good and sends "5" otherwise.
					if(mQuestionDetail.getIsGood().equals("0")){
						edit_typeId = "4";
						edit_questionId = mQuestionDetail.getQuestionId();
						new EditBBSTask().execute();
					}else{
						edit_typeId = "5";
						edit_questionId = mQuestionDetail.getQuestionId();
						new EditBBSTask().execute();
					}
					break;
				case R.id.edit_top://置顶/取消置顶
					// Not-top sends type "0" to pin the post and sends "1" to unpin it.
					if(mQuestionDetail.getIsTop().equals("0")){
						edit_typeId = "0";
						edit_questionId = mQuestionDetail.getQuestionId();
						new EditBBSTask().execute();
					}else{
						edit_typeId = "1";
						edit_questionId = mQuestionDetail.getQuestionId();
						new EditBBSTask().execute();
					}
					break;
				case R.id.edit_share://分享
					// Closes the admin popup before opening the share dialog in the shared mDialog
					// slot.
					mHuanyou_pop.dismiss();
					mDialog = ConfigUtils.showShareDialog(mBaseContext,clickEvent);
					mDialog.show();
					break;
				case R.id.detail_head:
					// Guests get no response; logged-in users open the author's page with id,
					// avatar and display name.
					if (!UserPreference.getUserId(mBaseContext).equals("")) {
						Intent huanYouIntent = new Intent(mBaseContext, PostDetailActivity.class);
						huanYouIntent.putExtra("postId", mQuestionDetail.getReplyUserId());
						huanYouIntent.putExtra("postUrl", mQuestionDetail.getImgUrl());
						huanYouIntent.putExtra("postName", "".equals(mQuestionDetail.getNickName()) ? mQuestionDetail.getUserName() : mQuestionDetail.getNickName());
						startActivity(huanYouIntent);
					}
					break;
				case R.id.praiseLay: //点赞列表
					Intent praise_Intent = new Intent(mBaseContext,BBSFansAndAttendListActivity.class);
					praise_Intent.putExtra("QuestionId",mQuestionDetail.getQuestionId());
					praise_Intent.putExtra("isQueryFans", "2");
					startActivity(praise_Intent);
					break;
				case R.id.post_collect_lay://收藏
					// Needs both a network connection and a login; guests are sent to the login
					// screen.
					if (DeviceInfo.isNetworkConnected(mBaseContext)) {
						if (!UserPreference.getUserId(mBaseContext).equals("")) {
							new ChangeStateTask().execute();
						}else{
							gotoLogin();
						}
					}else{
						ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					}
					break;
				case R.id.post_praise_lay://点赞
					// Marks the floor target before the praise request; a later tap on the reply
					// bar sets the target back to 0.
					is_edit_sub_bbs = 1;
					if (DeviceInfo.isNetworkConnected(mBaseContext)) {
						if (!UserPreference.getUserId(mBaseContext).equals("")) {
							new AddBBSReplyPraiseTask().execute();
						}else{
							gotoLogin();
						}
					}else{
						ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					}
					break;
				case R.id.reply_count://弹出软键盘
					// Replies to the thread may carry a photo, so the picker button is shown.
					select_photo.setVisibility(View.VISIBLE);
						is_edit_sub_bbs = 0;
					if (!mQuestionDetail.getNickName().equals("")) {
						reply_edittext.setHint("回复 "+mQuestionDetail.getNickName()+":");
					} else {
						reply_edittext.setHint("回复 "+mQuestionDetail.getUserName()+":");
					}
						if (!UserPreference.getUserId(mBaseContext).equals("")) {
							reply_edittext.requestFocus();
							reply_edittext.hasFocus();
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(reply_edittext, 2);
							inputManager.isActive();
						}
					break;
				case R.id.post_reply_lay:
					// Guests get a toast and the login screen; otherwise the composer targets the
					// thread, shows the photo button and opens the keyboard.
					if (UserPreference.getUserId(mBaseContext).equals("")) {
						ToastDialog.showToast(mBaseContext,"未登录");
						gotoLogin();
					}else{
						select_photo.setVisibility(View.VISIBLE);
						
							is_edit_sub_bbs = 0;
						reply_edittext.setHint("回复  楼主 :");
						if (!UserPreference.getUserId(mBaseContext).equals("")) {
							reply_edittext.requestFocus();
							reply_edittext.hasFocus();
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(reply_edittext, 2);
							inputManager.isActive();
						}
						showBottomReplyLay();
						showSoftKeyBoard();
					}
					break;
				case R.id.see_before_content://获取“查看之前的楼层”
					// Tag 1005 decrements firstPageIndex and prepends the older page it loads.
					requestData(1005);
					ToastDialog.showToast(mBaseContext, "查看之前的楼层");
					break;
				case R.id.select_emoji:
					// Hides the keyboard and blocks the UI thread for 80 ms before showing the
					// panel; a second tap goes through hideView and closes everything.
					if (!mIsFaceShow) {
						mInputMethodManager.hideSoftInputFromWindow(reply_edittext.getWindowToken(), 0);
						try {
							Thread.sleep(80);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mFaceRoot.setVisibility(View.VISIBLE);
						select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.apk_all_keyboard_selector));
						mIsFaceShow = true;
					} else {
						hideView();
					}
					break;
				case R.id.activity_back_btn:
					// Same exit as the hardware back key, so callers get the change flag either
					// way.
					setResult(returncode);
					finish();
					break;
				case R.id.select_photo:
					// With exactly one picked image the edit dialog (view or remove) opens;
					// otherwise the source chooser opens.
					hideView();
					if(mImageDetailList.size() == 1){
						mDialog = ConfigUtils.showChooseEditDialog(mBaseContext,clickEvent);
					}else{
						mDialog = ConfigUtils.createPhotoDialog(mBaseContext,clickEvent);
					}
					break;
				case R.id.select_from_local:
					mDialog.dismiss();
					// The result comes back to onActivityResult under request code 1000.
					Intent pickIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(pickIntent, 1000);
					break;
				case R.id.take_photo:
					mDialog.dismiss();
					// The camera writes the full image to this temp file; onActivityResult reads
					// it under request code 1001.
					mSelectPhotoUri = FileUtil.getCameraTempFile(mBaseContext);
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mSelectPhotoUri);
					startActivityForResult(intentFromCapture, 1001);
					break;
				case R.id.btn_camera:
					Intent intent_gallery = new Intent(mBaseContext, BendiGalleryActivity.class);
					// Copies each picked path into Bimp.tempSelectBitmap so the local gallery
					// screen can show them.
					for (int i = 0; i < mImageDetailList.size(); i++) {
						ImageItem mImageItem = new ImageItem();
						mImageItem.setImagePath(mImageDetailList.get(i).getPhotoDir().toString());
						Bimp.tempSelectBitmap.add(mImageItem);
					}
					intent_gallery.putExtra("position", "1");
					startActivity(intent_gallery);
					mDialog.dismiss();
					mDialog = null;
					break;
				case R.id.btn_album:
					// Removes the only picked image and puts back the camera icon, using the same
					// scale type SubmitReplyTask restores.
					mImageDetailList.remove(0);
					select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
					select_photo.setScaleType(ScaleType.FIT_XY);
					mDialog.dismiss();
					mDialog = null;
					break;
				case R.id.wechat_share:
					// Each share action builds its content from mQuestionDetail, and QQ sharing
					// also gets the thread's share URL.
					ShareUtils.shareToWX(mBaseContext, api, ShareUtils.getBBSShareContent(mQuestionDetail));
					mDialog.dismiss();
					break;
				case R.id.wxcircle_share:
					ShareUtils.shareToFriendsCircle(mBaseContext, api, ShareUtils.getBBSShareContent(mQuestionDetail));
					mDialog.dismiss();
					break;
				case R.id.sina_share:
					ShareUtils.shareToSinaWeibo(mBaseContext, ShareUtils.getBBSShareContent(mQuestionDetail));
					mDialog.dismiss();
					break;
				case R.id.qq_share:
					ShareUtils.shareToQQ(mBaseContext,mQQShare, ShareUtils.getBBSShareContent(mQuestionDetail),ShareUtils.getBBSShareUrl(mQuestionDetail.getQuestionId()));
					mDialog.dismiss();
					break;
				case R.id.dialog_cancel:
				// Both cancel ids close whichever dialog currently sits in mDialog.
				case R.id.cancel:
					mDialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		
		
	private void gotoLogin() {
		Intent intent = new Intent(mBaseContext,MemberUserLoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 根据级别区分图片
	 * @param level
	 * @return
	 */
	private int getPermitLevelImg(String level){
		// Parses the level and maps 1–7 to drawables; for example, "3" gives icon_bbs_perm3, while
		// "9" or "abc" gives 0 (a parse failure is logged).
		int lv = 0;
		int resId = 0 ;
		try {
			lv = Integer.parseInt(level);
		} catch (Exception e) {
			L.e(e.toString());
		}
		switch (lv) {
		case 1:
			resId = R.drawable.icon_bbs_perm1;
			break;
		case 2:
			resId = R.drawable.icon_bbs_perm2;
			break;
		case 3:
			resId = R.drawable.icon_bbs_perm3;
			break;
		case 4:
			resId = R.drawable.icon_bbs_perm4;
			break;
		case 5:
			resId = R.drawable.icon_bbs_perm5;
			break;
		case 6:
			resId = R.drawable.icon_bbs_perm6;
			break;
		case 7:
			resId = R.drawable.icon_bbs_perm7;
			break;
		default:
			break;
		}
		return resId;
	}
	
	/**拿到照片资源
	 * 
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Canceled picks and captures are ignored, and super is still called for every result.
		if (resultCode!=RESULT_CANCELED) {
			switch (requestCode) {
			case 1000://拿到本地的照片
				// The source dialog is dismissed again here before the photo is read.
				mDialog.dismiss();
				// Resolves the picked URI to a file path and builds the ImageDetail off the UI
				// thread, then posts 1219 to preview it or 1220 on any failure.
				new Thread() {
					public void run() {
						try {
							
							String picturePath = StringUtil.getDatabasePhotoPath(mBaseContext, data.getData());
							mImageDetailList.add(ImageUtils.photoPathToImageDetail(mBaseContext,picturePath));
							mHandler.sendEmptyMessage(1219);
						} catch (Exception e) {
							mHandler.sendEmptyMessage(1220);
							e.printStackTrace();
						}
					}
				}.start();	
				break;
			case 1001://拿到相机照片
				mDialog.dismiss();
				// Camera photos are read only when external storage is mounted; otherwise a toast
				// reports that the photo cannot be stored.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					new Thread() {
						public void run() {
							try {
								mImageDetailList.add(ImageUtils.photoPathToImageDetail(mBaseContext, mSelectPhotoUri.getPath().toString()));
								mHandler.sendEmptyMessage(1219);
							} catch (Exception e) {
								mHandler.sendEmptyMessage(1220);
								e.printStackTrace();
							}
						}
					}.start();
				}else{
					Toast.makeText(mBaseContext, "未找到存储卡，无法存储照片！", 1).show();
				}
				break;

			default:
				break;
			}
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**隐藏软键盘和表情布局*/
	private void hideView() {
		// Hides the keyboard and the emoji panel, restores the emoji icon and clears mIsFaceShow,
		// so the next emoji tap opens the panel.
		InputMethodManager imm = (InputMethodManager) mBaseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mBaseContext.getCurrentFocus().getApplicationWindowToken(), 0);
		mFaceRoot.setVisibility(View.GONE);
		select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_emoji_selector));
		mIsFaceShow = false;
	}

	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		// Builds exactly two emoji pages, each a grid for face page i.
		for (int i = 0; i < 2; i++)
			lv.add(getGridView(i));
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		// Records the selected page so getGridView can turn a cell into a global face index.
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				mCurrentPage = arg0;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		// Six columns; move events are consumed by forbidenScroll so horizontal swipes go to the
		// pager, not the grid.
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(20);
		gv.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		// 屏蔽gridview的滑动
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The cell at position MyApplication.NUM is a delete key. When the character
				// before the cursor is ':' and an earlier ':' exists, the whole token is removed;
				// for example, "hi:smile:" with the cursor at 9 deletes 2..9 and leaves "hi".
				// Otherwise one character is deleted.
				if (arg2 == MyApplication.NUM) {
					int selection = reply_edittext.getSelectionStart();
					String text = reply_edittext.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						if (":".equals(text2) && text.lastIndexOf(":", selection - 2) >= 0) {
							String two_string = text.substring(0,selection - 1);
							int start = two_string.lastIndexOf(":");
							int end = selection;
							reply_edittext.getText().delete(start, end);
						} else {
							reply_edittext.getText().delete(selection - 1,selection);
						}
					}
				} else {
					// Each page holds MyApplication.NUM faces, so page 1, cell 3 maps to face NUM
					// + 3.
					int count = mCurrentPage * MyApplication.NUM + arg2;
					// Reads the resource id at that position in the map's values, matching the key
					// at the same position in mFaceMapKeys.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) MyApplication.getApp().getFaceMap().values().toArray()[count]);
					if (bitmap != null) {
						// Scales the face to 40×40 px; for example, an 80×60 bitmap gets
						// widthScale 0.5 and heightScale about 0.667.
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = 40;
						int newWidth = 40;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 创建缩放后的图片
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(mBaseContext,newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						// For keys that start with ':', the span covers the whole key text, so the
						// image stands in for the code.
						spannableString.setSpan(imageSpan,emojiStr.indexOf(':'),emojiStr.indexOf(':')+ emojiStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						reply_edittext.append(spannableString);
					} else {
						// Without a bitmap, the raw key text is inserted at the cursor and the
						// cursor moves past it.
						String ori = reply_edittext.getText().toString();
						int index = reply_edittext.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index,mFaceMapKeys.get(count));
						reply_edittext.setText(stringBuilder.toString());
						reply_edittext.setSelection(index+ mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}
	
	private void submitQuestion(){
		// Uploads pending images one at a time: each successful upload advances upLoadImageIndex
		// and calls this again. For example, with one image the chain is upload 0, then index 1,
		// then the reply post.
		if (mImageDetailList.size()>upLoadImageIndex) {
			new UploadMyImage().execute();
		}else{
			new SubmitReplyTask().execute();
		}
	}
	private OnTouchListener forbidenScroll() {
		// Consumes only ACTION_MOVE, so taps still reach the grid's item clicks while scrolling is
		// blocked.
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
	/**
	 * Filled once in initData; its positions line up with the face map's values.
	 */
	private List<String> mFaceMapKeys;

	
	/**请求数据公共方法
	 * @param queryTag 自动赋值查询标签值 */
	private void requestData(int queryTag){
		// When offline, it shows a toast and stops both list spinners, leaving the page counters
		// untouched.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			answer_listview.onLoadMoreComplete();
			answer_listview.onRefreshComplete();
		}else{
			// Tag 1202 moves to the next page (pages 3–4 loaded become pageIndex 5), 1201 resets
			// both bounds to 1, 1004 keeps values the caller set, and 1005 steps firstPageIndex
			// back by one.
			if (queryTag==1202) {
				pageIndex++;
			}else if (queryTag==1201) {
				pageIndex = 1;
				firstPageIndex = pageIndex;
			}else if (queryTag == 1004) {
				//页码已在点击事件中赋值，这里不做处理
			}else if (queryTag == 1005) {//如果是“查看更早楼层”，firstPageIndex减一
				firstPageIndex--;
			} 
			// Stored before the task starts, because the task reads Query_Tag both in
			// doInBackground and in onPostExecute.
			Query_Tag = queryTag;
			new QueryBBSReplyListTask().execute();
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.huanyou_answer_edit_text:
		case R.id.answer_listview:
			hideView();
			break;
		default:
			break;
		}
		return false;
	}
	
	private void refreshData() {
		requestData(1201);
	}
	
	/**不是第一页时显示查看之前的楼层*/
	private void checkIsShowBefore(){
		// The "查看之前的楼层" entry is shown only when firstPageIndex is greater than 1.
		if(firstPageIndex > 1){
			see_before_content.setVisibility(View.VISIBLE);
		}else{
			see_before_content.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Back returns returncode and finishes, and returns true so the key is consumed; other keys go
	 * to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result ;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(returncode);
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * 添加回复到列表
	 * @param replyId
	 * @param index
	 * @param subReplyIndex
	 */
	private void addReplyData(String replyId,int index,int subReplyIndex){
		// A thread reply is appended only when the list has reached its last page; otherwise
		// nothing is added locally. Its floor number is the list size plus one, so 12 loaded
		// floors give "13".
		if (is_edit_sub_bbs==0) {//回复楼主
			if (answer_listview.isLoadEnd()) {
				BBSReplyDetail mAnswerDetail = new BBSReplyDetail();
				mAnswerDetail.setAddTime(String.valueOf(System.currentTimeMillis()));
				mAnswerDetail.setIsPraise("0");
				// Reads the edit text, so SubmitReplyTask must call this before clearing the
				// input.
				mAnswerDetail.setContent(reply_edittext.getText().toString());
				mAnswerDetail.setPraiseNum("0");
				if (!UserPreference.getUserName(mBaseContext).equals("")) {
					mAnswerDetail.setReplyUserName(UserPreference.getUserName(mBaseContext));
				}else{
					mAnswerDetail.setReplyUserName(UserPreference.getUserId(mBaseContext));
				}
				mAnswerDetail.setReplyId(replyId);
				mAnswerDetail.setReplyUserId(UserPreference.getUserId(mBaseContext));
				mAnswerDetail.setQuestionId(mQuestionDetail.getQuestionId());
				if (!UserPreference.getUserUrl(mBaseContext).equals("")) {
					mAnswerDetail.setReplyImgUrl(UserPreference.getUserUrl(mBaseContext));
				}
				if (!UserPreference.getUserName(mBaseContext).equals("")) {
					mAnswerDetail.setNickName(UserPreference.getUserName(mBaseContext));
				}
				mAnswerDetail.setFloor(String.valueOf(mAList.size()+1));
				// Copies the image entries into the new row, because mImageDetailList is cleared
				// right after the post.
				mAnswerDetail.ImgList.addAll(mImageDetailList);
				mAnswerDetail.setState("0");
				mAList.add(mAnswerDetail);
			}
		}else if (is_edit_sub_bbs == 1){
			// A floor reply becomes a sub-reply whose parent is the floor author, named by
			// nickname or else by user name.
			QuestionReplyDetail qrd = new QuestionReplyDetail();
			qrd.setSubId(replyId);
			qrd.setParentName(mAList.get(index).getNickName().equals("")?mAList.get(index).getReplyUserName():mAList.get(index).getNickName());
			qrd.setParentUserId(mAList.get(index).getReplyUserId());
			// The current user's name is used, with the user id as fallback when the stored name
			// is empty.
			qrd.setSubNickName(!UserPreference.getUserName(mBaseContext).equals("")?UserPreference.getUserName(mBaseContext):UserPreference.getUserId(mBaseContext));
			qrd.setSubUserId(UserPreference.getUserId(mBaseContext));
			qrd.setSubContent(reply_edittext.getText().toString());
			qrd.setSubAddTime(String.valueOf(System.currentTimeMillis()));
			qrd.setSubState("0");
			mAList.get(index).SubReplyList.add(qrd);
		}else{
			// A reply to a sub-reply names that sub-reply's author as parent and is added to the
			// same floor's list.
			QuestionReplyDetail qrd = new QuestionReplyDetail();
			qrd.setSubId(replyId);
			qrd.setParentName(mAList.get(index).SubReplyList.get(subReplyIndex).getSubNickName().equals("")?mAList.get(index).SubReplyList.get(subReplyIndex).getSubUserName():mAList.get(index).SubReplyList.get(subReplyIndex).getSubNickName());
			qrd.setParentUserId(mAList.get(index).SubReplyList.get(subReplyIndex).getSubUserId());
			qrd.setSubNickName(!UserPreference.getUserName(mBaseContext).equals("")?UserPreference.getUserName(mBaseContext):UserPreference.getUserId(mBaseContext));
			qrd.setSubUserId(UserPreference.getUserId(mBaseContext));
			qrd.setSubContent(reply_edittext.getText().toString());
			qrd.setSubAddTime(String.valueOf(System.currentTimeMillis()));
			qrd.setSubState("0");
			mAList.get(index).SubReplyList.add(qrd);
		}
		qbadapter.notifyDataSetChanged();
	}
	
	/**查询问答的回复列表task*/
	private class QueryBBSReplyListTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Guests query with user id "0".
			if (UserPreference.getUserId(mBaseContext).equals("")) {
				userId = "0";
			}else{
				userId = UserPreference.getUserId(mBaseContext);
			}
			main_head_progress.setVisibility(View.VISIBLE);
			// Reset so a failed or empty response does not leave the previous value.
			maxPageIndex = 0;
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("QuestionId", mQuestionId);
			map.put("UserId",userId);
			map.put("UserType", "3");
			// Tag 1005 requests firstPageIndex and every other tag requests pageIndex, ten entries
			// per page, unsigned.
			map.put("PageIndex", Query_Tag==1005 ? String.valueOf(firstPageIndex) : String.valueOf(pageIndex));
			map.put("IsRead", mIsRead);
			map.put("PageSize", "10");
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "QueryBBSReplyList2",map).getNameValuePairWithoutSign());
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			main_head_progress.setVisibility(View.GONE);
			answer_listview.onRefreshComplete();
			answer_listview.onLoadMoreComplete();
			// ConfigUtils.isClearData decides from the tag whether the loaded floors are discarded
			// before new ones are added.
			if (ConfigUtils.isClearData(Query_Tag)) {
				mAList.clear();
			}
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" means success. The "Data" object carries thread-wide flags and counts,
				// which are copied into mQuestionDetail on every page.
				if (resultCode.equals("0")) {
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mArray = data.getJSONArray("List");
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Floor"));
					mQuestionDetail.setIsFavorite(data.getString("IsFavorite"));
					mQuestionDetail.setIsAdmin(data.getString("IsAdmin"));
					mQuestionDetail.setIsGood(data.getString("IsGood"));
					mQuestionDetail.setIsTop(data.getString("IsTop"));
					mQuestionDetail.setIsHot(data.getString("IsHot"));
					mQuestionDetail.setPraiseCount(data.getString("PraiseCount"));
					mQuestionDetail.setLocationCity(data.getString("LocationCity"));
					mQuestionDetail.setLocationName(data.getString("LocationName"));
					mQuestionDetail.setPraiseName(data.getString("PraiseName"));
					mQuestionDetail.setFavoriteCount(data.getString("FavoriteCount"));
					mQuestionDetail.setCount(data.getString("Count"));
					mQuestionDetail.setIsRecommend(data.getString("IsRecommend"));
					mQuestionDetail.setIsPraise(data.getString("IsPraise"));
					mQuestionDetail.setForumName(data.getString("ForumName"));
					
					activity_title.setText("健康社区");
					// On page 1, element 0 of "List" is the opening post; it goes into
					// mQuestionDetail and the header is redrawn.
					if (Query_Tag==1005 ? firstPageIndex==1 : pageIndex==1) {
						JSONObject mJo = mArray.getJSONObject(0) ;
						mQuestionDetail.setNickName(mJo.getString("NickName"));
						mQuestionDetail.setUserName(mJo.getString("ReplyUserName"));
						mQuestionDetail.setAskTime(mJo.getString("AddTime"));
						mQuestionDetail.setContent(mJo.getString("Content"));
						mQuestionDetail.setImgUrl(mJo.getString("ReplyImgUrl"));
						mQuestionDetail.setReplyUserType(mJo.getString("ReplyUserType"));
						mQuestionDetail.setReplyUserId(mJo.getString("ReplyUserId"));
						mQuestionDetail.setReplyUserLevel(mJo.getString("ReplyUserLevel"));
						mQuestionDetail.mList.clear();
						mQuestionDetail.mList.addAll(JsonUtil.Json2List(mJo.getJSONArray("ImgList").toString(),ImageDetail.class));
						refreshHeadViewData();
					}
					// Rows are built when page 1 has more than the opening post or the page is not
					// 1. Page 1 skips element 0, so 10 entries give 9 floors, while page 2 keeps
					// all 10.
					if (mArray.length()>1 || (Query_Tag==1005 ? firstPageIndex!=1 : pageIndex!=1)) {//如果预览列表数据量大于1 或者 分页数不等于1（防止请求到分页数1了缺没数据了显示不了取最新数据接口）
						List<BBSReplyDetail> mAnswerDetailList = new  ArrayList<BBSReplyDetail>();
						for (int i = 0; i < mArray.length(); i++) {
							if (i != 0 || (Query_Tag==1005 ? firstPageIndex!=1 : pageIndex!=1)) {
								JSONObject mJo = mArray.getJSONObject(i) ;
								BBSReplyDetail mAnswerDetail = new BBSReplyDetail();
								mAnswerDetail = JsonUtil.Json2T(mJo.toString(),BBSReplyDetail.class);
								mAnswerDetailList.add(mAnswerDetail);
							}	
						}
						
						// ConfigUtils.isLoadEnd compares pageIndex with the total "Count" to
						// decide whether load-more stays on.
						if (ConfigUtils.isLoadEnd(pageIndex, data.getString("Count"))) {
							answer_listview.setIsLoadEnd(true);
						}else{
							answer_listview.setIsLoadEnd(false);
						}
						mHandler.sendEmptyMessage(1103);
						// Older floors from 1005 go to the front of the list and all other pages
						// are appended.
						if (1005 == Query_Tag) {
							mAList.addAll(0, mAnswerDetailList);
						}else{
							mAList.addAll(mAnswerDetailList);
						}
						qbadapter.notifyDataSetChanged();
						// After a 1004 jump the list scrolls back to the top.
						if (Query_Tag == 1004) {
							answer_listview.setSelection(0);
						}
					}else{
						// Page 1 with only the opening post redraws the header through the handler
						// and ends loading.
						mHandler.sendEmptyMessage(1105);
					}
				}else{
					// A no-data code ends loading silently. Other errors show the message, and a
					// failed 1202 undoes its pageIndex increment so the next load-more asks for
					// the same page.
					if (StringUtil.isNoData(resultCode)) {
						answer_listview.setIsLoadEnd(true);
					}else{
						ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
						if (Query_Tag == 1202) {
							pageIndex--;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Unparsable responses also undo the load-more page increment.
				if (Query_Tag == 1202) {
					pageIndex--;
				}
			}
			
		}
	}
	
	/**提交回复task*/
	private class SubmitReplyTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("QuestionId", mQuestionId);
			// Content is URL-encoded before it is sent in the signed request.
			map.put("Content",StringUtil.getStringURLEncoder(reply_edittext.getText().toString()));
			map.put("ReplyUserId", UserPreference.getUserId(mBaseContext));
			map.put("ReplyUserType", "3");
			 // The thread target sends 0/0; a floor sends its reply id as both parent and floor; a
			 // sub-reply sends its own id as parent and the floor's reply id as floor.
			 if (is_edit_sub_bbs == 0) {
				map.put("ParentId", "0");
				map.put("FloorId", "0");
			}else if(is_edit_sub_bbs==1){
				map.put("ParentId", mAList.get(mEditFloor).getReplyId());
				map.put("FloorId", mAList.get(mEditFloor).getReplyId());
			}else {
				map.put("ParentId", mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).getSubId());
				map.put("FloorId", mAList.get(mEditFloor).getReplyId());
			}
			// Image URLs filled in by UploadMyImage are sent unless the target is a sub-reply.
			if (mImageDetailList.size()>0 && is_edit_sub_bbs!=2 ) {
				map.put("ImgMinUrl", StringUtil.getImagesMisString(mImageDetailList));
				map.put("ImgUrl", StringUtil.getImagesString(mImageDetailList));
				map.put("ImgNum", String.valueOf(mImageDetailList.size()));
			}
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "AddBBSReply",map).getNameValueWithSign());	
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				Log.i("result", result);
				if (jo3.getString("Code").equals("0")) {
					JSONObject mJo = jo3.getJSONObject("Data");
					returncode = -1;
					MyApplication.getApp().setNeedRefresh(true);
					Toast.makeText(mBaseContext, "回复成功", 1).show();
					// The local entry is added before the input is cleared, because addReplyData
					// reads the edit text and the target indices.
					addReplyData(mJo.getString("ReplyId"),mEditFloor ,mEditSubIndex );
					if (mImageDetailList.size()>0) {
						mImageDetailList.clear();
					}
					reply_edittext.setText("");
					// Resets the upload chain and the target, so the next reply starts with the
					// thread and a fresh image list.
					upLoadImageIndex = 0;
					is_edit_sub_bbs = 0;
					reply_edittext.setHint("回复评论");
					select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
					select_photo.setScaleType(ScaleType.FIT_XY);
					hideView();
				}else{
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "回复失败，请重试");
			}finally{
				// The keyboard is hidden whether the post succeeded, failed, or returned an
				// unparsable response.
				ConfigUtils.hideKeyboard(mBaseContext);
			}
		}
	}
	
	/**上传图片task*/
	private class UploadMyImage extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Compresses the image at upLoadImageIndex into the "FileBytes" value and names the
			// file with the current milliseconds plus ".jpg".
			map.put("FileBytes", ImageUtils.getByteByFileCompress(mBaseContext, mImageDetailList.get(upLoadImageIndex).getPhotoDir()));
			map.put("Type", "6");
			map.put("FileName", new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString());
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "UploadFile",map).getNameValueWithSign());	
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject mData = jo3.getJSONObject("Data");
					// Stores the server URLs on the same entry, which SubmitReplyTask later joins
					// into the reply request.
					mImageDetailList.get(upLoadImageIndex).setPhotoPath(mData.getString("ImgUrl"));
					mImageDetailList.get(upLoadImageIndex).setPhotoPathMin(mData.getString("ImgUrlMin"));
					upLoadImageIndex++;
					// Continues the chain: the next image is uploaded, or the reply is posted when
					// none remain.
					submitQuestion();
				}else{
					// A failure stops the chain but keeps upLoadImageIndex, so the next send
					// resumes from the image that failed.
					dismissProgressDialog();
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				dismissProgressDialog();
				e.printStackTrace();
			}
			
		}
	}
	
	private class ChangeStateTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown before the request and dismissed first in
			// onPostExecute.
			showProgressDialog("正在更新...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId",String.valueOf(UserPreference.getUserId(mBaseContext)));
			map.put("QuestionId", mQuestionId);
			map.put("UserType", "3");
			map.put("IsFavorite", "1");
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "EditBBSFavorite",map).getNameValueWithSign());
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				if (jo3.getString("Code").equals("0")) {
					// On success the local flag is flipped from its previous value and the count
					// adjusted; for example, "5" becomes "6" on favorite and "4" on unfavorite.
					if (mQuestionDetail.getIsFavorite().equals("0")) {
						mQuestionDetail.setIsFavorite("1");
						Toast.makeText(mBaseContext, "收藏成功", 1).show();
						mQuestionDetail.setFavoriteCount(String.valueOf(Integer.valueOf(mQuestionDetail.getFavoriteCount())+1));
					}else{
						mQuestionDetail.setIsFavorite("0");
						Toast.makeText(mBaseContext, "取消收藏成功", 1).show();
						// The decrement is skipped when the count string is empty.
						if (!mQuestionDetail.getFavoriteCount().equals("")) {
							mQuestionDetail.setFavoriteCount(String.valueOf(Integer.valueOf(mQuestionDetail.getFavoriteCount())-1));
						}
					}
					if (mQuestionDetail.getIsFavorite().equals("0")) {
						post_collect_img.setSelected(false);
					}else{
						post_collect_img.setSelected(true);
					}
					post_collect.setText(mQuestionDetail.getFavoriteCount());
					returncode = -1;
					MyApplication.getApp().setNeedRefresh(true);
				}else{
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class EditBBSTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在更新...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId",String.valueOf(UserPreference.getUserId(mBaseContext)));
			map.put("UserType", "3");
			map.put("Type", edit_typeId);
			map.put("Id", edit_questionId);
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "AdminBBS",map).getNameValueWithSign());
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// Set after every response, whatever its result code.
			edit_is_change = true;
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					returncode = -1;
					MyApplication.getApp().setNeedRefresh(true);
					// Thread-level types close the admin popup and update one flag of
					// mQuestionDetail: 0/1 pinning, 2/3 hot, 4/5 good, 8/9 visibility.
					switch (Integer.valueOf(edit_typeId)) {
					case 0://置顶
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsTop("1");
						ToastDialog.showToast(mBaseContext, "帖子置顶操作成功");
						break;
					case 1://取消置顶
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsTop("0");
						ToastDialog.showToast(mBaseContext, "取消置顶操作成功");
						break;
					case 2://热帖
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsHot("1");
						ToastDialog.showToast(mBaseContext, "设置热帖操作成功");
						break;
					case 3://取消热帖
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsHot("0");
						ToastDialog.showToast(mBaseContext, "取消热帖操作成功");
						break;
					case 4://精华
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsGood("1");
						ToastDialog.showToast(mBaseContext, "帖子加精操作成功");
						break;
					case 5://取消精华
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsGood("0");
						ToastDialog.showToast(mBaseContext, "取消精华操作成功");
						break;
					case 8://隐藏
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsVisable("0");
						ToastDialog.showToast(mBaseContext, "隐藏帖子操作成功");
						break;
					case 9://显示
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsVisable("1");
						ToastDialog.showToast(mBaseContext, "显示帖子操作成功");
						break;
					case 10://屏蔽回复
						// Types 10 and 11 change the state of the floor or sub-reply picked by
						// is_edit_sub_bbs and refresh the rows.
						if(is_edit_sub_bbs==2){
							mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).setSubState("1");
						}else if(is_edit_sub_bbs==1){
							mAList.get(mEditFloor).setState("1");
						}
						qbadapter.notifyDataSetChanged();
						ToastDialog.showToast(mBaseContext, "屏蔽回复操作成功");
						break;
					case 11://显示回复
						if(is_edit_sub_bbs==2){
							mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).setSubState("0");
						}
						if(is_edit_sub_bbs==1){
							mAList.get(mEditFloor).setState("0");
						}
						qbadapter.notifyDataSetChanged();
						ToastDialog.showToast(mBaseContext, "显示回复操作成功");
						break;

					default:
						break;
					}
				}else if(resultCode.equals("300")||resultCode.equals("-2")){
					//这两种返回码不提示
				}else{
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class AddBBSReplyPraiseTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			main_head_progress.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("QuestionId", mQuestionId);
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			map.put("UserType", "3");
			// Sends a praise action for the thread itself with the current user.
			map.put("ActionType", "1");
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "BBSPostPraise",map).getNameValueWithSign());	
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			main_head_progress.setVisibility(View.GONE);
			try {
				JSONObject jo3 = new JSONObject(result);
				if (jo3.getString("Code").equals("0")) {
					// Only an unpraised thread becomes praised, with its count incremented ("7"
					// becomes "8"); an already praised thread keeps its state and count, but the
					// icon and text are still redrawn.
					if (mQuestionDetail.getIsPraise().equals("0")) {
						mQuestionDetail.setIsPraise("1");
						Toast.makeText(mBaseContext, "点赞成功", 0).show();
						mQuestionDetail.setPraiseCount(String.valueOf(Integer.valueOf(mQuestionDetail.getPraiseCount())+1));
					}
					if (mQuestionDetail.getIsPraise().equals("0")) {
						post_praise_img.setSelected(false);
					}else{
						post_praise_img.setSelected(true);
					}
					post_praise.setText(mQuestionDetail.getPraiseCount());
					returncode = -1;
					MyApplication.getApp().setNeedRefresh(true);
				}else{
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
