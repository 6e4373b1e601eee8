// Stand-in server commands of the care-worker sign-up (codes, applications).
package server;

import static server.PeihuServer.ok;
import static server.PeihuServer.result;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An application is the "Nurses" row of its phone (Mobile): NurseId is the ApplyId, ApplyState the State
 * ("1" in review, "2" approved, "3" not passed, "5" frozen; a phone without a row reads as "4", new).
 * GetNurseApplyInfo (PeihuServer) shows it; the commands here create and change it.
 */
final class SignUpCommands {
	private SignUpCommands() {
	}

	static void register(final PeihuServer s) {
		// Codes VerifyValideCode5 accepted, by phone: NurseApply6 takes the same code once more.
		final Map<String, String> verified = new HashMap<String, String>();

		/** Mobile → Data {ValideCode}: a new code sent by SMS (the app compares the typed code with it). */
		s.commands.put("GetNurseValideCode", p -> {
			if (!p.optString("Mobile").matches("1\\d{10}")) {
				return result("-1", "手机号码格式错误", null);
			}
			return ok(new JSONObject().put("ValideCode", s.sendCode(p.getString("Mobile"))));
		});

		/** Mobile, SecurityCode → Data: the phone's application as GetNurseApplyInfo gives it (State "4": none yet). */
		s.commands.put("VerifyValideCode5", p -> {
			String mobile = p.optString("Mobile");
			if (!s.checkCode(mobile, p.optString("SecurityCode"))) {
				return result("-1", "验证码错误", null);
			}
			verified.put(mobile, p.getString("SecurityCode"));
			return s.nurseApplyInfo(p);
		});

		/** (no params) → Data {SkillList[] {SkillId, SkillName, State "0"}, TagList[] {TagId, TagName, State "0"}}. */
		s.commands.put("QueryTagList", p -> {
			JSONArray skills = new JSONArray(), tags = new JSONArray();
			for (JSONObject o : s.all("Skills")) {
				skills.put(PeihuServer.copy(o).put("State", "0"));
			}
			for (JSONObject o : s.all("Tags")) {
				tags.put(PeihuServer.copy(o).put("State", "0"));
			}
			return ok(new JSONObject().put("SkillList", skills).put("TagList", tags));
		});

		/**
		 * Mobile, SecurityCode (the one VerifyValideCode5 accepted), Name, Sex, WorkAge, City, Province, Address,
		 * Introdution, SkillTagIds and EvaluateTagIds ("1,3") → Data {ApplyId}: a new application in review.
		 */
		s.commands.put("NurseApply6", p -> {
			String mobile = p.optString("Mobile");
			if (!p.optString("SecurityCode").equals(verified.get(mobile))) {
				return result("-1", "验证码错误", null);
			}
			if (s.find("Nurses", "Mobile", mobile) != null) {
				return result("-1", "该手机号已报名", null);
			}
			verified.remove(mobile);
			String id = s.nextId("Nurses", "NurseId");
			JSONObject n = new JSONObject().put("NurseId", id).put("Mobile", mobile).put("ApplyState", "1").put("NurseType", "1")
					.put("Name", "").put("Gender", "").put("Age", "").put("NativePlace", "").put("WorkAge", "").put("NurseLevel", "")
					.put("IsTJ", "0").put("CityId", "").put("ProvinceId", "").put("Address", "").put("Latitude", "").put("Longitude", "")
					.put("Photo", "").put("CardPhoto", "").put("ServiceCount", "0").put("Grade", "5").put("Introdution", "")
					.put("PriceList", new JSONArray()).put("NurseAuthList", new JSONArray()).put("NurseSkillList", new JSONArray())
					.put("NurseTagList", new JSONArray()).put("NurseEvaluateList", new JSONArray()).put("WorkDateList", new JSONArray());
			s.db.getJSONArray("Nurses").put(change(s, n, p));
			return ok(new JSONObject().put("ApplyId", id));
		});

		/**
		 * DoctorId (the ApplyId), Name, Sex, WorkAge, City, Province, Address, Introdution, SkillTagIds, EvaluateTagIds
		 * (a missing or empty one stays as it was) → Data: the application as GetNurseApplyInfo gives it. A changed
		 * application that had not passed goes back in review.
		 */
		s.commands.put("ModifyNurse2Info", p -> {
			JSONObject n = s.find("Nurses", "NurseId", p.optString("DoctorId"));
			if (n == null) {
				return result("-1", "没有该报名信息", null);
			}
			change(s, n, p);
			if ("3".equals(n.optString("ApplyState"))) {
				n.put("ApplyState", "1");
			}
			return s.nurseApplyInfo(new JSONObject().put("Mobile", n.getString("Mobile")));
		});

		/**
		 * FileBytes (Base64), FileName, NurseId (the ApplyId), eType ("1" photo, "2" ID photo, "3"/"4" first/second
		 * certificate) → Data {ImgUrl}; the application keeps the picture's address.
		 */
		s.commands.put("Upload3File", p -> {
			JSONObject n = s.find("Nurses", "NurseId", p.optString("NurseId"));
			String type = p.optString("eType");
			if (n == null || !type.matches("[1-4]")) {
				return result("-1", "没有该报名信息", null);
			}
			if (p.optString("FileBytes").isEmpty()) {
				return result("-1", "文件为空", null);
			}
			String url = s.saveFile(p.getString("FileBytes"), p.optString("FileName", "file.jpg"));
			if (type.equals("1") || type.equals("2")) {
				n.put(type.equals("1") ? "Photo" : "CardPhoto", url);
			} else {
				JSONArray auth = n.getJSONArray("NurseAuthList");
				int i = Integer.parseInt(type) - 3;
				if (i < auth.length()) {
					auth.getJSONObject(i).put("AuthUrl", url);
				} else {
					auth.put(new JSONObject().put("AuthId", "").put("AuthName", "资格证书").put("AuthUrl", url));
				}
			}
			return ok(new JSONObject().put("ImgUrl", url));
		});
	}

	/** Puts the form fields of p that are not empty into the application n; returns n. */
	static JSONObject change(PeihuServer s, JSONObject n, JSONObject p) throws JSONException {
		String[] fields = { "Name=Name", "Gender=Sex", "WorkAge=WorkAge", "CityId=City", "ProvinceId=Province",
				"Address=Address", "Introdution=Introdution" };
		for (String f : fields) {
			String v = p.optString(f.substring(f.indexOf('=') + 1));
			if (!v.isEmpty()) {
				n.put(f.substring(0, f.indexOf('=')), v);
			}
		}
		if (!p.optString("SkillTagIds").isEmpty()) {
			n.put("NurseSkillList", chosen(s, "Skills", "SkillId", p.getString("SkillTagIds")));
		}
		if (!p.optString("EvaluateTagIds").isEmpty()) {
			n.put("NurseTagList", chosen(s, "Tags", "TagId", p.getString("EvaluateTagIds")));
		}
		return n;
	}

	/** The rows of table whose key is one of the comma-separated ids. */
	static JSONArray chosen(PeihuServer s, String table, String key, String ids) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : s.all(table)) {
			if (("," + ids + ",").contains("," + o.getString(key) + ",")) {
				a.put(PeihuServer.copy(o));
			}
		}
		return a;
	}
}
