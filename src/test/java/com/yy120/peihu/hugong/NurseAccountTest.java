package com.yy120.peihu.hugong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.hugong.ui.MainTabActivity;
import com.yy120.peihu.hugong.ui.MemberLoginActivity;
import com.yy120.peihu.hugong.ui.MyOrderActivity;
import com.yy120.peihu.hugong.ui.MyOrderDetailActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Issue 11: the care worker's login, orders, centre, profile and logout. */
public class NurseAccountTest extends HugongTestCase {
	@Test
	public void seededWorkerLogsInWithHerPasswordOnly() {
		MemberLoginActivity login = open(MemberLoginActivity.class);
		type(login, R.id.username_edit, "13900000001");
		type(login, R.id.password_editext, "654321");
		click(login, R.id.login_fbtn);
		assertEquals("帐号或密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.password_editext, "123456");
		click(login, R.id.login_fbtn);
		MainTabActivity main = follow(login, MainTabActivity.class);
		assertEquals("王秀兰", MyApplication.nurseInfoBean.getName());
		TabHost tabs = main.getTabHost();
		assertEquals(MainTabActivity.PERSON_INFORMATION, tabs.getCurrentTabTag());
		click(main, R.id.rl_order);
		assertEquals(MainTabActivity.MY_ORDER, tabs.getCurrentTabTag());
		// Robolectric's TabHost stand-in starts no tab screen; check that each tab names a screen of the manifest
		List<String> screens = new ArrayList<String>();
		for (String tag : new String[] { MainTabActivity.MY_ORDER, MainTabActivity.PERSON_INFORMATION, MainTabActivity.SETTING }) {
			Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
			assertNotNull(main.getPackageManager().resolveActivity(content, 0));
			screens.add(content.getComponent().getShortClassName());
		}
		assertEquals("[.hugong.ui.MyOrderActivity, .hugong.ui.MyCenterActivity, .hugong.ui.SettingActivity]", screens.toString());
	}

	@Test
	public void workerSeesHerOrdersAndStartsService() {
		signIn();
		MyOrderActivity orders = open(MyOrderActivity.class);
		ViewGroup pages = (ViewGroup) orders.findViewById(R.id.order_content);
		ListView going = (ListView) pages.getChildAt(0).findViewById(R.id.list), history = (ListView) pages.getChildAt(1).findViewById(R.id.list);
		assertEquals("待服务 >>", row(going, 1, R.id.order_state));
		assertEquals("订单编号：1002", row(going, 1, R.id.tv_order_id));
		assertEquals("订单编号：1004", row(history, 1, R.id.tv_order_id));
		assertEquals("已完成 >>", row(history, 1, R.id.order_state));
		going.performItemClick(null, 1, 0);
		MyOrderDetailActivity detail = follow(orders, MyOrderDetailActivity.class);
		assertEquals("订单号 : 1002", text(detail, R.id.orderinfo_order));
		assertEquals("开始服务", text(detail, R.id.btn_start));
		click(detail, R.id.btn_start);
		clickDialog(R.id.dlg_confirm);
		assertEquals("正在服务", text(detail, R.id.btn_start));
		giveResult(detail, orders);
		assertEquals("服务中 >>", row(going, 1, R.id.order_state));
	}

	/** The text of a view in the list's row at position (row 0 is the pull-to-refresh header). */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
