/*
 * Resets a nurse account's password in the background. onPreExecute shows a progress dialog, and
 * doInBackground posts the URL-encoded account, new password and security code as a signed
 * NurseResetPassword request. onPostExecute then closes the dialog and reads Msg from the JSON
 * reply. On "success" it stores the new password and closes the calling activity; any other Msg is
 * shown as a toast.
 */
package com.yy120.peihu.hugong;

import android.net.ParseException;
import android.os.AsyncTask;
import android.widget.Toast;

import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindpasswordTask extends AsyncTask<String, Integer, String> {
    /**
     * Used both for the progress dialog and to finish the screen once the reset succeeds.
     */
    private ParentActivity mContext;
    private String mMobile;
    private String mNewPsw;
    private String mVerifyCode;


    public FindpasswordTask(ParentActivity context, String mMobile, String mNewPsw, String mVerifyCode) {
        mContext = context;
        this.mMobile = mMobile;
        this.mNewPsw = mNewPsw;
        this.mVerifyCode = mVerifyCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mContext.showProgressDialog("正在提交信息...");
    }

    @Override
    protected String doInBackground(String... params) {
        String uri = "https://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
        String strResult = null;
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Account", StringUtil.getStringURLEncoder(mMobile));
            map.put("Password", StringUtil.getStringURLEncoder(mNewPsw));
            map.put("SecurityCode", StringUtil.getStringURLEncoder(mVerifyCode));
            DataForApi dataForApi = new DataForApi(mContext, "NurseResetPassword", map);
            // Only android.net.ParseException is caught here; other exceptions from the request
            // propagate out of doInBackground.
            strResult = HttpUtils_2.doPost(uri, dataForApi.getNameValueWithSign());
            strResult = strResult.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    @Override
    protected void onPostExecute(String result) {
        mContext.dismissProgressDialog();
        try {
            JSONObject jo3 = new JSONObject(result);
            String resultMsg = jo3.getString("Msg");
            if (resultMsg.equals("success")) {
                Toast.makeText(mContext, "密码修改成功!", Toast.LENGTH_LONG).show();
                // Stores the URL-encoded form of the new password, the same encoding that was sent
                // in the request.
                ConfigUtils.saveLoginPsw(mContext, StringUtil.getStringURLEncoder(mNewPsw));
                mContext.finish();
            } else
                Toast.makeText(mContext, resultMsg.toString(), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            // A reply that is not JSON or has no Msg is only logged; the dialog has already been
            // closed above.
            e.printStackTrace();
        }

    }
}
