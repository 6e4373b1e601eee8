/*
 * Shows the agreement web page in a WebView with a loading overlay. onCreate sets UTF-8 text
 * encoding, enables JavaScript and turns off caching before loading the page. The WebViewClient
 * shows loadingView at each page start and hides it when the page finishes. The back key first
 * steps back through the WebView history and leaves the screen only when there is no history left.
 */
package com.yy120.peihu.member;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;

/**
 * 委托陪护协议
 */
public class MemberContactUs extends ParentActivity implements OnClickListener{
	private TextView activity_back_btn,activity_title_content;
	private WebView contact_webview;
	private LinearLayout  loadingView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apk_webview);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		contact_webview = (WebView) findViewById(R.id.contact_webView);
		loadingView=(LinearLayout) findViewById(R.id.loading_layout);
		activity_title_content.setText("委托陪护协议");
		contact_webview.getSettings().setDefaultTextEncodingName("utf-8");
		contact_webview.setScrollBarStyle(0);
		activity_title_content.setOnClickListener(this);
		contact_webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network, so the page is never served from a
		// cached copy.
		contact_webview.getSettings()
				.setCacheMode(WebSettings.LOAD_NO_CACHE);
		contact_webview.loadUrl("http://weixin.nurse-service.example/Agreement.htm");
		activity_title_content.setText("委托陪护协议");
		// The client is attached after loadUrl is called. Its callbacks fire for every page load
		// in this WebView, including links followed inside it, so the overlay toggles on each
		// navigation.
		contact_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so the activity stays open; when there is no history,
		// super handles back as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& contact_webview.canGoBack()) {
			contact_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes the screen for activity_back_btn and ignores every other id.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		}

	}

}
