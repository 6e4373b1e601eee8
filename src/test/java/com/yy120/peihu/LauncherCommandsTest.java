/*
 * Checks the stub server's replies to the launcher's commands, sent either through the app's own
 * tasks or through post, and parses them with JsonUtil into the app's beans. Task checks use run,
 * which waits for the AsyncTask and idles the main looper, so the handler has copied every message
 * into messages before assertions read them. nurseIds builds the nurse list query from defaults
 * plus overrides, so the filter and paging test states only what differs. The cache test reads
 * CachePreference after its tasks, which must have stored the server's data there.
 */
package com.yy120.peihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.http.NurseTagListTask;
import com.yy120.peihu.http.QueryCityInfoTask;
import com.yy120.peihu.http.QueryHomeTask;
import com.yy120.peihu.http.QueryPackageInfoTask;
import com.yy120.peihu.nurse.bean.HomeDetail;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.nurse.bean.NurseFilterBean;
import com.yy120.peihu.nurse.bean.NursingInfoItem;
import com.yy120.peihu.nurse.bean.PackageInfoDetail;
import com.yy120.peihu.nurse.bean.PackageInfoDetail2;
import com.yy120.peihu.util.CachePreference;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.JsonUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The commands of the launcher's pages, read back with the app's own parsing. */
public class LauncherCommandsTest extends ServerTestCase {
	/**
	 * Kept in arrival order; a test that runs a second task clears it first.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles a Message after handleMessage returns,
			// which would wipe its what and data before the test reads them.
			Message copy = new Message();
			copy.copyFrom(msg);
			messages.add(copy);
		}
	};

	@Test
	public void homeDataForASeededCity() throws Exception {
		// The task's message carries what 1205, and its bundle holds the parsed HomeDetail under
		// HomeData.
		run(new QueryHomeTask(activity, "1", handler));
		assertEquals(1205, messages.get(0).what);
		HomeDetail home = (HomeDetail) messages.get(0).getData().getSerializable("HomeData");
		assertEquals(2, home.getAdList().size());
		assertEquals(4, home.getNurseTypeList().size());
		assertFalse(home.getRecommendList().isEmpty());

		messages.clear();
		// With a null city the seeded data gives one ad instead of two, so ads bound to a city are
		// left out.
		run(new QueryHomeTask(activity, null, handler));
		home = (HomeDetail) messages.get(0).getData().getSerializable("HomeData");
		assertEquals("ads of one city stay out when no city is sent", 1, home.getAdList().size());
	}

	@Test
	public void packagesOfANurseType() throws Exception {
		// Nurse type 4 comes back as a PackageInfoDetail2 under PackageData with what 1109; only
		// the first second-level entry's third-level list is checked.
		run(new QueryPackageInfoTask(activity, "4", handler));
		assertEquals(1109, messages.get(0).what);
		PackageInfoDetail2 packages = (PackageInfoDetail2) messages.get(0).getData().getSerializable("PackageData");
		assertFalse(packages.getPackage2List().get(0).getPackage3List().isEmpty());

		// The package detail is read with post directly, and package 1 in city 1 lists 3 nurses.
		JSONObject reply = post("PackageInfo", "Id", "1", "CityId", "1");
		PackageInfoDetail detail = JsonUtil.Json2T(reply.getJSONObject("Data").toString(), PackageInfoDetail.class);
		assertEquals(3, detail.getNurseList().size());
		// An unknown id such as 999 is answered with Code -2.
		assertEquals("-2", post("PackageInfo", "Id", "999", "CityId", "1").getString("Code"));
	}

	@Test
	public void filterGroupsComeInTheOrderTheFiltersRead() throws Exception {
		// Groups are parsed in the order of the reply's List array.
		JSONObject data = post("GetNurseParams", "CityId", "1").getJSONObject("Data");
		List<NurseFilterBean> groups = JsonUtil.Json2List(data.getJSONArray("List").toString(), NurseFilterBean.class);
		assertEquals(3, groups.size());
		// Type 1 comes first and type 3 last, so that order is fixed by the server's reply.
		assertEquals("1", groups.get(0).getType());
		assertEquals("3", groups.get(2).getType());
		assertFalse(groups.get(1).getParamList().isEmpty());
	}

	/**
	 * Starts from the defaults (-1 for each filter type, zero coordinates, page 1 of size 10),
	 * then overwrites each default whose key matches a name at an even index in filters. For
	 * example nurseIds("pType", "2") sets params[3] to "2"; a name with no default changes
	 * nothing.
	 */
	private List<String> nurseIds(String... filters) throws Exception {
		String[] params = { "CityId", "1", "pType", "-1", "wType", "-1", "sType", "-1", "lat", "0", "lng", "0",
				"PageIndex", "1", "PageSize", "10" };
		for (int i = 0; i < filters.length; i += 2) {
			for (int j = 0; j < params.length; j += 2) {
				if (params[j].equals(filters[i])) {
					params[j + 1] = filters[i + 1];
				}
			}
		}
		// The reply's Data.List is parsed into NurseDetail beans and only their doctor ids are
		// kept, in reply order.
		JSONObject data = post("QueryNurseList", params).getJSONObject("Data");
		List<String> ids = new ArrayList<String>();
		for (NurseDetail nurse : JsonUtil.Json2List(data.getJSONArray("List").toString(), NurseDetail.class)) {
			ids.add(nurse.getDoctorId());
		}
		return ids;
	}

