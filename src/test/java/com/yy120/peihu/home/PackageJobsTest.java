/*
 * Opens the package page for one type in one city before each test, using the extras title, cityId
 * and typeId, and waits until its list of workers has rows. Tests then read the page's sections
 * and tabs, or follow a worker row into her profile. From the profile they go on to photos,
 * certificates, reviews, the schedule dialog and video, each screen built with follow from the
 * intent its predecessor started. One test builds the page for a type id the server does not know,
 * to check the no-data view.
 */
package com.yy120.peihu.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.ListHuGongActivity2;
import com.yy120.peihu.nurse.MassageDetailActivity2;
import com.yy120.peihu.nurse.NurseAuthActivity;
import com.yy120.peihu.nurse.NurseIntroduceMVActivity;
import com.yy120.peihu.nurse.NursePingjiaDetail;
import com.yy120.peihu.nurse.PackageIntroduceActivity;
import com.yy120.peihu.nurse.PhotoAlnumActivity;
import com.yy120.peihu.widget.tool.gallery.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** A package's page (from its manifest entry, as the older home opens it) and a care worker's profile. */
public class PackageJobsTest extends HomeTestCase {
	/**
	 * Rebuilt before every test; workers is the page's list of workers, the one the tests click
	 * into.
	 */
	private PackageIntroduceActivity page;
	private ListView workers;

