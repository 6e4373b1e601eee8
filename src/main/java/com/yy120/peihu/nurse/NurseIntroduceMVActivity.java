/*
 * Plays a nurse's introduction video. onCreate takes the title from the "NurseName" extra and the
 * video path from the "VedioUrl" extra. It links a MediaController to the VideoView and starts
 * playback at once. The back button finishes the activity.
 */
package com.yy120.peihu.nurse;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;

/**
 * 护士的MV介绍
 * 
 */
public class NurseIntroduceMVActivity extends ParentActivity implements
		View.OnClickListener {

	private VideoView videoView;
	private MediaController mediaController;
	private TextView activity_title_content;
	private TextView activity_back_btn;
	private RelativeLayout title;
	private Button btnHide;
	private Button btnShow;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_media_play_activity);
		videoView = (VideoView) this.findViewById(R.id.mv_video);
		mediaController = new MediaController(mBaseContext);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		title = (RelativeLayout) this.findViewById(R.id.title);
		activity_back_btn.setOnClickListener(this);
		// Both extras are read through getExtras, so the starting Intent must carry a Bundle with
		// them.
		activity_title_content.setText(getIntent().getExtras().getString(
				"NurseName"));
		videoView.setVideoPath(getIntent().getExtras().getString("VedioUrl"));

		// The link goes both ways: setMediaController lets the VideoView show the controls, and
		// setMediaPlayer lets the controls drive playback.
		videoView.setMediaController(mediaController);

		mediaController.setMediaPlayer(videoView);

		// The controls begin hidden while the video starts playing.
		mediaController.hide();
		videoView.start();

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so it is the only id handled.
		switch (v.getId()) {

		case R.id.activity_back_btn:
			finish();
			break;

		}

	}
}
