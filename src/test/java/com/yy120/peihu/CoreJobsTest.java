/*
 * Exercises locating the user and paging a list against the stub server. The location test sets
 * the stub.location property to a coordinate pair before locating and clears it afterwards. It
 * then checks the city the listener received and the city and province ids saved. The paging test
 * feeds one reply to ConfigUtils.dealResult under different codes. It reads the message codes the
 * handler collects in codes.
 */
package com.yy120.peihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.listener.LocationListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Jobs that many screens rest on: locating the user, and paging a list. */
public class CoreJobsTest extends ServerTestCase {
	/**
	 * Holds each message's what value in arrival order; the handler runs on the main looper, so
	 * codes only grows when that looper is idled.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();
	/**
	 * An anonymous Handler subclass that records what and ignores everything else in the message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			codes.add(msg.what);
		}
	};

	@Test
	public void locatingSavesTheCityAndProvinceIds() {
		// Set before restartLoacation and cleared right after the idle, so other tests in the same
		// JVM do not see it.
		System.setProperty("stub.location", "23.13,113.26");
		final List<String> cities = new ArrayList<String>();
		new NewHttpLocation(activity, null, new LocationListener() {
			@Override
			public void execute(int flag, ReverseGeoCodeResult result) {
				cities.add(result.getAddressDetail().city);
			}
		}).restartLoacation();
		// The idle delivers the located result to the listener before cities is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.clearProperty("stub.location");
		assertEquals("[广州市]", cities.toString());
		// Both ids are read back from what locating saved, and the city id and province id are
		// both 3 for this point.
		assertEquals("3", LocationUtil.getCityID(activity));
		assertEquals("3", LocationUtil.getProvinceID(activity));
		// A district name resolves to the id of the municipality it belongs to, here 1.
		assertEquals("municipality districts count as their city", "1", LocationUtil.getLoactionId(activity, "东城区"));
	}

	@Test
	public void pagedListReplyFillsTheListAndEndsPaging() throws Exception {
		CustomListView listView = new CustomListView(activity, null);
		List<BBSQuestionDetail> posts = new ArrayList<BBSQuestionDetail>();
		ArrayAdapter<BBSQuestionDetail> adapter = new ArrayAdapter<BBSQuestionDetail>(activity, 0, posts);
		// One page of the forum list is fetched once and passed to dealResult several times, so
		// each call sees the same four posts.
		String page = post("NewQueryBBSList", "UserId", "1", "PageIndex", "1", "PageSize", "10").toString();
		// Under code 1202 each call appends: two calls give 4 + 4 = 8 rows, and the list is marked
		// as loaded to its end.
		ConfigUtils.dealResult(activity, listView, 1202, posts, page, BBSQuestionDetail.class, 1, adapter, handler);
		ConfigUtils.dealResult(activity, listView, 1202, posts, page, BBSQuestionDetail.class, 1, adapter, handler);
		assertEquals("a next page adds to the list", 8, posts.size());
		assertTrue("4 posts fill one page", listView.isLoadEnd());
		// Code 1203 clears the list before adding, so the same reply leaves 4 rows.
		ConfigUtils.dealResult(activity, listView, 1203, posts, page, BBSQuestionDetail.class, 1, adapter, handler);
		assertEquals("a refresh empties the list first", 4, posts.size());
		// A reply with Code -2 is passed under 1201 to check which message dealResult sends for
		// it.
		ConfigUtils.dealResult(activity, listView, 1201, posts, "{\"Code\":\"-2\",\"Msg\":\"\"}", BBSQuestionDetail.class,
				1, adapter, handler);
		// The idle delivers the queued messages: 1103 for each of the three replies with posts,
		// then 1105 for the -2 reply.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1103, 1103, 1103, 1105]", codes.toString());
	}
}
