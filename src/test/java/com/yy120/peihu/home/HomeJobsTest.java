/*
 * Exercises the client's home screen end to end in Robolectric against the test server that
 * ServerTestCase provides. Each test starts from the launcher built in openHome, taps views, then
 * uses waitFor to let the main looper run until the asynchronous loads reach an expected state.
 * Screens the home opens are built with follow, and results of screens started for a result go
 * back with giveBack, so a test chains launcher, list, picker and detail activities in the order a
 * user would. State shared between steps lives in ConfigUtils, LocationUtil and the fragment
 * manager's tagged pages.
 */
package com.yy120.peihu.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ADWebActivity;
import com.yy120.peihu.hugong.ui.MainTabActivity;
import com.yy120.peihu.hugong.ui.MemberLoginActivity;
import com.yy120.peihu.nurse.ListHuGongActivity2;
import com.yy120.peihu.nurse.MainTabFragment;
import com.yy120.peihu.nurse.MakePhoneActivity;
import com.yy120.peihu.nurse.OrderDetailAcitivity;
import com.yy120.peihu.nurse.SelectAdressActivtiy;
import com.yy120.peihu.nurse.SelectCityActivity;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.LocationUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The client's home (the launcher), its city, the nearby list, the care-worker lists and the address. */
public class HomeJobsTest extends HomeTestCase {
	/**
	 * The launcher activity, rebuilt before every test by openHome; page() looks its tab fragments
	 * up in its support fragment manager.
	 */
	private MainTabFragment home;

	/** The launcher as the user opens it, located in Beijing (the stand-in's default position). */
	@Before
	public void openHome() throws Exception {
		// setup() drives the activity from create to resume, and visible() attaches its window so
		// views are laid out and clicks reach their listeners.
		home = Robolectric.buildActivity(MainTabFragment.class).setup().visible().get();
		// Both conditions must hold: four ad pages and the located city on the city label. Every
		// test therefore starts after the home data and the location have both arrived, and
		// waitFor fails the test after its 300 rounds otherwise.
		waitFor("home of the located city", () -> adPages() == 4 && "北京市".equals(text(home, R.id.select_city)));
	}

	/**
	 * Page count of the ad pager's adapter, 0 while no adapter is set, so waitFor can poll it
	 * before the home data arrives without a null pointer.
	 */
	private int adPages() {
		ViewPager ads = (ViewPager) home.findViewById(R.id.viewpager_adv);
		return ads.getAdapter() == null ? 0 : ads.getAdapter().getCount();
	}

