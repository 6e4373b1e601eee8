/*
 * Builds activities straight from their classes, outside the launcher's flow: an older home with
 * its type buttons, hospital and carer lists, a nearby list and a map of workers. Each is polled
 * with waitFor from HomeTestCase until its data shows. Markers and listeners are reached through
 * the map's overlays and listener fields and fired by hand. The last test calls holdTasks before
 * building a screen and settle after finishing it, to check what a finished screen does when its
 * loading completes.
 */
package com.yy120.peihu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.yy120.peihu.R;
import com.yy120.peihu.hospital.HospitalListActivity;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.nurse.HugongListActivity;
import com.yy120.peihu.nurse.HugongListActivity2;
import com.yy120.peihu.nurse.MassageDetailActivity2;
import com.yy120.peihu.nurse.NearbyMapActivity;
import com.yy120.peihu.nurse.OrderHugongActivity;
import com.yy120.peihu.nurse.PackageIntroduceActivity;
import com.yy120.peihu.nurse.PeihuMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The older screens still work from their manifest entries. */
public class OlderScreensTest extends HomeTestCase {
	@Test
	public void theOlderScreensWorkFromTheirManifestEntries() throws Exception {
		final PeihuMainActivity old = Robolectric.buildActivity(PeihuMainActivity.class).setup().visible().get();
		final ViewGroup types = (ViewGroup) old.findViewById(R.id.hulitype_layout);
		// Four care types appear once the older home has loaded; the first opens the package page
		// with typeId 4.
		waitFor("the older home's types", () -> types.getChildCount() == 4);
		types.getChildAt(0).performClick();
		assertEquals("4", follow(old, PackageIntroduceActivity.class).getIntent().getStringExtra("typeId"));
		old.findViewById(R.id.order_fubu).performClick();
		// This button's target is only checked by class, not built.
		assertEquals(OrderHugongActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());

		// these two show the code's own names after its three-second wait
		final HospitalListActivity hospitals = Robolectric.buildActivity(HospitalListActivity.class).setup().visible().get();
		// Both lists are built here but only checked at the end, so their waits overlap the rest
		// of the test.
		final HugongListActivity2 carers = Robolectric.buildActivity(HugongListActivity2.class).setup().visible().get();

		// The nearby list needs a typeId extra; with 1 it lists six workers, nearest first.
		HugongListActivity near = Robolectric.buildActivity(HugongListActivity.class, new Intent().putExtra("typeId", "1"))
				.setup().visible().get();
		final ListView list = (ListView) near.findViewById(R.id.list);
		waitFor("the workers nearby", () -> names(list).size() == 6);
		assertEquals("王秀兰", names(list).get(0));

		NearbyMapActivity map = Robolectric.buildActivity(NearbyMapActivity.class, new Intent().putExtra("typeId", "4"))
				.setup().visible().get();
		final BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// overlays and onMarkerClickListener are read directly from the BaiduMap object to count
		// markers and fire a marker click without touch events.
		waitFor("the therapist on the map", () -> baidu.overlays.size() == 1);
		// Clicking the one marker opens that worker's profile, checked by its name field.
		baidu.onMarkerClickListener.onMarkerClick(baidu.overlays.get(0));
		final MassageDetailActivity2 profile = follow(map, MassageDetailActivity2.class);
		waitFor("her profile", () -> "吴师傅".equals(((TextView) profile.findViewById(R.id.nurse_name)).getText().toString()));

		final ListView hospitalList = (ListView) hospitals.findViewById(R.id.hospital_listview);
		// At least nine hospitals and at least fifteen carers, not exact counts.
		waitFor("the hospitals", () -> hospitalList.getAdapter() != null && hospitalList.getAdapter().getCount() >= 9);
		final ListView carerList = (ListView) carers.findViewById(R.id.hugong_listview);
		waitFor("the carers", () -> carerList.getAdapter() != null && carerList.getAdapter().getCount() >= 15);
	}

	@Test
	public void aLongPressOnTheMapShowsTheWorkersThereOnce() throws Exception {
		NearbyMapActivity map = Robolectric.buildActivity(NearbyMapActivity.class, new Intent().putExtra("typeId", "4"))
				.setup().visible().get();
		final BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		waitFor("the therapist on the map", () -> baidu.overlays.size() == 1);
		// A long press at another point starts a search for workers there and shows a dialog until
		// it answers.
		baidu.onMapLongClickListener.onMapLongClick(new LatLng(39.95, 116.45));
		// The latest dialog closing marks the end of that search.
		waitFor("the search there", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("one marker for the one therapist", 1, baidu.overlays.size());
	}

	@Test
	public void hospitalsLeftWhileLoadingShowNoGuideAndStopListeningForPlaces() throws Exception {
		// holdTasks runs before the screen is built, and settle only after finish(), so the
		// screen's loading completes on a finished activity.
		holdTasks();
		HospitalListActivity hospitals = Robolectric.buildActivity(HospitalListActivity.class).setup().visible().get();
		hospitals.finish();
		settle();
		assertNotNull("the list loaded", ((ListView) hospitals.findViewById(R.id.hospital_listview)).getAdapter());
		// An AlertDialog as the latest dialog would mean a guide was shown on the finished screen.
		assertFalse("no guide", ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// listeners is read from the location client by reflection; the finished screen's listener
		// must no longer be among them.
		List<?> listeners = ReflectionHelpers.getField(NewHttpLocation.mLocClient, "listeners");
		assertFalse(listeners.contains(((NewHttpLocation) ReflectionHelpers.getField(hospitals, "mHttpLocation")).myListener));
	}
}
