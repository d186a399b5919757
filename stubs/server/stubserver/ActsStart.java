package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The server stand-in's acts for the start and the main screen: guide, version, badges, columns, feed. */
class ActsStart {

	static final int PAGE = 10;

	static void register(StubServer s) {
		// 001: the first-run guide pages, and the about and agreement pages' links.
		s.act("001", (st, r) -> {
			JSONObject a = app(st);
			r.out.put("images", a.getJSONArray("first_images")).put("about_url", a.getString("about_url")).put("help_url", a.getString("help_url"));
			return 0;
		});
		// 083: the version check against the version the app sends.
		s.act("083", (st, r) -> {
			JSONObject a = app(st);
			r.out.put("is_upgrade", newer(a.getString("version"), r.s("version")) ? 1 : 0);
			for (String k : new String[] {"version", "title", "content", "ok", "cancel", "ratio", "url"}) r.out.put(k, a.getString(k));
			return 0;
		});
		// 097: unread counts since the read-time marks the app sends.
		s.act("097", (st, r) -> {
			JSONObject u = st.find("users", "id", r.uid());
			r.out.put("count", since(st.where("news", "userid", r.uid()), r.s("sentence_push_update_time")))
					.put("group_count", since(st.where("news_group", "userid", r.uid()), r.s("group_update_time")))
					.put("join_count", since(st.where("news_join", "userid", r.uid()), r.s("join_push_update_time")))
					.put("purchase_count", since(st.where("news_purchase", "userid", r.uid()), r.s("purchase_push_update_time")))
					.put("server_time", now())
					.put("author_id", u == null ? "" : u.optString("author_id"))
					.put("author_type", u == null ? 0 : u.optInt("author_type"));
			return 0;
		});
		// 015: the columns; type 1 as the info tab's list, type 2 as the subject tab's tiles.
		s.act("015", (st, r) -> {
			JSONArray cols = st.all("columns");
			if (r.i("type") == 2) {
				int w = 2;
				JSONArray tiles = new JSONArray();
				for (int i = 0; i < cols.length(); i++) {
					JSONObject c = cols.getJSONObject(i);
					tiles.put(new JSONObject().put("no", String.valueOf(i)).put("left", String.valueOf(i % w)).put("top", String.valueOf(i / w))
							.put("width", "1").put("height", "1").put("color", c.getString("color")).put("title", c.getString("subject_name"))
							.put("summary", c.getString("summary")).put("icon_image", c.getString("icon_image")).put("normal_image", c.getString("normal_image")));
				}
				r.out.put("data", new JSONObject().put("width", String.valueOf(w)).put("height", String.valueOf((cols.length() + w - 1) / w)).put("subject", tiles));
			} else {
				JSONObject a = app(st);
				for (String k : new String[] {"magazine_url", "magazine_flag", "magazine_image", "command_banner"}) r.out.put(k, a.get(k));
				r.out.put("data", cols);
			}
			return 0;
		});
		// 016: a column's activities, or its page (page_count 0) when it has one; 048: the recommended ones.
		s.act("016", (st, r) -> {
			JSONObject col = st.find("columns", "subject_id", r.s("tag_id"));
			if (col != null && !col.optString("subject_url").isEmpty()) {
				r.out.put("data", col.getString("subject_url")).put("page_count", 0);
				return 0;
			}
			StubServer.page(r, st.where("activities", "subject_id", r.s("tag_id")), PAGE);
			return 0;
		});
		s.act("048", (st, r) -> {
			r.out.put("data", st.where("activities", "recommend", "1"));
			return 0;
		});
		// 002: the recommendation feed: the banner first, a shortcut row, the share-command row, then every item newest first.
		s.act("002", (st, r) -> {
			List<JSONObject> rows = new ArrayList<>();
			add(rows, st.all("infos"), 3);
			add(rows, st.all("hotspots"), 5);
			add(rows, st.all("rumors"), 6);
			add(rows, st.all("sentences"), 17);
			add(rows, st.all("ads"), 15);
			for (JSONObject a : activities(st)) rows.add(a);
			rows.sort((x, y) -> y.optString("make_date").compareTo(x.optString("make_date")));
			JSONArray b = st.all("banners");
			StringBuilder links = new StringBuilder();
			JSONObject imgs = new JSONObject();
			for (int i = 0; i < b.length(); i++) {
				links.append(i > 0 ? "&&&" : "").append(b.getJSONObject(i).getString("link"));
				imgs.put("url" + (i + 1), b.getJSONObject(i).getString("image"));
			}
			JSONObject hot = st.all("hotspots").getJSONObject(0), rumor = st.all("rumors").getJSONObject(0);
			rows.add(0, new JSONObject().put("type", 1).put("title", hot.getString("title")).put("image", hot.getJSONArray("image"))
					.put("content", rumor.getString("title")).put("tag_image", rumor.getJSONArray("image").getJSONObject(0).getString("url")));
			rows.add(0, new JSONObject().put("type", 15).put("title", links.toString()).put("image", new JSONArray().put(imgs)));
			if (!app(st).optString("command_banner").isEmpty()) rows.add(2, new JSONObject().put("type", 82));
			JSONArray all = new JSONArray();
			for (JSONObject o : rows) all.put(o);
			StubServer.page(r, all, PAGE);
			return 0;
		});
	}

	static JSONObject app(Store st) throws Exception {
		return st.all("app").getJSONObject(0);
	}

	/** The feed's subject rows: activities under the feed's names. */
	private static List<JSONObject> activities(Store st) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = st.all("activities");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = new JSONObject(a.getJSONObject(i).toString());
			out.add(o.put("type", 4).put("id", o.getString("activity_id")).put("title", o.getString("activity_title")).put("image", o.getJSONArray("activity_image")));
		}
		return out;
	}

	private static void add(List<JSONObject> rows, JSONArray items, int type) throws Exception {
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = new JSONObject(items.getJSONObject(i).toString()).put("type", type);
			// hotspot and rumor rows show their content in a TextView
			rows.add(type == 5 || type == 6 ? o.put("content", ActsSearch.text(o.getString("content"))) : o);
		}
	}

	private static int since(JSONArray items, String mark) throws Exception {
		int n = 0;
		for (int i = 0; i < items.length(); i++) if (items.getJSONObject(i).optString("time").compareTo(mark) > 0) n++;
		return n;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Whether version a (x.y.z) is newer than b. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q) return p > q;
		}
		return false;
	}
}
