/*
 * Shows a contact page in a WebView with JavaScript on and caching off. A loading view is visible
 * from each page start until that page finishes. Links starting with "tel:" open the phone dialer,
 * and all other links load in the same WebView. The back key walks back through the WebView
 * history before it closes the screen.
 */
package com.yy120.peihu.hugong.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;

public class ContactUs extends ParentActivity implements View.OnClickListener{

	private WebView contact_webview;
	private TextView activity_back_btn, activity_title_content;
	private LinearLayout loadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		contact_webview = (WebView)findViewById(R.id.contact_webView);
		if (activity_title_content!=null) {
			activity_title_content.setText("联系我们");
		}
		loadingView = (LinearLayout)findViewById(R.id.loading_layout);
		contact_webview.getSettings().setDefaultTextEncodingName("utf-8");
		contact_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		activity_back_btn.setOnClickListener(this);
		activity_title_content.setOnClickListener(this);
		contact_webview.getSettings().setJavaScriptEnabled(true);
		contact_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		contact_webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call. Returning true in both branches means the click is handled here, and
				// non-tel links are loaded explicitly.
				if (url.startsWith("tel:")) {
					Uri  uri  = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL,uri);
					startActivity(intent);
				} else {
					contact_webview.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.setVisibility(View.GONE);
			};
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingView.setVisibility(View.VISIBLE);
				
			};
		});
		contact_webview.loadUrl("http://www.site.example/mobile/contact.html");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while the WebView has history to go back to. After that it
		// closes the activity as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && contact_webview.canGoBack()) {
			contact_webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only the back button does anything here; any other id, including the title view, has no
		// effect.
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		
		}
		
	}
}
