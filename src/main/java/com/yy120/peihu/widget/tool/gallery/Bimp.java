package com.yy120.peihu.widget.tool.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图的暂存: AlbumActivity 选中的图片, 或交给 BendiGalleryActivity 预览的本地图片
 */
public class Bimp {
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
