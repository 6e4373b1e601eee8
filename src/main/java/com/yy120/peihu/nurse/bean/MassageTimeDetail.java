/*
 * Serializable pair of strings, WorkTime and State, that both start empty.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

public class MassageTimeDetail implements Serializable{
	private String WorkTime = "";
	/**
	 * State is free text, and no set of allowed values is checked.
	 */
	private String State = "";
	public String getWorkTime() {
		return WorkTime;
	}
	public void setWorkTime(String workTime) {
		WorkTime = workTime;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	
	
}
