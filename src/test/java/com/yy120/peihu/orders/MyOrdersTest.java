/*
 * Robolectric tests of the client's order lists, order detail, payment, review and wallet screens,
 * run against the server object inherited through OrdersTestCase. Each test logs user 1 in, opens
 * screens with open, follows started intents with follow, and calls settle after each click so the
 * held AsyncTasks run before anything is asserted. The helpers build on one another: book creates
 * an order for worker 102, tab reaches the list inside a pager fragment, ids reads the OrderDetail
 * rows between headers and footers, and openRow clicks a row into MemberMyOrderDetail. Results of
 * screens started for result are handed back by hand with receiveResult, and the parent screen is
 * then settled so its reload runs.
 */
package com.yy120.peihu.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.http.NurseTagListTask;
import com.yy120.peihu.member.MemberEnsureHugongOrderActivity;
import com.yy120.peihu.member.MemberEnsureYuesaoOrderActivity;
import com.yy120.peihu.member.MemberMyOrderActivity;
import com.yy120.peihu.member.MemberMyOrderDetail;
import com.yy120.peihu.member.MemberPingjia;
import com.yy120.peihu.member.MemberPublishCommentActivity;
import com.yy120.peihu.member.MemberPublishCommentSuccessActivity;
import com.yy120.peihu.member.MemberRechargeActivity;
import com.yy120.peihu.member.MemberRecordActivity;
import com.yy120.peihu.member.MyOrderActivity;
import com.yy120.peihu.member.bean.OrderDetail;
import com.yy120.peihu.nurse.NursePingjiaDetail;
import com.yy120.peihu.nurse.OrderDetailActivity3;
import com.yy120.peihu.nurse.PayFailActivity;
import com.yy120.peihu.nurse.PayOrderActivity;
import com.yy120.peihu.view.CustomListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import billing.Billing;

/** The client's orders, reviews and wallet. */
public class MyOrdersTest extends OrdersTestCase {

	/** Books worker 102 for 24 h through the app; returns the new order's id. */
	String book() throws Exception {
		// Stores user 1 in UserPreference before the booking screen opens, so the booking is made
		// as that user.
		login();
		OrderDetailActivity3 book = open(OrderDetailActivity3.class,
				new Intent(activity, OrderDetailActivity3.class).putExtra("DoctorId", "102"));
		pickFreeTime(book);
		// The id is read from the intent that opened the payment screen, under the extra OrderId.
		return submit(book).getIntent().getStringExtra("OrderId");
	}

	MyOrderActivity myOrders(String orderFlag) {
		// The flag goes in as the extra orderFlag; with "1" the pager starts on tab 1, as the
		// first test asserts.
		return open(MyOrderActivity.class, new Intent(activity, MyOrderActivity.class).putExtra("orderFlag", orderFlag));
	}