	@Test
	public void nurseListFiltersAndPages() throws Exception {
		// Six nurses match city 1 with no filter.
		assertEquals(6, nurseIds().size());
		assertEquals("[101, 102]", nurseIds("pType", "2").toString());
		// Sorted before comparing, since the test fixes only which nurses match, not their order.
		assertEquals("[101, 104, 105]", sorted(nurseIds("wType", "3", "sType", "0")));
		// With page size 4 the six nurses split as 4, 2 and 0 rows for pages 1, 2 and 3.
		assertEquals(2, nurseIds("PageSize", "4", "PageIndex", "2").size());
		assertTrue(nurseIds("PageSize", "4", "PageIndex", "3").isEmpty());
	}

	private static String sorted(List<String> ids) {
		// Sorts the caller's list in place by String order, so "101" comes before "104" and "105".
		Collections.sort(ids);
		return ids.toString();
	}

	@Test
	public void cityAndTagCachesFillFromTheServer() throws Exception {
		// run waits for each task, so CachePreference already holds the server's city data (4 hot
		// cities, 7 in all) when it is read.
		run(new QueryCityInfoTask(activity, "2"));
		assertEquals(4, CachePreference.getCityInfo(activity).getHotCityList().size());
		assertEquals(7, CachePreference.getCityInfo(activity).getList().size());
		run(new NurseTagListTask(activity, "2"));
		assertFalse(CachePreference.getNurseTagInfo(activity).isEmpty());
	}

	@Test
	public void applyInfoAndProtocol() throws Exception {
		// A mobile with an application gets state 2 and its apply id.
		NursingInfoItem applied = JsonUtil.Json2T(post("GetNurseApplyInfo", "Mobile", "13900000001")
				.getJSONObject("Data").toString(), NursingInfoItem.class);
		assertEquals("2", applied.getState());
		assertEquals("101", applied.getApplyId());
		// A mobile with no application still gets a Data object, with state 4.
		NursingInfoItem none = JsonUtil.Json2T(post("GetNurseApplyInfo", "Mobile", "13911112222")
				.getJSONObject("Data").toString(), NursingInfoItem.class);
		assertEquals("4", none.getState());

		// Protocol type 3 answers with a URL ending in the path and query shown; the unknown type
		// 9 gets Code -2.
		String url = post("GetNurseProtocol", "protocol_type", "3").getJSONObject("Data").getString("Url");
		assertTrue(url.endsWith("/Protocol?type=3"));
		assertEquals("-2", post("GetNurseProtocol", "protocol_type", "9").getString("Code"));
	}

	@Test
	public void forumListMarksWhatTheUserPraised() throws Exception {
		// UserId 1 is sent so each post carries that user's praise mark.
		JSONObject data = post("NewQueryBBSList", "UserId", "1", "UserType", "3", "PageIndex", "1", "PageSize", "10")
				.getJSONObject("Data");
		List<BBSQuestionDetail> posts = JsonUtil.Json2List(data.getJSONArray("List").toString(), BBSQuestionDetail.class);
		assertEquals(4, posts.size());
		// Post 4 comes first and post 3 second, newest first; the user has praised post 3 but not
		// post 4.
		assertEquals("newest first", "4", posts.get(0).getQuestionId());
		assertEquals("0", posts.get(0).getIsPraise());
		assertEquals("3", posts.get(1).getQuestionId());
		assertEquals("1", posts.get(1).getIsPraise());
		// getMaxPageIndex turns the reply's Count into one page.
		assertEquals(1, ConfigUtils.getMaxPageIndex(data.getString("Count")));
	}
}
