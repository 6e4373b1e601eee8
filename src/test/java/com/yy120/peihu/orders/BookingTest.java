/*
 * Robolectric tests book care workers and packages as a client and pay for them. submitAndPay is
 * the shared end: it submits, checks the amount due, presses pay, and follows the failure screen,
 * since payment answers unpaid unless Billing.setPaid(true) is set, as in the last test. Totals
 * are unit price times units, raised with order_increase. Each test then reads the stored order
 * from the server's Orders records. The helpers open the booking screen of package 4's first
 * sub-package and feed a chosen worker back as the worker list's result.
 */
package com.yy120.peihu.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.CouponActivity;
import com.yy120.peihu.nurse.FragmentMe;
import com.yy120.peihu.nurse.FragmentOrderMake;
import com.yy120.peihu.nurse.ListHuGongActivity2;
import com.yy120.peihu.nurse.OrderDetailAcitivity;
import com.yy120.peihu.nurse.OrderDetailActivity3;
import com.yy120.peihu.nurse.PayFailActivity;
import com.yy120.peihu.nurse.PayOrderActivity;
import com.yy120.peihu.nurse.PaySucceedActivity;
import com.yy120.peihu.nurse.bean.ListCouponDetail;
import com.yy120.peihu.nurse.bean.PackageInfoDetail;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.UserPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;

/** Booking and paying. */
public class BookingTest extends OrdersTestCase {

	/** Submits the booking, checks the order to pay, and pays it: the payment service answers unpaid. */
	JSONObject submitAndPay(Activity book, String total) throws Exception {
		// The order id comes from the pay screen's OrderId extra. State 10 means the order is
		// stored but unpaid, and callers check the rest of the returned record.
		PayOrderActivity pay = submit(book);
		assertEquals("应付金额：￥" + total, ((TextView) pay.findViewById(R.id.tv_pay_total)).getText().toString());
		pay.findViewById(R.id.tv_pay).performClick();
		settle();
		follow(pay, PayFailActivity.class);
		JSONObject order = server.find("Orders", "OrderId", pay.getIntent().getStringExtra("OrderId"));
		assertEquals("still to pay", "10", order.getString("OrderState"));
		return order;
	}

