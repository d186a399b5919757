package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server stand-in's acts for the tag list and the detail pages: content, visits, votes, collections,
 * subscriptions, comments (write, reply, page, vote, delete), reports, spell checks, praise and share points.
 */
class ActsDetail {

	static final int REVIEWS = 5;
	static final int REVIEW_POINT = 2, SHARE_POINT = 5;

	static void register(StubServer s) {
		// 011: a tag's infos.
		s.act("011", (st, r) -> {
			JSONArray infos = st.where("infos", "tag_id", r.s("tag_id")), rows = new JSONArray();
			String top = "";
			for (int i = 0; i < infos.length(); i++) {
				JSONObject o = infos.getJSONObject(i);
				top = o.optString("tag_image");
				rows.put(new JSONObject().put("info_id", o.getString("id")).put("make_date", o.getString("make_date")).put("info_image", o.getJSONArray("image"))
						.put("info_title", o.getString("title")).put("recommend", o.optString("recommend", "0")).put("tag_image", o.optString("tag_image")));
			}
			StubServer.page(r, rows, ActsStart.PAGE);
			r.out.put("toptag_image", top);
			return 0;
		});
		// 013 / 017: an info's or an activity's page as the user sees it.
		s.act("013", (st, r) -> detail(st, r, 3, r.s("info_id")));
		s.act("017", (st, r) -> detail(st, r, 4, r.s("activity_id")));
		// 065: the whole content.
		s.act("065", (st, r) -> {
			JSONObject o = item(st, r.i("type"), r.s("target_id"));
			if (o == null) return 15;
			r.out.put("content", o.optString("content"));
			return 0;
		});
		// 120: one more visit, and the count.
		s.act("120", (st, r) -> {
			JSONObject v = st.where("visits", "type", r.s("type"), "target_id", r.s("target_id")).optJSONObject(0);
			if (v == null) st.all("visits").put(v = new JSONObject().put("type", r.s("type")).put("target_id", r.s("target_id")).put("count", 0));
			v.put("count", v.getInt("count") + 1);
			r.out.put("data", String.valueOf(v.getInt("count")));
			return 0;
		});
		// 028 approve, 070 oppose: once per user (a logged-out "0" votes freely).
		s.act("028", (st, r) -> recommend(st, r, 1));
		s.act("070", (st, r) -> recommend(st, r, 2));
		// 027: collects, or un-collects what is collected; value is the new state.
		s.act("027", (st, r) -> {
			if (r.uid().isEmpty()) return 5;
			JSONObject o = item(st, r.i("type"), r.s("target_id"));
			if (o == null) return 15;
			if (st.remove("collects", "userid", r.uid(), "type", r.s("type"), "id", r.s("target_id")) > 0) r.out.put("value", 0);
			else {
				st.add("collects", "collect_id", new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("id", r.s("target_id"))
						.put("title", title(o)).put("image", image(o)).put("time", ActsStart.now()));
				r.out.put("value", 1);
			}
			return 0;
		});
		// 025: subscribes to a tag (2), an activity (7) or a column (16), once.
		s.act("025", (st, r) -> {
			if (r.uid().isEmpty()) return 5;
			if (r.s("target_id").isEmpty()) return 2;
			if (st.where("subscriptions", "userid", r.uid(), "type", r.s("type"), "target_id", r.s("target_id")).length() > 0) return 14;
			JSONObject c = st.find("columns", "subject_id", r.s("target_id")), info = st.find("infos", "tag_id", r.s("target_id"));
			String name = r.i("type") == 16 && c != null ? c.getString("subject_name") : info != null ? info.getString("title") : "";
			String image = r.i("type") == 16 && c != null ? c.getString("icon_image") : info != null ? info.optString("tag_image") : "";
			st.add("subscriptions", "collect_id", new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("target_id", r.s("target_id"))
					.put("name", name).put("image", image));
			return 0;
		});
		// 029: a comment, or a reply to one; points for the writer.
		s.act("029", (st, r) -> {
			JSONObject u = st.find("users", "id", r.uid());
			if (u == null) return 5;
			if (r.s("content").isEmpty()) return 2;
			JSONObject rec;
			if (r.s("review_id").isEmpty() || r.s("review_id").equals("-1")) {
				if (item(st, r.i("type"), r.s("target_id")) == null) return 15;
				rec = st.add("reviews", "appraise_id", new JSONObject().put("type", r.s("type")).put("target_id", r.s("target_id"))
						.put("userid", r.uid()).put("content", r.s("content")).put("time", ActsStart.now()));
				rec.put("id", rec.getString("appraise_id"));
			} else {
				if (st.find("reviews", "appraise_id", r.s("review_id")) == null) return 15;
				rec = st.add("review_answers", "id", new JSONObject().put("review_id", r.s("review_id")).put("userid", r.uid())
						.put("answer", u.optString("userid") + " : " + r.s("content")));
			}
			u.put("total_point", u.optInt("total_point") + REVIEW_POINT);
			r.out.put("id", rec.getString("id")).put("point", REVIEW_POINT).put("total_point", u.getInt("total_point"));
			return 0;
		});
		// 041: the comments after the first page; page_num n gives the (n+1)th page.
		s.act("041", (st, r) -> {
			JSONArray all = reviews(st, r.uid(), r.s("type"), r.s("target_id")), out = new JSONArray();
			for (int i = r.i("page_num") * REVIEWS; i < Math.min(all.length(), (r.i("page_num") + 1) * REVIEWS); i++) out.put(all.get(i));
			r.out.put("data", out).put("page_count", pages(all));
			return 0;
		});
		// 045: deletes one's own comment and its replies.
		s.act("045", (st, r) -> {
			JSONObject rv = st.find("reviews", "appraise_id", r.s("review_id"));
			if (rv == null) return 15;
			if (!rv.getString("userid").equals(r.uid())) return 2;
			st.remove("reviews", "appraise_id", r.s("review_id"));
			st.remove("review_answers", "review_id", r.s("review_id"));
			st.remove("review_votes", "review_id", r.s("review_id"));
			return 0;
		});
		// 066: votes for a comment, once per user.
		s.act("066", (st, r) -> {
			if (r.uid().isEmpty()) return 5;
			if (st.find("reviews", "appraise_id", r.s("review_id")) == null) return 15;
			if (st.where("review_votes", "userid", r.uid(), "review_id", r.s("review_id")).length() > 0) return 13;
			st.all("review_votes").put(new JSONObject().put("userid", r.uid()).put("review_id", r.s("review_id")));
			return 0;
		});
		// 044: the report reasons; 046: a report, once per user and target.
		s.act("044", (st, r) -> {
			r.out.put("data", st.all("statements"));
			return 0;
		});
		s.act("046", (st, r) -> {
			if (r.uid().isEmpty()) return 5;
			if (st.find("statements", "statement_id", r.s("statement_id")) == null) return 2;
			if (st.where("reports", "userid", r.uid(), "type", r.s("type"), "target_id", r.s("target_id")).length() > 0) return 12;
			st.add("reports", "id", new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("target_id", r.s("target_id"))
					.put("statement_id", r.s("statement_id")).put("time", ActsStart.now()));
			return 0;
		});
		// 047: a correction of a text.
		s.act("047", (st, r) -> {
			if (r.uid().isEmpty()) return 5;
			if (r.s("content").isEmpty()) return 2;
			st.add("spell_checks", "id", new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("target_id", r.s("target_id"))
					.put("content", r.s("content")).put("time", ActsStart.now()));
			return 0;
		});
		// 075: praises an item, once per user.
		s.act("075", (st, r) -> {
			if (st.find("users", "id", r.uid()) == null) return 5;
			if (item(st, r.i("type"), r.s("id")) == null) return 15;
			if (st.where("praises", "userid", r.uid(), "type", r.s("type"), "target_id", r.s("id")).length() > 0) return 13;
			st.all("praises").put(new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("target_id", r.s("id")));
			return 0;
		});
		// 064: share points, given for the first share of an item.
		s.act("064", (st, r) -> {
			JSONObject u = st.find("users", "id", r.uid());
			if (u == null) return 5;
			boolean first = st.where("shares", "userid", r.uid(), "type", r.s("type"), "target_id", r.s("target_id")).length() == 0;
			st.all("shares").put(new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("target_id", r.s("target_id")).put("time", ActsStart.now()));
			int p = first ? SHARE_POINT : 0;
			u.put("total_point", u.optInt("total_point") + p);
			r.out.put("point", p).put("total_point", u.getInt("total_point"));
			return 0;
		});
		// join.action: the join / claim page an item's join link opens; records the user.
		s.page("join.action", (st, r) -> {
			if (st.find("users", "id", r.s("uid")) == null) return 5;
			if (st.where("joins", "userid", r.s("uid"), "type", r.s("type"), "target_id", r.s("id")).length() > 0) return 11;
			st.all("joins").put(new JSONObject().put("userid", r.s("uid")).put("type", r.s("type")).put("target_id", r.s("id")).put("time", ActsStart.now()));
			return 0;
		});
	}

