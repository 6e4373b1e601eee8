/*
 * Reads and writes cached response text in the app's private files directory under a name the
 * caller chooses. It also makes camera output file URIs and measures or clears cache directories
 * recursively. getFileInfo and saveNetInfo pair up by name: one stores a JSONObject's text as
 * UTF-8, and the other returns that text, or "" when the file is missing.
 */
package com.yy120.peihu.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 接口数据的文件缓存 (context.getFilesDir()) 和缓存目录的清理
 */
public class FileUtil {

	/** 读缓存的接口数据; 没有时返回 "" */
	public static String getFileInfo(Context context, String name) {
		try {
			FileInputStream in = context.openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			// Decoding once, after all reads, keeps multi-byte UTF-8 characters whole even when
			// they straddle a 4096-byte chunk.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 保存接口返回的整个 JSON */
	public static void saveNetInfo(Activity context, JSONObject jsonObject, String name) {
		try {
			// MODE_PRIVATE replaces any earlier file of the same name; a failure is only logged.
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(jsonObject.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 拍照输出的临时文件 */
	public static Uri getCameraTempFile(Activity context) {
		return Uri.fromFile(new File(SDStorageUtil.getPhotoPath(), System.currentTimeMillis() + ".jpg"));
	}

	/** 删除 dir 下修改时间早于 now 的文件, 返回删除的个数 */
	public static int clearCacheFolder(File dir, long now) {
		int count = 0;
		File[] files = dir.listFiles();
		if (files == null)
			return 0;
		for (File f : files) {
			// Recursing first empties a folder so that its own delete below can succeed; each
			// deleted file or folder adds one to the count.
			if (f.isDirectory())
				count += clearCacheFolder(f, now);
			if (f.lastModified() < now && f.delete())
				count++;
		}
		return count;
	}

	/** 缓存大小 (cache 和 files 目录), 如 "12.5KB", "1.2MB" */
	public static String getAppCache(Context context) {
		long size = getDirSize(context.getCacheDir()) + getDirSize(context.getFilesDir());
		DecimalFormat df = new DecimalFormat("0.#");
		// Counts both directories together: 12800 bytes gives "12.5KB", and from 1048576 bytes the
		// unit switches to MB.
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "KB";
		return df.format(size / 1024.0 / 1024.0) + "MB";
	}

	private static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				size += f.isDirectory() ? getDirSize(f) : f.length();
		return size;
	}
}
