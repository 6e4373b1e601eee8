/*
 * Shows the payment-succeeded screen for the OrderDetail passed in the intent extra "OrderDetail":
 * its price, service count and start time. onCreate reads the order before initView, because
 * initView reads it, and then creates the WeChat API and the QQ auth and share objects that the
 * share helpers use. doClick handles back and view-order, opening the share dialog, dialing and
 * opening the store page. The dialog's buttons go to clickEvent, which sends a text built from two
 * string resources to Sina Weibo through Umeng, to QQ, or to a WeChat chat or WeChat Moments.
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
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.member.bean.OrderDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.StringUtil;

public class PaySucceedActivity extends ParentActivity {
	private TextView activity_title_content;
	private TextView service_price;
	private TextView service_time;
	private TextView tv_service_count;
	/**
	 * Set from the intent in onCreate. initView dereferences it without a check, so the extra must
	 * be present.
	 */
	private OrderDetail mOrderDatail;
	/** Wechat **/ 
	private IWXAPI api;
	private Dialog mDialog;
	/**
	 * Static, so each onCreate replaces the one instance shared by every PaySucceedActivity.
	 */
	public static QQAuth mQQAuth;
	private QQShare mQQShare = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifu_success);
		// This must come before initView, which reads the order's unit, fee, amount and start
		// time.
		mOrderDatail = (OrderDetail) getIntent().getSerializableExtra("OrderDetail");
		initView();
		// The API is created and then registered under the same app id, and sendToWX and
		// sendToFriendsCircle send their requests through it.
		api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);
		// mQQShare is built from the token of the auth instance created just above, and shareToQQ
		// calls it.
		mQQShare = new QQShare(this, mQQAuth.getQQToken());
		
	}
	
	private void initView(){
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		activity_title_content.setText("支付成功");
		service_price = (TextView)findViewById(R.id.service_price);
		tv_service_count = (TextView) findViewById(R.id.tv_service_count);
		service_time = (TextView) findViewById(R.id.service_time);
		// Unit "7" shows the fee per 12 hours and unit "8" the fee per 24 hours. Any other unit,
		// or null, leaves the price text as the layout set it; equals is called on the literal, so
		// a null unit does not throw.
		String unit = mOrderDatail.getUnit();
		if("7".equals(unit)){
			service_price.setText("服务价格：" + mOrderDatail.getServiceFee() + "元/12小时");
		}else if("8".equals(unit)){
			service_price.setText("服务价格：" + mOrderDatail.getServiceFee() + "元/24小时");
		}
		tv_service_count.setText("服务数量:"+mOrderDatail.getAmount() + "次");
		service_time.setText("开始服务时间:"+mOrderDatail.getStartTime());
	}
	
	public void doClick(View v){
		switch (v.getId()) {
		// Back and view-order act the same way: both call exit() on the application object and
		// then finish this activity.
		case R.id.activity_back_btn:
			MyApplication.getApp().exit();
			finish();
			break;
		case R.id.tv_look:
			MyApplication.getApp().exit();
			finish();
			break;
		// Passes clickEvent to ConfigUtils.showShareDialog and keeps the returned dialog in
		// mDialog so that clickEvent can dismiss it. Each tap builds a new dialog.
		case R.id.ll_share_pay:
			mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
			mDialog.show();
			break;
		case R.id.ll_phone:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent phone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-000-0000"));
			phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phone);
			break;
		// Opens this app's page through a market: URI built from getPackageName(). When no store
		// app handles the URI, startActivity throws ActivityNotFoundException and a toast asks the
		// user to install one.
		case R.id.rl_pingfen:
			try {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent go_to_market = new Intent(Intent.ACTION_VIEW, uri);
				go_to_market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(go_to_market);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mBaseContext, "亲，请先安装应用市场app", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Each option runs its share action and then dismisses mDialog. The WeChat options check that
	 * WeChat is installed first, show a toast if it is not, and close the dialog either way.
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
	 * Puts the share text into the sms_body extra of an smsto: intent. When no app can handle the
	 * intent, startActivity throws ActivityNotFoundException and a toast is shown.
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
	 * Sends the title, image link, target link from getShareUrl and the summary text through
	 * mQQShare, which onCreate sets up. The listener shows a toast on completion or error and
	 * ignores cancel.
	 */
	private void shareToQQ(){
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mBaseContext.getApplicationContext());
		final Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, "分享应用【就医120】：");
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareUrl());
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, setShareContent());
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
		// WXSceneTimeline posts the message to WeChat Moments. sendToWX builds the same request
		// but uses WXSceneSession to send it to a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	/**
	 * Joins the two share-content string resources. The helpers call it again for every field, so
	 * the text and the description receive equal strings.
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
