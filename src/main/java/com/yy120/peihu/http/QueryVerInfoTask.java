/*
 * Checks the server's version data once and acts on it from the UI thread. It refreshes three
 * local caches (city info, nurse tags, nurse types) and opens UpdateActivity when a newer app
 * build exists. The city and tag caches are reloaded by their own tasks, which receive the new
 * version string. The nurse type list arrives in this same reply, so it is written straight to
 * file. All steps run in order inside one try, so a JSONException at any point skips every later
 * step, including the update check.
 */
package com.yy120.peihu.http;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.yy120.peihu.update.UpdateActivity;
import com.yy120.peihu.util.CachePreference;
import com.yy120.peihu.util.FileUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询最新版本: 有新版本时打开更新界面; 城市、标签、护工类型的缓存版本不同或缓存已清除时更新缓存
 */
public class QueryVerInfoTask extends AsyncTask<String, Integer, String> {
	private Activity mContext;

	public QueryVerInfoTask(Activity mContext) {
		this.mContext = mContext;
	}

	@Override
	protected String doInBackground(String... params) {
		return HttpUtils_2.doPost("http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
				new DataForApi(mContext, "QueryVerInfo", new HashMap<String, String>()).getNameValuePairWithoutSign());
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A non-zero Code, or a "doPostError" result that fails parsing and is caught below,
			// leaves both the caches and the update check untouched.
			if (!jsonObject.getString("Code").equals("0")) {
				return;
			}
			JSONObject data = jsonObject.getJSONObject("Data");
			String cityVer = data.getString("CityInfoVer"), tagVer = data.getString("NurseTagVer"),
					typeVer = data.getString("NurseTypeVer");
			if (stale(cityVer, CachePreference.getCityInfoVer(mContext), CachePreference.CityInfoFILE)) {
				new QueryCityInfoTask(mContext, cityVer).execute();
			}
			if (stale(tagVer, CachePreference.getNurseTageVer(mContext), CachePreference.NurseTagFILE)) {
				new NurseTagListTask(mContext, tagVer).execute();
			}
			if (stale(typeVer, CachePreference.getNurseTypeVer(mContext), CachePreference.NurseTypeFILE)) {
				// The list is wrapped as {"Code":"0","Data":{"List":[...]}} before saving, which
				// gives the file the same outer shape as a server reply.
				JSONObject types = new JSONObject().put("Code", "0").put("Data",
						new JSONObject().put("List", data.getJSONArray("NurseTypeList")));
				FileUtil.saveNetInfo(mContext, types, CachePreference.NurseTypeFILE);
				// The version is stored only after the file save, so if an exception interrupts
				// this block earlier, the next run still sees the cache as stale.
				CachePreference.saveNurseTypeVer(mContext, typeVer);
			}
			int versionCode = data.getInt("VersionCode");
			// This compares the server build with the installed versionCode; for example, server
			// 12 against installed 11 opens the update screen, while 11 against 11 does nothing.
			if (versionCode > mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode) {
				Intent intent = new Intent(mContext, UpdateActivity.class);
				intent.putExtra(UpdateActivity.APK_UPDATE_VERSION_CODE, versionCode);
				intent.putExtra(UpdateActivity.APK_UPDATE_LOG, data.getString("UpdateLog"));
				intent.putExtra(UpdateActivity.APK_UPDATE_FORCE, data.getString("IsForce"));
				intent.putExtra(UpdateActivity.APK_DOWNLOAD_URL, data.getString("DownloadUrl"));
				mContext.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** 缓存版本与服务器不同, 或缓存文件已被清除 */
	private boolean stale(String serverVer, String savedVer, String file) {
		// Example: a server "5" with a saved "5" and a non-empty file gives false; a saved "4", a
		// null saved version or an empty file gives true.
		return !serverVer.equals(savedVer) || FileUtil.getFileInfo(mContext, file).equals("");
	}
}