	/**
	 * Reads a TextView's text by id; a ClassCastException here means the id names a view that is
	 * not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Finds a tab fragment by the tag it was added under, null until that tab has been shown;
	 * tests click its tab or switch the pager before calling this.
	 */
	private Fragment page(String tag) {
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void theJoinButtonOpensTheCareWorkersSide() throws Exception {
		// Signed out, the join button leads straight to the care worker login screen.
		home.findViewById(R.id.c_nurse_join).performClick();
		assertEquals(MemberLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// signed in as LoginTask leaves it: an approved care worker's phone
		ConfigUtils.saveUserPhone(home, "13900000001");
		// With the phone and a login status of 1 saved, the same button no longer goes to login,
		// as the assertions below show.
		ConfigUtils.saveLoginStatus(home, 1);
		// The first click was recorded as ConfigUtils' last tap; without clearing it the second
		// click could count as a double tap and be ignored.
		forgetLastTap();
		home.findViewById(R.id.c_nurse_join).performClick();
		// The second click starts nothing at once because her application is fetched first, so the
		// test polls for a started activity instead of reading it right away.
		waitFor("her application", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent side = shadowOf(home).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), side.getComponent().getClassName());
		// The id 101 belongs to the worker with the saved phone and is handed to the worker side
		// as the NurseId extra.
		assertEquals("101", side.getStringExtra("NurseId"));
	}

	@Test
	public void choosingACityReloadsTheHomePageForIt() throws Exception {
		home.findViewById(R.id.select_city).performClick();
		// follow asserts that the next started activity is the city picker, builds it from that
		// intent and, when it was started for a result, sets home as its caller.
		final SelectCityActivity cities = follow(home, SelectCityActivity.class);
		final ListView list = (ListView) cities.findViewById(R.id.lv_city);
		// Seven open cities come back; item 1 is the second one, checked below as Shanghai.
		waitFor("the open cities", () -> list.getAdapter().getCount() == 7);
		shadowOf(list).performItemClick(1);
		// The picker's own intent is the one home started it with, so receiveResult matches the
		// pending request and home's onActivityResult runs with the picker's result.
		giveBack(home, cities, cities.getIntent());
		// Shanghai has only the ad of every city: one page, no loop pages around it
		waitFor("the home of Shanghai", () -> adPages() == 1);
		assertEquals("上海市", text(home, R.id.select_city));
		// The chosen city's id is kept through LocationUtil, so later screens read 2 rather than
		// the located city.
		assertEquals("2", LocationUtil.getSelectCityId(home));
		home.findViewById(R.id.c_hospitalcare).performClick();
		ListHuGongActivity2 hospital = follow(home, ListHuGongActivity2.class);
		final ListView carers = (ListView) hospital.findViewById(R.id.list);
		// The hospital list reads the chosen city, not the location: only the one Shanghai carer
		// shows.
		waitFor("the hospital carers of Shanghai, though located in Beijing", () -> names(carers).equals(Arrays.asList("林美华")));
		assertEquals("no relocating in a chosen city", View.GONE, hospital.findViewById(R.id.rl_location).getVisibility());
	}

	@Test
	public void aFilterNarrowsTheNearbyList() throws Exception {
		// The nearby tab adds its fragment under the tag HugongFragment2, which is looked up right
		// after the click.
		home.findViewById(R.id.rb_nearby).performClick();
		final View nearby = page("HugongFragment2").getView();
		final ListView list = (ListView) nearby.findViewById(R.id.list);
		// Six workers nearby with no filter set.
		waitFor("the nearby workers", () -> names(list).size() == 6);
		assertEquals("nearest first", "王秀兰", names(list).get(0));
		pick(nearby, R.id.ll_gender, 1); // 男
		waitFor("the men", () -> names(list).size() == 2);
		assertEquals(Arrays.asList("吴师傅", "张建国"), names(list));
		// Filters combine: the price filter applies on top of the gender filter, leaving one
		// worker.
		pick(nearby, R.id.ll_price, 3); // 300元以上
		waitFor("the men over 300 a day", () -> names(list).size() == 1);
		assertEquals("吴师傅", names(list).get(0));
		pick(nearby, R.id.ll_work_year, 1); // 3年以下: nobody left
		// An empty result shows the no-data text and hides the list instead of leaving an empty
		// list on screen.
		waitFor("the empty list", () -> nearby.findViewById(R.id.no_data_txt).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void aWorkerWithNoPriceYetShowsNoOtherWorkersPrice() throws Exception {
		// Emptying one worker's price list on the server before the tab loads gives her a row with
		// no price.
		server.find("Nurses", "NurseId", "106").put("PriceList", new JSONArray());
		home.findViewById(R.id.rb_nearby).performClick();
		final ListView list = (ListView) page("HugongFragment2").getView().findViewById(R.id.list);
		waitFor("the nearby workers", () -> names(list).size() == 6);
		// her row drawn in the row the list recycles from the nearest worker's
		int first = list.getHeaderViewsCount();
		// With a null convertView a fresh row is made for the nearest worker, whose price reads
		// 280 per 24 hours.
		View row = list.getAdapter().getView(first, null, list);
		assertEquals("280元/24小时", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		// The nearest worker's row is passed back as convertView for the worker with no price;
		// names() counts only worker rows, so the header offset is added again.
		row = list.getAdapter().getView(first + names(list).indexOf("吴师傅"), row, list);
		// Her price text must be empty, not the 280 left over in the reused row.
		assertEquals("", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
	}

	/** Opens a filter of the bar and picks one of its values in the list that drops down. */
	private static void pick(View page, int filter, int value) {
		page.findViewById(filter).performClick();
		// The filter's drop-down is a PopupWindow; the application shadow returns the latest one
		// shown, which is the one this click opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The value is a position in the drop-down's list, so 1 is its second entry.
		shadowOf((ListView) popup.getContentView().findViewById(R.id.clv_view)).performItemClick(value);
	}

	@Test
	public void anAddressPickedReturnsToTheListThatAsked() throws Exception {
		home.findViewById(R.id.c_hospitalcare).performClick();
		final ListHuGongActivity2 hospital = follow(home, ListHuGongActivity2.class);
		final ListView list = (ListView) hospital.findViewById(R.id.list);
		// Three carers come back for Beijing before any address is picked.
		waitFor("the hospital carers of Beijing", () -> names(list).size() == 3);
		hospital.findViewById(R.id.selectaddress).performClick();
		final SelectAdressActivtiy picker = follow(hospital, SelectAdressActivtiy.class);
		// The picker shows the current location's street before any search is typed.
		waitFor("located", () -> text(picker, R.id.tv_location).contains("东长安街"));
		((EditText) picker.findViewById(R.id.et_search)).setText("南京东路");
		final ListView places = (ListView) picker.findViewById(R.id.lv_address);
		// Setting the search text starts the search; exactly one place matches.
		waitFor("the places found", () -> places.getAdapter().getCount() == 1);
		shadowOf(places).performItemClick(0);
		// The picker finishes itself on an item click; waiting for isFinishing ensures its result
		// is set before it is handed back.
		waitFor("picked", picker::isFinishing);
		giveBack(hospital, picker, picker.getIntent());
		// The picked address lies in Shanghai, so the list reloads with that city's carers.
		waitFor("the hospital carers of Shanghai", () -> names(list).equals(Arrays.asList("林美华")));
		assertEquals("上海市黄浦区南京东路100号", text(hospital, R.id.tv_address));
	}

	@Test
	public void theCategoryListOpensItsCareWorkers() throws Exception {
		((ViewPager) home.findViewById(R.id.vp_page)).setCurrentItem(1);
		final ViewGroup packages = (ViewGroup) page("FragmentCategory").getView().findViewById(R.id.ll_right);
		// The right column holds one child per package group; the first type has two.
		waitFor("the packages of the first type", () -> packages.getChildCount() == 2);
		assertEquals("中医理疗", text(home, R.id.activity_title_category));
		// Clicking the second type on the left rebuilds the right column: one group whose grid
		// holds two packages.
		shadowOf((ListView) page("FragmentCategory").getView().findViewById(R.id.lv_left)).performItemClick(1);
		waitFor("the packages of 母婴护理", () -> packages.getChildCount() == 1
				&& ((GridView) packages.getChildAt(0).findViewById(R.id.gv_packages)).getChildCount() == 2);
		assertEquals("母婴护理", text(home, R.id.activity_title_category));
		((GridView) packages.getChildAt(0).findViewById(R.id.gv_packages)).getChildAt(0)
				.findViewById(R.id.package_layout).performClick();
		OrderDetailAcitivity booking = follow(home, OrderDetailAcitivity.class);
		assertEquals("the package's text", "26天全天照护产妇与新生儿，含月子餐。", text(booking, R.id.package_txt));
		booking.findViewById(R.id.select_hugong).performClick();
		// The package's booking screen opens the worker list filtered to the package's type, where
		// one worker is shown.
		final ListHuGongActivity2 workers = follow(booking, ListHuGongActivity2.class);
		final ListView list = (ListView) workers.findViewById(R.id.list);
		waitFor("the workers of the package's type", () -> names(list).equals(Arrays.asList("周丽")));
		// Position 1, since row 0 of this list is its header; clicking her row puts her id into
		// the result intent.
		shadowOf(list).performItemClick(1);
		assertEquals("105", shadowOf(workers).getResultIntent().getStringExtra("NurseId"));
		// Handing the list's result back fills the booking's worker field with her name.
		giveBack(booking, workers, workers.getIntent());
		assertEquals("周丽", text(booking, R.id.tv_hugong));
	}

	@Test
	public void phoneBookingShowsTheWorkersTwoAtATime() throws Exception {
		home.findViewById(R.id.c_make_phone).performClick();
		MakePhoneActivity phone = follow(home, MakePhoneActivity.class);
		final ListView list = (ListView) phone.findViewById(R.id.post_detail_listview);
		// Workers come two at a time, nearest first.
		waitFor("the nearest two", () -> names(list).equals(Arrays.asList("王秀兰", "吴师傅")));
		// Each iteration's array is a new effectively final variable, which the waitFor lambda
		// needs in order to capture it.
		for (String[] next : new String[][] { { "陈玉梅", "刘桂芳" }, { "张建国", "周丽" }, { "王秀兰", "吴师傅" } }) {
			phone.findViewById(R.id.tv_change_viewpoints).performClick(); // 换一批, after the last two the first again
			waitFor("the next two", () -> names(list).equals(Arrays.asList(next)));
		}
		// This button starts a dial intent instead of another screen of the app.
		phone.findViewById(R.id.ll_dh_yy).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(phone).getNextStartedActivity().getAction());
	}

	@Test
	public void aWebPageOpensFromAnAd() throws Exception {
		View ads = home.findViewById(R.id.viewpager_adv);
		// Both events share one down time, and the up comes 50 ms later at the same point, so the
		// pager gets a tap rather than a swipe and opens the current ad.
		long t = SystemClock.uptimeMillis();
		ads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		ads.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		// The web screen loads the first ad's link into its WebView.
		ADWebActivity web = follow(home, ADWebActivity.class);
		assertEquals("http://www.peihu.example/activity/1.html",
				shadowOf((WebView) web.findViewById(R.id.tips_webview)).getLastLoadedUrl());
	}
}
