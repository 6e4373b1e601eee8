/*
 * Holder for one local image's file path.
 */
package com.yy120.peihu.widget.tool.gallery;

/**
 * 一张本地图片
 */
public class ImageItem {
	public String imagePath;

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
