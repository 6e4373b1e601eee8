/*
 * Holds PhotoPath and PhotoPathMin as strings that read null until set; unlike most beans in this
 * package it does not implement Serializable.
 */
package com.yy120.peihu.nurse.bean;

public class PicListEntry {
	private String PhotoPath;
	private String PhotoPathMin;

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
}
