/*
 * Registers the store-backed handlers for the tag info list, the info and activity detail pages,
 * subscriptions, reports, spell checks, praise and the join page. Each handler reads the request
 * through r, reads or adds rows in the shared Store tables, fills r.out (or r.html for the join
 * page) and returns 0 on success or a nonzero code. The codes are 5 when there is no user, 2 for a
 * missing field, 15 for a missing item, and 11 to 14 for a repeat of a join, report, praise or
 * subscription. detail assembles one item's page from related infos of the same subject, praisers,
 * votes, collections, joins and ActsSearch's appraisals.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server stand-in's acts for the tag list and the info and activity pages: the page as the user sees it,
 * subscriptions, reports, spell checks, praise and the join page (visits, votes, collections, comments and share
 * points are ActsSearch's and ActsOutside's).
 */
class ActsDetail {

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
		// 025: subscribes to a tag (2), an activity (7) or a column (16), once.
		s.act("025", (st, r) -> {
			if (r.uid().isEmpty()) return 5;
			if (r.s("target_id").isEmpty()) return 2;
			if (st.where("subs", "userid", r.uid(), "type", r.s("type"), "target_id", r.s("target_id")).length() > 0) return 14;
			st.add("subs", "collect_id", new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("target_id", r.s("target_id")).put("time", ActsStart.now()));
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
			if (ActsSearch.item(st, r.i("type"), r.s("id")) == null) return 15;
			if (st.where("praises", "userid", r.uid(), "type", r.s("type"), "target_id", r.s("id")).length() > 0) return 13;
			st.all("praises").put(new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("target_id", r.s("id")));
			return 0;
		});
		// join.action: the join / claim page an item's join link opens in AdvertisementActivity; records the user,
		// and the page tells the app through window.scientech.joined().
		s.page("join.action", (st, r) -> {
			boolean user = st.find("users", "id", r.s("uid")) != null;
			boolean again = st.where("joins", "userid", r.s("uid"), "type", r.s("type"), "target_id", r.s("id")).length() > 0;
			if (user && !again) st.all("joins").put(new JSONObject().put("userid", r.s("uid")).put("type", r.s("type")).put("target_id", r.s("id")).put("time", ActsStart.now()));
			r.html = "<html><head><meta charset=\"utf-8\"></head><body><p>" + (!user ? "请先登录" : again ? "您已报名该活动" : "报名成功，已记录您的报名") + "</p>"
					+ (user ? "<script>window.scientech.joined();</script>" : "") + "</body></html>";
			return !user ? 5 : again ? 11 : 0;
		});
	}

	private static int detail(Store st, StubServer.Req r, int type, String id) throws Exception {
		JSONObject o = ActsSearch.item(st, type, id);
		if (o == null) return 15;
		String t = String.valueOf(type), uid = r.uid();
		JSONArray imgs = o.optJSONArray(type == 4 ? "activity_image" : "image"), rel = new JSONArray(), praisers = new JSONArray(), hot = new JSONArray();
		JSONArray same = st.where("infos", "subject_id", o.optString("subject_id"));
		for (int i = 0; i < same.length(); i++) {
			JSONObject x = same.getJSONObject(i);
			if (type == 3 && x.getString("id").equals(id)) continue;
			rel.put(new JSONObject().put("relation_id", x.getString("id")).put("relation_title", x.getString("title")).put("relation_recommend", x.optString("recommend", "0"))
					.put("relation_image", ActsSearch.image(x)).put("relation_type", 3));
		}
		JSONArray ps = st.where("praises", "type", t, "target_id", id);
		for (int i = 0; i < ps.length(); i++) {
			JSONObject u = st.find("users", "id", ps.getJSONObject(i).getString("userid"));
			if (u != null) praisers.put(u.optString("photo"));
		}
		JSONObject appraise = ActsSearch.appraise(st, uid, type, id, 0);
		for (int i = 0; i < appraise.getJSONArray("data").length(); i++) {
			if (appraise.getJSONArray("data").getJSONObject(i).getInt("vote") > 0) hot.put(appraise.getJSONArray("data").get(i));
		}
		String mine = ActsSearch.mine(st, r, type, id);
		r.out.put("title", ActsSearch.title(o)).put("source", o.optString("source")).put("username", o.optString("username")).put("make_date", o.optString("make_date"))
				.put("content", ActsSearch.summary(o.optString("content"))).put("tag_id", o.optString("tag_id"))
				.put("plus", String.valueOf(st.where("votes", "type", t, "target_id", id, "value", "1").length()))
				.put("minus", String.valueOf(st.where("votes", "type", t, "target_id", id, "value", "-1").length()))
				.put("plus_minus", mine).put("image_detail", o.optString("image_detail")).put("image_flag", 1)
				.put("collect", uid.isEmpty() ? 0 : st.where("collects", "userid", uid, "type", t, "target_id", id).length())
				.put("share_url", "bianji/commonns/ShowDetailPage.action?type=" + type + "&id=" + id)
				.put("join_flag", o.optInt("join_flag")).put("join_fields", o.optString("join_fields"))
				.put("joined", uid.isEmpty() ? 0 : Math.min(1, st.where("joins", "userid", uid, "type", t, "target_id", id).length()))
				.put("image", new JSONObject().put("count", imgs == null ? 0 : imgs.length()).put("data", imgs == null ? new JSONArray() : imgs))
				.put("relation", new JSONObject().put("count", rel.length()).put("data", rel))
				.put("appraise", appraise).put("appraise_hot", new JSONObject().put("data", hot))
				.put("praise_flag", uid.isEmpty() ? 0 : st.where("praises", "userid", uid, "type", t, "target_id", id).length())
				.put("praise_count", ps.length()).put("praise_images", praisers).put("advert_flag", 0).put("advert_flag2", 0);
		if (type == 4) r.out.put("place_name", o.optString("place_name")).put("place_image", o.optString("place_image"));
		return 0;
	}
}
