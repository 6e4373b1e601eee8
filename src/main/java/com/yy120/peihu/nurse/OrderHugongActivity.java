/*
 * Has no layout of its own: onCreate at once opens the nurse picker for the current city with
 * request 102, and onActivityResult passes the choice on to the order form. finish runs for every
 * result, so backing out of the picker also closes this screen.
 */
package com.yy120.peihu.nurse;

import android.content.Intent;
import android.os.Bundle;

import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.util.LocationUtil;

/**
 * 预约陪护, 未指定陪护师 (isSingleNurse "false"): 先在 ListHuGongActivity2 选一位医院陪护 (结果 102: NurseId, NurseName),
 * 再到 OrderDetailActivity3 为她下单; 没选就关闭
 */
public class OrderHugongActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(mBaseContext, ListHuGongActivity2.class);
		intent.putExtra("title", "选择陪护师");
		intent.putExtra("cityId", LocationUtil.getCityID(mBaseContext));
		intent.putExtra("typeId", "1");
		startActivityForResult(intent, 102);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 102 && resultCode == RESULT_OK) {
			Intent order_intent = new Intent(mBaseContext, OrderDetailActivity3.class);
			// The picker's NurseId goes to the order form under the key DoctorId.
			order_intent.putExtra("DoctorId", data.getStringExtra("NurseId"));
			startActivity(order_intent);
		}
		finish();
	}
}
