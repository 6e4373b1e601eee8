/*
 * Builds paths under the external storage root, creates directories there, copies an input stream
 * into a file and deletes files or whole directory trees. Every path is made by plain string
 * concatenation, so callers must pass local paths that begin with "/" and, when a file name is
 * appended, end with "/". write2SDFromInput chains mkDir, creatSDFile and a byte copy. Most
 * methods catch their own exceptions and fall back to an empty string or do nothing.
 */
package com.yy120.peihu.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡相关操作
 */
public class SDStorageUtil {

	/**
	 * Evaluated once, when the class loads.
	 */
	public static String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/carjob/home";

	// 检测SD卡是否为挂载状态
	public static boolean sdCardIsOk() {
		boolean sdCardExist = false;
		try {
			// This reports true only when the state is exactly MEDIA_MOUNTED; a read-only mount
			// gives false, and any exception also leaves the result false.
			sdCardExist = Environment.getExternalStorageState()
					.equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? true : false;
		} catch (Exception e) {
		}
		return sdCardExist;
	}

	// 获取图片储存路径
	public static String getPhotoPath() {
		String filePath = "";
		try {
			filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/carjob/Portrait/";
			File dirFirstFile = new File(filePath);
			if (!dirFirstFile.exists()) {
				dirFirstFile.mkdirs();
			}
			// A .nomedia file in the folder tells Android's media scanner not to index the
			// pictures in it into the gallery. Any exception here makes the method return ""
			// instead of the path.
			File noMediaFile = new File(filePath, ".nomedia");
			if (noMediaFile.exists() == false) {
				noMediaFile.createNewFile();
			}
		} catch (Exception e) {
			filePath = "";
		}
		return filePath;
	}

	// 获取储存路径
	public static String getFilePath(String local) {
		// Unlike mkDir, this does not check that the card is mounted; for example, local
		// "/carjob/img/" yields root + "/carjob/img/".
		String filePath = "";
		try {
			filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + local;
		} catch (Exception e) {
		}
		return filePath;
	}

	// 创建图片目录
	public static void mkPhotoDir() {
		if (sdCardIsOk()) {
			try {
				String imgPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/carjob/Portrait/";
				File imgDir = new File(imgPath);
				if (!imgDir.exists()) {
					imgDir.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 创建目录
	public static void mkDir(String filePath) {
		if (sdCardIsOk()) {
			try {
				String imgPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + filePath;
				File imgDir = new File(imgPath);
				if (!imgDir.exists()) {
					imgDir.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 创建相关文件
	public static File creatSDFile(String local, String fileName)
			throws IOException {
		// An existing file is deleted and not recreated here; a file that did not exist is created
		// empty. In write2SDFromInput, the later FileOutputStream creates the file again in either
		// case.
		String imgPath = getFilePath(local) + fileName;
		File file = new File(imgPath);
		if (file.exists()) {
			file.delete();
		} else {
			file.createNewFile();
		}
		return file;
	}

	// 描述：将输入流写入SDCard
	public static File write2SDFromInput(String local, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			mkDir(local);
			file = creatSDFile(local, fileName);
			output = new FileOutputStream(file);
			// A one-byte buffer means each byte costs one read call and one write call.
			byte buffer[] = new byte[1];
			while ((input.read(buffer)) != -1) {// 逐字节写入文件
				output.write(buffer);
			}
			output.flush();
		} catch (Exception e) {
			// After a failure any partly written file is removed and null is returned.
			e.printStackTrace();
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}

	// 缓存路径
	public static String getSaveFilePath() {
		File dirSecondFile = new File(path);
		if (!dirSecondFile.exists()) {
			dirSecondFile.mkdirs();
		}
		return path;
	}

	// 删除指定位置图片
	public static void deleteImageFile(File file) {
		// Children are removed before their directory because File.delete succeeds only on an
		// empty directory. Paths that are neither a file nor a directory are left alone.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
			} else {
				for (File f : childFile) {
					deleteImageFile(f);
				}
				file.delete();
			}
		}
	}
}
