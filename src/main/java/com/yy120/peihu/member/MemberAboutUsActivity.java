/*
 * Shows the about screen, setting the title and a version line built from the app name, " V" and
 * the version name from DeviceInfo.
 */
package com.yy120.peihu.member;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.util.DeviceInfo;

/**
 * 关于我们: 应用名称、当前版本和简介
 */
public class MemberAboutUsActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_about_us);
		((TextView) findViewById(R.id.activity_title_content)).setText("关于我们");
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " V" + DeviceInfo.getVerName(mBaseContext));
	}

	/**
	 * Public and taking a View, as a layout onClick handler requires; only the back button closes
	 * the screen, and other ids are ignored.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		}
	}
}
