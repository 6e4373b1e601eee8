/*
 * Switches the nurse's order-taking state on the server and updates the screen to match.
 * onPreExecute shows a progress dialog. doInBackground posts the nurse id and the requested state,
 * with signed parameters, under the "NurseStateOperation" action. onPostExecute closes the dialog.
 * On Code "0" it changes the state icon and stores the new state in the shared
 * MyApplication.nurseInfoBean. On any other code it shows the server's Msg.
 */
package com.yy120.peihu.hugong;

import android.net.ParseException;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationNurseStateTask extends AsyncTask<String, Integer, String> {

	private ParentActivity mContext;
	private String mNurseState;
	private ImageView mIvNurseState;

	public OperationNurseStateTask(ParentActivity context,ImageView ivNurseState,String nursestate) {
		mContext = context;
		mNurseState = nursestate;
		mIvNurseState=ivNurseState;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mContext.showProgressDialog("更新接单状态...");
	}

	@Override
	protected String doInBackground(String... params) {
		String strResult = null;
		try {
			Map<String, String> map =new HashMap<String, String>();
			// Reads the shared MyApplication.nurseInfoBean, so that bean must already be filled
			// before execute is called.
			map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());
			map.put("NurseState", mNurseState);
			strResult = HttpUtils_2.doPost("http://api.nursing.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mContext, "NurseStateOperation", map).getNameValueWithSign());
			
			strResult.toString();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return strResult;
	}

	// 这个方法是主线程 onPostExecute是在主线程运行的
	@Override
	protected void onPostExecute(String result) {
		mContext.dismissProgressDialog();
		try {
			JSONObject jo3 = new JSONObject(result);
			if (jo3.getString("Code").equals("0")){
				// "1" shows the free icon and "0" the busy icon. Any other value changes no icon
				// but is still stored by setCanOrder below.
				if(mNurseState.equals("1")){
					ToastDialog.showToast(mContext, "开启接单");
					mIvNurseState.setBackgroundResource(R.drawable.nurse_state_free);
				}else if(mNurseState.equals("0")){
					ToastDialog.showToast(mContext, "关闭接单");
					mIvNurseState.setBackgroundResource(R.drawable.nurse_state_busy);
				}
				//修改内存中存储的状态
				MyApplication.nurseInfoBean.setCanOrder(mNurseState);
			}
			else {
				ToastDialog.showToast(mContext, jo3.getString("Msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A response that can't be parsed is reported as a network error, and the icon and
			// bean stay unchanged.
			ToastDialog.showToast(mContext, "网络连接错误,无法更改状态");
		}
	}
}
