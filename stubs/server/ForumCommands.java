// Stand-in server commands of the forum (posts, replies, praise, favourites, forums).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static server.PeihuServer.has;
import static server.PeihuServer.list;
import static server.PeihuServer.num;
import static server.PeihuServer.ok;
import static server.PeihuServer.page;
import static server.PeihuServer.pick;
import static server.PeihuServer.result;

/**
 * Table Posts: a post keeps its author (UserId, UserName, NickName, ImgUrl), Tag, ForumId, Content, AddTime,
 * UpdateTime (last reply), PicList, Location*, flags (IsTop, IsHot, IsGood, IsRecommend, IsVisable "0" hidden),
 * IsRead ("0": the author has unread replies), ReadNum, Praises [{UserId, Name}], Favorites [{UserId, AddTime}]
 * and ReplyList: every reply, flat, with ParentId (the reply answered, "0" the post) and FloorId (its floor,
 * "0" for a floor itself). Table Forums: ForumId, ForumName, ForumUrl, HostId (the forum's admin), Members [ids].
 * Users are the account's (Users: UserId, MobilePhone, Name, PortraitUrl), else the names a user posted under.
 */
final class ForumCommands {
	private ForumCommands() {
	}

	static void register(final PeihuServer s) {
		/** UserId ("0" = none), UserType, PageIndex, PageSize → Data {Count, List[] post}: every shown post, newest first. */
		s.commands.put("NewQueryBBSList", p -> ok(page(posts(s, "", "", p.optString("UserId")), p)));
		/** ForumId ("0" = all), KeyWord (in the text), UserId, PageIndex, PageSize → Data {Count, List, PostTotal, PeopleTotal, HostName}. */
		s.commands.put("QueryBBSList", p -> {
			String forum = p.optString("ForumId", "0");
			List<JSONObject> l = posts(s, forum, p.optString("KeyWord"), p.optString("UserId"));
			Set<String> people = new LinkedHashSet<String>();
			for (JSONObject q : l) {
				people.add(q.getString("UserId"));
				for (JSONObject r : list(q.getJSONArray("ReplyList"))) {
					people.add(r.getString("ReplyUserId"));
				}
			}
			JSONObject f = s.find("Forums", "ForumId", forum);
			return ok(page(l, p).put("PostTotal", l.size() + "").put("PeopleTotal", people.size() + "")
					.put("HostName", f == null ? "" : name(user(s, f.optString("HostId")))));
		});
		/** UserId, UserType, PageIndex, PageSize → Data {Count, List[] post}: that user's posts, newest first. */
		s.commands.put("QueryPostList", p -> ok(page(userPosts(s, p.optString("UserId")), p)));
		/** UserId (= the author), UserType, PageIndex, PageSize → Data {Count, InfoList[] post}. */
		s.commands.put("NewQueryPostList", p -> {
			JSONObject d = page(userPosts(s, p.optString("UserId")), p);
			return ok(d.put("InfoList", d.remove("List")));
		});
		/** UserId, UserType, PageIndex, PageSize → Data {Count, List[] post}: posts the user replied to, last active first. */
		s.commands.put("QueryReplyPostList", p -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject q : s.all("Posts")) {
				if (has(q.getJSONArray("ReplyList"), "ReplyUserId", p.optString("UserId"))) {
					l.add(view(s, q, p.optString("UserId")));
				}
			}
			return ok(page(sorted(l, "UpdateTime"), p));
		});
		/** UserId, UserType, PageIndex, PageSize → Data {Count, List[] post}: the user's favourites, last kept first. */
		s.commands.put("QueryBBSFavoriteList", p -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject q : s.all("Posts")) {
				for (JSONObject f : list(q.optJSONArray("Favorites"))) {
					if (f.getString("UserId").equals(p.optString("UserId"))) {
						l.add(view(s, q, p.optString("UserId")).put("FavoriteTime", f.getString("AddTime")));
					}
				}
			}
			return ok(page(sorted(l, "FavoriteTime"), p));
		});
		/** UserId, UserType, QuestionId, IsRead → Data {List: [post]}; counts a read, the author's view clears IsRead. */
		s.commands.put("GetQuestionDetails", p -> {
			JSONObject q = s.find("Posts", "QuestionId", p.optString("QuestionId"));
			if (q == null) {
				return result("-2", "帖子不存在", null);
			}
			read(q, p.optString("UserId"));
			return ok(new JSONObject().put("List", new JSONArray().put(view(s, q, p.optString("UserId")))));
		});
		/**
		 * UserId, Content, Tag, ForumId ("0" none), LocationName, LocationCity, ImgUrl / ImgMinUrl (comma lists), UserType
		 * → Data {QuestionId}; an empty text is refused.
		 */
		s.commands.put("AddBBS", p -> {
			JSONObject u = user(s, p.optString("UserId"));
			if (u == null) {
				return result("-1", "请先登录", null);
			}
			if (p.optString("Content").trim().isEmpty()) {
				return result("-1", "内容不能为空", null);
			}
			String id = s.nextId("Posts", "QuestionId"), now = now();
			s.db.getJSONArray("Posts").put(pick(u, "UserId", "UserName", "NickName", "ImgUrl").put("QuestionId", id)
					.put("Tag", p.optString("Tag")).put("ForumId", p.optString("ForumId", "0")).put("Content", p.getString("Content"))
					.put("AddTime", now).put("UpdateTime", now).put("LocationName", p.optString("LocationName"))
					.put("LocationCity", p.optString("LocationCity")).put("IsRead", "1")
					.put("PicList", images(p.optString("ImgUrl"), p.optString("ImgMinUrl"))).put("Praises", new JSONArray())
					.put("Favorites", new JSONArray()).put("ReplyList", new JSONArray()));
			return ok(new JSONObject().put("QuestionId", id));
		});
		/** QuestionId, ReplyUserId, Content, ParentId / FloorId ("0": the post), IsRead → Data {List[] ReplyListEntry} of the post. */
		s.commands.put("AddBBSReplyNew", p -> {
			JSONObject r = reply(s, p);
			if (r.has("Code")) {
				return r;
			}
			return ok(new JSONObject().put("List", view(s, post(s, r), "").getJSONArray("ReplyList")));
		});
		/** QuestionId, ReplyUserId, Content, ParentId, FloorId, ImgUrl / ImgMinUrl (comma lists) → Data {ReplyId}. */
		s.commands.put("AddBBSReply", p -> {
			JSONObject r = reply(s, p);
			return r.has("Code") ? r : ok(new JSONObject().put("ReplyId", r.getString("ReplyId")));
		});
		/**
		 * QuestionId, UserId (logged in), IsRead, PageIndex, PageSize → Data {List, Count / Floor (floors), the post's
		 * flags and counts, ForumName}. List holds PageSize floors (BBSReplyDetail with SubReplyList); on page 1 the post
		 * itself comes first.
		 */
		s.commands.put("QueryBBSReplyList2", p -> {
			JSONObject q = s.find("Posts", "QuestionId", p.optString("QuestionId"));
			if (q == null) {
				return result("-2", "帖子不存在", null);
			}
			read(q, p.optString("UserId"));
			List<JSONObject> floors = new ArrayList<JSONObject>();
			List<JSONObject> replies = list(q.getJSONArray("ReplyList"));
			for (JSONObject r : replies) {
				if (r.optString("FloorId", "0").equals("0")) {
					JSONObject f = pick(r, "ReplyId", "ReplyUserId", "ReplyUserName", "NickName=ReplyNickName",
							"ReplyImgUrl", "Content=ReplyContent", "AddTime").put("Floor", floors.size() + 1 + "")
							.put("ImgList", r.has("ImgList") ? r.getJSONArray("ImgList") : new JSONArray())
							.put("State", r.optString("State", "0")).put("SubReplyList", new JSONArray());
					for (JSONObject sub : replies) {
						if (sub.optString("FloorId").equals(r.getString("ReplyId"))) {
							JSONObject parent = find(replies, sub.getString("ParentId"));
							f.getJSONArray("SubReplyList").put(pick(sub, "SubId=ReplyId", "SubAddTime=AddTime",
									"SubContent=ReplyContent", "SubNickName=ReplyNickName", "SubUserName=ReplyUserName",
									"SubImgUrl=ReplyImgUrl", "SubUserId=ReplyUserId").put("SubState", sub.optString("State", "0"))
									.put("ParentName", name(parent, "ReplyNickName", "ReplyUserName")).put("ParentUserId",
											parent.getString("ReplyUserId")).put("IsReplyFloor", parent == r ? "1" : "0")
									.put("SubUserType", "3").put("ParentUserType", "3"));
						}
					}
					floors.add(f);
				}
			}
			JSONObject v = view(s, q, p.optString("UserId")), d = page(floors, p);
			if (num(p.optString("PageIndex", "1")) <= 1) {
				JSONArray l = new JSONArray().put(pick(q, "NickName", "ReplyUserName=UserName", "AddTime", "Content",
						"ReplyImgUrl=ImgUrl", "ReplyUserId=UserId", "ImgList=PicList").put("ReplyUserType", "3").put("ReplyUserLevel", ""));
				for (JSONObject f : list(d.getJSONArray("List"))) {
					l.put(f);
				}
				d.put("List", l);
			}
			return ok(pick(v, "IsFavorite", "IsAdmin", "IsGood", "IsTop", "IsHot", "IsRecommend", "IsPraise", "PraiseCount",
					"PraiseName", "FavoriteCount", "LocationCity", "LocationName", "ForumName").put("List", d.getJSONArray("List"))
					.put("Count", floors.size() + "").put("Floor", floors.size() + ""));
		});
		/** QuestionId, UserId, UserType, ActionType "1" → Data {PraiseName}; a second praise is refused. */
		s.commands.put("NewBBSPostPraise", p -> {
			JSONObject q = s.find("Posts", "QuestionId", p.optString("QuestionId"));
			JSONObject u = user(s, p.optString("UserId"));
			if (q == null || u == null) {
				return result("-1", q == null ? "帖子不存在" : "请先登录", null);
			}
			if (has(q.getJSONArray("Praises"), "UserId", u.getString("UserId"))) {
				return result("-1", "您已经赞过了", null);
			}
			q.getJSONArray("Praises").put(new JSONObject().put("UserId", u.getString("UserId")).put("Name", name(u)));
			return ok(new JSONObject().put("PraiseName", view(s, q, "").getString("PraiseName")));
		});
		s.commands.put("BBSPostPraise", s.commands.get("NewBBSPostPraise"));
		/** UserId, QuestionId, UserType, IsFavorite → the post is kept as the user's favourite, or no longer if it was. */
		s.commands.put("EditBBSFavorite", p -> {
			JSONObject q = s.find("Posts", "QuestionId", p.optString("QuestionId"));
			if (q == null || user(s, p.optString("UserId")) == null) {
				return result("-1", q == null ? "帖子不存在" : "请先登录", null);
			}
			JSONArray fav = q.optJSONArray("Favorites");
			q.put("Favorites", fav == null ? fav = new JSONArray() : fav);
			for (int i = 0; i < fav.length(); i++) {
				if (fav.getJSONObject(i).getString("UserId").equals(p.getString("UserId"))) {
					fav.remove(i);
					return result("0", "取消收藏成功", null);
				}
			}
			fav.put(new JSONObject().put("UserId", p.getString("UserId")).put("AddTime", now()));
			return result("0", "收藏成功", null);
		});
		/** QuestionId → Data {Count, List[] BBSAttentionDetail}: who praised the post. */
		s.commands.put("QueryBBSPraiseList", p -> {
			JSONObject q = s.find("Posts", "QuestionId", p.optString("QuestionId"));
			if (q == null || q.getJSONArray("Praises").length() == 0) {
				return result("-2", "还没有人点赞", null);
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject pr : list(q.getJSONArray("Praises"))) {
				l.add(user(s, pr.getString("UserId")).put("UserType", "3"));
			}
			return ok(page(l, new JSONObject().put("PageSize", "1000")));
		});
		/** UserId, UserType → Data HuanYouDetail {UserId, UserType, UserName, NickName, ImgUrl}. */
		s.commands.put("QueryHuanYouInfo", p -> {
			JSONObject u = user(s, p.optString("UserId"));
			return u == null ? result("-2", "没有该用户", null) : ok(u.put("UserType", p.optString("UserType", "3")));
		});
		/**
		 * UserId (a forum's host), UserType, Type (0/1 top, 2/3 hot, 4/5 elite: set/cancel; 8/9 hide/show the post;
		 * 10/11 shield/show a reply), Id (QuestionId, or ReplyId for 10/11).
		 */
		s.commands.put("AdminBBS", p -> {
			int type = (int) num(p.optString("Type", "-1"));
			String id = p.optString("Id");
			JSONObject target = null, q = null;
			for (JSONObject post : s.all("Posts")) {
				if (type < 10 && post.getString("QuestionId").equals(id)) {
					target = q = post;
				} else if (type >= 10 && find(list(post.getJSONArray("ReplyList")), id) != null) {
					target = find(list(post.getJSONArray("ReplyList")), id);
					q = post;
				}
			}
			String[] flags = { "IsTop", "IsTop", "IsHot", "IsHot", "IsGood", "IsGood", "", "", "IsVisable", "IsVisable", "State", "State" };
			if (target == null || type < 0 || type >= flags.length || flags[type].isEmpty()) {
				return result("-1", "操作有误", null);
			}
			if (!isAdmin(s, q, p.optString("UserId"))) {
				return result("-1", "没有管理权限", null);
			}
			// even types set a flag, odd ones clear it; 8 hides (IsVisable "0") and 9 shows the post
			target.put(flags[type], (type % 2 == 0) != (type / 2 == 4) ? "1" : "0");
			return ok(null);
		});
		/** UserId, UserType, IsMe ("1": only the forums UserId follows) → Data {Count, List[] ForumDetail}. */
		s.commands.put("QueryMyForumList", p -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject f : s.all("Forums")) {
				boolean mine = contains(f.getJSONArray("Members"), p.optString("UserId"));
				if (mine || !"1".equals(p.optString("IsMe"))) {
					l.add(pick(f, "ForumId", "ForumName", "ForumUrl").put("AttentCount", f.getJSONArray("Members").length() + "")
							.put("IsMyForum", mine ? "1" : "0"));
				}
			}
			return l.isEmpty() ? result("-2", "没有关注的板块", null) : ok(page(l, new JSONObject().put("PageSize", "1000")));
		});
		/** UserId, ForumId, UserType: follow the forum. */
		s.commands.put("AddForum", p -> forumMember(s, p, true));
		/** UserId, ForumId, UserType: stop following the forum. */
		s.commands.put("DeleteForum", p -> forumMember(s, p, false));
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** The user as {UserId, UserName, NickName, ImgUrl}: the account's Users row, else as they posted; null if unknown. */
	static JSONObject user(PeihuServer s, String id) throws JSONException {
		for (JSONObject u : list(s.db.optJSONArray("Users"))) {
			if (u.optString("UserId").equals(id)) {
				return pick(u, "UserId", "UserName=MobilePhone", "NickName=Name", "ImgUrl=PortraitUrl");
			}
		}
		for (JSONObject q : s.all("Posts")) {
			if (q.getString("UserId").equals(id)) {
				return pick(q, "UserId", "UserName", "NickName", "ImgUrl");
			}
			for (JSONObject r : list(q.getJSONArray("ReplyList"))) {
				if (r.getString("ReplyUserId").equals(id)) {
					return pick(r, "UserId=ReplyUserId", "UserName=ReplyUserName", "NickName=ReplyNickName", "ImgUrl=ReplyImgUrl");
				}
			}
		}
		return null;
	}

	/** The nickname, else the user name, of o (fields named by keys, default NickName and UserName). */
	static String name(JSONObject o, String... keys) {
		String nick = o.optString(keys.length > 0 ? keys[0] : "NickName");
		return nick.isEmpty() ? o.optString(keys.length > 0 ? keys[1] : "UserName") : nick;
	}

	static boolean contains(JSONArray a, String value) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	static JSONObject find(List<JSONObject> replies, String replyId) throws JSONException {
		for (JSONObject r : replies) {
			if (r.getString("ReplyId").equals(replyId)) {
				return r;
			}
		}
		return null;
	}

	/** The post a reply belongs to. */
	static JSONObject post(PeihuServer s, JSONObject reply) throws JSONException {
		for (JSONObject q : s.all("Posts")) {
			if (find(list(q.getJSONArray("ReplyList")), reply.getString("ReplyId")) != null) {
				return q;
			}
		}
		return null;
	}

	/** Whether user id hosts the post's forum. */
	static boolean isAdmin(PeihuServer s, JSONObject q, String id) throws JSONException {
		JSONObject f = s.find("Forums", "ForumId", q.optString("ForumId", "0"));
		return f != null && !id.isEmpty() && f.optString("HostId").equals(id);
	}

	/** A view counts a read; the author's own view marks new replies read. */
	static void read(JSONObject q, String viewer) throws JSONException {
		q.put("ReadNum", (int) num(q.optString("ReadNum", "0")) + 1 + "");
		if (q.getString("UserId").equals(viewer)) {
			q.put("IsRead", "1");
		}
	}

	/** ImageDetail rows {PhotoPath, PhotoPathMin} from comma lists. */
	static JSONArray images(String urls, String minUrls) throws JSONException {
		JSONArray a = new JSONArray();
		String[] u = urls.split(","), m = minUrls.split(",");
		for (int i = 0; i < u.length && !u[i].isEmpty(); i++) {
			a.put(new JSONObject().put("PhotoPath", u[i]).put("PhotoPathMin", i < m.length ? m[i] : u[i]));
		}
		return a;
	}

	/** Adds the reply of p to its post; returns the stored reply, or an error reply (with a Code). */
	static JSONObject reply(PeihuServer s, JSONObject p) throws JSONException {
		JSONObject q = s.find("Posts", "QuestionId", p.optString("QuestionId"));
		JSONObject u = user(s, p.optString("ReplyUserId"));
		if (q == null || u == null) {
			return result("-1", q == null ? "帖子不存在" : "请先登录", null);
		}
		if (p.optString("Content").trim().isEmpty()) {
			return result("-1", "回复内容不能为空", null);
		}
		List<JSONObject> replies = list(q.getJSONArray("ReplyList"));
		JSONObject parent = find(replies, p.optString("ParentId", "0"));
		long id = 0;
		for (JSONObject post : s.all("Posts")) {
			for (JSONObject r : list(post.getJSONArray("ReplyList"))) {
				id = Math.max(id, (long) num(r.getString("ReplyId")));
			}
		}
		String now = now();
		JSONObject r = pick(u, "ReplyUserId=UserId", "ReplyUserName=UserName", "ReplyNickName=NickName", "ReplyImgUrl=ImgUrl")
				.put("ReplyId", id + 1 + "").put("ReplyContent", p.getString("Content")).put("AddTime", now).put("State", "0")
				.put("ParentId", parent == null ? "0" : parent.getString("ReplyId"))
				.put("FloorId", parent == null ? "0" : parent.optString("FloorId", "0").equals("0") ? parent.getString("ReplyId")
						: parent.getString("FloorId"))
				.put("SubUserName", parent == null ? "" : parent.getString("ReplyUserName"))
				.put("SubReplyNickName", parent == null ? "" : parent.getString("ReplyNickName"))
				.put("ImgList", images(p.optString("ImgUrl"), p.optString("ImgMinUrl")));
		q.getJSONArray("ReplyList").put(r);
		q.put("UpdateTime", now);
		if (!q.getString("UserId").equals(u.getString("UserId"))) {
			q.put("IsRead", "0");
		}
		return r;
	}

	/** A post as the app reads it (BBSQuestionDetail), with the viewer's IsPraise / IsFavorite / IsAdmin. */
	static JSONObject view(PeihuServer s, JSONObject q, String viewer) throws JSONException {
		JSONObject o = pick(q, "QuestionId", "UserId", "UserName", "NickName", "ImgUrl", "Tag", "Content", "AddTime", "PicList",
				"LocationName", "LocationCity");
		for (String flag : new String[] { "IsTop", "IsHot", "IsGood", "IsRecommend", "ReadNum" }) {
			o.put(flag, q.optString(flag, "0"));
		}
		String names = "";
		for (JSONObject pr : list(q.getJSONArray("Praises"))) {
			names += (names.isEmpty() ? "" : ",") + pr.optString("Name");
		}
		JSONArray fav = q.optJSONArray("Favorites"), replies = new JSONArray();
		for (JSONObject r : list(q.getJSONArray("ReplyList"))) {
			replies.put(pick(r, "ReplyId", "ReplyUserId", "ReplyUserName", "ReplyNickName", "ReplyContent", "SubUserName",
					"SubReplyNickName"));
		}
		JSONObject f = s.find("Forums", "ForumId", q.optString("ForumId", "0"));
		return o.put("ForumId", q.optString("ForumId", "0")).put("ForumName", f == null ? "" : f.getString("ForumName"))
				.put("UpdateTime", q.optString("UpdateTime", q.getString("AddTime"))).put("IsRead", q.optString("IsRead", "1"))
				.put("IsVisable", q.optString("IsVisable", "1")).put("HasImg", o.getJSONArray("PicList").length() > 0 ? "1" : "0")
				.put("PraiseCount", q.getJSONArray("Praises").length() + "").put("PraiseName", names)
				.put("IsPraise", has(q.getJSONArray("Praises"), "UserId", viewer) ? "1" : "0")
				.put("FavoriteCount", (fav == null ? 0 : fav.length()) + "").put("CollectCount", (fav == null ? 0 : fav.length()) + "")
				.put("IsFavorite", has(fav, "UserId", viewer) ? "1" : "0").put("IsAdmin", isAdmin(s, q, viewer) ? "1" : "0")
				.put("ReplyNum", replies.length() + "").put("Count", replies.length() + "").put("ReplyList", replies);
	}

	/** Shown posts (not hidden) of a forum ("" or "0" = all) whose text holds the key word, top first, then newest. */
	static List<JSONObject> posts(PeihuServer s, String forum, String keyWord, String viewer) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject q : s.all("Posts")) {
			if (!"0".equals(q.optString("IsVisable")) && (forum.isEmpty() || forum.equals("0") || forum.equals(q.optString("ForumId")))
					&& q.getString("Content").contains(keyWord)) {
				l.add(view(s, q, viewer));
			}
		}
		sorted(l, "AddTime");
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("IsTop").compareTo(a.optString("IsTop"));
			}
		});
		return l;
	}

	/** The shown posts of one author, newest first. */
	static List<JSONObject> userPosts(PeihuServer s, String id) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject q : s.all("Posts")) {
			if (q.getString("UserId").equals(id) && !"0".equals(q.optString("IsVisable"))) {
				l.add(view(s, q, id));
			}
		}
		return sorted(l, "AddTime");
	}

	/** Sorts by the numeric field, largest first. */
	static List<JSONObject> sorted(List<JSONObject> l, final String key) {
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(num(b.optString(key)), num(a.optString(key)));
			}
		});
		return l;
	}

	static JSONObject forumMember(PeihuServer s, JSONObject p, boolean join) throws JSONException {
		JSONObject f = s.find("Forums", "ForumId", p.optString("ForumId"));
		if (f == null || user(s, p.optString("UserId")) == null) {
			return result("-1", f == null ? "没有该版块" : "请先登录", null);
		}
		JSONArray members = new JSONArray();
		for (int i = 0; i < f.getJSONArray("Members").length(); i++) {
			if (!f.getJSONArray("Members").getString(i).equals(p.getString("UserId"))) {
				members.put(f.getJSONArray("Members").getString(i));
			}
		}
		f.put("Members", join ? members.put(p.getString("UserId")) : members);
		return ok(null);
	}
}
