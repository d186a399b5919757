package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The server stand-in's acts for search, questions and answers, hotspots, rumors and the group, and
 * the acts the detail pages share (votes, collect, reviews, visits, more), kept by (type, target_id).
 */
class ActsSearch {

	static final int PAGE = 10;
	/** Review types whose replies are nested under their review (answer[]); other types list replies as rows. */
	static final List<Integer> NESTED = Arrays.asList(3, 4, 6, 17);

	static void register(StubServer s) {
		// 043: the hot keywords, most searched first.
		s.act("043", (st, r) -> {
			List<JSONObject> k = list(st.all("keywords"));
			k.sort((a, b) -> b.optInt("count") - a.optInt("count"));
			r.out.put("data", new JSONArray(k.subList(0, Math.min(10, k.size()))));
			return 0;
		});
		// 030: type 1 searches every kind by keyword (and counts the keyword); type 2 lists the questions.
		s.act("030", (st, r) -> {
			String w = r.s("keyword");
			List<JSONObject> rows = new ArrayList<>();
			if (r.i("type") == 1 && !w.isEmpty()) {
				JSONObject k = st.find("keywords", "keyword", w);
				if (k == null) k = st.add("keywords", "keyword_id", new JSONObject().put("keyword", w));
				k.put("count", k.optInt("count") + 1);
				for (int t : new int[] {3, 4, 5, 6, 17, 8}) {
					JSONArray a = st.all(kind(t));
					for (int i = 0; i < a.length(); i++) {
						JSONObject o = a.getJSONObject(i);
						if (title(o).contains(w) || o.optString("content").contains(w)) rows.add(row(st, t, o));
					}
				}
			} else if (r.i("type") == 2) {
				JSONArray a = st.all("questions");
				for (int i = 0; i < a.length(); i++) rows.add(row(st, 8, a.getJSONObject(i)));
			}
			rows.sort((x, y) -> y.optString("make_date").compareTo(x.optString("make_date")));
			StubServer.page(r, new JSONArray(rows), PAGE);
			r.out.put("count", String.valueOf(rows.size()));
			return 0;
		});
		// 031: a question with its pictures; send_all 1 also posts it to the group.
		s.act("031", (st, r) -> {
			if (user(st, r.uid()) == null) return 5;
			JSONObject q = st.add("questions", "id", new JSONObject().put("userid", r.uid()).put("title", r.s("title"))
					.put("content", r.s("content")).put("answer", "").put("make_date", ActsStart.now()));
			q.put("image", images(st, r, "q" + q.getString("id")));
			if (r.i("send_all") == 1) post(st, 8, r.uid(), q.getString("id"), q.getString("title"), new JSONArray());
			r.out.put("id", q.getString("id"));
			return 0;
		});
		// 032: a question, its best answer, votes, links and the first page of its answers.
		s.act("032", (st, r) -> {
			JSONObject q = st.find("questions", "id", r.s("question_id"));
			if (q == null) return 15;
			JSONObject u = user(st, q.getString("userid"));
			r.out.put("title", q.getString("title")).put("content", q.getString("content")).put("make_date", q.getString("make_date"))
					.put("username", name(u)).put("userphoto", u == null ? "" : u.optString("photo"))
					.put("image", new JSONObject().put("data", q.getJSONArray("image"))).put("answer", q.optString("answer"))
					.put("collect", collected(st, r.uid(), 8, q.getString("id")) ? 1 : 0);
			votes(st, r, 8, q.getString("id"));
			JSONArray rel = new JSONArray(), links = q.optJSONArray("relation");
			for (int i = 0; links != null && i < links.length(); i++) {
				JSONObject l = links.getJSONObject(i), o = item(st, l.getInt("type"), l.getString("id"));
				if (o != null) rel.put(new JSONObject().put("relation_id", l.getString("id")).put("relation_type", l.getInt("type"))
						.put("relation_title", title(o)).put("relation_recommend", o.optString("recommend", "0")).put("relation_image", image(o)));
			}
			r.out.put("relation", new JSONObject().put("count", rel.length()).put("data", rel));
			r.out.put("appraise", appraise(st, r.uid(), 8, q.getString("id"), 0));
			return 0;
		});
		// 019: the hotspots, newest first.
		s.act("019", (st, r) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject h : newest(st.all("hotspots"), "make_date")) {
				rows.put(new JSONObject().put("topic_id", h.getString("id")).put("topic_title", h.getString("title")).put("topic_image", h.getJSONArray("image"))
						.put("topic_content", text(h.getString("content"))).put("answer", h.getJSONArray("answer")));
			}
			StubServer.page(r, rows, PAGE);
			return 0;
		});
		// 020: a hotspot's summary, experts, counts and join link; 065 gives the whole text.
		s.act("020", (st, r) -> {
			JSONObject h = st.find("hotspots", "id", r.s("hotspot_id"));
			if (h == null) return 15;
			JSONArray qs = st.where("hotspot_questions", "hotspot_id", h.getString("id"));
			int answers = 0;
			for (int i = 0; i < qs.length(); i++) {
				answers += qs.getJSONObject(i).getJSONArray("answer").length() + st.where("reviews", "type", "14", "target_id", qs.getJSONObject(i).getString("question_id")).length();
			}
			r.out.put("title", h.getString("title")).put("make_date", h.getString("make_date")).put("content", summary(h.getString("content")))
					.put("question_count", String.valueOf(qs.length())).put("answer_count", String.valueOf(answers))
					.put("collect", collected(st, r.uid(), 5, h.getString("id")) ? 1 : 0).put("share_url", "bianji/commonns/ShowDetailPage.action?type=5&id=" + h.getString("id"))
					.put("image", new JSONObject().put("data", h.getJSONArray("image"))).put("answer", h.getJSONArray("answer"))
					.put("join_flag", h.optInt("join_flag")).put("join_fields", h.optString("join_fields"))
					.put("joined", Math.min(1, st.where("joins", "userid", r.uid(), "type", "5", "target_id", h.getString("id")).length()));
			return 0;
		});
		// 052: a hotspot's questions, type 1 those answered, type 2 all, newest first; pages count from 0.
		s.act("052", (st, r) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject q : newest(st.where("hotspot_questions", "hotspot_id", r.s("hotspot_id")), "make_time")) {
				if (r.i("type") == 1 && q.getJSONArray("answer").length() == 0) continue;
				JSONObject u = user(st, q.getString("userid"));
				rows.put(new JSONObject().put("question_id", q.getString("question_id")).put("username", name(u)).put("photo", u == null ? "" : u.optString("photo"))
						.put("content", q.getString("content")).put("make_time", q.getString("make_time")).put("answer", q.getJSONArray("answer"))
						.put("count", String.valueOf(st.where("reviews", "type", "14", "target_id", q.getString("question_id")).length())));
			}
			JSONObject page = page0(rows, r.i("page_num"));
			r.out.put("mquestion", new JSONObject().put("count", String.valueOf(page.getInt("page_count"))).put("data", page.getJSONArray("data")));
			return 0;
		});
		// 042: a hotspot question, its experts' answers and the first page of its reviews.
		s.act("042", (st, r) -> {
			JSONObject q = st.find("hotspot_questions", "question_id", r.s("question_id"));
			if (q == null) return 15;
			JSONObject u = user(st, q.getString("userid"));
			JSONArray ans = new JSONArray(), ex = q.getJSONArray("answer");
			for (int i = 0; i < ex.length(); i++) {
				JSONObject a = ex.getJSONObject(i);
				ans.put(new JSONObject().put("expert_name", a.getString("name")).put("time", a.getString("time")).put("expert_answer", a.getString("content")));
			}
			r.out.put("username", name(u)).put("userphoto", u == null ? "" : u.optString("photo")).put("make_date", q.getString("make_time"))
					.put("question", q.getString("content")).put("answer", ans).put("collect", collected(st, r.uid(), 5, q.getString("hotspot_id")) ? 1 : 0)
					.put("appraise", appraise(st, r.uid(), 14, q.getString("question_id"), 0));
			return 0;
		});
		// 021: the rumors, newest first.
		s.act("021", (st, r) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject o : newest(st.all("rumors"), "make_date")) {
				rows.put(new JSONObject().put("rumor_id", o.getString("id")).put("rumor_title", o.getString("title")).put("rumor_image", o.getJSONArray("image"))
						.put("make_date", o.getString("make_date")).put("rumor_content", text(o.getString("content"))).put("recommend", o.optString("recommend", "0")));
			}
			StubServer.page(r, rows, PAGE);
			return 0;
		});
		// 022: a rumor's summary (truth), votes, the other rumors as links, reviews (and the most voted), praises.
		s.act("022", (st, r) -> {
			JSONObject o = st.find("rumors", "id", r.s("rumor_id"));
			if (o == null) return 15;
			JSONArray img = o.getJSONArray("image"), rel = new JSONArray(), all = st.all("rumors");
			for (int i = 0; i < all.length(); i++) {
				JSONObject x = all.getJSONObject(i);
				if (!x.getString("id").equals(o.getString("id"))) rel.put(new JSONObject().put("relation_id", x.getString("id")).put("relation_type", 6)
						.put("relation_title", x.getString("title")).put("relation_recommend", x.optString("recommend", "0")).put("relation_image", image(x)));
			}
			r.out.put("title", o.getString("title")).put("source", o.optString("source")).put("username", o.optString("username")).put("make_date", o.getString("make_date"))
					.put("truth", summary(o.getString("content"))).put("image_flag", img.length() > 0 ? 1 : 0).put("image", new JSONObject().put("count", img.length()).put("data", img))
					.put("relation", new JSONObject().put("count", rel.length()).put("data", rel)).put("collect", collected(st, r.uid(), 6, o.getString("id")) ? 1 : 0)
					.put("share_url", "bianji/commonns/ShowDetailPage.action?type=6&id=" + o.getString("id")).put("join_flag", o.optInt("join_flag")).put("join_fields", o.optString("join_fields"))
					.put("joined", Math.min(1, st.where("joins", "userid", r.uid(), "type", "6", "target_id", o.getString("id")).length()));
			votes(st, r, 6, o.getString("id"));
			JSONObject ap = appraise(st, r.uid(), 6, o.getString("id"), 0);
			r.out.put("appraise", ap).put("appraise_hot", hot(ap));
			JSONArray pr = st.where("praises", "type", "6", "target_id", o.getString("id")), photos = new JSONArray();
			for (int i = 0; i < pr.length(); i++) {
				JSONObject u = user(st, pr.getJSONObject(i).getString("userid"));
				photos.put(u == null ? "" : u.optString("photo"));
			}
			r.out.put("praise_count", pr.length()).put("praise_images", photos)
					.put("praise_flag", st.where("praises", "type", "6", "target_id", o.getString("id"), "userid", r.uid()).length() > 0 ? 1 : 0);
			return 0;
		});
		// 039: the group feed, newest first: posts, shared items and questions with agreements and comments.
		s.act("039", (st, r) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject g : newest(st.all("groups"), "make_date")) {
				int t = g.getInt("type");
				JSONObject u = user(st, g.getString("user_id")), row = new JSONObject().put("type", t).put("group_id", g.getString("group_id"))
						.put("user_id", g.getString("user_id")).put("connect_id", g.optString("connect_id")).put("title", g.optString("title"))
						.put("username", name(u)).put("userphoto", u == null ? "" : u.optString("photo")).put("make_date", g.getString("make_date"))
						.put("group_image", new JSONObject().put("data", g.optJSONArray("image") == null ? new JSONArray() : g.getJSONArray("image")));
				JSONObject o = t == 9 ? null : item(st, t, g.optString("connect_id"));
				row.put("connect_title", o == null ? "" : title(o)).put("connect_image", o == null ? "" : image(o));
				JSONArray c = st.where("collects", "type", "9", "target_id", g.getString("group_id")), cu = new JSONArray();
				for (int i = 0; i < c.length(); i++) {
					String id = c.getJSONObject(i).getString("userid");
					cu.put(new JSONObject().put("id", id).put("userid", name(user(st, id))));
				}
				JSONArray rv = new JSONArray();
				for (JSONObject v : list(st.where("reviews", "type", "9", "target_id", g.getString("group_id")))) {
					rv.put(new JSONObject().put("appraise_id", v.getString("appraise_id")).put("username", name(user(st, v.getString("userid"))))
							.put("old_username", parent_name(st, v)).put("content", v.getString("content")));
				}
				rows.put(row.put("collect_user", new JSONObject().put("data", cu)).put("group_appraise", rv));
			}
			StubServer.page(r, rows, PAGE);
			return 0;
		});
		// 055: deletes the user's own group item with its agreements and comments.
		s.act("055", (st, r) -> {
			if (st.find("groups", "group_id", r.s("id")) == null) return 15;
			if (st.remove("groups", "group_id", r.s("id"), "user_id", r.uid()) == 0) return 2;
			st.remove("collects", "type", "9", "target_id", r.s("id"));
			st.remove("reviews", "type", "9", "target_id", r.s("id"));
			return 0;
		});
		// 038: a group post with its pictures (multipart, the user as id); send_all 1 group only, 2 everyone.
		s.act("038", (st, r) -> {
			String uid = r.s("id");
			if (user(st, uid) == null) return 5;
			if (r.s("title").isEmpty()) return 2;
			JSONObject g = post(st, 9, uid, "", r.s("title"), new JSONArray());
			g.put("image", images(st, r, "g" + g.getString("group_id"))).put("send_all", r.s("send_all"));
			return 0;
		});

		// ---- shared with the detail pages, by (type, target_id)
		// 120: counts a visit and gives the count.
		s.act("120", (st, r) -> {
			JSONObject v = st.where("visits", "type", r.s("type"), "target_id", r.s("target_id")).optJSONObject(0);
			if (v == null) v = st.add("visits", "visit_id", new JSONObject().put("type", r.s("type")).put("target_id", r.s("target_id")));
			v.put("count", v.optInt("count") + 1);
			r.out.put("data", String.valueOf(v.getInt("count")));
			return 0;
		});
		// 065: the whole text of an item.
		s.act("065", (st, r) -> {
			JSONObject o = item(st, r.i("type"), r.s("target_id"));
			if (o == null) return 15;
			r.out.put("content", o.optString("content"));
			return 0;
		});
		// 028 approve, 070 oppose: once per device (udid) or user.
		StubServer.Act vote = (st, r) -> {
			String who = r.s("udid").isEmpty() ? r.uid() : r.s("udid");
			if (item(st, r.i("type"), r.s("target_id")) == null) return 15;
			if (!mine(st, r, r.i("type"), r.s("target_id")).equals("0")) return 13;
			st.add("votes", "vote_id", new JSONObject().put("type", r.s("type")).put("target_id", r.s("target_id")).put("voter", who).put("userid", r.uid())
					.put("value", "070".equals(r.s("act")) ? "-1" : "1"));
			JSONObject u = user(st, r.uid());
			r.out.put("point", 0).put("total_point", u == null ? 0 : u.optInt("total_point"));
			return 0;
		};
		s.act("028", vote);
		s.act("070", vote);
		// 027: collects or uncollects (type 9: agrees with a group item); value is the new state.
		s.act("027", (st, r) -> {
			if (user(st, r.uid()) == null) return 5;
			if (item(st, r.i("type"), r.s("target_id")) == null) return 15;
			boolean on = st.remove("collects", "userid", r.uid(), "type", r.s("type"), "target_id", r.s("target_id")) == 0;
			if (on) st.add("collects", "collect_id", new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("target_id", r.s("target_id")).put("time", ActsStart.now()));
			r.out.put("value", on ? 1 : 0);
			return 0;
		});
		// 029: a review or a reply (review_id); on a hotspot (type 5) it asks a question; send_all 1 also posts it to the group.
		s.act("029", (st, r) -> {
			JSONObject u = user(st, r.uid());
			if (u == null) return 5;
			int t = r.i("type");
			if (item(st, t, r.s("target_id")) == null || r.s("content").isEmpty()) return 2;
			String id;
			if (t == 5) {
				id = st.add("hotspot_questions", "question_id", new JSONObject().put("hotspot_id", r.s("target_id")).put("userid", r.uid())
						.put("content", r.s("content")).put("make_time", ActsStart.now()).put("answer", new JSONArray())).getString("question_id");
			} else {
				id = st.add("reviews", "appraise_id", new JSONObject().put("type", String.valueOf(t)).put("target_id", r.s("target_id"))
						.put("review_id", r.s("review_id")).put("userid", r.uid()).put("content", r.s("content")).put("time", ActsStart.now())
						.put("voters", new JSONArray())).getString("appraise_id");
				if (r.i("send_all") == 1 && t != 9 && t != 14 && r.s("review_id").isEmpty()) post(st, t, r.uid(), r.s("target_id"), r.s("content"), new JSONArray());
			}
			u.put("total_point", u.optInt("total_point") + 1);
			r.out.put("id", id).put("point", 1).put("total_point", u.getInt("total_point"));
			return 0;
		});
		// 041: a later page of an item's reviews (page 0 comes with the detail).
		s.act("041", (st, r) -> {
			r.out.put("data", appraise(st, r.uid(), r.i("type"), r.s("target_id"), r.i("page_num")).getJSONArray("data"));
			return 0;
		});
		// 045: deletes the user's own review and its replies.
		s.act("045", (st, r) -> {
			JSONObject v = st.find("reviews", "appraise_id", r.s("review_id"));
			if (v == null) return 15;
			if (!v.getString("userid").equals(r.uid())) return 2;
			st.remove("reviews", "appraise_id", r.s("review_id"));
			st.remove("reviews", "review_id", r.s("review_id"));
			return 0;
		});
		// 066: agrees with a review, once per user.
		s.act("066", (st, r) -> {
			JSONObject v = st.find("reviews", "appraise_id", r.s("review_id"));
			if (v == null) return 15;
			if (user(st, r.uid()) == null) return 5;
			if (v.getJSONArray("voters").toString().contains("\"" + r.uid() + "\"")) return 13;
			v.getJSONArray("voters").put(r.uid());
			return 0;
		});
	}

	/** The kind holding the items of a content type. */
	static String kind(int type) {
		switch (type) {
			case 3: return "infos";
			case 4: return "activities";
			case 5: return "hotspots";
			case 6: return "rumors";
			case 8: return "questions";
			case 9: return "groups";
			case 14: return "hotspot_questions";
			case 17: return "sentences";
			default: return "";
		}
	}

	static JSONObject item(Store st, int type, String id) throws Exception {
		String k = kind(type);
		return k.isEmpty() ? null : st.find(k, type == 4 ? "activity_id" : type == 9 ? "group_id" : type == 14 ? "question_id" : "id", id);
	}

	static String title(JSONObject o) {
		return o.has("activity_title") ? o.optString("activity_title") : o.optString("title", o.optString("content"));
	}

	static String image(JSONObject o) throws Exception {
		JSONArray a = o.optJSONArray(o.has("activity_image") ? "activity_image" : "image");
		return a == null || a.length() == 0 ? "" : a.getJSONObject(0).getString("url");
	}

	/** The first paragraph of a text. */
	static String summary(String html) {
		int p = html.indexOf("</p>");
		return p < 0 ? html : html.substring(0, p + 4);
	}

	/** The hot comments of a first page of comments: those with votes, most voted first, at most 3. */
	static JSONObject hot(JSONObject appraise) throws Exception {
		List<JSONObject> hot = list(appraise.getJSONArray("data"));
		hot.removeIf(x -> x.optInt("vote") == 0);
		hot.sort((a, b) -> b.optInt("vote") - a.optInt("vote"));
		return new JSONObject().put("data", new JSONArray(hot.subList(0, Math.min(3, hot.size()))));
	}

	/** The first paragraph of a text without its tags, as a TextView shows it. */
	static String text(String html) {
		return summary(html).replaceAll("<[^>]*>", "");
	}

	static JSONObject user(Store st, String id) throws Exception {
		return id.isEmpty() ? null : st.find("users", "id", id);
	}

	/** A user's name as the app shows it (its userid, as login gives it). */
	static String name(JSONObject u) {
		return u == null ? "" : u.optString("userid");
	}

	static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	static List<JSONObject> newest(JSONArray a, String date) throws Exception {
		List<JSONObject> l = list(a);
		l.sort((x, y) -> y.optString(date).compareTo(x.optString(date)));
		return l;
	}

	static boolean collected(Store st, String uid, int type, String id) throws Exception {
		return st.where("collects", "userid", uid, "type", String.valueOf(type), "target_id", id).length() > 0;
	}

	/** plus, minus and the asker's own vote (plus_minus) of an item. */
	static void votes(Store st, StubServer.Req r, int type, String id) throws Exception {
		JSONArray v = st.where("votes", "type", String.valueOf(type), "target_id", id);
		int plus = 0;
		for (int i = 0; i < v.length(); i++) if (v.getJSONObject(i).getString("value").equals("1")) plus++;
		r.out.put("plus", String.valueOf(plus)).put("minus", String.valueOf(v.length() - plus)).put("plus_minus", mine(st, r, type, id));
	}

	/** The asker's vote on an item, by device (udid) or signed-in user: 1, -1 or 0 for none. */
	static String mine(Store st, StubServer.Req r, int type, String id) throws Exception {
		for (JSONObject v : list(st.where("votes", "type", String.valueOf(type), "target_id", id))) {
			if ((!r.s("udid").isEmpty() && v.getString("voter").equals(r.s("udid"))) || (!r.uid().isEmpty() && v.optString("userid").equals(r.uid()))) return v.getString("value");
		}
		return "0";
	}

	/** Page {@code idx} (from 0) of rows: {data, page_count}. */
	static JSONObject page0(JSONArray rows, int idx) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = idx * PAGE; i < Math.min(rows.length(), (idx + 1) * PAGE); i++) out.put(rows.get(i));
		return new JSONObject().put("data", out).put("page_count", (rows.length() + PAGE - 1) / PAGE);
	}

	/** An item's reviews, newest first, page {@code idx}: {appraise_count (pages), data}. */
	static JSONObject appraise(Store st, String uid, int type, String id, int idx) throws Exception {
		JSONArray rows = new JSONArray();
		List<JSONObject> all = newest(st.where("reviews", "type", String.valueOf(type), "target_id", id), "time");
		for (JSONObject v : all) {
			if (NESTED.contains(type) && !v.optString("review_id").isEmpty()) continue;
			JSONObject u = user(st, v.getString("userid"));
			JSONArray voters = v.getJSONArray("voters"), ans = new JSONArray();
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject a = all.get(i);
				if (a.optString("review_id").equals(v.getString("appraise_id"))) ans.put(new JSONObject().put("id", a.getString("userid"))
						.put("review_id", a.getString("appraise_id")).put("answer", name(user(st, a.getString("userid"))) + " : " + a.getString("content")));
			}
			rows.put(new JSONObject().put("appraise_id", v.getString("appraise_id")).put("userid", v.getString("userid")).put("username", name(u))
					.put("old_username", parent_name(st, v)).put("photo", u == null ? "" : u.optString("photo")).put("content", v.getString("content"))
					.put("time", v.getString("time")).put("vote", String.valueOf(voters.length())).put("isvote", String.valueOf(voters.toString().contains("\"" + uid + "\"")))
					.put("answer", ans));
		}
		JSONObject p = page0(rows, idx);
		return new JSONObject().put("appraise_count", p.getInt("page_count")).put("data", p.getJSONArray("data"));
	}

	/** The name of the maker of the review a reply answers, or "". */
	static String parent_name(Store st, JSONObject v) throws Exception {
		JSONObject p = v.optString("review_id").isEmpty() ? null : st.find("reviews", "appraise_id", v.getString("review_id"));
		return p == null ? "" : name(user(st, p.getString("userid")));
	}

	/** Adds a group item: a post (9), a question (8) or a shared item of another type. */
	static JSONObject post(Store st, int type, String uid, String connect, String title, JSONArray images) throws Exception {
		return st.add("groups", "group_id", new JSONObject().put("type", type).put("user_id", uid).put("connect_id", connect).put("title", title)
				.put("image", images).put("make_date", ActsStart.now()));
	}

	/** Paths of the uploaded pictures (served as uploaded), in upload order. */
	static JSONArray images(Store st, StubServer.Req r, String prefix) throws Exception {
		JSONArray a = new JSONArray();
		List<String> keys = new ArrayList<>(r.files.keySet());
		keys.sort((x, y) -> x.length() != y.length() ? x.length() - y.length() : x.compareTo(y));
		for (String k : keys) a.put(new JSONObject().put("url", st.upload("upload/" + prefix + "_" + (a.length() + 1) + ".jpg", r.files.get(k))));
		return a;
	}

	/** A search result row for an item of a type, with the fields SearchActivity reads for it. */
	static JSONObject row(Store st, int t, JSONObject o) throws Exception {
		JSONObject row = new JSONObject().put("type", t).put("title", title(o)).put("make_date", o.optString("make_date"))
				.put("image", o.optJSONArray(t == 4 ? "activity_image" : "image") == null ? new JSONArray() : o.getJSONArray(t == 4 ? "activity_image" : "image"));
		row.put("connect_id", o.optString(t == 4 ? "activity_id" : "id"));
		if (t == 5) row.put("topic_content", text(o.optString("content"))).put("expert", o.getJSONArray("answer"));
		if (t == 4) row.put("place_name", o.optString("place_name")).put("place_image", o.optString("place_image")).put("place_content", o.optString("place_content"));
		if (t == 6) row.put("rumor_content", text(o.optString("content")));
		if (t == 3) row.put("tag_image", o.optString("tag_image"));
		if (t == 8) {
			JSONObject u = user(st, o.getString("userid"));
			row.put("username", name(u)).put("user_photo", u == null ? "" : u.optString("photo")).put("answer", o.optString("answer"));
		}
		return row;
	}
}
