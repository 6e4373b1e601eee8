/*
 * Chooses a display name for reply and attention entries from three fields taken in priority
 * order.
 */
package com.yy120.peihu.util;

import com.yy120.peihu.bbs.bean.BBSAttentionDetail;
import com.yy120.peihu.bbs.bean.BBSReplyDetail;

/**
 * 互友的显示名: 昵称, 没有则用户名, 再没有则用户 id
 */
public class NameUtil {

	public static String getReplyShowName(BBSReplyDetail detail) {
		return showName(detail.getNickName(), detail.getReplyUserName(), detail.getReplyUserId());
	}

	public static String getShowGuanzhuName(BBSAttentionDetail detail) {
		return showName(detail.getNickName(), detail.getUserName(), detail.getUserId());
	}

	private static String showName(String nickName, String userName, String userId) {
		if (!StringUtil.isEmpty(nickName)) {
			return nickName;
		}
		// isEmpty treats blanks as empty: nick "  " with user name "abc" gives "abc", and when
		// both are blank the id is returned as it is.
		return StringUtil.isEmpty(userName) ? userId : userName;
	}
}
