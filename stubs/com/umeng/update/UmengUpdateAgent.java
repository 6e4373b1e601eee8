// Stand-in for the Umeng update service's UmengUpdateAgent. update() asks the stubs/ server for its AppVersion (QueryVerInfo,
// through the peihu.server setting) off the main thread and answers on the main looper: 0 with an UpdateResponse when that
// version is newer than the installed versionCode, 1 when it is not, 3 when the server can't be reached. With no listener set,
// a newer version shows showUpdateDialog itself, as the service's automatic pop-up does.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;

import java.util.HashMap;

import org.json.JSONObject;

public class UmengUpdateAgent {
	/** The service's address; the peihu.server setting sends it to the stubs/ server. */
	static final String SERVICE = "http://localhost:8080/WebServiceMobileClientApi.asmx/ExecuteNurseService";
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	/** The new version and its log, with a button that opens its download address. */
	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.versionName).setMessage(response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.downloadUrl)));
					}
				}).setNegativeButton("以后再说", null).show();
	}

	public static void update(final Context context) {
		final UmengUpdateListener l = listener;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 3;
				UpdateResponse response = null;
				try {
					JSONObject data = new JSONObject(HttpUtils_2.doPost(SERVICE, new DataForApi(context, "QueryVerInfo",
							new HashMap<String, String>()).getNameValuePairWithoutSign())).getJSONObject("Data");
					if (data.getInt("VersionCode") > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
						status = 0;
						response = new UpdateResponse(data.getString("VersionName"), data.getString("UpdateLog"), data.getString("DownloadUrl"));
					} else {
						status = 1;
					}
				} catch (Exception e) { // no answer, or not the version
					e.printStackTrace();
				}
				final int s = status;
				final UpdateResponse r = response;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (l != null) {
							l.onUpdateReturned(s, r);
						} else if (s == 0) {
							showUpdateDialog(context, r);
						}
					}
				});
			}
		}).start();
	}
}
