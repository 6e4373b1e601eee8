/*
 * Shows the nurse's profile fields and opens a separate edit screen for each one. Every edit
 * screen writes into the shared MyApplication.nurseInfoBean, so on return this screen reloads the
 * matching field from that bean, chosen by request code. An address change is the only case that
 * goes to the server here: EditAdressTask posts the new address fields and, on success, stores
 * them in ConfigUtils and updates the label. Skill tags are read from ConfigUtils on every resume
 * rather than from the bean.
 */
package com.yy120.peihu.hugong.ui;

import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.domain.NurInfoBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MemberEditInfoActivity
 * @Description: 用户资料修改主界面
 */
public class MemberEditInfoActivity extends ParentActivity implements View.OnClickListener {
    private TextView mTvBack;
    private TextView modify_introdution;
    private TextView tv_nurse_skill;
    private TextView nurse_skills;
    private TextView activity_title_content;

    private TextView nurse_introdution;
    private TextView nurse_phone;
    private TextView nurse_adress;
    /**
     * Refers to the same object as MyApplication.nurseInfoBean, which the address screen changes
     * in place before it returns.
     */
    private NurInfoBean nurinfobean;
    private RelativeLayout layout_edit_phone;
    private RelativeLayout layout_edit_adress;
    private RelativeLayout layout_edit_password;
    private ImageView image_nurse_introduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_detailinfo);
        nurinfobean = MyApplication.nurseInfoBean;
        initView();
    }

    public void initView() {
        mTvBack = (TextView) findViewById(R.id.activity_back_btn);
        nurse_skills = (TextView) findViewById(R.id.nurse_skills);
        nurse_phone = (TextView) findViewById(R.id.nurse_phone);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        nurse_adress = (TextView) findViewById(R.id.nurse_adress);
        nurse_introdution = (TextView) findViewById(R.id.nurse_introdution);
        modify_introdution = (TextView) findViewById(R.id.modify_introdution);
        tv_nurse_skill = (TextView) findViewById(R.id.tv_nurse_skill);
        image_nurse_introduce = (ImageView) findViewById(R.id.image_nurse_introduce);
        layout_edit_phone = (RelativeLayout) findViewById(R.id.layout_edit_phone);
        layout_edit_adress = (RelativeLayout) findViewById(R.id.layout_edit_adress);
        layout_edit_password = (RelativeLayout) findViewById(R.id.layout_edit_password);
        layout_edit_phone.setOnClickListener(this);
        layout_edit_adress.setOnClickListener(this);
        image_nurse_introduce.setOnClickListener(this);
        modify_introdution.setOnClickListener(this);
        layout_edit_password.setOnClickListener(this);
        tv_nurse_skill.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        if (activity_title_content != null) {
            activity_title_content.setText("我的资料");
        }

        // Skill tags come from stored config, not from the bean, and are read again in onResume so
        // edits show up after returning.
        nurse_skills.setText(ConfigUtils.getSkillTags(mBaseContext));
        nurse_phone.setText(MyApplication.nurseInfoBean.getMobilePhone());
        nurse_adress.setText(MyApplication.nurseInfoBean.getAddress());
        nurse_introdution.setText(MyApplication.nurseInfoBean.getIntrodution());
    }

    @Override
    protected void onResume() {
        super.onResume();
        nurse_skills.setText(ConfigUtils.getSkillTags(mBaseContext));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Any result other than RESULT_CANCELED (0) refreshes; pressing back on the child screens
        // finishes them without a result and skips this.
        if (resultCode != 0) {
            switch (requestCode) {
                // Request code 4 is the phone screen; the new number is read from the shared bean.
                case 4:
                    nurse_phone.setText(MyApplication.nurseInfoBean.getMobilePhone());
                    break;
                // Request code 1008 is the address screen. The intent data is not read; the task
                // sends the values the address screen already wrote into the shared bean.
                case 1008:

                    new EditAdressTask().execute();

                    break;
                // Request code 2 serves both the introduction and the skill screens, so either one
                // reloads the introduction text.
                case 2:
                    nurse_introdution.setText(MyApplication.nurseInfoBean.getIntrodution());
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.layout_edit_phone:
                Intent phone_intent = new Intent(mBaseContext, MemberUpdatePhoneActivity.class);
                startActivityForResult(phone_intent, 4);
                break;
            case R.id.layout_edit_adress:
                Intent adress_intent = new Intent(mBaseContext, MemberEditAdressActivtiy.class);
                startActivityForResult(adress_intent, 1008);
                break;
            case R.id.tv_nurse_skill:
                Intent skillIntent = new Intent(mBaseContext, ModifyNurseSkillActivity.class);
                // The skill screen is passed the current introduction text and returns under the
                // same code as the introduction editor.
                skillIntent.putExtra("introdution", nurse_introdution.getText().toString());
                startActivityForResult(skillIntent, 2);
                break;
            case R.id.image_nurse_introduce:
            case R.id.modify_introdution:
                Intent intro_intent = new Intent(mBaseContext, MemberSelfIntroduceActivity.class);
                intro_intent.putExtra("introdution", nurse_introdution.getText().toString());
                startActivityForResult(intro_intent, 2);
                break;
            case R.id.layout_edit_password:
                Intent update_password_intent = new Intent(mBaseContext, MemberUpdatePasswordActivity.class);
                // Request code 5 has no case in onActivityResult, so nothing is refreshed after a
                // password change.
                startActivityForResult(update_password_intent, 5);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the address fields from the shared bean in the background and applies them locally
     * only when the server answers with Code "0".
     */
    private class EditAdressTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在更新...");
        }

        @Override
        protected String doInBackground(String... params) {
            String re_login = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("NurseId", nurinfobean.getNurseId());
                map.put("ProvinceId", nurinfobean.getProvinceId());
                map.put("CityId", nurinfobean.getCityId());
                map.put("Latitude", nurinfobean.getLatitude());
                map.put("Longitude", nurinfobean.getLongitude());
                // Only the address text is URL-encoded; the ids and coordinates are sent as
                // stored.
                map.put("Address", StringUtil.getStringURLEncoder(nurinfobean.getAddress()));

                // DataForApi wraps the method name "NurseUpdateAddress" and the parameter map into
                // signed name/value pairs for the POST.
                DataForApi apiRegiste = new DataForApi(mBaseContext, "NurseUpdateAddress", map);
                String strResult = HttpUtils_2.doPost("https://api.service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                        apiRegiste.getNameValueWithSign());
                // The raw response string is handed to onPostExecute for JSON parsing; a
                // ParseException yields null instead.
                re_login = strResult.toString();
            } catch (ParseException e1) {
                e1.printStackTrace();
                re_login = null;
            }
            return re_login;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            JSONObject s = null;

            try {
                s = new JSONObject(result);
                // Code "0" means success; any other code shows the server's Msg text instead.
                if (s.getString("Code").equals("0")) {
                    ToastDialog.showToast(mBaseContext, getString(R.string.update_sucess));
                    // Marks this screen's own result as RESULT_OK for whichever screen started it.
                    setResult(RESULT_OK);
                    // Saves all five address fields to stored config, so they outlast the
                    // in-memory bean.
                    ConfigUtils.saveUserAdress(mBaseContext, nurinfobean.getAddress());
                    ConfigUtils.saveUserCityId(mBaseContext, nurinfobean.getCityId());
                    ConfigUtils.saveUserProvinceId(mBaseContext, nurinfobean.getProvinceId());
                    ConfigUtils.saveUserLatitude(mBaseContext, nurinfobean.getLatitude());
                    ConfigUtils.saveUserLongitude(mBaseContext, nurinfobean.getLongitude());
                    nurse_adress.setText(nurinfobean.getAddress());
                } else {

                    // On rejection, the shared bean still holds the new values written by the
                    // address screen; only the stored config and the label keep the old address.
                    ToastDialog.showToast(mBaseContext, s.getString("Msg"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Also covers responses without Code or Msg keys, which getString reports as
                // JSONException.
                ToastDialog.showToast(mBaseContext, "更新失败");
            }
        }
    }
}
