/*
 * Shows a paged list of nurses for one located address, narrowed by three dropdown filters (price,
 * work age, gender), plus a coupon banner. Startup reads the stored city and coordinates, fetches
 * coupons and starts relocation. A location result, or an address passed to setReLocation, updates
 * cityId and the coordinates and runs GetFilterTask. That task fills the three popup lists,
 * registers default "-1" filter values and asks requestData for page 1. HugoneListTask then posts
 * the filters, location and page and fills NurseList, while mHandler switches between the list,
 * empty and network-error views by message code.
 */
package com.yy120.peihu.nurse.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.nurse.MainTabFragment;
import com.yy120.peihu.nurse.OrderDetailActivity3;
import com.yy120.peihu.nurse.SelectAdressActivtiy;
import com.yy120.peihu.nurse.adapter.NurseGenderAdapter;
import com.yy120.peihu.nurse.adapter.NurseListAdapter;
import com.yy120.peihu.nurse.adapter.NursePriceAdapter;
import com.yy120.peihu.nurse.adapter.NurseWorkAgeAdapter;
import com.yy120.peihu.nurse.bean.CouponBean;
import com.yy120.peihu.nurse.bean.FilterBean;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.nurse.bean.NurseFilterBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.BulletinView;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.dialog.CustomProgressDlg;
import com.yy120.peihu.widget.listener.LocationListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HugongFragment4 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    /**
     * Bound to NurseList in onCreateView; every change to NurseList is followed by
     * notifyDataSetChanged on this adapter.
     */
    public NurseListAdapter nurseListAdapter;
    /**
     * Rows on screen; cleared when a 1201 or 1203 result arrives, appended to by each page that
     * returns rows.
     */
    private List<NurseDetail> NurseList = new ArrayList<>();
    /**
     * Derived from the server's "Count" by ConfigUtils; when pageIndex reaches it the list view is
     * told loading has ended.
     */
    public int maxPageIndex = 1;
    private boolean flag = true;
    /**
     * Reset to 1 for tags 1201 and 1203, raised by one for 1202, and lowered again when a 1202
     * request fails.
     */
    private int pageIndex = 1;     //请求的当前页

    /**
     * 增加护工界面定位选择
     */
    private static final int LIST_HUGONG_ACTIVITY_SELECT_ADDRESS = 000;
    public LocationClient mLocationClient;
    private BulletinView bulletin;
    private RelativeLayout network_error;
    private CustomProgressDlg dialog;
    private LinearLayout no_data_txt;
    /**
     * Replaced with a new instance on every initLoc call; its result arrives in mLocationListener.
     */
    private NewHttpLocation mHttpLocation;
    private TextView mTvAddress;
    /**
     * Spins the refresh icon around its own centre while a location is pending; every branch of
     * mLocationListener cancels it.
     */
    private RotateAnimation mReLocAnimation;
    private RelativeLayout selectaddress;
    private ImageView mIvRight;
    private ImageView mIvRefresh;
    private CustomListView activity_listivew;
    /**
     * 筛选功能
     */
    private LinearLayout mPrice;
    private TextView mTvPrice;
    private ImageView mIvPrice;
    private LinearLayout mWorkYear;
    private TextView mTvWorkYear;
    private ImageView mIvWorkYear;
    private LinearLayout mGender;
    private TextView mTvGender;
    private ImageView mIvGender;
    private LinearLayout container;

    /**
     * Each popup is created on the first tap of its header and reused afterwards.
     */
    private PopupWindow pricePopupWindow;
    private PopupWindow workYearPopupWindow;
    private PopupWindow genderPopupWindow;
    /**
     * Track whether each header shows its open (red, arrow-on) state; the popup's dismiss listener
     * resets them to false.
     */
    private boolean isPriceOpen;
    private boolean isWorkYearOpen;
    private boolean isGendrOpen;

    /**
     * Lists inside the popups; GetFilterTask sets their adapters once the filter groups arrive.
     */
    private ListView mClvPriceView;
    private ListView mClvWorkYearView;
    private ListView mClvGenderView;

    private View mPriceView;

    private View mWorkYearView;
    private View mGenderView;
    private LinearLayout mCouponContainer;
    private List<CouponBean> mCouponList = new ArrayList<>();//优惠劵的集合

    private NursePriceAdapter mPriceAdapter;
    private NurseWorkAgeAdapter mWorkAgeAdapter;
    private NurseGenderAdapter mGenderAdapter;
    /**
     * Location sent with every request, kept as strings; seeded from LocationUtil in initData and
     * replaced by each location or address result.
     */
    private String cityId;
    private LatLng mLatLng;
    private String latitude;
    private String longitude;
    /**
     * The kind of the request started last. Each HugoneListTask copies it when it is created.
     */
    private int QUERY_TAG = 1201;   //请求标志
    private List<NurseFilterBean> mNurseFilterBeans;
    /**
     * Filter groups from the server. Index 0 feeds the price popup, 1 the work-age popup and 2 the
     * gender popup, both for adapters and for item clicks.
     */
    private List<NurseFilterBean> mFilterList = new ArrayList<>();
    /**
     * Chosen filter values; HugoneListTask sends index 0 as pType, 1 as wType and 2 as sType. The
     * refresh listener treats a size above 2 as "filters have loaded".
     */
    private List<FilterBean> filterBeans = new ArrayList<>();
    /**
     * These three objects sit inside filterBeans and are also changed in place by the popup
     * clicks, so a click changes what the next list request sends without touching filterBeans
     * itself.
     */
    private FilterBean priceFirlterBean = new FilterBean();
    private FilterBean workAgeFirlterBean = new FilterBean();
    private FilterBean genderFirlterBean = new FilterBean();
    private static final long SAVETIME = MainTabFragment.SAVETIME;
    /**
     * Static, so the count is shared by all instances; showGuide moves it from 1 up to 3 and holds
     * it there.
     */
    private static int showWhichDialog = 1;       //判断现在显示那张引导图

    /**
     * Read from the "nurse_type" argument in initData and sent as NurseType in the filter and list
     * requests.
     */
    private int nurseType = 1; //护工类型


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initLinstener();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item2, container, false);
        initView();
        nurseListAdapter = new NurseListAdapter(getActivity(), NurseList, 1, "112", "2");
        activity_listivew.setAdapter(nurseListAdapter);

        return rootView;
    }


    /**
     * Wires the address bar, refresh icon, list gestures and the three filter headers and their
     * popup lists.
     */
    private void initLinstener() {
        selectaddress.setOnClickListener(this);
        mIvRefresh.setOnClickListener(this);
        activity_listivew.setOnItemClickListener(this);
        // A pull-down always refetches coupons. If the three filter values exist it reloads page 1
        // as tag 1203. Otherwise it stops the spinner and relocates, which reloads the filters and
        // then issues a 1201 request.
        activity_listivew.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新护士列表
                new GetCouponTask().execute();
                if (filterBeans != null && filterBeans.size() > 2) {
                    requestData(1203);
                } else {
                    activity_listivew.onRefreshComplete();
                    initLoc();
                }
            }
        });
        // Each scroll to the end asks for the next page; requestData raises pageIndex before the
        // request is sent.
        activity_listivew.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(1202);
            }
        });


        mPrice.setOnClickListener(this);
        mWorkYear.setOnClickListener(this);
        mGender.setOnClickListener(this);
        mClvPriceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The price popup lists the parameters of group 0, so the clicked position indexes
                // that group's parameter list.
                NurseFilterBean nurseFilterBean = mFilterList.get(0);
                // The popup is closed before anything else. Its dismiss listener then resets the
                // header arrow and colour.
                if (pricePopupWindow != null) {
                    pricePopupWindow.dismiss();
                } else {
                    return;
                }
                //点击事件
                priceFirlterBean.setParmaType(nurseFilterBean.getParamList().get(position).getParamType());
                priceFirlterBean.setType(nurseFilterBean.getType());
                // Only the rows currently on screen are children, so the clicked row's child index
                // is position minus the first visible position. Example: position 5 with first
                // visible 3 turns child 2 red and the other rows gray.
                for (int i = 0; i < mClvPriceView.getChildCount(); i++) {
                    TextView tv = (TextView) mClvPriceView.getChildAt(i);
                    tv.setTextColor(getResources().getColor(R.color.gray_text));
                    if (i == position - mClvPriceView.getFirstVisiblePosition()) {
                        tv.setTextColor(getResources().getColor(R.color.red_text));
                    }
                }
                // A filter change starts a new query: page 1, progress dialog, list cleared and
                // scrolled to the top when the result arrives.
                requestData(1201);
            }
        });
        // Same flow as the price list, applied to group 1 and workAgeFirlterBean.
        mClvWorkYearView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NurseFilterBean nurseFilterBean = mFilterList.get(1);
                if (workYearPopupWindow != null) {
                    workYearPopupWindow.dismiss();
                } else {
                    return;
                }
                //点击事件
                for (int i = 0; i < mClvWorkYearView.getChildCount(); i++) {
                    TextView tv = (TextView) mClvWorkYearView.getChildAt(i);
                    tv.setTextColor(getResources().getColor(R.color.gray_text));
                    if (i == position - mClvWorkYearView.getFirstVisiblePosition()) {
                        tv.setTextColor(getResources().getColor(R.color.red_text));
                    }
                }
                // Stores the chosen work-age parameter in the shared bean, so the next request
                // sends it as wType.
                workAgeFirlterBean.setParmaType(nurseFilterBean.getParamList().get(position).getParamType());
                workAgeFirlterBean.setType(nurseFilterBean.getType());
                requestData(1201);
            }
        });
        // Same flow as the price list, applied to group 2 and genderFirlterBean, which is sent as
        // sType.
        mClvGenderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NurseFilterBean nurseFilterBean = mFilterList.get(2);
                if (genderPopupWindow != null) {
                    genderPopupWindow.dismiss();
                } else {
                    return;
                }
                //点击事件
                for (int i = 0; i < mClvGenderView.getChildCount(); i++) {
                    TextView tv = (TextView) mClvGenderView.getChildAt(i);
                    tv.setTextColor(getResources().getColor(R.color.gray_text));
                    if (i == position - mClvGenderView.getFirstVisiblePosition()) {
                        tv.setTextColor(getResources().getColor(R.color.red_text));
                    }
                }
                genderFirlterBean.setParmaType(nurseFilterBean.getParamList().get(position).getParamType());
                genderFirlterBean.setType(nurseFilterBean.getType());
                requestData(1201);
            }
        });
    }

    //初始化相关
    private void initView() {
        // Looks up all views from the inflated layout. The three filter lists are inflated
        // separately because they are shown in popups, not in the layout.
        mTvAddress = (TextView) rootView.findViewById(R.id.tv_address);
        selectaddress = (RelativeLayout) rootView.findViewById(R.id.selectaddress);
        mIvRight = (ImageView) rootView.findViewById(R.id.iv_right);
        mIvRefresh = (ImageView) rootView.findViewById(R.id.iv_refresh);
        // Full turn, pivoting at half the icon's width and height, that is, its centre.
        mReLocAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        activity_listivew = (CustomListView) rootView.findViewById(R.id.list);
        no_data_txt = (LinearLayout) rootView.findViewById(R.id.no_data_txt);
        network_error = (RelativeLayout) rootView.findViewById(R.id.network_error);


        /**
         * 筛选功能
         */
        mPrice = (LinearLayout) rootView.findViewById(R.id.ll_price);
        mTvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        mIvPrice = (ImageView) rootView.findViewById(R.id.iv_price);
        mWorkYear = (LinearLayout) rootView.findViewById(R.id.ll_work_year);
        mTvWorkYear = (TextView) rootView.findViewById(R.id.tv_work_year);
        mIvWorkYear = (ImageView) rootView.findViewById(R.id.iv_work_year);
        mGender = (LinearLayout) rootView.findViewById(R.id.ll_gender);
        mTvGender = (TextView) rootView.findViewById(R.id.tv_gender);
        mIvGender = (ImageView) rootView.findViewById(R.id.iv_gender);
        container = (LinearLayout) rootView.findViewById(R.id.ll_container);

        // The same view_listview layout is inflated three times, so each popup gets its own
        // ListView.
        mPriceView = View.inflate(getActivity(), R.layout.view_listview, null);
        mClvPriceView = (ListView) mPriceView.findViewById(R.id.clv_view);

        mWorkYearView = View.inflate(getActivity(), R.layout.view_listview, null);
        mClvWorkYearView = (ListView) mWorkYearView.findViewById(R.id.clv_view);

        mGenderView = View.inflate(getActivity(), R.layout.view_listview, null);
        mClvGenderView = (ListView) mGenderView.findViewById(R.id.clv_view);
        bulletin = (BulletinView) rootView.findViewById(R.id.tv_bulletin);
        mCouponContainer = (LinearLayout) rootView.findViewById(R.id.nurse_list_coupon_container);

    }


    /***
     * 显示引导图
     */
    public void showGuide() {
        // Builds a cancelable dialog whose content is a guide image chosen by showWhichDialog,
        // placed near the top of the screen.
        final Dialog mDialog = new AlertDialog.Builder(getActivity()).create();
        // Screen size in pixels, used below to offset the dialog window.
        int screamWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screamHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window window = mDialog.getWindow();
        // 设置窗口高度和宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        ImageView view = new ImageView(getActivity());
        // The check runs at click time, after the counter has been raised below. Dismissing the
        // second guide (counter now 3) saves the guide as seen; dismissing the first (counter 2)
        // does not.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showWhichDialog == 3) {
                    UserPreference.saveGuide(getActivity(), true);
                }
                mDialog.dismiss();
            }
        });
        // Both images use the same offsets. y is 15% of the width and x is minus 10% of the
        // height. Example: 1080×1920 gives y=162, x=-192. With the counter at 3, no image is set.
        if (showWhichDialog == 1) {
            view.setImageResource(R.drawable.guide_01);
            lp.y = (int) (screamWidth * 0.15);
            lp.x = (int) (-screamHeight * 0.1);
        } else if (showWhichDialog == 2) {
            view.setImageResource(R.drawable.guide_02);
            lp.y = (int) (screamWidth * 0.15);
            lp.x = (int) (-screamHeight * 0.1);
        }
        mDialog.setContentView(view);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);
        window.setGravity(Gravity.TOP);
        // Trace: the first call shows guide_01 and leaves 2. The second shows guide_02 and leaves
        // 3. Later calls show an empty image and stay at 3.
        showWhichDialog++;
        if (showWhichDialog > 3) {
            showWhichDialog = 3;
        }
    }

    // 设置刷新的动画
    private void doReLocAnimation() {
        // Repeats without end, one turn every 600 ms, until mLocationListener cancels it.
        mReLocAnimation.setRepeatCount(Animation.INFINITE);
        mReLocAnimation.setDuration(600);
        mIvRefresh.startAnimation(mReLocAnimation);
    }


    // 清除搜索地址，重新定位
    private void initLoc() {
        // Clears the saved searched address, which is the value setReLocation stores under the
        // same key.
        PreferenceUtils.setPrefString(getActivity(), "SEARCH_ADDRESS", "");
        doReLocAnimation();
        // Starts a new lookup whose reverse-geocoded result goes to mLocationListener.execute.
        mHttpLocation = new NewHttpLocation(getActivity(), null, mLocationListener);
        mHttpLocation.restartLoacation();
    }

    private void initData() {
        // getArguments() must return a bundle, so the fragment has to be created with arguments;
        // the type defaults to 1.
        nurseType = getArguments().getInt("nurse_type", 1);
        // The stored city and coordinates are used until a new location arrives; the coupon
        // request uses this cityId right away.
        if (DeviceInfo.isNetworkConnected(getActivity())) {
            cityId = LocationUtil.getCityID(getActivity());
            latitude = LocationUtil.getLatitudeID(getActivity());
            longitude = LocationUtil.getLongitudeID(getActivity());
            new GetCouponTask().execute();
            initLoc();
        } else {
            // Offline at start: only the network-error view is shown, and no location or filter
            // request is made.
            mHandler.sendEmptyMessage(1101);
        }
    }

    /**
     * Tags: 1201 is a new query from page 1 with a progress dialog, 1202 loads the next page, and
     * 1203 is a pull-to-refresh from page 1.
     */
    private void requestData(int queryTag) {
        // Offline, the error view replaces the list, and the spinner of the gesture that asked
        // (refresh or load-more) is stopped so it does not spin forever.
        if (!DeviceInfo.isNetworkConnected(getActivity())) {
            mHandler.sendEmptyMessage(1101);
            if (queryTag == 1203) {
                activity_listivew.onRefreshComplete();
            } else if (queryTag == 1202) {
                activity_listivew.onLoadMoreComplete();
            }
        } else {
            // Tag 1201 also hides the empty and error views. It does not make the list visible;
            // that happens on a successful result through message 1109.
            if (queryTag == 1201) {
                pageIndex = 1;
                mHandler.sendEmptyMessage(1108);
            } else if (queryTag == 1202) {
                // Advanced before the request is sent. A failed load-more lowers it again when the
                // result arrives.
                pageIndex++;
            } else {
                pageIndex = 1;
            }
            // Must be set before the task is created, because HugoneListTask copies it in its
            // field initializer; a later change does not affect a task that was already started.
            QUERY_TAG = queryTag;
            new HugoneListTask().execute();

        }
    }


    /**
     * Handles the refresh icon, the three filter headers and the address bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refresh spins the icon, shows a placeholder address, hides the empty and error
            // views, relocates and refetches coupons.
            case R.id.iv_refresh:
                // 刷新地点信息
                if (!DeviceInfo.isNetworkConnected(getActivity())) {
                    ToastDialog.showToast(getActivity(), getResources().getString(R.string.network_error));
                    return;
                }
                doReLocAnimation();
                // Placeholder shown until mLocationListener writes the new address.
                mTvAddress.setText("\u6682\u65e0\u4f4d\u7f6e\u4fe1\u606f\uff0c\u8bf7\u91cd\u65b0\u5b9a\u4f4d");
                mHandler.sendEmptyMessage(1108);
                initLoc();
                new GetCouponTask().execute();
                break;
            // The header turns red while its popup is open. The flag flips on every tap, and
            // dismissing the popup sets it back to closed.
            case R.id.ll_price:
                if (isPriceOpen) {
                    mTvPrice.setTextColor(Color.BLACK);
                    mIvPrice.setImageResource(R.drawable.icon_arrow);
                } else {
                    mTvPrice.setTextColor(Color.RED);
                    mIvPrice.setImageResource(R.drawable.icon_arrow_on);
                }
                isPriceOpen = !isPriceOpen;
                // Focusable, outside-touchable and given a background drawable, so a tap outside
                // closes the popup and runs the dismiss listener.
                if (pricePopupWindow == null) {
                    pricePopupWindow = new PopupWindow(mPriceView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    pricePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    pricePopupWindow.setOutsideTouchable(true);
                    pricePopupWindow.setFocusable(true);
                    pricePopupWindow.setAnimationStyle(R.style.popupAnimation);

                }

                // Set again on every open; it replaces the earlier listener, with the same effect.
                pricePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isPriceOpen = false;
                        mTvPrice.setTextColor(Color.BLACK);
                        mIvPrice.setImageResource(R.drawable.icon_arrow);
                    }
                });
                // Drops the popup directly below the filter bar, with no offset.
                pricePopupWindow.showAsDropDown(container, 0, 0);
                break;
            // Same flow as the price header, for the work-age popup.
            case R.id.ll_work_year:
                if (isWorkYearOpen) {
                    mTvWorkYear.setTextColor(Color.BLACK);
                    mIvWorkYear.setImageResource(R.drawable.icon_arrow);
                } else {
                    mTvWorkYear.setTextColor(Color.RED);
                    mIvWorkYear.setImageResource(R.drawable.icon_arrow_on);
                }
                isWorkYearOpen = !isWorkYearOpen;
                if (workYearPopupWindow == null) {
                    workYearPopupWindow = new PopupWindow(mWorkYearView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    workYearPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    workYearPopupWindow.setOutsideTouchable(true);
                    workYearPopupWindow.setFocusable(true);
                    workYearPopupWindow.setAnimationStyle(R.style.popupAnimation);
                }

                workYearPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isWorkYearOpen = false;
                        mTvWorkYear.setTextColor(Color.BLACK);
                        mIvWorkYear.setImageResource(R.drawable.icon_arrow);
                    }
                });
                workYearPopupWindow.showAsDropDown(container, 0, 0);
                break;
            // Same flow as the price header, for the gender popup.
            case R.id.ll_gender:
                if (isGendrOpen) {
                    mTvGender.setTextColor(Color.BLACK);
                    mIvGender.setImageResource(R.drawable.icon_arrow);
                } else {
                    mTvGender.setTextColor(Color.RED);
                    mIvGender.setImageResource(R.drawable.icon_arrow_on);
                }
                isGendrOpen = !isGendrOpen;
                if (genderPopupWindow == null) {
                    genderPopupWindow = new PopupWindow(mGenderView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    genderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    genderPopupWindow.setOutsideTouchable(true);
                    genderPopupWindow.setFocusable(true);
                    genderPopupWindow.setAnimationStyle(R.style.popupAnimation);
                }

                genderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isGendrOpen = false;
                        mTvGender.setTextColor(Color.BLACK);
                        mIvGender.setImageResource(R.drawable.icon_arrow);
                    }
                });
                genderPopupWindow.showAsDropDown(container, 0, 0);
                break;
            // The case continues into default, which only breaks.
            case R.id.selectaddress:
                Intent adressIntent = new Intent(getActivity(), SelectAdressActivtiy.class);
                // Started on the activity, so the result goes to the activity's onActivityResult,
                // not to this fragment's; setReLocation takes the chosen address.
                getActivity().startActivityForResult(adressIntent, 0);
            default:
                break;
        }
    }

    /**
     * Runs on the main thread and toggles the list, empty and error views by message code; any
     * other code is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1101 means no network: only the error view is visible.
                case 1101:
                    activity_listivew.setVisibility(View.GONE);
                    no_data_txt.setVisibility(View.GONE);
                    network_error.setVisibility(View.VISIBLE);
                    break;
                // 1108 hides the empty and error views but leaves the list's visibility unchanged.
                case 1108:
                    no_data_txt.setVisibility(View.GONE);
                    network_error.setVisibility(View.GONE);
                    break;
                // 1109 means data arrived: only the list is visible.
                case 1109:
                    activity_listivew.setVisibility(View.VISIBLE);
                    no_data_txt.setVisibility(View.GONE);
                    network_error.setVisibility(View.GONE);
                    break;
                // 1105 means nothing to show: only the empty view is visible.
                case 1105:
                    activity_listivew.setVisibility(View.GONE);
                    no_data_txt.setVisibility(View.VISIBLE);
                    network_error.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }

        ;
    };


    /**
     * 位置获取监听器
     */

    LocationListener mLocationListener = new LocationListener() {
        // The flag argument is not used. Only a result with a non-empty address leads to a filter
        // reload, and through it to a list request.
        @Override
        public void execute(int flag, ReverseGeoCodeResult result) {

            // A null result shows the empty view and stops the spinner, leaving the old city and
            // coordinates in place.
            if (result != null) {
                // A result without an address keeps the old location, shows a toast and stops the
                // spinner.
                if (TextUtils.isEmpty(result.getAddress())) {
                    ToastDialog.showToast(getActivity(), "\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u5f00\u542f\u5b9a\u4f4d\u6743\u9650");
                    mReLocAnimation.cancel();
                } else {
                    mLatLng = result.getLocation();
                    latitude = mLatLng.latitude + "";
                    longitude = mLatLng.longitude + "";
                    // When the city and province names are equal, the district name is looked up
                    // instead of the city name to find the city ID.
                    if (result.getAddressDetail().city.equals(result.getAddressDetail().province)) {
                        cityId = LocationUtil.getLoactionId(getActivity(), result.getAddressDetail().district);
                    } else {
                        cityId = LocationUtil.getLoactionId(getActivity(), result.getAddressDetail().city);
                    }

                    mTvAddress.setText(result.getAddress());
                    if (mReLocAnimation != null) {
                        mReLocAnimation.cancel();
                    }
                    // Reloads the filters for the new city; on success GetFilterTask issues the
                    // 1201 list request.
                    new GetFilterTask().execute();
                }

            } else {
                // Empty view, not the error view, so the user sees "no data" rather than a network
                // failure.
                mHandler.sendEmptyMessage(1105);
                if (mReLocAnimation != null) {
                    mReLocAnimation.cancel();
                }
            }
        }
    };

    /***
     * 显示dialog
     *
     * @param msg
     */
    public void showProgressDialog(String msg) {
        // Created once with the first message; while it exists, later messages are ignored.
        if (dialog == null) {
            dialog = new CustomProgressDlg(getActivity(), R.style.MyDialog, msg);
        }
        // Exceptions from show() are printed and swallowed, so a failed show leaves no dialog on
        // screen and does not crash.
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 消失
     */
    public void dismissProgressDialog() {
        // Does nothing when the dialog is missing or already hidden.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                // Dropping the instance makes the next showProgressDialog build a new dialog with
                // its own message.
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取dailog状态
     *
     * @return
     */
    public boolean isDialogShow() {
        // True only when a dialog exists and is on screen.
        boolean flag = false;
        if (dialog != null && dialog.isShowing()) {
            flag = true;
        } else if (dialog == null) {

        }
        return flag;
    }

    //  获取地址
    public void setReLocation(String address, double latitude, double longitude, String cityCode) {
        // A null address only shows a failure text; the location and filters stay unchanged.
        if (address != null) {
            mTvAddress.setText(address);
            this.latitude = latitude + "";
            this.longitude = longitude + "";
            cityId = cityCode;
            // Saved under the key that initLoc clears, so it lasts until the next relocation.
            PreferenceUtils.setPrefString(getActivity(), "SEARCH_ADDRESS", address);
            new GetFilterTask().execute();
        } else {
            mTvAddress.setText("\u641c\u7d22\u4f4d\u7f6e\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5b9a\u4f4d");
        }
    }

    //点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped nurse, passing nurse type and the current
        // coupons.
        Intent detail_intent = new Intent(getActivity(), OrderDetailActivity3.class);
        // Positions are shifted by one: list position 1 maps to NurseList index 0.
        detail_intent.putExtra("DoctorId", NurseList.get(position - 1).getDoctorId());
        detail_intent.putExtra("nurseType", nurseType);
        // The cast is needed because putExtra takes a Serializable; mCouponList is an ArrayList.
        detail_intent.putExtra("CouponList", (Serializable) mCouponList);//优惠券数据
        getActivity().startActivity(detail_intent);
    }

    /**
     * Changing the type reloads the filter groups for it, which ends in a page 1 list request.
     */
    public void setNurseType(int nurseType) {
        this.nurseType = nurseType;
        new GetFilterTask().execute();
    }

    public int getNurseType() {
        return nurseType;
    }

    /**
     * 优惠券列表请求
     */


    class GetCouponTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts GetActivityList with only CityId and returns the raw response text.
         */
        protected String doInBackground(String... urls) {
            Map<String, String> map = new HashMap<>();
            map.put("CityId", cityId); //城市ID
            String strResult = HttpUtils_2.doPost("https://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                    new DataForApi(getActivity(), "GetActivityList", map).getNameValuePairWithoutSign());
            return strResult.toString();
        }


        /**
         * Runs on the main thread. Code "0" replaces mCouponList; any other code hides the banner.
         * On a JSON error the exception is printed and the banner is left as it was.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jo3 = new JSONObject(result);
                String resultCode = jo3.getString("Code");
                if (resultCode.equals("0")) {
                    JSONObject data;
                    data = jo3.getJSONObject("Data");
                    JSONArray mList = data.getJSONArray("List");
                    mCouponList.clear();
                    // An empty list hides the banner; otherwise the coupons are shown by the
                    // bulletin and kept for the detail screen.
                    if (mList.length() == 0) {
                        mCouponContainer.setVisibility(View.GONE);
                    } else {
                        mCouponContainer.setVisibility(View.VISIBLE);
                        mCouponList.addAll(JsonUtil.Json2List(mList.toString(), CouponBean.class));
                        bulletin.setData(mCouponList);
                    }
                } else {
                    mCouponContainer.setVisibility(View.GONE);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads the filter groups for the current city and nurse type; on success it feeds the three
     * popups and starts the 1201 list request.
     */
    class GetFilterTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Shown through the shared dialog; onPostExecute dismisses it.
            showProgressDialog("\u6b63\u5728\u52a0\u8f7d\u4e2d");
        }

        /**
         * Posts GetNurseParams with CityId and NurseType.
         */
        protected String doInBackground(String... urls) {
            Map<String, String> map = new HashMap<>();
            map.put("CityId", cityId); //城市ID
            map.put("NurseType", nurseType + ""); //护士类型
            String strResult = HttpUtils_2.doPost("https://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                    new DataForApi(getActivity(), "GetNurseParams", map).getNameValuePairWithoutSign());
            return strResult.toString();
        }


        /**
         * The dialog is dismissed before parsing, so it closes even when parsing fails.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            try {
                JSONObject jo3 = new JSONObject(result);
                String resultCode = jo3.getString("Code");
                if (resultCode.equals("0")) {
                    JSONObject data;
                    data = jo3.getJSONObject("Data");
                    JSONArray mList = data.getJSONArray("List");
                    // A non-empty list must hold at least three groups, because indexes 0, 1 and 2
                    // are read below.
                    if (mList.length() != 0) {
                        container.setVisibility(View.VISIBLE);
                        mFilterList.clear();
                        mFilterList.addAll(JsonUtil.Json2List(mList.toString(), NurseFilterBean.class));
                        // New adapters are built on every load, so the popups show the newest
                        // groups.
                        mPriceAdapter = new NursePriceAdapter(getActivity(), mFilterList.get(0));
                        mClvPriceView.setAdapter(mPriceAdapter);

                        mWorkAgeAdapter = new NurseWorkAgeAdapter(getActivity(), mFilterList.get(1));

                        mClvWorkYearView.setAdapter(mWorkAgeAdapter);

                        mGenderAdapter = new NurseGenderAdapter(getActivity(), mFilterList.get(2));

                        mClvGenderView.setAdapter(mGenderAdapter);

                        mTvPrice.setText(mFilterList.get(0).getParamName());

                        mTvWorkYear.setText(mFilterList.get(1).getParamName());
                        mTvGender.setText(mFilterList.get(2).getParamName());

                        // For each group of type "1", "2" or "3", the matching shared bean is
                        // reset to "-1" and appended. filterBeans is not cleared here, so repeated
                        // loads append the same objects again; HugoneListTask reads only indexes 0
                        // to 2.
                        for (int i = 0; i < mFilterList.size(); i++) {
                            NurseFilterBean nurseFilterBean = mFilterList.get(i);
                            if ("1".equals(nurseFilterBean.getType())) {
                                priceFirlterBean.setParmaType("-1");
                                priceFirlterBean.setType("1");
                                filterBeans.add(priceFirlterBean);
                            }
                            if ("2".equals(nurseFilterBean.getType())) {
                                workAgeFirlterBean.setParmaType("-1");
                                workAgeFirlterBean.setType("2");
                                filterBeans.add(workAgeFirlterBean);
                            }
                            if ("3".equals(nurseFilterBean.getType())) {
                                genderFirlterBean.setParmaType("-1");
                                genderFirlterBean.setType("3");
                                filterBeans.add(genderFirlterBean);
                            }
                        }
                        // Filters exist now, so the first page can be requested with the "-1"
                        // values.
                        requestData(1201);
                    } else {
                        container.setVisibility(View.GONE);
                    }
                } else if (StringUtil.isNoData(resultCode)) {
                    // No-data code: empty view, then the popup lists are emptied and their
                    // adapters refreshed, but only when three groups were loaded before.
                    mHandler.sendEmptyMessage(1105);
                    if (mFilterList == null || mFilterList.size() < 3) {
                    } else {
                        mFilterList.get(0).getParamList().clear();
                        mFilterList.get(1).getParamList().clear();
                        mFilterList.get(2).getParamList().clear();
                        mPriceAdapter.notifyDataSetChanged();
                        mWorkAgeAdapter.notifyDataSetChanged();
                        mGenderAdapter.notifyDataSetChanged();
                        // Cleared after the adapters are notified, because the adapters were built
                        // from these group objects.
                        mFilterList.clear();
                    }
                    ToastDialog.showToast(getActivity(), jo3.getString("Msg"));

                } else {
                    ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
                }

            } catch (JSONException e) {
                // A JSON error shows the empty view; the filters are left as they were.
                mHandler.sendEmptyMessage(1105);
                e.printStackTrace();
            }

        }

    }


    /**
     * 护士列表请求
     */
    private class HugoneListTask extends AsyncTask<String, Integer, String> {

        /**
         * Copied at construction so this task keeps its own tag even if a newer request changes
         * QUERY_TAG.
         */
        private final int queryTag = QUERY_TAG;

        @Override
        protected void onPreExecute() {
            // Only a new query shows the blocking dialog; refresh and load-more rely on the list's
            // own spinners.
            if (queryTag == 1201) {
                showProgressDialog("\u6b63\u5728\u52a0\u8f7d\u4e2d");
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // filterBeans must hold at least three entries at this point; GetFilterTask adds them
            // before it first calls requestData.
            Map<String, String> map = new HashMap<>();
            map.put("CityId", cityId); //城市ID
            map.put("pType", filterBeans.get(0).getParmaType());//价格区间项
            map.put("wType", filterBeans.get(1).getParmaType());//工作年限区间项
            map.put("sType", filterBeans.get(2).getParmaType());//性别项
            map.put("NurseType", nurseType + ""); //护士类型
            // Concatenation turns a null coordinate into the text "null".
            map.put("lat", latitude + "");
            map.put("lng", longitude + "");
            map.put("PageIndex", pageIndex + "");
            // Fixed page size of 10, matched with pageIndex to page through the results.
            map.put("PageSize", "10");
            String strResult = HttpUtils_2.doPost("https://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                    new DataForApi(getActivity(), "QueryNurseList", map).getNameValuePairWithoutSign());
            return strResult.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing and spinner stops happen before parsing, so a failed 1201 or 1203 still
            // leaves the list empty.
            dismissProgressDialog();
            // New queries and refreshes replace the rows; load-more keeps them and appends.
            switch (queryTag) {
                case 1201:
                    NurseList.clear();
                    break;
                case 1202:

                    activity_listivew.onLoadMoreComplete();
                    break;

                case 1203:
                    NurseList.clear();
                    activity_listivew.onRefreshComplete();
                    ToastDialog.showToast(getActivity(), getString(R.string.refresh_done));
                    break;
                default:
                    break;
            }
            // Tells the adapter about the clear before new rows are added, so the list never holds
            // stale positions.
            nurseListAdapter.notifyDataSetChanged();

            try {
                JSONObject jo3 = new JSONObject(result);
                String resultCode = jo3.getString("Code");
                // Code "0" makes the list visible and recomputes maxPageIndex, even when this page
                // is empty.
                if (resultCode.equals("0")) {
                    flag = false;
                    mHandler.sendEmptyMessage(1109);
                    JSONObject data = jo3.getJSONObject("Data");
                    JSONArray mList = data.getJSONArray("List");
                    // 获得请求数据页数
                    maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
                    if (mList.length() == 0) {
                        // An empty page switches to the empty view, except for a load-more, which
                        // keeps the loaded rows.
                        if (queryTag != 1202)
                            mHandler.sendEmptyMessage(1105);
                    } else {
                        NurseList.addAll(JsonUtil.Json2List(mList.toString(), NurseDetail.class));

                        // Equal page numbers tell the list view there is nothing more to load; any
                        // other value turns loading back on.
                        if (pageIndex == maxPageIndex)
                            activity_listivew.setIsLoadEnd(true);
                        else
                            activity_listivew.setIsLoadEnd(false);

                        // A new query jumps to the first row; refresh and load-more keep the
                        // scroll position.
                        if (queryTag == 1201)
                            activity_listivew.setSelection(0);
                        nurseListAdapter.notifyDataSetChanged();
                    }
                } else if (StringUtil.isNoData(resultCode)) {
                    // No-data code shows the empty view and, for load-more, leaves pageIndex
                    // raised.
                    mHandler.sendEmptyMessage(1105);
                } else {
                    // Other codes show the server's message; only a load-more takes back its page
                    // step, so the same page is asked for again next time.
                    ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
                    if (queryTag == 1202)
                        pageIndex--;
                }

            } catch (JSONException e) {
                // On a parse failure a load-more takes back its page step too, and every tag
                // switches to the empty view.
                if (queryTag == 1202)
                    pageIndex--;
                mHandler.sendEmptyMessage(1105);
                e.printStackTrace();
            }
        }
    }


}
