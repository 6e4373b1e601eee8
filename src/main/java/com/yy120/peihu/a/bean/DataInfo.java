/*
 * Id, name and selected flag for a choosable list entry; only setters are exposed.
 */
package com.yy120.peihu.a.bean;

public class DataInfo {
	private String id;
	private String name;
	private boolean is_selected;
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}
}
