package com.yy120.peihu.widget.tool.gallery;

/**
 * 本地图片预览: 看 Bimp.tempSelectBitmap 里的图片, extra "position" 为从 1 起的起始张; 离开时清空暂存
 */
public class BendiGalleryActivity extends GalleryActivity {

	@Override
	protected void readImages() {
		for (ImageItem item : Bimp.tempSelectBitmap) {
			mUrls.add("file://" + item.imagePath);
		}
		mIndex = Integer.parseInt(getIntent().getStringExtra("position")) - 1;
	}

	@Override
	public void finish() {
		Bimp.tempSelectBitmap.clear();
		super.finish();
	}
}
