package com.yy120.peihu.a;

import com.yy120.peihu.nurse.TipsActivity;

/**
 * 广告页: 与 TipsActivity 相同, 打开 WebUrl (无 TITLE, 标题取网页标题)
 */
public class ADWebActivity extends TipsActivity {
}
