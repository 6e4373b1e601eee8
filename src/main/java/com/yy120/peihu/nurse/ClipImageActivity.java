/*
 * Lets the user confirm a centre crop of a picture file. The path arrives as the "path" extra and
 * is decoded at reduced size and cropped once in onCreate, and the crop is kept in mClipBitmap.
 * Confirming writes that bitmap to a new cache file and returns its path, while going back returns
 * no result. A picture that cannot be read closes the screen at once with a toast.
 */
package com.yy120.peihu.nurse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪: 取图片中间 3:2 的部分, 确定后存成 JPEG, 路径以 "crop_image" 返回
 */
public class ClipImageActivity extends ParentActivity {
	/** 裁剪的宽高比 (与系统裁剪的 aspectX / aspectY 相同) */
	private static final int ASPECT_X = 3, ASPECT_Y = 2;
	/** 读入图片的最长边 */
	private static final int MAX_SIDE = 1280;
	private Bitmap mClipBitmap;

	public static void startActivity(Activity activity, String path, int request) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra("path", path);
		activity.startActivityForResult(intent, request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_image);
		((TextView) findViewById(R.id.activity_title_content)).setText("裁剪图片");
		mClipBitmap = clip(getIntent().getStringExtra("path"));
		if (mClipBitmap == null) {
			ToastDialog.showToast(this, "图片处理失败");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.iv_clip)).setImageBitmap(mClipBitmap);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clip_ok:// 确定
			// A millisecond timestamp in the name gives each confirmation its own file in the app
			// cache directory.
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				mClipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				ToastDialog.showToast(this, "图片保存失败");
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("crop_image", file.getAbsolutePath()));
			finish();
			break;
		case R.id.activity_back_btn:// 取消
			finish();
			break;
		default:
			break;
		}
	}

	/** 读入图片 (最长边缩到 MAX_SIDE 以内), 截取中间最大的 3:2 区域; 读不出返回 null */
	private static Bitmap clip(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample size until the longest side fits. For 4000x3000: 4000 > 1280, then
		// 2000 > 1280, then 1000 fits, so sample is 4. For an unreadable file the loop stops at 1
		// and the second decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap src = BitmapFactory.decodeFile(path, opts);
		if (src == null) {
			return null;
		}
		int w = src.getWidth(), h = src.getHeight();
		// Compares the ratios without division: an image wider than 3:2 has its width trimmed,
		// otherwise its height. For 1000x750, 2000 < 2250, so h = 1000*2/3 = 666. Math.max keeps a
		// side of 1 where the division would give 0, e.g. width 1.
		if (w * ASPECT_Y > h * ASPECT_X) {
			w = Math.max(1, h * ASPECT_X / ASPECT_Y);
		} else {
			h = Math.max(1, w * ASPECT_Y / ASPECT_X);
		}
		// The offsets centre the crop, e.g. (750 - 666) / 2 = 42 from the top.
		return Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
	}
}
