/*
 * Declares a forum-list callback taking a mode, two positions and a hide value, alongside distinct
 * int codes for reply, hide, page-jump and see-more actions.
 */
package com.yy120.peihu.widget.listener;

public interface BBSListonClickListener {
	public static final int CLICK_REPLY=1101;//回复主贴
	public void execute(int mode,int formPosition,int subPosition,int hasHide);
	public static final int CLICK_HIDE=1103;//隐藏回复
	public static final int SUB_HIDE=1104;//隐藏子主贴
	public static final int SUB_REPLY=1105;//子主贴回复
	public static final int TIAO_YE=1106;//跳页
	public static final int SEE_MORE=1107;//查看更多
}
