/*
 * Requests a verification code for a mobile number and then locks the request button for 60
 * seconds. doInBackground posts a signed GetValideCode request. On a "success" Msg, onPostExecute
 * starts the inner TimeCount, which grays out and relabels the button each second and restores it
 * when time runs out. cancelTimer lets the owner stop that countdown.
 */
package com.yy120.peihu.hugong;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.widget.Button;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyCodeTask extends AsyncTask<String, Integer, String> {
    private String mMobile;
    private Button mBytnVerify;
    private ParentActivity mContext;
    /**
     * Null until a request succeeds; created in onPostExecute and read by cancelTimer.
     */
    private TimeCount mTimeCount;

    public GetVerifyCodeTask(ParentActivity context, String mMobile, Button mBytnVerify) {
        mContext = context;
        this.mMobile = mMobile;
        this.mBytnVerify = mBytnVerify;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ToastDialog.showToast(mContext, "正在获取验证码...");
    }

    @Override
    protected String doInBackground(String... params) {
        String uri = "http://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
        String strResult = null;
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Mobile", mMobile);
            DataForApi dataForApi = new DataForApi(mContext, "GetValideCode", map);
            strResult = HttpUtils_2.doPost(uri, dataForApi.getNameValueWithSign());
            strResult = strResult.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(String result) {
        mContext.dismissProgressDialog();
        try {
            JSONObject jo3 = new JSONObject(result);
            String resultMsg = jo3.getString("Msg");
            if (resultMsg.equals("success")) {
                // 60000 ms in total with a 1000 ms interval, so onTick fires about once per second
                // until onFinish.
                mTimeCount = new TimeCount(60000, 1000);
                mTimeCount.start();
                mBytnVerify.setEnabled(false);
                // setBackground exists only from Jelly Bean on, so older devices fall back to
                // setBackgroundDrawable; TimeCount.onFinish makes the same split.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mBytnVerify.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.gray));
                } else {
                    mBytnVerify.setBackground(mContext.getResources().getDrawable(R.color.gray));
                }
            } else {
                ToastDialog.showToast(mContext, resultMsg.toString());
            }
        } catch (JSONException e) {
            // A reply that cannot be parsed leaves the button enabled and shows a retry toast.
            e.printStackTrace();
            ToastDialog.showToast(mContext, "获取验证码失败，请重试");
        }
    }

    /**
     * Does nothing before a successful request, since no timer exists yet. Once cancelled,
     * onFinish does not run, so the button keeps its disabled state and countdown text.
     */
    public void cancelTimer() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @SuppressLint("NewApi")
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button, restores the green selector background and resets the label
            // so another request can be made.
            mBytnVerify.setEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mBytnVerify.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.activity_green_with_c_selector));
            } else {
                mBytnVerify.setBackground(mContext.getResources().getDrawable(R.drawable.activity_green_with_c_selector));
            }
            mBytnVerify.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBytnVerify.setEnabled(false);
            // Replaces every '%' in the dlg_get_code_time string with the whole seconds left.
            mBytnVerify.setText(mContext.getResources().getString(R.string.dlg_get_code_time).replace("%", showTime(millisUntilFinished)));
        }
    }

    private String showTime(long mUntilFinished) {
        // Integer division truncates, e.g. 59400 ms left gives 59.
        long time = mUntilFinished / 1000;
        return Long.toString(time);
    }
}
