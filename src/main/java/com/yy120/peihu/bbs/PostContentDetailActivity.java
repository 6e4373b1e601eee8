/*
 * Shows one community post, looked up by the question id passed in the intent, with its author,
 * text, tag, pictures, praise names and replies, and lets the user post a reply that can contain
 * emoji. onCreate finds the views, wires the listeners, builds two emoji grid pages and copies the
 * face-map keys, then starts GetQuestionDetailsTask. That task stores the first parsed
 * BBSQuestionDetail in mBBSQuestionDetail and fills the screen through refreshData. Replies are
 * sent by SubmitReplyTask, and sendFlag decides whether a reply is top-level or attached to
 * replyListEntry. The emoji panel and the soft keyboard are switched against each other through
 * mIsFaceShow and hideView.
 */
package com.yy120.peihu.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.bbs.adapter.AddShowPhotoAdapter;
import com.yy120.peihu.bbs.adapter.BBSNewListItemAdapter;
import com.yy120.peihu.bbs.adapter.FaceAdapter;
import com.yy120.peihu.bbs.adapter.FacePageAdeapter;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.bean.NewBBSList;
import com.yy120.peihu.nurse.bean.ReplyListEntry;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.util.XMPPHelper;
import com.yy120.peihu.view.CirclePageIndicator;
import com.yy120.peihu.view.MyGridView;
import com.yy120.peihu.widget.MyListView;
import com.yy120.peihu.widget.popup.BBSPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so that touches on the reply box and on the reply list both reach
 * onTouch, which only acts on the reply box.
 */
