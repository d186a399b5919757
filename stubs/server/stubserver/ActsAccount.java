package stubserver;

import org.json.JSONObject;

/** The server stand-in's account acts: login. */
class ActsAccount {

	static void register(StubServer s) {
		// 006: phone login (login1): the user with that phone and the same encoded password.
		s.act("006", (st, r) -> {
			JSONObject u = st.find("users", "phone_number", r.s("phone_number"));
			if (u == null) return 5;
			if (!u.optString("pw").equals(r.s("pw"))) return 6;
			user(u, r.out);
			return 0;
		});
	}

	/** The fields a login reply gives of a user. */
	static void user(JSONObject u, JSONObject out) throws Exception {
		for (String k : new String[] {"id", "userid", "phone_number", "author_id", "photo"}) out.put(k, u.optString(k));
		out.put("author_type", u.optString("author_type", "0")).put("total_point", u.optInt("total_point"));
	}
}
