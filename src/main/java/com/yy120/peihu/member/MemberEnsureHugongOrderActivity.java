package com.yy120.peihu.member;

import com.yy120.peihu.nurse.PayOrderActivity;

/**
 * 护工 (医院陪护、居家养老)订单的支付, 从订单详情打开 (Bundle: class "MemberMyOrderDetail", OrderId); 与 PayOrderActivity 相同
 */
public class MemberEnsureHugongOrderActivity extends PayOrderActivity {
}
