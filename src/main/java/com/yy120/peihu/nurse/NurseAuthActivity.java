/*
 * Shows the certificate images of the nurse whose id arrives in the "NurseId" Intent extra, as a
 * grid. onCreate binds the views and starts QueryNurseAuthTask if the device is online; otherwise
 * it posts message 1101. The task posts 1108 before it asks the service for method "NurseAuth". On
 * the main thread it then parses the JSON reply. On success it swaps in a new authDetails list and
 * calls refreshData; in every other case it posts a view-state message. mHandler is the one place
 * that switches among the grid, network-error, no-data and loading views.
 */
package com.yy120.peihu.nurse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.bean.AuthDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的证书
 * 
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class NurseAuthActivity extends ParentActivity {
	private GridView grid_nurse_auth;

	private List<AuthDetail> authDetails = new ArrayList<AuthDetail>();
	private NurseAuthAdapter nurseAuthAdapter;
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;

	// Each handled `what` value leaves exactly one of the four views visible: 1101 the
	// network-error view, 1105 the no-data view, 1108 the loading view and 1103 the grid. Any
	// other value changes nothing.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				grid_nurse_auth.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1105:
				grid_nurse_auth.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1108:
				grid_nurse_auth.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.VISIBLE);
				break;
			case 1103:
				grid_nurse_auth.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nurse_auth);
		initView();
		// When offline, no request is made and only the network-error view is shown; nothing in
		// this activity retries.
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			new QueryNurseAuthTask().execute();
		} else {
			mHandler.sendEmptyMessage(1101);
		}

	}

	private void initView() {

		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		grid_nurse_auth = (GridView) findViewById(R.id.grid_nurse_auth);
		activity_back_btn.setOnClickListener(onClickListener);
		activity_title_content.setText("我的证书");

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;

			}
		}
	};

	// A new adapter is built on each call because onPostExecute assigns a new list to authDetails,
	// and an adapter keeps the list reference it was constructed with. Calling
	// notifyDataSetChanged on the old adapter would keep showing the old list.
	public void refreshData() {
		nurseAuthAdapter = new NurseAuthAdapter(mBaseContext, authDetails);
		grid_nurse_auth.setAdapter(nurseAuthAdapter);
		nurseAuthAdapter.notifyDataSetChanged();
	}

	// Each item is one AuthDetail, and each grid cell shows the image found at its getAuthUrl.
	class NurseAuthAdapter extends BaseAdapter {

		private List<AuthDetail> authDetails;
		private Context context;
		private NurseAuthAdapter.ViewHolder viewHolder = null;

		public NurseAuthAdapter(Context context, List<AuthDetail> authDetails) {

			this.authDetails = authDetails;
			this.context = context;
		}

		@Override
		public int getCount() {
			return authDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return authDetails.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Positions serve as ids, so ids are not stable across a list replacement.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its holder stored as the tag only when there is no view to
			// recycle. A recycled row reuses the holder, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_nurse_auth_item, null);
				viewHolder = new NurseAuthAdapter.ViewHolder();
				viewHolder.image_nurse_auth = (ImageView) convertView
						.findViewById(R.id.image_nurse_auth);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NurseAuthAdapter.ViewHolder) convertView.getTag();
			}
			// keep this row's image view for the asynchronous callback
			final ImageView imageView = viewHolder.image_nurse_auth;
			// Both the stub shown while loading and the image for an empty URI are the banner
			// drawable. Results are cached in memory and on disk, so scrolling back does not
			// reload them from the network.
			ImageLoader.getInstance().displayImage(
					authDetails.get(position).getAuthUrl(),
					viewHolder.image_nurse_auth,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.banner)
							.showImageForEmptyUri(R.drawable.banner)
							.cacheInMemory().cacheOnDisc().build(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Every loaded bitmap is rescaled by ImageUtils.compressImageByWidth
							// to half the screen width minus 10 pixels. For example, a screen 1080
							// wide gives 1080 / 2 - 10 = 530. Because the division is integer, a
							// width of 1081 also gives 530.
							Bitmap bmp = null;
							if (loadedImage != null) {
								bmp = ImageUtils.compressImageByWidth(
										mBaseContext.getWindowManager()
												.getDefaultDisplay().getWidth()
												/ 2 - 10, mBaseContext,
										loadedImage);

							} else {
								bmp = ImageUtils
										.compressImageByWidth(
												mBaseContext
														.getWindowManager()
														.getDefaultDisplay()
														.getWidth() / 2 - 10,
												mBaseContext,
												BitmapFactory
														.decodeResource(
																getResources(),
																R.drawable.banner));
							}
							// The scaled bitmap is set on the captured row view and replaces
							// whatever the loader had displayed there.
							imageView.setImageBitmap(bmp);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

			return convertView;
		}

		private class ViewHolder {
			ImageView image_nurse_auth;
		}

	}

	// onPreExecute and onPostExecute run on the main thread, so they can touch views;
	// doInBackground runs on a worker thread and only does the HTTP call.
	private class QueryNurseAuthTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mHandler.sendEmptyMessage(1108);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The starting Intent must carry extras; Intent.getExtras returns null when there are
			// none, and then this chained call throws.
			map.put("NurseId",
					getIntent().getExtras().getString(
							"NurseId"));
			// The request body is built by DataForApi from the method name "NurseAuth" and this
			// map. The reply string is returned unparsed for onPostExecute.
			String strResult = HttpUtils_2.doPost(
					"http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "NurseAuth", map)
							.getNameValuePairWithoutSign());
			return strResult.toString();

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				// Code "0" shows the grid and replaces authDetails with Data.List. Codes accepted
				// by StringUtil.isNoData show the no-data view. Any other code, or a
				// JSONException, shows the network-error view.
				if (resultCode.equals("0")) {
					// The grid is made visible before Data is read. If Data or List is missing,
					// the JSONException branch then switches to the network-error view.
					mHandler.sendEmptyMessage(1103);
					JSONObject data = jsonObject.getJSONObject("Data");
					authDetails = JsonUtil.Json2List(data.getString("List"),
							AuthDetail.class);
					refreshData();
				} else if (StringUtil.isNoData(resultCode)) {
					mHandler.sendEmptyMessage(1105);
				} else {
					mHandler.sendEmptyMessage(1101);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1101);
			}

		}

	}
}
