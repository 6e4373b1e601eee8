// Stand-in server commands of the client's account (login, register, profile, settings, feedback, company sign-up) and the app version.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static server.PeihuServer.list;
import static server.PeihuServer.num;
import static server.PeihuServer.ok;
import static server.PeihuServer.page;
import static server.PeihuServer.pick;
import static server.PeihuServer.result;

/**
 * Users rows: UserId, MobilePhone, Password, Name, Email, Grade, Gender ("1" 男, "0" 女), Birthday (epoch seconds),
 * PortraitUrl, ProvinceId, CityId, Latitude, Longitude, Address, State, Balance, Binds[] {Type, Uid}.
 * A new user's first password is the SMS code it registered with.
 */
final class AccountCommands {
	private AccountCommands() {
	}

	/** The user fields the app saves (UserPreference.saveUserInfo); Account is the balance. */
	static JSONObject userData(JSONObject u) throws JSONException {
		return pick(u, "UserId", "Email", "MobilePhone", "Name", "Grade", "Gender", "Birthday", "PortraitUrl", "ProvinceId",
				"CityId", "Latitude", "Longitude", "Address", "State", "Account=Balance");
	}

	static JSONObject noUser() throws JSONException {
		return result("-1", "用户不存在", null);
	}

	/** The file the newest version downloads: /Download/epeihu.apk. */
	static void serveApk(PeihuServer s, HttpExchange ex) throws IOException {
		String name = s.db.optJSONObject("AppVersion").optString("VersionName");
		PeihuServer.send(ex, "application/vnd.android.package-archive", ("医护陪护 V" + name + " 安装包\n").repeat(30));
	}

	/** A version string of some data: changes whenever the data does. */
	static String ver(Object data) {
		return Integer.toHexString(data.toString().hashCode());
	}

