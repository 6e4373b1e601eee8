/*
 * Static helpers that send a piece of text to WeChat (a chat or the timeline), QQ or Sina Weibo
 * through each platform's SDK, and that build the text shared for a forum question. Both WeChat
 * paths first call hasInstallWechat and show a toast instead of sending when it returns false.
 * Otherwise they build the same text request and differ only in its scene. The QQ path creates a
 * Tencent instance before handing a Bundle to the caller's QQShare, while the Weibo path goes
 * through the Umeng SNS service; each reports its result by toast. getBBSShareContent shortens the
 * question text and appends the link from getBBSShareUrl.
 */
package com.yy120.peihu.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.exp.UMSNSException;
import com.umeng.api.sns.UMSnsService;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;

import java.util.List;

/**
 * 分享类
 *
 */
public class ShareUtils {

	/**
	 * 看是否安装微信
	 * @param mContext
	 * @return
	 */
	public static boolean hasInstallWechat(Activity mContext){
		// Stays false unless a matching package is found; the loop keeps scanning after a match,
		// which does not change the result.
		boolean hasWx=false;
    	List<PackageInfo> pklist=mContext.getPackageManager().getInstalledPackages(0);

		for(int i=0;i<pklist.size();i++){
			PackageInfo pak=pklist.get(i);
			// Masks out the FLAG_SYSTEM bit, so only packages installed as non-system apps count;
			// a WeChat build present only as a system app makes this method return false.
			if((pak.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)<= 0){//非系统应用
				if(pak.applicationInfo.packageName.equals("com.tencent.mm")){
					hasWx=true;
				}
			}
		}

		return hasWx;
	}

	/**
	 * * 分享
	 * */
	public static void shareToWX(Activity mContext, IWXAPI api, String content){
		// When WeChat is not installed, only a toast is shown and nothing is sent.
		if(hasInstallWechat(mContext)){	//系统已安装微信
			 //初始化一个WXTextObject对象
		     WXTextObject textObj = new WXTextObject();
		     textObj.text = content;
		     
		     WXMediaMessage msg = new WXMediaMessage();
		     msg.mediaObject = textObj;
		     
		     // The description repeats the full text, the same as the text object carries.
		     msg.description = content;
		     
		     SendMessageToWX.Req req = new SendMessageToWX.Req();
		     // Tags the request with a transaction string from StringUtil.buildTransaction so the
		     // SDK's response can be matched to this request.
		     req.transaction = StringUtil.buildTransaction("text");
		     req.message = msg;
		     // Session scene sends to a single chat; this scene value is the only difference from
		     // shareToFriendsCircle.
		     req.scene =SendMessageToWX.Req.WXSceneSession; //好友会话
		     
		     //調用api接口發送數據到微信
		     api.sendReq(req);
		}else{
			ToastDialog.showToast(mContext, "请安装微信");
		}
	}
	
	/**
	 * * 分享
	 * */
	public static void shareToQQ(final Activity mBaseContext, QQShare mQQShare, String content, String url){
        // The Tencent instance is created before sharing; its return value is not kept, and the
        // share itself goes through the caller-supplied QQShare.
        Tencent.createInstance("QQ_APP_ID", mBaseContext.getApplicationContext());  //需使用getApplicationContext()

        Bundle params = new Bundle();
        // Title and summary both carry the same text; the target URL is where a tap on the shared
        // item leads.
        params.putString(QQShare.SHARE_TO_QQ_TITLE, content); //标题
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);//点击后跳转
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content); //内容
        // Completion and error each show a toast, and cancelling shows nothing.
        mQQShare.shareToQQ(mBaseContext, params, new IUiListener() {
			@Override
			public void onComplete(Object arg0) {
				Toast.makeText(mBaseContext, "分享完成", 1).show();
			}
			@Override
			public void onCancel() {
			}
			@Override
			public void onError(UiError arg0) {
				Toast.makeText(mBaseContext, "发生错误，请稍候重试", 1).show();
			}
		});
	}
	
	/**
	 * * 分享到朋友圈,，分享给朋友
	 * */
	public static void shareToFriendsCircle(Activity mContext, IWXAPI api, String content){
		// Same request as shareToWX except for the timeline scene; the not-installed message here
		// uses a plain Toast rather than ToastDialog.
		if(hasInstallWechat(mContext)){	//系统已安装微信
		     //初始化一个WXTextObject对象
		     WXTextObject textObj = new WXTextObject();
		     textObj.text = content;
		     
		     WXMediaMessage msg = new WXMediaMessage();
		     msg.mediaObject = textObj;
		     
		     msg.description = content;
		     
		     SendMessageToWX.Req req = new SendMessageToWX.Req();
		     req.transaction = StringUtil.buildTransaction("text");
		     req.message = msg;
		     req.scene =  SendMessageToWX.Req.WXSceneTimeline; //朋友圈
		     
		     //調用api接口發送數據到微信
		     api.sendReq(req);
		}else{
			Toast.makeText(mContext, "请安装微信", 1).show();
		}
	}
	
	/**
	 * 新浪微博分享
	 */
	public static void shareToSinaWeibo(final Activity mContext, String content){
		// The finished callback shows "分享完成" without checking the returned status, so only the
		// exception callback reports failure.
		UMSnsService.shareToSina(mContext, content, new UMSnsService.DataSendCallbackListener(){
				@Override
				public void onDataSendFinished(UMSnsService.RETURN_STATUS paramRETURN_STATUS, UMSnsService.SHARE_TO paramSHARE_TO) {
					ToastDialog.showToast(mContext, "分享完成");
				}
				
				@Override
				public void onDataSendFailedWithException(UMSNSException arg0, UMSnsService.SHARE_TO arg1) {
					ToastDialog.showToast(mContext, "分享失败");
				}
		}); 
	}

	/**
	 * 问吧详情 内容 + 分享链接
	 */
	public static String getBBSShareContent(BBSQuestionDetail mQuestionDetail){
		String shareContent;
		// Text over 50 chars is cut to its first 50 plus "......"; e.g. a 60-char text becomes 50
		// chars, "......", two spaces, then the link, while a text of exactly 50 chars is kept
		// whole. A null content throws NullPointerException.
		if(mQuestionDetail.getContent().length()>50){
			shareContent = mQuestionDetail.getContent().substring(0,50)+"......"+ "  " + getBBSShareUrl(mQuestionDetail.getQuestionId());
		}else{
			shareContent = mQuestionDetail.getContent() + "  " + getBBSShareUrl(mQuestionDetail.getQuestionId());
		}
		return shareContent;
	}

	/**
	 * 取得问吧分享的URL
	 */
	public static String getBBSShareUrl(String QuestionId){
		// The id is concatenated without encoding, so a null id becomes the text "null" in the
		// link.
		String downloadApkUrl = "http://share.example/Users/bbs.aspx?id="+QuestionId+"&type=1";
		return downloadApkUrl;
	}

}
