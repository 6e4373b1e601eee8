package com.yy120.peihu.util;

/**
 * 相册选图的张数: maxNum 一帖最多几张, num 本次还能选几张 (AlbumActivity 读取)
 */
public class SelectPhotoUtils {
	public static int maxNum = 5;
	public static int num = maxNum;
}
