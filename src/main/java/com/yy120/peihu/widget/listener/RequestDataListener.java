/*
 * Callback receiving a mode code together with a response's data and message strings.
 */
package com.yy120.peihu.widget.listener;

public interface RequestDataListener {
	public void execute(int mode, String data, String message);
}
