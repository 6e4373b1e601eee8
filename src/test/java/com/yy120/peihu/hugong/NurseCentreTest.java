/*
 * Robolectric tests walk from the signed-in worker's centre into her wallet, withdrawals, bank
 * card, two kinds of schedule, prices, clients, reviews and photo album. Each test clicks through
 * screens, follows the started activity, and checks screen text, toasts or the server's Nurses,
 * Orders and Photos records. Several tests reopen a screen to prove a change was kept. The helpers
 * at the end find a calendar day cell, tell whether it is marked, read time slot states, and
 * supply the phone's picture list through a ContentProvider registered under the MediaStore
 * authority.
 */
package com.yy120.peihu.hugong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.hugong.ui.AskCostActivity;
import com.yy120.peihu.hugong.ui.ChinaScheduleActivity;
import com.yy120.peihu.hugong.ui.DoPostActivity;
import com.yy120.peihu.hugong.ui.MemberRechargeActivity;
import com.yy120.peihu.hugong.ui.MemberScheduleActivity;
import com.yy120.peihu.hugong.ui.MyAppraiseActivity;
import com.yy120.peihu.hugong.ui.MyCenterActivity;
import com.yy120.peihu.hugong.ui.MyClientActivity;
import com.yy120.peihu.hugong.ui.PhotoalbumActivity;
import com.yy120.peihu.hugong.ui.PriceSettingActivity;
import com.yy120.peihu.nurse.bean.MassageTimeDetail;
import com.yy120.peihu.widget.tool.gallery.AlbumActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

/** The care worker's wallet, schedules, prices, clients, reviews and album, opened from her centre. */
public class NurseCentreTest extends HugongTestCase {
	/**
	 * Each call signs in and builds a new centre screen, so a test calling it again after changing
	 * server data sees that data read anew.
	 */
	private MyCenterActivity centre() {
		signIn();
		return open(MyCenterActivity.class);
	}

