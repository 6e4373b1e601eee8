/*
 * Main tab container. onCreate starts push and reads two extras. A WHICH_DATA of "2" fetches the
 * nurse's profile with NurInfoTask before the tabs are built; "1" builds them at once from stored
 * data. initView hosts three child activities in the TabHost, and a custom bottom bar switches
 * between the order and personal tabs, while the more button opens SettingActivity separately.
 * NurInfoTask shows a progress dialog, posts NurseId to the NurseInfo1 service and stores the
 * parsed bean in MyApplication.nurseInfoBean. On state "0" it saves the profile and registers this
 * activity; otherwise it sends the user back to login. Its finally block builds the tabs whatever
 * the response.
 */
package com.yy120.peihu.hugong.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.domain.NurInfoBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.widget.dialog.CustomProgressDlg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends TabActivity implements View.OnClickListener {
	private PushAgent mPushAgent;

	private TabHost mTabHost;
	private RelativeLayout rl_order, rl_myself, rl_more;
	private ImageView iv_order, iv_myself, iv_more;
	private TextView tv_order, tv_myself, tv_more;
	public static final String MY_ORDER = "MY_ORDER";
	public static final String PERSON_INFORMATION = "PERSON_INFORMATION";
	public static final String SETTING = "SETTING";
	public static final String HEATH_COMMUNITY = "HEATH_COMMUNITY";
	public static final String NURSENEWS = "NURSENEWS";
	// 显示进度条
	CustomProgressDlg dialog;

	/**
	 * 显示进度条
	 */
	public void showProgressDialog(String msg) {
		// Created lazily with the first message; later messages are ignored while the instance is
		// kept. dismissProgressDialog nulls it, so the next show uses a new message.
		if (dialog == null) {
			dialog = new CustomProgressDlg(this, R.style.MyDialog, msg);
		}
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否显示进度对话框
	 * 
	 * @return
	 */
	public boolean isDialogShow() {
		// True only when a dialog exists and is showing; both other cases return false.
		if (dialog != null && dialog.isShowing()) {
			return true;
		} else if (dialog == null) {
			return false;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintab);
		initPushAgent();
		String NurseId = getIntent().getStringExtra("NurseId");
		String WHICH_DATA = getIntent().getStringExtra("WHICH_DATA");
		// For "2" the id is saved at once and saved again from the server's profile on success.
		// When WHICH_DATA is neither "1" nor "2", including null, initView is not called here.
		if ("2".equals(WHICH_DATA)) {// 登陆
			new NurInfoTask(MainTabActivity.this, NurseId).execute();
			ConfigUtils.saveNurId(getApplicationContext(), NurseId);

		} else if ("1".equals(WHICH_DATA)) {// 本地数据
			ConfigUtils.getUserId(MainTabActivity.this);
			initView();
		}
		// Runs on both paths, after the branch above.
		ConfigUtils.isNeedAddToken(MainTabActivity.this);
	}

	private void init() {
		// Joins the shared activity list that onDestroy leaves; once the list holds more than one
		// entry, finishAllBesides is called with this class.
		ParentActivity.activityList.add(this);
		if (ParentActivity.activityList.size() > 1) {
			MyApplication.getApp().finishAllBesides(MainTabActivity.class);
		}
	}

	/**
	 * 初始化消息推送
	 */
	private void initPushAgent() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();// 开启统计功能
		// 如果用户切换到设置界面手动取消推送，那么不再开启推送
		if (!PreferenceUtils.getPrefBoolean(this, "push_state", false)) {
			mPushAgent.enable();
		}
		// 默认未注册 ,-->注册到服务器。 首先判断本地是否保存有该token,如果第二次登陆，第三次登陆，保存在本地的token是和服务器的一致的
		if (StringUtil.isEmpty(mPushAgent.getRegistrationId())
				|| !ConfigUtils.getDevice_tokens(MainTabActivity.this).equals(mPushAgent.getRegistrationId())) {
			ConfigUtils.saveDevice_tokens(MainTabActivity.this, mPushAgent.getRegistrationId());
		}
	}

	/** 将所有图标置型为未选中状态 */
	private void clear() {
		// 订单
		iv_order.setBackgroundResource(R.drawable.tab_one_img);
		tv_order.setTextColor(Color.parseColor("#000000"));
		// 个人
		iv_myself.setBackgroundResource(R.drawable.tab_two_img);
		tv_myself.setTextColor(Color.parseColor("#000000"));
		// 更多
		iv_more.setBackgroundResource(R.drawable.tab_three_img);
		tv_more.setTextColor(Color.parseColor("#000000"));
	}

	@Override
	public void onClick(View v) {
		// The more button opens a separate activity, so the current tab's highlight is not cleared
		// for it.
		if (v.getId() != R.id.rl_more) {
			clear();
		}
		switch (v.getId()) {
		case R.id.rl_order:// 我的订单
			iv_order.setBackgroundResource(R.drawable.tab_one_img_p);
			tv_order.setTextColor(Color.parseColor("#3CC9B0"));
			// The tags used here must match the tab specs added in initView.
			mTabHost.setCurrentTabByTag(MY_ORDER);
			break;
		case R.id.rl_myself:// 个人信息
			iv_myself.setBackgroundResource(R.drawable.tab_two_img_p);
			tv_myself.setTextColor(Color.parseColor("#3CC9B0"));
			mTabHost.setCurrentTabByTag(PERSON_INFORMATION);
			break;
		case R.id.rl_more:// 设置
			startActivity(new Intent(MainTabActivity.this, SettingActivity.class));
			break;
		default:
			break;
		}

	}

	private void initView() {

		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_myself = (RelativeLayout) findViewById(R.id.rl_myself);
		rl_more = (RelativeLayout) findViewById(R.id.rl_more);

		iv_order = (ImageView) findViewById(R.id.iv_order);
		iv_myself = (ImageView) findViewById(R.id.iv_myself);
		iv_more = (ImageView) findViewById(R.id.iv_more);

		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_myself = (TextView) findViewById(R.id.tv_myself);
		tv_more = (TextView) findViewById(R.id.tv_more);

		rl_order.setOnClickListener(this);
		rl_myself.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		mTabHost = getTabHost();
		Intent intent1 = new Intent(this, MyOrderActivity.class);
		Intent intent2 = new Intent(this, MyCenterActivity.class);
		Intent intent3 = new Intent(this, SettingActivity.class);

		// Each constant is both the tab tag and its indicator text.
		mTabHost.addTab(mTabHost.newTabSpec(MY_ORDER).setIndicator(MY_ORDER).setContent(intent1));
		mTabHost.addTab(mTabHost.newTabSpec(PERSON_INFORMATION).setIndicator(PERSON_INFORMATION).setContent(intent2));
		mTabHost.addTab(mTabHost.newTabSpec(SETTING).setIndicator(SETTING).setContent(intent3));
		// The personal tab is shown first.
		mTabHost.setCurrentTabByTag(PERSON_INFORMATION);
	}

	/** 检查版本 */
	private void checkVersion() {
		MobclickAgent.onError(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the add in init so the shared list does not keep this activity.
		ParentActivity.activityList.remove(this);
		super.onDestroy();
	}

	/** 获取护工 信息 */
	public class NurInfoTask extends AsyncTask<String, Integer, String> {

		private Activity mContext;
		private String mNurseId;

		public NurInfoTask(Activity context, String NurseId) {
			mContext = context;
			mNurseId = NurseId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在初始化...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", mNurseId);

				DataForApi api = new DataForApi(mContext, "NurseInfo1", map);
				String url = "http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
				String strResult = null;
				strResult = HttpUtils_2.doPost(url, api.getNameValuePairWithoutSign());
				result = strResult.toString();
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Dismissed before parsing, so a parse error cannot leave the dialog on screen.
				dismissProgressDialog();
				JSONObject json = new JSONObject(result);
				if (json.getString("Msg").equalsIgnoreCase("Success")) {
					JSONObject jo = json.getJSONObject("Data");
					MyApplication.nurseInfoBean = JsonUtil.Json2T(jo.toString(), NurInfoBean.class);
					// "0" marks a normal account; any other state is treated as frozen.
					if (MyApplication.nurseInfoBean.getState().equals("0")) {// 0正常
						init();
						// 保存用户信息
						ConfigUtils.saveUserPhone(mContext, MyApplication.nurseInfoBean.getMobilePhone());
						// Stores token id 2 and login status 1 along with the phone, skill tags
						// and nurse id from the response.
						ConfigUtils.saveAddTokenId(mContext, 2);
						ConfigUtils.saveLoginStatus(mContext, 1);
						ConfigUtils.saveSkillTags(mContext, MyApplication.nurseInfoBean.getSkillList());
						ConfigUtils.saveNurId(mContext, MyApplication.nurseInfoBean.getNurseId());
					} else {
						Toast.makeText(mContext, "帐号处于冻结中", Toast.LENGTH_LONG).show();
						// A frozen account opens the login screen, resets the login status to 0
						// and finishes this activity.
						startActivity(new Intent(mContext, MemberLoginActivity.class));
						ConfigUtils.saveLoginStatus(mContext, 0);
						finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs after success, a frozen account or a JSON error alike, so the tabs are
				// built in every one of these cases.
				initView();
			}
		}
	}
}
