// Stand-in server commands of the client's home, lists, packages and care-worker profiles.
package server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static server.PeihuServer.copy;
import static server.PeihuServer.list;
import static server.PeihuServer.num;
import static server.PeihuServer.ok;
import static server.PeihuServer.page;
import static server.PeihuServer.pick;
import static server.PeihuServer.result;

final class HomeCommands {
	/** 理疗师排班: 每天 9 点到 20 点整点, 共 4 天 */
	static final int FIRST_HOUR = 9, LAST_HOUR = 20, DAYS = 4;

	private HomeCommands() {
	}

	static void register(final PeihuServer s) {
		s.commands.put("NearbyNurseList3", p -> nearbyNurseList(s, p));
		s.commands.put("ZhongyiNurseDetail", p -> zhongyiNurseDetail(s, p));
		s.commands.put("ZhongyiSchedul", p -> zhongyiSchedul(s, p));
		s.commands.put("NurseAuth", p -> nurseAuth(s, p));
		s.commands.put("GetActivityList", p -> activityList(s, p));
	}

	/**
	 * NurseType (a TypeId, PackageId or SubPackageId; another value or none: any type), CityId, isTJ ("1": only
	 * recommended), Latitude, Longitude, PageIndex, PageSize → Data {Count, List[] NurseDetail}, nearest first.
	 */
	static JSONObject nearbyNurseList(PeihuServer s, JSONObject p) throws JSONException {
		List<JSONObject> rows = s.nurses(p.optString("CityId"), typeOf(s, p.optString("NurseType")),
				num(p.optString("Latitude")), num(p.optString("Longitude")), p);
		if ("1".equals(p.optString("isTJ"))) {
			rows.removeIf(n -> !"1".equals(n.optString("IsTJ")));
		}
		return ok(page(rows, p));
	}

	/** The TypeId a type, package or sub-package id belongs to; "" when it is none of them. */
	static String typeOf(PeihuServer s, String id) throws JSONException {
		for (JSONObject t : s.all("NurseTypes")) {
			if (t.getString("TypeId").equals(id)) {
				return id;
			}
			for (JSONObject pk : list(t.getJSONArray("PackageList"))) {
				if (pk.getString("PackageId").equals(id) || PeihuServer.has(pk.getJSONArray("SubPackageList"), "SubPackageId", id)) {
					return t.getString("TypeId");
				}
			}
		}
		return "";
	}

	/**
	 * NurseId → Data NurseDetail: the care worker's profile (NurseName, Age, NativePlace, WorkAge, Address, NursePhoto,
	 * PortraitUrl, Price/Duration/Unit of a day, Introdution, NurseTagList, ImgList, VedioUrl, NurseAuthCount), LoveNum =
	 * the number of reviews, EvalUserName/EvalUserPhoto/Evaluate of the latest review.
	 */
	static JSONObject zhongyiNurseDetail(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject n = s.find("Nurses", "NurseId", p.optString("NurseId"));
		if (n == null) {
			return result("-2", "没有该陪护师", null);
		}
		JSONObject d = pick(n, "NurseId", "DoctorId=NurseId", "NurseName=Name", "Age", "NativePlace", "WorkAge", "Address",
				"NursePhoto=Photo", "PortraitUrl=Photo", "Introdution", "NurseType", "IsTJ", "ServiceCount", "Grade", "VedioUrl",
				"NurseTagList", "ImgList", "PriceList");
		JSONArray reviews = n.optJSONArray("NurseEvaluateList");
		JSONObject last = reviews != null && reviews.length() > 0 ? reviews.getJSONObject(reviews.length() - 1) : new JSONObject();
		d.put("Price", PeihuServer.fee24(n) + "").put("Duration", "1").put("Unit", "天")
				.put("NurseAuthCount", n.optJSONArray("NurseAuthList") == null ? "0" : n.getJSONArray("NurseAuthList").length() + "")
				.put("LoveNum", (reviews == null ? 0 : reviews.length()) + "")
				.put("EvalUserName", last.optString("UserName")).put("EvalUserPhoto", last.optString("UserPhoto"))
				.put("Evaluate", last.optString("UserEvaluateContent"));
		if (d.opt("ImgList").equals("")) {
			d.put("ImgList", new JSONArray());
		}
		if (d.opt("NurseTagList").equals("")) {
			d.put("NurseTagList", new JSONArray());
		}
		return ok(d);
	}

	/**
	 * NurseId → Data {List1..List4}: the next four days (today first), one slot an hour from FIRST_HOUR to LAST_HOUR,
	 * each {WorkTime (start, epoch seconds), State}. State is the one kept in the nurse's ZhongyiSchedul rows {Date
	 * yyyy-MM-dd, Hour, State} ("1" marked by the care worker, "2" booked), else "0".
	 */
	static JSONObject zhongyiSchedul(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject n = s.find("Nurses", "NurseId", p.optString("NurseId"));
		if (n == null) {
			return result("-2", "没有该陪护师", null);
		}
		JSONObject d = new JSONObject();
		for (int day = 0; day < DAYS; day++) {
			LocalDate date = LocalDate.now().plusDays(day);
			JSONArray slots = new JSONArray();
			for (int hour = FIRST_HOUR; hour <= LAST_HOUR; hour++) {
				String state = "0";
				for (JSONObject o : list(n.optJSONArray("ZhongyiSchedul"))) {
					if (o.optString("Date").equals(date.toString()) && o.optInt("Hour") == hour) {
						state = o.optString("State");
					}
				}
				long time = date.atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
				slots.put(new JSONObject().put("WorkTime", time + "").put("State", state));
			}
			d.put("List" + (day + 1), slots);
		}
		return ok(d);
	}

	/** NurseId → Data.List[] {AuthId, AuthName, AuthUrl, AuthUrlMin} of the care worker's certificates; none: "-2". */
	static JSONObject nurseAuth(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject n = s.find("Nurses", "NurseId", p.optString("NurseId"));
		JSONArray auth = new JSONArray();
		for (JSONObject a : list(n == null ? null : n.optJSONArray("NurseAuthList"))) {
			auth.put(copy(a).put("AuthUrlMin", a.optString("AuthUrl")));
		}
		return auth.length() == 0 ? result("-2", "暂无资质证书", null) : ok(new JSONObject().put("List", auth));
	}

	/** CityId → Data.List[] {Id, Title, Reducecost, Subsidy}: the offers of that city and of every city. */
	static JSONObject activityList(PeihuServer s, JSONObject p) throws JSONException {
		JSONArray l = new JSONArray();
		for (JSONObject a : s.all("Activities")) {
			if (a.optString("CityId").isEmpty() || a.optString("CityId").equals(p.optString("CityId"))) {
				l.put(pick(a, "Id", "Title", "Reducecost", "Subsidy"));
			}
		}
		return ok(new JSONObject().put("List", l));
	}
}
