/*
 * Registers page handlers for articles and drafts, solicitation pieces, comments and replies,
 * praise, shares, applications, logos and image uploads, all kept in Store tables keyed by the
 * user's id. Comments and shares each add 2 to the user's total_point, and the index page turns
 * that total into a level through the LEVEL_FROM thresholds. Listing pages go newest first and are
 * paged through StubServer.page, with the rows renamed to the key the caller reads. Handlers
 * return 0 on success, or 5 with no user, 15 for a missing or foreign item, 2 for an empty field,
 * 7 for a non-member, 13 for a repeated praise and 8 when no file is sent.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server stand-in's 科学院 pages (Net.KXY_BASE_URL + page name): articles, solicitation pieces,
 * comments, praise, drafts, applications, level and points, kept per user in the store.
 */
class ActsKxy {

	static final int PAGE = 4;
	static final String[] LEVELS = {"见习记者", "初级记者", "中级记者", "高级记者", "首席记者"};
	static final int[] LEVEL_FROM = {0, 100, 300, 600, 1000};
	static final String[] STAGES = {"已报名", "已打卡", "已发文", "已分享"};

	static void register(StubServer s) {
		// index: the user's points and reporter level.
		s.page("index", (st, r) -> {
			JSONObject u = st.find("users", "id", r.uid());
			int score = u == null ? 0 : u.optInt("total_point"), lv = 0;
			while (lv < LEVEL_FROM.length && score >= LEVEL_FROM[lv]) lv++;
			r.out.put("score", score).put("dengji", u == null ? "" : String.valueOf(lv)).put("levelname", u == null ? "" : LEVELS[lv - 1]);
			return 0;
		});
		// UserIndex: joined or not, my articles (drafts editable) and my activities with their stage.
		s.page("UserIndex", (st, r) -> {
			JSONArray arts = new JSONArray(), acts = new JSONArray(), mine = st.where("kxy_articles", "uid", r.uid());
			for (int i = mine.length() - 1; i >= 0; i--) {
				JSONObject a = mine.getJSONObject(i);
				arts.put(row(st, r, a).put("articleId", a.getString("id")).put("isEdit", "1".equals(a.optString("vstate")) ? 0 : 1));
			}
			JSONArray ups = st.where("kxy_signups", "uid", r.uid());
			for (int i = 0; i < ups.length(); i++) {
				String aid = ups.getJSONObject(i).getString("activityid");
				JSONObject act = st.find("activities", "activity_id", aid);
				if (act == null) continue;
				int v = stage(st, r.uid(), aid, ups.getJSONObject(i));
				acts.put(new JSONObject().put("activityid", aid).put("activityname", act.getString("activity_title"))
						.put("activityimg", act.getJSONArray("activity_image").getJSONObject(0).getString("url")).put("vstate", v).put("vstatename", STAGES[v - 1]));
			}
			r.out.put("IsAddIn", joined(st, r) ? 1 : 0).put("ShareUrl", "http://pro.portal.example/xjz/index.html?from=app")
					.put("articleInfo", arts).put("activityInfo", acts);
			return 0;
		});
		// jingcaiwz: published articles, newest first.
		s.page("jingcaiwz", (st, r) -> {
			JSONArray rows = new JSONArray(), pub = st.where("kxy_articles", "vstate", "1");
			for (int i = pub.length() - 1; i >= 0; i--) rows.put(row(st, r, pub.getJSONObject(i)).put("id", pub.getJSONObject(i).getString("id")));
			return paged(r, rows, "articleInfo");
		});
		// ArticleInfo: one article (a draft only for its writer), counted as read; its comments, newest first.
		s.page("ArticleInfo", (st, r) -> {
			JSONObject a = article(st, r);
			if (a == null) return 15;
			a.put("viewcount", a.optInt("viewcount") + 1);
			JSONObject info = new JSONObject().put("articleId", a.getInt("id"));
			for (String k : new String[] {"title", "name", "school", "grade", "fenshe", "content", "imgurl", "bannerimg", "isold", "prizecount", "viewcount"}) info.put(k, a.get(k));
			JSONArray tops = st.where("kxy_pinglun", "article", a.getString("id"), "parent", "-1"), out = new JSONArray();
			for (int i = tops.length() - 1; i >= 0; i--) {
				JSONObject p = tops.getJSONObject(i), o = new JSONObject();
				JSONArray reps = new JSONArray();
				for (String k : new String[] {"ID", "Uid", "UserName", "UserImg", "Contents"}) o.put(k, p.get(k));
				JSONArray rs = st.where("kxy_pinglun", "parent", p.getString("ID"));
				for (int j = 0; j < rs.length(); j++) {
					JSONObject q = rs.getJSONObject(j), l = new JSONObject();
					for (String k : new String[] {"ID", "Uid", "FirstName", "RName", "Contents"}) l.put(k, q.get(k));
					reps.put(l);
				}
				out.put(o.put("logtimeshow", p.getString("logtime").substring(0, 10)).put("Level", reps));
			}
			r.out.put("articleInfo", info).put("IsPrize", praised(st, "article", a, r) ? 1 : 0).put("ShareUrl", share(a)).put("PinglunInfo", out);
			return 0;
		});
		s.page("Prize", (st, r) -> praise(st, r, "article", article(st, r)));
		s.page("zwPrize", (st, r) -> praise(st, r, "zw", st.find("kxy_zw", "id", r.s("id"))));
		// pinglun: a comment ("-1") or a reply, under the top comment of the thread; 2 points.
		s.page("pinglun", (st, r) -> {
			JSONObject a = article(st, r), u = st.find("users", "id", r.uid());
			if (u == null) return 5;
			if (a == null) return 15;
			if (r.s("content").isEmpty()) return 2;
			JSONObject to = "-1".equals(r.s("review_id")) ? null : st.find("kxy_pinglun", "ID", r.s("review_id"));
			if (!"-1".equals(r.s("review_id")) && to == null) return 15;
			JSONObject p = st.add("kxy_pinglun", "ID", new JSONObject().put("article", a.getString("id")).put("Uid", r.uid())
					.put("UserName", u.getString("nickname")).put("UserImg", u.optString("photo")).put("Contents", r.s("content")).put("logtime", ActsStart.now())
					.put("parent", to == null ? "-1" : "-1".equals(to.getString("parent")) ? to.getString("ID") : to.getString("parent"))
					.put("FirstName", to == null ? "" : u.getString("nickname")).put("RName", to == null ? "" : to.getString("UserName")));
			u.put("total_point", u.optInt("total_point") + 2);
			r.out.put("ID", p.getString("ID"));
			return 0;
		});
		// delpinglun: only my own comment, with its replies.
		s.page("delpinglun", (st, r) -> {
			if (st.where("kxy_pinglun", "ID", r.s("review_id"), "Uid", r.uid()).length() == 0) return 15;
			st.remove("kxy_pinglun", "ID", r.s("review_id"));
			st.remove("kxy_pinglun", "parent", r.s("review_id"));
			return 0;
		});
		// fatie: saves a draft or (vstate 1) publishes it; a new one when id is 0. Members only.
		s.page("fatie", (st, r) -> {
			if (st.find("users", "id", r.uid()) == null) return 5;
			if (!joined(st, r)) return 7;
			JSONObject a = "0".equals(r.s("id")) || r.s("id").isEmpty() ? null : st.find("kxy_articles", "id", r.s("id"));
			if (a != null && !a.getString("uid").equals(r.uid())) return 15;
			if (a == null) a = st.add("kxy_articles", "id", new JSONObject().put("uid", r.uid()).put("prizecount", 0).put("viewcount", 0)
					.put("bannerimg", "").put("isold", "0").put("vstate", "0").put("activityid", "0"));
			for (String k : new String[] {"title", "name", "school", "grade", "fenshe", "content", "imgurl"}) a.put(k, r.s(k));
			if (!r.s("activityid").isEmpty()) a.put("activityid", r.s("activityid"));
			if ("1".equals(r.s("vstate"))) a.put("vstate", "1");
			a.put("showtime", ActsStart.now().substring(0, 10));
			r.out.put("articleId", a.getInt("id"));
			return 0;
		});
		// Del: one of my articles, with its comments and praise.
		s.page("Del", (st, r) -> {
			if (st.remove("kxy_articles", "id", r.s("id"), "uid", r.uid()) == 0) return 15;
			st.remove("kxy_pinglun", "article", r.s("id"));
			st.remove("kxy_praises", "kind", "article", "id", r.s("id"));
			return 0;
		});
		// shareaction: 2 points for sharing an article.
		s.page("shareaction", (st, r) -> {
			JSONObject a = article(st, r), u = st.find("users", "id", r.uid());
			if (u == null) return 5;
			if (a == null) return 15;
			st.all("kxy_shares").put(new JSONObject().put("uid", r.uid()).put("id", a.getString("id")));
			u.put("total_point", u.optInt("total_point") + 2);
			r.out.put("point", 2).put("total_point", u.getInt("total_point"));
			return 0;
		});
		// search: published articles whose title has the words.
		s.page("search", (st, r) -> {
			JSONArray pub = st.where("kxy_articles", "vstate", "1"), out = new JSONArray();
			for (int i = pub.length() - 1; i >= 0; i--) {
				JSONObject a = pub.getJSONObject(i);
				if (a.getString("title").contains(r.s("words")))
					out.put(new JSONObject().put("articleId", a.getInt("id")).put("imgurl", a.get("imgurl")).put("title", a.get("title")).put("showtime", a.get("showtime")));
			}
			r.out.put("articleInfo", out);
			return 0;
		});
		// list and zwSearch: solicitation pieces, newest first, all or those whose title has the words.
		s.page("list", (st, r) -> paged(r, zw(st, r, ""), "info"));
		s.page("zwSearch", (st, r) -> paged(r, zw(st, r, r.s("words")), "sInfo"));
		s.page("qarticleInfo", (st, r) -> {
			JSONObject z = st.find("kxy_zw", "id", r.s("id"));
			if (z == null) return 15;
			z.put("viewcount", z.optInt("viewcount") + 1);
			JSONObject info = new JSONObject().put("articleId", z.getInt("id")).put("ShareUrl", "http://news.example/qing/index.html#/detail?id=" + z.getString("id"));
			for (String k : new String[] {"title", "name", "school", "grade", "Contents", "fileurl", "remark", "prizecount", "viewcount"}) info.put(k, z.get(k));
			r.out.put("articleInfo", info).put("isPrize", praised(st, "zw", z, r) ? 1 : 0);
			return 0;
		});
		for (String logo : new String[] {"getzwlogo", "getxiangqinglogo", "getguanggaologo"}) {
			s.page(logo, (st, r) -> {
				r.out.put("info", st.find("kxy_logos", "page", logo));
				return 0;
			});
		}
		s.page("Daoshi", (st, r) -> {
			r.out.put("TutorInfo", st.all("kxy_tutors"));
			return 0;
		});
		s.page("plan", (st, r) -> {
			r.out.put("Info", st.all("kxy_plans"));
			return 0;
		});
		// The reporter's and the unit's applications: read back, or 15 before the first one.
		s.page("xjzApplyInfo", (st, r) -> apply_info(st, r, "kxy_reporters"));
		s.page("unitApplyInfo", (st, r) -> apply_info(st, r, "kxy_units"));
		s.page("xjzApplyToInfo", (st, r) -> apply_to(st, r, "kxy_reporters", "username", "shouji", "school", "grade", "fenshe", "experience", "getwhat"));
		s.page("unitApplyToInfo", (st, r) -> apply_to(st, r, "kxy_units", "username", "shouji", "lianxiren", "beizhu"));
		// UploadImg: keeps each picture sent; replies the name of the first.
		s.page("UploadImg", (st, r) -> {
			if (st.find("users", "id", r.uid()) == null) return 5;
			if (r.files.isEmpty()) return 8;
			String first = null;
			for (String k : new java.util.TreeSet<>(r.files.keySet())) {
				String name = "/upload/kxy/u" + r.uid() + "_" + (st.all("kxy_images").length() + 1) + ".png";
				st.all("kxy_images").put(new JSONObject().put("uid", r.uid()).put("imgname", st.upload(name, r.files.get(k))).put("size", r.files.get(k).length));
				if (first == null) first = name;
			}
			r.out.put("imgname", first);
			return 0;
		});
	}

