/*
 * Settings screen: it turns push notifications on or off, clears the cache and files directories,
 * checks for app updates, opens the store page and several info screens, switches to
 * MainTabActivity or login, shares the app through WeChat, QQ and Sina Weibo, and logs out through
 * a background HTTP request. A single click listener serves every button, including those inside
 * the confirm and share dialogs it creates, because each dialog is given that same listener.
 * Dialog buttons therefore rely on mConfirmDialog or mDialog having been set by the click that
 * opened the dialog. The push switch, onCreate and switchPush share the "push_status" preference,
 * where false means push is on. onCreate must call init before it writes to the title and version
 * views, and it builds the WeChat and QQ handles that the share methods use later.
 */
package com.yy120.peihu.member;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.ui.MainTabActivity;
import com.yy120.peihu.hugong.ui.MemberLoginActivity;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.FileUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.widget.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSetting extends ParentActivity {

	protected static final String TAG = MemberSetting.class.getSimpleName();
	/** 微信分享API **/
	private IWXAPI api;
	/** QQ分享API **/
	public static QQAuth mQQAuth;
	/**
	 * Stays null until onCreate assigns it, so shareToQQ depends on onCreate having run.
	 */
	private QQShare mQQShare = null;
	/** 推送对象 */
	private PushAgent mPushAgent;
	/** 分享对话框 */
	private Dialog mDialog;
	/** 分享内容 */
	private String mStrContent;
	/** 分享标题 */
	private String mStrTitle;
	/** 标题头:返回按钮,标题TextView */
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private TextView  share_app,logout_textview,go_to_market,contact_texview;
	private TextView setting_aboutus,version_code,propode_textview; //设置模块:关于我们,版本号,意见反馈
	private ToggleButton tb_push_switch;
	private RelativeLayout tips1,swicth_version,setting_clearcache,setting_update;
	private TextView mTv_tips1,cache_size;


	// 确认对话框
	private ConfirmDialog mConfirmDialog;
	/** 推送开关监听 **/
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checked means push on, and the preference is stored inverted: switching on writes
			// false and switchPush then calls enable(), while switching off writes true and
			// switchPush calls disable().
			if (isChecked) {
				tb_push_switch.setChecked(isChecked);
				PreferenceUtils.setPrefBoolean(mBaseContext, "push_status",
						false);
				switchPush();
			} else {
				PreferenceUtils.setPrefBoolean(mBaseContext, "push_status",
						true);
				tb_push_switch.setChecked(isChecked);
				switchPush();
			}

		}
	};

	/**
	 * 绑定监听事件
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			// Ids from the confirm dialog and the share dialog arrive here too, because both
			// dialogs are handed clickEvent as their listener.
			switch (v.getId()) {
			//返回按钮
			case R.id.activity_back_btn:
				finish();
				break;
			// 在确认对话框点击取消按钮
			case R.id.dlg_cancel:
				mConfirmDialog.dismiss();

				break;
			// 在确认对话框点击确认按钮
			case R.id.dlg_confirm:
				// Both directories are passed to FileUtil with the current time; the label is then
				// set to 0KB directly instead of being measured again.
				FileUtil.clearCacheFolder(mBaseContext.getCacheDir(),System.currentTimeMillis());
				FileUtil.clearCacheFolder(mBaseContext.getFilesDir(),System.currentTimeMillis());
				ToastDialog.showToast(mBaseContext,"清理完毕");
				cache_size.setText("0KB");
				mConfirmDialog.dismiss();
				break;
			//版本更新
			case R.id.setting_update:
				updateNewVersion();
				break;
			//前往应用市场
			case R.id.go_to_market:				
				try{
					// Opens this package's store page; if no installed app handles the market
					// scheme, the catch shows a toast instead.
					Uri uri = Uri.parse("market://details?id="+getPackageName());  
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
					startActivity(intent);      
			    }catch(ActivityNotFoundException e){  
			         Toast.makeText(mBaseContext, "亲，请先安装应用市场app", Toast.LENGTH_LONG).show();  
			    }  
				break;
			//清除缓存
			case R.id.setting_clearcache:
				// A new dialog is built on every click and given clickEvent, so its buttons land
				// in the dlg_cancel and dlg_confirm cases above.
				mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MyDialog);
				mConfirmDialog.showDialog(0, 0, 0, R.style.Animation3);
				mConfirmDialog.setContent("你确定要清除所有缓存吗?");
				mConfirmDialog.setTouchOutside(true);
				mConfirmDialog.setmOnClickListener(clickEvent);
				break;
			//切换版本
			case R.id.swicth_version:
				// Offline, the screen stays open and only a toast appears. Online, this screen
				// finishes after it starts either MainTabActivity, when a stored user id exists,
				// passing that id and WHICH_DATA "2", or the login screen.
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					if (!TextUtils.isEmpty(ConfigUtils.getUserId(mBaseContext))) {
						Intent intent = new Intent(MemberSetting.this, MainTabActivity.class);
						intent.putExtra("NurseId", ConfigUtils.getUserId(mBaseContext));
						intent.putExtra("WHICH_DATA", "2");
						startActivity(intent);
					} else {
						startActivity(new Intent(MemberSetting.this, MemberLoginActivity.class));						
					}
					MemberSetting.this.finish();
				}else{
					ToastDialog.showToast(mBaseContext,getResources().getString(R.string.network_error));
				}
				
				break;
			// 点击应用分享按钮
			case R.id.share_app:
				// The dialog is kept in mDialog so that the WeChat, circle, Sina, QQ and cancel
				// cases can dismiss it.
				mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
				mDialog.show();
				break;
			//意见反馈
			case R.id.setting_suggest:
				Intent suggese_intent = new Intent(mBaseContext, MemberProposeBack.class);
				startActivity(suggese_intent);
				break;
				//点击关于我们
			case R.id.setting_aboutus:
				Intent i = new Intent();
				i.setClass(mBaseContext, MemberAboutUsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mBaseContext.startActivity(i);
				break;
				//联系我们
			case R.id.setting_contact:
				Intent contactus_intent = new Intent(mBaseContext,MemberContactUs.class);
				startActivity(contactus_intent);
				break;
				//退出登录
			case R.id.logout_textview:
				// 检测网络
				if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					return;
				}
				new LogoutTask().execute();				
				break;
				//微信朋友分享
			case R.id.wechat_share:			
				// The share dialog is dismissed whether or not WeChat is installed.
				if (ConfigUtils.hasInstallWechat(mBaseContext)) {
					sendToWX();
				} else {
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG)
							.show();
				}
				mDialog.dismiss();
				break;
			case R.id.wxcircle_share:
				if (ConfigUtils.hasInstallWechat(mBaseContext)) {
					sendToFriendsCircle();
				} else {
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG)
							.show();
				}
				mDialog.dismiss();
				break;
			case R.id.sina_share:
				shareToSinaWeibo();
				mDialog.dismiss();
				break;
			case R.id.qq_share:
				shareToQQ();
				mDialog.dismiss();
				break;
			case R.id.dialog_cancel:
				mDialog.dismiss();
				break;
			default:
				break;

			}
		}
	};

	/**
	 * 初始化相关控件
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_settings);

		/** 推送 **/
		mPushAgent = PushAgent.getInstance(this);
		// Push is enabled at start only when "push_status" is false, which is also its default, so
		// push is on until the user turns it off.
		mPushAgent.onAppStart();
		if (!PreferenceUtils.getPrefBoolean(mBaseContext, "push_status", false)) {
			mPushAgent.enable();
		}
		/** 推送 **/
		init();
		// Safe only after init, because the view fields stay null until init looks them up.
		activity_title_content.setText("设置");
		version_code.setText("当前版本V"+DeviceInfo.getVerName(mBaseContext));
		/** 微信分享Api **/
		api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WECHAT_APP_ID", true);
		// Registration happens here, before sendToWX and sendToFriendsCircle send requests through
		// api.
		api.registerApp("YOUR_WECHAT_APP_ID");
		/** QQ分享 **/
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);
		mQQShare = new QQShare(MemberSetting.this, mQQAuth.getQQToken());
		// The size text comes from FileUtil and is reset to 0KB only after the user confirms
		// clearing.
		cache_size.setText(FileUtil.getAppCache(mBaseContext));
		
		
	}

	/**
	 * 绑定相应的监听事件
	 *
	 */
	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		share_app = (TextView) findViewById(R.id.share_app);
		logout_textview = (TextView) findViewById(R.id.logout_textview);
		swicth_version = (RelativeLayout) findViewById(R.id.swicth_version);
		setting_clearcache = (RelativeLayout) findViewById(R.id.setting_clearcache);
		cache_size = (TextView) findViewById(R.id.cache_size);
        setting_update = (RelativeLayout) findViewById(R.id.setting_update);
        setting_aboutus = (TextView) findViewById(R.id.setting_aboutus);
        propode_textview = (TextView) findViewById(R.id.setting_suggest);
        contact_texview = (TextView) findViewById(R.id.setting_contact);
        go_to_market = (TextView) findViewById(R.id.go_to_market);
        version_code = (TextView) findViewById(R.id.version_code);
        tips1 = (RelativeLayout) findViewById(R.id.tips1);
        mTv_tips1 = (TextView) findViewById(R.id.tv_tips1);
        tb_push_switch = (ToggleButton) findViewById(R.id.tb_push_switch);
        // 提示推送switch
 		if (!PreferenceUtils.getPrefBoolean(mBaseContext, "push_status",false)) {			
 			// The switch state is set before the listener is attached at the end of init, so this
 			// initial setChecked does not trigger switchPush.
 			tb_push_switch.setChecked(true);			
 		} else {
 			tb_push_switch.setChecked(false);			
 		}	
		contact_texview.setOnClickListener(clickEvent);
		go_to_market.setOnClickListener(clickEvent);
		share_app.setOnClickListener(clickEvent);
		propode_textview.setOnClickListener(clickEvent);
		setting_aboutus.setOnClickListener(clickEvent);
		setting_update.setOnClickListener(clickEvent);
		setting_clearcache.setOnClickListener(clickEvent);
		logout_textview.setOnClickListener(clickEvent);
	    activity_back_btn.setOnClickListener(clickEvent);
	    swicth_version.setOnClickListener(clickEvent);
	    tb_push_switch.setOnCheckedChangeListener(onCheckedChangeListener);

	}


	// 推送开关（默认开）
	protected void switchPush() {

		// Reads the value the switch listener has just written: false calls enable() and true
		// calls disable().
		if (!PreferenceUtils.getPrefBoolean(mBaseContext, "push_status", false)) {
			mPushAgent.enable();
		} else {
			mPushAgent.disable();
		}
	}

	/**
	 * 更新新版本软件
	 *
	 */
	private void updateNewVersion() {
		// The progress dialog shown here is dismissed in the listener, whatever status comes back.
		showProgressDialog("正在检查版本...");
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// Updates are checked on any network and the SDK's own popup is off, so the listener below
		// decides what the user sees.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus,UpdateResponse updateResponse) {
			dismissProgressDialog();

		    // Statuses outside 0 to 3 only dismiss the progress dialog and show nothing.
		    switch (updateStatus) {
		    case 0: // has update
		        UmengUpdateAgent.showUpdateDialog(mBaseContext, updateResponse);
		        break;
		    case 1: // has no update
		        Toast.makeText(mBaseContext, "已经是最新版本", Toast.LENGTH_SHORT)
		                .show();
		        break;
		    case 2: // none wifi
		        Toast.makeText(mBaseContext, "非wifi状态", Toast.LENGTH_SHORT)
		                .show();
		        break;
		    case 3: // time out
		    	// A timeout is reported as a network error when the device is offline, and as a
		    	// generic request failure otherwise.
		    	if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));		
				} else {
			        Toast.makeText(mBaseContext, "请求失败", Toast.LENGTH_SHORT)
			                .show();
					
				}
		        break;
		    }

		}


		});
		// Starts the check; the result reaches the listener registered above, not this call.
		UmengUpdateAgent.update(this);

		}

	/***********************************************************************
	 * 新浪微博与腾讯微博分享
	 *
	 */
	/**
	 * 新浪微博分享到应用
	 *
	 */
	private void shareToSinaWeibo() {
		UMSnsService.shareToSina(mBaseContext, setShareContent(), null);
	}

	/**
	 * 腾讯微博分享到应用
	 *
	 */
	private void shareToTxWeibo() {
		UMSnsService.shareToTenc(mBaseContext, setShareContent(), null);
	}

	/***********************************************************************
	 * 系统短信分享
	 */
	private void shareToSms() {
		try {
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", setShareContent());
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mBaseContext, "没有短信功能", Toast.LENGTH_LONG).show();
		}
	}

	/***********************************************************************
	 * QQ分享
	 */
	private void shareToQQ() {
		Tencent.createInstance("YOUR_QQ_APP_ID",
				mBaseContext.getApplicationContext());
		final Bundle params = new Bundle();
		// The QQ card gets a fixed title and image, the link from getShareUrl and the common text
		// from setShareContent as its summary.
		params.putString(QQShare.SHARE_TO_QQ_TITLE, "分享应用【就医120】：");
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
				"http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareUrl());
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, setShareContent());
		mQQShare.shareToQQ(mBaseContext, params, new IUiListener() {

			// Only completion and error give feedback; cancelling is silent.
			@Override
			public void onComplete(Object response) {
				Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(UiError e) {
				Toast.makeText(mBaseContext, "发生错误，请稍候重试", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onCancel() {

			}

		});
	}

	/***********************************************************************
	 * 微信分享，需要设置统一的appId
	 *
	 */
	// 分享给微信朋友

	private void sendToWX() {
		// The same share text fills both the text object and the message description.
		WXTextObject textObj = new WXTextObject();
		textObj.text = setShareContent();
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = setShareContent();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = StringUtil.buildTransaction("text");
		req.message = msg;
		// WXSceneSession sends to a single chat, while sendToFriendsCircle uses WXSceneTimeline to
		// post to Moments; the two methods differ only in this scene value.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	// 分享给朋友圈

	private void sendToFriendsCircle() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = setShareContent();

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = setShareContent();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = StringUtil.buildTransaction("text");

		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	// 设置统一的分享内容
	private String setShareContent() {
		// All share channels use the same text: the two string resources with the version name
		// between them.
		StringBuilder shareContent = new StringBuilder(getResources()
				.getString(R.string.app_share_content));
		shareContent.append(DeviceInfo.getVerName(mBaseContext));
		shareContent.append(getResources().getString(
				R.string.app_share_content2));
		return shareContent.toString();
	}

	// 设置统一的分享链接
	private String getShareUrl() {
		// Returns a fixed download page address for this package; the builder adds nothing to it.
		StringBuilder url = new StringBuilder("");
		url.append("http://a.app.qq.com/o/simple.jsp?pkgname=com.yy120.peihu");
		return url.toString();
	}

	/**
	 * Runs the logout request off the UI thread and acts on the reply on the UI thread; it takes
	 * no parameters.
	 */
	private class LogoutTask extends AsyncTask<String, Integer, String> {

  		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {	
			// The request carries the stored user id and device token, and DataForApi signs it
			// under the method name "UserLogout".
			Map<String, String> map = new HashMap<String, String>();
 		    map.put("UserId", UserPreference.getUserId(mBaseContext));
 		    map.put("Token", UserPreference.getDevice_tokens(mBaseContext));
 		    String strResult = HttpUtils_2.doPost("http://svrapi.nurseapp.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "UserLogout", map).getNameValueWithSign());
 			return  strResult.toString();		
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonResult = new JSONObject(result);
				// Code is compared as a string: "0" logs out, "-2" and "300" are ignored without a
				// message, and any other code shows the server's Msg text.
				String resultCode = jsonResult.getString("Code");
				if (resultCode.equals("0")) {
					// Login data is cleared and the device user id is reset to "0" before the
					// screen closes; the "me" page shows the logged-out state when it resumes.
					UserPreference.clearLogin(mBaseContext);
  				    UserPreference.saveDeviceUserId(mBaseContext, "0");
					MyApplication.getApp().setMeRefrsh(true);
					finish();
				} else if(resultCode.equals("-2") || resultCode.equals("300")) {
					// 这两个返回码不提示
				}else{
					ToastDialog.showToast(mBaseContext, jsonResult.getString("Msg"));
				}
		} catch (JSONException e) {
			// A response that is not valid JSON is logged and a failure toast is shown; the user
			// stays logged in.
			e.printStackTrace();
			ToastDialog.showToast(mBaseContext, "请求失败");
		}
	  }
   }
	
}
