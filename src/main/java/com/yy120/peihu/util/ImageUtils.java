/*
 * Wraps Universal Image Loader display calls with one option set per placeholder. It also prepares
 * images for upload by downsampling, JPEG compression and Base64 encoding.
 */
package com.yy120.peihu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.http.HttpUtils_2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载 (Universal Image Loader) 和压缩
 */
public class ImageUtils {
	/** 上传前图片的最长边 */
	private static final int UPLOAD_MAX_SIDE = 1280;

	/**
	 * The same placeholder shows while loading, for an empty URI and on failure; results are
	 * cached both in memory and on disk.
	 */
	private static DisplayImageOptions.Builder options(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true);
	}

	public static void setImageFast(String url, ImageView view, int placeholder) {
		ImageLoader.getInstance().displayImage(url, view, options(placeholder).build());
	}

	/** 圆形头像 */
	public static void setImageFastRound(String url, ImageView view, int placeholder) {
		// 1000 is the corner radius in pixels; once it reaches half the image side the corners
		// meet, so a square image shows as a circle.
		ImageLoader.getInstance().displayImage(url, view,
				options(placeholder).displayer(new RoundedBitmapDisplayer(1000)).build());
	}

	/** 按宽度等比缩放 */
	public static Bitmap compressImageByWidth(int width, Activity context, Bitmap bitmap) {
		if (width <= 0)
			return bitmap;
		// Integer arithmetic keeps the aspect ratio: 1200x800 scaled to width 600 gives
		// 800*600/1200 = 400.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 同步下载图片, 失败返回 null */
	public static Bitmap getBitmapByUrl(String url) {
		HttpURLConnection conn = null;
		try {
			// A blocking network call, so it must run off the main thread; it also returns null
			// when the stream does not decode as an image.
			conn = (HttpURLConnection) new URL(HttpUtils_2.serverUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			if (conn != null)
				conn.disconnect();
			return null;
		}
	}

	/** 图片文件缩小后压成 JPEG, 返回 Base64 (接口的 FileBytes); 读不出图片返回 "" */
	public static String getByteByFileCompress(Context context, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Only the bounds are read here, so the size can be checked without loading any pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles until the longer side fits: for 4000x3000, 4000 and 2000 exceed 1280 but 1000
		// does not, so sample is 4; a 2560 side stops at 2, since 1280 is not larger.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > UPLOAD_MAX_SIDE)
			sample *= 2;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// Pixels are freed once the JPEG bytes are written; NO_WRAP keeps the Base64 on a single
		// line.
		bitmap.recycle();
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 本地图片路径 -> 待上传的 ImageDetail */
	public static ImageDetail photoPathToImageDetail(Context context, String path) {
		ImageDetail detail = new ImageDetail();
		detail.setPhotoDir(path);
		detail.setIsupload("0");
		return detail;
	}
}
