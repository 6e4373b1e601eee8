/*
 * Adds directory size calculation and size formatting to FileUtil, whose methods it inherits.
 */
package com.yy120.peihu.hugong;

import com.yy120.peihu.util.FileUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具: 读缓存 (getFileInfo, 同 FileUtil), 目录大小及其显示
 */
public class FileUtils extends FileUtil {

	/** 目录下所有文件的大小 (字节) */
	public static long getDirSize(File dir) {
		long size = 0;
		// A null argument, a plain file or an unreadable directory gives a null listing and counts
		// as 0; subdirectories are summed recursively.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null)
			for (File f : files)
				size += f.isDirectory() ? getDirSize(f) : f.length();
		return size;
	}

	/** 如 "512B", "12.5KB", "1.2MB" */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.#");
		if (size < 1024)
			return size + "B";
		// Example: 1536 gives "1.5KB", and 1048575 gives "1024KB" because the "0.#" pattern rounds
		// 1023.999 up.
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "KB";
		return df.format(size / 1024.0 / 1024.0) + "MB";
	}
}
