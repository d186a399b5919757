package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The server stand-in's account acts: login, register, passwords, phone, nickname, avatar, feedback. */
class ActsAccount {

	/** How long an account stays locked after the app reports too many wrong passwords. */
	static final long LOCK_MS = 30 * 60 * 1000L;

	static void register(StubServer s) {
		// 006: phone login (login1: phone and encoded password) or third-party login (login2: third_id, third_type).
		s.act("006", (st, r) -> {
			if (!r.s("third_id").isEmpty()) {
				JSONArray found = st.where("users", "third_id", r.s("third_id"), "third_type", r.s("third_type"));
				JSONObject u = found.length() > 0 ? found.getJSONObject(0) : st.add("users", "id", newUser(r.s("nickname"), "", "")
						.put("third_id", r.s("third_id")).put("third_type", r.s("third_type")).put("unionid", r.s("unionid")).put("photo", r.s("photo")));
				user(u, r.out);
				return 0;
			}
			JSONObject u = st.find("users", "phone_number", r.s("phone_number"));
			if (u == null) return 5;
			if (u.optLong("locked_until") > System.currentTimeMillis()) return 19;
			if (r.s("pw").equals("PWD_ERROR_LIMIT")) {
				u.put("locked_until", System.currentTimeMillis() + LOCK_MS);
				return 19;
			}
			if (!u.optString("pw").equals(r.s("pw"))) return 6;
			user(u, r.out);
			return 0;
		});
		// 005: register with the code the SMS gateway sent to the phone; the avatar comes as a file.
		s.act("005", (st, r) -> {
			if (!r.s("cert_key").equals(s.lastSmsCode(r.s("phone_number")))) return 3;
			if (st.find("users", "phone_number", r.s("phone_number")) != null) return 4;
			if (st.find("users", "userid", r.s("nickname")) != null) return 101;
			JSONObject u = st.add("users", "id", newUser(r.s("nickname"), r.s("phone_number"), r.s("pw")));
			photo(st, u, r);
			user(u, r.out);
			return 0;
		});
		// 033: a new password for the phone's account, with the code sent to that phone; it also lifts a lock.
		s.act("033", (st, r) -> {
			JSONObject u = st.find("users", "phone_number", r.s("phone_number"));
			if (u == null) return 5;
			if (!r.s("cert_key").equals(s.lastSmsCode(r.s("phone_number")))) return 3;
			u.put("pw", r.s("pw")).remove("locked_until");
			return 0;
		});
		// 007: the logged-in user's new avatar (uploaded file); replies its url.
		s.act("007", (st, r) -> {
			JSONObject u = st.find("users", "id", r.uid());
			if (u == null) return 5;
			if (!photo(st, u, r)) return 8;
			r.out.put("url", u.getString("photo"));
			return 0;
		});
		// 008: the old password must match.
		s.act("008", (st, r) -> {
			JSONObject u = st.find("users", "id", r.uid());
			if (u == null) return 5;
			if (!u.optString("pw").equals(r.s("old_pw"))) return 6;
			u.put("pw", r.s("new_pw"));
			return 0;
		});
		// 009: a new phone number, with the code sent to it; a number another account has is refused.
		s.act("009", (st, r) -> {
			JSONObject u = st.find("users", "id", r.uid()), other = st.find("users", "phone_number", r.s("new_phoneNumber"));
			if (u == null) return 5;
			if (!r.s("cert_key").equals(s.lastSmsCode(r.s("new_phoneNumber")))) return 3;
			if (other != null && other != u) return 4;
			u.put("phone_number", r.s("new_phoneNumber"));
			return 0;
		});
		// 053: the user's name (the "userid" a login gives back); a name another user has is refused.
		s.act("053", (st, r) -> {
			JSONObject u = st.find("users", "id", r.uid()), other = st.find("users", "userid", r.s("nickname"));
			if (u == null) return 5;
			if (r.s("nickname").isEmpty()) return 2;
			if (other != null && other != u) return 101;
			u.put("userid", r.s("nickname")).put("nickname", r.s("nickname"));
			return 0;
		});
		// 034: feedback, kept with the sender (if logged in) and the contact address.
		s.act("034", (st, r) -> {
			if (r.s("content").isEmpty()) return 2;
			st.add("opinions", "id", new JSONObject().put("userid", r.uid()).put("email", r.s("email")).put("content", r.s("content"))
					.put("time", ActsStart.now()));
			return 0;
		});
	}

	static JSONObject newUser(String name, String phone, String pw) throws Exception {
		return new JSONObject().put("userid", name).put("nickname", name).put("phone_number", phone).put("pw", pw).put("photo", "")
				.put("total_point", 0).put("author_type", 0).put("author_id", "");
	}

	/** Keeps an uploaded "photo" file as the user's avatar under a new path; false when none came. */
	static boolean photo(Store st, JSONObject u, StubServer.Req r) throws Exception {
		byte[] b = r.files.get("photo");
		if (b == null || b.length == 0) return false;
		int n = u.optInt("photo_no") + 1;
		u.put("photo_no", n).put("photo_size", b.length).put("photo", st.upload("upload/avatar_" + u.getString("id") + "_" + n + ".png", b));
		return true;
	}

	/** The fields a login reply gives of a user. */
	static void user(JSONObject u, JSONObject out) throws Exception {
		for (String k : new String[] {"id", "userid", "phone_number", "author_id", "photo"}) out.put(k, u.optString(k));
		out.put("author_type", u.optString("author_type", "0")).put("total_point", u.optInt("total_point"));
	}
}