	/** The page of the seeded type 中医理疗 in Beijing. */
	@Before
	public void openPackage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageIntroduceActivity.class)
				.putExtra("title", "中医理疗").putExtra("cityId", "1").putExtra("typeId", "4");
		page = Robolectric.buildActivity(PackageIntroduceActivity.class, intent).setup().visible().get();
		workers = (ListView) page.findViewById(R.id.listview_push_nurse);
		// The page counts as loaded once the list has an adapter with rows; the null check lets
		// the poll run before the data arrives.
		waitFor("the package page", () -> workers.getAdapter() != null && workers.getAdapter().getCount() > 0);
	}

	/**
	 * Takes any view, so rows, dialogs and decor views can be searched, not only activities.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void itsSectionsTabsAndCareWorkersShow() throws Exception {
		ViewGroup sections = (ViewGroup) page.findViewById(R.id.layout_package_intro);
		// One intro section, whose web view loads a page bundled in the app's assets.
		assertEquals(1, sections.getChildCount());
		assertEquals("服务介绍", text(sections.getChildAt(0), R.id.text_intro));
		WebView intro = (WebView) sections.getChildAt(0).findViewById(R.id.contact_package_webView);
		assertEquals("file:///android_asset/package_introduce.html", shadowOf(intro).getLastLoadedUrl());
		// package_tab's first child holds the tabs; the type's two sub-packages appear as its
		// first two.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.package_tab)).getChildAt(0);
		assertEquals(Arrays.asList("推拿按摩", "艾灸理疗"), Arrays.asList(((TextView) tabs.getChildAt(0)).getText().toString(),
				((TextView) tabs.getChildAt(1)).getText().toString()));
		assertEquals(Arrays.asList("吴师傅"), names(workers));
	}

	@Test
	public void aWorkersProfilePhotosCertificatesAndReviewsOpenWithHerData() throws Exception {
		// Clicking the first row opens her profile; follow checks the started class.
		shadowOf(workers).performItemClick(0);
		final MassageDetailActivity2 profile = follow(page, MassageDetailActivity2.class);
		// The profile fills its fields after its request answers; searching the decor view finds
		// ids anywhere in the window.
		waitFor("her profile", () -> "吴师傅".equals(text(profile.getWindow().getDecorView(), R.id.nurse_name)));
		// The first tag and the review text come from her profile data.
		assertEquals("手法专业", ((TextView) ((ViewGroup) profile.findViewById(R.id.tag_layout)).getChildAt(0)).getText().toString());
		assertEquals("手法到位。", text(profile.getWindow().getDecorView(), R.id.pingjia_text));

		profile.findViewById(R.id.ll_photo).performClick();
		final PhotoAlnumActivity photos = follow(profile, PhotoAlnumActivity.class);
		final GridView grid = (GridView) photos.findViewById(R.id.image_gridview);
		// Two photos; tapping the second opens the gallery at 2/2, so the tapped index is handed
		// to the gallery.
		waitFor("her photos", () -> grid.getChildCount() == 2);
		grid.getChildAt(1).findViewById(R.id.imageview).performClick();
		assertEquals("2/2", text(follow(photos, GalleryActivity.class).getWindow().getDecorView(), R.id.activity_title_content));

		profile.findViewById(R.id.lin_auth_layout).performClick();
		final NurseAuthActivity auth = follow(profile, NurseAuthActivity.class);
		final GridView certificates = (GridView) auth.findViewById(R.id.grid_nurse_auth);
		waitFor("her certificate", () -> certificates.getAdapter() != null && certificates.getAdapter().getCount() == 1);

		profile.findViewById(R.id.text1).performClick();
		final NursePingjiaDetail reviews = follow(profile, NursePingjiaDetail.class);
		final ListView list = (ListView) reviews.findViewById(R.id.activity_listivew);
		// Child 0 of the review list is not a review, so the first review is child 1, and the wait
		// also needs its text view to exist.
		waitFor("her reviews", () -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.pingjia_text) != null);
		assertEquals("手法到位。", text(list.getChildAt(1), R.id.pingjia_text));

		profile.findViewById(R.id.btn_paiban).performClick();
		// The schedule button shows a dialog, built once day_2 can be found in the latest dialog.
		waitFor("her schedule", () -> ShadowDialog.getLatestDialog().findViewById(R.id.day_2) != null);
		Dialog schedule = ShadowDialog.getLatestDialog();
		schedule.findViewById(R.id.day_2).performClick();
		GridView times = (GridView) schedule.findViewById(R.id.grid_times);
		// Picking day_2 loads twelve hour slots.
		waitFor("tomorrow's hours", () -> times.getChildCount() == 12);
		// 9:00 is free, 10:00 is booked
		assertEquals(Color.parseColor("#3CC9B0"), ((TextView) times.getChildAt(0).findViewById(R.id.text_time)).getCurrentTextColor());
		// Free and booked slots differ only by their text colour.
		assertEquals(Color.WHITE, ((TextView) times.getChildAt(1).findViewById(R.id.text_time)).getCurrentTextColor());
	}

	@Test
	public void herVideoOpensWithItsAddress() throws Exception {
		shadowOf(workers).performItemClick(0);
		final MassageDetailActivity2 profile = follow(page, MassageDetailActivity2.class);
		waitFor("her profile", () -> "吴师傅".equals(text(profile.getWindow().getDecorView(), R.id.nurse_name)));
		// The video button opens the player titled with her name and pointed at her own video
		// file.
		profile.findViewById(R.id.ll_video).performClick();
		NurseIntroduceMVActivity video = follow(profile, NurseIntroduceMVActivity.class);
		assertEquals("吴师傅", text(video.getWindow().getDecorView(), R.id.activity_title_content));
		assertEquals("http://www.peihu.example/video/106.mp4", shadowOf((VideoView) video.findViewById(R.id.mv_video)).getVideoPath());
	}

	@Test
	public void theBookingButtonOpensTheListItNames() throws Exception {
		assertEquals("a type with packages books through a package", View.GONE, page.findViewById(R.id.order_layout).getVisibility());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.package_tab)).getChildAt(0);
		// Tapping the first tab opens a popup of its sub-packages; picking the first retitles the
		// page and shows the booking bar.
		tabs.getChildAt(0).performClick();
		PopupWindow subPackages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf((ListView) subPackages.getContentView().findViewById(R.id.list_packages)).performItemClick(0);
		waitFor("the package 肩颈推拿", () -> "肩颈推拿".equals(text(page.getWindow().getDecorView(), R.id.activity_title_content)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.order_layout).getVisibility());
		page.findViewById(R.id.package_book).performClick();
		final ListHuGongActivity2 list = follow(page, ListHuGongActivity2.class);
		// The booking list gets the chosen package's id, 411.
		assertEquals("411", list.getIntent().getStringExtra("PackageId"));
		final ListView rows = (ListView) list.findViewById(R.id.list);
		waitFor("the package's workers", () -> names(rows).equals(Arrays.asList("吴师傅")));
		// Position 1 because row 0 of this list is a header; her page gets her id under DoctorId.
		shadowOf(rows).performItemClick(1);
		assertEquals("a worker row opens her page", "106",
				shadowOf(list).getNextStartedActivity().getStringExtra("DoctorId"));
	}

	@Test
	public void aPackageTheServerDoesNotHaveShowsNoData() throws Exception {
		// A type id the server does not know; the page must show its no-data text and hide its
		// main content.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageIntroduceActivity.class)
				.putExtra("title", "已下架").putExtra("cityId", "1").putExtra("typeId", "99");
		final PackageIntroduceActivity gone = Robolectric.buildActivity(PackageIntroduceActivity.class, intent).setup().visible().get();
		waitFor("the no-data view", () -> gone.findViewById(R.id.no_data_txt).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, gone.findViewById(R.id.totalView).getVisibility());
	}
}
