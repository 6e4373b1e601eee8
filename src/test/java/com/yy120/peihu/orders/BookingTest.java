package com.yy120.peihu.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ServerTestCase;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.OrderDetailActivity3;
import com.yy120.peihu.nurse.PayFailActivity;
import com.yy120.peihu.nurse.PayOrderActivity;
import com.yy120.peihu.nurse.bean.MassageTimeDetail;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Booking and paying (issue 8). */
public class BookingTest extends ServerTestCase {
	private final PausedExecutorService tasks = new PausedExecutorService();

	@Before
	public void holdTasks() {
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Runs the screens' AsyncTasks and the main looper until both are quiet. */
	void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
	}

	<T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	<T extends Activity> T follow(Activity from, Class<T> c) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return open(c, next);
	}

	/** Picks the first free time in the schedule dialog the screen shows. */
	void pickFreeTime() {
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_times);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MassageTimeDetail) grid.getAdapter().getItem(i)).getState().equals("2")) {
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.text_time).performClick();
				return;
			}
		}
	}

	@Test
	public void bookingAWorkerAsksForLoginThenGoesToPayment() throws Exception {
		OrderDetailActivity3 book = open(OrderDetailActivity3.class,
				new Intent(activity, OrderDetailActivity3.class).putExtra("DoctorId", "103"));
		book.findViewById(R.id.tv_order).performClick();
		MemberUserLoginActivity login = follow(book, MemberUserLoginActivity.class);
		((TextView) login.findViewById(R.id.login_account)).setText("13800000001");
		((TextView) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		settle();
		assertTrue(login.isFinishing());

		book.findViewById(R.id.rl_select_time).performClick();
		settle();
		pickFreeTime();
		String time = ((TextView) book.findViewById(R.id.tv_time)).getText().toString();
		book.findViewById(R.id.order_increase).performClick();
		book.findViewById(R.id.order_increase).performClick();
		assertEquals("￥540", ((TextView) book.findViewById(R.id.total_fee)).getText().toString());
		book.findViewById(R.id.tv_order).performClick();
		settle();

		PayOrderActivity pay = follow(book, PayOrderActivity.class);
		assertEquals("应付金额：￥540", ((TextView) pay.findViewById(R.id.tv_pay_total)).getText().toString());
		JSONObject order = server.find("Orders", "OrderId", pay.getIntent().getStringExtra("OrderId"));
		assertEquals("103 8 3 10", order.getString("NurseId") + " " + order.getString("Unit") + " "
				+ order.getString("Amount") + " " + order.getString("OrderState"));
		assertTrue(order.getString("StartTime"), order.getString("StartTime").endsWith(time.substring(time.length() - 5)));
		pay.findViewById(R.id.tv_pay).performClick();
		settle();
		follow(pay, PayFailActivity.class);
		assertEquals("10", order.getString("OrderState"));
	}
}
