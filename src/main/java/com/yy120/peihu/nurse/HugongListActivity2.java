/*
 * Shows a list of caregivers in a pull-to-refresh, load-more list, with filter tabs above it that
 * open drop-down popups. Every load goes through requestData, which checks connectivity, sets
 * pageIndex from a numeric query tag and starts a HugongListTask. The task keeps the tag it was
 * created with, and onPostExecute uses that tag either to fill the list or just to end the list's
 * refresh or load-more state. Which of the list, the empty view and the network-error view is
 * visible changes only through mHandler messages 1101, 1105 and 1109. The price, work-year and
 * gender tabs each flip an open flag and recolor themselves on tap, and their popup's dismiss
 * listener puts them back.
 */
package com.yy120.peihu.nurse;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.nurse.adapter.HugongListAdapter;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.view.CustomListView;

/**
 * 护工列表界面
 */
public class HugongListActivity2 extends ParentActivity {
    private TextView mTvTitlle;
    private TextView mBackBtn;
    private TextView mTvNativeplace, mTvPrice, mTvWorkYear, mTvGender;
    private ImageView mIvNativeplace, mIvPrice, mIvWorkYear, mIvGender, mIvClear;
    private SeekBar mSeekBar;
    private LinearLayout mNativePlace, mPrice, mWorkYear, mGender, container;
    private CustomListView mListView;
    private LinearLayout mNoData;
    private RelativeLayout mNetWorkError;

    /**
     * Open flags for the filter tabs; onClick flips a flag on each tap of its tab, and that
     * popup's dismiss listener sets it back to false.
     */
    private boolean isNativePlaceOpen, isPriceOpen, isWorkYearOpen, isGendrOpen;
    /**
     * Page number of the list: tag 1202 adds one and every other tag resets it to 1, so an initial
     * load followed by two load-mores leaves it at 3.
     */
    private int pageIndex;

    /**
     * initView must run before initListener, because the listeners are set on the fields it fills.
     * The first load then uses tag 1201, which starts on page 1 and shows the progress dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hugong_list);
        initView();
        initListener();
        requestData(1201);
    }

    /**
     * Binds views to fields and sets the title. It must run after setContentView, because
     * findViewById searches the layout inflated there.
     */
    private void initView() {
        mListView = (CustomListView) findViewById(R.id.hugong_listview);
        mNoData = (LinearLayout) findViewById(R.id.no_data_txt);
        mNetWorkError = (RelativeLayout) findViewById(R.id.network_error);

        mTvTitlle = (TextView) findViewById(R.id.activity_title_content);
        mBackBtn = (TextView) findViewById(R.id.activity_back_btn);

        mTvNativeplace = (TextView) findViewById(R.id.tv_nativeplace);
        mIvNativeplace = (ImageView) findViewById(R.id.iv_nativeplace);
        mNativePlace = (LinearLayout) findViewById(R.id.ll_nativeplace);

        mPrice = (LinearLayout) findViewById(R.id.ll_price);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mIvPrice = (ImageView) findViewById(R.id.iv_price);

        mWorkYear = (LinearLayout) findViewById(R.id.ll_work_year);
        mTvWorkYear = (TextView) findViewById(R.id.tv_work_year);
        mIvWorkYear = (ImageView) findViewById(R.id.iv_work_year);

        mGender = (LinearLayout) findViewById(R.id.ll_gender);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mIvGender = (ImageView) findViewById(R.id.iv_gender);

        container = (LinearLayout) findViewById(R.id.ll_container);

        mIvClear = (ImageView) findViewById(R.id.iv_clear);

        mTvTitlle.setText("陪护师列表");
    }

