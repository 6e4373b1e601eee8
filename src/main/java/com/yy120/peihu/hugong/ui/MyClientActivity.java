/*
 * Lists the customers the logged-in nurse has served, one page at a time, and lets the nurse dial
 * a customer's phone number. NurcustomerListTask posts the nurse id, page index and page size to
 * the NurseCustomerList service and, on the UI thread, parses the JSON into MyClientBean items in
 * the shared myclientmodel that MyClientListAdapter displays. Scrolling to the end makes the
 * adapter call adapterReturnListener, which switches to append mode and asks for the next page;
 * empty or failed later pages roll the page counter back. mHandler switches between the list, the
 * network-error view and the no-data view by message code.
 */
package com.yy120.peihu.hugong.ui;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.adapter.MyClientListAdapter;
import com.yy120.peihu.hugong.domain.MyClientBean;
import com.yy120.peihu.hugong.domain.MyClientListModel;
import com.yy120.peihu.member.adapter.AdapterReturnListener;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyClientActivity extends ParentActivity implements View.OnClickListener {
        private ListView myclientlistview;
        private TextView activity_title_content;
        private MyClientListAdapter cuslistadapter;
        private MyClientListModel myclientmodel = new MyClientListModel();
        private MyClientBean myclientbean;
        private RelativeLayout network_error;
        private LinearLayout no_data_txt;
        private TextView activity_back_btn;
        private ConfirmDialog mConfirmDialog;
        /**
         * Page index sent to the server, starting at 1; it is raised before each load-more request
         * and lowered again when that page comes back empty or with an error.
         */
        private int currentPage = 1;
        /**
         * Page size used to detect the last page; it matches the "10" sent in the request.
         */
        private int EACH_PAGE_SIZE = 10;
        /**
         * 1201 means replace the list with the fetched page; LOAD_MORE (1002) means append to it.
         */
        private int Query_Tag = 1201;
        private static int LOAD_MORE = 1002;

        /**
         * The task started in init reports back through onPostExecute on the UI thread, which can
         * only run after onCreate returns, so the adapter created below already exists by then.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_myclicnet);
                init();
                cuslistadapter = new MyClientListAdapter(MyClientActivity.this,
                                myclientmodel, adapterReturnListener);
                myclientlistview.setAdapter(cuslistadapter);

        }

        public void init() {
                activity_title_content = (TextView) findViewById(R.id.activity_title_content);
                myclientlistview = (ListView) findViewById(R.id.myclientlistview);
                activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
                no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
                network_error = (RelativeLayout) findViewById(R.id.network_error);
                no_data_txt.setOnClickListener(this);
                network_error.setOnClickListener(this);
                activity_back_btn.setOnClickListener(this);

                if (activity_title_content != null)
                	activity_title_content.setText("服务客户");
                // Without a network no request is made and the network-error view is shown;
                // tapping that view retries the load.
                if (DeviceInfo.isNetworkConnected(MyClientActivity.this)) {
                        new NurcustomerListTask().execute();
                } else {
                        mHandler.sendEmptyMessage(1101);
                }
                // Stores the tapped customer so the confirm dialog's dial button uses that number,
                // then shows the number in a confirm dialog.
                myclientlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                	
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                                // 拨号时使用所点击的客户
                                myclientbean = myclientmodel.myclinetList.get(position);
                                mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MDialog);
                                mConfirmDialog.showDialog(R.layout.zice_tag_dlg, 0, 0,
                                                R.style.mystyle2);
                                mConfirmDialog.setContent("联系电话:"
                                                + myclientmodel.myclinetList.get(position).getMobile());
                                mConfirmDialog.setPosContent("拨打电话");
                                mConfirmDialog.setDisContent("取消");
                                mConfirmDialog.setmOnClickListener(clickEvent);

                        }
                });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.activity_back_btn:
                    finish();
                    break;
            // Retry after a network failure; it reloads whichever page currentPage points to,
            // using the current Query_Tag.
            case R.id.network_error:
                    if (DeviceInfo.isNetworkConnected(MyClientActivity.this)) {
                            new NurcustomerListTask().execute();
                    } else {
                            mHandler.sendEmptyMessage(1101);
                    }
                    break;
            default:
                    break;
            }

        }

        /**
         * Handles the phone confirm dialog; confirm opens the dialer with the stored customer's
         * number filled in rather than placing the call directly.
         */
        View.OnClickListener clickEvent = new View.OnClickListener() {

                public void onClick(View v) {
                        switch (v.getId()) {
                        case R.id.dlg_cancel:
                                mConfirmDialog.dismiss();
                                break;
                        case R.id.dlg_confirm:
                                // 拨打电话
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                                Uri.parse("tel:" + myclientbean.getMobile()));
                                startActivity(intent);
                                mConfirmDialog.dismiss();
                                break;

                        }
                }
        };

        /**
         * Message codes: 1101 shows the network-error view with a toast, 1103 shows the list, and
         * 1105 shows the no-data view. Each case sets all three views so exactly one is visible.
         */
        private Handler mHandler = new Handler() {
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                        case 1101:
                                myclientlistview.setVisibility(View.GONE);
                                network_error.setVisibility(View.VISIBLE);
                                no_data_txt.setVisibility(View.GONE);
                                ToastDialog.showToast(MyClientActivity.this,
                                                getString(R.string.network_error));
                                break;
                        case 1103:
                                myclientlistview.setVisibility(View.VISIBLE);
                                network_error.setVisibility(View.GONE);
                                no_data_txt.setVisibility(View.GONE);
                                break;
                        case 1105:

                                myclientlistview.setVisibility(View.GONE);
                                network_error.setVisibility(View.GONE);
                                no_data_txt.setVisibility(View.VISIBLE);
                                break;
                        }
                };
        };

        /**
         * Fetches one page of served customers; the result string is the raw JSON reply, parsed in
         * onPostExecute.
         */
        private class NurcustomerListTask extends AsyncTask<String, Integer, String> {
                @Override
                protected void onPreExecute() {
                        super.onPreExecute();
                }

                @Override
                protected String doInBackground(String... params) {
                        String mListEntity = null;
                        try {
                                // 请求参数值
                                Map<String, String> map = new HashMap<String, String>();
                                // The nurse id comes from the shared nurseInfoBean, so a nurse
                                // must be loaded before this screen runs.
                                map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());
                                map.put("PageIndex", currentPage + "");
                                map.put("PageSize", "10");

                                String strResult = HttpUtils_2.doPost("https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                                                new DataForApi(mBaseContext, "NurseCustomerList",
                                                                map).getNameValueWithSign());
                                mListEntity = strResult.toString();
                        } catch (ParseException e) {
                                e.printStackTrace();
                        }
                        return mListEntity;
                }

                @Override
                protected void onPostExecute(String result) {
                        dismissProgressDialog();

                        try {
                                // Expected reply shape: {"Code": ..., "Msg": ..., "Data": {"List":
                                // [...]}}; any missing key raises JSONException, which is caught
                                // and only printed.
                                JSONObject jo3 = new JSONObject(result);
                                String resultMsg = jo3.getString("Code");
                                jo3.getString("Msg");
                                // Code "0" means success. A successful empty first page changes
                                // nothing on screen. An empty later page undoes the increment and
                                // marks the end of the list.
                                if (resultMsg.equals("0")) {
                                        JSONObject jo2 = jo3.getJSONObject("Data");
                                        JSONArray mArray = jo2.getJSONArray("List");
                                        if (mArray == null || mArray.length() == 0) {
                                                if (currentPage > 1) {
                                                        currentPage -= 1;
                                                        cuslistadapter.isEnd = true;
                                                        cuslistadapter.notifyDataSetChanged();
                                                }
                                                return;
                                        }

                                        List<MyClientBean> mnurorderList = new ArrayList<MyClientBean>();
                                        for (int i = 0; i < mArray.length(); i++) {
                                                // RecordCount ends up as the number of items in this
                                                // page, not a running total.
                                                myclientmodel.RecordCount = mArray.length();
                                                JSONObject mJo = mArray.getJSONObject(i);
                                                MyClientBean myclientbean = new MyClientBean();
                                                myclientbean.setUserId(mJo.getString("UserId"));
                                                myclientbean.setAddress(mJo.getString("Address"));
                                                myclientbean.setAge(mJo.getString("Age"));
                                                myclientbean.setGender(mJo.getString("Gender"));
                                                myclientbean.setGrade(mJo.getString("Grade"));
                                                myclientbean.setUserName(mJo.getString("UserName"));
                                                myclientbean.setMobile(mJo.getString("Mobile"));
                                                myclientbean.setPortraitUrl(mJo.getString("PortraitUrl"));
                                                myclientbean.setAddress(mJo.getString("Address"));
                                                mnurorderList.add(myclientbean);
                                        }
                                        // Only the initial or refresh load clears old items; in
                                        // load-more mode the new page is appended.
                                        if (Query_Tag == 1201) {
                                                myclientmodel.myclinetList.clear();
                                        }
                                        myclientmodel.myclinetList.addAll(mnurorderList);
                                        // A page shorter than EACH_PAGE_SIZE marks the end of the
                                        // list; e.g. 7 items gives isEnd true, while exactly 10
                                        // leaves it false so another page may be requested.
                                        cuslistadapter.isEnd = (EACH_PAGE_SIZE > mArray.length()) ? true
                                                        : false;
                                        mHandler.sendEmptyMessage(1103);
                                        cuslistadapter.notifyDataSetChanged();
                                } else {
                                        // Codes "-2" and "500" are treated as no data: on the
                                        // first page the no-data view is shown, on a later page
                                        // the page counter is stepped back so the same page is
                                        // asked for next time. Any other code shows the server's
                                        // Msg as a toast.
                                        if (resultMsg.equals("-2") || resultMsg.equals("500")) {
                                                if (currentPage <= 1) {
                                                        mHandler.sendEmptyMessage(1105);
                                                } else {
                                                        currentPage -= 1;
                                                        cuslistadapter.notifyDataSetChanged();
                                                        return;
                                                }
                                        } else {
                                                Toast.makeText(mBaseContext,
                                                                jo3.getString("Msg"), Toast.LENGTH_LONG).show();
                                        }
                                }

                        } catch (JSONException e) {
                                e.printStackTrace();

                        }
                        super.onPostExecute(result);
                }

        }

        /**
         * Called by the adapter to request the next page; the flag and position arguments are not
         * used. Query_Tag is switched to LOAD_MORE so the results are appended, and currentPage is
         * raised before the task reads it.
         */
        AdapterReturnListener adapterReturnListener = new AdapterReturnListener() {

                @Override
                public void execute(int flag, int postion) {
                        Query_Tag = LOAD_MORE;
                        currentPage += 1;
                        new NurcustomerListTask().execute();

                }

        };

}