public class PostContentDetailActivity extends ParentActivity implements
		OnTouchListener {

	/**
	 * Question id from the launching intent, sent as QuestionId in the details request.
	 */
	private String strQuestionId;
	private ImageButton button;
	protected BBSPop bbs_pop;
	private TextView activity_title_content, content, praiseNumer, commentNumer,
			publishTime, userName, nurseType;
	private ImageView iv_bbs_head;
	private TextView tv_bbs_praise;
	private ScrollView scrollview;
	private LinearLayout bottom_send_answer_layout, ll_bbs_detail,
			ll_reply_and_praise;
	private MyListView my_list_view;
	private BBSNewListItemAdapter bbsNewListItemAdapter;
	/**
	 * Filled when a reply row is tapped; SubmitReplyTask uses this entry's reply id as ParentId
	 * and FloorId when sendFlag is false.
	 */
	protected List<ReplyListEntry> replyList;
	protected ReplyListEntry replyListEntry;
	private View view_line;
	private RelativeLayout network_error;
	private AddShowPhotoAdapter mAddPhotoAdapter;
	/**
	 * Read flag from the intent; an empty value is sent as "0" in the details request.
	 */
	private String strIsRead;
	private MyGridView detail_photoLay;

	// 加载Emoji
	private InputMethodManager mInputMethodManager;
	private ViewPager mFaceViewPager;
	/**
	 * Kept in step with the visible page by the indicator listener; the emoji click handler uses
	 * it to turn a grid position into an index across all faces.
	 */
	private int mCurrentPage = 0;// 当前表情页
	private LinearLayout mFaceRoot;
	private ImageView select_emoji;// 表情图片按钮
	private EditText reply_edittext;// 回复问答的文本框
	// 加载Emoji结束

	/**
	 * 表情String集合。
	 */
	private ArrayList<String> mFaceMapKeys;
	/**
	 * Null until a details request succeeds with a non-empty list; the head click, the popup
	 * button and the send path return early while it is null.
	 */
	private BBSQuestionDetail mBBSQuestionDetail;
	/**
	 * 表情是否显示。
	 */
	private boolean mIsFaceShow = false;

	/**
	 * True sends a top-level reply with ParentId and FloorId "0", false replies to replyListEntry.
	 * A reply row tap sets it false and the popup's comment item sets it back to true.
	 */
	protected boolean sendFlag = true;
	/**
	 * Collects the parsed details entries; only entry 0 is shown.
	 */
	NewBBSList newBBSList = new NewBBSList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_content_deatil);

		// Both extras are read before the load starts, because the details request sends them.
		strIsRead = getIntent().getStringExtra("isRead");
		strQuestionId = getIntent().getStringExtra("questionId");

		// initView must run first, since initFacePage uses mFaceViewPager and mFaceRoot; initData
		// fills mFaceMapKeys, which the emoji clicks read later.
		initView();
		addListener();
		initFacePage();
		initData();
		getBBSList();

		// Only the emoji toggle and hideView use this, and both run on later user events, so
		// fetching it after the load starts is enough.
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

	}

	private void initView() {
		detail_photoLay = (MyGridView) findViewById(R.id.detail_photoLay);
		userName = (TextView) findViewById(R.id.tv_user_name);// 发贴人姓名
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("健康社区");

		content = (TextView) findViewById(R.id.content);// 内容
		praiseNumer = (TextView) findViewById(R.id.tv_praise_numer);// 赞的数量
		commentNumer = (TextView) findViewById(R.id.tv_comment);// 评论数量

		publishTime = (TextView) findViewById(R.id.publish_time);// 发表时间

		nurseType = (TextView) findViewById(R.id.tv_nurse_type);// 护理类别
		button = (ImageButton) findViewById(R.id.imgButton);
		iv_bbs_head = (ImageView) findViewById(R.id.iv_bbs_head);// 互有头像
		select_emoji = (ImageView) findViewById(R.id.select_emoji);
		tv_bbs_praise = (TextView) findViewById(R.id.tv_bbs_praise);
		ll_bbs_detail = (LinearLayout) findViewById(R.id.ll_bbs_detail);
		ll_reply_and_praise = (LinearLayout) findViewById(R.id.ll_reply_and_praise);
		my_list_view = (MyListView) findViewById(R.id.my_list_view);
		view_line = findViewById(R.id.view_line);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		bottom_send_answer_layout = (LinearLayout) findViewById(R.id.bottom_send_answer_layout);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		mFaceRoot = (LinearLayout) findViewById(R.id.emojiLayout);// 表情layout

		mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);// 获取表情ViewPager

		reply_edittext = (EditText) findViewById(R.id.huanyou_answer_edit_text);
		// Touches on both views go to onTouch, which returns false, so typing, list scrolling and
		// row clicks carry on as usual.
		reply_edittext.setOnTouchListener(this);
		my_list_view.setOnTouchListener(this);

	}

	private void initData() {
		// Keys are copied in the map's iteration order; the emoji click handler indexes this list
		// and the map's values array with the same count, so the two orders must match.
		Set<String> keySet = MyApplication.getApp().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	/**
	 * 初始化表情
	 */
	private void initFacePage() {
		// 获取页卡
		List<View> pageViews = new ArrayList<View>();
		// Two pages, each a grid whose FaceAdapter is given the page number.
		for (int i = 0; i < 2; i++) {
			pageViews.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(pageViews);

		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// The panel stays hidden until the emoji button is pressed.
		mFaceRoot.setVisibility(View.GONE);
		// Set on the indicator after setViewPager, so page changes update mCurrentPage.
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int position) {
				mCurrentPage = position;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private GridView getGridView(int i) {
		// 每行标准显示6个
		GridView gv = new GridView(this);
		// Six faces per row.
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(20);
		gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));

		// Stops the grid from scrolling inside its pager page.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// Position MyApplication.NUM acts as the delete key, so a page's faces take the
				// positions below NUM.
				if (position == MyApplication.NUM)// 点击删除时
				{
					// Deletes the character before the cursor. If that character is ':' and an
					// earlier ':' exists, it deletes the whole colon-bounded code instead.
					// Example: with "hi:smile:" and the cursor at 9, the earlier ':' is at 2, so
					// positions 2 to 9 are deleted and "hi" is left.
					int selection = reply_edittext.getSelectionStart();

					String text = reply_edittext.getText().toString();
					// With the cursor at the start, nothing is deleted.
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);

						if (":".equals(text2) && text.lastIndexOf(":", selection - 2) >= 0) {
							String two_string = text.substring(0,
									selection - 1);
							int start = two_string.lastIndexOf(":");
							int end = selection;
							reply_edittext.getText().delete(start, end);

						} else {
							reply_edittext.getText().delete(selection - 1,
									selection);
						}
					}
				} else {

					// Index across pages. On page 1 at position 3, count is NUM + 3, and that
					// count picks the same face in both the keys list and the map's values.
					int count = mCurrentPage * MyApplication.NUM + position;
					// 生成ImageSpan的时候就是i图片，然后显示表情
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(),
							(Integer) MyApplication.getApp().getFaceMap()
									.values().toArray()[count]);
					// A decoded image is shown as an ImageSpan over the key text, so the field's
					// string still holds the key text.
					if (bitmap != null) {
						// 原图尺寸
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
						// 产生缩放后的Bitmap对象
						Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);
						// 根据Bitmap对象创建ImageSpan对象
						ImageSpan imageSpan = new ImageSpan(mBaseContext,
								resizeBitmap);
						// 创建一个SpannableString对象，以便插入用ImageSpan对象封装的图像
						SpannableString spannableString = new SpannableString(
								mFaceMapKeys.get(count));

						// 用ImageSpan对象替换face
						spannableString.setSpan(
								imageSpan,
								mFaceMapKeys.get(count).indexOf(':'),
								mFaceMapKeys.get(count).indexOf(':')
										+ mFaceMapKeys.get(count).length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Appended at the end of the text wherever the cursor is.
						reply_edittext.append(spannableString);
					}
					// 如果没找到相应的表情，就插入文本。
					else {
						// With no image, the key text is inserted at the cursor and the cursor is
						// moved past it.
						String ori = reply_edittext.getText().toString();

						int index = reply_edittext.getSelectionStart();

						StringBuilder stringBuilder = new StringBuilder(ori);

						stringBuilder.insert(index, mFaceMapKeys.get(count));
						reply_edittext.setText(stringBuilder.toString());

						reply_edittext.setSelection(index
								+ mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * Returning true consumes every ACTION_MOVE so drags do nothing; all other actions return
	 * false, so taps and item clicks still work.
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	private void addListener() {

		// Switches to reply-to-reply mode: clears sendFlag, remembers the tapped row's entry and
		// opens the keyboard on the reply box. Rows exist only after refreshData has built the
		// adapter from mBBSQuestionDetail, so the detail is set when this runs.
		my_list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				sendFlag = false;
				replyList = mBBSQuestionDetail.getReplyList();
				replyListEntry = replyList.get(position);
				ConfigUtils.showSoftKeyBoard(PostContentDetailActivity.this,
						reply_edittext);

			}
		});

		iv_bbs_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBBSQuestionDetail == null) {
					return;
				}

				// Opens the author's page with their user id, avatar URL and name, using the user
				// name when the nickname is empty.
				Intent intent = new Intent(PostContentDetailActivity.this,
						PostDetailActivity.class);
				intent.putExtra("postId", mBBSQuestionDetail.getUserId());// UserId
				intent.putExtra("postUrl", mBBSQuestionDetail.getImgUrl());// 提问头像
				// 提问名字
				intent.putExtra("postName", "".equals(mBBSQuestionDetail
						.getNickName()) ? mBBSQuestionDetail.getUserName()
						: mBBSQuestionDetail.getNickName());
				startActivity(intent);
			}

		});

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 回复问答里的弹出框
				if (mBBSQuestionDetail == null) {
					return;
				}
				// Gives BBSPop the praise views, this button, the detail and clickEvent, which
				// handles the popup's items.
				bbs_pop = new BBSPop(PostContentDetailActivity.this,
						tv_bbs_praise, praiseNumer, button, ll_reply_and_praise,
						mBBSQuestionDetail, clickEvent);
				replyList = mBBSQuestionDetail.getReplyList();

			}
		});
	}

	OnClickListener clickEvent = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// The comment item switches back to a top-level reply, closes the popup and opens the
			// keyboard.
			case R.id.my_shoucang_layout:// 评论
				sendFlag = true;
				bbs_pop.dismiss();
				ConfigUtils.showSoftKeyBoard(PostContentDetailActivity.this,
						reply_edittext);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fills every post view from one detail; content, tag, reply list and picture list are read
	 * without null checks.
	 */
	private void refreshData(BBSQuestionDetail mBBSQuestionDetail) {
		userName.setText("".equals(mBBSQuestionDetail.getNickName()) ? mBBSQuestionDetail.getUserName() : mBBSQuestionDetail.getNickName());

		// 提问正文提问多个网址在一起不能点击的问题
		if (!mBBSQuestionDetail.getContent().toString()
				.contains("http://www.")
				&& !mBBSQuestionDetail.getContent().toString()
						.contains("https://www.")) {
			content.setText(XMPPHelper.convertNormalStringToSpannableString(
					PostContentDetailActivity.this, mBBSQuestionDetail
							.getContent().toString()
							.replace("www.", " www."), false));// 内容
		} else {
			content.setText(XMPPHelper.convertNormalStringToSpannableString(
					PostContentDetailActivity.this, mBBSQuestionDetail
							.getContent().toString(), false));// 内容
		}

		praiseNumer.setText(mBBSQuestionDetail.getPraiseCount());// 赞的数量
		commentNumer.setText(mBBSQuestionDetail.getReplyNum());// 评论数量
		publishTime.setText(TimeUtil.getTimeOfDouble(mBBSQuestionDetail
				.getAddTime()));// 发表时间

		// Tags "1" to "4" each choose a label text and background; any other tag clears both.
		if (mBBSQuestionDetail.getTag().equals("4")) {
			nurseType.setText("中医护理");
			nurseType.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_zy_label));
		} else if (mBBSQuestionDetail.getTag().equals("3")) {
			nurseType.setText("母婴护理");
			nurseType.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_my_label));
		} else if (mBBSQuestionDetail.getTag().equals("2")) {
			nurseType.setText("老人护理");
			nurseType.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_lr_label));
		} else if (mBBSQuestionDetail.getTag().equals("1")) {
			nurseType.setText("医院护理");
			nurseType.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_yy_label));
		} else {
			nurseType.setText("");
			nurseType.setBackgroundDrawable(null);
		}
		ImageUtils.setImageFast(mBBSQuestionDetail.getImgUrl(), iv_bbs_head,
				R.drawable.user_default_image);// 头像加载

		// The praise-and-reply block is hidden only when there are no praise names and no replies.
		if (TextUtils.isEmpty(mBBSQuestionDetail.getPraiseName())
				&& mBBSQuestionDetail.getReplyList().size() == 0) {
			ll_reply_and_praise.setVisibility(View.GONE);
		} else {
			ll_reply_and_praise.setVisibility(View.VISIBLE);// 大背景
		}

		if (!TextUtils.isEmpty(mBBSQuestionDetail.getPraiseName())) {
			tv_bbs_praise.setVisibility(View.VISIBLE);// 谁谁谁赞
			tv_bbs_praise.setText(mBBSQuestionDetail.getPraiseName());
		} else {
			tv_bbs_praise.setVisibility(View.GONE);
		}

		if (mBBSQuestionDetail.getReplyList().size() != 0) {
			my_list_view.setVisibility(View.VISIBLE);
		} else {
			my_list_view.setVisibility(View.GONE);
		}

		// A new adapter is built on every refresh, and SubmitReplyTask later updates it through
		// change.
		bbsNewListItemAdapter = new BBSNewListItemAdapter(
				mBBSQuestionDetail.getReplyList(),
				PostContentDetailActivity.this);

		my_list_view.setAdapter(bbsNewListItemAdapter);
		// The divider shows only when there are both praise names and replies.
		if (!TextUtils.isEmpty(mBBSQuestionDetail.getPraiseName())
				&& mBBSQuestionDetail.getReplyList().size() != 0) {
			view_line.setVisibility(View.VISIBLE);
		} else {
			view_line.setVisibility(View.GONE);
		}

		// The picture grid shows only when the post has pictures.
		if (mBBSQuestionDetail.getPicList().size() != 0) {
			detail_photoLay.setVisibility(View.VISIBLE);// 帖子图片
			mAddPhotoAdapter = new AddShowPhotoAdapter(this,
					mBBSQuestionDetail.getPicList(), true);
			detail_photoLay.setAdapter(mAddPhotoAdapter);
		} else {
			detail_photoLay.setVisibility(View.GONE);// 帖子图片
		}

	}

	/**
	 * Result code returned on close. It stays 0 unless a reply succeeds, which sets it to -1, the
	 * value of Activity.RESULT_OK.
	 */
	private int returncode = 0;

	/**
	 * Click dispatcher for the back button, the emoji toggle and the send button, chosen by view
	 * id.
	 */
	public void doClick(View v) {

		switch (v.getId()) {

		case R.id.activity_back_btn:// 返回按钮
			setResult(returncode);
			finish();
			break;

		case R.id.select_emoji:// emoji
			// Opening the panel hides the keyboard first and switches the button to the keyboard
			// icon; a second tap closes the panel through hideView.
			if (!mIsFaceShow) {
				mInputMethodManager.hideSoftInputFromWindow(
						reply_edittext.getWindowToken(), 0);
				try {
					Thread.sleep(80);// 等待软键盘收起
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mFaceRoot.setVisibility(View.VISIBLE);

				select_emoji.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.apk_all_keyboard_selector));

				mIsFaceShow = true;
			} else {

				hideView();
			}

			break;

		case R.id.huanyou_answer_send_btn:
			// Sending needs a network, a stored user id and a loaded post. An empty user id leads
			// to login instead, and with no network a toast is shown.
			if (DeviceInfo.isNetworkConnected(this)) {
				if (!UserPreference.getUserId(this).equals("")) {
					if (mBBSQuestionDetail == null) {
						break;
					}
					new SubmitReplyTask().execute();
				} else {
					gotoLogin();
				}
			} else {
				ToastDialog.showToast(this, getString(R.string.network_error));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the keyboard and the panel, then opens login only when online.
	 */
	private void gotoLogin() {
		hideView();
		if (DeviceInfo.isNetworkConnected(this)) {
			Intent intent = new Intent(this, MemberUserLoginActivity.class);
			startActivity(intent);
		} else {
			ToastDialog.showToast(this, getString(R.string.network_error));
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Touching the reply box closes the emoji panel. Returning false lets the box still take
		// focus from the touch.
		switch (v.getId()) {

		case R.id.huanyou_answer_edit_text:
			hideView();
			break;

		default:
			break;

		}
		return false;
	}

	/**
	 * Hides the keyboard and the panel, restores the emoji icon and clears mIsFaceShow.
	 * SubmitReplyTask also calls it after every reply attempt.
	 */
	private void hideView() {
		mInputMethodManager.hideSoftInputFromWindow(
				reply_edittext.getWindowToken(), 0);
		mFaceRoot.setVisibility(View.GONE);
		select_emoji.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_emoji_selector));
		mIsFaceShow = false;
	}

	/**
	 * When offline, no request is made and 1101 is posted.
	 */
	private void getBBSList() {
		if (DeviceInfo.isNetworkConnected(this)) {
			new GetQuestionDetailsTask().execute();
		} else {
			handler.sendEmptyMessage(1101);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onResult(Message msg) {
		super.onResult(msg);
		switch (msg.what) {

		// 1109 shows the post and the send bar; 1101 hides them and shows the network error
		// layout.
		case 1109:
			dismissProgressDialog();
			scrollview.setVisibility(View.VISIBLE);
			bottom_send_answer_layout.setVisibility(View.VISIBLE);
			network_error.setVisibility(View.GONE);

			break;

		case 1101:
			dismissProgressDialog();
			scrollview.setVisibility(View.GONE);
			bottom_send_answer_layout.setVisibility(View.GONE);
			network_error.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/** 监听返回键，系统返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button, so the caller gets returncode either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			setResult(returncode);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Loads the post details, shows a progress dialog while loading and fills the screen when the
	 * result arrives.
	 */
	private class GetQuestionDetailsTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// A user with no stored id is sent as UserId "0"; UserType is fixed at "3".
			if ("".equals(UserPreference.getUserId(PostContentDetailActivity.this))) {
				map.put("UserId", "0");
			} else {
				map.put("UserId", UserPreference.getUserId(PostContentDetailActivity.this) + "");
			}

			map.put("UserType", "3");
			map.put("QuestionId", strQuestionId);
			map.put("IsRead", ("").equals(strIsRead) ? "0" : strIsRead);

			String strResult = HttpUtils_2.doPost(
					"http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(PostContentDetailActivity.this,
							"GetQuestionDetails", map)
							.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {// 解析帖子回答详情返回的数据
			dismissProgressDialog();

			try {
				// Code "0" posts 1109 and then uses the first entry of Data.List. An empty list
				// posts 1105 instead. Other codes show the server's Msg unless StringUtil.isNoData
				// accepts the code, and text that is not valid JSON posts 1101.
				JSONObject json = new JSONObject(result);
				String resultCode = json.getString("Code");
				if (resultCode.equals("0")) {
					handler.sendEmptyMessage(1109);

					JSONObject mObject = json.getJSONObject("Data");
					JSONArray mList = mObject.getJSONArray("List");
					if (mList.length() == 0) {
						handler.sendEmptyMessage(1105);
					} else {
						newBBSList.getNewBBSListEntry().addAll(JsonUtil.Json2List(mList.toString(), BBSQuestionDetail.class));
						mBBSQuestionDetail = newBBSList.getNewBBSListEntry().get(0);
						refreshData(mBBSQuestionDetail);
					}

				} else if (!StringUtil.isNoData(resultCode)) {
					ToastDialog.showToast(PostContentDetailActivity.this, json.getString("Msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1101);
			}
		}
	}

	/**
	 * Posts the reply text; on success it refreshes the reply list and the count in place.
	 */
	private class SubmitReplyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();

			// A top-level reply uses "0" for both ids; a reply to a row uses that row's reply id
			// for both.
			if (sendFlag) {
				map.put("ParentId", "0");
				map.put("FloorId", "0");
			} else {
				map.put("ParentId", replyListEntry.getReplyId());
				map.put("FloorId", replyListEntry.getReplyId());
			}

			// The text is URL-encoded before sending. This request uses the signed pairs, while
			// the details request uses the unsigned ones.
			map.put("Content", StringUtil.getStringURLEncoder(reply_edittext.getText().toString()));
			map.put("ReplyUserId", UserPreference.getUserId(PostContentDetailActivity.this));
			map.put("ReplyUserType", "3");
			map.put("IsRead", mBBSQuestionDetail.getIsRead());
			map.put("QuestionId", mBBSQuestionDetail.getQuestionId());

			String strResult = HttpUtils_2.doPost(
					"http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(PostContentDetailActivity.this,
							"AddBBSReplyNew", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {// '0'表示成功

			try {
				JSONObject json = new JSONObject(result);
				Log.i("result", result);

				// On success the result becomes -1. A non-empty Data.List replaces the local
				// replies, while an empty one leaves them as they are. The shown count is raised
				// by one on the client, so "5" becomes "6".
				if (json.getString("Code").equals("0")) {
					returncode = -1;
					JSONObject mJsonObject = json.getJSONObject("Data");
					ll_reply_and_praise.setVisibility(View.VISIBLE);
					my_list_view.setVisibility(View.VISIBLE);
					if (mJsonObject.getJSONArray("List").length() != 0) {
						mBBSQuestionDetail.getReplyList().clear();
					}
					mBBSQuestionDetail.getReplyList().addAll(
							JsonUtil.Json2List(mJsonObject
									.getJSONArray("List").toString(),
									ReplyListEntry.class));
					bbsNewListItemAdapter.change(mBBSQuestionDetail
							.getReplyList());

					int mInt = Integer.valueOf(mBBSQuestionDetail.getReplyNum());// 回复数量
					mInt++;
					mBBSQuestionDetail.setReplyNum(String.valueOf(mInt));
					commentNumer.setText(String.valueOf(mInt));

				} else {
					ToastDialog.showToast(PostContentDetailActivity.this,
							json.getString("Msg"));
				}
				// The box is cleared after any answer that parses, whether it reports success or
				// an error. A parse failure keeps the text and shows a retry toast, and finally
				// always closes the keyboard and the panel.
				reply_edittext.setText("");
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(PostContentDetailActivity.this,
						"回复失败，请重试");
			} finally {
				hideView();
			}
		}
	}
}
