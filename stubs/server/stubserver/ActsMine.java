package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server stand-in's acts for the user's own things: collections, subscriptions, messages, joined
 * activities, manuscripts and share commands, each kept per user (under {@code userid}) in the store.
 */
class ActsMine {

	/** Item types as the app names them: type, kind, id key, title key, image key. */
	private static final String[][] ITEMS = {{"3", "infos", "id", "title", "image"}, {"4", "activities", "activity_id", "activity_title", "activity_image"},
			{"5", "hotspots", "id", "title", "image"}, {"6", "rumors", "id", "title", "image"}, {"17", "sentences", "id", "title", "image"}, {"8", "questions", "id", "title", "image"},
			{"16", "columns", "subject_id", "subject_name", "icon_image"}, {"2", "tags", "tag_id", "name", "image"}};

	/** The result codes these acts refuse with (Net.NET_RESULT_*). */
	private static final int PARAMETER = 2, FILEUPLOAD = 8, NOEXIST = 15, DUPLICATE_INVITEE = 103, NOEXIST_COMMAND = 104, YOUR_COMMAND = 105;

	static void register(StubServer s) {
		// 023: the user's collections, newest first, those whose title holds the keyword.
		s.act("023", (st, r) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : mine(st, "collects", r)) {
				JSONObject it = item(st, c.optString("type"), c.optString("target_id"));
				if (it == null || !it.getString("title").contains(r.s("keyword"))) continue;
				rows.add(new JSONObject().put("id", c.getString("target_id")).put("collect_id", c.optString("collect_id")).put("type", c.getInt("type"))
						.put("title", it.getString("title")).put("image", it.getString("image")).put("time", c.optString("time")));
			}
			StubServer.page(r, new JSONArray(rows), ActsStart.PAGE);
			return 0;
		});
		// 024 and 036: delete the user's collections or subscriptions by their comma-joined collect ids.
		s.act("024", (st, r) -> remove(st, "collects", r));
		s.act("036", (st, r) -> remove(st, "subs", r));
		// 026: the user's subscriptions to tags (2) and columns (16), the kinds the app opens, with their names and images.
		s.act("026", (st, r) -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : mine(st, "subs", r)) {
				JSONObject it = c.optString("type").matches("2|16") ? item(st, c.optString("type"), c.optString("target_id")) : null;
				if (it != null) out.put(new JSONObject().put("collect_id", c.optString("collect_id")).put("target_id", c.getString("target_id"))
						.put("type", c.getInt("type")).put("image", it.getString("image")).put("name", it.getString("title")));
			}
			r.out.put("data", out);
			return 0;
		});
		// 059 and 060: the user's push messages and comment messages, newest first.
		s.act("059", (st, r) -> {
			StubServer.page(r, new JSONArray(mine(st, "news", r)), ActsStart.PAGE);
			return 0;
		});
		s.act("060", (st, r) -> {
			StubServer.page(r, new JSONArray(mine(st, "news_review", r)), ActsStart.PAGE);
			return 0;
		});
		// 056: the items the user joined (join_type 1) or claimed, newest first.
		s.act("056", (st, r) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject j : mine(st, "joins", r)) {
				JSONObject it = item(st, j.optString("type"), j.optString("target_id"));
				if (it != null) rows.add(new JSONObject().put("id", j.getInt("target_id")).put("title", it.getString("title")).put("image", it.getString("image"))
						.put("place_name", it.getString("place_name")).put("place_image", it.getString("place_image"))
						.put("type", j.getString("type")).put("join_type", j.getInt("join_type")));
			}
			StubServer.page(r, new JSONArray(rows), ActsStart.PAGE);
			return 0;
		});
		// 057: cancels a join or claim of the user.
		s.act("057", (st, r) -> st.remove("joins", "userid", r.uid(), "target_id", r.s("id"), "type", r.s("type"), "join_type", r.s("join_type")) > 0 ? 0
				: NOEXIST);
		// 012: the user's manuscripts of a state (2 submitted, 3 adopted as an info), newest first.
		s.act("012", (st, r) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject m : mine(st, "manuscripts", r)) if (m.optString("type").equals(r.s("type"))) rows.add(m);
			StubServer.page(r, new JSONArray(rows), ActsStart.PAGE);
			return 0;
		});
		// 014: a new manuscript: subject, content and at least one uploaded picture.
		s.act("014", (st, r) -> {
			if (r.uid().isEmpty() || r.s("subject").isEmpty() || r.s("content").isEmpty()) return PARAMETER;
			if (r.files.isEmpty()) return FILEUPLOAD;
			JSONObject m = st.add("manuscripts", "info_id", new JSONObject().put("userid", r.uid()).put("type", "2").put("name", r.s("name"))
					.put("info_title", r.s("subject")).put("content", r.s("content")).put("info_time", ActsStart.now()));
			m.put("info_image", st.upload("upload/myinfo" + m.getString("info_id") + ".png", new java.util.TreeMap<>(r.files).firstEntry().getValue())).put("images", r.files.size());
			return 0;
		});
		// 105: the present on offer for share commands, with its open and closed descriptions.
		s.act("105", (st, r) -> {
			JSONObject p = st.all("command_present").getJSONObject(0);
			r.out.put("status", p.getInt("status")).put("open", p.getString("open")).put("close", p.getString("close"));
			return 0;
		});
		// 104: a share command typed by the user: another user's command, once per user; gives the points.
		s.act("104", (st, r) -> {
			JSONObject c = st.find("share_commands", "command", r.s("sharePasswd"));
			if (c == null) return NOEXIST_COMMAND;
			if (c.getString("userid").equals(r.uid())) return YOUR_COMMAND;
			if (st.find("invites", "userid", r.uid()) != null) return DUPLICATE_INVITEE;
			st.all("invites").put(new JSONObject().put("userid", r.uid()).put("inviter", c.getString("userid")).put("command", c.getString("command")));
			JSONObject u = st.find("users", "id", r.uid());
			if (u != null) u.put("total_point", u.optInt("total_point") + st.all("command_present").getJSONObject(0).getInt("point"));
			r.out.put("inviter", c.getInt("userid"));
			return 0;
		});
		// 106: where to send the present the user's invite earned.
		s.act("106", (st, r) -> {
			JSONObject i = st.find("invites", "userid", r.uid());
			if (i == null || !i.getString("inviter").equals(r.s("inviter"))) return NOEXIST;
			if (r.s("contactName").isEmpty() || r.s("contactPhone").isEmpty() || r.s("contactAddress").isEmpty()) return PARAMETER;
			i.put("name", r.s("contactName")).put("phone", r.s("contactPhone")).put("address", r.s("contactAddress"));
			return 0;
		});
	}


	/** The user's records of a kind, newest first by {@code time}. */
	private static List<JSONObject> mine(Store st, String kind, StubServer.Req r) throws Exception {
		JSONArray a = st.where(kind, "userid", r.uid());
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
		out.sort((x, y) -> y.optString("time", y.optString("info_time")).compareTo(x.optString("time", x.optString("info_time"))));
		return out;
	}

	/** Removes the user's records of a kind whose collect_id is one of those sent; refuses when none was there. */
	private static int remove(Store st, String kind, StubServer.Req r) throws Exception {
		int n = 0;
		for (String id : r.s("collect_id").split(",")) n += st.remove(kind, "userid", r.uid(), "collect_id", id.trim());
		return n > 0 ? 0 : NOEXIST;
	}

	/** The item a type and id name, as {title, image, place_name, place_image}; null when there is none. */
	static JSONObject item(Store st, String type, String id) throws Exception {
		for (String[] k : ITEMS) {
			if (!k[0].equals(type)) continue;
			JSONObject o = st.find(k[1], k[2], id);
			if (o == null) return null;
			JSONArray im = o.optJSONArray(k[4]);
			return new JSONObject().put("title", o.optString(k[3])).put("image", im == null ? o.optString(k[4]) : im.length() == 0 ? "" : im.getJSONObject(0).optString("url"))
					.put("place_name", o.optString("place_name")).put("place_image", o.optString("place_image"));
		}
		return null;
	}
}