    /**
     * Sends taps on the back button, the empty and error views, the filter tabs and the clear icon
     * to onClick. It also connects the list's pull-to-refresh and load-more gestures to
     * requestData with tags 1203 and 1202.
     */
    private void initListener() {
        mBackBtn.setOnClickListener(this);

        mNoData.setOnClickListener(this);
        mNetWorkError.setOnClickListener(this);
        // 全部籍贯
        mNativePlace.setOnClickListener(this);
        // 价格
        mPrice.setOnClickListener(this);
        // 工作年限
        mWorkYear.setOnClickListener(this);
        // 性别
        mGender.setOnClickListener(this);
        // 清除筛选条件
        mIvClear.setOnClickListener(this);

        // Pull-to-refresh uses tag 1203. That resets pageIndex to 1 and, unlike 1201, shows no
        // progress dialog.
        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(1203);
            }
        });
        // Load-more uses tag 1202, which raises pageIndex by one. The finishing task calls
        // onLoadMoreComplete to end the footer's loading state.
        mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(1202);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            }
        });
    }


    /**
     * Every list load comes through here. Offline, it shows the network-error view at once.
     * Online, it sets pageIndex and QUERY_TAG and starts a new task, because an AsyncTask instance
     * can be executed only once.
     */
    private void requestData(int queryTag) {
        if (!DeviceInfo.isNetworkConnected(this)) {
            mHandler.sendEmptyMessage(1101);
            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));

            // Both complete calls run whatever the tag was, so a refresh or load-more gesture that
            // cannot start still ends its animation instead of staying in the loading state.
            mListView.onLoadMoreComplete();
            mListView.onRefreshComplete();
        } else {
            // Example: from page 1, two load-mores (1202) give 3, then a pull-to-refresh (1203) or
            // a retry tap (1201) puts it back to 1.
            if (queryTag == 1201) {
                pageIndex = 1;
            } else if (queryTag == 1202) {
                pageIndex++;
            } else {
                pageIndex = 1;
            }
            // Set QUERY_TAG before the task is created because each task copies it then, and
            // onPreExecute and onPostExecute both branch on that copy, so a newer request does
            // not change how an older task finishes.
            QUERY_TAG = queryTag;
            new HugongListTask().execute();
        }
    }

    /**
     * Handles taps on every view that has this activity as its listener, including rows inside the
     * popups. Ids without a case here reach default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The colors are chosen from the flag's old value before it flips, so a closed tab
            // turns red with an up arrow and an open one returns to black with a down arrow.
            case R.id.ll_price:
                // 点击价格按钮
                if (isPriceOpen) {
                    mTvPrice.setTextColor(Color.BLACK);
                    mIvPrice.setImageResource(R.drawable.icon_sx_arrrow_down);
                } else {
                    mTvPrice.setTextColor(Color.RED);
                    mIvPrice.setImageResource(R.drawable.icon_sx_arrrow_up);
                }
                isPriceOpen = !isPriceOpen;

                // The price popup is built once and then kept. Later taps reuse its content view,
                // so the seek bar and the unlimited row looked up below are the ones actually
                // shown.
                final View priceView = pricePopupWindow == null ? View.inflate(this, R.layout.member_price, null) : pricePopupWindow.getContentView();
                if (pricePopupWindow == null) {
                    int width = LayoutParams.MATCH_PARENT;
                    int height = LayoutParams.WRAP_CONTENT;
                    pricePopupWindow = new PopupWindow(priceView, width, height);
                    // 设置背景图片，焦点要获取到,必须设置背景，否则无法响应touch事件
                    pricePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    pricePopupWindow.setOutsideTouchable(true);
                    pricePopupWindow.setFocusable(true);// 可以获取焦点
                    // 设置动画
                    pricePopupWindow.setAnimationStyle(R.style.popupAnimation);
                }
                // Set again on every tap, replacing the previous listener. However the popup is
                // dismissed, for example by a tap outside, the flag is forced back to false and
                // the tab back to black with a down arrow.
                pricePopupWindow.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isPriceOpen = false;
                        mTvPrice.setTextColor(Color.BLACK);
                        mIvPrice.setImageResource(R.drawable.icon_sx_arrrow_down);
                    }
                });

                // Anchored with zero offsets, so the popup opens right below container's bottom
                // edge at the full width set by MATCH_PARENT.
                pricePopupWindow.showAsDropDown(container, 0, 0);
                // 不限价格
                RelativeLayout tv_unlimited_price = (RelativeLayout) priceView.findViewById(R.id.tv_unlimited_price);
                tv_unlimited_price.setOnClickListener(this);

                // The bar runs from 0 to 100 and is put back at 50, its middle, each time the
                // price popup is shown.
                mSeekBar = (SeekBar) priceView.findViewById(R.id.member_price_seekbar);
                mSeekBar.setMax(100);
                mSeekBar.setProgress(50);
                mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        seekBar.getMax();
                    }
                });
                break;
            case R.id.ll_work_year:
                // 点击工作年限按钮

                if (isWorkYearOpen) {
                    mTvWorkYear.setTextColor(Color.BLACK);
                    mIvWorkYear.setImageResource(R.drawable.icon_sx_arrrow_down);
                } else {
                    mTvWorkYear.setTextColor(Color.RED);
                    mIvWorkYear.setImageResource(R.drawable.icon_sx_arrrow_up);
                }
                // As with price, the flag flips after the colors are chosen, so the colors match
                // the state being entered.
                isWorkYearOpen = !isWorkYearOpen;

                final View workYearView = View.inflate(this, R.layout.member_work_year, null);
                final RelativeLayout tvUnLimitedTime = (RelativeLayout) workYearView.findViewById(R.id.tv_unlimited_time);
                final TextView tvTime1 = (TextView) workYearView.findViewById(R.id.tv_time1);
                final TextView tvTime2 = (TextView) workYearView.findViewById(R.id.tv_time2);
                tvUnLimitedTime.setOnClickListener(this);
                tvTime1.setOnClickListener(this);
                tvTime2.setOnClickListener(this);

                if (workYearPopupWindow == null) {
                    int width = LayoutParams.MATCH_PARENT;
                    int height = LayoutParams.WRAP_CONTENT;
                    workYearPopupWindow = new PopupWindow(workYearView, width, height);
                    // 设置背景图片，焦点要获取到,必须设置背景，否则无法响应touch事件
                    workYearPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    workYearPopupWindow.setOutsideTouchable(true);
                    workYearPopupWindow.setFocusable(true);// 可以获取焦点
                    // 设置动画
                    workYearPopupWindow.setAnimationStyle(R.style.popupAnimation);
                }
                workYearPopupWindow.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isWorkYearOpen = false;
                        mTvWorkYear.setTextColor(Color.BLACK);
                        mIvWorkYear.setImageResource(R.drawable.icon_sx_arrrow_down);
                    }
                });

                // Uses the same anchor as the price popup, so only the position below container is
                // shared between the popups.
                workYearPopupWindow.showAsDropDown(container, 0, 0);



                break;
            case R.id.ll_gender:
                // 点击性别按钮
                if (isGendrOpen) {
                    mTvGender.setTextColor(Color.BLACK);
                    mIvGender.setImageResource(R.drawable.icon_sx_arrrow_down);
                } else {
                    mTvGender.setTextColor(Color.RED);
                    mIvGender.setImageResource(R.drawable.icon_sx_arrrow_up);
                }
                isGendrOpen = !isGendrOpen;

                final View genderView = View.inflate(this, R.layout.member_gender, null);
                if (genderPopupWindow == null) {
                    int width = LayoutParams.MATCH_PARENT;
                    int height = LayoutParams.WRAP_CONTENT;
                    genderPopupWindow = new PopupWindow(genderView, width, height);
                    // 设置背景图片，焦点要获取到,必须设置背景，否则无法响应touch事件
                    genderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    genderPopupWindow.setOutsideTouchable(true);
                    genderPopupWindow.setFocusable(true);// 可以获取焦点
                    // 设置动画
                    genderPopupWindow.setAnimationStyle(R.style.popupAnimation);
                }
                // Same reset as for price: closing the gender popup sets isGendrOpen to false and
                // restores the black text and down arrow.
                genderPopupWindow.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isGendrOpen = false;
                        mTvGender.setTextColor(Color.BLACK);
                        mIvGender.setImageResource(R.drawable.icon_sx_arrrow_down);
                    }
                });

                genderPopupWindow.showAsDropDown(container, 0, 0);

                //不限
                RelativeLayout tvUnLimitedGender = (RelativeLayout) genderView.findViewById(R.id.tv_unlimited_gender);
                tvUnLimitedGender.setOnClickListener(this);

                final RadioGroup genderRadioGroup;
                final RadioButton genderRadioButtonMan, genderRadioButtonWoman;
                genderRadioGroup = (RadioGroup) genderView.findViewById(R.id.rg);
                genderRadioButtonMan = (RadioButton) genderView.findViewById(R.id.rb1);
                genderRadioButtonWoman = (RadioButton) genderView.findViewById(R.id.rb2);
                // Swaps the two buttons' background images so the chosen gender shows its
                // highlighted image and the other its plain one. An id that matches neither
                // button, such as -1 after the check is cleared, leaves both backgrounds as they
                // are.
                genderRadioGroup
                        .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            public void onCheckedChanged(RadioGroup group,
                                                         int checkedId) {
                                int id = genderRadioGroup
                                        .getCheckedRadioButtonId();
                                switch (id) {

                                    case R.id.rb1:
                                        genderRadioButtonMan
                                                .setBackgroundResource(R.drawable.man_on);
                                        genderRadioButtonWoman
                                                .setBackgroundResource(R.drawable.nv);
                                        break;

                                    case R.id.rb2:
                                        genderRadioButtonMan
                                                .setBackgroundResource(R.drawable.man);
                                        genderRadioButtonWoman
                                                .setBackgroundResource(R.drawable.nv_on);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                break;

            // Tapping the empty view retries as an initial load with tag 1201, which resets to
            // page 1 and shows the progress dialog again; the error view below does the same.
            case R.id.no_data_txt:
                requestData(1201);
                break;
            case R.id.activity_back_btn:
                HugongListActivity2.this.finish();
                break;

            case R.id.network_error:
                requestData(1201);
                break;

            default:
                break;
        }

    }

    /**
     * Kept across taps so each popup is constructed and configured only once. The price, work-year
     * and gender popups are created on the first tap of their tab.
     */
    private PopupWindow nativePlacePopupWindow, pricePopupWindow, workYearPopupWindow, genderPopupWindow;
    /**
     * Tag of the latest request. It starts at 1201 and is read only when a new HugongListTask is
     * created.
     */
    private int QUERY_TAG = 1201;
    /**
     * Created during activity construction with the no-argument constructor, so its messages are
     * handled on the main thread, where the views it changes must be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Network error: closes any open progress dialog, hides the list and empty view,
                // and shows the error view.
                case 1101:
                    dismissProgressDialog();
                    mListView.setVisibility(View.GONE);
                    mNoData.setVisibility(View.GONE);
                    mNetWorkError.setVisibility(View.VISIBLE);
                    break;
                // No data: shows only the empty view, which can be tapped to retry.
                case 1105:
                    dismissProgressDialog();
                    mListView.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                    mNetWorkError.setVisibility(View.GONE);
                    break;
                // Success: shows only the list. onPostExecute sends this after an initial load.
                case 1109:
                    dismissProgressDialog();
                    mListView.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                    mNetWorkError.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads one batch of list data off the main thread. onPreExecute and onPostExecute run on the
     * main thread, so they can use views and the dialog directly.
     */
    private class HugongListTask extends
            AsyncTask<String, Integer, String> {
        private HugongListAdapter mHugongListAdapter;
        private String[] titles;
        private final int mQueryTag = QUERY_TAG;

        @Override
        protected void onPreExecute() {
            // Only initial loads and retries (1201) show the blocking dialog. Refresh and
            // load-more rely on the list's own indicators.
            if (mQueryTag == 1201) {
                showProgressDialog("加载中...");
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds titles as a fixed array of fifteen names. The field is written on the
            // background thread and read in onPostExecute, which AsyncTask runs only after this
            // method returns.
            titles = new String[] { "张三", "李思雨", "王晓", "张三", "李思雨", "王晓", "张三", "李思雨", "王晓", "张三", "李思雨", "王晓", "张三", "李思雨", "王晓" };

            // Blocks this background thread for three seconds and returns null. onPostExecute
            // reads titles, not this result.
            SystemClock.sleep(3000);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Branches on the tag captured when this task was made. Any other tag does nothing
            // here.
            switch (mQueryTag) {
                case 1201:
                    dismissProgressDialog();
                    // Message 1109 makes the list visible. A new adapter over titles then replaces
                    // any earlier one, so the list shows exactly this load's names.
                    mHandler.sendEmptyMessage(1109);
                    mHugongListAdapter = new HugongListAdapter(HugongListActivity2.this, titles);
                    mListView.setAdapter(mHugongListAdapter);
                    break;
                // For 1202 and 1203, only the list's loading indicator is stopped, and the adapter
                // set by the last 1201 load stays in place.
                case 1202:
                    mListView.onLoadMoreComplete();
                    break;
                case 1203:
                    mListView.onRefreshComplete();
                    break;
            }
        }
    }

}
