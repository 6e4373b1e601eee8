/*
 * One titled section of text with getters only; both fields stay null unless filled.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

/**
 * 套餐介绍的一节
 */
public class IntroDetail implements Serializable {
	private String Title;
	private String Content;
	public String getTitle() {
		return Title;
	}
	public String getContent() {
		return Content;
	}
}
