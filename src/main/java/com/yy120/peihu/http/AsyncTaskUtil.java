/*
 * Sends one request to the nursing web service as soon as it is constructed and reports the
 * outcome to a RequestDataListener as a numeric status plus two strings. With no network it
 * reports 1101 at once and starts no task. Otherwise a background AsyncTask posts the prepared
 * parameters, and back on the UI thread the JSON reply is mapped to a status. 1103 carries the
 * list JSON and the page count, 1105 means an empty list or Code -2 or 300, 1106 means no Data,
 * and 1107 means any other Code or an unparsable reply.
 */
package com.yy120.peihu.http;

import android.app.Activity;
import android.net.ParseException;
import android.os.AsyncTask;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.widget.listener.RequestDataListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取看护接口数据工具类
 * 
 */
public class AsyncTaskUtil {
	private Activity mContext;
	private RequestDataListener mRequestDataListener;
	private List<NameValuePair> parms;
	/**
	 * Set from the reply's Count through ConfigUtils and handed to the listener as a string,
	 * together with status 1103.
	 */
	private int maxPageIndex = 0;
	public AsyncTaskUtil(Activity mContext,
			RequestDataListener mRequestDataListener,
			List<NameValuePair> parms) {
		super();
		this.mContext = mContext;
		this.mRequestDataListener = mRequestDataListener;
		this.parms = parms;
		// In this branch the listener is called synchronously, before the constructor returns to
		// its caller.
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			ToastDialog.showToast(mContext, mContext
					.getResources().getString(R.string.network_error));
			mRequestDataListener.execute(1101, "", "");
		} else {
			new RequestAsyncTask().execute();
		}
	}

	private class RequestAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String strResult = null;
			try {
				// Runs on a worker thread and posts the caller's already-built form list
				// unchanged.
				strResult = HttpUtils_2.doPost(
						"http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						parms);
				strResult = strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return strResult;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				if (resultCode.equals("0")) {
					if (jsonObject.has("Data")) {
						JSONObject data = jsonObject.getJSONObject("Data");
						JSONArray mList = data.getJSONArray("List");
						 // Computed before the emptiness check, so it is updated even when 1105 is
						 // reported.
						 maxPageIndex= ConfigUtils.getMaxPageIndex(data.getString("Count"));
						 if(mList.length()==0){
							 mRequestDataListener.execute(1105, "", "");
						 }else{
							 mRequestDataListener.execute(1103, mList.toString(), maxPageIndex+"");
						 }
					}else{
						mRequestDataListener.execute(1106, "", "");
					}
				} else if(resultCode.equals("-2")||resultCode.equals("300")){
					mRequestDataListener.execute(1105, "", "");
				} else {
					// The listener hears 1107 before the toast is built; if Msg is missing,
					// getString throws and the catch block reports 1107 a second time.
					mRequestDataListener.execute(1107, "", "");
					ToastDialog.showToast(mContext,jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mRequestDataListener.execute(1107, "", "");
			}
		}
	}
}
