package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The server stand-in's acts for what the detail pages' web content and share dialog send: polls and shares. */
class ActsOutside {

	static final int SHARE_POINT = 5;

	static void register(StubServer s) {
		// 096: a vote in the poll of an item's content (options as the digits in value), once per user;
		// the item's content then shows the new counts.
		s.act("096", (st, r) -> {
			if (st.find("users", "id", r.uid()) == null) return 5;
			JSONObject o = ActsSearch.item(st, r.i("type"), r.s("target_id"));
			if (o == null) return 15;
			String c = o.optString("content"), key = "polling_" + r.s("target_id") + "_";
			List<String> opts = new ArrayList<>();
			for (String v : r.s("value").split("\\D+")) if (!v.isEmpty() && c.contains("id=\"" + key + v + "\"") && !opts.contains(v)) opts.add(v);
			if (opts.isEmpty()) return 2;
			if (st.where("poll_votes", "userid", r.uid(), "type", r.s("type"), "target_id", r.s("target_id")).length() > 0) return 13;
			for (String v : opts)
				st.all("poll_votes").put(new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("target_id", r.s("target_id")).put("option", v));
			Matcher m = Pattern.compile("(<span id=\"" + Pattern.quote(key) + "(\\d+)\">)\\d*(</span>)").matcher(c);
			StringBuffer sb = new StringBuffer();
			while (m.find())
				m.appendReplacement(sb, "$1" + st.where("poll_votes", "type", r.s("type"), "target_id", r.s("target_id"), "option", m.group(2)).length() + "$3");
			o.put("content", m.appendTail(sb).toString());
			return 0;
		});
		// 064: a share to an outside platform; 054: a share to the group, which posts the item there.
		s.act("064", ActsOutside::share);
		s.act("054", (st, r) -> {
			if (st.find("users", "id", r.uid()) == null) return 5;
			if (ActsSearch.item(st, r.i("type"), r.s("target_id")) == null) return 15;
			st.add("groups", "group_id", new JSONObject().put("type", r.i("type")).put("user_id", r.uid()).put("connect_id", r.s("target_id"))
					.put("title", "").put("image", new org.json.JSONArray()).put("make_date", ActsStart.now()));
			return share(st, r);
		});
	}

	/** Records a share; the user's first share of a target earns points. Replies point and total_point. */
	private static int share(Store st, StubServer.Req r) throws Exception {
		JSONObject u = st.find("users", "id", r.uid());
		if (u == null) return 5;
		int p = st.where("shares", "userid", r.uid(), "type", r.s("type"), "target_id", r.s("target_id")).length() == 0 ? SHARE_POINT : 0;
		st.all("shares").put(new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("target_id", r.s("target_id")).put("time", ActsStart.now()));
		u.put("total_point", u.optInt("total_point") + p);
		r.out.put("point", p).put("total_point", u.getInt("total_point"));
		return 0;
	}
}
