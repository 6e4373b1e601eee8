/*
 * Shows the review result of a caregiver application, driven by the "State" extra: "1" means
 * submitted and awaiting review, "2" passed, "3" rejected. initView binds the shared layout and
 * picks the icon, status text and which views are visible for that state. Tapping the contact link
 * opens a confirmation dialog whose confirm button opens the dialer with a service number. doClick
 * routes taps to the materials screen, the share screen or the app store. The State and Mobile
 * extras are passed on to ShowDatasActivity.
 */
package com.yy120.peihu.member;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.nurse.bean.NursingInfoItem;
import com.yy120.peihu.widget.dialog.ConfirmDialog;

public class ApplySucceedActivity extends ParentActivity {

private TextView tv_apply_state;
private TextView tv_apply_hint;

private TextView tv_apply_hugong;
private TextView tv_show_data;
private LinearLayout tv_guanzhu;
private TextView tv_apply_recommend;
private ImageView iv_apply;
private TextView tv_download;
private Context mContext;
private TextView impove;

/**
 * Read from the "State" extra. initView calls equals on it, so every launcher must supply the
 * extra or this screen throws.
 */
private String strState;
private String mApplyid;
private TextView activity_title_content;
private TextView activity_back_btn;
private TextView tv_contract;

private ConfirmDialog mConfirmDialog;
private Object clickEvent;
private String mMobile;
private LinearLayout mLlContact;
private LinearLayout mLlImproveData;
private NursingInfoItem mInfoItem;
private String mSecurityCode;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_apply_succeed);
	mContext=this;
	// The extra keys here are capitalised ("State", "Mobile"), unlike ApplySucceedActivity2, which
	// reads "state" and "applyid".
	strState=getIntent().getStringExtra("State");
	mMobile=getIntent().getStringExtra("Mobile");
	initView();
}

private void initView() {
	activity_back_btn=(TextView) findViewById(R.id.activity_back_btn);
	activity_title_content=(TextView) findViewById(R.id.activity_title_content);
	activity_back_btn.setVisibility(View.VISIBLE);
	
	tv_apply_state=(TextView) findViewById(R.id.tv_apply_state);
	tv_apply_hint=(TextView) findViewById(R.id.tv_apply_hint);
	tv_apply_hugong=(TextView) findViewById(R.id.tv_apply_hugong);
	tv_show_data=(TextView) findViewById(R.id.tv_show_data);
	tv_guanzhu=(LinearLayout) findViewById(R.id.tv_guanzhu);
	tv_apply_recommend=(TextView) findViewById(R.id.tv_apply_recommend);
	tv_contract = (TextView) findViewById(R.id.tv_contract);
	iv_apply=(ImageView) findViewById(R.id.iv_apply);
	tv_download=(TextView) findViewById(R.id.tv_download);
	impove=(TextView) findViewById(R.id.impove);
	mLlContact = (LinearLayout) findViewById(R.id.tv_contact);
	mLlImproveData = (LinearLayout) findViewById(R.id.tv_improving_data);
	// The contact and improve-data rows start hidden, and none of the state branches below shows
	// them again.
	mLlContact.setVisibility(View.GONE);
	mLlImproveData.setVisibility(View.GONE);
	activity_title_content.setText("审核结果");
	tv_contract.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new dialog is built on every tap and replaces the field, so the inner listener
			// below dismisses the current one.
			mConfirmDialog=new ConfirmDialog(mBaseContext, R.style.MyDialog);
			mConfirmDialog.showDialog(0, 0, 0, R.style.mystyle2);
			mConfirmDialog.setMTitle("提示");
			mConfirmDialog.setContent("您确定联系客服?"+"40000-00000");
			mConfirmDialog.setPosContent("确认");
			mConfirmDialog.setTouchOutside(true);
			mConfirmDialog.setmOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Buttons are told apart by id. dlg_cancel only dismisses, dlg_confirm
					// dismisses and then dials, and any other id is ignored.
					switch (v.getId()) {
					case R.id.dlg_cancel:
						mConfirmDialog.dismiss();
						break;
					case R.id.dlg_confirm:
						mConfirmDialog.dismiss();
						// ACTION_DIAL only fills in the number in the dialer and leaves the user
						// to place the call, so no call permission is needed.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "40000-00000"));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
		}
	});
	// Each branch sets the icon and status text. A state other than "1", "2" or "3" leaves the
	// layout's defaults in place.
	if (strState.equals("1")) {
		//用户报名申请
		iv_apply.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_02));//申请状态图标
		tv_apply_state.setText(getResources().getString(R.string.apply_submit_audit));
		tv_apply_hint.setText("你的资料已经提交，我们进行审核中，请耐心等待！");
		impove.setVisibility(View.GONE);
	}else if (strState.equals("2")) {
		//审核通过
		iv_apply.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_03));//申请状态图标
		// Passed: the contact link and hint are hidden and the download link is shown.
		tv_contract.setVisibility(View.GONE);
		tv_apply_state.setText(getResources().getString(R.string.apply_submit_pass));
		tv_download.setVisibility(View.VISIBLE);
		tv_apply_hint.setVisibility(View.GONE);
		impove.setVisibility(View.GONE);
	}else if (strState.equals("3")) {
		//审核未通过
		iv_apply.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_04));//申请状态图标
		tv_apply_state.setText(getResources().getString(R.string.apply_submit_unpass));
		// Rejected: the hint, contact link and "impove" link are shown, while the materials and
		// follow rows are hidden.
		tv_download.setVisibility(View.GONE);
		tv_apply_hint.setVisibility(View.VISIBLE);
		tv_show_data.setVisibility(View.GONE);
		tv_guanzhu.setVisibility(View.GONE);
		tv_contract.setVisibility(View.VISIBLE);
		impove.setVisibility(View.VISIBLE);
		tv_apply_hint.setText("由于您的资质未能达到我们的要求，审核未能通过。");
	}
	
}