	/** The fields a list row gives of an article, with my praise. */
	private static JSONObject row(Store st, StubServer.Req r, JSONObject a) throws Exception {
		return new JSONObject().put("imgurl", a.get("imgurl")).put("title", a.get("title")).put("prizecount", a.get("prizecount"))
				.put("viewcount", a.get("viewcount")).put("showtime", a.get("showtime")).put("isprize", praised(st, "article", a, r) ? 1 : 0);
	}

	/** The article asked for by id: a published one, or a draft of mine. */
	private static JSONObject article(Store st, StubServer.Req r) throws Exception {
		JSONObject a = st.find("kxy_articles", "id", r.s("id"));
		return a != null && ("1".equals(a.optString("vstate")) || a.getString("uid").equals(r.uid())) ? a : null;
	}

	private static boolean joined(Store st, StubServer.Req r) throws Exception {
		return !r.uid().isEmpty() && st.find("kxy_reporters", "uid", r.uid()) != null;
	}

	private static boolean praised(Store st, String kind, JSONObject a, StubServer.Req r) throws Exception {
		return st.where("kxy_praises", "kind", kind, "id", a.getString("id"), "uid", r.uid()).length() > 0;
	}

	/** Praise once per user: 13 the second time. */
	private static int praise(Store st, StubServer.Req r, String kind, JSONObject a) throws Exception {
		if (st.find("users", "id", r.uid()) == null) return 5;
		if (a == null) return 15;
		if (praised(st, kind, a, r)) return 13;
		st.all("kxy_praises").put(new JSONObject().put("kind", kind).put("id", a.getString("id")).put("uid", r.uid()));
		a.put("prizecount", a.optInt("prizecount") + 1);
		return 0;
	}

