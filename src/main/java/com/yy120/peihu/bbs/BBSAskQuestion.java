/*
 * Lets a user write and publish a forum post made of text with inline face images, up to five
 * photos, an optional place and one of four tags. Photos come from an album screen (request 1000)
 * or the camera (request 1001) into mImageDetailList. The grid adapter displays that list, and the
 * upload task later adds server URLs to its entries. A place list is built from a reverse-geocode
 * callback and can be changed through a picker screen (request 1225). Publishing first uploads
 * each photo in turn through UploadMyImage, advancing upLoadImageIndex, and only then sends the
 * post with SubmitQuestionTask; the progress dialog opened on publish is closed by whichever task
 * ends that chain.
 */
package com.yy120.peihu.bbs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.DataDetailDo;
import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.bbs.adapter.AddPhotoAdapter;
import com.yy120.peihu.bbs.adapter.FacePageAdeapter;
import com.yy120.peihu.bbs.adapter.HuanyouFaceAdapter;
import com.yy120.peihu.bbs.bean.BBSAddressDetail;
import com.yy120.peihu.bbs.bean.BBSCurrentPositionListDetail;
import com.yy120.peihu.bbs.bean.ForumDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.http.NurseHttpLocation;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.FileUtil;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.SelectPhotoUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CirclePageIndicator;
import com.yy120.peihu.widget.listener.BBSListonClickListener;
import com.yy120.peihu.widget.listener.LocationListener;
import com.yy120.peihu.widget.tool.gallery.AlbumActivity;
import com.yy120.peihu.widget.tool.gallery.BendiGalleryActivity;
import com.yy120.peihu.widget.tool.gallery.Bimp;
import com.yy120.peihu.widget.tool.gallery.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the touch listener for the text box and its container, so touching either one
 * collapses the keyboard and the face panel.
 */
public class BBSAskQuestion extends ParentActivity implements View.OnTouchListener {
	private EditText question_edittext;
	private ImageView select_photo;
	private ImageView select_emoji;
	private LinearLayout mFaceRoot;
	private ViewPager mFaceViewPager;

	private GridView image_gridview;
	private AddPhotoAdapter mAddPhotoAdapter;
	/**
	 * Shared by the photo adapter (the same list instance), the click handlers and both tasks.
	 * Each entry starts with a local path and gains server URLs once it is uploaded.
	 */
	private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();
	private ForumDetail mForumDetail = null;

	private Button btn_right;

	private List<String> mFaceMapKeys;
	private InputMethodManager mInputMethodManager;

	private RelativeLayout layout_location;
	private TextView text_location;
	private BBSCurrentPositionListDetail bbsCurrentPositionListDetail = null;
	private BBSAddressDetail bbsAddressDetail;

	private List<BBSAddressDetail> bbsAddressDetails = new ArrayList<BBSAddressDetail>();
	private List<PoiInfo> mPoiInfos;
	private LatLng mLatLng = null;

	private NurseHttpLocation httpLocation;
	private LinearLayout question_layout;
	/**
	 * Class object the caller passes under "TAG". When it equals BBSListActivity.class, the post
	 * targets mForumDetail; otherwise the forum id sent is "0".
	 */
	private Serializable tag;

	/**
	 * Index of the next photo to upload. It is never reset, so after a failed upload a new publish
	 * resumes at the failed photo instead of re-uploading the earlier ones.
	 */
	private int upLoadImageIndex = 0;

	private Dialog mDialog;
	private Uri mSelectPhotoUri;
	private boolean mIsFaceShow = false;

	/**
	 * Face page shown in the pager. The indicator listener keeps it current, and it is used to
	 * turn a cell position into a face index.
	 */
	private int mCurrentPage = 0;
	private boolean isFirstInit = true;

	private TextView views[];
	private int[] ids = new int[] { R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4 };
	/**
	 * Value sent as "Tag". It starts at "4", the same value tag1 sets.
	 */
	private String type_tag = "4";

