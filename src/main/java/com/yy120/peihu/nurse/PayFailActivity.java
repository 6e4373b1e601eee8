/*
 * Shows the payment-failed screen: onCreate inflates the layout and sets the title, and doClick
 * routes taps from the back button and the contact item. The file also holds a share-dialog
 * listener and helpers that build one share text from two string resources. The helpers send that
 * text to Sina Weibo through Umeng, to QQ, to a WeChat chat or WeChat Moments, or to the SMS
 * composer. The WeChat paths rely on api, the QQ path relies on mQQShare, and the listener relies
 * on mDialog, so each of these fields has to be set before its path runs.
 */
package com.yy120.peihu.nurse;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.StringUtil;

public class PayFailActivity extends ParentActivity{
	private TextView activity_title_content;
	/** Wechat **/ 
	private IWXAPI api;
	private Dialog mDialog;
	public static QQAuth mQQAuth;
	private QQShare mQQShare = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifu_fail);
		initView();
	}
	private void initView(){
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		activity_title_content.setText("支付失败");
	}
	/**
	 * Taps are told apart by view id, and ids that are not listed do nothing. Back calls exit() on
	 * the application object before finishing this activity. The contact item uses ACTION_DIAL,
	 * which opens the dialer with the number filled in but does not place the call; NEW_TASK lets
	 * the dialer start in its own task.
	 */
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.activity_back_btn:
			MyApplication.getApp().exit();
			finish();
			break;
		case R.id.tv_contract:
			Intent phone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-000-0000"));
			phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phone);
			break;

		default:
			break;
		}
	}
	/**
	 * Each share option runs its action and then dismisses mDialog. The two WeChat options first
	 * check that WeChat is installed and show a toast if it is not, and they close the dialog in
	 * both cases.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// 分享到新浪微博
			case R.id.sina_share:
				shareToSinaWeibo();
				mDialog.dismiss();
				break;
			case R.id.qq_share:
				 shareToQQ();
				 mDialog.dismiss();
				 break;
			case R.id.wechat_share:
				if (ConfigUtils.hasInstallWechat(mBaseContext)) {
					sendToWX();
				} else {
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG).show();
				}
				mDialog.dismiss();
				break;
			case R.id.wxcircle_share:
				if (ConfigUtils.hasInstallWechat(mBaseContext)) {
					sendToFriendsCircle();
				} else {
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG).show();
				}
				mDialog.dismiss();
				break;

			// 取消分享
			case R.id.dialog_cancel:
				mDialog.dismiss();
				break;
			}
		}
	};
	// 分享到新浪微博
	private void shareToSinaWeibo() {
		//友盟api新浪接口
		UMSnsService.shareToSina(mBaseContext, setShareContent(), null);
	}

	// 分享到腾讯微博
	@SuppressWarnings("unused")
	private void shareToTxWeibo() {
		//友盟api腾讯接口
		UMSnsService.shareToTenc(mBaseContext, setShareContent(), null);
	}

	/**
	 * Puts the share text into the sms_body extra of an smsto: intent. When no app handles that
	 * intent, startActivity throws ActivityNotFoundException and a toast is shown instead.
	 */
	@SuppressWarnings("unused")
	private void shareToSms() {
		try {
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", setShareContent());
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mBaseContext, "没有短信功能", Toast.LENGTH_LONG).show();
			return;
		}
	}
	/**
	 * Fills a Bundle with the title, image link, target link from getShareUrl and the summary
	 * text, then hands it to mQQShare.
	 */
	private void shareToQQ(){
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mBaseContext.getApplicationContext());
		final Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, "分享应用【就医120】：");
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareUrl());
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, setShareContent());
		// The listener shows a toast when sharing completes or fails and does nothing when the
		// user cancels.
		mQQShare.shareToQQ(mBaseContext, params, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
				Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(UiError e) {
				Toast.makeText(mBaseContext, "发生错误，请稍候重试", Toast.LENGTH_LONG)
				.show();
			}

		});
	
	}
	/** Wechat **/
	private void sendToWX() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = setShareContent();

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = setShareContent();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// StringUtil builds the transaction id from the "text" tag, so a reply from WeChat can be
		// matched to this request.
		req.transaction = StringUtil.buildTransaction("text");
		req.message = msg;
		// WXSceneSession sends the message to a chat. sendToFriendsCircle builds the same request
		// and differs only in this scene value.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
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
	/**
	 * Joins the two share-content string resources. Each caller invokes it again for every field,
	 * so the text and the description receive equal strings.
	 */
	private String setShareContent() {
		String shareContent = getResources().getString(R.string.app_share_content) +getResources().getString(R.string.app_share_content2);
		return shareContent;
	}
	private String getShareUrl() {
		String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.yy120.peihu";
		return url;
	}

}