	@Test
	public void bookingAWorkerAsksForLoginThenGoesToPayment() throws Exception {
		OrderDetailActivity3 book = open(OrderDetailActivity3.class,
				new Intent(activity, OrderDetailActivity3.class).putExtra("DoctorId", "103"));
		// Ordering before login starts the login screen. Once logged in, that screen finishes, and
		// the order button asks for a start time instead.
		book.findViewById(R.id.tv_order).performClick();
		MemberUserLoginActivity login = follow(book, MemberUserLoginActivity.class);
		((TextView) login.findViewById(R.id.login_account)).setText("13800000001");
		((TextView) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		settle();
		assertTrue(login.isFinishing());
		book.findViewById(R.id.tv_order).performClick();
		assertEquals("开始时间不能为空", ShadowToast.getTextOfLatestToast());

		String time = pickFreeTime(book);
		book.findViewById(R.id.order_increase).performClick();
		book.findViewById(R.id.order_increase).performClick();
		// Two increases take the units from 1 to 3, so 3 × 180 = 540; the stored Unit is 8 and the
		// Amount is 3.
		assertEquals("￥540", ((TextView) book.findViewById(R.id.total_fee)).getText().toString());
		// With CanOrder 0, the submission is refused with the not-taking-orders toast. The flag is
		// set back to 1 before booking again.
		server.find("Nurses", "NurseId", "103").put("CanOrder", "0"); // she has set 关闭接单
		book.findViewById(R.id.tv_order).performClick();
		settle();
		assertEquals("该陪护师暂不接单", ShadowToast.getTextOfLatestToast());
		server.find("Nurses", "NurseId", "103").put("CanOrder", "1");
		JSONObject order = submitAndPay(book, "540");
		// The last five characters of the picked time, hour and minute, must match StartTime from
		// index 11 on, the part after a 10-character date and a space.
		assertEquals("103 8 3 " + time.substring(time.length() - 5), order.getString("NurseId") + " " + order.getString("Unit") + " "
				+ order.getString("Amount") + " " + order.getString("StartTime").substring(11));
	}

	@Test
	public void bookingAPackageWithAPickedWorker() throws Exception {
		OrderDetailAcitivity book = openSubPackageBooking();
		pickWorker(book, "106", "吴师傅");
		assertEquals("吴师傅", ((TextView) book.findViewById(R.id.tv_hugong)).getText().toString());

		((LinearLayout) book.findViewById(R.id.ll_choose_period)).getChildAt(1).performClick(); // 90 分钟 188
		pickFreeTime(book);
		// Child 1 of the period list is the 90-minute option at 188. One increase gives 2 × 188 =
		// 376, stored as package 411, 90 minutes, amount 2.
		book.findViewById(R.id.order_increase).performClick();
		JSONObject order = submitAndPay(book, "376");
		assertEquals("106 411 4 90 2", order.getString("NurseId") + " " + order.getString("PackageId") + " "
				+ order.getString("Unit") + " " + order.getString("Duration") + " " + order.getString("Amount"));
	}

	@Test
	public void aNewlyPickedWorkerOffersHerOwnTimes() throws Exception {
		OrderDetailAcitivity book = openSubPackageBooking();
		pickWorker(book, "106", "吴师傅");
		String time = pickFreeTime(book);
		// Code 0 means that booking worker 101 at the same time was accepted, so that time is
		// taken when she is picked next.
		assertEquals("0", post("AddNurse8Order", "UserId", UserPreference.getUserId(activity), "NurseId", "101", "Unit", "8",
				"Amount", "1", "StartTime", time).getString("Code")); // another client books 王秀兰 then
		pickWorker(book, "101", "王秀兰");
		assertFalse("her booked time is not offered", pickFreeTime(book).equals(time));
	}

	/** The booking screen of package 4's first sub-package (411), logged in. */
	private OrderDetailAcitivity openSubPackageBooking() throws Exception {
		// Package 4 in city 1 is read from the server. Its first package's first sub-package is
		// passed to the booking screen with typeId 411.
		login();
		PackageInfoDetail info = JsonUtil.Json2T(post("PackageInfo", "Id", "4", "CityId", "1").getJSONObject("Data").toString(),
				PackageInfoDetail.class);
		return open(OrderDetailAcitivity.class, new Intent(activity, OrderDetailAcitivity.class)
				.putExtra("typeId", "411").putExtra("subPackageDetail", info.getPackageList().get(0).getSubPackageList().get(0)));
	}

	/** Picks a worker as the worker list returns her. */
	private void pickWorker(OrderDetailAcitivity book, String nurseId, String nurseName) {
		book.findViewById(R.id.select_hugong).performClick();
		// The worker list is started for a result. Instead of opening it, the test checks its
		// class and answers with RESULT_OK plus the worker's id and name.
		Intent pick = shadowOf(book).getNextStartedActivityForResult().intent;
		assertEquals(ListHuGongActivity2.class.getName(), pick.getComponent().getClassName());
		shadowOf(book).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("NurseId", nurseId).putExtra("NurseName", nurseName));
	}

	@Test
	public void bookingAPackageOfAWorker() throws Exception {
		login();
		PackageInfoDetail info = JsonUtil.Json2T(post("PackageInfo", "Id", "4", "CityId", "1").getJSONObject("Data").toString(),
				PackageInfoDetail.class);
		FragmentOrderMake book = open(FragmentOrderMake.class, new Intent(activity, FragmentOrderMake.class)
				.putExtra("mNurseDetail", info.getNurseList().get(0)).putExtra("typeId", "4"));
		((LinearLayout) book.findViewById(R.id.layout_group_package)).getChildAt(1).performClick(); // 全身推拿 198
		pickFreeTime(book);
		// Child 1 of the package group is 全身推拿 at 198. One increase gives 2 × 198 = 396, stored as
		// package 412 with amount 2.
		book.findViewById(R.id.order_increase).performClick();
		JSONObject order = submitAndPay(book, "396");
		assertEquals("106 412 2", order.getString("NurseId") + " " + order.getString("PackageId") + " " + order.getString("Amount"));
	}

