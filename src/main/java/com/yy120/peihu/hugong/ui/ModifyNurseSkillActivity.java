/*
 * Lets a nurse edit their skill tags. On creation it fetches the nurse's application record, then
 * the tag catalogue, builds one check box per skill and pre-checks the saved ones; on submit it
 * posts the whole profile with the chosen skill ids. The three AsyncTasks form a fixed chain: each
 * later one is started from the previous task's onPostExecute, and the submit only after a skill
 * is selected. They share activity fields: the first fetch fills cityId, provinceId, mState and
 * mInfoItem, the second fills mNurseTagBean and mSkillCheckBoxs, and the submit reads
 * mSkillSelectedList, which the check boxes keep in step.
 */
package com.yy120.peihu.hugong.ui;

import android.annotation.SuppressLint;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.bean.EvaluateTagBean;
import com.yy120.peihu.nurse.bean.NurseTagBean;
import com.yy120.peihu.nurse.bean.NursingInfoItem;
import com.yy120.peihu.nurse.bean.SkillTagBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNurseSkillActivity extends ParentActivity{

    /**
     * Holder for the flow layout of skill check boxes; its children are cleared before each
     * rebuild so boxes never pile up.
     */
    private FrameLayout svSkill;
    private TextView activity_title_content;
    private Button submit_btn;
    private NurseTagBean mNurseTagBean;
    /**
     * Check boxes in the same order as the skill list they were built from, so index i in one
     * matches index i in the other.
     */
    private List<CheckBox> mSkillCheckBoxs;
    /**
     * Filled from the fetched record; if still empty at submit time, the stored profile's values
     * are used instead.
     */
    private String cityId;
    private String provinceId;
    public NursingInfoItem mInfoItem;
    public String mState;
    /**
     * Ids of currently checked skills; a set, so checking the same skill twice keeps one entry. It
     * stays null until the record fetch returns, which makes the submit refuse.
     */
    private Set<String> mSkillSelectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_skill);
        // Views are bound first because the task chain started by requestData later writes into
        // svSkill.
        initView();
        requestData();
    }
    private void initView(){
        svSkill = (FrameLayout) findViewById(R.id.sv_skill);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        activity_title_content.setText("修改陪护师技能标签");
        submit_btn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit_btn:
                if(!DeviceInfo.isNetworkConnected(mBaseContext)){
                    ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
                    return;
                }
                
                // Refuses when nothing is checked, and also while the set is still null because
                // the record has not arrived yet.
                if (mSkillSelectedList == null || mSkillSelectedList.size() == 0) {
                    ToastDialog.showToast(mBaseContext, "护理技能不能为空");
                    break;
                }
                new ModifyNurseApplayInfoTask().execute();
                break;
            case R.id.activity_back_btn:
                finish();
                break;

            default:
                break;
        }
    }
    
    /**
     * Handles only the back button, after passing the click to the parent handler.
     */
    public void doClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.activity_back_btn:
                finish();
                break;
        }
    }

    private void requestData(){
        // Offline, nothing is loaded and the selection set stays null, so the submit stays
        // blocked; this check runs only from onCreate.
        if(!DeviceInfo.isNetworkConnected(mBaseContext)){
            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
            return;
        }
        
        new GetNursingSignUpTask().execute();
    }
    /**
     * 初始化 选择 技能的流式布局
     * 
     * @param datas
     * @param sv
     */
    public List<CheckBox> initSkillFlowLayout(NurseTagBean datas,
            FrameLayout sv) {
        // Adds one check box per skill, in skill list order, to a new FlowLayout placed in sv;
        // with no data it returns null and adds nothing to sv.
        FlowLayout fl = new FlowLayout(this);
        List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
        if (datas == null || datas.getSkillList() == null) {
            return null;
        }
        for (int i = 0; i < datas.getSkillList().size(); i++) {
            SkillTagBean skillTagBean = datas.getSkillList().get(i);
            String skillName = skillTagBean.getSkillName();
            // Each box is inflated without a parent so the flow layout alone decides its
            // placement.
            CheckBox cb = (CheckBox) View.inflate(this,
                    R.layout.view_item_skill_evaluation, null);
            cb.setText(skillName);
            checkBoxs.add(cb);
            fl.addView(cb);
        }
        sv.addView(fl);
        return checkBoxs;
    }
    
    /**
     * Submit task: sends the full profile plus the chosen skill ids under the ModifyNurse2Info
     * action.
     */
    private class ModifyNurseApplayInfoTask extends AsyncTask<String, Integer, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("修改中...");
        }
        @Override
        protected String doInBackground(String... arg) {
            String strResult = null,mUrl = "http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";

            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DoctorId", MyApplication.nurseInfoBean.getNurseId());
                // Free-text fields are URL-encoded before signing; ids, gender, work age and phone
                // are sent unchanged.
                map.put("Name",StringUtil.getStringURLEncoder(MyApplication.nurseInfoBean.getName()));
                map.put("Address", StringUtil.getStringURLEncoder(MyApplication.nurseInfoBean.getAddress().toString()));
                map.put("Sex", MyApplication.nurseInfoBean.getGender());
                map.put("WorkAge", MyApplication.nurseInfoBean.getWorkAge());
                // Prefers the location ids from the fetched record and falls back to the stored
                // profile when they came back empty.
                if (TextUtils.isEmpty(cityId)) {
                    cityId = MyApplication.nurseInfoBean.getCityId();
                }
                if (TextUtils.isEmpty(provinceId)) {
                    provinceId = MyApplication.nurseInfoBean.getProvinceId();
                }
                map.put("City",cityId);
                map.put("Mobile", MyApplication.nurseInfoBean.getMobilePhone());
                map.put("SecurityCode", "");
                map.put("Province", provinceId);
                // The id set is joined by StringUtil.getStringSplit; a HashSet has no fixed order,
                // so ids may be sent in any order.
                map.put("SkillTagIds", StringUtil.getStringSplit(mSkillSelectedList));
                map.put("EvaluateTagIds", "");
                map.put("Introdution", StringUtil.getStringURLEncoder(MyApplication.nurseInfoBean.getIntrodution()));
                
                // This write uses the signed parameter form, while both reads below use the
                // unsigned one.
                String sb = HttpUtils_2.doPost(mUrl, new DataForApi(mBaseContext,"ModifyNurse2Info",map).getNameValueWithSign());
                    strResult = sb.toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return strResult;
        }
        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                JSONObject arr = new JSONObject(result);
                // On Code "0" the returned record's skills are written both to saved config and to
                // the in-memory profile, then the activity closes; any other code shows the
                // server's Msg text.
                if(arr.getString("Code").equals("0")){
                    JSONObject obj = arr.getJSONObject("Data");
                    mInfoItem = JsonUtil.Json2T(obj.toString(), NursingInfoItem.class);
                    ConfigUtils.saveSkillTags(mBaseContext, mInfoItem.getSkillList());
                    MyApplication.nurseInfoBean.setSkillList(mInfoItem.getSkillList());
                    Toast.makeText(ModifyNurseSkillActivity.this, "技能标签修改成功", Toast.LENGTH_LONG).show();
                    finish(); 
                }else{
                    Toast.makeText(ModifyNurseSkillActivity.this, arr.getString("Msg").toString(), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 自动获取 护工信息
     */
    private class GetNursingSignUpTask extends AsyncTask<String, Integer, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("获取数据...");
        }
        @Override
        protected String doInBackground(String... arg) {
            // Looks the application record up by the stored mobile number.
            String strResult = null;
            try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Mobile", MyApplication.nurseInfoBean.getMobilePhone());
                    
                    String url = "http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
                    String sb = HttpUtils_2.doPost(url, new DataForApi(mBaseContext,"GetNurseApplyInfo",map).getNameValuePairWithoutSign());
                    strResult = sb.toString();
                }catch (ParseException e) {
                    e.printStackTrace();
                }
            return strResult;
        }
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // The set is created before parsing, so it exists even when the server reports an
            // error; the tag catalogue is requested only on success, so location and state are
            // known before boxes are built.
            mSkillSelectedList = new HashSet<String>();
            try {
                JSONObject arr = new JSONObject(result);
                if(arr.getString("Code").equals("0")){
                    JSONObject obj = arr.getJSONObject("Data");
                    mInfoItem = JsonUtil.Json2T(obj.toString(), NursingInfoItem.class);
                    cityId = mInfoItem.getCityId();
                    provinceId = mInfoItem.getProvinceId();
                    mState = mInfoItem.getState();
                    new SkillAndEvaluationTask().execute();
                }else{
                    Toast.makeText(ModifyNurseSkillActivity.this, arr.getString("Msg").toString(), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 标签查询异步请求服务器方法
     */
    class SkillAndEvaluationTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载数据");
        }

        @Override
        protected String doInBackground(String... params) {
            // Requests the whole tag catalogue with an empty parameter map.
            String strResult = "", mUrl = "http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
            Map<String, String> map = new HashMap<String, String>();
            String sb = HttpUtils_2.doPost(mUrl, new DataForApi(mBaseContext,"QueryTagList",map).getNameValuePairWithoutSign());
            strResult = sb.toString();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            try {
                JSONObject arr = new JSONObject(result);
                if(arr.getString("Code").equals("0")){
                    JSONObject obj = arr.getJSONObject("Data");
                    // Both arrays must be present; if either is missing getJSONArray throws and no
                    // boxes are built.
                    JSONArray mSkillList = obj.getJSONArray("SkillList");
                    JSONArray mTagList = obj.getJSONArray("TagList");
                    mNurseTagBean = new NurseTagBean(); //新建实例
                    mNurseTagBean.getSkillList().addAll(JsonUtil.Json2List(mSkillList.toString(), SkillTagBean.class));
                    mNurseTagBean.getTagList().addAll(JsonUtil.Json2List(mTagList.toString(), EvaluateTagBean.class));
                    if (svSkill != null) {
                        svSkill.removeAllViews();// 清除子view实现刷新
                    }
                    mSkillCheckBoxs = initSkillFlowLayout(mNurseTagBean,svSkill);
                    if (mSkillCheckBoxs != null) {
                        for (int i = 0; i < mSkillCheckBoxs.size(); i++) {
                            // The listener captures the position, not the id, and looks the id up
                            // in mNurseTagBean's skill list when it fires, so after the echo-back
                            // below it reads the saved list instead of the catalogue.
                            final int j=i;
                            CheckBox checkBox = mSkillCheckBoxs.get(i);
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                        boolean isChecked) {
                                    if (isChecked) {
                                        mSkillSelectedList.add(mNurseTagBean.getSkillList().get(j).getSkillId());
                                    }else {
                                        mSkillSelectedList.remove(mNurseTagBean.getSkillList().get(j).getSkillId());
                                    }
                                }
                            });
                        }
                    }
                    // Saved selections are echoed only when the record's state is one of these
                    // three values and boxes were built.
                    if (("1".equals(mState) || "2".equals(mState) || "3".equals(mState))
                    && mSkillCheckBoxs != null) {//回显已保存的技能选择
                        // The catalogue list is replaced by the saved record's skill list, so its
                        // entry i must name the same skill as check box i, and it must be at least
                        // as long as the box list.
                        mNurseTagBean.getSkillList().clear();
                        mNurseTagBean.getSkillList().addAll(mInfoItem.getSkillList());
                        for (int i = 0; i < mSkillCheckBoxs.size(); i++) {
                            CheckBox checkBox = mSkillCheckBoxs.get(i);
                            // Example: if saved entry 2 has State "1", box 2 is checked;
                            // setChecked fires the listener attached above, which adds entry 2's
                            // SkillId to mSkillSelectedList, so pre-checked skills count for the
                            // submit without a tap. Unchecking an already unchecked box fires
                            // nothing, so the set is unchanged.
                            if ("1".equals(mNurseTagBean.getSkillList().get(i).getState())) {
                                checkBox.setChecked(true);
                            }else {                         //未选中状态
                                checkBox.setChecked(false);
                            }
                        }
                    }
                }else{
                    // Any non-zero Code shows the server's message and leaves the skill area
                    // empty.
                    Toast.makeText(ModifyNurseSkillActivity.this, arr.getString("Msg").toString(), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
