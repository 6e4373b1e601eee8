// Stand-in server commands of the care worker's side (login, profile, schedule, prices, clients, wallet, album).
package server;

import static server.PeihuServer.copy;
import static server.PeihuServer.fee24;
import static server.PeihuServer.has;
import static server.PeihuServer.list;
import static server.PeihuServer.num;
import static server.PeihuServer.ok;
import static server.PeihuServer.page;
import static server.PeihuServer.pick;
import static server.PeihuServer.result;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Care workers are the "Nurses" rows (login by Mobile + Password). Their own tables: Withdrawals, Photos,
 * PriceRanges; their orders, income and clients are read from the Orders table (and Users, when present).
 */
final class NurseCommands {
	private NurseCommands() {
	}

	static void register(final PeihuServer s) {
		/** Account (the phone), Password → Data: the worker (hugong NurInfoBean), State "0" normal. */
		s.commands.put("NurseLogin", p -> {
			JSONObject n = s.find("Nurses", "Mobile", p.optString("Account"));
			if (n == null || !n.optString("Password").equals(p.optString("Password"))) {
				return result("-1", "帐号或密码错误", null);
			}
			return ok(info(s, n));
		});
		/** NurseId → Data: the worker, as NurseLogin. */
		s.commands.put("NurseInfo1", p -> withNurse(s, p, n -> ok(info(s, n))));
		/** Mobile → sends an SMS code (PeihuServer.codes); Msg "success". */
		s.commands.put("GetValideCode", p -> {
			if (p.optString("Mobile").length() != 11) {
				return result("-1", "手机号码格式不正确", null);
			}
			s.sendCode(p.optString("Mobile"));
			return ok(null);
		});
		/** Account (the phone), Password, SecurityCode → sets the worker's new password. */
		s.commands.put("NurseResetPassword", p -> {
			JSONObject n = s.find("Nurses", "Mobile", p.optString("Account"));
			if (n == null) {
				return result("-1", "该手机号未注册", null);
			}
			if (!s.checkCode(p.optString("Account"), p.optString("SecurityCode"))) {
				return result("-1", "验证码错误", null);
			}
			n.put("Password", p.optString("Password"));
			return ok(null);
		});
		/** NurseId, NurseState ("1" takes orders, "0" busy) → the worker's CanOrder. */
		s.commands.put("NurseStateOperation", p -> withNurse(s, p, n -> {
			n.put("CanOrder", p.optString("NurseState"));
			return ok(null);
		}));
		/** NurseId, ProvinceId, CityId, Latitude, Longitude, Address → the worker's service address. */
		s.commands.put("NurseUpdateAddress", p -> withNurse(s, p, n -> {
			for (String k : new String[] { "ProvinceId", "CityId", "Latitude", "Longitude", "Address" }) {
				n.put(k, p.optString(k));
			}
			return ok(null);
		}));
		/** NurseId, MobilePhone, SecurityCode (sent to the new phone) → the worker's phone, also the login account. */
		s.commands.put("NurseUpdateMobilePhone", p -> withNurse(s, p, n -> {
			String mobile = p.optString("MobilePhone");
			if (!s.checkCode(mobile, p.optString("SecurityCode"))) {
				return result("-1", "验证码错误", null);
			}
			if (s.find("Nurses", "Mobile", mobile) != null) {
				return result("-1", "该手机号已被使用", null);
			}
			n.put("Mobile", mobile);
			return ok(null);
		}));
		/** NurseId, OldPassword, NewPassword → new password when the old one is right. */
		s.commands.put("NurseUpdatePassword", p -> withNurse(s, p, n -> {
			if (!n.optString("Password").equals(p.optString("OldPassword"))) {
				return result("-1", "原密码错误", null);
			}
			n.put("Password", p.optString("NewPassword"));
			return ok(null);
		}));
		/** NurseId, Introduction → the worker's Introdution. */
		s.commands.put("NurseUpdateIntroduction", p -> withNurse(s, p, n -> {
			n.put("Introdution", p.optString("Introduction"));
			return ok(null);
		}));
		/**
		 * NurseId → Msg "Success", Data {WorkDateList, OrderDateList, WorkDateCount, OrderDateCount}; the lists hold
		 * {WorkDate (seconds of the day's start), APM}: the days the worker works and the days her open orders take.
		 */
		s.commands.put("NurseSchedul", p -> withNurse(s, p, n -> {
			JSONArray work = new JSONArray(), booked = new JSONArray();
			for (JSONObject d : list(n.optJSONArray("WorkDateList"))) {
				work.put(new JSONObject().put("WorkDate", seconds(LocalDate.parse(d.getString("WorkDate")))).put("APM", d.optString("APM")));
			}
			for (LocalDate day : orderDays(s, n.getString("NurseId"))) {
				booked.put(new JSONObject().put("WorkDate", seconds(day)).put("APM", "0"));
			}
			return result("0", "Success", new JSONObject().put("WorkDateList", work).put("OrderDateList", booked)
					.put("WorkDateCount", work.length() + "").put("OrderDateCount", booked.length() + ""));
		}));
		/** NurseId, WorkDate ("seconds*APM|..."), DateNum → replaces the worker's WorkDateList (kept as yyyy-MM-dd). */
		s.commands.put("UpdateNurseSchedul", p -> withNurse(s, p, n -> {
			JSONArray days = new JSONArray();
			for (String d : split(p.optString("WorkDate"), "\\|")) {
				String[] f = d.split("\\*");
				days.put(new JSONObject().put("WorkDate", day(f[0]).toString()).put("APM", f.length > 1 ? f[1] : "0"));
			}
			n.put("WorkDateList", days);
			return ok(null);
		}));
		/**
		 * NurseId, WorkTime ("seconds|seconds", slot starts), DateNum → the TCM worker's chosen slots: her ZhongyiSchedul
		 * rows {Date yyyy-MM-dd, Hour, State "1"} (ZhongyiSchedul shows them); booked rows ("2") stay.
		 */
		s.commands.put("UpdateZhongyiSchedul", p -> withNurse(s, p, n -> {
			JSONArray rows = new JSONArray();
			for (JSONObject o : list(n.optJSONArray("ZhongyiSchedul"))) {
				if (!o.optString("State").equals("1")) {
					rows.put(o);
				}
			}
			for (String t : split(p.optString("WorkTime"), "\\|")) {
				LocalDateTime at = Instant.ofEpochSecond((long) num(t)).atZone(ZoneId.systemDefault()).toLocalDateTime();
				rows.put(new JSONObject().put("Date", at.toLocalDate().toString()).put("Hour", at.getHour()).put("State", "1"));
			}
			n.put("ZhongyiSchedul", rows);
			return ok(null);
		}));
		/** NurseId → Data {MinPriceRange1, MaxPriceRange1 (12 h), MinPriceRange2, MaxPriceRange2 (24 h), CityId}. */
		s.commands.put("GetNursePriceRange", p -> withNurse(s, p, n -> ok(range(s, n).put("CityId", n.optString("CityId")))));
		/** NurseId, MinPrice (12 h fee), MaxPrice (24 h fee), CityId → the worker's PriceList, refused outside the range. */
		s.commands.put("NurseSetPrice", p -> withNurse(s, p, n -> {
			JSONObject r = range(s, n);
			double p12 = num(p.optString("MinPrice")), p24 = num(p.optString("MaxPrice"));
			if (p12 < num(r.getString("MinPriceRange1")) || p12 > num(r.getString("MaxPriceRange1"))
					|| p24 < num(r.getString("MinPriceRange2")) || p24 > num(r.getString("MaxPriceRange2"))) {
				return result("-1", "价格超出可设置范围", null);
			}
			setFee(n, "7", p.optString("MinPrice"));
			setFee(n, "8", p.optString("MaxPrice"));
			return ok(null);
		}));
		/** NurseId, PageIndex, PageSize → Data {Count, List[] {UserId, UserName, Mobile, Gender, Age, Grade, PortraitUrl, Address}}; "-2" none. */
		s.commands.put("NurseCustomerList", p -> withNurse(s, p, n -> {
			List<JSONObject> clients = clients(s, n.getString("NurseId"));
			return clients.isEmpty() ? result("-2", "暂无数据", null) : ok(page(clients, p));
		}));
		/**
		 * NurseId, PageIndex, PageSize → Data {Totalbalance, TotalIncome, TotalCash (withdrawn), TotalCheck (being
		 * withdrawn), Count, List[] EarnDetail {OrderId, PatientName, AddTime, OrderPrice, DeductionsPrice, IncomePrice,
		 * PackageName, NurseType, ServiceType}}: one row per completed order.
		 */
		s.commands.put("NurseIncomeList", p -> withNurse(s, p, n -> {
			String id = n.getString("NurseId");
			return ok(page(incomes(s, id), p).put("Totalbalance", money(balance(s, id))).put("TotalIncome", money(income(s, id)))
					.put("TotalCash", money(withdrawn(s, id, "2"))).put("TotalCheck", money(withdrawn(s, id, "0", "1"))));
		}));
		/** NurseId, WithdrawalMoney → a Withdrawals row (State "0" 提现中) to the worker's bank card; top-level Time (seconds). */
		s.commands.put("WithdrawalBalance", p -> withNurse(s, p, n -> {
			double m = num(p.optString("WithdrawalMoney"));
			if (m <= 0) {
				return result("-1", "提现金额有误", null);
			}
			if (m > balance(s, n.getString("NurseId"))) {
				return result("-1", "余额不足", null);
			}
			String time = Instant.now().getEpochSecond() + "", id = s.nextId("Withdrawals", "Id");
			s.db.getJSONArray("Withdrawals").put(pick(n, "NurseId", "BankName", "BankNo", "CardName").put("Id", id)
					.put("OrderId", "TX" + id).put("WithdrawalMoney", money(m)).put("State", "0").put("CreateTime", time));
			return ok(null).put("Time", time);
		}));
		/** NurseId, CardName, BankNo, BankName → the worker's bank card. */
		s.commands.put("EditBankCard", p -> withNurse(s, p, n -> {
			for (String k : new String[] { "CardName", "BankNo", "BankName" }) {
				n.put(k, p.optString(k));
			}
			return ok(null);
		}));
		/** NurseId, PageIndex, PageSize → Data {Money (withdrawn or being withdrawn), Count, List[] {OrderId, State, WithdrawalMoney, BankName, BankNo, CardName, CreateTime}}. */
		s.commands.put("WithdrawalRecordList", p -> withNurse(s, p, n -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject w : s.all("Withdrawals")) {
				if (w.optString("NurseId").equals(n.getString("NurseId"))) {
					rows.add(0, pick(w, "OrderId", "State", "WithdrawalMoney", "BankName", "BankNo", "CardName", "CreateTime"));
				}
			}
			return ok(page(rows, p).put("Money", money(withdrawn(s, n.getString("NurseId"), "0", "1", "2"))));
		}));
		/** NurseId → Data.List[] {PhotoId, PhotoPath, PhotoPathMin}: the worker's album. */
		s.commands.put("GetPhoto1", p -> withNurse(s, p, n -> {
			JSONArray l = new JSONArray();
			for (JSONObject ph : s.all("Photos")) {
				if (ph.optString("NurseId").equals(n.getString("NurseId"))) {
					l.put(pick(ph, "PhotoId", "PhotoPath", "PhotoPathMin"));
				}
			}
			return ok(new JSONObject().put("List", l));
		}));
		/** NurseId, ImgUrl, ImgMinUrl (comma-joined, as UploadFile gave them), ImgNum → new album photos. */
		s.commands.put("AddPhoto", p -> withNurse(s, p, n -> {
			List<String> urls = split(p.optString("ImgUrl"), ","), mins = split(p.optString("ImgMinUrl"), ",");
			for (int i = 0; i < urls.size(); i++) {
				s.db.getJSONArray("Photos").put(new JSONObject().put("PhotoId", s.nextId("Photos", "PhotoId"))
						.put("NurseId", n.getString("NurseId")).put("PhotoPath", urls.get(i))
						.put("PhotoPathMin", i < mins.size() ? mins.get(i) : urls.get(i)));
			}
			return ok(null);
		}));
		/** NurseId, PhotoId (comma-joined) → removes those photos of the worker. */
		s.commands.put("DeletePhoto", p -> withNurse(s, p, n -> {
			List<String> ids = split(p.optString("PhotoId"), ",");
			JSONArray photos = s.db.getJSONArray("Photos");
			int removed = 0;
			for (int i = photos.length() - 1; i >= 0; i--) {
				JSONObject ph = photos.getJSONObject(i);
				if (ph.optString("NurseId").equals(n.getString("NurseId")) && ids.contains(ph.optString("PhotoId"))) {
					photos.remove(i);
					removed++;
				}
			}
			return removed == 0 ? result("-1", "图片不存在", null) : ok(null);
		}));
		/** NurseId ("0" before login), Token, Platform → the worker's push Token. */
		s.commands.put("AppUploadNurseToken", p -> {
			JSONObject n = s.find("Nurses", "NurseId", p.optString("NurseId"));
			if (n != null) {
				n.put("Token", p.optString("Token"));
			}
			return ok(null);
		});
		/** NurseId, Token → the worker's push Token is dropped. */
		s.commands.put("NurseLogout", p -> withNurse(s, p, n -> {
			n.remove("Token");
			return ok(null);
		}));
	}

	interface NurseHandler {
		JSONObject run(JSONObject nurse) throws JSONException;
	}

	/** Runs h on the Nurses row of Param NurseId, or answers that there is none. */
	static JSONObject withNurse(PeihuServer s, JSONObject p, NurseHandler h) throws JSONException {
		JSONObject n = s.find("Nurses", "NurseId", p.optString("NurseId"));
		return n == null ? result("-1", "陪护师不存在", null) : h.run(n);
	}

	/** The worker as hugong NurInfoBean reads it. */
	static JSONObject info(PeihuServer s, JSONObject n) throws JSONException {
		String id = n.getString("NurseId");
		JSONObject d = pick(n, "NurseId", "Name", "Gender", "Age", "NativePlace", "WorkAge", "Grade", "ServiceCount", "Introdution",
				"ProvinceId", "CityId", "Address", "Latitude", "Longitude", "MobilePhone=Mobile", "PortraitUrl=Photo", "Email",
				"Degree", "Ranking", "Skilled", "BankName", "BankNo", "CardName", "NurseType", "PriceList");
		JSONArray skills = new JSONArray();
		for (JSONObject sk : s.all("Skills")) {
			skills.put(copy(sk).put("State", has(n.optJSONArray("NurseSkillList"), "SkillId", sk.getString("SkillId")) ? "1" : "0"));
		}
		JSONObject r = range(s, n);
		for (String k : new String[] { "MinPriceRange1", "MaxPriceRange1", "MinPriceRange2", "MaxPriceRange2" }) {
			d.put(k, r.getString(k));
		}
		JSONArray evaluations = n.optJSONArray("NurseEvaluateList");
		return d.put("State", state(n)).put("CanOrder", n.optString("CanOrder", "1")).put("Price", fee24(n) + "")
				.put("Balance", money(balance(s, id))).put("CustomerNum", clients(s, id).size() + "")
				.put("EvaluationNum", (evaluations == null ? 0 : evaluations.length()) + "").put("SkillList", skills);
	}

	/** Account state from the application's ApplyState: "0" normal (approved "2"), "2" frozen ("5"), "4" refused, "3" pending. */
	static String state(JSONObject n) {
		switch (n.optString("ApplyState")) {
		case "2":
			return "0";
		case "5":
			return "2";
		case "4":
			return "4";
		default:
			return "3";
		}
	}

	/** The PriceRanges row of the worker's city, else the one with CityId "". */
	static JSONObject range(PeihuServer s, JSONObject n) throws JSONException {
		JSONObject r = s.find("PriceRanges", "CityId", n.optString("CityId"));
		return pick(r != null ? r : s.find("PriceRanges", "CityId", ""), "MinPriceRange1", "MaxPriceRange1", "MinPriceRange2",
				"MaxPriceRange2");
	}

	static void setFee(JSONObject n, String unit, String fee) throws JSONException {
		if (!n.has("PriceList")) {
			n.put("PriceList", new JSONArray());
		}
		for (JSONObject pr : list(n.getJSONArray("PriceList"))) {
			if (unit.equals(pr.optString("Unit"))) {
				pr.put("ServiceFee", fee);
				return;
			}
		}
		n.getJSONArray("PriceList").put(new JSONObject().put("Unit", unit).put("ServiceFee", fee));
	}

	/** The worker's rows of the Orders table (none while the table is absent). */
	static List<JSONObject> orders(PeihuServer s, String nurseId) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : list(s.db.optJSONArray("Orders"))) {
			if (o.optString("NurseId").equals(nurseId)) {
				l.add(o);
			}
		}
		return l;
	}

	static boolean completed(JSONObject o) {
		return Arrays.asList("3", "13").contains(o.optString("OrderState"));
	}

	/** Days taken by the worker's open orders (OrderState 1/2, 11/12): from StartTime, Amount days for 12/24 h units. */
	static List<LocalDate> orderDays(PeihuServer s, String nurseId) throws JSONException {
		List<LocalDate> days = new ArrayList<LocalDate>();
		for (JSONObject o : orders(s, nurseId)) {
			String start = o.optString("StartTime");
			if (!Arrays.asList("1", "2", "11", "12").contains(o.optString("OrderState")) || start.length() < 10) {
				continue;
			}
			LocalDate first = start.matches("\\d+") ? day(start) : LocalDate.parse(start.substring(0, 10));
			int count = Arrays.asList("7", "8").contains(o.optString("Unit")) ? Math.max(1, (int) num(o.optString("Amount"))) : 1;
			for (int i = 0; i < count; i++) {
				days.add(first.plusDays(i));
			}
		}
		return days;
	}

	/** EarnDetail rows of the worker's completed orders, newest first; the platform's fee is the order's PlatFormFee. */
	static List<JSONObject> incomes(PeihuServer s, String nurseId) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : orders(s, nurseId)) {
			if (completed(o)) {
				double price = num(o.optString("TotalPrice")), fee = num(o.optString("PlatFormFee"));
				l.add(pick(o, "OrderId", "PackageName", "NurseType", "ServiceType=Unit")
						.put("AddTime", OrderCommands.secs(o.optString("AddTime")) + "")
						.put("PatientName", first(o.optString("PatientName"), OrderCommands.userName(s.find("Users", "UserId", o.optString("UserId")))))
						.put("OrderPrice", money(price)).put("DeductionsPrice", money(fee)).put("IncomePrice", money(price - fee)));
			}
		}
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(num(b.optString("AddTime")), num(a.optString("AddTime")));
			}
		});
		return l;
	}

	static double income(PeihuServer s, String nurseId) throws JSONException {
		double sum = 0;
		for (JSONObject e : incomes(s, nurseId)) {
			sum += num(e.getString("IncomePrice"));
		}
		return sum;
	}

	/** Sum of the worker's withdrawals in the given states ("0"/"1" 提现中, "2" 已完成, "3"/"4" 取消/未完成). */
	static double withdrawn(PeihuServer s, String nurseId, String... states) throws JSONException {
		double sum = 0;
		for (JSONObject w : s.all("Withdrawals")) {
			if (w.optString("NurseId").equals(nurseId) && Arrays.asList(states).contains(w.optString("State"))) {
				sum += num(w.optString("WithdrawalMoney"));
			}
		}
		return sum;
	}

	/** Income less what is withdrawn or being withdrawn. */
	static double balance(PeihuServer s, String nurseId) throws JSONException {
		return income(s, nurseId) - withdrawn(s, nurseId, "0", "1", "2");
	}

	/** One row per user who booked the worker (cancelled orders aside): the Users row where there is one, else the order's fields. */
	static List<JSONObject> clients(PeihuServer s, String nurseId) throws JSONException {
		Map<String, JSONObject> m = new LinkedHashMap<String, JSONObject>();
		for (JSONObject o : orders(s, nurseId)) {
			String uid = o.optString("UserId");
			if (m.containsKey(uid) || Arrays.asList("4", "5", "6", "14", "15", "16").contains(o.optString("OrderState"))) {
				continue;
			}
			JSONObject u = s.db.has("Users") ? s.find("Users", "UserId", uid) : null;
			u = u != null ? u : new JSONObject();
			m.put(uid, new JSONObject().put("UserId", uid).put("UserName", first(OrderCommands.userName(u), o.optString("UserName")))
					.put("Mobile", first(u.optString("MobilePhone"), o.optString("ContactPhone")))
					.put("Gender", first(u.optString("Gender"), o.optString("PatientGender"), "0"))
					.put("Age", first(u.optString("Age"), o.optString("PatientAge"))).put("Grade", u.optString("Grade"))
					.put("PortraitUrl", u.optString("PortraitUrl")).put("Address", first(o.optString("Address"), u.optString("Address"))));
		}
		return new ArrayList<JSONObject>(m.values());
	}

	static String first(String... values) {
		for (String v : values) {
			if (!v.isEmpty()) {
				return v;
			}
		}
		return "";
	}

	static List<String> split(String s, String regex) {
		return s.isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split(regex));
	}

	/** The local day that starts at or contains the given epoch seconds. */
	static LocalDate day(String seconds) {
		return Instant.ofEpochSecond((long) num(seconds)).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static String seconds(LocalDate day) {
		return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + "";
	}

	/** 250 → "250", 12.5 → "12.5" (two decimals at most). */
	static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
