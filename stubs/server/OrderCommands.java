// Stand-in server commands of booking, payment, coupons, the client's and the care worker's orders, reviews and the client's wallet.
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

/**
 * One Orders table serves the client's booking and order screens and the care worker's order screens. A row: OrderId,
 * UserId, NurseId, NurseType, PackageId and PackageName (a sub-package; "" when booked at the worker's own price), Unit
 * (7 = 12 h, 8 = 24 h; a package's 1 月 2 天 3 小时 4 分钟 5 半年 6 年), Duration, Price (one unit), Amount, TotalPrice,
 * StartTime and AddTime (yyyy-MM-dd HH:mm), Address, ContactPhone, CityId, ProvinceId, Remark, OrderState (10 to pay,
 * 1 paid and waiting, 2 in service, 3 done, 4 cancelled), IsPay, Services [{Begin}] (a unit the worker started, lasting
 * Unit x Duration), Eid ("0" until reviewed), UserEvaluateGrade, UserEvaluateContent, TagIds.
 * Times the app reads as numbers (CreateTime, the worker's StartTime) are seconds.
 */
final class OrderCommands {
	static final DateTimeFormatter TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** The start times a day offers in GetNurseWorkTime2. */
	static final String[] SLOTS = { "08:00", "14:00", "20:00" };

	private OrderCommands() {
	}

