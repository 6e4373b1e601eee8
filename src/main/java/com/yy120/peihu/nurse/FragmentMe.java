/*
 * Builds the account screen: a parallax list whose header shows the user's portrait and name, and
 * whose single body row holds the order, balance, protocol and settings entries. Order, balance
 * and coupon entries check the stored user id and send a signed-out user to the login screen for
 * result with request code 103; a RESULT_OK return redraws the header from UserPreference. A
 * background TipsTask posts protocol type 3 and stores the returned name and url, which the
 * protocol entry needs before it can open TipsActivity. The header is redrawn when the view is
 * created, on resume when the application's refresh flag is set, and whenever the fragment becomes
 * visible.
 */
package com.yy120.peihu.nurse;

import android.app.Activity;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.MemberInfoActivity;
import com.yy120.peihu.member.MemberRechargeActivity;
import com.yy120.peihu.member.MemberSetting;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.member.MyOrderActivity;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CircularImage;
import com.yy120.peihu.widget.ParallaxScollListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMe extends Fragment implements View.OnClickListener {
    private RelativeLayout rl_wait_pay;
    private RelativeLayout rl_wait_nurse;
    private RelativeLayout rl_wait_evaluate;
    private RelativeLayout rl_all_order;
    private RelativeLayout rl_money;
    private RelativeLayout tips1;
    private RelativeLayout rl_coupon;
    private RelativeLayout rl_setting;
    private View rootView;
    private ParallaxScollListView mListView;
    private ImageView mImageView;
    private TextView doctor_name;
    private CircularImage user_portrait_img;
    /**
     * Shared by the login and member-info launches; onActivityResult matches the literal 103, so
     * changing this value alone stops the second refresh there.
     */
    private int requestCode = 103;
    /**
     * Stays null until the adapter builds the body row, which is why onStart checks it before use.
     */
    private TextView mTv_tips1;
    /**
     * Filled only by TipsTask when the server answers with Code "0"; while either this or mWebUrl
     * is empty, the protocol entry shows a failure toast and becoming visible fetches again.
     */
    private String mStrTitle;
    private String mWebUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        mListView = (ParallaxScollListView) rootView.findViewById(R.id.layout_listview);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.parallax_header, null);
        mImageView = (ImageView) header.findViewById(R.id.layout_header_image);
        doctor_name = (TextView) header.findViewById(R.id.doctor_name);
        user_portrait_img = (CircularImage) header.findViewById(R.id.user_protrait_img);
        doctor_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name tap opens login only when no user name is stored; with a name present
                // the tap does nothing.
                if (UserPreference.getUserName(FragmentMe.this.getActivity()).equals("")) {
                    userLogin();
                }
            }
        });
        user_portrait_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The portrait checks the user id instead; a signed-in user goes to member info
                // for result, so edits made there redraw the header on return.
                if (UserPreference.getUserId(getActivity()).equals("")) {
                    userLogin();
                } else {
                    Intent info_intent = new Intent(getActivity(), MemberInfoActivity.class);
                    startActivityForResult(info_intent, requestCode);
                }
            }
        });
        // The header is added before setAdapter, an order that older ListView versions require.
        mListView.setParallaxImageView(mImageView);
        mListView.addHeaderView(header);
        mListView.setAdapter(new MyAdapter());
        // refreshData writes into the header views looked up above, so it must run after them.
        requestData();
        refreshData();
        return rootView;
    }

    private void requestData() {
        // Offline, no request is sent; the protocol entry then shows the network error, and the
        // next visibility change retries.
        if (DeviceInfo.isNetworkConnected(getActivity())) {
            new TipsTask(3).execute();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Puts the protocol title back as the hint when the body view exists, covering a view
        // rebuilt after the task finished.
        if (mTv_tips1 != null) {
            mTv_tips1.setHint(mStrTitle);
        }
    }

    public void refreshData() {
        ImageUtils.setImageFast(UserPreference.getUserUrl(getActivity()), user_portrait_img, R.drawable.user_default);
        // Checks run in this order: no user id shows the login prompt, an id without a name hides
        // the name view, otherwise the stored name is shown.
        if (UserPreference.getUserId(getActivity()).equals("")) {
            doctor_name.setText("立即登录");
            doctor_name.setVisibility(View.VISIBLE);
        } else if (UserPreference.getUserName(getActivity()).equals("")) {
            doctor_name.setText("");
            doctor_name.setVisibility(View.GONE);
        } else {
            doctor_name.setText(UserPreference.getUserName(getActivity()));
            doctor_name.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A one-shot layout listener: it removes itself on the first layout pass and then sets the
        // parallax bounds once the list has been measured. Because it is added on every resume,
        // the bounds are set again after each resume.
        ViewTreeObserver treeObserver = mListView.getViewTreeObserver();
        treeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mListView.setViewsBounds(2.0);
                    }
                });
        // The flag is cleared before refreshing, so each time it is set the header is redrawn
        // once.
        if (MyApplication.getApp().isMeRefrsh()) {
            MyApplication.getApp().setMeRefrsh(false);
            refreshData();
        }

    }

    /**
     * Runs on every getView call, so these fields and listeners always point at the most recently
     * inflated body row; the coupon row is hidden but still gets a listener.
     */
    public void initBody(View view) {
        rl_wait_pay = (RelativeLayout) view.findViewById(R.id.rl_wait_pay);
        rl_wait_nurse = (RelativeLayout) view.findViewById(R.id.rl_wait_nurse);
        rl_wait_evaluate = (RelativeLayout) view.findViewById(R.id.rl_wait_evaluate);
        rl_all_order = (RelativeLayout) view.findViewById(R.id.rl_all_order);
        rl_money = (RelativeLayout) view.findViewById(R.id.rl_money);
        tips1 = (RelativeLayout) view.findViewById(R.id.tips1);
        rl_coupon = (RelativeLayout) view.findViewById(R.id.rl_coupon);
        rl_coupon.setVisibility(View.GONE);
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        tips1 = (RelativeLayout) view.findViewById(R.id.tips1);
        mTv_tips1 = (TextView) view.findViewById(R.id.tv_tips1);
        rl_wait_pay.setOnClickListener(this);
        rl_wait_nurse.setOnClickListener(this);
        rl_wait_evaluate.setOnClickListener(this);
        rl_all_order.setOnClickListener(this);
        rl_money.setOnClickListener(this);
        tips1.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Order entries pass orderFlag to MyOrderActivity: "1", "2" and "3" for the three waiting
        // entries and "0" for all orders.
        switch (v.getId()) {
            case R.id.rl_wait_pay:
                if (UserPreference.getUserId(getActivity()).equals("")) {
                    userLogin();
                } else {
                    Intent my_order_intent = new Intent(getActivity(), MyOrderActivity.class);
                    my_order_intent.putExtra("orderFlag", "1");
                    startActivity(my_order_intent);
                }
                break;
            case R.id.rl_wait_nurse:
                if (UserPreference.getUserId(getActivity()).equals("")) {
                    userLogin();
                } else {
                    Intent my_order_intent = new Intent(getActivity(), MyOrderActivity.class);
                    my_order_intent.putExtra("orderFlag", "2");
                    startActivity(my_order_intent);
                }
                break;
            case R.id.rl_wait_evaluate:
                if (UserPreference.getUserId(getActivity()).equals("")) {
                    userLogin();
                } else {
                    Intent my_order_intent = new Intent(getActivity(), MyOrderActivity.class);
                    my_order_intent.putExtra("orderFlag", "3");
                    startActivity(my_order_intent);
                }
                break;
            case R.id.rl_all_order:
                if (UserPreference.getUserId(getActivity()).equals("")) {
                    userLogin();
                } else {
                    Intent my_order_intent = new Intent(getActivity(), MyOrderActivity.class);
                    my_order_intent.putExtra("orderFlag", "0");
                    startActivity(my_order_intent);
                }
                break;
            case R.id.rl_money:
                if (UserPreference.getUserId(getActivity()).equals("")) {
                    userLogin();
                } else {
                    Intent my_order_intent = new Intent(getActivity(), MemberRechargeActivity.class);
                    startActivity(my_order_intent);
                }
                break;
            case R.id.rl_coupon:
                if (UserPreference.getUserId(getActivity()).equals("")) {
                    userLogin();
                } else {
                    //优惠券
                    Intent coupon_intent = new Intent(getActivity(), CouponActivity.class);
                    coupon_intent.putExtra("TAG", FragmentMe.class);
                    startActivity(coupon_intent);
                }
                break;
            case R.id.tips1:
                // Opening the protocol needs a network connection first, then both a loaded title
                // and a url.
                if (!DeviceInfo.isNetworkConnected(getActivity())) {
                    ToastDialog.showToast(getActivity(), getActivity().getResources().getString(R.string.network_error));
                } else if (TextUtils.isEmpty(mStrTitle) || TextUtils.isEmpty(mWebUrl)) {
                    ToastDialog.showToast(getActivity(), "抱歉，协议加载失败");
                } else {
                    Intent intent = new Intent(getActivity(), TipsActivity.class);
                    intent.putExtra("WebUrl", mWebUrl);
                    intent.putExtra("TITLE", mStrTitle);
                    startActivity(intent);
                }
                break;
            // Settings is the only entry here that opens without a login check.
            case R.id.rl_setting:
                Intent setting_intent = new Intent(getActivity(), MemberSetting.class);
                startActivity(setting_intent);
                break;

        }
    }

    private void userLogin() {
        Intent login_intent = new Intent(getActivity(), MemberUserLoginActivity.class);
        startActivityForResult(login_intent, requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refreshData runs for any RESULT_OK and again for request 103, so a result from login or
        // member info refreshes the header twice.
        if (resultCode == Activity.RESULT_OK) {
            refreshData();
            switch (requestCode) {
                case 103:
                    refreshData();
                    break;
            }
        }

    }


    /**
     * Serves exactly one row; getView ignores convertView and inflates a fresh body each call,
     * rebinding every field through initBody.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.parallax_body, null);
            initBody(v);
            return v;
        }


    }

    /**
     * Fetches one protocol document in the background; position is sent as the protocol type, and
     * requestData always passes 3.
     */
    class TipsTask extends AsyncTask<String, Integer, String> {
        private int position;

        public TipsTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                Map<String, String> map = new HashMap<>();
                // The int is turned into text, so position 3 is sent as "3".
                map.put("protocol_type", position + "");

                // Posts the unsigned parameters with method name GetNurseProtocol and returns the
                // raw response text; a ParseException is printed and null is returned.
                String strResult = HttpUtils_2.doPost("http://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                        new DataForApi(getActivity(), "GetNurseProtocol",
                                map).getNameValuePairWithoutSign());
                return strResult.toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only a Code of "0" updates the title and url; any other code, or a JSONException, leaves
         * the earlier values in place.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jo3 = new JSONObject(result);
                if (jo3.getString("Code").equals("0")) {
                    JSONObject data = jo3.getJSONObject("Data");
                    mStrTitle = data.getString("Name");
                    mWebUrl = data.getString("Url");
                    // The hint is applied right away so the visible row shows the title without
                    // waiting for onStart.
                    mTv_tips1.setHint(mStrTitle);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Becoming visible redraws the header, then fetches the protocol only if the title or url is
     * still missing, otherwise just reapplies the hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { //相当于Fragment的onResume
            refreshData();
            if (TextUtils.isEmpty(mStrTitle) || TextUtils.isEmpty(mWebUrl)) {
                requestData();
            } else {
                mTv_tips1.setHint(mStrTitle);
            }
        }
    }

}
