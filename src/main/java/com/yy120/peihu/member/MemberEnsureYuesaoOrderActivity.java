package com.yy120.peihu.member;

import com.yy120.peihu.nurse.PayOrderActivity;

/**
 * 月嫂 (母婴护理)订单的支付, 从订单详情打开 (Bundle: class "MemberMyOrderDetail", OrderId); 与 PayOrderActivity 相同
 */
public class MemberEnsureYuesaoOrderActivity extends PayOrderActivity {
}
