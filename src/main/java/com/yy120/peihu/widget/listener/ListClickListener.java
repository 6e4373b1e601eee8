/*
 * Callback for list choices, reporting a control id, a selected index and a display mode.
 */
package com.yy120.peihu.widget.listener;

public interface ListClickListener {
	public static final int CLICK_RETURN=1101;
	public void execute(int ctrlID, int selectIndex, int showMode);
}
