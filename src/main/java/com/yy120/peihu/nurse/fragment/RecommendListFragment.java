/*
 * Shows a paged list of recommended nurses fetched from a remote service, and hands the nurse the
 * user taps back to the hosting activity as its result. The first load starts when the fragment
 * becomes visible to the user; pull-to-refresh and load-more on the list start later requests
 * through requestData. requestData sets pageIndex and QUERY_TAG, then starts an AsyncTask that
 * posts the request off the UI thread. On the UI thread it clears or appends NurseList, which the
 * adapter shares, and posts a code to mHandler to pick which view is shown. The host must be a
 * ListHuGongActivity2, since onAttach casts to it and the code reads its loadingview and typeId.
 */
package com.yy120.peihu.nurse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.ListHuGongActivity2;
import com.yy120.peihu.nurse.adapter.NurseListAdapter;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.util.CodeUtil;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListFragment extends Fragment {
    private View rootView;
    /**
     * Set by the cast in onAttach, so the fragment can only be attached to that activity type.
     */
    private ListHuGongActivity2 activity;
    private CustomListView activity_listivew;
    private LinearLayout no_data_txt;
    private RelativeLayout network_error;
    /**
     * 1-based page number of the last request. Normal queries and refreshes reset it to 1,
     * load-more adds one, and a failed load-more takes it back.
     */
    private int pageIndex = 1;
    /**
     * Holds the kind of request that was started last. Each task copies it when it is created, to
     * decide whether to show the loading view and whether to clear or append to the list.
     */
    private int QUERY_TAG = CodeUtil.NORMAL_QUERY;
    /**
     * Each handled code hides the loading view and shows exactly one of the list, the no-data view
     * or the network-error view. Any other code, including LOADING, falls through to default and
     * changes nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CodeUtil.NETWORK_ERROR:
                    activity.loadingview.setVisibility(View.GONE);
                    activity_listivew.setVisibility(View.GONE);
                    no_data_txt.setVisibility(View.GONE);
                    network_error.setVisibility(View.VISIBLE);
                    break;
                case CodeUtil.IS_NO_DATA:
                    activity.loadingview.setVisibility(View.GONE);
                    activity_listivew.setVisibility(View.GONE);
                    no_data_txt.setVisibility(View.VISIBLE);
                    network_error.setVisibility(View.GONE);
                    break;
                case CodeUtil.FINISH:
                    activity.loadingview.setVisibility(View.GONE);
                    activity_listivew.setVisibility(View.VISIBLE);
                    no_data_txt.setVisibility(View.GONE);
                    network_error.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stays true until the first response with Code "0". Until then, every time the fragment
     * becomes visible it starts a fresh load; after that, visibility alone never reloads.
     */
    private boolean flag = true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当Fragment可见的时候加载数据
        if (isVisibleToUser && flag) {
            getPackageInfo();
        }
    }

    /**
     * This same list instance is handed to the adapter, so the task edits it in place and then
     * calls notifyDataSetChanged instead of swapping lists.
     */
    List<NurseDetail> NurseList = new ArrayList<>();
    public NurseListAdapter nurseListAdapter;

    @Override
    public void onAttach(Activity activity2) {
        super.onAttach(activity2);
        activity = (ListHuGongActivity2) activity2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_item2, container, false);
        initView();
        // Created after initView so that activity_listivew already exists when the adapter is set.
        nurseListAdapter = new NurseListAdapter(getActivity(), NurseList,1,activity.typeId,"2");
        activity_listivew.setAdapter(nurseListAdapter);

        return rootView;
    }
    private void initView(){
        activity_listivew = (CustomListView) rootView.findViewById(R.id.list);
        no_data_txt = (LinearLayout) rootView.findViewById(R.id.no_data_txt);
        network_error = (RelativeLayout) rootView.findViewById(R.id.network_error);
        activity_listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                // List positions are one ahead of NurseList indexes, so the row at position 1
                // reads index 0.
                mIntent.putExtra("NurseId",NurseList.get(position-1).getNurseId());
                mIntent.putExtra("NurseName",NurseList.get(position-1).getNurseName());
                // Returns the chosen nurse's id and name with RESULT_OK to whoever started the
                // hosting activity, then closes it.
                getActivity().setResult(Activity.RESULT_OK,mIntent);
                getActivity().finish();
            }
        });
        activity_listivew.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestData(CodeUtil.REFRESH);
            }

        });
        activity_listivew.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestData(CodeUtil.LOAD_MORE);
            }
        });
    }
    private void getPackageInfo() {
        //如果网络连接
        if (DeviceInfo.isNetworkConnected(getActivity())) {
            requestData(CodeUtil.NORMAL_QUERY);
        } else {
            mHandler.sendEmptyMessage(CodeUtil.NETWORK_ERROR);
        }
    }
    private void requestData(int queryTag) {
        if (!DeviceInfo.isNetworkConnected(getActivity())) {
            mHandler.sendEmptyMessage(CodeUtil.NETWORK_ERROR);
            // Without this the pull or load-more indicator would keep spinning. pageIndex is left
            // as it was.
            if (queryTag == CodeUtil.REFRESH) {
                activity_listivew.onRefreshComplete();
            } else if (queryTag == CodeUtil.LOAD_MORE) {
                activity_listivew.onLoadMoreComplete();
            }
            return;
        } else {
            // Example: after pages 1 to 3 are loaded, load-more requests page 4, while a refresh
            // goes back to page 1.
            if (queryTag == CodeUtil.NORMAL_QUERY) {
                pageIndex = 1;
                mHandler.sendEmptyMessage(CodeUtil.LOADING);
            } else if (queryTag == CodeUtil.LOAD_MORE) {
                pageIndex++;
            } else {
                pageIndex = 1;
            }
            // 设置查询标志
            QUERY_TAG = queryTag;
            new NearbyNurseList3Task().execute();
        }
    }
    /**
     * Recomputed from the response's Count on every successful load; it starts at 1.
     */
    public int maxPageIndex = 1;
    private class NearbyNurseList3Task extends AsyncTask<String, Integer, String>{
        /**
         * Copied at construction so that a later request changing QUERY_TAG cannot change how this
         * task handles its own result.
         */
        private final int queryTag = QUERY_TAG;
        protected void onPreExecute() {
            // Only a normal query shows the full-screen loading view; refresh and load-more rely
            // on the list's own indicators.
            if(queryTag == CodeUtil.NORMAL_QUERY){
                activity.loadingview.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("NurseType", activity.typeId);
            map.put("CityId", LocationUtil.getCityID(getActivity()));
            map.put("isTJ", "1");               /*是否推荐*/
            map.put("Latitude","0");
            map.put("Longitude", "0");
            // pageIndex is read here on the background thread, at run time rather than when the
            // task was created.
            map.put("PageIndex", pageIndex + "");
            map.put("PageSize", "10");
            String resultMsg = HttpUtils_2.doPost("http://svrapi.nurse.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",new DataForApi(getActivity(),"NearbyNurseList3", map).getNameValuePairWithoutSign());
            return resultMsg.toString();
        }
        protected void onPostExecute(String result) {
            // A normal query or refresh clears the rows before parsing, so the new first page
            // replaces them; load-more keeps them and appends.
            switch (queryTag) {
                case CodeUtil.NORMAL_QUERY:
                    NurseList.clear();

                    break;
                case CodeUtil.LOAD_MORE:
                    activity_listivew.onLoadMoreComplete();

                    break;
                case CodeUtil.REFRESH:
                    NurseList.clear();
                    // Notifying right after clearing empties the visible list even if the response
                    // later fails to parse.
                    nurseListAdapter.notifyDataSetChanged();
                    activity_listivew.onRefreshComplete();
                    ToastDialog.showToast(getActivity(),getString(R.string.refresh_done));
                    break;
                default:
                    break;
            }
            try {
                JSONObject jo3 = new JSONObject(result);
                String resultCode = jo3.getString("Code");
                if (resultCode.equals("0")) {
                    // Turns off the reload-on-visible behaviour once data has arrived.
                    flag = false;
                    mHandler.sendEmptyMessage(CodeUtil.FINISH);
                    JSONObject data = jo3.getJSONObject("Data");
                    JSONArray mList = data.getJSONArray("List");
                    maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
                    // The no-data view is chosen only when this page and the existing list are
                    // both empty. An empty load-more page leaves the current rows in place.
                    if (mList.length() == 0 && NurseList.isEmpty()) {
                        mHandler.sendEmptyMessage(CodeUtil.IS_NO_DATA);
                    } else {
                        NurseList.addAll(JsonUtil.Json2List(mList.toString(), NurseDetail.class));
                        // Equality marks the last page; for example, with maxPageIndex 3, loading
                        // page 3 stops further load-more.
                        if(pageIndex == maxPageIndex){
                            activity_listivew.setIsLoadEnd(true);
                        }else{
                            activity_listivew.setIsLoadEnd(false);
                        }
                        nurseListAdapter.notifyDataSetChanged();
                    }
                }else {
                    // Moves a failed load-more back one page so the next attempt asks for the same
                    // page again. For example, if page 2 fails, pageIndex goes back to 1 and the
                    // next load-more asks for 2.
                    if (queryTag == CodeUtil.LOAD_MORE) {
                        pageIndex--;
                    }
                    if (StringUtil.isNoData(resultCode)) {
                        mHandler.sendEmptyMessage(CodeUtil.IS_NO_DATA);
                    } else {
                        // For other error codes, existing rows stay visible; an empty list shows
                        // the network-error view, and the server's Msg is shown as a toast.
                        mHandler.sendEmptyMessage(NurseList.isEmpty() ? CodeUtil.NETWORK_ERROR : CodeUtil.FINISH);
                        ToastDialog.showToast(getActivity(),
                                jo3.getString("Msg"));
                    }
                }
            } catch (JSONException e) {
                // On a parse failure the loading view is hidden and either the list or the
                // network-error view is shown. The refresh and load-more indicators were already
                // completed above.
                if (queryTag == CodeUtil.LOAD_MORE) {
                    pageIndex--;
                }
                mHandler.sendEmptyMessage(NurseList.isEmpty() ? CodeUtil.NETWORK_ERROR : CodeUtil.FINISH);
                e.printStackTrace();
            }
        }
    }
}
