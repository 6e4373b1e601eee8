/*
 * Looks up a nurse application by the mobile number stored under SIGN_UP_MOBILE and, from the
 * State it returns, opens the next screen of the sign-up flow. doInBackground posts an unsigned
 * GetNurseApplyInfo request. onPostExecute parses the reply, keeps the Data object in mInfoItem
 * and chooses the activity. When Code is not "0", the server's Msg is shown instead.
 */
package com.yy120.peihu.hugong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.ui.MainTabActivity;
import com.yy120.peihu.nurse.NursingSignUp2Activity;
import com.yy120.peihu.nurse.VerifySignUpActivity;
import com.yy120.peihu.nurse.bean.NursingInfoItem;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNusingSignUpData extends AsyncTask<String, Integer, String> {

    private String mState;
    private Context context;
    /**
     * Filled from the reply's Data in onPostExecute for every State except "5"; stays null until
     * then, and also when the reply cannot be parsed.
     */
    public NursingInfoItem mInfoItem;

    public GetNusingSignUpData(Context context) {
        this.context = context;
    }

    /**
     * 方法执行之前调用
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 主要方法，需要异步执行的在这处理
     */
    @Override
    protected String doInBackground(String... params) {
        String uri = "http://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
        String strResult = null;
        try {
            Map<String, String> map = new HashMap<String, String>();
            // Reads the number saved under SIGN_UP_MOBILE, defaulting to an empty string when none
            // was saved.
            map.put("Mobile", PreferenceUtils.getPrefString(context, "SIGN_UP_MOBILE", ""));
            DataForApi dataForApi = new DataForApi(context, "GetNurseApplyInfo", map);
            strResult = HttpUtils_2.doPost(uri, dataForApi.getNameValuePairWithoutSign());
            strResult = strResult.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * 方法执行之后调用
     */
    @SuppressLint("NewApi")
    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject jo3 = new JSONObject(result);
            if (jo3.getString("Code").equals("0")) {
                JSONObject data = jo3.getJSONObject("Data");
                mState = data.getString("State");
                // State "5" only shows the frozen-account toast; it never parses Data into
                // mInfoItem or opens a screen.
                if ("5".equals(mState)) {
                    ToastDialog.showToast(context, "帐号处于冻结中");

                } else {
                    mInfoItem = JsonUtil.Json2T(data.toString(), NursingInfoItem.class);
                    // States "4", "2", "3" and "1" each start a different screen; any other State
                    // parses Data but starts nothing.
                    if ("4".equals(mState)) {// 未通过
                        context.startActivity(new Intent(context, VerifySignUpActivity.class));
                    } else if ("2".equals(mState)) {// 申请中
                        Intent intent = new Intent(context, MainTabActivity.class);
                        // NurseId is filled with the application's ApplyId, and WHICH_DATA is "2"
                        // here, whereas LoginTask starts MainTabActivity with "1".
                        intent.putExtra("NurseId", mInfoItem.getApplyId());
                        intent.putExtra("WHICH_DATA", "2");
                        context.startActivity(intent);
                    } else if ("3".equals(mState)) {// 完善信息
                        Intent intent = new Intent(context, NursingSignUp2Activity.class);
                        intent.putExtra("Mobile", PreferenceUtils.getPrefString(context, "SIGN_UP_MOBILE", ""));
                        intent.putExtra("SecurityCode", "");
                        intent.putExtra("WHICH_DATA", "2");
                        context.startActivity(intent);
                    } else if ("1".equals(mState)) {// 完善信息和进入待审核
                        String photoPth = mInfoItem.getPhotoPth();
                        String photoPth2 = mInfoItem.getPhotoPth2();
                        Intent intent = new Intent(context, NursingSignUp2Activity.class);
                        intent.putExtra("Mobile", PreferenceUtils.getPrefString(context, "SIGN_UP_MOBILE", ""));
                        intent.putExtra("SecurityCode", "");
                        // Both NursingSignUp2Activity branches pass an empty SecurityCode.
                        // WHICH_DATA depends on the photos: if PhotoPth and PhotoPth2 are both
                        // non-empty it is "2", the same value State "3" sends; if either is null
                        // or empty it is "1".
                        if (!TextUtils.isEmpty(photoPth) && !TextUtils.isEmpty(photoPth2)) {
                            intent.putExtra("WHICH_DATA", "2");
                            context.startActivity(intent);
                        } else {
                            intent.putExtra("WHICH_DATA", "1");
                            context.startActivity(intent);
                        }
                    }
                }
            } else
                Toast.makeText(context, jo3.getString("Msg").toString(), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            // Malformed replies are only logged, so the user sees no message and no screen opens.
            e.printStackTrace();
        }

    }
}
