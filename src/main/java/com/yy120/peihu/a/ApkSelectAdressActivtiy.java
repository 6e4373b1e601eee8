package com.yy120.peihu.a;

import com.yy120.peihu.nurse.SelectAdressActivtiy;

/**
 * 个人资料里选地址: 与 SelectAdressActivtiy 相同, 调用方读取结果中的 mInfoDetail 和 address
 */
public class ApkSelectAdressActivtiy extends SelectAdressActivtiy {
}