/**
 * 按钮点击事件
 * @param view
 */
public void doClick(View view) {
	// Dispatches by the id of the tapped view. Ids not listed fall to default and do nothing.
	switch (view.getId()) {
	case R.id.tv_show_data:
	    //个人提交的各种资料，照片等
		Intent intent=new Intent(mBaseContext, ShowDatasActivity.class);
		intent.putExtra("State", strState);
		intent.putExtra("Mobile", mMobile);
		// WHICH_DATA 1 opens the submitted materials, and 2 is sent by both "improve data" entries
		// below. finish() closes this screen, so Back from the next screen skips it.
		intent.putExtra("WHICH_DATA", 1);
		startActivity(intent);
		finish();
		break;
	case R.id.tv_apply_recommend:
		Intent intent1=new Intent(mBaseContext, ApplySucceedShareActivity.class);
		startActivity(intent1);
		break;
	case R.id.tv_download:
		//到应用市场下载护工APP
		try {
			// The market: scheme is handled by any installed app store. If none is installed,
			// startActivity throws ActivityNotFoundException and a toast is shown instead.
			Uri uri = Uri.parse("market://details?id=com.epeihu_hugong.cn");
			Intent go_to_market = new Intent(Intent.ACTION_VIEW, uri);
			go_to_market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(go_to_market);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mBaseContext, "亲，请先安装应用市场app", Toast.LENGTH_LONG).show();
		}
		break;
	// tv_improving_data and impove build identical intents.
	case R.id.tv_improving_data:
		//完善资料
		Intent intent3=new Intent(mBaseContext, ShowDatasActivity.class);
		intent3.putExtra("State", strState);
		intent3.putExtra("Mobile", mMobile);
		intent3.putExtra("WHICH_DATA", 2);
		startActivity(intent3);
		finish();
		break;
	case R.id.impove:
		//完善资料
		Intent intent4=new Intent(mBaseContext, ShowDatasActivity.class);
		intent4.putExtra("State", strState);
		intent4.putExtra("Mobile", mMobile);
		intent4.putExtra("WHICH_DATA", 2);
		startActivity(intent4);
		finish();
		break;
	case R.id.activity_back_btn:
		finish();
		break;
	default:
		break;
	}
}
}
