/*
 * Logs a nurse in and, when the account state allows, saves the session and opens the main tab
 * screen. onPreExecute shows a progress dialog, doInBackground posts the raw account and password
 * as an unsigned NurseLogin request, and onPostExecute checks Code and Data.State. Blocked states
 * and errors close the dialog with a toast. An accepted login stores the profile and settings,
 * then hands off to mhandler, which closes the dialog, starts MainTabActivity and finishes the
 * login screen.
 */
package com.yy120.peihu.hugong;

import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.domain.NurInfoBean;
import com.yy120.peihu.hugong.ui.MainTabActivity;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Integer, String> {

    /**
     * The login activity: it shows and closes the dialog, receives the toasts, and is finished
     * after a successful login.
     */
    private ParentActivity context;
    private String account;
    private String password;


    public LoginTask(ParentActivity context, String account, String password) {
        this.context = context;
        this.account = account;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        context.showProgressDialog("正在登录...");
    }


    @Override
    protected String doInBackground(String... params) {
        String uri = "https://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
        String strResult = null;
        try {
            Map<String, String> map = new HashMap<String, String>();
            // Account and password are sent as given, without the URL encoding that
            // FindpasswordTask applies.
            map.put("Account", account);
            map.put("Password", password);
            DataForApi dataForApi = new DataForApi(context, "NurseLogin", map);
            strResult = HttpUtils_2.doPost(uri, dataForApi.getNameValuePairWithoutSign());
            strResult = strResult.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject jo3 = new JSONObject(result);
            if (jo3.getString("Code").equals("0")) {
                JSONObject data = jo3.getJSONObject("Data");
                // 2:冻结中, 1:已欠费 3:待审核, 4:审核未通过
                if (data.getString("State").equals("2")) {
                    ToastDialog.showToast(context, "帐号处于冻结中...");
                    context.dismissProgressDialog();
                } else if (data.getString("State").equals("3")) {
                    ToastDialog.showToast(context, "帐号待审核中...");
                    context.dismissProgressDialog();
                } else if (data.getString("State").equals("4")) {
                    ToastDialog.showToast(context, "帐号审核未通过...");
                    context.dismissProgressDialog();
                } else if (data.getString("State").equals("1")) {
                    ToastDialog.showToast(context, "帐号已欠费...");
                    context.dismissProgressDialog();
                } else {// 其余状态正常进入
                    // nurseInfoBean must be assigned first, since the skill tags and nurse id
                    // saved below are read from it.
                    MyApplication.nurseInfoBean = JsonUtil.Json2T(jo3.getJSONObject("Data").toString(), NurInfoBean.class);


                    ConfigUtils.saveUserPhone(context, data.getString("MobilePhone"));
                    // The token id 2 and login status 1 are fixed values stored on every
                    // successful login.
                    ConfigUtils.saveAddTokenId(context, 2);
                    ConfigUtils.saveLoginStatus(context, 1);
                    ConfigUtils.saveSkillTags(context, MyApplication.nurseInfoBean.getSkillList());
                    ConfigUtils.setDoctorLoginName(context, account);
                    ConfigUtils.saveLoginPsw(context, password);
                    ConfigUtils.saveNurId(context, MyApplication.nurseInfoBean.getNurseId());

                    // The dialog stays up here; mhandler closes it just before navigating.
                    mhandler.sendEmptyMessage(1);
                }
            } else {
                context.dismissProgressDialog();
                ToastDialog.showToast(context, jo3.getString("Msg"));
            }
        } catch (JSONException e) {
            context.dismissProgressDialog();
            ToastDialog.showToast(context, "登录失败");
            e.printStackTrace();
        }

    }

    /**
     * Handler() binds to the looper of the thread that constructs the task, so LoginTask must be
     * built on the main thread for handleMessage to touch the UI; only what == 1 is acted on.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            context.dismissProgressDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 登录成功，进入主页
                    Intent intent = new Intent(context, MainTabActivity.class);
                    intent.putExtra("WHICH_DATA", "1");
                    context.startActivity(intent);
                    context.finish();
                    break;
            }
        }
    };

}