	@Test
	public void workerSeesIncomeWithdrawsAndSeesTheRecord() throws Exception {
		MyCenterActivity centre = centre();
		click(centre, R.id.layout_nurse_myaccount);
		MemberRechargeActivity wallet = follow(centre, MemberRechargeActivity.class);
		// The seeded income is one order worth 560, which the first income row also shows as the
		// balance.
		assertEquals("共接单1单", text(wallet, R.id.tv_total_income_num));
		assertEquals("总收入560元", text(wallet, R.id.tv_total_income));
		AdapterView<?> incomes = (AdapterView<?>) wallet.findViewById(R.id.income_listview);
		assertEquals("560.0", row(incomes, 1, R.id.recharge_balance));
		assertEquals("订    单    号：1004", row(incomes, 2, R.id.odercode));
		click(wallet, R.id.deposit);
		AskCostActivity ask = follow(wallet, AskCostActivity.class);
		// 600 is over the 560 balance and is refused. 200 goes through and leaves 560 - 200 = 360,
		// which the first row shows once the result is given back.
		type(ask, R.id.withdrawal_edit, "600");
		click(ask, R.id.commit_withdraw);
		assertEquals("余额不足", toast());
		type(ask, R.id.withdrawal_edit, "200");
		click(ask, R.id.commit_withdraw);
		assertEquals("成功提现200元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tixian_money)).getText().toString());
		clickDialog(R.id.confirm_btn);
		giveResult(ask, wallet);
		assertEquals("提现中200元", text(wallet, R.id.tv_total_check));
		assertEquals("360.0", row(incomes, 1, R.id.recharge_balance));
		click(wallet, R.id.deposit_record);
		DoPostActivity records = follow(wallet, DoPostActivity.class);
		AdapterView<?> list = (AdapterView<?>) records.findViewById(R.id.doposit_listview);
		// Record position 2 is the new withdrawal, still pending.
		assertEquals("提现金额：200元", row(list, 2, R.id.doposit_price));
		assertEquals("提现中", row(list, 2, R.id.posit_state));

		// both 12-hour units of her paid order 1002 have ended, and no order list has been read since
		String day = LocalDate.now().minusDays(2).toString();
		// Going two days back puts both starts, 08:00 and 20:00, more than 12 hours in the past at
		// any time of day the test runs. State 2 is written together with them.
		server.find("Orders", "OrderId", "1002").put("OrderState", "2").put("Services",
				new JSONArray().put(new JSONObject().put("Begin", day + " 08:00")).put(new JSONObject().put("Begin", day + " 20:00")));
		centre = centre();
		click(centre, R.id.layout_nurse_myaccount);
		wallet = follow(centre, MemberRechargeActivity.class);
		// The ended order now counts: 2 orders and 880 in all, so order 1002 is worth 880 - 560 =
		// 320.
		assertEquals("共接单2单 总收入880元", text(wallet, R.id.tv_total_income_num) + " " + text(wallet, R.id.tv_total_income));
		// The centre is opened once more after the wallet read the orders, and the service count
		// must not have grown from that second read.
		assertEquals("counted once", "37次", text(centre(), R.id.nurse_servetime));
	}

	@Test
	public void withdrawalsUnder100OrOverTheBalanceAreRefused() {
		centre();
		// The balance reaches the screen as the banlance extra, here 560.
		AskCostActivity first = open(AskCostActivity.class, new android.content.Intent(activity, AskCostActivity.class).putExtra("banlance", "560"));
		// 99 is below the 100 minimum and is refused. The 500 that follows is accepted, which
		// leaves 560 - 500 = 60.
		type(first, R.id.withdrawal_edit, "99");
		click(first, R.id.commit_withdraw);
		assertEquals("提现金额不能小于100", toast());
		type(first, R.id.withdrawal_edit, "500");
		click(first, R.id.commit_withdraw);
		// a screen still showing the old balance: the server refuses
		AskCostActivity stale = open(AskCostActivity.class, first.getIntent());
		type(stale, R.id.withdrawal_edit, "500");
		click(stale, R.id.commit_withdraw);
		assertEquals("余额不足", toast());
		assertFalse(stale.isFinishing());
	}

	@Test
	public void aBankCardWithoutItsNumberIsNotSaved() throws Exception {
		centre();
		AskCostActivity ask = open(AskCostActivity.class, new android.content.Intent(activity, AskCostActivity.class).putExtra("banlance", "560"));
		// Two clicks on compiler_textView bracket emptying the card number. The second click is
		// refused with the empty-card toast, and the stored BankNo stays as seeded.
		click(ask, R.id.compiler_textView);
		type(ask, R.id.banknumber_edit, "");
		click(ask, R.id.compiler_textView);
		assertEquals("银行卡信息不能为空", toast());
		assertEquals("6222020200001234567", server.find("Nurses", "NurseId", "101").getString("BankNo"));
	}

	@Test
	public void workDaysShowAgainAfterReopening() {
		MyCenterActivity centre = centre();
		click(centre, R.id.layout_nurse_schedule);
		MemberScheduleActivity schedule = follow(centre, MemberScheduleActivity.class);
		// The day two days ahead is seeded as a work day and the one five days ahead is not.
		// Clicking each flips it, and saving then reopening must show both flips.
		LocalDate seeded = LocalDate.now().plusDays(2), chosen = LocalDate.now().plusDays(5);
		assertTrue(marked(day(schedule, seeded)));
		day(schedule, seeded).performClick();
		day(schedule, chosen).performClick();
		click(schedule, R.id.activity_title_rigthbtn);
		assertEquals("日期保存成功", toast());
		schedule = open(MemberScheduleActivity.class);
		assertFalse(marked(day(schedule, seeded)));
		assertTrue(marked(day(schedule, chosen)));
	}

	@Test
	public void tcmSlotsShowAgainAfterReopening() {
		// Worker 106 is signed in for this schedule, unlike the 101 used by the other tests.
		signIn("106");
		ChinaScheduleActivity schedule = open(ChinaScheduleActivity.class);
		click(schedule, R.id.day_2);
		GridView slots = (GridView) schedule.findViewById(R.id.grid_times);
		// The 9, 10 and 11 o'clock slots of day 2 read 0, 2 and 1. The 2 is the booked slot, and
		// it also keeps check_all from taking focus.
		assertEquals("021", states(slots));
		assertFalse("a booked slot leaves select-all off", schedule.findViewById(R.id.check_all).isFocusable());
		// Clicking positions 0 and 2 turns 0 into 1 and 1 into 0, and the booked slot 1 is left
		// alone. After saving and reopening, the states read 120.
		for (int position : new int[] { 0, 2 }) {
			// The item view is built from the adapter, so the click carries a real view instead of
			// null.
			slots.performItemClick(slots.getAdapter().getView(position, null, slots), position, position);
		}
		click(schedule, R.id.savebtn);
		assertEquals("日期保存成功", toast());
		schedule = open(ChinaScheduleActivity.class);
		click(schedule, R.id.day_2);
		assertEquals("120", states((GridView) schedule.findViewById(R.id.grid_times)));
	}

	@Test
	public void workerSetsPricesWithinTheRange() {
		MyCenterActivity centre = centre();
		click(centre, R.id.layout_nurse_price_setting);
		PriceSettingActivity prices = follow(centre, PriceSettingActivity.class);
		// The allowed ranges are 120~300 for 12 hours and 180~500 for 24 hours. 600 is over 500
		// and is refused; 200 and 400 fit, and the screen finishes.
		assertEquals("120~300", text(prices, R.id.price_12));
		assertEquals("180~500", text(prices, R.id.price_24));
		type(prices, R.id.edittext12, "200");
		type(prices, R.id.edittext24, "600");
		click(prices, R.id.savebtn);
		assertEquals("24小时价格过大", toast());
		type(prices, R.id.edittext24, "400");
		click(prices, R.id.savebtn);
		assertTrue(prices.isFinishing());
		centre = centre();
		// A fresh centre shows the saved prices per 12 and per 24 hours.
		assertEquals("200元/12小时", text(centre, R.id.nurse_price));
		assertEquals("400元/24小时", text(centre, R.id.nurse_huling));
	}

	@Test
	public void workerListsHerClientsAndReviews() {
		MyCenterActivity centre = centre();
		click(centre, R.id.layout_nurse_servecustom);
		MyClientActivity clients = follow(centre, MyClientActivity.class);
		AdapterView<?> list = (AdapterView<?>) clients.findViewById(R.id.myclientlistview);
		// There is exactly one client, 小王, at position 0, while the review is checked at position
		// 1.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("小王", row(list, 0, R.id.locallistname));
		click(centre, R.id.layout_nurse_pingjia);
		MyAppraiseActivity reviews = follow(centre, MyAppraiseActivity.class);
		assertEquals("照顾得很周到。", row((AdapterView<?>) reviews.findViewById(R.id.customlistview), 1, R.id.customcontent));
	}

	@Test
	public void workerAddsAndDeletesAlbumPhotos() throws Exception {
		// A real 40 by 30 JPEG is written to the cache so that the picker lists a file that can be
		// decoded.
		File jpeg = new File(activity.getCacheDir(), "ward.jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// With Gallery registered under MediaStore's authority, every MediaStore query in this
		// test returns that one file.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(jpeg.getPath()));
		MyCenterActivity centre = centre();
		click(centre, R.id.layout_nurse_photoalbum);
		PhotoalbumActivity album = follow(centre, PhotoalbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.image_gridview);
		// While the album is empty, clicking the image in cell 0 starts the picker.
		cell(grid, 0).findViewById(R.id.imageview).performClick();
		AlbumActivity pick = follow(album, AlbumActivity.class);
		GridView phone = (GridView) pick.findViewById(R.id.album_grid);
		phone.performItemClick(null, 0, 0);
		click(pick, R.id.activity_title_rigthbtn);
		giveResult(pick, album);
		assertEquals(1, server.all("Photos").size());
		album = open(PhotoalbumActivity.class);
		grid = (GridView) album.findViewById(R.id.image_gridview);
		// After adding, the grid holds the photo and the add button. After the delete it holds
		// only one cell.
		assertEquals("a photo and the add button", 2, grid.getAdapter().getCount());
		// The two taps on the title's right button bracket toggling cell 0's photo, and the second
		// tap deletes it.
		click(album, R.id.activity_title_rigthbtn);
		cell(grid, 0).findViewById(R.id.toggle_button).performClick();
		click(album, R.id.activity_title_rigthbtn);
		assertEquals("图片删除成功", toast());
		assertEquals(0, server.all("Photos").size());
		assertEquals(1, grid.getAdapter().getCount());
	}

	private static View cell(GridView grid, int position) {
		// The view is built fresh from the adapter with no recycled view, so it carries whatever
		// listeners getView sets, not necessarily the on-screen view.
		return grid.getAdapter().getView(position, null, grid);
	}

	/** The day's cell in the schedule's month calendars. */
	private static View day(MemberScheduleActivity schedule, LocalDate date) {
		// The loop returns the first matching cell. A missing day ends in an AssertionError naming
		// the date, not a null further on.
		ViewGroup months = (ViewGroup) schedule.findViewById(R.id.layout_all_date);
		for (int m = 0; m < months.getChildCount(); m++) {
			ViewGroup month = (ViewGroup) months.getChildAt(m);
			// A month block's first child is its title: the year, 年, the month number without
			// padding, then 月. Rows from index 2 on are scanned as weeks.
			if (((TextView) month.getChildAt(0)).getText().equals(date.getYear() + "年" + date.getMonthValue() + "月")) {
				for (int r = 2; r < month.getChildCount(); r++) {
					ViewGroup week = (ViewGroup) month.getChildAt(r);
					for (int c = 0; c < week.getChildCount(); c++) {
						// Day cells are matched on their text, the day number without padding.
						if (((TextView) week.getChildAt(c).findViewById(R.id.tv_calendar_day)).getText().equals(date.getDayOfMonth() + "")) {
							return week.getChildAt(c);
						}
					}
				}
			}
		}
		throw new AssertionError("no " + date);
	}

	private static boolean marked(View day) {
		Drawable d = day.findViewById(R.id.layout_date).getBackground();
		// A missing background counts as unmarked. Otherwise, marked means the layout_date
		// background was built from schedual_private_shape.
		return d != null && shadowOf(d).getCreatedFromResId() == R.drawable.schedual_private_shape;
	}

	/** The states of the first three slots (9, 10 and 11 o'clock) of the day shown. */
	private static String states(GridView slots) {
		// Slot states are read from the adapter's items, not from views, and joined with no
		// separator, as in 021.
		String s = "";
		for (int i = 0; i < 3; i++) {
			s += ((MassageTimeDetail) slots.getAdapter().getItem(i)).getState();
		}
		return s;
	}

	/** The phone's pictures (MediaStore) for the album screen: one file. */
	private static class Gallery extends ContentProvider {
		/**
		 * This is the file path returned by every query.
		 */
		private final String path;

		Gallery(String path) {
			this.path = path;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns one row holding the path, whatever the uri or selection. The row
			// has a single value, so the projection must name one column, since MatrixCursor
			// refuses rows of another length.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