	/**
	 * Every message first closes the progress dialog; 1219 refreshes the photo grid after
	 * onActivityResult changes the list.
	 */
	final Handler cameraHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 1219:
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			case 1220:
				ToastDialog.showToast(mBaseContext, "图片加载出错");
			}
		}
	};

	/**
	 * Callbacks from the photo adapter and from this screen: 1224 opens the album, 1223 removes
	 * the photo at position, and 1222 opens the preview gallery.
	 */
	BBSListonClickListener mListClickListener = new BBSListonClickListener() {

		@Override
		public void execute(int flag, int position, int subIndex, int type) {
			switch (flag) {
			case 1224:
				if (mImageDetailList.size() == 5) {
					ToastDialog.showToast(mBaseContext, "目前图片限制为五张");
				} else {
					// Tells the album how many more photos may be picked; for example, with 2
					// photos already chosen, num becomes maxNum minus 2.
					SelectPhotoUtils.num = SelectPhotoUtils.maxNum
							- mImageDetailList.size();
					startActivityForResult(new Intent(mBaseContext,
							AlbumActivity.class), 1000);
				}
				break;
			case 1223:
				mImageDetailList.remove(position);
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			case 1222:
				Intent intent = new Intent(mBaseContext,
						BendiGalleryActivity.class);
				// Bimp.tempSelectBitmap is a static list shared with the gallery screens, filled
				// here so the preview can page through all current photos.
				for (int i = 0; i < mImageDetailList.size(); i++) {
					ImageItem mImageItem = new ImageItem();
					mImageItem.setImagePath(mImageDetailList.get(i)
							.getPhotoDir().toString());
					Bimp.tempSelectBitmap.add(mImageItem);
				}
				// Sent as a one-based string; tapping the first photo sends "1".
				intent.putExtra("position", position + 1 + "");
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_ask_question);
		// Read before initTitle, which uses tag and mForumDetail to build the title text.
		tag = getIntent().getSerializableExtra("TAG");
		if (tag.equals(BBSListActivity.class)) {
			mForumDetail = (ForumDetail) getIntent().getExtras()
					.getSerializable("mForumDetail");
		}
		// Order matters: initTitle looks up the views that initFacePage and initData then use.
		initTitle();
		initFacePage();
		initData();
		mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Forces the keyboard open only on the first focus change, so later returns to this window
		// do not reopen it.
		if (isFirstInit) {
			mInputMethodManager.showSoftInput(question_edittext,
					InputMethodManager.SHOW_FORCED);
			isFirstInit = false;
		}
	}

	private void initTitle() {
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		question_edittext = (EditText) findViewById(R.id.question_edittext);
		if (tag.equals(BBSListActivity.class)) {
			((TextView) findViewById(R.id.activity_title_content))
					.setText("发帖-" + mForumDetail.getForumName());
		} else {
			((TextView) findViewById(R.id.activity_title_content)).setText("发帖");
		}
		btn_right = (Button) findViewById(R.id.activity_title_rigthbtn);
		image_gridview = (GridView) findViewById(R.id.image_gridview);
		select_photo = (ImageView) findViewById(R.id.select_photo);
		select_emoji = (ImageView) findViewById(R.id.select_emoji);
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);
		mFaceRoot = (LinearLayout) findViewById(R.id.emojiLayout);
		question_layout = (LinearLayout) findViewById(R.id.question_layout);
		layout_location = (RelativeLayout) findViewById(R.id.layout_location);
		text_location = (TextView) findViewById(R.id.text_location);

		// The adapter gets the same list object, so changes to mImageDetailList appear after
		// notifyDataSetChanged.
		mAddPhotoAdapter = new AddPhotoAdapter(mBaseContext, mImageDetailList,
				true, mListClickListener);
		image_gridview.setAdapter(mAddPhotoAdapter);

		btn_right.setText("发表");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(clickEvent);

		select_photo.setOnClickListener(clickEvent);
		select_emoji.setOnClickListener(clickEvent);
		layout_location.setOnClickListener(clickEvent);
		question_layout.setOnTouchListener(this);
		question_edittext.setOnTouchListener(this);

		// Fills views[] in the same order as ids, so change(i) and the tag click cases share their
		// indices.
		views = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			views[i] = (TextView) findViewById(ids[i]);
			views[i].setOnClickListener(clickEvent);
		}
	}

	private void initData() {
		// Key order is copied once here. Face clicks index both this list and the face map's
		// values with the same number, so each key must line up with its image.
		Set<String> keySet = MyApplication.getApp().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);

		httpLocation = new NurseHttpLocation(mBaseContext, null,
				mLocationListener);
		// With no network, no location request is made, and the prompt asks the user to tap the
		// location row to retry.
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			httpLocation.restartLoacation(false);
		} else {
			text_location.setText("定位失败，请检查你的网络后点击此处重新定位！");
		}
	}

	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		// Two pages of faces; page i gets a HuanyouFaceAdapter built for index i.
		for (int i = 0; i < 2; ++i) {

			@SuppressWarnings("deprecation")
			GridView gv = getGridView(i);
			lv.add(gv);
		}

		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// The face panel starts hidden and is shown only by the emoji button.
		mFaceRoot.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@SuppressWarnings("deprecation")
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(24);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new HuanyouFaceAdapter(this, i));
		// Blocks drag gestures so the grid does not scroll while the pager handles swipes.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int mPosition, long id) {
				int position = mPosition;
				// Cell MyApplication.NUM on each page is the delete key. It works as a backspace
				// that removes a whole ":...:" code as one unit.
				if (position == MyApplication.NUM) {// 删除图标
					int selection = question_edittext.getSelectionStart();
					String text = question_edittext.getText().toString();
					if (selection > 0) {
						// Example: text "hi:smile:" with the cursor at 9. The character before it
						// is ':', the text before that is "hi:smile", and its last ':' is at 2, so
						// characters 2 to 9 are deleted, leaving "hi". With no earlier ':', or
						// when that character is not ':', one character is removed; at position 0
						// nothing happens.
						String text2 = text.substring(selection - 1, selection);
						if (":".equals(text2)) { // 判断是否为表情的结尾
							String two_string = text.substring(0,
									selection - 1);
							int start = two_string.lastIndexOf(":");
							int end = selection;
							if (start >= 0) {
								question_edittext.getText().delete(start, end);
								return;
							}
						}
						question_edittext.getText().delete(selection - 1,
								selection);
					}

				} else { // 点击表情

					// Face index across pages; if NUM were 20, page 1 cell 3 would give 23. The
					// image resource id comes from the same index in the face map's values.
					int count = mCurrentPage * MyApplication.NUM + position;

					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(),
							(Integer) MyApplication.getApp().getFaceMap()
									.values().toArray()[count]);

					if (bitmap != null) {
						// Scales the face to 40 by 40 pixels, each axis on its own; an 80 by 60
						// bitmap gets widthScale 0.5 and heightScale about 0.667.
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
						// 图片压缩
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);

						ImageSpan imageSpan = new ImageSpan(mBaseContext,
								newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The span covers the face code text, so the box shows the image while
						// getText() still returns the code. That code is what gets posted and what
						// the delete key matches.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf(':'),
								emojiStr.indexOf(':') + emojiStr.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Always appended at the end of the text, unlike the fallback below, which
						// inserts at the cursor.
						question_edittext.append(spannableString);
					} else {
						// If the bitmap cannot be decoded, the plain code is inserted at the
						// cursor by rewriting the whole text, and the cursor is moved past it.
						String ori = question_edittext.getText().toString();
						int index = question_edittext.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						question_edittext.setText(stringBuilder.toString());
						question_edittext.setSelection(index
								+ mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * Consumes only ACTION_MOVE; returning false for every other action lets taps reach the item
	 * click listener.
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

	/**
	 * Also passed to ConfigUtils.createPhotoDialog, which is why the dialog's cancel, album and
	 * camera buttons are handled here. mDialog must be set by the select_photo case before those
	 * cases run.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.select_photo:
				hideView();
				if (mImageDetailList.size() == 5) {
					ToastDialog.showToast(mBaseContext, "目前图片限制为五张");
				} else {
					mDialog = ConfigUtils.createPhotoDialog(mBaseContext,clickEvent);
				}
				break;
			case R.id.cancel:
				mDialog.dismiss();
				break;
			case R.id.select_from_local:
				mDialog.dismiss();
				// Reuses the adapter's add-photo path, so the five-photo check and the album
				// launch live in one place.
				mListClickListener.execute(1224, 0, 0, 0);
				break;
			case R.id.take_photo:
				mDialog.dismiss();
				// The URI is kept in a field because the 1001 result reads the photo from this
				// path rather than from the returned intent.
				mSelectPhotoUri = FileUtil.getCameraTempFile(mBaseContext);
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mSelectPhotoUri), 1001);
				break;
			case R.id.select_emoji:
				// Toggles between the keyboard and the face panel; mIsFaceShow records which one
				// is showing.
				if (mIsFaceShow) {
					mInputMethodManager.showSoftInput(question_edittext,
							InputMethodManager.SHOW_FORCED);
					select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
					mFaceRoot.setVisibility(View.GONE);
					select_emoji.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_emoji_selector));
					mIsFaceShow = false;

				} else {
					mInputMethodManager.hideSoftInputFromWindow(
							question_edittext.getWindowToken(), 0); // 强制隐藏键盘
					try {
						// Waits 80 ms on the UI thread after asking the keyboard to hide, before
						// showing the panel.
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mFaceRoot.setVisibility(View.VISIBLE);
					select_emoji.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.apk_all_keyboard_selector));

					mIsFaceShow = true;
				}
				break;
			case R.id.activity_title_rigthbtn: // 发表按钮
				// Publishing needs a network, non-empty text and a non-empty stored user id. If
				// the id is empty, nothing happens and no message is shown.
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog
							.showToast(mBaseContext, getString(R.string.network_error));
				} else {
					if (StringUtil.isEmpty(question_edittext.getText()
							.toString())) {
						Toast.makeText(mBaseContext, "请输入内容...",
								Toast.LENGTH_LONG).show();
					} else {
						if (!UserPreference.getUserId(mBaseContext).equals("")) {
							// The dialog opened here stays up across all uploads; only the tasks'
							// onPostExecute methods close it.
							showProgressDialog("正在提交...");
							submitQuestion();
						}
					}
				}
				break;
			case R.id.layout_location:
				// The place list exists only after a successful location callback; until then, a
				// tap retries location instead.
				if (bbsCurrentPositionListDetail != null) {// 跳转到地点列表
					Intent location_Intent = new Intent(mBaseContext,
							BBSCurrentPositionListActivity.class);
					location_Intent.putExtra(
							"BBSCurrentPositionListDetail",
							bbsCurrentPositionListDetail);
					startActivityForResult(location_Intent, 1225);
				} else {
					if (DeviceInfo.isNetworkConnected(mBaseContext)) {
						httpLocation.restartLoacation(false);
						ToastDialog.showToast(mBaseContext, "正在重新定位.....");
					} else {
						ToastDialog
								.showToast(mBaseContext, "定位失败，无法获取所在位置！");
						text_location
								.setText("定位失败，请检查你的网络后点击此处重新定位！");
					}
				}
				break;
			// Each tag highlights its own view and sets the value sent as "Tag"; tag1 to tag4 map
			// to "4" down to "1".
			case R.id.tag1:
				change(0);
				type_tag = "4";
				break;
			case R.id.tag2:
				change(1);
				type_tag = "3";
				break;
			case R.id.tag3:
				change(2);
				type_tag = "2";
				break;
			case R.id.tag4:
				change(3);
				type_tag = "1";
				break;
			}

		}
	};

	/**
	 * Exactly one tag view is shown as selected, and all the others are reset.
	 */
	private void change(int index) {
		for (int i = 0; i < ids.length; i++) {
			if (i == index) {
				views[i].setBackgroundResource(R.drawable.btn_tag_select);
				views[i].setTextColor(getResources().getColor(R.color.white));
			} else {
				views[i].setBackgroundResource(R.drawable.btn_tag_nomal);
				views[i].setTextColor(getResources().getColor(R.color.black_text));
			}
		}
	}

	LocationListener mLocationListener = new LocationListener() {
		@SuppressLint("UseSparseArrays")
		@Override
		public void execute(int flag, ReverseGeoCodeResult result) {
			// Treated as a failure when LocationUtil finds no id for the reverse-geocoded city.
			if (!StringUtil.isEmpty(LocationUtil.getLoactionId(mBaseContext,
					result.getAddressDetail().city))) {
				// One specific city name from the geocoder is swapped for a fixed name before it
				// is stored and shown.
				if (result.getAddressDetail().city.equals("海南省直辖县级行政单位")) {
					result.getAddressDetail().city = "琼海市";
				}

				// The first POI becomes the default place. It is shown in the row and sent with
				// the post unless the picker returns another.
				text_location.setText(result.getPoiList().get(0).name);
				bbsAddressDetail = new BBSAddressDetail();
				bbsAddressDetail.setAddr(result.getPoiList().get(0).address);
				bbsAddressDetail.setCity(result.getAddressDetail().city);
				bbsAddressDetail.setName(result.getPoiList().get(0).name);
				mLatLng = result.getLocation();

				LocationUtil.saveLocationData(mBaseContext, result);

				mPoiInfos = result.getPoiList();

				// Builds a list one longer than the POI list. Entry 0 is a no-location choice with
				// empty text and zero coordinates, entry i holds POI i-1, and entry 1 is
				// pre-selected to match the default; 3 POIs give 4 entries.
				for (int i = 0; i < (mPoiInfos.size() + 1); i++) {
					BBSAddressDetail bbsAddressDetai = new BBSAddressDetail();
					if (i == 0) {
						bbsAddressDetai.setAddr("");
						bbsAddressDetai.setCity("");
						bbsAddressDetai.setName("不显示位置");
						bbsAddressDetai.setLatitude(0);
						bbsAddressDetai.setLongitude(0);
						bbsAddressDetai.setSelected(false);
					} else {
						if (i == 1) {
							bbsAddressDetai.setSelected(true);
						} else {
							bbsAddressDetai.setSelected(false);
						}

						bbsAddressDetai.setAddr(mPoiInfos.get((i - 1)).address);

						// POI entries take their city from the stored city id, not from this
						// result.
						bbsAddressDetai.setCity(LocationUtil.getLoactionName(
								mBaseContext,
								LocationUtil.getCityID(mBaseContext)));
						bbsAddressDetai.setName(mPoiInfos.get((i - 1)).name);
						bbsAddressDetai
								.setLatitude(mPoiInfos.get((i - 1)).location.latitude);
						bbsAddressDetai
								.setLongitude(mPoiInfos.get((i - 1)).location.longitude);
					}
					bbsAddressDetails.add(bbsAddressDetai);
				}

				bbsCurrentPositionListDetail = new BBSCurrentPositionListDetail();
				bbsCurrentPositionListDetail.setBbsAddressDetails(bbsAddressDetails);
			} else {
				ToastDialog.showToast(mBaseContext, "定位失败，无法获取所在位置！");
				text_location.setText("定位失败，请检查你的网络后点击此处重新定位！");
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.question_layout:
			hideView();
			break;
		case R.id.question_edittext:
			hideView();
			break;
		}
		return false;
	}

	/**
	 * Puts the input area back in its base state: keyboard hidden, face panel gone, default icons,
	 * and mIsFaceShow false.
	 */
	private void hideView() {
		mInputMethodManager.hideSoftInputFromWindow(
				question_edittext.getWindowToken(), 0);
		select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
		mFaceRoot.setVisibility(View.GONE);
		select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_emoji_selector));
		mIsFaceShow = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing; super is still called for every result.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1000:
				// The album leaves its picks in the static Bimp.tempSelectBitmap. They are copied
				// into the list as paths, and the static list is then cleared so the next use
				// starts empty.
				if (Bimp.tempSelectBitmap.size() > 0) {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						ImageDetail mImageDetail = new ImageDetail();
						mImageDetail.setPhotoDir(Bimp.tempSelectBitmap.get(i).imagePath);
						mImageDetailList.add(mImageDetail);
					}
				}
				Bimp.tempSelectBitmap.clear();
				cameraHandler.sendEmptyMessage(1219);
				break;
			case 1001:
				// Turns the file the camera wrote at mSelectPhotoUri into a list entry.
				mImageDetailList.add(ImageUtils.photoPathToImageDetail(mBaseContext, mSelectPhotoUri.getPath()));
				cameraHandler.sendEmptyMessage(1219);
				break;
			case 1225:
				// The picker returns the chosen place, whose name is then shown in the row and
				// sent with the post.
				bbsAddressDetail = (BBSAddressDetail) data
						.getSerializableExtra("BBSAddressDetail");
				text_location.setText(bbsAddressDetail.getName());
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called once from the publish button and again after each successful upload, so photos go up
	 * one at a time in list order before the post is sent. With 3 photos, UploadMyImage runs for
	 * indices 0, 1 and 2, and then SubmitQuestionTask runs.
	 */
	private void submitQuestion() {
		if (mImageDetailList.size() > upLoadImageIndex) {
			new UploadMyImage().execute();
		} else {
			new SubmitQuestionTask().execute();
		}
	}

	// 发帖
	private class SubmitQuestionTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Text fields are URL-encoded through StringUtil. Image fields are added only when
			// photos exist, and they are built from the list after the uploads have filled in the
			// server URLs.
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserId(mBaseContext).toString());
			map.put("Content", StringUtil.getStringURLEncoder(question_edittext.getText().toString()));
			map.put("ForumId",(tag.equals(BBSListActivity.class) ? mForumDetail.getForumId() : "0"));
			if (bbsAddressDetail != null) {
				map.put("LocationName", StringUtil.getStringURLEncoder(bbsAddressDetail.getName()));
				map.put("LocationCity", StringUtil.getStringURLEncoder(bbsAddressDetail.getCity()));
			} else {
				map.put("LocationName", "");
				map.put("LocationCity", "");
			}
			if (mImageDetailList.size() > 0) {
				map.put("ImgMinUrl",StringUtil.getImagesMisString(mImageDetailList));
				map.put("ImgUrl",StringUtil.getImagesString(mImageDetailList));
				map.put("ImgNum", mImageDetailList.size() + "");
			}
			map.put("UserType", "3");
			map.put("Tag", type_tag);
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "AddBBS", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// A null parse result is reported as a network error.
			DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
			if (mResult == null) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				return;
			}
			// Code "0" means success: the text and photos are cleared, RESULT_OK is set for the
			// caller and the screen closes.
			if (mResult.getCode().equals("0")) {
				Toast.makeText(mBaseContext, "发表成功", Toast.LENGTH_LONG).show();
				question_edittext.setText("");
				mImageDetailList.clear();
				setResult(RESULT_OK);
				finish();
			} else if (!StringUtil.isNoData(mResult.getCode())) {
				ToastDialog.showToast(mBaseContext, mResult.getMsg());
			}
		}
	}

	// 上传图片
	private class UploadMyImage extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// Reads and compresses the photo at upLoadImageIndex; the file name is the current
			// time in milliseconds plus ".jpg".
			map.put("FileBytes",
					ImageUtils.getByteByFileCompress(mBaseContext,mImageDetailList.get(upLoadImageIndex).getPhotoDir()));
			map.put("Type", "8");
			map.put("FileName", System.currentTimeMillis() + ".jpg");
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",new DataForApi(mBaseContext, "UploadFile", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// On success, the full and small URLs are stored on the same entry before the
				// index moves on, so SubmitQuestionTask can read them later.
				if (resultCode.equals("0")) {
					JSONObject mData = jo3.getJSONObject("Data");
					mImageDetailList.get(upLoadImageIndex).setPhotoPath(mData.getString("ImgUrl"));
					mImageDetailList.get(upLoadImageIndex).setPhotoPathMin(mData.getString("ImgUrlMin"));
					upLoadImageIndex++;
					// Continues the chain with the next photo or, after the last one, the post
					// itself.
					submitQuestion();
				} else {
					// On a server error or bad JSON, the chain stops and the dialog closes, while
					// upLoadImageIndex still points at the failed photo.
					dismissProgressDialog();
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				dismissProgressDialog();
				e.printStackTrace();
			}

		}
	}
}