	static void register(final PeihuServer s) {
		/** Account, Type ("1" reset: a registered phone; "2" new phone, "3" register: an unregistered one) → a code by SMS, Msg "success". */
		s.commands.put("GetSecurityCode", p -> {
			String mobile = p.optString("Account");
			boolean known = s.find("Users", "MobilePhone", mobile) != null;
			if (!mobile.matches("1\\d{10}")) {
				return result("-1", "手机号码格式不正确", null);
			} else if ("1".equals(p.optString("Type")) != known) {
				return result("-1", known ? "该手机号已注册" : "该手机号未注册", null);
			}
			s.sendCode(mobile);
			return ok(null);
		});
		/** Mobile → a code by SMS (binding a phone, company sign-up), Msg "success". */
		s.commands.put("GetMobileCode", p -> {
			if (!p.optString("Mobile").matches("1\\d{10}")) {
				return result("-1", "手机号码格式不正确", null);
			}
			s.sendCode(p.optString("Mobile"));
			return ok(null);
		});
		/** Account (phone), ValideCode → a new user, whose password is that code; Data = the user. */
		s.commands.put("UserRegister", p -> {
			String mobile = p.optString("Account"), code = p.optString("ValideCode");
			if (s.find("Users", "MobilePhone", mobile) != null) {
				return result("-1", "该手机号已注册", null);
			} else if (!s.checkCode(mobile, code)) {
				return result("-1", "验证码错误", null);
			}
			JSONObject u = new JSONObject().put("UserId", s.nextId("Users", "UserId")).put("MobilePhone", mobile)
					.put("Password", code).put("Grade", "1").put("State", "1").put("Balance", "0");
			s.db.getJSONArray("Users").put(u);
			return ok(userData(u));
		});
		/** Account (phone), Password → Data = the user; a wrong password is refused. */
		s.commands.put("UserLogin", p -> {
			JSONObject u = s.find("Users", "MobilePhone", p.optString("Account"));
			if (u == null || u.optString("Password").isEmpty() || !u.optString("Password").equals(p.optString("Password"))) {
				return result("-1", "账号或密码错误", null);
			}
			return ok(userData(u));
		});
		/** UserId → Data = the user. */
		s.commands.put("UserInfo", p -> {
			JSONObject u = s.find("Users", "UserId", p.optString("UserId"));
			return u == null ? noUser() : ok(userData(u));
		});
		/** FileBytes (Base64), FileName, UserId → Data {PortraitUrl}, kept on the user. */
		s.commands.put("UserUpdatePortrait", p -> {
			JSONObject u = s.find("Users", "UserId", p.optString("UserId"));
			if (u == null) {
				return noUser();
			} else if (p.optString("FileBytes").isEmpty()) {
				return result("-1", "文件为空", null);
			}
			u.put("PortraitUrl", s.saveFile(p.getString("FileBytes"), p.optString("FileName", "portrait.jpg")));
			return ok(pick(u, "PortraitUrl"));
		});
		/** UserId and any of UserName, Gender, Birthday (yyyy-M-d) → Data = the user. */
		s.commands.put("UserUpdateInfo", p -> {
			JSONObject u = s.find("Users", "UserId", p.optString("UserId"));
			if (u == null) {
				return noUser();
			}
			if (p.has("Birthday")) {
				try {
					LocalDate d = LocalDate.parse(p.getString("Birthday"), DateTimeFormatter.ofPattern("yyyy-M-d"));
					u.put("Birthday", d.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond() + "");
				} catch (DateTimeParseException e) {
					return result("-1", "生日格式不正确", null);
				}
			}
			if (p.has("UserName")) {
				u.put("Name", p.getString("UserName"));
			}
			if (p.has("Gender")) {
				u.put("Gender", p.getString("Gender"));
			}
			return ok(userData(u));
		});
		/** UserId, ProvinceId, CityId, Latitude, Longitude, Address → Data = the user. */
		s.commands.put("UserUpdateAddress", p -> {
			JSONObject u = s.find("Users", "UserId", p.optString("UserId"));
			if (u == null) {
				return noUser();
			}
			for (String k : new String[] { "ProvinceId", "CityId", "Latitude", "Longitude", "Address" }) {
				u.put(k, p.optString(k));
			}
			return ok(userData(u));
		});
		/** UserId, OldPassword, NewPassword → no Data. */
		s.commands.put("UserUpdatePassword", p -> {
			JSONObject u = s.find("Users", "UserId", p.optString("UserId"));
			if (u == null) {
				return noUser();
			} else if (!u.optString("Password").equals(p.optString("OldPassword"))) {
				return result("-1", "旧密码不正确", null);
			} else if (p.optString("NewPassword").isEmpty()) {
				return result("-1", "新密码不能为空", null);
			}
			u.put("Password", p.getString("NewPassword"));
			return ok(null);
		});
		/** Account (phone), Password, SecurityCode → Data = the user, now with that password. */
		s.commands.put("UserResetPassword", p -> {
			JSONObject u = s.find("Users", "MobilePhone", p.optString("Account"));
			if (u == null) {
				return result("-1", "该手机号未注册", null);
			} else if (p.optString("Password").isEmpty()) {
				return result("-1", "新密码不能为空", null);
			} else if (!s.checkCode(p.optString("Account"), p.optString("SecurityCode"))) {
				return result("-1", "验证码错误", null);
			}
			u.put("Password", p.getString("Password"));
			return ok(userData(u));
		});
		/** Account (the new phone), UserId, SecurityCode (sent to the new phone) → Data = the user. */
		s.commands.put("UserUpdateAccount", p -> {
			JSONObject u = s.find("Users", "UserId", p.optString("UserId"));
			String mobile = p.optString("Account");
			if (u == null) {
				return noUser();
			} else if (s.find("Users", "MobilePhone", mobile) != null) {
				return result("-1", "该手机号已注册", null);
			} else if (!s.checkCode(mobile, p.optString("SecurityCode"))) {
				return result("-1", "验证码错误", null);
			}
			u.put("MobilePhone", mobile);
			return ok(userData(u));
		});
		/** UserId, Token → the device no longer pushes to the user; no Data. */
		s.commands.put("UserLogout", p -> {
			if (s.find("Users", "UserId", p.optString("UserId")) == null) {
				return noUser();
			}
			JSONObject d = s.find("Devices", "Token", p.optString("Token"));
			if (d != null && d.optString("UserId").equals(p.optString("UserId"))) {
				d.put("UserId", "0");
			}
			return ok(null);
		});
		/** UserId ("0" = nobody), Token, Platform → the device (Devices row) is kept for pushes to that user; no Data. */
		s.commands.put("AppUploadUserToken", p -> {
			if (p.optString("Token").isEmpty()) {
				return result("-1", "设备码为空", null);
			}
			JSONObject d = s.find("Devices", "Token", p.getString("Token"));
			if (d == null) {
				s.db.getJSONArray("Devices").put(d = new JSONObject().put("Token", p.getString("Token")));
			}
			d.put("UserId", p.optString("UserId", "0")).put("Platform", p.optString("Platform"));
			return ok(null);
		});
		/** UserId, Content, Contact → a Feedbacks row; no Data. */
		s.commands.put("UserAppFeedback", p -> {
			if (p.optString("Content").trim().isEmpty()) {
				return result("-1", "请输入您的意见", null);
			}
			s.db.getJSONArray("Feedbacks").put(pick(p, "UserId", "Content", "Contact")
					.put("FeedbackId", s.nextId("Feedbacks", "FeedbackId")).put("AddTime", System.currentTimeMillis() / 1000 + ""));
			return ok(null);
		});
		/**
		 * Uid, Type ("0" QQ, "1" Sina, "2" WeChat), Token, UserName, PhotoPath, Mobile, ValideCode → the user of that
		 * phone (a new one if none, named and pictured from the other account) with the binding; Data = the user.
		 */
		s.commands.put("LoginMobileBanding", p -> {
			String mobile = p.optString("Mobile");
			if (!s.checkCode(mobile, p.optString("ValideCode"))) {
				return result("-1", "验证码错误", null);
			}
			JSONObject u = s.find("Users", "MobilePhone", mobile);
			if (u == null) {
				u = new JSONObject().put("UserId", s.nextId("Users", "UserId")).put("MobilePhone", mobile)
						.put("Name", p.optString("UserName")).put("PortraitUrl", p.optString("PhotoPath")).put("Grade", "1")
						.put("State", "1").put("Balance", "0");
				s.db.getJSONArray("Users").put(u);
			}
			JSONArray binds = u.optJSONArray("Binds");
			if (binds == null) {
				u.put("Binds", binds = new JSONArray());
			}
			if (!PeihuServer.has(binds, "Uid", p.optString("Uid"))) {
				binds.put(pick(p, "Type", "Uid"));
			}
			return ok(userData(u));
		});
		/** UserId, PageIndex, PageSize → Data {Count, List[] NurseDetail}: the care workers of the user's orders, newest first. */
		s.commands.put("UserNurseList", p -> {
			List<JSONObject> nurses = s.nurses("", "", 0, 0, new JSONObject()), mine = new ArrayList<JSONObject>();
			List<JSONObject> orders = list(s.db.optJSONArray("Orders"));
			Collections.reverse(orders);
			for (JSONObject o : orders) {
				if (!o.optString("UserId").equals(p.optString("UserId"))) {
					continue;
				}
				for (JSONObject n : nurses) {
					if (n.optString("NurseId").equals(o.optString("NurseId")) && !mine.contains(n)) {
						mine.add(n);
					}
				}
			}
			return ok(page(mine, p));
		});
		/** CityId → Data {Count, List[] NurseDetail}: the city's care workers with the most services first (10). */
		s.commands.put("NurseTopList", p -> {
			List<JSONObject> nurses = s.nurses(p.optString("CityId"), "", 0, 0, new JSONObject());
			Collections.sort(nurses, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(num(b.optString("ServiceCount")), num(a.optString("ServiceCount")));
				}
			});
			return ok(page(nurses, p));
		});
		/** CityId → Data {CompanyPlaceholder, Tips, PeopleCount (all applied so far), ActDate}. */
		s.commands.put("CompanyApplyInfo", p -> {
			int people = 0;
			for (JSONObject a : s.all("CompanyApplies")) {
				people += (int) num(a.optString("PeopleCount"));
			}
			return ok(pick(s.db.getJSONObject("CompanyActivity"), "CompanyPlaceholder", "Tips", "ActDate")
					.put("PeopleCount", people + ""));
		});
		/** Company, PeopleCount, ContactName, ContactMobile, CompanyTel, CompanyCount, ValideCode, Address → a CompanyApplies row; no Data. */
		s.commands.put("CompanyApply", p -> {
			if (p.optString("Company").isEmpty() || num(p.optString("PeopleCount")) <= 0) {
				return result("-1", "请填写企业名称和体验人数", null);
			} else if (!s.checkCode(p.optString("ContactMobile"), p.optString("ValideCode"))) {
				return result("-1", "验证码错误", null);
			}
			s.db.getJSONArray("CompanyApplies").put(pick(p, "Company", "PeopleCount", "ContactName", "ContactMobile", "CompanyTel",
					"CompanyCount", "Address").put("ApplyId", s.nextId("CompanyApplies", "ApplyId"))
					.put("AddTime", System.currentTimeMillis() / 1000 + ""));
			return ok(null);
		});
		/**
		 * → Data {VersionCode, VersionName, UpdateLog, IsForce, DownloadUrl} of the newest app (AppVersion), the versions
		 * of the cached lists CityInfoVer, NurseTagVer, NurseTypeVer and NurseTypeList[] {TypeId, TypeName, ItemList[]
		 * {ItemId, ItemName}} (the packages of each type; the app keeps it as type.txt).
		 */
		s.commands.put("QueryVerInfo", p -> {
			JSONArray types = new JSONArray();
			for (JSONObject t : s.all("NurseTypes")) {
				JSONArray items = new JSONArray();
				for (JSONObject pk : list(t.getJSONArray("PackageList"))) {
					items.put(pick(pk, "ItemId=PackageId", "ItemName=PackageName"));
				}
				types.put(pick(t, "TypeId", "TypeName").put("ItemList", items));
			}
			return ok(pick(s.db.getJSONObject("AppVersion"), "VersionCode", "VersionName", "UpdateLog", "IsForce")
					.put("DownloadUrl", s.base + "/Download/epeihu.apk").put("CityInfoVer", ver(s.db.getJSONArray("Cities")))
					.put("NurseTagVer", ver(s.db.getJSONArray("Tags"))).put("NurseTypeVer", ver(types)).put("NurseTypeList", types));
		});
		/** → Data {SharedContent, SharedUrl}: what the care worker's settings share (the app's download link). */
		s.commands.put("NurseAppInfo", p -> ok(pick(s.db.getJSONObject("AppVersion"), "SharedContent")
				.put("SharedUrl", s.base + "/Download/epeihu.apk")));
	}
}
