package com.yy120.peihu.bbs.bean;

/**
 * 用户帖子列表项 (NewQueryPostList Data.InfoList): 与帖子 BBSQuestionDetail 的字段相同
 */
public class NewPostBBSList extends BBSQuestionDetail {
}
