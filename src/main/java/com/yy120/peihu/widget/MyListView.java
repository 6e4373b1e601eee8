/*
 * Subclass of view.ListViewForScrollView that only forwards the XML-inflation constructor, so the
 * same list is available under the widget package.
 */
package com.yy120.peihu.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yy120.peihu.view.ListViewForScrollView;

/**
 * 不滚动的 ListView, 同 view.ListViewForScrollView: 高度撑开到全部内容
 */
public class MyListView extends ListViewForScrollView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
