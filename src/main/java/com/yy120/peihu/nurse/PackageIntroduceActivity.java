/*
 * Shows the details of one care package or service type. At start it posts the type id and the
 * current city id to a remote service, parses the reply into a PackageInfoDetail and builds the
 * screen from it. QueryPackageInfoTask runs that request and drives mHandler, which switches
 * between the loading, content, no-data and network-error panels. On success, refreshData fills in
 * the name, price, banner image, expandable WebView intro sections and recommended nurse list, and
 * builds the package tabs the first time only. Picking a tab or a sub-package from its popup
 * replaces the shared Id field and runs the query again, so Id names the package last requested,
 * and that value goes to the booking and nurse-detail screens. A share dialog dispatches to QQ,
 * WeChat and Weibo helpers, which all send the text built by setShareContent.
 */
package com.yy120.peihu.nurse;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;
import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.adapter.NurseListAdapter;
import com.yy120.peihu.nurse.bean.IntroDetail;
import com.yy120.peihu.nurse.bean.PackageDetail;
import com.yy120.peihu.nurse.bean.PackageInfoDetail;
import com.yy120.peihu.nurse.bean.SubPackageDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.WebviewShowByJs;
import com.yy120.peihu.view.ListViewForScrollView;
import com.yy120.peihu.view.SetTopView;
import com.yy120.peihu.view.SetTopView.StayViewListener;
import com.yy120.peihu.widget.tabpageindicator.HorizontalScrollTab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class PackageIntroduceActivity extends ParentActivity implements OnClickListener {

	private TextView activity_back_btn, text_share, activity_title_content;
	
	private ImageView image_peihutype, image_packagetype;
	
	// Holds the recommended nurses inside the scroll view. Its adapter is rebuilt with a new
	// NurseListAdapter on every refresh.
	private ListViewForScrollView listview_push_nurse;

	// Built from the package list of the first successful response only; see isTabAdded.
	private HorizontalScrollTab package_tab;
	
	private NurseListAdapter nurseListAdapter;
	
	// The most recently parsed reply. Every onPostExecute replaces it with a fresh empty instance,
	// and all click handlers read it at click time, so they act on whatever package was loaded
	// last.
	private PackageInfoDetail packageInfoDetail;
	
	private RelativeLayout totalView, network_error;
	
	private LinearLayout loadingview, no_data_txt;
	
	// Each label has a stay_ twin that is shown while SetTopView reports order_layout scrolled out
	// of view. refreshData writes both copies so they match.
	private TextView huli_type_name, stay_huli_type_name, package_type_name, stay_package_type_name, package_type_charge, stay_package_type_charge,
			package_book, stay_package_book;

	// The city id passed in at launch. onActivityResult compares it with the current city to
	// decide whether to reload, and nothing here updates it afterwards.
	private String cityId = "";
	
	public static QQAuth mQQAuth;

	private QQShare mQQShare = null;

	private Dialog mDialog;
	
	// Reassigned for each intro section in initPackageIntroduce. Each WebView's interface keeps
	// its own JSONObject, so after the loop this field holds only the last section's content.
	private JSONObject mJSONObject = null;
	
	// Package or type id sent with each query and passed on to the next screens. It starts as the
	// launch typeId and changes whenever a tab or sub-package is picked. Its first character
	// selects branches in onClick and in the nurse item handler.
	private String Id = "";

	private LinearLayout layout_package_intro, order_layout;

	// Created anew each time a tab with sub-packages is reselected, and dismissed by the popup's
	// item click handler.
	private PopupWindow popupWindow;

	// One title per PackageDetail, in list order, so a tab position indexes the package list
	// directly.
	private List<String> mTitleList = new ArrayList<String>();

	private SetTopView refreshview;

	private IWXAPI api;

	
	// Guards initTab, so later queries triggered by tab or sub-package picks don't append a second
	// set of titles to mTitleList and the tab strip.
	private boolean isTabAdded = false;

	// Created while the activity is constructed on the main thread, so each sendEmptyMessage from
	// the task is handled on the UI thread after the current main-thread work finishes.
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each known code makes exactly one of the four panels visible and hides the other
			// three. Any other code leaves visibility unchanged.
			switch (msg.what) {
			case 1108: // loading
				totalView.setVisibility(View.GONE);
				loadingview.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			case 1109: // success
				totalView.setVisibility(View.VISIBLE);
				loadingview.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			case 1105: // no data
				totalView.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;
			case 1101: // network error
				totalView.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_introduce);
		// Requires extras carrying typeId and cityId; if getExtras() returns null, the call on it
		// throws here.
		Id = getIntent().getExtras().getString("typeId");
		cityId = getIntent().getExtras().getString("cityId");
		initView();
		// Without a connection no request is made and the network-error panel is shown. Nothing in
		// this class retries on its own.
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			new QueryPackageInfoTask().execute();
		} else {
			mHandler.sendEmptyMessage(1101);
		}
	}

	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		text_share = (TextView) findViewById(R.id.text_share);
		text_share.setVisibility(View.GONE);
		image_peihutype = (ImageView) findViewById(R.id.image_peihutype);
		
		image_packagetype = (ImageView) findViewById(R.id.image_packagetype);
		listview_push_nurse = (ListViewForScrollView) findViewById(R.id.listview_push_nurse);
		package_tab = (HorizontalScrollTab) findViewById(R.id.package_tab);
		order_layout = (LinearLayout) findViewById(R.id.order_layout);
		layout_package_intro = (LinearLayout) findViewById(R.id.layout_package_intro);
		refreshview = (SetTopView) findViewById(R.id.refreshview);
		huli_type_name = (TextView) findViewById(R.id.huli_type_name);
		package_type_name = (TextView) findViewById(R.id.package_type_name);
		package_type_charge = (TextView) findViewById(R.id.package_type_charge);
		package_book = (TextView) findViewById(R.id.package_book);
		stay_huli_type_name = (TextView) findViewById(R.id.stay_huli_type_name);
		stay_package_type_name = (TextView) findViewById(R.id.stay_package_type_name);
		stay_package_type_charge = (TextView) findViewById(R.id.stay_package_type_charge);
		stay_package_book = (TextView) findViewById(R.id.stay_package_book);
		totalView = (RelativeLayout) findViewById(R.id.totalView);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		activity_back_btn.setOnClickListener(this);
		text_share.setOnClickListener(this);
		package_book.setOnClickListener(this);
		stay_package_book.setOnClickListener(this);
		// The title from the launch intent stays until the first successful response, when
		// refreshData replaces it with the package name.
		activity_title_content.setText(getIntent().getStringExtra("title"));
	}

	// Rebuilds every data-driven part of the screen from packageInfoDetail. It is called from
	// onPostExecute after a Code of "0", and it reads the price, name and lists without checking
	// them for null.
	public void refreshData() {
		
		activity_title_content.setText(packageInfoDetail.getName());
		
		// An empty price selects the plain layout: name only, no charge, banner in
		// image_peihutype. Any other price shows the name plus a formatted charge, with the banner
		// in image_packagetype.
		if (packageInfoDetail.getPrice().equals("")) {
			huli_type_name.setVisibility(View.VISIBLE);
			package_type_name.setVisibility(View.GONE);
			package_type_charge.setVisibility(View.GONE);
			stay_huli_type_name.setVisibility(View.VISIBLE);
			stay_package_type_name.setVisibility(View.GONE);
			stay_package_type_charge.setVisibility(View.GONE);
			image_packagetype.setVisibility(View.GONE);
			image_peihutype.setVisibility(View.VISIBLE);
			// The loader shows the banner drawable while loading and for an empty URL, fades the
			// image in over 1000 ms, and caches it in memory and on disk.
			ImageLoader.getInstance().displayImage(packageInfoDetail.getUrl(),
					image_peihutype, new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.banner)
							.displayer(new FadeInBitmapDisplayer(1000))
							.showImageForEmptyUri(R.drawable.banner)
							.cacheInMemory().cacheOnDisc().build(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Bitmap bmp;
							// The loaded bitmap, or the decoded banner drawable when it is null,
							// is scaled to the scroll view's current width and then replaces what
							// the loader drew.
							if (loadedImage != null) {
								bmp = ImageUtils
										.compressImageByWidth(
												findViewById(
														R.id.scrollview_settop)
														.getWidth(),
												mBaseContext, loadedImage);
							} else {
								bmp = ImageUtils
										.compressImageByWidth(
												findViewById(
														R.id.scrollview_settop)
														.getWidth(),
												mBaseContext,
												BitmapFactory
														.decodeResource(
																getResources(),
																R.drawable.banner));
							}
							image_peihutype.setImageBitmap(bmp);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			huli_type_name.setVisibility(View.GONE);
			package_type_name.setVisibility(View.VISIBLE);
			package_type_charge.setVisibility(View.VISIBLE);
			stay_huli_type_name.setVisibility(View.GONE);
			stay_package_type_name.setVisibility(View.VISIBLE);
			stay_package_type_charge.setVisibility(View.VISIBLE);
			image_peihutype.setVisibility(View.GONE);
			image_packagetype.setVisibility(View.VISIBLE);
			// Same loading and width scaling as the branch above, but targeting image_packagetype.
			ImageLoader.getInstance().displayImage(packageInfoDetail.getUrl(),
					image_packagetype, new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.banner)
							.displayer(new FadeInBitmapDisplayer(1000))
							.showImageForEmptyUri(R.drawable.banner)
							.cacheInMemory().cacheOnDisc().build(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Bitmap bmp;
							if (loadedImage != null) {
								bmp = ImageUtils
										.compressImageByWidth(
												findViewById(
														R.id.scrollview_settop)
														.getWidth(),
												mBaseContext, loadedImage);
							} else {
								bmp = ImageUtils
										.compressImageByWidth(
												findViewById(
														R.id.scrollview_settop)
														.getWidth(),
												mBaseContext,
												BitmapFactory
														.decodeResource(
																getResources(),
																R.drawable.banner));
							}
							image_packagetype.setImageBitmap(bmp);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}

		// The price must parse as a double. Double.valueOf throws NumberFormatException otherwise,
		// and nothing on this path catches it.
		if (!packageInfoDetail.getPrice().equals("")) {
			// charge is the price rounded to whole units. It is computed on its own so that its
			// length marks where the coloured span ends.
			String charge = String
					.valueOf(String.format("%.0f",
							Double.valueOf(packageInfoDetail.getPrice())));
			// Example: price "199.5", duration "24" and unit "h" give a charge of "200", because
			// %.0f rounds half up, and the text "￥200/24h".
			SpannableString sp = new SpannableString("￥"
					+ String.format("%.0f",
							Double.valueOf(packageInfoDetail.getPrice()))
					+ "/" + packageInfoDetail.getDuration()
					+ packageInfoDetail.getUnit());
			// Spans for that example: index 0 (the currency sign) shrinks to 70%; indices 1 to
			// charge.length()+1, here 1 to 4 covering "200", take the hex colour; the rest,
			// "/24h", shrinks to 70%.
			sp.setSpan(new RelativeSizeSpan(0.7f), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(
					new ForegroundColorSpan(Color.parseColor("#ff7f66")), 1,
					charge.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new RelativeSizeSpan(0.7f), charge.length() + 1,
					sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The same Spannable is set on both labels so the pinned copy shows identical text.
			package_type_charge.setText(sp);
			stay_package_type_charge.setText(sp);
		}
		huli_type_name.setText(packageInfoDetail.getName());
		stay_huli_type_name.setText(packageInfoDetail.getName());
		package_type_name.setText(packageInfoDetail.getName());
		stay_package_type_name.setText(packageInfoDetail.getName());
		// The order bar is hidden only when there is no price and the reply lists packages. In
		// every other case it is shown and registered as the sticky view.
		if (packageInfoDetail.getPrice().equals("")
				&& packageInfoDetail.getPackageList().size() > 0) {
			order_layout.setVisibility(View.GONE);
		} else {
			order_layout.setVisibility(View.VISIBLE);
			// SetTopView tracks order_layout within the scroll view and calls back to show or hide
			// layout_stayview.
			refreshview.setStayView(order_layout,
					(ScrollView) findViewById(R.id.scrollview_settop),
					new StayViewListener() {
						@Override
						public void onStayViewShow() {
							findViewById(R.id.layout_stayview).setVisibility(
									View.VISIBLE);
						}

						@Override
						public void onStayViewGone() {
							findViewById(R.id.layout_stayview).setVisibility(
									View.GONE);
						}
					});
		}
		// Intro sections and the nurse list are rebuilt on every refresh. The tabs are built only
		// on the first refresh, so later refreshes keep the existing strip and titles.
		initPackageIntroduce();
		initNurseList();
		if (!isTabAdded) {
			initTab();
			isTabAdded = true;
		}
	}

	private void initTab() {
		List<PackageDetail> packageDetails = packageInfoDetail.getPackageList();
		for (int i = 0; i < packageDetails.size(); i++) {
			mTitleList.add(packageDetails.get(i).getPackageName());
		}
		package_tab.setTab(mTitleList);
		package_tab
				.setOnTabReselectedListener(new HorizontalScrollTab.OnTabReselectedListener() {
					@SuppressLint("NewApi")
					@Override
					public void onTabReselected(final int position, View tabView,
							int SubViewLocationX, int SubViewMeasuredWidth) {
						// On reselect, a package with sub-packages opens a popup that lists them.
						// A package without sub-packages is loaded at once: Id is set to its
						// package id and the query runs again.
						if (packageInfoDetail.getPackageList().get(position)
								.getSubPackageList().size() > 0) {
							View view = LayoutInflater.from(mBaseContext)
									.inflate(R.layout.popupwindow_list_packages,
											null);
							ListView list_packages = (ListView) view
									.findViewById(R.id.list_packages);
							PopupAdapter popupAdapter = new PopupAdapter(
									mBaseContext, packageInfoDetail
											.getPackageList().get(position)
											.getSubPackageList());
							list_packages.setAdapter(popupAdapter);
							list_packages
									.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											popupWindow.dismiss();
											// arg2 is the tapped row, which matches the index in
											// the sub-package list that the PopupAdapter was built
											// from.
											Id = packageInfoDetail
													.getPackageList()
													.get(position)
													.getSubPackageList()
													.get(arg2).getSubPackageId();
											if (DeviceInfo
													.isNetworkConnected(mBaseContext)) {
												new QueryPackageInfoTask()
														.execute();
											} else {
												Toast.makeText(
														mBaseContext,
														"无法连接网络,请检查你的网络连接!",
														Toast.LENGTH_SHORT).show();

											}
										}
									});
							// The popup is as wide as the tapped tab. setFocusable(true) lets it
							// take focus, and together with the background drawable and the
							// outside-touchable flag, a touch outside it closes it.
							popupWindow = new PopupWindow(view,
									SubViewMeasuredWidth,
									LayoutParams.WRAP_CONTENT, false);
							popupWindow
									.setBackgroundDrawable(new BitmapDrawable());
							popupWindow.setOutsideTouchable(true);
							popupWindow.setFocusable(true);
							// Anchored to the window's bottom-left corner, shifted right to the
							// tab's x position and raised by the height of the tab strip.
							popupWindow.showAtLocation(tabView, Gravity.BOTTOM
									| Gravity.LEFT, SubViewLocationX,
									package_tab.getHeight());
						} else {
							Id = packageInfoDetail.getPackageList()
									.get(position).getPackageId();
							if (DeviceInfo.isNetworkConnected(mBaseContext)) {
								new QueryPackageInfoTask().execute();
							} else {
								Toast.makeText(mBaseContext,
										"无法连接网络，请检查你的网络连接!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	private void initPackageIntroduce() {
		// Cleared first because refreshData runs again after each tab or sub-package pick;
		// otherwise sections from earlier replies would stack up.
		layout_package_intro.removeAllViews();
		for (int i = 0; i < packageInfoDetail.getIntroList().size(); i++) {
			
			View view = LayoutInflater.from(mBaseContext).inflate(R.layout.apk_package_webview, null);
			
			((TextView) view.findViewById(R.id.text_intro)).setText(packageInfoDetail.getIntroList().get(i).getTitle());
			
			RelativeLayout layout_group = (RelativeLayout) view.findViewById(R.id.layout_group);
			
			final ImageView image_intro = (ImageView) view.findViewById(R.id.image_intro);
			
			final WebView contact_package_webView = (WebView) view.findViewById(R.id.contact_package_webView);
			
			// Only the first section starts expanded, with the up arrow; the others start
			// collapsed with the down arrow.
			if (i == 0) {
				contact_package_webView.setVisibility(View.VISIBLE);
				image_intro.setBackgroundResource(R.drawable.arrow_up);
			} else {
				contact_package_webView.setVisibility(View.GONE);
				image_intro.setBackgroundResource(R.drawable.arrow_down);
			}
			
			layout_group.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isShown is false when the WebView or any ancestor is hidden, so tapping a
					// collapsed section's header expands it, and tapping an expanded one collapses
					// it.
					if (!contact_package_webView.isShown()) {
						contact_package_webView.setVisibility(View.VISIBLE);
						image_intro.setBackgroundResource(R.drawable.arrow_up);
					} else {
						contact_package_webView.setVisibility(View.GONE);
						image_intro.setBackgroundResource(R.drawable.arrow_down);
					}
				}
			});
			
			contact_package_webView.setHorizontalScrollBarEnabled(false);
			contact_package_webView.setVerticalScrollBarEnabled(false);
			contact_package_webView.getSettings().setLayoutAlgorithm(
					LayoutAlgorithm.SINGLE_COLUMN);
			// A new JSONObject is made for each section, so each WebView's interface object
			// carries only its own Content value.
			mJSONObject = new JSONObject();
			
			try {
				mJSONObject.put("Content", packageInfoDetail.getIntroList().get(i).getContent());
			
				WebSettings setting = contact_package_webView.getSettings();
				setting.setJavaScriptEnabled(true);
				setting.setDefaultTextEncodingName("utf-8");
				contact_package_webView.setSaveEnabled(true);
				// 让webview不滚动
				contact_package_webView.setScrollContainer(false);
				contact_package_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				// 注册方法供webview调用
				contact_package_webView.addJavascriptInterface(new WebviewShowByJs(
						mBaseContext, mJSONObject), "JavaScriptInterface");

				// The asset page is loaded after the interface is added, so the page's scripts can
				// reach the object under the name JavaScriptInterface.
				contact_package_webView
						.loadUrl("file:///android_asset/package_introduce.html");
				// Setting a WebViewClient makes navigations load inside this WebView instead of
				// being handed to a browser. Both overrides only call super.
				contact_package_webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(final WebView view, String url) {
						super.onPageFinished(view, url);
					}

					@Override
					public void onPageStarted(final WebView arg0, String arg1,
							Bitmap arg2) {
						
						super.onPageStarted(arg0, arg1, arg2);
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
			layout_package_intro.addView(view);
		}
	}

	private void initNurseList() {
		// With no recommended nurses, the heading and the image row are hidden. The adapter is
		// still set, with the empty list.
		if (packageInfoDetail.getNurseList().size() == 0) {
			((TextView) findViewById(R.id.text_tuijian)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_nurseimage)).setVisibility(View.GONE);
		} else {
			((LinearLayout) findViewById(R.id.layout_nurseimage)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.text_tuijian)).setVisibility(View.VISIBLE);
		}
		nurseListAdapter = new NurseListAdapter(mBaseContext,
				packageInfoDetail.getNurseList(), 1);
		listview_push_nurse.setAdapter(nurseListAdapter);
		// Keyed on the typeId from the launch intent rather than on Id, so the level display keeps
		// its launch setting even after another package is loaded.
		if (getIntent().getExtras().getString("typeId").equals("3")) {
			nurseListAdapter.setShowLevel(true);
			nurseListAdapter.notifyDataSetChanged();
		} else {
			nurseListAdapter.setShowLevel(false);
			nurseListAdapter.notifyDataSetChanged();
		}
		listview_push_nurse.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent detail_intent;
				// The first character of Id picks the detail screen; substring(0, 1) throws if Id
				// is empty.
				if("4".equals(Id.substring(0, 1))){
					// 理疗师详情: 由 MassageDetailActivity2 显示, 选择后去下单
					detail_intent = new Intent(mBaseContext,MassageDetailActivity2.class);
					detail_intent.putExtra("orderType", "0");
					detail_intent.putExtra("typeId", Id);
					detail_intent.putExtra("selectTypeFlag", "1");
				}else{
					// 陪护师详情: 由 OrderDetailActivity3 按 DoctorId 显示并预约
					detail_intent = new Intent(mBaseContext, OrderDetailActivity3.class);
					detail_intent.putExtra("DoctorId", packageInfoDetail.getNurseList().get(arg2).getDoctorId());
					// orderType is "0" when the reply lists packages and "1" when it lists none.
					// This matches the book button's rule for ids that don't start with "4".
					if (packageInfoDetail.getPackageList().size() > 0) {
						detail_intent.putExtra("orderType", "0");
					} else {
						detail_intent.putExtra("orderType", "1");
					}
				}
				
				// arg2 indexes the same nurse list the adapter shows. The item is cast to
				// Serializable so it can travel in the intent.
				detail_intent.putExtra("mNurseDetail", (Serializable) packageInfoDetail
						.getNurseList().get(arg2));
				detail_intent.putExtra("PackageId", Id);
				Bundle bundle = new Bundle();
			    bundle.putString("isShowPhonew", "false");
			    detail_intent.putExtras(bundle);
				startActivity(detail_intent);
			}
		});
		nurseListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Moving focus to the title on resume keeps a focusable child lower in the scroll view
		// from taking focus and scrolling the page to it.
		activity_title_content.setFocusable(true);
		activity_title_content.setFocusableInTouchMode(true);
		activity_title_content.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only on a successful return from request 1023, and only when the
		// current city differs from the launch cityId. The query then sends the current city.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1023: // returned from the nurse list
				if (!cityId.equals(LocationUtil.getCityID(mBaseContext))) {
					new QueryPackageInfoTask().execute();
				}
				break;
			}
		}
	}

	// Backs the sub-package popup, reading from the list it was given, which is the sub-package
	// list of the tab tapped when the popup was built.
	class PopupAdapter extends BaseAdapter {

		/**
		 * An instance field reused by getView; it holds only the row being bound in the current
		 * call.
		 */
		private ViewHolder viewHolder = null;

		private Context context;

		private List<SubPackageDetail> mList;

		public PopupAdapter(Context context, List<SubPackageDetail> mList) {
			this.context = context;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated and tagged only when no recycled view is offered. Recycled
			// rows reuse the tagged holder and skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.popupwindow_list_packages_item, null);
				viewHolder = new ViewHolder();
				viewHolder.list_popup_item = (TextView) convertView
						.findViewById(R.id.list_popup_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.list_popup_item.setText(mList.get(position)
					.getSubPackageName());
			return convertView;
		}

		private class ViewHolder {
			private TextView list_popup_item;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_share:
			mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
			mDialog.show();
			break;
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.package_book:
		case R.id.stay_package_book:
			Intent list_intent = null;
			// Booking always opens ListHuGongActivity2 for result 1023. orderType is "1" when the
			// reply has no packages or Id starts with "4", and "0" otherwise. For example, Id "4…"
			// with two packages gives "1", and Id "3…" with two packages gives "0".
			if (packageInfoDetail.getPackageList().size() > 0) {
				if ("3".equals(Id.substring(0, 1))) {
					list_intent = new Intent(mBaseContext, ListHuGongActivity2.class);
					list_intent.putExtra("orderType", "0");
				}else if ("4".equals(Id.substring(0, 1))) {
					list_intent = new Intent(mBaseContext, ListHuGongActivity2.class);
					list_intent.putExtra("orderType", "1");
				} else {
					list_intent = new Intent(mBaseContext, ListHuGongActivity2.class);
					list_intent.putExtra("orderType", "0");
				}
			} else {
				list_intent = new Intent(mBaseContext, ListHuGongActivity2.class);
				list_intent.putExtra("orderType", "1");
			}
			// 月嫂、理疗师、陪护师的列表都由 ListHuGongActivity2 按 typeId 显示
			list_intent.putExtra("typeId", Id);
			// typeId and PackageId both carry Id, the package last requested.
			list_intent.putExtra("PackageId", Id);
			list_intent.putExtra("title", packageInfoDetail.getName());
			startActivityForResult(list_intent, 1023);
			break;
		default:
			break;
		}
	}

	private void shareToSinaWeibo() {
		UMSnsService.shareToSina(mBaseContext, setShareContent(), null);
	}

	@SuppressWarnings("unused")
	private void shareToTxWeibo() {
		UMSnsService.shareToTenc(mBaseContext, setShareContent(), null);
	}

	private void shareToSms() {
		try {
			// An smsto: URI with no number opens a compose screen with the body prefilled. If no
			// app handles the intent, a toast is shown instead.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", setShareContent());
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mBaseContext, "没有短信功能", Toast.LENGTH_LONG).show();
		}
	}

	private void shareToQQ() {
		Tencent.createInstance(mAppidQQ,
				mBaseContext.getApplicationContext());
		Bundle params = new Bundle();

		params.putString(QQShare.SHARE_TO_QQ_TITLE, "分享应用【就医120】：");

		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
				"http://img2.ph.126.net/bN9wfqlf25t2yj3SvrEBSQ==/6619360165886002541.png");
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareUrl());
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, setShareContent());
		// Completion and errors are reported with toasts; cancelling does nothing.
		mQQShare.shareToQQ(mBaseContext, params, new IUiListener() {

			@Override
			public void onComplete(Object arg0) {
				Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(UiError arg0) {
				Toast.makeText(mBaseContext, "发生错误，请稍候重试",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	private void sendToWX() {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		// The same text serves as both the message body and its description.
		textObj.text = setShareContent();
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = setShareContent();
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = StringUtil.buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// Scene 0 is the SDK's chat session scene. sendToFriendsCircle differs from this method
		// only in using scene 1, the timeline.
		req.scene = 0;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	private void sendToFriendsCircle() {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = setShareContent();

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = setShareContent();

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = StringUtil.buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = 1;

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	// Posts Id and the current city to the service. onPreExecute shows the loading panel, and
	// onPostExecute shows the content, no-data or error panel depending on the reply's Code.
	private class QueryPackageInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mHandler.sendEmptyMessage(1108);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Id is read when the task runs, so the value set just before execute() by a tab or
			// sub-package pick is what gets sent.
			map.put("Id", Id);
			map.put("CityId", LocationUtil.getCityID(mBaseContext));		//城市Id 
			String strResult = HttpUtils_2.doPost(
					"http://api.service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext,
					"PackageInfo", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Reset before parsing, so an error or no-data reply leaves an empty detail rather
			// than the previous one.
			packageInfoDetail = new PackageInfoDetail();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" means success. Codes that StringUtil.isNoData accepts show the no-data
				// panel. Any other code, or JSON that fails to parse, shows the network-error
				// panel.
				if (resultCode.equals("0")) {
					// This message is posted before refreshData but handled after it returns,
					// because the handler runs on this same main thread.
					mHandler.sendEmptyMessage(1109);
					JSONObject data = jo3.getJSONObject("Data");
					packageInfoDetail = JsonUtil.Json2T(data.toString(),
							PackageInfoDetail.class);
					refreshData();
				} else if (StringUtil.isNoData(resultCode)) {
					mHandler.sendEmptyMessage(1105);
				} else {
					mHandler.sendEmptyMessage(1101);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				mHandler.sendEmptyMessage(1101);
			}
		}
	}

	// Joins two string resources around the installed version name.
	private String setShareContent() {
		String shareContent = getResources().getString(
				R.string.app_share_content)
				+ DeviceInfo.getVerName(mBaseContext)
				+ getResources().getString(R.string.app_share_content2);
		return shareContent;
	}

	private String getShareUrl() {
		return "http://a.app.qq.com/o/simple.jsp?pkgname=com.yy120.peihu";
	}

	private String mAppidQQ = "YOUR_QQ_APP_ID";

	// Handles the share dialog's buttons. Each share branch dismisses the dialog after trying, and
	// the WeChat branches show a toast instead of sending when WeChat is not installed. The market
	// branch opens this app's store page and leaves the dialog open.
	OnClickListener clickEvent = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wechat_share:
				if (ConfigUtils.hasInstallWechat(mBaseContext)) {
					sendToWX();
				} else {
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG)
							.show();
				}
				mDialog.dismiss();
				break;
			case R.id.wxcircle_share:
				if (ConfigUtils.hasInstallWechat(mBaseContext)) {
					sendToFriendsCircle();
				} else {
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG)
							.show();
				}
				mDialog.dismiss();
				break;
			case R.id.sina_share:
				shareToSinaWeibo();
				mDialog.dismiss();
				break;
			case R.id.qq_share:
				shareToQQ();
				mDialog.dismiss();
				break;
			case R.id.dialog_cancel:
				mDialog.dismiss();
				break;
			case R.id.go_to_market:
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(goToMarket);
			}

		}
	};

}
