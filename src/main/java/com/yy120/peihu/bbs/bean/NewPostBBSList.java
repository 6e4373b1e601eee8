package com.yy120.peihu.bbs.bean;

import java.io.Serializable;

/**
 * 用户帖子列表项 (NewQueryPostList Data.InfoList); 树中没有代码读取它的字段
 */
public class NewPostBBSList implements Serializable {
}