	/** The order list of tab i of MyOrderActivity. */
	ListView tab(MyOrderActivity orders, int i) {
		ViewPager pager = (ViewPager) orders.findViewById(R.id.vp_order);
		// The list is taken from the fragment's own view, so the pager must already have created
		// that fragment and laid it out, which open and settle bring about.
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.list);
	}

	/** The ids of the orders a list shows. */
	String ids(ListView list) {
		String ids = "";
		// Header and footer rows are skipped so only data rows are cast to OrderDetail; with one
		// header, one footer and 5 positions, only positions 1 to 3 are read. An empty list gives
		// the empty string, which the comment test relies on.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			ids += (ids.isEmpty() ? "" : " ") + ((OrderDetail) list.getItemAtPosition(i)).getOrderId();
		}
		return ids;
	}

	/** Clicks row i of a list and opens the detail screen it starts. */
	MemberMyOrderDetail openRow(Activity screen, ListView list, int i) {
		// Row i counts from the first data row, so the header count is added to get the list
		// position.
		int p = list.getHeaderViewsCount() + i;
		// performItemClick needs a row view, so one is built from the adapter without a recycled
		// view; the position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		// follow fails unless the click started MemberMyOrderDetail.
		return follow(screen, MemberMyOrderDetail.class);
	}

	@Test
	public void bookedOrderShowsUnderToPayAndInTheOlderList() throws Exception {
		String id = book();
		MyOrderActivity orders = myOrders("1");
		assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_order)).getCurrentItem());
		ListView toPay = tab(orders, 1);
		assertEquals("订单编号：" + id, text(toPay, 0, R.id.tv_order_number));
		assertEquals("待付款 ￥240", text(toPay, 0, R.id.tv_order_state) + text(toPay, 0, R.id.tv_all_money));
		// The new order is listed first, ahead of the unpaid seeded orders 1006 and 1001.
		assertEquals(id + " 1006 1001", ids(toPay));
		assertEquals("paid, waiting for the worker", "1002", ids(tab(orders, 2)));

		MemberMyOrderActivity older = open(MemberMyOrderActivity.class, new Intent(activity, MemberMyOrderActivity.class));
		ListView list = (ListView) older.findViewById(R.id.my_order_list);
		// The older list mixes every in-progress state in one list: the unpaid orders first, then
		// 1002 and 1003.
		assertEquals(id + " 1006 1001 1002 1003", ids(list));
		assertEquals("待支付 >>￥240", text(list, 0, R.id.order_state) + text(list, 0, R.id.order_price));
		// The history button reloads the same ListView with finished orders, so ids is read again
		// only after settle.
		older.findViewById(R.id.history_order).performClick();
		settle();
		assertEquals("done and cancelled orders", "1005 1004", ids(list));
	}

	@Test
	public void olderListKeepsItsRowsWhenItsNextPageHasEmptiedMeanwhile() throws Exception {
		login();
		for (int i = 1; i <= 7; i++) { // 11 orders in progress: two pages of 10
			// Each copy comes from a toString round trip of order 1001, so it is a separate
			// JSONObject; "200" + i gives ids 2001 to 2007, which with the seeded orders makes 11
			// rows in progress.
			server.db.getJSONArray("Orders").put(new JSONObject(server.find("Orders", "OrderId", "1001").toString()).put("OrderId", "200" + i));
		}
		MemberMyOrderActivity older = open(MemberMyOrderActivity.class, new Intent(activity, MemberMyOrderActivity.class));
		CustomListView list = (CustomListView) older.findViewById(R.id.my_order_list);
		assertEquals(10, ids(list).split(" ").length);
		server.find("Orders", "OrderId", "2007").put("OrderState", "4"); // cancelled elsewhere: page 2 is empty now
		// The list needs a real size before it can tell its last visible row; 8000 px is tall
		// enough for all 10 rows, so the idle scroll below counts as reaching the end and asks for
		// page 2.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // a scroll comes to rest on the last row
		settle();
		// The empty second page must neither hide the list nor drop the 10 rows it already shows.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(10, ids(list).split(" ").length);
	}

	@Test
	public void detailShowsPriceAndStateAndCancelsAnUnpaidOrder() throws Exception {
		String id = book();
		MyOrderActivity orders = myOrders("1");
		// Row 0 of the to-pay tab is the new booking, since it is listed first.
		MemberMyOrderDetail detail = openRow(orders, tab(orders, 1), 0);
		assertEquals("订单总额 :￥240", ((TextView) detail.findViewById(R.id.orderinfo_total_fee)).getText().toString());
		assertEquals("240元  x1", ((TextView) detail.findViewById(R.id.orderinfo_charge_text)).getText().toString());
		// The first child of the state layout holds one view per step: four before the cancel.
		ViewGroup steps = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.order_state_view_layout)).getChildAt(0);
		assertEquals(4, steps.getChildCount());

		detail.findViewById(R.id.orderinfo_cancel_order).performClick();
		settle();
		// State 4 is the cancelled state, the same value the paging test sets by hand.
		assertEquals("4", server.find("Orders", "OrderId", id).getString("OrderState"));
		assertEquals("→ 已取消", ((TextView) steps.getChildAt(steps.getChildCount() - 1)).getText().toString());
		// Advancing the main looper by one second lets the detail's delayed finish run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(detail.isFinishing());
		// The detail's result goes back to MyOrderActivity through the intent it started for
		// result; settle then runs the list's reload.
		shadowOf(orders).receiveResult(shadowOf(orders).getNextStartedActivityForResult().intent,
				shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		settle();
		assertEquals("no longer to pay", "1006 1001", ids(tab(orders, 1)));
	}

	@Test
	public void detailPaysItsOrderOnTheScreenOfItsTypeAndAnUnpaidAnswerFails() throws Exception {
		login();
		MyOrderActivity orders = myOrders("1");
		// Each row pairs an order id with the amount its payment screen must show, in the order
		// the tab lists them.
		String[][] rows = { { "1006", "8800" }, { "1001", "840" } }; // 月嫂, 护工
		List<Class<? extends PayOrderActivity>> screens = Arrays.asList(MemberEnsureYuesaoOrderActivity.class, MemberEnsureHugongOrderActivity.class);
		for (int i = 0; i < 2; i++) {
			MemberMyOrderDetail detail = openRow(orders, tab(orders, 1), i);
			detail.findViewById(R.id.go_to_pay).performClick();
			// The detail starts the payment screen for result with request code 100001 and the
			// order's id.
			IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
			assertEquals(screens.get(i).getName() + " 100001 " + rows[i][0],
					asked.intent.getComponent().getClassName() + " " + asked.requestCode + " " + asked.intent.getStringExtra("OrderId"));
			PayOrderActivity pay = open(screens.get(i), asked.intent);
			assertEquals("应付金额：￥" + rows[i][1], ((TextView) pay.findViewById(R.id.tv_pay_total)).getText().toString());
			pay.findViewById(R.id.tv_pay).performClick();
			// Billing is not set paid here, so the payment ends on PayFailActivity, which follow
			// checks.
			settle();
			follow(pay, PayFailActivity.class);
			// Handing the failed result back must leave the pay buttons shown.
			shadowOf(detail).receiveResult(asked.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
			assertEquals("still to pay", View.VISIBLE, detail.findViewById(R.id.pay_layout).getVisibility());
		}
		// A freshly opened list is read from the server, so both orders must still be unpaid
		// there.
		assertEquals("1006 1001", ids(tab(myOrders("1"), 1)));
	}

	@Test
	public void finishedOrderTakesAReviewThatTheWorkersListShows() throws Exception {
		login();
		new NurseTagListTask(activity, "1").execute(); // the launcher caches the review tags
		settle();
		// Flag "3" is used to reach the review tab, tab 3.
		MyOrderActivity orders = myOrders("3");
		ListView toReview = tab(orders, 3);
		assertEquals("1004", ids(toReview));
		MemberMyOrderDetail detail = openRow(orders, toReview, 0);
		// bottom_layout starts the review screen for result; the same intent is later reused to
		// open the review a second time.
		detail.findViewById(R.id.bottom_layout).performClick();
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		MemberPingjia review = open(MemberPingjia.class, asked);
		((RatingBar) review.findViewById(R.id.problemcomment_rb_general)).setRating(4);
		TextView content = (TextView) review.findViewById(R.id.problemcomment_edittext_content);
		// The typed words go in front of whatever the content field already holds.
		content.setText("准时，" + content.getText());
		ViewGroup tags = (ViewGroup) review.findViewById(R.id.pingjiaTag_layout);
		// Numeric view ids 1 and 3 pick tag boxes in the first and third tag rows; they match the
		// TagIds "1,3" checked on the server below.
		tags.getChildAt(0).findViewById(1).performClick();
		tags.getChildAt(2).findViewById(3).performClick();
		review.findViewById(R.id.pingjia_fubu).performClick();
		settle();
		assertTrue(review.isFinishing());
		shadowOf(detail).receiveResult(asked, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
		assertEquals("准时，满意，服务态度好 。", ((TextView) detail.findViewById(R.id.order_pingjia_content)).getText().toString());
		// A second submit of the same order must be refused with a toast.
		open(MemberPingjia.class, asked).findViewById(R.id.pingjia_fubu).performClick();
		settle();
		assertEquals("once only", "该订单已评价", ShadowToast.getTextOfLatestToast());

		JSONObject nurse = server.find("Nurses", "NurseId", "101");
		assertEquals("1,3", server.find("Orders", "OrderId", "1004").getString("TagIds"));
		// The worker's tag list must now hold tag 3, so the review's tags reach the worker record
		// as well as the order.
		assertTrue(nurse.getJSONArray("NurseTagList").toString(), nurse.getJSONArray("NurseTagList").toString().contains("\"TagId\":\"3\""));
		ListView list = reviewsOf("101");
		assertEquals("准时，满意，服务态度好 。", text(list, 0, R.id.pingjia_text));
		// The rating given, 4, must show on the first row of the worker's review list; the delta
		// is 0.
		assertEquals(4f, ((RatingBar) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.comm_ratingbar)).getRating(), 0f);
	}

	/** The review list of a worker, opened from her profile. */
	ListView reviewsOf(String nurseId) {
		// Worker profiles are opened on the booking screen, with the worker's id under DoctorId.
		OrderDetailActivity3 profile = open(OrderDetailActivity3.class,
				new Intent(activity, OrderDetailActivity3.class).putExtra("DoctorId", nurseId));
		// text1 starts NursePingjiaDetail, the list of the worker's reviews.
		profile.findViewById(R.id.text1).performClick();
		return (ListView) follow(profile, NursePingjiaDetail.class).findViewById(R.id.activity_listivew);
	}

	@Test
	public void finishedOrderTakesACommentFromItsRow() throws Exception {
		login();
		MyOrderActivity orders = myOrders("3");
		ListView toReview = tab(orders, 3);
		// The comment button lives in the row view, so the row is built from the adapter and its
		// button clicked directly.
		toReview.getAdapter().getView(toReview.getHeaderViewsCount(), null, toReview).findViewById(R.id.bt_other_packages).performClick();
		MemberPublishCommentActivity comment = follow(orders, MemberPublishCommentActivity.class);
		// The comment screen shows the order's id in order_name.
		assertEquals("1004", ((TextView) comment.findViewById(R.id.order_name)).getText().toString());
		((RatingBar) comment.findViewById(R.id.comm_ratingbar)).setRating(3);
		comment.findViewById(R.id.tv_publish).performClick();
		settle();
		MemberPublishCommentSuccessActivity done = follow(comment, MemberPublishCommentSuccessActivity.class);
		// Publishing opens the success screen and finishes the comment screen.
		assertTrue(comment.isFinishing());
		done.findViewById(R.id.tv_publish).performClick();
		assertTrue(done.isFinishing());
		ListView list = reviewsOf("101");
		assertEquals("满意，服务态度好 ！", text(list, 0, R.id.pingjia_text));
		assertEquals(3f, ((RatingBar) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.comm_ratingbar)).getRating(), 0f);
		// Once commented, order 1004 leaves the review tab, so a new list shows no ids.
		assertEquals("", ids(tab(myOrders("3"), 3)));
	}

	@Test
	public void walletShowsTheBalanceAndRecords() throws Exception {
		login();
		MemberRechargeActivity wallet = open(MemberRechargeActivity.class, new Intent(activity, MemberRechargeActivity.class));
		TextView balance = (TextView) wallet.findViewById(R.id.tv_balance);
		// User 1 starts with a balance of 500.
		assertEquals("￥500", balance.getText().toString());
		((TextView) wallet.findViewById(R.id.et_recharge_sum)).setText("100");
		wallet.findViewById(R.id.tv_recharge).performClick();
		settle();
		// With Billing unpaid, the recharge leaves the balance as it was.
		assertEquals("unpaid: no recharge", "￥500", balance.getText().toString());
		Billing.setPaid(true);
		// The finally block resets Billing, so a failing click cannot leave later tests paid.
		try {
			wallet.findViewById(R.id.tv_recharge).performClick();
			settle();
		} finally {
			Billing.setPaid(false);
		}
		// 500 plus the 100 recharged gives 600.
		assertEquals("￥600", balance.getText().toString());
		wallet.findViewById(R.id.activity_title_rigthbtn).performClick();
		MemberRecordActivity records = follow(wallet, MemberRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.incomedetail_listview);
		// Records run newest first: row 0 is the +100 recharge with 600 after it, row 1 the
		// earlier +500 with 500.
		assertEquals("+100 600 +500 500", text(list, 0, R.id.payments_view) + " " + text(list, 0, R.id.lmoneyview) + " "
				+ text(list, 1, R.id.payments_view) + " " + text(list, 1, R.id.lmoneyview));
	}
}
