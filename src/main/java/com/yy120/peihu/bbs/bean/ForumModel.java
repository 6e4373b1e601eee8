/*
 * Wraps a list of ForumDetail in a Serializable holder; the list starts empty, not null.
 */
package com.yy120.peihu.bbs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 版块列表
 */
public class ForumModel implements Serializable {
	public List<ForumDetail> mList = new ArrayList<ForumDetail>();
}
