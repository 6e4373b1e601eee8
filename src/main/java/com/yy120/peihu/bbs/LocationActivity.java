/*
 * Shows a post's place name, "city location", in a text view over a map view. The activity
 * forwards resume, pause and destroy to the map view.
 */
package com.yy120.peihu.bbs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;

/**
 * 帖子的发帖位置: extras "city" 和 "location" (地点名), 显示在地图页上
 */
public class LocationActivity extends ParentActivity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_location);
		((TextView) findViewById(R.id.activity_title_content)).setText("位置");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.location_text)).setText(bundle.getString("city") + " " + bundle.getString("location"));
		mMapView = (MapView) findViewById(R.id.location_map);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_back_btn) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view must be told of each lifecycle step to run its own drawing and resources.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before super.onDestroy, while the activity is still intact.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
