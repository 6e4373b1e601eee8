/*
 * Shows the signed-in user's nurses in a paged pull-to-refresh list, fetched from the
 * "UserNurseList" API ten entries per page. Every request goes through requestData, which reads
 * the shared fields QUERY_TAG and pageIndex, so each caller sets both before calling it. When the
 * reply arrives, the listener reads the same two fields to decide whether to replace or append
 * entries, which list callbacks to fire, and whether to roll back the page counter. On an error,
 * data or empty result it switches between the list, the error view and the empty view.
 */
package com.yy120.peihu.member;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.AsyncTaskUtil;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.nurse.adapter.MyNurseAndBangdanAdapter;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.listener.RequestDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h2>我的护工</h2>
 */
public class MemberMyHugongActivtiy extends ParentActivity {
    private TextView activity_back_btn, activity_title_content;
    private CustomListView my_hogong_list;
    private LinearLayout no_data_txt;
    private RelativeLayout network_error;
    /**
     * The adapter is built over this same list object, and the listener changes it in place and
     * then notifies the adapter, so the list must not be reassigned.
     */
    private List<NurseDetail> mNurseList = new ArrayList<NurseDetail>();
    private MyNurseAndBangdanAdapter mNurseAdapter;

    /**
     * One-based page number sent as PageIndex. Load-more raises it before requesting, and a server
     * error during load-more lowers it again.
     */
    private int pageIndex = 1;
    // 1201 首次查询，1202 加载更多，1203 下拉刷新
    private int QUERY_TAG = 1201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_listview);
        initView();
        mNurseAdapter = new MyNurseAndBangdanAdapter(mBaseContext, mNurseList, 0);
        my_hogong_list.setAdapter(mNurseAdapter);
        activity_title_content.setText("我的陪护");
        QUERY_TAG = 1201;
        pageIndex = 1;
        // Starting as a first query (1201) shows the progress dialog and clears the list before
        // the first page fills it.
        requestData();
    }

    private void initView() {
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        my_hogong_list = (CustomListView) findViewById(R.id.member_my_hogong);
        no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
        network_error = (RelativeLayout) findViewById(R.id.network_error);
        network_error.setOnClickListener(clickEvent);
        no_data_txt.setOnClickListener(clickEvent);
        activity_back_btn.setOnClickListener(clickEvent);

        my_hogong_list.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                QUERY_TAG = 1203;
                pageIndex = 1;
                requestData();

            }
        });

        my_hogong_list.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                QUERY_TAG = 1202;
                // The page is incremented before the request. For example, with page 2 loaded,
                // load-more asks for page 3; if the server reports an error, the default branch
                // sets it back to 2, so the next load-more asks for page 3 again.
                pageIndex++;
                requestData();
            }
        });

        my_hogong_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
    }

    View.OnClickListener clickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 暂无数据
                case R.id.no_data_txt:
                    // Tapping the empty view or the error view restarts from page 1 as a first
                    // query, with the progress dialog.
                    QUERY_TAG = 1201;
                    pageIndex = 1;
                    requestData();
                    break;
                case R.id.activity_back_btn:
                    finish();
                    break;
                // 网络错误
                case R.id.network_error:
                    QUERY_TAG = 1201;
                    pageIndex = 1;
                    requestData();
                    break;
                default:
                    break;
            }
        }
    };

    private void requestData() {
        // Only first queries show the blocking dialog; refresh and load-more rely on the list's
        // own indicators.
        if (QUERY_TAG == 1201)
            showProgressDialog("正在查询...");
        Map<String, String> map = new HashMap<String, String>();
        // The user id from preferences is sent as text, as are the page number and size.
        map.put("UserId", new StringBuilder(String.valueOf(UserPreference.getUserId(mBaseContext))).toString());
        map.put("PageIndex", new StringBuilder(String.valueOf(pageIndex)).toString());
        map.put("PageSize", "10");
        DataForApi queryData = new DataForApi(mBaseContext, "UserNurseList", map);
        // The reply comes back through mRequestDataListener with a status flag, the result text
        // and the maximum page.
        new AsyncTaskUtil(mBaseContext, mRequestDataListener, queryData.getNameValuePairWithoutSign());
    }

    RequestDataListener mRequestDataListener = new RequestDataListener() {
        @Override
        public void execute(int flag, String result, String maxPage) {
            switch (flag) {
                // 获取服务器数据时发生异常。
                case 1101:
                    dismissProgressDialog();
                    // Both completion callbacks are called because the failed request may have
                    // come from either a refresh or a load-more gesture.
                    my_hogong_list.onLoadMoreComplete();
                    my_hogong_list.onRefreshComplete();
                    my_hogong_list.setVisibility(View.GONE);
                    network_error.setVisibility(View.VISIBLE);
                    no_data_txt.setVisibility(View.GONE);
                    break;
                // 从服务器获取到数据。
                case 1103:
                    dismissProgressDialog();
                    // Integer.valueOf throws if maxPage is null or not numeric. When maxPage is
                    // "3" and pageIndex is 3, the list is marked as at its end; any other page
                    // clears that mark.
                    if (pageIndex == Integer.valueOf(maxPage))
                        my_hogong_list.setIsLoadEnd(true);
                    else
                        my_hogong_list.setIsLoadEnd(false);
                    // A first query or a refresh replaces the contents, and a load-more appends to
                    // them. For example, after page 1 and a load-more of page 2 with ten entries
                    // each, the list holds twenty.
                    if (QUERY_TAG == 1201)
                        mNurseList.clear();
                    else if (QUERY_TAG == 1203) {
                        mNurseList.clear();
                        my_hogong_list.onRefreshComplete();
                        ToastDialog.showToast(mBaseContext, getString(R.string.refresh_done));
                    } else if (QUERY_TAG == 1202) {
                        my_hogong_list.onLoadMoreComplete();
                    }
                    // Parsed entries are added in the order the server returned them, after any
                    // clearing above.
                    mNurseList.addAll(JsonUtil.Json2List(result, NurseDetail.class));
                    mNurseAdapter.notifyDataSetChanged();
                    my_hogong_list.setVisibility(View.VISIBLE);
                    network_error.setVisibility(View.GONE);
                    no_data_txt.setVisibility(View.GONE);
                    break;
                // 没有数据。
                case 1105:
                    // An empty result, unless of a load-more, hides the list and shows the no-data
                    // view, which can be tapped to query again.
                    dismissProgressDialog();
                    my_hogong_list.onLoadMoreComplete();
                    my_hogong_list.onRefreshComplete();
                    if (QUERY_TAG != 1202) {
                        my_hogong_list.setVisibility(View.GONE);
                        network_error.setVisibility(View.GONE);
                        no_data_txt.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    // 1106/1107: 服务器返回错误 (1107 已提示 Msg)
                    dismissProgressDialog();
                    my_hogong_list.onLoadMoreComplete();
                    my_hogong_list.onRefreshComplete();
                    // On a server error the views stay as they were; only a load-more undoes its
                    // page increment.
                    if (QUERY_TAG == 1202)
                        pageIndex--;
                    break;
            }
        }
    };
}
