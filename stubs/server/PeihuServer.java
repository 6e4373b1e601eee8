// Stand-in for the app's server (WebServiceMobileClientApi.asmx): commands on in-memory state seeded from seed.json.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The app posts a form field Data = {Ver, Info, Uid, Cmd, Sign, Param} and reads back {Code, Msg, Data}
 * (Code "0" ok, "-2" no data, "-1" error). Each Cmd is a Handler in {@link #commands}; the state is
 * {@link #db}, the seed's arrays of JSONObjects, which handlers read and change. Requests are served one
 * at a time (the HttpServer's own thread), so handlers need no locking.
 */
public class PeihuServer {

	/** One command: gets the Param (URL-decoded), returns the whole reply. */
	public interface Handler {
		JSONObject run(JSONObject p) throws JSONException;
	}

	static final String[] PATHS = { "/WebServiceMobileClientApi.asmx/ExecuteNurseService",
			"/WebServiceMobileClientApi.asmx/Excute" };

	public final Map<String, Handler> commands = new HashMap<String, Handler>();
	public final JSONObject db;
	/** The SMS stand-in: the last code sent to each phone number. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Uploaded files by name, served under /Files/. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private HttpServer http;
	/** "http://host:port" as the current request reached us, for the links we hand out. */
	String base;

	PeihuServer(JSONObject db) {
		this.db = db;
		commands.put("HomeInfo", this::homeInfo);
		commands.put("PackageInfo", this::packageInfo);
		commands.put("GetNurseParams", this::nurseParams);
		commands.put("QueryNurseList", this::queryNurseList);
		commands.put("NurseCityList", this::cityList);
		commands.put("NurseTagList", p -> ok(new JSONObject().put("List", db.getJSONArray("Tags"))));
		commands.put("GetNurseApplyInfo", this::nurseApplyInfo);
		commands.put("GetNurseProtocol", this::protocol);
		commands.put("UploadFile", this::uploadFile);
		HomeCommands.register(this);
		OrderCommands.register(this);
		AccountCommands.register(this);
		NurseCommands.register(this);
		SignUpCommands.register(this);
		ForumCommands.register(this);
	}

	/** Starts a server with fresh seed state on the port (0 = any free port), on the loopback address. */
	public static PeihuServer start(int port) throws IOException {
		PeihuServer s = new PeihuServer(loadSeed());
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		for (String path : PATHS) {
			s.http.createContext(path, s::serveCommand);
		}
		s.http.createContext("/Protocol", s::serveProtocol);
		s.http.createContext("/", s::serveFile);
		s.http.createContext("/Download/", ex -> AccountCommands.serveApk(s, ex));
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PeihuServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Server at http://localhost:" + s.port() + PATHS[0]);
	}

	// ---- HTTP ----

	void serveCommand(HttpExchange ex) throws IOException {
		JSONObject reply;
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "localhost:" + port());
			JSONObject data = new JSONObject(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)).get("Data"));
			for (JSONObject o : list(db.optJSONArray("Orders"))) { // orders whose last unit has ended are done before any command reads them
				OrderCommands.settle(this, o);
			}
			Handler h = commands.get(data.optString("Cmd"));
			reply = h == null ? result("-1", "未知命令", null) : h.run(decode(data.getJSONObject("Param")));
		} catch (Exception e) {
			try {
				reply = result("-1", String.valueOf(e), null);
			} catch (JSONException e2) {
				throw new IOException(e2);
			}
		}
		send(ex, "application/json; charset=utf-8", reply.toString());
	}

	/** The page GetNurseProtocol links to: /Protocol?type=N. */
	void serveProtocol(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getQuery();
		JSONObject pr = db.optJSONObject("Protocols").optJSONObject(q == null ? "" : q.replace("type=", ""));
		if (pr == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String name = pr.optString("Name");
		send(ex, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + name
				+ "</title></head><body><h3>" + name + "</h3><p>" + pr.optString("Content") + "</p></body></html>");
	}

	/** A file that UploadFile took; another picture's path gets a plain placeholder picture. */
	void serveFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] b = files.get(path.replaceFirst("^/Files/", ""));
		String type = "image/jpeg";
		if (b == null && path.matches("(?i).*\\.(png|jpe?g|gif|bmp)")) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int[] grey = new int[64 * 64];
			Arrays.fill(grey, 0xB0B0B0);
			img.setRGB(0, 0, 64, 64, grey, 0, 64);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			b = png.toByteArray();
			type = "image/png";
		}
		if (b == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	static void send(HttpExchange ex, String type, String body) throws IOException {
		byte[] b = body.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
			}
		}
		return m;
	}

	/** Param with its values URL-decoded once more (the app URL-encodes user text); FileBytes stays as sent. */
	static JSONObject decode(JSONObject param) throws JSONException {
		JSONObject p = new JSONObject();
		for (Iterator<String> it = param.keys(); it.hasNext();) {
			String k = it.next();
			String v = param.optString(k);
			try {
				p.put(k, k.equals("FileBytes") ? v : URLDecoder.decode(v, UTF_8));
			} catch (IllegalArgumentException e) {
				p.put(k, v); // a lone % in text that was not encoded
			}
		}
		return p;
	}

	// ---- seed and small helpers ----

	static JSONObject loadSeed() throws IOException {
		InputStream in = PeihuServer.class.getResourceAsStream("/server/seed.json");
		if (in == null) {
			in = new FileInputStream("stubs/server/seed.json");
		}
		try (InputStream i = in) {
			return (JSONObject) dates(new JSONObject(new String(i.readAllBytes(), UTF_8)));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** Turns seed strings "today+N" / "today-N" into that date, yyyy-MM-dd. */
	static Object dates(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				o.put(k, dates(o.get(k)));
			}
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++) {
				a.put(i, dates(a.get(i)));
			}
		} else if (v instanceof String && ((String) v).startsWith("today")) {
			return LocalDate.now().plusDays(Integer.parseInt(((String) v).substring(5))).toString();
		}
		return v;
	}

	static JSONObject result(String code, String msg, Object data) throws JSONException {
		return new JSONObject().put("Code", code).put("Msg", msg).put("Data", data);
	}

	static JSONObject ok(Object data) throws JSONException {
		return result("0", "success", data);
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** The objects of one state table, e.g. all("Nurses"). */
	public List<JSONObject> all(String table) throws JSONException {
		return list(db.getJSONArray(table));
	}

	public JSONObject find(String table, String key, String value) throws JSONException {
		for (JSONObject o : all(table)) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** New object with the named fields of o; "A=B" puts o's field B under the name A. Missing fields give "". */
	static JSONObject pick(JSONObject o, String... names) throws JSONException {
		JSONObject r = new JSONObject();
		for (String n : names) {
			int i = n.indexOf('=');
			Object v = o.opt(i < 0 ? n : n.substring(i + 1));
			r.put(i < 0 ? n : n.substring(0, i), v == null ? "" : v);
		}
		return r;
	}

	static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Data {Count, List} for page PageIndex (from 1) of PageSize rows (default 10). */
	static JSONObject page(List<JSONObject> rows, JSONObject p) throws JSONException {
		int size = (int) num(p.optString("PageSize", "10")), index = (int) num(p.optString("PageIndex", "1"));
		JSONArray l = new JSONArray();
		for (int i = Math.max(0, (index - 1) * size); i < rows.size() && i < index * size; i++) {
			l.put(rows.get(i));
		}
		return new JSONObject().put("Count", rows.size() + "").put("List", l);
	}

	/** Sends a new six-digit code to the phone (kept in {@link #codes}) and returns it. */
	public String sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		return code;
	}

	/** Whether code is the last one sent to the phone; a right code is used up. */
	public boolean checkCode(String mobile, String code) {
		boolean ok = code != null && !code.isEmpty() && code.equals(codes.get(mobile));
		if (ok) {
			codes.remove(mobile);
		}
		return ok;
	}

	/** Keeps Base64 bytes as a file and returns its address on this server. */
	String saveFile(String base64, String fileName) {
		String name = files.size() + 1 + "-" + fileName.replaceAll("[^\\w.]", "");
		files.put(name, Base64.getMimeDecoder().decode(base64));
		return base + "/Files/" + name;
	}

	/** The next id of a table: one more than the largest numeric value of key. */
	public String nextId(String table, String key) throws JSONException {
		long max = 0;
		for (JSONObject o : all(table)) {
			max = Math.max(max, (long) num(o.optString(key)));
		}
		return String.valueOf(max + 1);
	}

	// ---- commands ----

	/** FileBytes (Base64), FileName, Type, UserId → Data {ImgUrl, ImgUrlMin}, both this server's /Files/ address. */
	JSONObject uploadFile(JSONObject p) throws JSONException {
		if (p.optString("FileBytes").isEmpty()) {
			return result("-1", "文件为空", null);
		}
		String url = saveFile(p.getString("FileBytes"), p.optString("FileName", "file.jpg"));
		return ok(new JSONObject().put("ImgUrl", url).put("ImgUrlMin", url));
	}

	/** CityId (optional) → Data {AdList, RecommendList, NurseTypeList} (nurse.bean.HomeDetail). */
	JSONObject homeInfo(JSONObject p) throws JSONException {
		String city = p.optString("CityId");
		JSONArray ads = new JSONArray(), recommend = new JSONArray(), types = new JSONArray();
		for (JSONObject ad : all("Ads")) {
			if (ad.optString("CityId").isEmpty() || ad.optString("CityId").equals(city)) {
				ads.put(pick(ad, "AdId", "AdPhotoUrl", "AdUrl"));
			}
		}
		for (JSONObject t : all("NurseTypes")) {
			types.put(pick(t, "TypeId", "TypeName", "TypeUrl"));
			for (JSONObject pk : list(t.getJSONArray("PackageList"))) {
				if ("1".equals(pk.optString("IsRecommend"))) {
					recommend.put(pick(pk, "PackageId", "PackageName", "PackageContent", "PackageUrl",
							"PackagePrice=Price", "PackageDuration=Duration", "PackageUnit=Unit"));
				}
			}
		}
		return ok(new JSONObject().put("AdList", ads).put("RecommendList", recommend).put("NurseTypeList", types));
	}

	/**
	 * Id = a TypeId, PackageId or SubPackageId; CityId, Latitude, Longitude → Data {Url, Name, Price, Duration,
	 * Unit, IntroList, PackageList, NurseList} (nurse.bean.PackageInfoDetail) plus Package2List
	 * (nurse.bean.PackageInfoDetail2) for the whole type.
	 */
	JSONObject packageInfo(JSONObject p) throws JSONException {
		String id = p.optString("Id");
		for (JSONObject t : all("NurseTypes")) {
			JSONObject d = null;
			JSONArray tree = new JSONArray();
			if (t.getString("TypeId").equals(id)) {
				d = pick(t, "Url=TypeUrl", "Name=TypeName", "Price", "Duration", "Unit", "IntroList");
			}
			for (JSONObject pk : list(t.getJSONArray("PackageList"))) {
				tree.put(pick(pk, "PackageName", "Package3List=SubPackageList"));
				if (pk.getString("PackageId").equals(id)) {
					d = pick(pk, "Url=PackageUrl", "Name=PackageName", "Price", "Duration", "Unit", "IntroList");
				}
				for (JSONObject sub : list(pk.getJSONArray("SubPackageList"))) {
					if (sub.getString("SubPackageId").equals(id)) {
						d = pick(sub, "Url=SubPackageUrl", "Name=SubPackageName", "Price=SubPrice", "Duration=SubDuration",
								"Unit=SubUnit", "IntroList");
					}
				}
			}
			if (d != null) {
				List<JSONObject> nurses = nurses(p.optString("CityId"), t.getString("TypeId"), num(p.optString("Latitude")),
						num(p.optString("Longitude")), p);
				return ok(d.put("PackageList", t.getJSONArray("PackageList")).put("Package2List", tree)
						.put("NurseList", new JSONArray(nurses)));
			}
		}
		return result("-2", "没有该服务", null);
	}

	/** CityId, NurseType (both ignored: one set of filters) → Data.List[] {ParamName, Type, ParamList[] {ParamType, ParamValue}}. */
	JSONObject nurseParams(JSONObject p) throws JSONException {
		JSONArray groups = new JSONArray(db.getJSONArray("NurseParams").toString());
		for (JSONObject g : list(groups)) {
			for (JSONObject o : list(g.getJSONArray("ParamList"))) {
				o.remove("Min");
				o.remove("Max");
			}
		}
		return ok(new JSONObject().put("List", groups));
	}

	/**
	 * CityId, NurseType (a TypeId, PackageId or SubPackageId; another value or none: any type), pType/wType/sType, lat,
	 * lng, PageIndex, PageSize → Data {Count, List[] NurseDetail}.
	 */
	JSONObject queryNurseList(JSONObject p) throws JSONException {
		return ok(page(nurses(p.optString("CityId"), HomeCommands.typeOf(this, p.optString("NurseType")), num(p.optString("lat")),
				num(p.optString("lng")), p), p));
	}

	/**
	 * Approved nurses of the city and type ("" = any) passing the price (pType), work-age (wType) and gender
	 * (sType) filters in p, as NurseDetail rows: nearest first when a location is given, else recommended first.
	 */
	List<JSONObject> nurses(String city, String type, final double lat, final double lng, JSONObject p) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject n : all("Nurses")) {
			if (!"2".equals(n.optString("ApplyState")) || !city.isEmpty() && !city.equals(n.optString("CityId"))
					|| !type.isEmpty() && !type.equals(n.optString("NurseType"))
					|| !matches("1", p.optString("pType"), fee24(n) + "") || !matches("2", p.optString("wType"), n.optString("WorkAge"))
					|| !matches("3", p.optString("sType"), n.optString("Gender"))) {
				continue;
			}
			JSONObject o = copy(n);
			o.remove("ApplyState");
			o.remove("CardPhoto");
			o.put("DoctorId", n.get("NurseId")).put("NurseName", n.get("Name")).put("PortraitUrl", n.optString("Photo"))
					.put("Price", fee24(n) + "").put("Distance", lat != 0 || lng != 0 ? meters(lat, lng, n) + "" : "");
			l.add(o);
		}
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return lat != 0 || lng != 0 ? Double.compare(num(a.optString("Distance")), num(b.optString("Distance")))
						: b.optString("IsTJ").compareTo(a.optString("IsTJ"));
			}
		});
		return l;
	}

	/** Whether a nurse's value passes the ParamType the app picked from NurseParams group type ("-1" or none: any). */
	boolean matches(String type, String paramType, String value) throws JSONException {
		if (paramType.isEmpty() || paramType.equals("-1")) {
			return true;
		}
		for (JSONObject g : all("NurseParams")) {
			if (!g.getString("Type").equals(type)) {
				continue;
			}
			for (JSONObject o : list(g.getJSONArray("ParamList"))) {
				if (o.getString("ParamType").equals(paramType)) {
					if (!o.has("Min")) {
						return paramType.equals(value);
					}
					return num(value) >= o.getDouble("Min") && (!o.has("Max") || num(value) < o.getDouble("Max"));
				}
			}
		}
		return false;
	}

	/** The nurse's 24-hour fee (PriceList Unit "8"), else her last fee. */
	static int fee24(JSONObject n) throws JSONException {
		int fee = 0;
		for (JSONObject pr : list(n.optJSONArray("PriceList"))) {
			fee = (int) num(pr.optString("ServiceFee"));
			if ("8".equals(pr.optString("Unit"))) {
				break;
			}
		}
		return fee;
	}

	static long meters(double lat, double lng, JSONObject n) {
		double la = Math.toRadians(num(n.optString("Latitude"))), lb = Math.toRadians(lat);
		double dLng = Math.toRadians(num(n.optString("Longitude")) - lng);
		double h = Math.pow(Math.sin((la - lb) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** → Data {HotCityList[], List[]} of {CityId, CityName, Latitude, Longitude, ProvinceId}; the app keeps it as city.txt. */
	JSONObject cityList(JSONObject p) throws JSONException {
		JSONArray hot = new JSONArray();
		for (JSONObject c : all("Cities")) {
			if ("1".equals(c.optString("IsHot"))) {
				hot.put(c);
			}
		}
		return ok(new JSONObject().put("HotCityList", hot).put("List", db.getJSONArray("Cities")));
	}

	/**
	 * Mobile (or, without one, ApplyId) → the application (nurse.bean.NursingInfoItem) of the care worker with that
	 * phone; State "4" and empty fields when there is none. SkillList/TagList hold every skill/tag, State "1" where chosen.
	 */
	JSONObject nurseApplyInfo(JSONObject p) throws JSONException {
		JSONObject n = p.has("Mobile") ? find("Nurses", "Mobile", p.optString("Mobile"))
				: find("Nurses", "NurseId", p.optString("ApplyId"));
		if (n == null) {
			n = new JSONObject().put("ApplyState", "4");
		}
		JSONObject d = pick(n, "ApplyId=NurseId", "State=ApplyState", "Name", "Sex=Gender", "WorkAge", "Introdution",
				"CityId", "ProvinceId", "Address", "NurseType", "PhotoPth=Photo", "PhotoPth2=CardPhoto");
		JSONArray auth = new JSONArray(), skills = new JSONArray(), tags = new JSONArray();
		for (JSONObject a : list(n.optJSONArray("NurseAuthList"))) {
			auth.put(pick(a, "AuthName", "AuthUrl"));
		}
		for (JSONObject s : all("Skills")) {
			skills.put(copy(s).put("State", has(n.optJSONArray("NurseSkillList"), "SkillId", s.getString("SkillId")) ? "1" : "0"));
		}
		for (JSONObject t : all("Tags")) {
			tags.put(copy(t).put("State", has(n.optJSONArray("NurseTagList"), "TagId", t.getString("TagId")) ? "1" : "0"));
		}
		return ok(d.put("AuthList", auth).put("SkillList", skills).put("TagList", tags));
	}

	static boolean has(JSONArray a, String key, String value) throws JSONException {
		for (JSONObject o : list(a)) {
			if (o.optString(key).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** protocol_type ("2" nurse sign-up, "3" user) → Data {Name, Url}; Url is this server's /Protocol page. */
	JSONObject protocol(JSONObject p) throws JSONException {
		String type = p.optString("protocol_type");
		JSONObject pr = db.getJSONObject("Protocols").optJSONObject(type);
		if (pr == null) {
			return result("-2", "没有该协议", null);
		}
		return ok(new JSONObject().put("Name", pr.getString("Name")).put("Url", base + "/Protocol?type=" + type));
	}
}