	int rows(ListView list) {
		// Only data rows are counted, leaving out header and footer views.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void couponCodeRedeemsOnceAndAWrongOneIsRefused() throws Exception {
		login();
		CouponActivity coupons = open(CouponActivity.class, new Intent(activity, CouponActivity.class).putExtra("TAG", FragmentMe.class));
		ListView list = (ListView) coupons.findViewById(R.id.coupon_listview);
		assertEquals(1, rows(list));
		// Each pair holds a code and the toast expected, or null when no toast should show. new20
		// redeems; NEW20 is refused as already used, so codes match regardless of case; a blank is
		// refused as empty.
		String[][] tries = { { "new20", null }, { "NEW20", "该兑换码已兑换过" }, { "NOSUCH", "兑换码无效" }, { "OLD10", "兑换码已过期" },
				{ " ", "兑换码不能为空" } };
		for (String[] t : tries) {
			// The toast record is reset before each try, so a null expectation really means no
			// toast for that try.
			ShadowToast.reset();
			((TextView) coupons.findViewById(R.id.coupon_search)).setText(t[0]);
			coupons.findViewById(R.id.coupon_search_btn).performClick();
			settle();
			assertEquals(t[1], ShadowToast.getTextOfLatestToast());
		}
		// Only the one good code adds a row, taking the list from 1 to 2. getItemAtPosition at the
		// header count gives the first data row.
		assertEquals(2, rows(list));
		assertEquals("新用户立减", ((ListCouponDetail) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());
	}

	@Test
	public void aCouponCodeTheServerCannotTakeSaysSo() throws Exception {
		login();
		CouponActivity coupons = open(CouponActivity.class, new Intent(activity, CouponActivity.class).putExtra("TAG", FragmentMe.class));
		// Port 1 on the local host takes no connection, so the redemption fails and the failure
		// toast is shown.
		System.setProperty(HttpUtils_2.SERVER_SETTING, "http://127.0.0.1:1"); // the server can't be reached
		((TextView) coupons.findViewById(R.id.coupon_search)).setText("new20");
		coupons.findViewById(R.id.coupon_search_btn).performClick();
		settle();
		assertEquals("兑换失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidOrderIsHeldAndItsTimeIsNoLongerOffered() throws Exception {
		login();
		Intent intent = new Intent(activity, OrderDetailActivity3.class).putExtra("DoctorId", "103");
		OrderDetailActivity3 book = open(OrderDetailActivity3.class, intent);
		String time = pickFreeTime(book);
		PayOrderActivity pay = submit(book);
		// Payment answers paid only inside this block. finally sets it back to unpaid, so a
		// failure here cannot leak into the tests that follow.
		Billing.setPaid(true);
		try {
			pay.findViewById(R.id.tv_pay).performClick();
			settle();
		} finally {
			Billing.setPaid(false);
		}
		PaySucceedActivity paid = follow(pay, PaySucceedActivity.class);
		assertEquals("服务价格：180元/24小时", ((TextView) paid.findViewById(R.id.service_price)).getText().toString());
		JSONObject order = server.find("Orders", "OrderId", pay.getIntent().getStringExtra("OrderId"));
		// A paid order is stored with OrderState 1 and IsPay 1. A pay screen opened again for it
		// says no payment is needed and is disabled.
		assertEquals("1 1", order.getString("OrderState") + " " + order.getString("IsPay"));
		TextView again = (TextView) open(PayOrderActivity.class, pay.getIntent()).findViewById(R.id.tv_pay);
		assertEquals("该订单无需支付", again.getText().toString());
		assertFalse(again.isEnabled());

		// A new booking screen for the same worker must not offer the time just paid for.
		assertFalse("the booked time is taken", pickFreeTime(open(OrderDetailActivity3.class, intent)).equals(time));
	}
}
