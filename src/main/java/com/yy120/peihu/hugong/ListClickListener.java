/*
 * Declares click-type constants 1101 to 1107 and the execute callback, which receives a click type
 * plus three position indexes.
 */
package com.yy120.peihu.hugong;

/**
 * 列表点击事件
 */
public interface ListClickListener {
    int CLICK_REPLY = 1101;
    int CLICK_DIANZAN = 1102;
    int CLICK_HIDE = 1103;
    int SUB_HIDE = 1104;
    int SUB_REPLY = 1105;
    int TIAO_YE = 1106;
    int SEE_MORE = 1107;

    void execute(int clickType, int position, int subPosition, int subReplyPosition);
}
