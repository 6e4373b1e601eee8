/*
 * Shows a web page whose address comes from the "WebUrl" intent extra, with JavaScript on and the
 * "TITLE" extra as the heading. A WebViewClient hides the loading view when a page finishes. When
 * TITLE is empty, it also copies the page's own title into the heading. The hardware back key
 * first steps back through the web history, while the title-bar back button closes the screen at
 * once.
 */
package com.yy120.peihu.nurse;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.util.StringUtil;

/**
 * 网页 (协议、广告等): 打开 WebUrl, 标题用 TITLE, 没有时用网页自己的标题
 */
public class TipsActivity extends ParentActivity {
	private WebView mWebView;
	private TextView activity_title_content;
	private View loadingview;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		loadingview = findViewById(R.id.loadingview);
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		mTitle = getIntent().getStringExtra("TITLE");
		activity_title_content.setText(mTitle);
		mWebView = (WebView) findViewById(R.id.tips_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// onPageFinished runs for every finished load, including links followed inside the page,
		// so without TITLE the heading follows the current page.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingview.setVisibility(View.GONE);
				if (StringUtil.isEmpty(mTitle))
					activity_title_content.setText(view.getTitle());
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("WebUrl"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_back_btn)
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
