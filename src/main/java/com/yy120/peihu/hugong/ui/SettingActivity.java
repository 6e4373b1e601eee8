/*
 * Builds the settings ("more") screen: a push-notification toggle, cache size display and
 * clearing, a version check through the Umeng update agent, sharing to WeChat, QQ and Sina Weibo,
 * navigation to other screens, and logout. onCreate calls init to bind views and listeners, then
 * sets up the WeChat and QQ share clients and, when online, starts NurseAppInfoTask, which may
 * replace the default shareContent. One listener, clickEvent, serves the screen's views and also
 * the buttons inside the share dialog and the logout confirm dialog. Those dialog branches rely on
 * mDialog or mConfirmDialog having been created by an earlier click. Slow work runs off the main
 * thread: cache clearing, thumbnail downloads and the HTTP tasks report back through a Handler, a
 * new Thread or AsyncTask.onPostExecute.
 */
package com.yy120.peihu.hugong.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.api.exp.UMSNSException;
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
import com.yy120.peihu.hugong.FileUtils;
import com.yy120.peihu.member.MemberAboutUsActivity;
import com.yy120.peihu.member.MemberProposeBack;
import com.yy120.peihu.nurse.MainTabFragment;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.widget.dialog.ConfirmDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends ParentActivity {
	/**
	 * Push client whose enable/disable switchPush picks from the stored "push_state" flag.
	 */
	private PushAgent mPushAgent;
	private TextView  comm_top_bar_left_btn,comm_top_bar_right_btn,comm_top_bar_mid_text,
             		 conact_us,feed_back,up_version,cache_size,deletecache,aboutus_view,shareto_firend,
                     ver_version,yaoqing_firend,switch_version,logout_btn;
    private ToggleButton push_button;
    private Dialog    mDialog;
    /**
     * Text sent by sendToWX; built from string resources in onCreate and overwritten by
     * NurseAppInfoTask when the server answers with Code "0".
     */
    private String    shareContent = "";
    private String downloadApkUrl = "";
    private IWXAPI api;
    private QQShare mQQShare = null;  // QQ分享
    /**
     * Static, so it is replaced each time an instance of this screen is created; mQQShare takes
     * its token at creation time.
     */
    public static QQAuth mQQAuth;
    /**
     * Created on each logout click; the dlg_cancel and dlg_confirm branches dismiss whichever
     * instance was created last.
     */
    private ConfirmDialog mConfirmDialog; // 退出确认弹出框
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		mPushAgent = PushAgent.getInstance(this);
		// Must run before the next line, because init is where ver_version is looked up.
		init();
		
		ver_version.setText("当前版本V"+DeviceInfo.getVerName(mBaseContext));
		
    	api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WECHAT_APP_ID", true);
		// Registration happens here, before any share click can reach sendToWX or
		// sendToFriendsCircle through api.
		api.registerApp("YOUR_WECHAT_APP_ID");
    	
    	// 实例化提供QQ相关接口管理类
        mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);

        // 实例化QQ分享
        mQQShare = new QQShare(mBaseContext, mQQAuth.getQQToken());
        shareContent = getResources().getString(R.string.app_share_content) 
        			   + DeviceInfo.getVerName(mBaseContext) + getResources().getString(R.string.app_share_content2);
        
       downloadApkUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.yy120.peihu";
		
		// 取应用分享的信息
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			new NurseAppInfoTask().execute();
		}
	}
	

	/**
	 * The stored flag is the inverse of the toggle: checked stores "push_state" false, which
	 * switchPush turns into enable, and unchecked stores true, which turns into disable.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Sets the toggle to the state it already has; CompoundButton notifies only on a
				// change, so this does not call the listener again.
				push_button.setChecked(isChecked);
				PreferenceUtils.setPrefBoolean(mBaseContext, "push_state", false);
				switchPush();
			} else {
				PreferenceUtils.setPrefBoolean(mBaseContext, "push_state", true);
				push_button.setChecked(isChecked);
				switchPush();
			}
		}
	};

	public void init() {
		comm_top_bar_right_btn    = (TextView) findViewById(R.id.activity_title_rigthbtn);
		comm_top_bar_left_btn     = (TextView) findViewById(R.id.activity_back_btn);
		comm_top_bar_mid_text     = (TextView) findViewById(R.id.activity_title_content);
		conact_us                 = (TextView) findViewById(R.id.conact_us);
		feed_back                 = (TextView) findViewById(R.id.feed_back);
		up_version                = (TextView) findViewById(R.id.up_version);
		cache_size                = (TextView) findViewById(R.id.cache_size);
		deletecache               = (TextView) findViewById(R.id.deletecache);
		aboutus_view              = (TextView) findViewById(R.id.aboutus_view);
		shareto_firend            = (TextView) findViewById(R.id.shareto_firend);
		ver_version               = (TextView) findViewById(R.id.ver_version);
		logout_btn                = (Button)   findViewById(R.id.logout_btn);
		push_button               = (ToggleButton)   findViewById(R.id.push_button);
		yaoqing_firend            = (TextView) findViewById(R.id.yaoqing_firend);
		switch_version            = (TextView) findViewById(R.id.switch_version);
		// "push_state" defaults to false, so on a fresh install the toggle starts checked and push
		// is treated as on.
		if (!PreferenceUtils.getPrefBoolean(mBaseContext, "push_state", false)) {
			push_button.setChecked(true);
		} else {
			push_button.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not call switchPush.
		push_button.setOnCheckedChangeListener(checkedChangeListener);
		comm_top_bar_left_btn.setOnClickListener(clickEvent);
		comm_top_bar_right_btn.setOnClickListener(clickEvent);
		shareto_firend.setOnClickListener(clickEvent);
		conact_us.setOnClickListener(clickEvent);
		feed_back.setOnClickListener(clickEvent);
		up_version.setOnClickListener(clickEvent);
		deletecache.setOnClickListener(clickEvent);
		aboutus_view.setOnClickListener(clickEvent);
		logout_btn.setOnClickListener(clickEvent);
		switch_version.setOnClickListener(clickEvent);
		yaoqing_firend.setOnClickListener(clickEvent);
		
		// Only the title views are null-checked; every other view found above is used directly and
		// must exist in activity_more.
		if (comm_top_bar_mid_text != null) {
			comm_top_bar_mid_text.setText("更多");
		}
		if (comm_top_bar_right_btn != null) {
			comm_top_bar_right_btn.setVisibility(View.GONE);
		}
		computeCache();
	}
	
	private void switchPush() {
		if (!PreferenceUtils.getPrefBoolean(mBaseContext, "push_state", false)) {
			mPushAgent.enable();

		} else {
			mPushAgent.disable();

		}
	}

	
	/**
	 * Handles both the screen's own views and the dialogs' buttons, because this same listener is
	 * passed into ConfigUtils.showShareDialog and ConfirmDialog.setmOnClickListener.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shareto_firend:
				mDialog = ConfigUtils.showShareDialog(mBaseContext,clickEvent);
				mDialog.show();
		        break; 
			case R.id.feed_back:
				
				Intent suggese_intent = new Intent(mBaseContext,
						MemberProposeBack.class);
				startActivity(suggese_intent);
				break;
			case R.id.yaoqing_firend:
				// Same share dialog as shareto_firend; both entries lead to the same share
				// branches below.
				mDialog = ConfigUtils.showShareDialog(mBaseContext,clickEvent);
				mDialog.show();
				
		        break; 
			case R.id.up_version:
				if(DeviceInfo.isNetworkConnected(mBaseContext)){
					   updateNewVersion();
					  }else{
						  ToastDialog.showToast(mBaseContext, "网络中断、请检查并设置网络");
					  }
			        break; 
			case R.id.switch_version:				
				Intent intent = new Intent(SettingActivity.this, MainTabFragment.class);
				// Logout's success path passes WHICH_DATA 1 to the login screen, while this passes
				// 2 to MainTabFragment.
				intent.putExtra("WHICH_DATA",2);
				startActivity(intent);
				break;
			case R.id.deletecache:
				clearAppCache();
				break;
			case R.id.aboutus_view: 
				Intent i = new Intent();
				i.setClass(mBaseContext, MemberAboutUsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mBaseContext.startActivity(i);
		        break; 	
			
			case R.id.conact_us: 				
				Intent conact_intent = new Intent(mBaseContext,
						ContactUs.class);
				startActivity(conact_intent);		
		        break; 
							
			case R.id.logout_btn:
				mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MyDialog);
				mConfirmDialog.showDialog(0, 0, 0, R.style.Animation3);
				mConfirmDialog.setContent("你确定退出吗?");
				mConfirmDialog.setTouchOutside(true);
				mConfirmDialog.setmOnClickListener(clickEvent);
				break;
			case R.id.activity_back_btn:
				finish();
				break;
				
		    case R.id.dlg_cancel:
				mConfirmDialog.dismiss();
				break;
			case R.id.dlg_confirm:
				// A network state of 0 is treated as offline; the confirm dialog is dismissed in
				// both branches.
				if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
					ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
				} else {
			      new LogoutTask().execute();
				}
				mConfirmDialog.dismiss();
				break;
			case R.id.wechat_share:
    			if(ConfigUtils.hasInstallWechat(mBaseContext))
    			   sendToWX();
    			else
    				Toast.makeText(mBaseContext, "请安装微信", 1).show();
        		
    			// mDialog was set by the shareto_firend or yaoqing_firend branch that opened the
    			// share dialog holding this button.
    			mDialog.dismiss();
				break;
			case R.id.wxcircle_share:
				if(ConfigUtils.hasInstallWechat(mBaseContext))
					new Thread() {// the thumbnail is fetched from the network, so not on the main thread
						public void run() {
							sendToFriendsCircle();
						}
					}.start();
				else
				 Toast.makeText(mBaseContext, "请安装微信", 1).show();
			    mDialog.dismiss();
				break;
			case R.id.sina_share:
				new Thread() {// the thumbnail is fetched from the network, so not on the main thread
					public void run() {
						shareToSinaWeibo();
					}
				}.start();
				// Dismissed right away, while the background thread is still downloading the
				// thumbnail and sending.
				mDialog.dismiss();
				break;
			case R.id.qq_share:
				// Runs on the click thread, unlike the Weibo and Moments branches, because it
				// passes only an image URL and downloads nothing here.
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

	private void updateNewVersion(){
		showProgressDialog("正在检查版本...");
		// Auto popup is turned off so the listener decides what to show; the listener must be set
		// before update() is called on the last line.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				
				dismissProgressDialog();
				switch (updateStatus) {
				case 0:// has update
						
					// Status 0 is the only case that uses updateInfo, passing it to the agent's
					// own update dialog.
					UmengUpdateAgent.showUpdateDialog(mBaseContext, updateInfo);
					break;
				case 1:// has no update
					Toast.makeText(mBaseContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
					break;
				case 2:// none wifi
					Toast.makeText(mBaseContext, "非wifi状态", Toast.LENGTH_SHORT).show();
					break;
				// A timeout is reported as a network error when the device is offline, and as a
				// generic failure otherwise.
				case 3:// time out
					if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
						ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
					} else {
						Toast.makeText(mBaseContext, "请求失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				
			}
		});
		UmengUpdateAgent.update(this);

	}

    public void clearAppCache() {
		// Created on the main thread because clearAppCache is called from a click, so
		// handleMessage can update cache_size directly.
		Handler handler = new Handler()
		{
			public void handleMessage (Message msg) 
			{ 
				if(msg.what ==1 )
				{
					ToastDialog.showToast(mBaseContext, "缓存清除成功");
					 cache_size.setText("0KB");
				}else{
					ToastDialog.showToast(mBaseContext, "缓存清除失败");	
				}
			}  
		}; 
		new Thread()
		{
			public void run() {
				Message msg = new Message();
				try {
						// Both folders are cleared with the current time as cutoff.
						// clearCacheFolder catches exceptions inside its loop, so the -1 path is
						// taken only if something outside that loop throws.
						clearCacheFolder(getFilesDir(),System.currentTimeMillis());
						clearCacheFolder(getCacheDir(),System.currentTimeMillis());
						msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
				
	}
	
	/**
	 * Deletes, depth-first, every entry under dir modified before curTime and returns how many
	 * deletions succeeded. Example: a folder with two old files and an old subfolder holding one
	 * old file returns 1 from the recursion, then 1 for the emptied subfolder, plus 2, for 4. dir
	 * itself is never deleted.
	 */
	private int clearCacheFolder(File dir, long curTime){
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
			 try {
				 for (File child:dir.listFiles()) {
					 if (child.isDirectory()) {
						 // Recursing first empties the subfolder, so the delete below can succeed;
						 // File.delete returns false for a folder that still has children.
						 deletedFiles += clearCacheFolder(child, curTime);
					 }
					 if (child.lastModified() < curTime) {
						 if (child.delete()) {
							 deletedFiles++;
						 }
					 }
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		}
		return deletedFiles;
	 }

	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * 显示缓存空间大小
	 *
	 */
	private void computeCache(){
		long fileSize = 0;
		String Size = "0KB";
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();
		fileSize += FileUtils.getDirSize(filesDir);
		fileSize += FileUtils.getDirSize(cacheDir);
		// When the total is zero the size is not formatted, and the label shows "0KB".
		if(fileSize > 0)
		   Size = FileUtils.formatFileSize(fileSize);
		cache_size.setText(Size);
	}
	
	
	
    private void shareToSinaWeibo(){
    	// Called from a background thread in the sina_share branch, because this download blocks.
    	Bitmap thumb = ImageUtils.getBitmapByUrl("http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // If the download fails, the stream stays empty and a zero-length image array is shared
	    // along with the text.
	    if (thumb != null)
	    	thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
	    // Sends resource text plus the share URL (setShareContent), not the shareContent field
	    // used for WeChat chat.
	    UMSnsService.shareToSina(mBaseContext, stream.toByteArray(), setShareContent(),
	    		new UMSnsService.DataSendCallbackListener() {
					
					@Override
					public void onDataSendFinished(UMSnsService.RETURN_STATUS status,
							UMSnsService.SHARE_TO shareTo) {
						// Shows success whatever the returned status is.
						ToastDialog.showToast(mBaseContext, "分享成功");
					}
					
					@Override
					public void onDataSendFailedWithException(
							UMSNSException exception, UMSnsService.SHARE_TO shareTo) {
						ToastDialog.showToast(mBaseContext, "分享失败" );
						
					}
				});
    }
	
    
    private String setShareContent(){
    	// This local variable shadows the shareContent field; the field is neither read nor
    	// changed here.
    	String shareContent = getResources().getString(R.string.app_share_content) + getShareUrl();
    	return shareContent;
    }


    private String getShareUrl(){
    	
		return "http://m.nursing-service.example/eApply/Share.aspx";
    }
    private boolean hasInstallWechat(){
		 boolean hasWx = false;
		 List<PackageInfo> pklist = mBaseContext.getPackageManager()
				.getInstalledPackages(0);
		 for (int i = 0; i < pklist.size(); i++) {
			PackageInfo pak = pklist.get(i);
			// Matches only non-system installs of the WeChat package and keeps scanning after a
			// match; the click handler uses ConfigUtils.hasInstallWechat instead.
			if (((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
					&& pak.applicationInfo.packageName
							.equals("com.tencent.mm")) {

				hasWx = true;
			}
	      }
		 System.out.println("has wechat app:"+hasWx);
			
		return hasWx;
	}

    private void shareToQQ(){
  		// The QQ share SDK reads these bundle keys; the image is passed as a URL, so nothing is
  		// downloaded on this thread.
  		Bundle params = new Bundle();
		params.putString("title", shareTitle());
		params.putString("imageUrl", "http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
		params.putString("targetUrl",getShareUrl());
		params.putString("summary", shareContent());
		mQQShare.shareToQQ(mBaseContext,params,new IUiListener() {

			@Override
			public void onCancel() {
				
			}

			@Override
			public void onComplete(Object response) {
				Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(UiError error) {
				Toast.makeText(mBaseContext, "发生错误，请稍候重试", Toast.LENGTH_LONG).show();
			}
		
		});
		
    }
    
	private String shareContent(){
		return "我正在使用e陪护，我是健康的守护者，高薪是我的追求，健康是我的态度，有态度的陪护！你也可以来试试！";
	}
	
    private String buildTransaction(final String type) {
		// Appends the current millisecond time to the type, e.g. "text" and 12345 give
		// "text12345"; with a null type only the number is used.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	private void sendToWX() {

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		// Uses the shareContent field, so the server text is used once NurseAppInfoTask has
		// finished, and the resource-built default before that.
		textObj.text = shareContent;
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = shareContent;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// WXSceneSession sends to a chat; sendToFriendsCircle uses WXSceneTimeline instead.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}
	
	private String shareTitle(){
		return  "【e陪护】陪护师招募中我是健康的守护者，高薪是我的追求！e陪护诚邀您加盟！";
	}
	
	
	
	   /**
	    * Runs on a worker thread started by the wxcircle_share branch, because the thumbnail
	    * download blocks.
	    */
	   private void sendToFriendsCircle() {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = getShareUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title =shareTitle();                ;
			Bitmap thumb = ImageUtils.getBitmapByUrl("http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			if (thumb != null)
				thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
			// toByteArray copies the compressed PNG, so recycling the bitmap below does not affect
			// thumbData.
			msg.thumbData = stream.toByteArray();

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Uses StringUtil's transaction builder rather than this class's buildTransaction.
			req.transaction = StringUtil.buildTransaction("webpage");
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			req.message = msg;
			if (thumb != null)
				thumb.recycle();
			api.sendReq(req);
			
		}   
	
	
	private class LogoutTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在退出...");
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// The request carries the stored user id and device token, signed together with
				// the "NurseLogout" action by DataForApi.
				map.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				map.put("Token",ConfigUtils.getDevice_tokens(mBaseContext));
				
				String strResult = HttpUtils_2
						.doPost("http://svrapi.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								new DataForApi(mBaseContext, "NurseLogout", map).getNameValueWithSign());
				s = strResult.toString();			
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			// Stays null when doPost throws a ParseException.
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
            JSONObject jo3;
			try {
			jo3 = new JSONObject(result);
			// Only Code "0" counts as a logout. Local login data, the stored mobile number and the
			// device user id ("0") are reset before the login screen is opened; any other code
			// shows the server's Msg.
			if (jo3.getString("Code").equals("0")) {
				PreferenceUtils.setPrefString(mBaseContext, "SIGN_UP_MOBILE", "");
				ConfigUtils.clearLogin(mBaseContext);// 清除登录信息
				ConfigUtils.saveLoginStatus(mBaseContext, 0);// 保存登陆状态
				ConfigUtils.saveDeviceUserId(mBaseContext, "0");
				// Extras isper=true and WHICH_DATA=1 go to the login screen, which is then the
				// only screen kept open by finishAllBesides.
				Intent intent = new Intent(mBaseContext,MemberLoginActivity.class);
				intent.putExtra("isper", true);
				intent.putExtra("WHICH_DATA",1);
				
				startActivity(intent);
				// 关闭其他所有的Activity
				MyApplication.getApp().finishAllBesides(
						MemberLoginActivity.class);
			}else{
			ToastDialog.showToast(mBaseContext,jo3.getString("Msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	   }
	}
	
	
	private class NurseAppInfoTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				Map<String, String> map = new HashMap<String, String>();			
				// Sends the "NurseAppInfo" action with no parameters, signed by DataForApi, to
				// fetch the share text and link.
				String strResult = HttpUtils_2
						.doPost("http://svrapi.nursing-service.example/WebServiceMobileClientApi.asmx/Excute",
								new DataForApi(mBaseContext, "NurseAppInfo", map).getNameValueWithSign());
				s = strResult.toString();			
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject jo3;
			JSONObject data;
			try {
				
				jo3 = new JSONObject(result);
				// On any other code, or on a JSON error, the defaults set in onCreate stay in
				// place.
				if(jo3.getString("Code").equals("0")){
					 data = jo3.getJSONObject("Data");
					 shareContent = data.getString("SharedContent");
					 // Stored but not read anywhere else in this class.
					 downloadApkUrl = data.getString("SharedUrl");
				   }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	  }

}
