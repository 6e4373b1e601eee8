/*
 * A "recommend a caregiver" screen that shares one fixed link and text through WeChat chat, WeChat
 * Moments, Sina Weibo, QQ or SMS. onCreate registers the WeChat API and builds the QQ share object
 * that the send methods use later. The share button opens a dialog wired to clickEvent, and every
 * option closes that dialog after it acts. setShareContent builds the text from two string
 * resources, and getShareUrl returns the landing URL.
 */
package com.yy120.peihu.member;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;
import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.util.ConfigUtils;

public class ApplySucceedShareActivity extends ParentActivity{

	private Context mContext;
	private TextView activity_title_content;
	private IWXAPI api;
	/**
	 * Static, so it is shared by all instances and replaced each time onCreate runs.
	 */
	public static QQAuth mQQAuth;
	private QQShare mQQShare = null;
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_succeed_share);
		mContext=this;
		initView();
		// The WeChat API object is created and registered before any send, and sendToWX and
		// sendToFriendsCircle both rely on it.
		api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);
		// Built from the QQAuth token. shareToQQ needs this to have run in onCreate.
		mQQShare = new QQShare(this, mQQAuth.getQQToken());
	}

	/**
	 * !点击事件实现！
	 * @param view
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.tv_apply_share://分享
			 // mDialog is assigned here and clickEvent dismisses it, so clickEvent must only be
			 // used by this dialog.
			 mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
			 mDialog.show();
			break;
		case R.id.tv_apply_sms_share://短信
			shareToSms();
			break;
		case R.id.activity_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initView() {
		activity_title_content=(TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("推荐陪护师");
	}
	
	/**
	 * 分享dialog里的点击事件实现
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both WeChat options check that WeChat is installed and show a toast otherwise. Every
			// listed option, including cancel, dismisses the dialog.
			switch (v.getId()) {
			case R.id.wechat_share:
				if (ConfigUtils.hasInstallWechat(mBaseContext)) {
					sendToWX();
				}else{
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG).show();
				}
				mDialog.dismiss();
				break;
			case R.id.wxcircle_share:
				if (ConfigUtils.hasInstallWechat(mBaseContext)) {
					sendToFriendsCircle();
				}else{
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG).show();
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
			default:
				break;
			}
		}
	};
	/**
	 * 分享到新浪
	 */
	private void shareToSinaWeibo() {
		UMSnsService.shareToSina(mBaseContext, setShareContent(), null);
	}
	/**
	 * 分享到腾讯
	 */
	private void shareToTxWeibo(){
		UMSnsService.shareToTenc(mBaseContext, setShareContent(), null);
	}
	/**
	 * 分享短信
	 */
	private void shareToSms(){
		try {
			// smsto: with no recipient lets the user choose one, and the sms_body extra fills in
			// the message. A device with no SMS app throws ActivityNotFoundException, which is
			// caught here.
			Uri uri = Uri.parse("smsto:");
	        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
	        it.putExtra("sms_body", setShareContent());
	        startActivity(it);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(mBaseContext, "没有短信功能", Toast.LENGTH_LONG).show();
		}
		
	}
	
	private void shareToQQ() {
		Tencent.createInstance("YOUR_QQ_APP_ID", mBaseContext.getApplicationContext());
	    Bundle params = new Bundle();
	    params.putString(QQShare.SHARE_TO_QQ_TITLE, "e陪护");// 标题
	    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
	    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,getShareUrl());
	    params.putString(QQShare.SHARE_TO_QQ_SUMMARY,setShareContent());// 摘要
	    // Errors and completion each show a toast, and a cancel does nothing.
	    mQQShare.shareToQQ(mBaseContext, params, new IUiListener() {
			
			@Override
			public void onError(UiError e) {
				Toast.makeText(mBaseContext, "发生错误，请稍候重试", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onComplete(Object response) {
				Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}
	/**
	 * ##发送到微信好友
	 */
	private void sendToWX(){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getResources().getString(R.string.app_share_content3);
		msg.description = getResources().getString(R.string.app_share_content3);
		// The launcher icon is decoded on every send to serve as the link's thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Session sends to a chat. sendToFriendsCircle is identical except that it uses
		// WXSceneTimeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	/**
	 * ##发送到微信朋友圈
	 */
	private void sendToFriendsCircle(){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getResources().getString(R.string.app_share_content3);
		msg.description = getResources().getString(R.string.app_share_content3);
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Timeline posts to Moments, which is the only difference from sendToWX.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
		
	}
	
	private String  setShareContent(){
		// app_share_content3 followed by app_share_content4. This text is used for SMS, Weibo and
		// the QQ summary, while WeChat uses content3 alone for both title and description.
		String shareContent =getResources().getString(R.string.app_share_content3)+getResources().getString(R.string.app_share_content4);
		
		return shareContent;
	}
	private String getShareUrl(){
		// A fixed link used as the WeChat page URL and the QQ target URL.
		return "http://m.app-share.example/eApply/first.aspx";
	}
	
}