	static void register(final PeihuServer s) {
		try {
			for (JSONObject o : s.all("Orders")) { // the seed's days "today+N" become that day at 08:00
				o.put("StartTime", text(secs(o.getString("StartTime")))).put("AddTime", text(secs(o.getString("AddTime"))));
				for (JSONObject sv : list(o.getJSONArray("Services"))) {
					sv.put("Begin", text(secs(sv.getString("Begin"))));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		s.commands.put("QueryNurseInfo", p -> nurseDetail(s, p.optString("DoctorId")));
		s.commands.put("GetNurseDetail2", p -> nurseDetail(s, p.optString("NurseId")));
		s.commands.put("GetNurseWorkTime2", p -> workTime(s, p));
		s.commands.put("AddNurse8Order", p -> addOrder(s, p, false));
		s.commands.put("UserCreateOrder3", p -> addOrder(s, p, true));
		s.commands.put("GetNurseOrder2List", p -> userOrders(s, p, p.has("OrderState") ? p.optString("OrderState") : "", null));
		s.commands.put("UserOrderList", p -> userOrders(s, p, null, p.optString("Category")));
		s.commands.put("GetNurseOrderDetails", p -> orderDetails(s, p));
		s.commands.put("UserOrderOperation", p -> cancelOrder(s, p));
		s.commands.put("UserPayOrder", p -> payOrder(s, p));
		s.commands.put("AddOrderEvaluate", p -> evaluate(s, p));
		s.commands.put("NurseCustomerEvaluationList", p -> evaluations(s, p));
		s.commands.put("GetCouponList", p -> coupons(s, p));
		s.commands.put("CouponExchange", p -> exchange(s, p));
		s.commands.put("UserBalance", p -> balance(s, p));
		s.commands.put("UserRecharge", p -> recharge(s, p));
		s.commands.put("RechargeRecordsList", p -> records(s, p));
		s.commands.put("NurseOrderList", p -> nurseOrders(s, p));
		s.commands.put("NurseOrderInfo1", p -> nurseOrderInfo(s, p));
		s.commands.put("NurseOrderOperation1", p -> startService(s, p));
	}

	// ---- times and prices ----

	/** Seconds of "yyyy-M-d H:mm", or of 08:00 on "yyyy-M-d"; -1 when it is neither. */
	static long secs(String text) {
		try {
			String t = text.trim();
			LocalDateTime d = t.contains(" ") ? LocalDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-M-d H:mm"))
					: LocalDate.parse(t, DateTimeFormatter.ofPattern("yyyy-M-d")).atTime(8, 0);
			return d.atZone(ZoneId.systemDefault()).toEpochSecond();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String text(long secs) {
		return LocalDateTime.ofInstant(Instant.ofEpochSecond(secs), ZoneId.systemDefault()).format(TEXT);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The app's unit code of a package unit name (as util.TimeUtil.getUnit). */
	static String unitCode(String name) {
		int i = List.of("月", "天", "小时", "分钟", "半年", "年").indexOf(name);
		return name.equals("日") ? "2" : i < 0 ? "" : i + 1 + "";
	}

	/** Seconds of one unit of an order. */
	static long unitSecs(JSONObject o) {
		long[] base = { 30 * 86400, 86400, 3600, 60, 182 * 86400, 365 * 86400 };
		String u = o.optString("Unit");
		if (u.equals("7") || u.equals("8")) {
			return u.equals("7") ? 12 * 3600 : 24 * 3600;
		}
		int i = (int) num(u) - 1;
		return (i >= 0 && i < base.length ? base[i] : 3600) * Math.max(1, (long) num(o.optString("Duration")));
	}

	static String money(double v) {
		return v == Math.floor(v) ? (long) v + "" : String.format("%.2f", v);
	}

	// ---- rows ----

	static JSONObject user(PeihuServer s, String id) throws JSONException {
		return id.isEmpty() ? null : s.find("Users", "UserId", id);
	}

	static JSONObject nurse(PeihuServer s, String id) throws JSONException {
		JSONObject n = s.find("Nurses", "NurseId", id);
		return n != null && "2".equals(n.optString("ApplyState")) ? n : null;
	}

	static String userName(JSONObject u) {
		return u == null ? "" : u.optString("Name").isEmpty() ? u.optString("MobilePhone") : u.optString("Name");
	}

	/**
	 * The order's state after the units whose time is up; an order in service ends when all its units have, and then counts once in
	 * its worker's ServiceCount. PeihuServer settles every order before each command.
	 */
	static void settle(PeihuServer s, JSONObject o) throws JSONException {
		if (o.optString("OrderState").equals("2") && done(o) >= num(o.optString("Amount"))) {
			o.put("OrderState", "3");
			JSONObject n = s.find("Nurses", "NurseId", o.optString("NurseId"));
			if (n != null) {
				n.put("ServiceCount", (long) num(n.optString("ServiceCount")) + 1 + "");
			}
		}
	}

	static int done(JSONObject o) throws JSONException {
		int n = 0;
		for (JSONObject sv : list(o.optJSONArray("Services"))) {
			n += secs(sv.optString("Begin")) + unitSecs(o) <= now() ? 1 : 0;
		}
		return n;
	}

	/** Whether an order of the nurse that is to pay, paid or in service overlaps the span from t to end. */
	static boolean busy(PeihuServer s, String nurseId, long t, long end) throws JSONException {
		for (JSONObject o : s.all("Orders")) {
			long start = secs(o.optString("StartTime"));
			if (o.optString("NurseId").equals(nurseId) && List.of("10", "1", "2").contains(o.optString("OrderState"))
					&& end > start && t < start + unitSecs(o) * (long) num(o.optString("Amount"))) {
				return true;
			}
		}
		return false;
	}

	/** Orders passing the filter, newest first. */
	static List<JSONObject> orders(PeihuServer s, String key, String value) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : s.all("Orders")) {
			if (o.optString(key).equals(value)) {
				l.add(o);
			}
		}
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Long.compare(secs(b.optString("AddTime")), secs(a.optString("AddTime")));
				return c != 0 ? c : Double.compare(num(b.optString("OrderId")), num(a.optString("OrderId")));
			}
		});
		return l;
	}

	/** An order as the client's screens read it (member.bean.OrderDetail). */
	static JSONObject clientView(PeihuServer s, JSONObject o) throws JSONException {
		JSONObject n = s.find("Nurses", "NurseId", o.optString("NurseId"));
		n = n == null ? new JSONObject() : n;
		return pick(o, "OrderId", "OrderState", "NurseType", "DoctorId=NurseId", "TotalPrice", "AddTime", "StartTime", "OrderServiceFee=TotalPrice",
				"ServiceFee=Price", "NurseFee=Price", "Amount", "Eid", "UserEvaluateContent", "UserEvaluateGrade", "PackageName", "Duration",
				"ServiceTime=Duration", "Unit", "IsPay")
				.put("CreateTime", secs(o.optString("AddTime")) + "").put("NurseName", n.optString("Name")).put("DoctorName", n.optString("Name"))
				.put("Photo", n.optString("Photo")).put("Phone", n.optString("Mobile")).put("NurseMobile", n.optString("Mobile"))
				.put("Introdution", o.optString("PackageName").isEmpty() ? n.optString("Introdution") : o.optString("PackageName"));
	}

	/** An order as the care worker's screens read it (hugong.domain.OrderListDetail, OrderInforDetail). */
	static JSONObject nurseView(PeihuServer s, JSONObject o) throws JSONException {
		JSONObject u = s.find("Users", "UserId", o.optString("UserId"));
		JSONArray services = new JSONArray();
		List<JSONObject> l = list(o.optJSONArray("Services"));
		for (int i = l.size() - 1; i >= 0; i--) {
			long begin = secs(l.get(i).optString("Begin")), end = begin + unitSecs(o);
			services.put(new JSONObject().put("OrderId", o.optString("OrderId")).put("NurseBeginTime", text(begin)).put("NurseEndTime", text(end))
					.put("Amount", "1").put("State", end <= now() ? "1" : "0").put("NurseDate", text(begin).substring(0, 10)).put("TimeStamp", begin + ""));
		}
		long start = secs(o.optString("StartTime"));
		return pick(o, "OrderId", "OrderState", "NurseType", "NurseId", "UserId", "PackageId", "PackageName", "Unit", "Duration", "Amount",
				"TotalPrice", "ServiceFee=Price", "Price", "IsPay", "Address", "ContactPhone", "Remark", "UserEvaluateContent", "UserEvaluateGrade")
				.put("CreateTime", secs(o.optString("AddTime")) + "").put("StartTime", start + "").put("UserName", userName(u))
				.put("UserPortraitUrl", u == null ? "" : u.optString("PortraitUrl")).put("PortraitUrl", u == null ? "" : u.optString("PortraitUrl"))
				.put("PatientGender", u == null ? "" : u.optString("Gender")).put("CompletedAmount", done(o) + "")
				.put("IsStart", List.of("1", "2").contains(o.optString("OrderState")) && now() >= start ? "1" : "0").put("List", services);
	}

	// ---- booking ----

	/**
	 * QueryNurseInfo: DoctorId; GetNurseDetail2: NurseId → Data NurseDetail: the worker's row with DoctorId, NurseName, NursePhoto,
	 * PortraitUrl, NurseAge, LoveNum (her reviews), PriceList, NurseEvaluateList, PlatFormFee {PlatFormFee, IsClose}, Tips and her
	 * type's PackageList.
	 */
	static JSONObject nurseDetail(PeihuServer s, String id) throws JSONException {
		JSONObject n = nurse(s, id);
		if (n == null) {
			return result("-2", "没有该陪护师", null);
		}
		JSONObject d = copy(n), settings = s.db.getJSONObject("OrderSettings");
		d.remove("ApplyState");
		d.remove("CardPhoto");
		JSONObject type = s.find("NurseTypes", "TypeId", n.optString("NurseType"));
		return ok(d.put("DoctorId", id).put("NurseName", n.optString("Name")).put("NursePhoto", n.optString("Photo"))
				.put("PortraitUrl", n.optString("Photo")).put("NurseAge", n.optString("Age") + "岁")
				.put("LoveNum", list(n.optJSONArray("NurseEvaluateList")).size() + "")
				.put("PlatFormFee", pick(settings, "PlatFormFee", "IsClose")).put("Tips", settings.optString("Tips"))
				.put("PackageList", type == null ? new JSONArray() : type.getJSONArray("PackageList")));
	}

	/**
	 * NurseId → Data.List[] {Year, Month, WorkTimeList[] {WorkTime "dd HH:mm", State}} for the rest of this month and the next:
	 * State "1" when the time has passed or an order of hers covers it, else "2".
	 */
	static JSONObject workTime(PeihuServer s, JSONObject p) throws JSONException {
		String id = p.optString("NurseId");
		if (nurse(s, id) == null) {
			return result("-2", "没有该陪护师", null);
		}
		JSONArray months = new JSONArray();
		LocalDate day = LocalDate.now(), end = day.withDayOfMonth(1).plusMonths(2);
		JSONArray times = null;
		for (; day.isBefore(end); day = day.plusDays(1)) {
			if (times == null || day.getDayOfMonth() == 1) {
				times = new JSONArray();
				months.put(new JSONObject().put("Year", day.getYear() + "").put("Month", day.getMonthValue() + "").put("WorkTimeList", times));
			}
			for (String slot : SLOTS) {
				long t = secs(day + " " + slot);
				times.put(new JSONObject().put("WorkTime", String.format("%02d %s", day.getDayOfMonth(), slot))
						.put("State", t <= now() || busy(s, id, t, t + 1) ? "1" : "2"));
			}
		}
		return ok(new JSONObject().put("List", months));
	}

	/**
	 * AddNurse8Order (package false): Amount, StartTime, UserId, Mobile, Address, Unit (7/8), CityId, NurseId, ProvinceId; priced
	 * from the worker's PriceList. UserCreateOrder3 (package true): also PackageId (a SubPackageId), Duration, Remark, ContactPhone;
	 * priced from the sub-package's SubPriceList entry of that unit and duration. → Data {OrderId}; the order is to pay (10).
	 */
	static JSONObject addOrder(PeihuServer s, JSONObject p, boolean pack) throws JSONException {
		JSONObject u = user(s, p.optString("UserId")), n = nurse(s, p.optString("NurseId"));
		if (u == null) {
			return result("-1", "请先登录", null);
		}
		if (n == null) {
			return result("-1", "请选择陪护师", null);
		}
		JSONObject o = new JSONObject().put("UserId", u.getString("UserId")).put("NurseId", n.getString("NurseId")).put("NurseType", n.optString("NurseType"))
				.put("PackageId", "").put("PackageName", "").put("Unit", p.optString("Unit")).put("Duration", "1").put("Price", "");
		if (!pack) {
			for (JSONObject pr : list(n.optJSONArray("PriceList"))) {
				if (pr.optString("Unit").equals(p.optString("Unit"))) {
					o.put("Price", pr.optString("ServiceFee"));
				}
			}
		} else if (!packagePrice(s, p, o)) {
			return result("-1", "没有该套餐", null);
		} else if (!o.optString("NurseType").equals(n.optString("NurseType"))) {
			return result("-1", "该陪护师不提供此服务", null);
		}
		int amount = (int) num(p.optString("Amount"));
		long start = secs(p.optString("StartTime"));
		if (o.optString("Price").isEmpty()) {
			return result("-1", "该陪护师暂无此服务", null);
		}
		if (amount < 1 || amount > 10000) {
			return result("-1", "订单数量不正确", null);
		}
		if (start <= now()) {
			return result("-1", "请选择以后的开始时间", null);
		}
		if ("0".equals(n.optString("CanOrder"))) {
			return result("-1", "该陪护师暂不接单", null);
		}
		if (busy(s, n.getString("NurseId"), start, start + unitSecs(o) * amount)) {
			return result("-1", "该时间已被预约", null);
		}
		String id = s.nextId("Orders", "OrderId");
		o.put("OrderId", id).put("Amount", amount + "").put("TotalPrice", money(num(o.getString("Price")) * amount)).put("StartTime", text(start))
				.put("AddTime", text(now())).put("Address", p.optString("Address")).put("ContactPhone", p.optString(pack ? "ContactPhone" : "Mobile"))
				.put("CityId", p.optString("CityId")).put("ProvinceId", p.optString("ProvinceId")).put("Remark", p.optString("Remark"))
				.put("OrderState", "10").put("IsPay", "0").put("Services", new JSONArray()).put("Eid", "0").put("UserEvaluateGrade", "")
				.put("UserEvaluateContent", "").put("TagIds", "");
		s.db.getJSONArray("Orders").put(o);
		return ok(new JSONObject().put("OrderId", id));
	}

	/**
	 * Puts the sub-package PackageId's type, name, unit, duration and price into o: the SubPriceList entry of p's Unit and Duration,
	 * else the first of that unit, else the sub-package's own price. False when there is no such sub-package.
	 */
	static boolean packagePrice(PeihuServer s, JSONObject p, JSONObject o) throws JSONException {
		for (JSONObject t : s.all("NurseTypes")) {
			for (JSONObject pk : list(t.getJSONArray("PackageList"))) {
				for (JSONObject sub : list(pk.getJSONArray("SubPackageList"))) {
					if (!sub.getString("SubPackageId").equals(p.optString("PackageId"))) {
						continue;
					}
					JSONObject price = null;
					String duration = p.optString("Duration");
					for (JSONObject pr : list(sub.optJSONArray("SubPriceList"))) {
						if (unitCode(pr.optString("SubUnit")).equals(p.optString("Unit")) && (price == null
								|| pr.optString("SubDuration").equals(duration) && !price.optString("SubDuration").equals(duration))) {
							price = pr;
						}
					}
					price = price != null ? price : pick(sub, "SubPrice", "SubDuration", "SubUnit");
					o.put("NurseType", t.getString("TypeId")).put("PackageId", sub.getString("SubPackageId")).put("PackageName", sub.optString("SubPackageName"))
							.put("Unit", unitCode(price.optString("SubUnit"))).put("Duration", price.optString("SubDuration")).put("Price", price.optString("SubPrice"));
					return true;
				}
			}
		}
		return false;
	}

	// ---- the client's orders ----

	/**
	 * GetNurseOrder2List: UserId, OrderState ("" all, "3" done and not reviewed, else that state); UserOrderList: UserId, Category
	 * ("6" to pay, paid or in service; "7" the rest); PageIndex, PageSize → Data {Count, List[] OrderDetail}, newest first.
	 */
	static JSONObject userOrders(PeihuServer s, JSONObject p, String state, String category) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : orders(s, "UserId", p.optString("UserId"))) {
			String st = o.getString("OrderState");
			boolean going = List.of("0", "1", "2", "10", "11", "12").contains(st);
			if (category != null ? going == category.equals("6")
					: state.isEmpty() || st.equals(state) && (!state.equals("3") || o.optString("Eid").equals("0"))) {
				l.add(clientView(s, o));
			}
		}
		return ok(page(l, p));
	}

	/** OrderId → Data OrderDetail. */
	static JSONObject orderDetails(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject o = s.find("Orders", "OrderId", p.optString("OrderId"));
		return o == null ? result("-2", "没有该订单", null) : ok(clientView(s, o));
	}

	/** UserId, OrderId, OrderState "4": the client cancels an order still to pay. No Data. */
	static JSONObject cancelOrder(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject o = s.find("Orders", "OrderId", p.optString("OrderId"));
		if (o == null || !o.optString("UserId").equals(p.optString("UserId")) || !p.optString("OrderState").equals("4")
				|| !o.optString("OrderState").equals("10")) {
			return result("-1", "该订单不能取消", null);
		}
		o.put("OrderState", "4");
		return ok(null);
	}

	/** UserId, OrderId: the payment service took the money for an order to pay; it becomes paid (1). No Data. */
	static JSONObject payOrder(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject o = s.find("Orders", "OrderId", p.optString("OrderId"));
		if (o == null || !o.optString("UserId").equals(p.optString("UserId")) || !o.optString("OrderState").equals("10")) {
			return result("-1", "该订单无需支付", null);
		}
		o.put("OrderState", "1").put("IsPay", "1").put("PayTime", text(now()));
		return ok(null);
	}

	// ---- reviews ----

	/**
	 * OrderId, UserId, Score (1-5), Content, TagIds ("3,7", optional): the client reviews a done order once. The review goes first in
	 * the worker's NurseEvaluateList, the tags join her NurseTagList. No Data.
	 */
	static JSONObject evaluate(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject o = s.find("Orders", "OrderId", p.optString("OrderId"));
		if (o == null || !o.optString("UserId").equals(p.optString("UserId")) || !o.optString("OrderState").equals("3")) {
			return result("-1", "订单完成后才能评价", null);
		}
		if (!o.optString("Eid").equals("0")) {
			return result("-1", "该订单已评价", null);
		}
		int score = (int) num(p.optString("Score"));
		String grade = (score < 1 || score > 5 ? 5 : score) + "";
		long eid = 0;
		for (JSONObject x : s.all("Orders")) {
			eid = Math.max(eid, (long) num(x.optString("Eid")));
		}
		o.put("Eid", eid + 1 + "").put("UserEvaluateGrade", grade).put("UserEvaluateContent", p.optString("Content")).put("TagIds", p.optString("TagIds"));
		JSONObject n = s.find("Nurses", "NurseId", o.getString("NurseId")), u = user(s, o.getString("UserId"));
		if (n == null || u == null) {
			return ok(null);
		}
		JSONArray reviews = new JSONArray().put(new JSONObject().put("UserId", o.getString("UserId")).put("UserName", userName(u))
				.put("UserPhoto", u.optString("PortraitUrl")).put("UserEvaluateContent", p.optString("Content")).put("UserEvaluateGrade", grade)
				.put("UserEvaluateTime", LocalDate.now().toString()).put("OrderId", o.getString("OrderId")));
		for (JSONObject r : list(n.optJSONArray("NurseEvaluateList"))) {
			reviews.put(r);
		}
		n.put("NurseEvaluateList", reviews);
		for (String tag : p.optString("TagIds").split(",")) {
			JSONObject t = s.find("Tags", "TagId", tag.trim());
			if (t != null && !PeihuServer.has(n.optJSONArray("NurseTagList"), "TagId", t.getString("TagId"))) {
				n.put("NurseTagList", n.optJSONArray("NurseTagList") == null ? new JSONArray() : n.getJSONArray("NurseTagList"));
				n.getJSONArray("NurseTagList").put(copy(t));
			}
		}
		return ok(null);
	}

	/**
	 * NurseId, PageIndex, PageSize → Data {Count, List[] {UserId, UserName, UserPhoto, UserEvaluateContent, UserEvaluateGrade,
	 * UserEvaluateTime (seconds)}}.
	 */
	static JSONObject evaluations(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject n = s.find("Nurses", "NurseId", p.optString("NurseId"));
		if (n == null) {
			return result("-2", "没有该陪护师", null);
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : list(n.optJSONArray("NurseEvaluateList"))) {
			l.add(pick(r, "UserId", "UserName", "UserPhoto", "UserEvaluateContent", "UserEvaluateGrade")
					.put("UserEvaluateTime", secs(r.optString("UserEvaluateTime")) + ""));
		}
		return ok(page(l, p));
	}

	// ---- coupons ----

	/**
	 * UserId, Mobile, IsUse ("1": only the usable ones) → Data.List[] {CouponId, ExchangeId, Title, CMoney, Comment, PeriodEndDate,
	 * IsOverdue "未使用" / "已使用" / "已过期"}, the user's redeemed coupons, newest first.
	 */
	static JSONObject coupons(PeihuServer s, JSONObject p) throws JSONException {
		JSONArray l = new JSONArray();
		List<JSONObject> mine = s.all("CouponExchanges");
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject e = mine.get(i), c = s.find("Coupons", "CouponId", e.optString("CouponId"));
			if (!e.optString("UserId").equals(p.optString("UserId")) || c == null) {
				continue;
			}
			String state = e.optString("IsUse").equals("1") ? "已使用"
					: LocalDate.parse(c.getString("PeriodEndDate")).isBefore(LocalDate.now()) ? "已过期" : "未使用";
			if (!p.optString("IsUse").equals("1") || state.equals("未使用")) {
				l.put(pick(c, "CouponId", "Title", "CMoney", "Comment", "PeriodEndDate").put("ExchangeId", e.getString("ExchangeId")).put("IsOverdue", state));
			}
		}
		return ok(new JSONObject().put("List", l));
	}

	/** UserId, Code: redeems a coupon's code, once per user, while it is valid. No Data. */
	static JSONObject exchange(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject u = user(s, p.optString("UserId")), c = s.find("Coupons", "Code", p.optString("Code").trim().toUpperCase());
		if (u == null) {
			return result("-1", "请先登录", null);
		}
		if (c == null) {
			return result("-1", "兑换码无效", null);
		}
		if (LocalDate.parse(c.getString("PeriodEndDate")).isBefore(LocalDate.now())) {
			return result("-1", "兑换码已过期", null);
		}
		for (JSONObject e : s.all("CouponExchanges")) {
			if (e.optString("UserId").equals(u.getString("UserId")) && e.optString("CouponId").equals(c.getString("CouponId"))) {
				return result("-1", "该兑换码已兑换过", null);
			}
		}
		s.db.getJSONArray("CouponExchanges").put(new JSONObject().put("ExchangeId", s.nextId("CouponExchanges", "ExchangeId"))
				.put("CouponId", c.getString("CouponId")).put("UserId", u.getString("UserId")).put("IsUse", "0").put("AddTime", text(now())));
		return ok(null);
	}

	// ---- the client's wallet ----

	/** UserId → Data {Balance}. */
	static JSONObject balance(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject u = user(s, p.optString("UserId"));
		return u == null ? result("-1", "请先登录", null) : ok(new JSONObject().put("Balance", u.optString("Balance", "0")));
	}

	/** UserId, Sum: the payment service took Sum (yuan) for the wallet; it joins the balance and the records. → Data {Balance}. */
	static JSONObject recharge(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject u = user(s, p.optString("UserId"));
		double sum = num(p.optString("Sum"));
		if (u == null) {
			return result("-1", "请先登录", null);
		}
		if (sum <= 0) {
			return result("-1", "请输入充值金额", null);
		}
		String balance = money(num(u.optString("Balance")) + sum);
		u.put("Balance", balance);
		s.db.getJSONArray("RechargeRecords").put(new JSONObject().put("RecordId", s.nextId("RechargeRecords", "RecordId"))
				.put("UserId", u.getString("UserId")).put("Type", "1").put("Sum", money(sum)).put("Balance", balance).put("AddTime", text(now())));
		return ok(new JSONObject().put("Balance", balance));
	}

	/** UserId, PageIndex, PageSize → Data {Count, List[] {Type, Sum, Balance, CreateTime, FinishTime}} (seconds), newest first. */
	static JSONObject records(PeihuServer s, JSONObject p) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : s.all("RechargeRecords")) {
			if (r.optString("UserId").equals(p.optString("UserId"))) {
				String t = secs(r.optString("AddTime")) + "";
				l.add(0, pick(r, "Type", "Sum", "Balance").put("CreateTime", t).put("FinishTime", t));
			}
		}
		return ok(page(l, p));
	}

	// ---- the care worker's orders ----

	/** NurseId, Category ("6" paid or in service, "7" the rest), PageIndex, PageSize → Data {Count, List[]} of her paid orders, newest first. */
	static JSONObject nurseOrders(PeihuServer s, JSONObject p) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : orders(s, "NurseId", p.optString("NurseId"))) {
			boolean going = List.of("0", "1", "2", "11", "12").contains(o.getString("OrderState"));
			if (o.optString("IsPay").equals("1") && going == p.optString("Category").equals("6")) {
				l.add(nurseView(s, o));
			}
		}
		return ok(page(l, p));
	}

	/** OrderId → Data OrderInforDetail (List: the units she started, newest first; IsStart "1" once the start time has come). */
	static JSONObject nurseOrderInfo(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject o = s.find("Orders", "OrderId", p.optString("OrderId"));
		return o == null ? result("-2", "没有该订单", null) : ok(nurseView(s, o));
	}

	/**
	 * OrderId, NurseId, OrderState "2", CompleteAmount: the worker starts the next unit of a paid order of hers (in service, 2); the
	 * order is done (3) when its last unit's time is up. No Data.
	 */
	static JSONObject startService(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject o = s.find("Orders", "OrderId", p.optString("OrderId"));
		if (o == null || !o.optString("NurseId").equals(p.optString("NurseId")) || !p.optString("OrderState").equals("2")
				|| !List.of("1", "2").contains(o.optString("OrderState"))) {
			return result("-1", "该订单不能开始服务", null);
		}
		JSONArray services = o.getJSONArray("Services");
		if (now() < secs(o.optString("StartTime"))) {
			return result("-1", "还未到开始服务时间", null);
		}
		if (done(o) < services.length()) {
			return result("-1", "正在服务中", null);
		}
		services.put(new JSONObject().put("Begin", text(now())));
		o.put("OrderState", "2");
		return ok(null);
	}
}