	/** The record of a content type (3 info, 4 activity, 5 hotspot, 6 rumor, 17 author article) and id. */
	static JSONObject item(Store st, int type, String id) throws Exception {
		switch (type) {
			case 3: return st.find("infos", "id", id);
			case 4: return st.find("activities", "activity_id", id);
			case 5: return st.find("hotspots", "id", id);
			case 6: return st.find("rumors", "id", id);
			case 17: return st.find("sentences", "id", id);
			default: return null;
		}
	}

	private static String title(JSONObject o) {
		return o.has("activity_title") ? o.optString("activity_title") : o.optString("title");
	}

	private static String image(JSONObject o) throws Exception {
		JSONArray a = o.has("activity_image") ? o.getJSONArray("activity_image") : o.optJSONArray("image");
		return a == null || a.length() == 0 ? "" : a.getJSONObject(0).getString("url");
	}

	private static int detail(Store st, StubServer.Req r, int type, String id) throws Exception {
		JSONObject o = item(st, type, id);
		if (o == null) return 15;
		String t = String.valueOf(type), uid = r.uid(), content = o.optString("content");
		int cut = content.indexOf("</p>");
		JSONObject mine = uid.isEmpty() ? null : st.where("recommends", "userid", uid, "type", t, "target_id", id).optJSONObject(0);
		JSONArray imgs = o.has("activity_image") ? o.getJSONArray("activity_image") : o.optJSONArray("image"), rel = new JSONArray(), praisers = new JSONArray();
		JSONArray same = st.where("infos", "subject_id", o.optString("subject_id"));
		for (int i = 0; i < same.length(); i++) {
			JSONObject x = same.getJSONObject(i);
			if (type == 3 && x.getString("id").equals(id)) continue;
			rel.put(new JSONObject().put("relation_id", x.getString("id")).put("relation_title", x.getString("title")).put("relation_recommend", x.optString("recommend", "0"))
					.put("relation_image", image(x)).put("relation_type", 3));
		}
		JSONArray ps = st.where("praises", "type", t, "target_id", id);
		for (int i = 0; i < ps.length(); i++) {
			JSONObject u = st.find("users", "id", ps.getJSONObject(i).getString("userid"));
			if (u != null) praisers.put(u.optString("photo"));
		}
		JSONArray all = reviews(st, uid, t, id), first = new JSONArray(), hot = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (i < REVIEWS) first.put(all.get(i));
			if (all.getJSONObject(i).getInt("vote") > 0) hot.put(all.get(i));
		}
		r.out.put("title", title(o)).put("source", o.optString("source")).put("username", o.optString("username")).put("make_date", o.optString("make_date"))
				.put("content", cut < 0 ? content : content.substring(0, cut + 4)).put("tag_id", o.optString("tag_id"))
				.put("plus", String.valueOf(st.where("recommends", "type", t, "target_id", id, "value", "1").length()))
				.put("minus", String.valueOf(st.where("recommends", "type", t, "target_id", id, "value", "2").length()))
				.put("plus_minus", mine == null ? "0" : mine.getString("value").equals("1") ? "1" : "-1")
				.put("image_detail", o.optString("image_detail")).put("image_flag", 1)
				.put("collect", uid.isEmpty() ? 0 : st.where("collects", "userid", uid, "type", t, "id", id).length())
				.put("share_url", "bianji/commonns/ShowDetailPage.action?type=" + type + "&id=" + id)
				.put("join_flag", o.optInt("join_flag")).put("join_fields", o.optString("join_fields"))
				.put("joined", uid.isEmpty() ? 0 : Math.min(1, st.where("joins", "userid", uid, "type", t, "target_id", id).length()))
				.put("image", new JSONObject().put("count", imgs == null ? 0 : imgs.length()).put("data", imgs == null ? new JSONArray() : imgs))
				.put("relation", new JSONObject().put("count", rel.length()).put("data", rel))
				.put("appraise", new JSONObject().put("appraise_count", pages(all)).put("data", first))
				.put("appraise_hot", new JSONObject().put("data", hot))
				.put("praise_flag", uid.isEmpty() ? 0 : st.where("praises", "userid", uid, "type", t, "target_id", id).length())
				.put("praise_count", ps.length()).put("praise_images", praisers).put("advert_flag", 0).put("advert_flag2", 0);
		if (type == 4) r.out.put("place_name", o.optString("place_name")).put("place_image", o.optString("place_image"));
		return 0;
	}

	private static int pages(JSONArray a) {
		return (a.length() + REVIEWS - 1) / REVIEWS;
	}

	/** An item's comments, newest first, as the app reads them, with the user's votes. */
	private static JSONArray reviews(Store st, String uid, String type, String id) throws Exception {
		JSONArray a = st.where("reviews", "type", type, "target_id", id), out = new JSONArray();
		for (int i = a.length() - 1; i >= 0; i--) {
			JSONObject rv = a.getJSONObject(i), u = st.find("users", "id", rv.getString("userid"));
			String rid = rv.getString("appraise_id");
			JSONArray ans = st.where("review_answers", "review_id", rid), answer = new JSONArray();
			for (int k = 0; k < ans.length(); k++)
				answer.put(new JSONObject().put("id", ans.getJSONObject(k).getString("id")).put("review_id", rid).put("answer", ans.getJSONObject(k).getString("answer")));
			out.put(new JSONObject().put("appraise_id", rid).put("userid", rv.getString("userid")).put("username", u == null ? "" : u.optString("userid"))
					.put("photo", u == null ? "" : u.optString("photo")).put("content", rv.getString("content")).put("time", rv.getString("time"))
					.put("vote", st.where("review_votes", "review_id", rid).length())
					.put("isvote", String.valueOf(!uid.isEmpty() && st.where("review_votes", "review_id", rid, "userid", uid).length() > 0)).put("answer", answer));
		}
		return out;
	}

	private static int recommend(Store st, StubServer.Req r, int value) throws Exception {
		if (item(st, r.i("type"), r.s("target_id")) == null) return 15;
		String uid = r.uid().isEmpty() ? "0" : r.uid();
		if (!uid.equals("0") && st.where("recommends", "userid", uid, "type", r.s("type"), "target_id", r.s("target_id")).length() > 0) return 13;
		st.all("recommends").put(new JSONObject().put("userid", uid).put("type", r.s("type")).put("target_id", r.s("target_id")).put("value", String.valueOf(value)));
		JSONObject u = st.find("users", "id", uid);
		r.out.put("point", 0).put("total_point", u == null ? 0 : u.optInt("total_point"));
		return 0;
	}
}