	/** An activity's stage for me: 1 signed up, 2 checked in, 3 an article on it published, 4 that article shared. */
	private static int stage(Store st, String uid, String aid, JSONObject signup) throws Exception {
		JSONArray arts = st.where("kxy_articles", "uid", uid, "activityid", aid, "vstate", "1");
		for (int i = 0; i < arts.length(); i++) if (st.where("kxy_shares", "uid", uid, "id", arts.getJSONObject(i).getString("id")).length() > 0) return 4;
		return arts.length() > 0 ? 3 : "1".equals(signup.optString("daka")) ? 2 : 1;
	}

	private static String share(JSONObject a) throws Exception {
		return "http://pro.portal.example/xjz/article.html?id=" + a.getString("id");
	}

	private static JSONArray zw(Store st, StubServer.Req r, String words) throws Exception {
		JSONArray all = st.all("kxy_zw"), out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject z = all.getJSONObject(i);
			if (!z.getString("title").contains(words)) continue;
			JSONObject o = new JSONObject();
			for (String k : new String[] {"id", "imgurl", "title", "prizecount", "viewcount", "showtime"}) o.put(k, z.get(k));
			out.put(o.put("isprize", praised(st, "zw", z, r) ? 1 : 0));
		}
		return out;
	}

	/** Pages rows under the name the caller reads. */
	private static int paged(StubServer.Req r, JSONArray rows, String key) throws Exception {
		StubServer.page(r, rows, PAGE);
		r.out.put(key, r.out.remove("data"));
		return 0;
	}

	private static int apply_info(Store st, StubServer.Req r, String kind) throws Exception {
		JSONObject a = r.uid().isEmpty() ? null : st.find(kind, "uid", r.uid());
		if (a == null) return 15;
		r.out.put("ApplyInfo", a);
		return 0;
	}

	/** Keeps my application under the names the app sends; a new one or my changes. */
	private static int apply_to(Store st, StubServer.Req r, String kind, String... keys) throws Exception {
		if (st.find("users", "id", r.uid()) == null) return 5;
		for (String k : keys) if (r.s(k).isEmpty()) return 2;
		JSONObject a = st.find(kind, "uid", r.uid());
		if (a == null) a = st.add(kind, "kxjappid", new JSONObject().put("uid", r.uid()));
		for (String k : keys) a.put(k, r.s(k));
		return 0;
	}
}
