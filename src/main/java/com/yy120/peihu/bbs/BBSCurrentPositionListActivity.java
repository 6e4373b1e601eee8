/*
 * Shows the nearby places passed in by the caller as a list. Tapping one marks it as the only
 * selected entry, returns it under "BBSAddressDetail" with RESULT_OK and closes the screen.
 * Leaving by the back button sets no result, so the caller gets RESULT_CANCELED.
 */
package com.yy120.peihu.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.bbs.adapter.BBSCurrentPositionListAdapter;
import com.yy120.peihu.bbs.bean.BBSAddressDetail;
import com.yy120.peihu.bbs.bean.BBSCurrentPositionListDetail;

import java.util.List;

/**
 * 发帖位置: 列出定位附近的地点 (extra "BBSCurrentPositionListDetail"), 选中的以 "BBSAddressDetail" 返回
 */
public class BBSCurrentPositionListActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_list);
		((TextView) findViewById(R.id.activity_title_content)).setText("所在位置");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		// The extra must be present; the list is read from it directly with no null check.
		final List<BBSAddressDetail> list = ((BBSCurrentPositionListDetail) getIntent().getSerializableExtra(
				"BBSCurrentPositionListDetail")).getBbsAddressDetails();
		ListView listView = (ListView) findViewById(R.id.forum_listview);
		listView.setAdapter(new BBSCurrentPositionListAdapter(this, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BBSAddressDetail selected = (BBSAddressDetail) parent.getItemAtPosition(position);
				// Compares object identity. It clears every other entry's flag, so exactly one
				// item leaves marked selected.
				for (BBSAddressDetail detail : list) {
					detail.setSelected(detail == selected);
				}
				// The selected object travels back as a Serializable extra, so the caller receives
				// a copy that includes the updated flag.
				setResult(RESULT_OK, new Intent().putExtra("BBSAddressDetail", selected));
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_back_btn) {
			finish();
		}
	}
}
