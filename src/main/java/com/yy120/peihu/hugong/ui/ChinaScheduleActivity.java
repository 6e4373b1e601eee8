/*
 * Shows a nurse's work schedule as a grid of time slots split over four day tabs, lets the user
 * toggle slots, and posts the chosen slots back to the server. onCreate binds the views and starts
 * NurseScheduleTask, whose result is parsed into mNurseSchedule. Only then does initSchedule fill
 * ScheduleList with the first day, create the adapter and hook up the day tabs, so the tab and
 * select-all handlers need that load to have finished first. ScheduleList is the one list shared
 * by the grid click handler, the select-all button and the adapter. SaveNurseSchedule sends every
 * slot in state "1" across all four days in one request.
 */
package com.yy120.peihu.hugong.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.bean.MassageScheduleDetail;
import com.yy120.peihu.nurse.bean.MassageTimeDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ChinaScheduleActivity extends ParentActivity {
    /**
     * Grid of time slots for the selected day; its item clicks toggle slot states.
     */
    private GridView grid_times;
    private MassageScheduleAdapter massageScheduleAdapter;
    /**
     * Four day tabs; initSchedule makes each one switch which of mNurseSchedule's four lists fills
     * ScheduleList.
     */
    private TextView day_1, day_2, day_3, day_4;
    /**
     * Marker images, one per day tab; after a tab click exactly the selected tab's image is
     * VISIBLE.
     */
    private ImageView image_1, image_2, image_3, image_4;
    /**
     * check_all is the select-all toggle; its focusable flag, set by ischeckall, is used as its
     * enabled flag.
     */
    private TextView check_all, comm_top_bar_mid_text, savebtn, comm_top_bar_left_btn;
    /**
     * Slots of the selected day. The adapter receives this same list instance, so the code clears
     * and refills it rather than replacing it, then calls notifyDataSetChanged.
     */
    private List<MassageTimeDetail> ScheduleList = new ArrayList<MassageTimeDetail>();
    /**
     * Parsed server schedule with four slot lists, one per day tab; null until NurseScheduleTask
     * succeeds.
     */
    private MassageScheduleDetail mNurseSchedule;
    /**
     * True when the current day has no slot in state 0; decides whether the button selects or
     * clears.
     */
    private boolean isCheckall = false;
    /**
     * Count of selected slots, written by getDateToJson as a side effect and sent as DateNum.
     */
    private int mDateNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.massage_schedule2);
        initView();
        // The load runs after initView because initSchedule writes to the views bound there.
        initData();
    }

    private void initData() {
        // Without a network connection nothing is loaded, ScheduleList stays empty and
        // initSchedule never runs, so the day tabs get no listeners.
        if (DeviceInfo.isNetworkConnected(mBaseContext)) {
            new NurseScheduleTask().execute();
        } else {
            CustomToast.showToast(mBaseContext, "网络连接错误，无法获取网络数据", 1000);
        }
    }

    private void initView() {
        day_1 = (TextView) findViewById(R.id.day_1);
        day_2 = (TextView) findViewById(R.id.day_2);
        day_3 = (TextView) findViewById(R.id.day_3);
        day_4 = (TextView) findViewById(R.id.day_4);
        image_1 = (ImageView) findViewById(R.id.image_1);
        image_2 = (ImageView) findViewById(R.id.image_2);
        image_3 = (ImageView) findViewById(R.id.image_3);
        image_4 = (ImageView) findViewById(R.id.image_4);
        grid_times = (GridView) findViewById(R.id.grid_times);
        check_all = (TextView) findViewById(R.id.check_all);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.activity_title_content);
        savebtn = (TextView) findViewById(R.id.savebtn);
        comm_top_bar_left_btn = (TextView) findViewById(R.id.activity_back_btn);
        comm_top_bar_mid_text.setText("我的排班表");
        savebtn.setText("保存");
        comm_top_bar_left_btn.setOnClickListener(ocl);
        savebtn.setOnClickListener(ocl);
        check_all.setOnClickListener(ocl);
        grid_times.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Work times are compared as epoch seconds against the clock in seconds; only
                // slots not yet past can be toggled. A non-numeric work time makes Long.valueOf
                // throw NumberFormatException.
                if (Long.valueOf(ScheduleList.get(position).getWorkTime()) >= System.currentTimeMillis() / 1000) {
                    // State 0 becomes 1 and 1 becomes 0, and the cell view is repainted directly
                    // with the same shapes and colors the adapter uses; state 2 is left as is.
                    if (ScheduleList.get(position).getState().equals("0")) {
                        view.findViewById(R.id.text_time).setBackgroundResource(
                                R.drawable.massage_schedual_work_shape);
                        ScheduleList.get(position).setState("1");
                        ((TextView) view.findViewById(R.id.text_time)).setTextColor(Color
                                .parseColor("#ffffff"));
                    } else if (ScheduleList.get(position).getState().equals("1")) {
                        ((TextView) view.findViewById(R.id.text_time))
                                .setBackgroundResource(R.drawable.massage_schedual_default_shape);
                        ((TextView) view.findViewById(R.id.text_time)).setTextColor(Color
                                .parseColor("#3CC9B0"));
                        ScheduleList.get(position).setState("0");
                    } else if (ScheduleList.get(position).getState().equals("2")) {
                    }

                    // Recomputes isCheckall over the whole day: it stays true only if no slot is
                    // in state 0, so past slots still in state 0 also keep it false. For states
                    // 1,2,1 it is true and the button reads 取消全选 (clear all).
                    isCheckall = true;
                    for (int i = 0; i < ScheduleList.size(); i++) {
                        if (ScheduleList.get(i).getState().equals("0")) {
                            isCheckall = false;
                        }
                    }
                    if (isCheckall) {
                        check_all.setText("取消全选");
                    } else {
                        check_all.setText("全选");
                    }
                } else {
                    // Past slots are only repainted with the pass shape; their state is not
                    // changed, so they never count as selected.
                    view.findViewById(R.id.text_time).setBackgroundResource(
                            R.drawable.massage_schedual_pass_shape);
                    ((TextView) view.findViewById(R.id.text_time)).setTextColor(Color
                            .parseColor("#ffffff"));
                }

            }


        });
    }

    /**
     * Shared click handler for the back, save and select-all buttons, dispatched by view id.
     */
    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_back_btn:
                    finish();
                    break;
                case R.id.savebtn:
                    // The save request is built from all four day lists, not just the day on
                    // screen.
                    if (DeviceInfo.isNetworkConnected(mBaseContext)) {
                        new SaveNurseSchedule().execute();
                    } else {
                        CustomToast.showToast(mBaseContext, "网络连接错误，请检查你的网络连接", 1000);
                    }
                    break;
                case R.id.check_all:

                    // isFocusable stands in for an enabled flag: ischeckall turns it off when the
                    // current day has any slot in state 2, and then only a toast is shown.
                    if (check_all.isFocusable()) {
                        // When everything is already selected, every state 1 slot of this day goes
                        // back to 0; state 2 slots are untouched.
                        if (isCheckall) {
                            for (int i = 0; i < ScheduleList.size(); i++) {
                                if (ScheduleList.get(i).getState().equals("1")) {
                                    ScheduleList.get(i).setState("0");
                                }
                            }
                            isCheckall = false;
                            check_all.setText("全选");
                        } else {
                            // Otherwise only state 0 slots whose work time is not yet past become
                            // 1, so isCheckall is set true even if past slots in state 0 remain.
                            for (int i = 0; i < ScheduleList.size(); i++) {
                                if (ScheduleList.get(i).getState().equals("0")
                                        && Long.valueOf(ScheduleList.get(i).getWorkTime()) >= System.currentTimeMillis() / 1000) {
                                    ScheduleList.get(i).setState("1");
                                }
                            }
                            isCheckall = true;
                            check_all.setText("取消全选");
                        }

                        // Unlike the grid click, these changes are drawn by the adapter, so it
                        // must be notified.
                        massageScheduleAdapter.notifyDataSetChanged();
                    } else {
                        ToastDialog.showToast(mBaseContext, "当前不可选");
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 引入NurseSchedule到List
     */
    private void initSchedule() {
        // Runs once the schedule is parsed. addAll copies element references, so the items here
        // are the objects in the list getList1() returned, and setState on them changes those
        // objects as well.
        ScheduleList.addAll(mNurseSchedule.getList1());
        // ischeckall runs before the adapter is attached so the select-all button already matches
        // the first day.
        ischeckall(ScheduleList);
        massageScheduleAdapter = new MassageScheduleAdapter(mBaseContext, ScheduleList);
        grid_times.setAdapter(massageScheduleAdapter);
        // Only the fourth tab label is set in code, from the current time plus 259200000 ms, which
        // is 72 hours ahead, passed as a millisecond string to TimeUtil.getDayOfWeek.
        day_4.setText(TimeUtil.getDayOfWeek(String.valueOf((System.currentTimeMillis() + 259200000)), 0));
        // Each tab case highlights its own label and marker, refills ScheduleList from its day's
        // list, re-evaluates the select-all button and notifies the adapter; the four cases differ
        // only in which views and which list they use.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.day_1:
                        day_1.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
                        day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_1.setTextColor(Color.parseColor("#ffffff"));
                        day_2.setTextColor(Color.parseColor("#3CC9B0"));
                        day_3.setTextColor(Color.parseColor("#3CC9B0"));
                        day_4.setTextColor(Color.parseColor("#3CC9B0"));
                        image_1.setVisibility(View.VISIBLE);
                        image_2.setVisibility(View.GONE);
                        image_3.setVisibility(View.GONE);
                        image_4.setVisibility(View.GONE);
                        // Clearing before addAll keeps the same list instance the adapter holds;
                        // clear only empties ScheduleList, so the slot objects and their states
                        // stay in mNurseSchedule's lists when switching days.
                        ScheduleList.clear();
                        ScheduleList.addAll(mNurseSchedule.getList1());
                        ischeckall(ScheduleList);
                        massageScheduleAdapter.notifyDataSetChanged();
                        break;

                    case R.id.day_2:
                        day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_2.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
                        day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_1.setTextColor(Color.parseColor("#3CC9B0"));
                        day_2.setTextColor(Color.parseColor("#ffffff"));
                        day_3.setTextColor(Color.parseColor("#3CC9B0"));
                        day_4.setTextColor(Color.parseColor("#3CC9B0"));
                        image_1.setVisibility(View.GONE);
                        image_2.setVisibility(View.VISIBLE);
                        image_3.setVisibility(View.GONE);
                        image_4.setVisibility(View.GONE);
                        ScheduleList.clear();
                        ScheduleList.addAll(mNurseSchedule.getList2());
                        ischeckall(ScheduleList);
                        massageScheduleAdapter.notifyDataSetChanged();
                        break;

                    case R.id.day_3:
                        day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_3.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
                        day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_1.setTextColor(Color.parseColor("#3CC9B0"));
                        day_2.setTextColor(Color.parseColor("#3CC9B0"));
                        day_3.setTextColor(Color.parseColor("#ffffff"));
                        day_4.setTextColor(Color.parseColor("#3CC9B0"));
                        image_1.setVisibility(View.GONE);
                        image_2.setVisibility(View.GONE);
                        image_3.setVisibility(View.VISIBLE);
                        image_4.setVisibility(View.GONE);
                        ScheduleList.clear();
                        ScheduleList.addAll(mNurseSchedule.getList3());
                        ischeckall(ScheduleList);
                        massageScheduleAdapter.notifyDataSetChanged();
                        break;

                    case R.id.day_4:
                        day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
                        day_4.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
                        day_1.setTextColor(Color.parseColor("#3CC9B0"));
                        day_2.setTextColor(Color.parseColor("#3CC9B0"));
                        day_3.setTextColor(Color.parseColor("#3CC9B0"));
                        day_4.setTextColor(Color.parseColor("#ffffff"));
                        image_1.setVisibility(View.GONE);
                        image_2.setVisibility(View.GONE);
                        image_3.setVisibility(View.GONE);
                        image_4.setVisibility(View.VISIBLE);
                        ScheduleList.clear();
                        ScheduleList.addAll(mNurseSchedule.getList4());
                        ischeckall(ScheduleList);
                        massageScheduleAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }

            }
        };
        day_1.setOnClickListener(onClickListener);
        day_2.setOnClickListener(onClickListener);
        day_3.setOnClickListener(onClickListener);
        day_4.setOnClickListener(onClickListener);
    }

    /**
     * @param timelist 判断time状态
     */
    private void ischeckall(List<MassageTimeDetail> timelist) {
        // The first loop disables the button as soon as one slot is in state 2 and stops;
        // otherwise each slot re-enables it. On an empty list neither branch runs and the button
        // keeps its previous enabled state.
        for (int i = 0; i < timelist.size(); i++) {
            if (timelist.get(i).getState().equals("2")) {
                check_all.setFocusable(false);
                check_all.setBackgroundResource(R.drawable.activity_gray_selector);
                break;
            } else {
                check_all.setFocusable(true);
                check_all.setBackgroundResource(R.drawable.activity_green_with_c_selector);
            }
        }
        // Starts from all selected and drops to 全选 (select all) on any slot whose state contains 0
        // but not 1. Example: states 1,1,0 give isCheckall false; an empty list leaves it true.
        isCheckall = true;
        check_all.setText("取消全选");
        for (int i = 0; i < timelist.size(); i++) {
            if (!timelist.get(i).getState().contains("1") && timelist.get(i).getState().contains("0")) {
                isCheckall = false;
                check_all.setText("全选");
            }

        }
    }

    /**
     * @return 获取星期日期字符串 (用|分割)
     */
    private String getDateToJson() {
        // Joins the work times of state 1 slots from day 1 to day 4 in that order with |, counting
        // them into mDateNum. Example: day 1 slot A and day 3 slot B selected give A|B and
        // mDateNum 2. If any of the four lists is null the result is empty and mDateNum stays 0.
        String workDayJson = "";
        mDateNum = 0;
        if (mNurseSchedule.getList1() != null && mNurseSchedule.getList2() != null && mNurseSchedule.getList3() != null && mNurseSchedule.getList4() != null) {

            for (int i = 0; i < mNurseSchedule.getList1().size(); i++) {
                if (mNurseSchedule.getList1().get(i).getState().equals("1")) {
                    mDateNum++;
                    // The first match starts the string and later ones are prefixed with |, so
                    // there is no leading or trailing separator.
                    if (workDayJson == "") {
                        workDayJson = mNurseSchedule.getList1().get(i).getWorkTime();
                    } else {
                        workDayJson += "|" + mNurseSchedule.getList1().get(i).getWorkTime();
                    }
                }
            }

            for (int i = 0; i < mNurseSchedule.getList2().size(); i++) {
                if (mNurseSchedule.getList2().get(i).getState().equals("1")) {
                    mDateNum++;
                    if (workDayJson == "") {
                        workDayJson = mNurseSchedule.getList2().get(i).getWorkTime();
                    } else {
                        workDayJson += "|" + mNurseSchedule.getList2().get(i).getWorkTime();
                    }
                }
            }


            for (int i = 0; i < mNurseSchedule.getList3().size(); i++) {
                if (mNurseSchedule.getList3().get(i).getState().equals("1")) {
                    mDateNum++;
                    if (workDayJson == "") {
                        workDayJson = mNurseSchedule.getList3().get(i).getWorkTime();
                    } else {
                        workDayJson += "|" + mNurseSchedule.getList3().get(i).getWorkTime();
                    }
                }
            }

            for (int i = 0; i < mNurseSchedule.getList4().size(); i++) {
                if (mNurseSchedule.getList4().get(i).getState().equals("1")) {
                    mDateNum++;
                    if (workDayJson == "") {
                        workDayJson = mNurseSchedule.getList4().get(i).getWorkTime();
                    } else {
                        workDayJson += "|" + mNurseSchedule.getList4().get(i).getWorkTime();
                    }
                }
            }
        }
        return workDayJson;
    }

    /**
     * 获取排班表数据
     */
    private class NurseScheduleTask extends AsyncTask<String, Integer, String> {
        /**
         * Loads the schedule for the logged-in nurse; the progress dialog shown here is dismissed
         * in onPostExecute whether or not the request worked.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在获取...");
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            // s stays null if the request throws, and onPostExecute then returns without any
            // message.
            String s = null;
            try {
                map.put("NurseId", ConfigUtils.getUserId(mBaseContext));
                // This request uses the unsigned parameter form from DataForApi, while the save
                // request uses the signed one.
                String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "ZhongyiSchedul", map).getNameValuePairWithoutSign());
                System.out.println(strResult);
                s = strResult.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (result == null) {
                return;
            }
            JSONObject jo3;
            try {
                jo3 = new JSONObject(result);
                String ResultCode = jo3.getString("Code");
                String Data;
                // Code 0 means success: the Data object is mapped onto MassageScheduleDetail and
                // the UI is built from it. For other codes, unless StringUtil.isNoData returns
                // true, the server's Msg is shown; a missing Code throws JSONException, which is
                // only logged.
                if (ResultCode.equals("0"))//服务调用成功
                {
                    Data = jo3.getJSONObject("Data").toString();//查询数据解析保存到list
                    mNurseSchedule = JsonUtil.Json2T(Data, MassageScheduleDetail.class);
                    initSchedule();
                } else if (!StringUtil.isNoData(ResultCode)) {// 服务调用失败
                    String error = jo3.getString("Msg");
                    ToastDialog.showToast(mBaseContext, error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存班表数据
     */
    class SaveNurseSchedule extends AsyncTask<String, Integer, String> {
        /**
         * Posts every selected slot across the four days, with the count of them, for the
         * logged-in nurse.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog("正在保存...");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            Map<String, String> map = new HashMap<String, String>();
            // Starts as "", so a failed request reaches onPostExecute as "". new JSONObject("")
            // throws JSONException, which is caught and reported as a failed save.
            String s = "";
            try {
                map.put("NurseId", ConfigUtils.getUserId(mBaseContext));
                // getDateToJson must run before DateNum is read, because it is what sets mDateNum.
                map.put("WorkTime", getDateToJson());
                map.put("DateNum", mDateNum + "");
                String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "UpdateZhongyiSchedul", map).getNameValueWithSign());// 调用接口返回结果
                s = strResult.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                JSONObject jo = new JSONObject(result);
                String code = jo.getString("Code");
                // Only code 0 gives feedback; any other code shows nothing, while an unparseable
                // response reports failure through the catch.
                if (code.equals("0")) {
                    CustomToast.showToast(mBaseContext, "日期保存成功", 1000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CustomToast.showToast(mBaseContext, "日期保存失败", 1000);
            }
        }
    }

    /**
     * 排班表适配器
     */
    class MassageScheduleAdapter extends BaseAdapter {
        /**
         * Context used only to inflate row layouts.
         */
        private Context context;
        /**
         * Holder of the row being bound; reassigned on every getView call.
         */
        private ViewHolder viewHolder;
        private List<MassageTimeDetail> massageTimeDetails = new ArrayList<MassageTimeDetail>();
        /**
         * Captured once when the adapter is built; rows compare against this time, so a slot that
         * passes while the screen stays open is still drawn by its state.
         */
        private long currentTime = System.currentTimeMillis();

        public MassageScheduleAdapter(Context context, List<MassageTimeDetail> massageTimeDetails) {
            this.context = context;
            // Keeps the caller's list itself, so changes to ScheduleList appear after
            // notifyDataSetChanged.
            this.massageTimeDetails = massageTimeDetails;
        }

        @Override
        public int getCount() {
            return massageTimeDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return massageTimeDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused; the ViewHolder stored in the tag avoids repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.massage_schedule_item, null);
                viewHolder = new ViewHolder();
                viewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Past time wins over any state, then states 1, 0 and 2 get the work, default and
            // order shapes; a state outside these keeps whatever style the recycled view already
            // had.
            if (Long.valueOf(massageTimeDetails.get(position).getWorkTime()) < (currentTime / 1000)) {
                viewHolder.text_time
                        .setBackgroundResource(R.drawable.massage_schedual_pass_shape);
                viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
            } else if (massageTimeDetails.get(position).getState().equals("1")) {
                viewHolder.text_time
                        .setBackgroundResource(R.drawable.massage_schedual_work_shape);
                viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
            } else if (massageTimeDetails.get(position).getState().equals("0")) {
                viewHolder.text_time
                        .setBackgroundResource(R.drawable.massage_schedual_default_shape);
                viewHolder.text_time.setTextColor(Color.parseColor("#3CC9B0"));
            } else if (massageTimeDetails.get(position).getState().equals("2")) {
                viewHolder.text_time
                        .setBackgroundResource(R.drawable.massage_schedual_order_shape);
                viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
            }
            // The cell text comes from TimeUtil.get_H_M_Fromtime applied to the slot's work time.
            viewHolder.text_time.setText(TimeUtil.get_H_M_Fromtime(massageTimeDetails.get(position).getWorkTime()));
            return convertView;
        }

        private class ViewHolder {
            TextView text_time;
        }
    }
}
