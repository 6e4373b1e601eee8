/*
 * Shows an application's status on the same layout as ApplySucceedActivity, reading "state" and
 * "applyid" from the intent. initView first checks the UserPreference apply flag and shows "signed
 * up" if it is set. Otherwise it shows "reviewing" for "1" and "passed" for "2", and only the
 * passed state reveals the download row. doClick passes the application id to ShowDatasActivity,
 * opens the share screen or opens the app store.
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
import com.yy120.peihu.util.UserPreference;

public class ApplySucceedActivity2 extends ParentActivity {

private TextView tv_apply_state;
private TextView tv_apply_hint;

private TextView tv_apply_hugong;
private LinearLayout ll_apply_download;
private TextView tv_apply_recommend;
private ImageView iv_apply;
private Context mContext;

private String strState;
private String mApplyid;
private TextView activity_title_content;
private TextView activity_back_btn;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_apply_succeed);
	mContext=this;
	// The keys are lower case here, unlike ApplySucceedActivity's "State" and "Mobile".
	strState=getIntent().getStringExtra("state");
	mApplyid=getIntent().getStringExtra("applyid");
	initView();
}

private void initView() {
	activity_back_btn=(TextView) findViewById(R.id.activity_back_btn);
	activity_title_content=(TextView) findViewById(R.id.activity_title_content);
	activity_back_btn.setVisibility(View.VISIBLE);
	
	tv_apply_state=(TextView) findViewById(R.id.tv_apply_state);
	tv_apply_hint=(TextView) findViewById(R.id.tv_apply_hint);
	tv_apply_hugong=(TextView) findViewById(R.id.tv_apply_hugong);
	tv_apply_recommend=(TextView) findViewById(R.id.tv_apply_recommend);
	iv_apply=(ImageView) findViewById(R.id.iv_apply);
	ll_apply_download=(LinearLayout) findViewById(R.id.ll_apply_download);
	// The saved apply flag takes precedence. strState is only checked when the flag is false, and
	// then a null state would throw. Any other value keeps the layout defaults.
	if (UserPreference.getApply(this)){
		activity_title_content.setText("报名成功");
		iv_apply.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_01));//申请状态图标
		tv_apply_state.setText(getResources().getString(R.string.apply_submit_succeed));
	}else if(strState.equals("1")){
		activity_title_content.setText("审核中");
		iv_apply.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_02));//申请状态图标
		tv_apply_state.setText(getResources().getString(R.string.apply_submit_audit));
	}else if (strState.equals("2")) {
		activity_title_content.setText("审核通过");
		iv_apply.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_03));//申请状态图标
		tv_apply_state.setText(getResources().getString(R.string.apply_submit_pass));
		// Only the passed state reveals the download row and hides the hint.
		ll_apply_download.setVisibility(View.VISIBLE);
		tv_apply_hint.setVisibility(View.GONE);
	}
}

/**
 * 按钮点击事件
 * @param view
 */
public void doClick(View view) {
	switch (view.getId()) {
	case R.id.tv_show_data:
		Intent intent=new Intent(mBaseContext, ShowDatasActivity.class);
		// Only the application id is passed on, and this screen stays open underneath.
		intent.putExtra("applyid", mApplyid);
		startActivity(intent);
		break;
	case R.id.tv_apply_recommend:
		Intent intent1=new Intent(mBaseContext, ApplySucceedShareActivity.class);
		startActivity(intent1);
		break;
	// Here the store link is triggered by tv_apply_hugong, not by tv_download as in
	// ApplySucceedActivity.
	case R.id.tv_apply_hugong:
		//到应用市场下载护工APP
		try {
			Uri uri = Uri.parse("market://details?id=com.epeihu_hugong.cn");
			Intent go_to_market = new Intent(Intent.ACTION_VIEW, uri);
			go_to_market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(go_to_market);
		} catch (ActivityNotFoundException e) {
			// Reached when no installed app handles the market: URI.
			Toast.makeText(mBaseContext, "亲，请先安装应用市场app", Toast.LENGTH_LONG).show();
		}
		break;
	case R.id.activity_back_btn:
		finish();
		break;
	default:
		break;
	}
}
}
