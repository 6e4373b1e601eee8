/*
 * Serializable photo record. It pairs local paths (directory, full image, thumbnail) with remote
 * full and thumbnail URLs, a photo id and an upload flag.
 */
package com.yy120.peihu.a.bean;

import java.io.Serializable;

public class ImageDetail implements Serializable {
	private String PhotoDir;
	private String PhotoPath;
	private String PhotoPathMin;
	private String ImgUrl;
	/**
	 * Starts as an empty string instead of null, unlike the other fields, so the thumbnail URL
	 * reads "" until it is set.
	 */
	private String ImgUrlMin = "";
	private String PhotoId;
	/**
	 * Upload state is kept as a string, not a boolean.
	 */
	private String Isupload;
	public String getPhotoDir() {
		return PhotoDir;
	}
	public void setPhotoDir(String photoDir) {
		PhotoDir = photoDir;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getPhotoPathMin() {
		return PhotoPathMin;
	}
	public void setPhotoPathMin(String photoPathMin) {
		PhotoPathMin = photoPathMin;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getImgUrlMin() {
		return ImgUrlMin;
	}
	public void setImgUrlMin(String imgUrlMin) {
		ImgUrlMin = imgUrlMin;
	}
	public String getPhotoId() {
		return PhotoId;
	}
	public void setPhotoId(String photoId) {
		PhotoId = photoId;
	}
	public String getIsupload() {
		return Isupload;
	}
	public void setIsupload(String isupload) {
		Isupload = isupload;
	}
}
