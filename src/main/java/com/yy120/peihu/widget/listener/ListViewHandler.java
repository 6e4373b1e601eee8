/*
 * Switches a list screen among four exclusive states on the given looper: list, network error,
 * empty and loading. Each handled what code shows exactly one of the four views and hides the
 * other three.
 */
package com.yy120.peihu.widget.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yy120.peihu.view.CustomListView;

public class ListViewHandler extends Handler {
	private RelativeLayout network_error;
	private LinearLayout no_data_txt,loadingview;
	private CustomListView listview;
	public ListViewHandler(Looper mLooper,CustomListView mListview,RelativeLayout mNworkerror,LinearLayout mNo_data,LinearLayout loadingview){
		super(mLooper);
		this.listview=mListview;
		this.network_error=mNworkerror;
		this.no_data_txt=mNo_data;
		this.loadingview=loadingview;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Any what code other than 1101, 1103, 1105 or 1108 leaves every view as it was. A worker
		// thread can post these codes, and the views change on the looper's thread, which must be
		// the UI thread.
		switch(msg.what){
			case 1101://网络错误
				listview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1103://加载成功
				listview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1105://无数据
				listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1108://加载中
				listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.VISIBLE);
				break;
		}
	}
}
