package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import static stubserver.ActsSearch.list;

/**
 * The server stand-in's acts for science authors (applications, profiles, subscriptions, author
 * articles) and for points and presents (history, presents, contacts, conversions), per user.
 */
class ActsAuthor {

	/**
	 * Rows per page given to StubServer.page by 067, 069, 058, 117 and 111.
	 */
	static final int PAGE = 10;
	/** Point levels: from this many points, this level and title. */
	static final Object[][] LEVELS = {{0, "Lv1", "科学新人"}, {100, "Lv2", "科普达人"}, {500, "Lv3", "科普专家"}, {2000, "Lv4", "科学大师"}};

	/**
	 * Each s.act binds a request code to a handler; a handler that returns early may already have
	 * changed the records it found.
	 */
	static void register(StubServer s) {
		// 004: an SMS code for the author application, sent through the gateway and handed back.
		s.act("004", (st, r) -> {
			String phone = r.s("phone_number");
			// Only eleven digits starting with 1 pass, for example 13800000000; anything else
			// returns 2 before a code is made.
			if (!phone.matches("1\\d{10}")) return 2;
			// 100000 plus nextInt(900000) lies in 100000..999999, so the code always has six
			// digits.
			String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
			// Dropping the phone's earlier code first means a later lookup by phone in 077 or 079
			// finds the code just made here rather than an older one.
			st.remove("sms_codes", "phone", phone);
			// The row is appended straight to the table array, without the id key that st.add is
			// given elsewhere.
			st.all("sms_codes").put(new JSONObject().put("phone", phone).put("code", code));
			// The message goes into the server's sms list while holding the server's monitor.
			synchronized (s) { s.sms.add(new String[] {phone, "【科学号】您的入驻验证码为" + code + "，请勿泄露。"}); }
			r.out.put("cert_key", code);
			return 0;
		});
		// 076: the licence and the tags an author may choose.
		s.act("076", (st, r) -> {
			// getJSONObject(0) throws if the "author_const" table has no row.
			JSONObject c = st.all("author_const").getJSONObject(0);
			r.out.put("license_url", c.getString("license_url")).put("server_trademarks", c.getString("server_trademarks"));
			return 0;
		});
		// 077: saves the user's application (1 draft, 2 submit: every field, the SMS code and the photos required).
		s.act("077", (st, r) -> {
			JSONObject u = st.find("users", "id", r.uid());
			if (u == null) return 5;
			// The user's linked author record is reused; otherwise a new one starts with status 0
			// and empty image paths.
			JSONObject a = st.find("authors", "author_id", u.optString("author_id"));
			if (a == null) a = st.add("authors", "author_id", new JSONObject().put("userid", r.uid()).put("status", 0)
					.put("profile_image", "").put("identify_image", ""));
			// These fields are overwritten on every call, drafts included.
			for (String k : new String[] {"isperson", "name", "description", "introduction", "identify_num", "phone_num", "email"}) a.put(k, r.s(k));
			a.put("trademarks", split(r.s("trademarks")));
			// For each image an uploaded file wins, then a non-empty text path; with neither, the
			// old value stays.
			image(st, r, a, "profile_image");
			image(st, r, a, "identify_image");
			// The checks run after the fields were written to a, so a submission refused with 2 or
			// 3 still leaves the new values on the record.
			if (r.i("type") == 2) {
				for (String k : new String[] {"name", "description", "introduction", "identify_num", "phone_num", "email", "profile_image", "identify_image"}) {
					if (a.optString(k).isEmpty()) return 2;
				}
				if (a.getJSONArray("trademarks").length() == 0) return 2;
				// The code is looked up by the phone_num in the application, not the account's
				// phone, and is removed after a match so it works once.
				JSONObject code = st.find("sms_codes", "phone", r.s("phone_num"));
				if (code == null || !code.getString("code").equals(r.s("cert_key"))) return 3;
				st.remove("sms_codes", "phone", r.s("phone_num"));
			}
			// author_type never goes down: after a submission (2), a later draft (1) gives max(2,
			// 1) = 2.
			u.put("author_id", a.getString("author_id")).put("author_type", Math.max(u.optInt("author_type"), r.i("type")));
			r.out.put("author_type", u.getInt("author_type")).put("author_id", a.getString("author_id"));
			return 0;
		});
		// 078: the user's own author profile.
		s.act("078", (st, r) -> {
			// Null when the user is unknown or has no author_id; the act then returns 15.
			JSONObject a = mine(st, r);
			if (a == null) return 15;
			for (String k : new String[] {"isperson", "name", "profile_image", "description", "introduction", "identify_num", "identify_image", "phone_num", "email"}) {
				r.out.put(k, a.optString(k));
			}
			// The offered tags are stored as one comma-separated string and split into an array
			// here.
			r.out.put("trademarks", a.getJSONArray("trademarks")).put("server_trademarks", split(st.all("author_const").getJSONObject(0).getString("server_trademarks")));
			return 0;
		});
		// 079: one item of the profile (0 name, 1 slogan, 2 intro, 3 mail, 4 tags, 8 phone, 9 the code), or the certificate.
		s.act("079", (st, r) -> {
			JSONObject a = mine(st, r);
			if (a == null) return 15;
			// Any request that carries identify_num, even empty, takes the certificate path; type
			// and data are then ignored.
			if (r.f.containsKey("identify_num")) {
				if (r.s("identify_num").isEmpty()) return 2;
				a.put("identify_num", r.s("identify_num"));
				image(st, r, a, "identify_image");
				return 0;
			}
			// The type indexes this array: type 3 writes email, type 4 stores the split tags, and
			// types 5 to 7 map to "" and are refused.
			String[] keys = {"name", "description", "introduction", "email", "trademarks", "", "", "", "phone_num"};
			String v = r.s("data");
			if (r.i("type") == 9) {
				// Type 9 only compares data with the code stored for the profile's phone; it
				// neither consumes the code nor changes the profile.
				JSONObject code = st.find("sms_codes", "phone", a.optString("phone_num"));
				return code != null && code.getString("code").equals(v) ? 0 : 3;
			}
			// Types 10 and up, the empty slots and an empty value all return 2.
			if (r.i("type") >= keys.length || keys[r.i("type")].isEmpty() || v.isEmpty()) return 2;
			a.put(keys[r.i("type")], r.i("type") == 4 ? split(v) : v);
			return 0;
		});
		// 067: the authors the user subscribes to, moved-to-top first, with their two latest articles.
		s.act("067", (st, r) -> {
			List<JSONObject> subs = list(st.where("author_subs", "userid", r.uid()));
			// A higher top sorts first; equal tops, including all un-topped ones at 0, keep
			// subscription order by ascending sub_id.
			subs.sort((x, y) -> x.optInt("top") != y.optInt("top") ? y.optInt("top") - x.optInt("top") : x.optInt("sub_id") - y.optInt("sub_id"));
			JSONArray rows = new JSONArray();
			for (JSONObject sub : subs) {
				JSONObject a = st.find("authors", "author_id", sub.getString("author_id"));
				// A subscription whose author record is gone gives no row.
				if (a == null) continue;
				JSONArray info = new JSONArray();
				List<JSONObject> arts = articles(st, a.getString("author_id"));
				// articles sorts newest first, so this takes at most the two latest.
				for (int i = 0; i < Math.min(2, arts.size()); i++) info.put(row(arts.get(i)));
				rows.put(new JSONObject().put("author_id", a.getInt("author_id")).put("profile_name", a.getString("name"))
						.put("top_state", sub.optInt("top") > 0).put("profile_image", a.getString("profile_image")).put("info", info));
			}
			StubServer.page(r, rows, PAGE);
			return 0;
		});
		// 068: moves a subscribed author to the top, or back among the others if it is there.
		s.act("068", (st, r) -> {
			JSONArray subs = st.where("author_subs", "userid", r.uid(), "author_id", r.s("author_id"));
			if (subs.length() == 0) return 15;
			int top = 0;
			// top ends as the highest top among all the user's subscriptions.
			for (JSONObject o : list(st.where("author_subs", "userid", r.uid()))) top = Math.max(top, o.optInt("top"));
			// A toggle: a topped author goes back to 0; otherwise it gets the highest top plus
			// one, so with tops 0, 2, 0 the moved author gets 3 and sorts above the one with 2.
			subs.getJSONObject(0).put("top", subs.getJSONObject(0).optInt("top") > 0 ? 0 : top + 1);
			return 0;
		});
		// 069: approved authors whose name, slogan, intro or tags hold the keyword (all for none); the keyword is counted.
		s.act("069", (st, r) -> {
			// An empty keyword is not counted: kw becomes a throwaway object, and every approved
			// author matches because contains("") is true.
			String w = r.s("keyword");
			JSONObject kw = st.find("author_words", "keyword", w);
			if (w.isEmpty()) kw = new JSONObject();
			else if (kw == null) st.all("author_words").put(new JSONObject().put("keyword", w).put("count", 1));
			else kw.put("count", kw.optInt("count") + 1);
			JSONArray rows = new JSONArray();
			// Only records whose status matches "1" are searched; 077 creates records with status
			// 0.
			for (JSONObject a : list(st.where("authors", "status", "1"))) {
				// The tags join the text as the JSON text of the array, so a keyword can match
				// inside it.
				String text = a.optString("name") + " " + a.optString("description") + " " + a.optString("introduction") + " " + a.optJSONArray("trademarks");
				if (!text.contains(w)) continue;
				rows.put(new JSONObject().put("author_id", a.getInt("author_id")).put("title", a.getString("name")).put("summary", a.getString("description"))
						.put("status", subscribed(st, r, a) ? 1 : 0).put("profile_image", a.getString("profile_image")));
			}
			StubServer.page(r, rows, PAGE);
			return 0;
		});
		// 071: the most searched author keywords.
		s.act("071", (st, r) -> {
			List<JSONObject> words = list(st.all("author_words"));
			// Most counted first; at most eight keywords are returned.
			words.sort((x, y) -> y.optInt("count") - x.optInt("count"));
			JSONArray out = new JSONArray();
			for (int i = 0; i < Math.min(8, words.size()); i++) out.put(new JSONObject().put("keyword", words.get(i).getString("keyword")));
			r.out.put("data", out);
			return 0;
		});
		// 072: an author's page: profile, whether the user subscribes, and the articles newest first.
		s.act("072", (st, r) -> {
			JSONObject a = st.find("authors", "author_id", r.s("author_id"));
			if (a == null) return 15;
			JSONArray list = new JSONArray();
			// Every article of the author, newest first, with no paging.
			for (JSONObject o : articles(st, a.getString("author_id"))) list.put(row(o));
			r.out.put("issubscribe", subscribed(st, r, a) ? 1 : 0).put("profile_image", a.getString("profile_image")).put("name", a.getString("name"))
					.put("description", a.getString("description")).put("introduction", a.getString("introduction"))
					.put("keywords", a.getJSONArray("trademarks")).put("infolist", list);
			return 0;
		});
		// 073: subscribes (1) to an author or cancels (0); twice is refused.
		s.act("073", (st, r) -> {
			JSONObject a = st.find("authors", "author_id", r.s("author_id"));
			// A request with no user id is refused with 15.
			if (a == null || r.uid().isEmpty()) return 15;
			if (r.i("issubscribe") == 1) {
				// Subscribing twice returns 14.
				if (subscribed(st, r, a)) return 14;
				st.add("author_subs", "sub_id", new JSONObject().put("userid", r.uid()).put("author_id", a.getString("author_id")).put("top", 0));
			} else if (st.remove("author_subs", "userid", r.uid(), "author_id", a.getString("author_id")) == 0) {
				return 15;
			}
			return 0;
		});
		// 074: an author article with its images, its links (relation, as a question's), and the shared votes, comments (and the most voted) and praises.
		s.act("074", (st, r) -> {
			String id = r.s("scienauthor_sentence_id");
			JSONObject o = st.find("sentences", "id", id);
			if (o == null) return 15;
			JSONObject a = st.find("authors", "author_id", o.optString("author_id"));
			// Author articles use type 17 for collections, joins, votes, appraisals and praises
			// alike.
			r.out.put("image_flag", o.getJSONArray("image").length() > 0 ? 1 : 0).put("title", o.getString("title")).put("source", o.optString("source"))
					.put("username", a == null ? "" : a.getString("name")).put("make_date", o.getString("make_date")).put("content", o.getString("content"))
					.put("collect", ActsSearch.collected(st, r.uid(), 17, id) ? 1 : 0)
					.put("share_url", "bianji/commonns/ShowDetailPage.action?type=17&id=" + id).put("join_flag", o.optInt("join_flag")).put("join_fields", o.optString("join_fields"))
					.put("joined", Math.min(1, st.where("joins", "userid", r.uid(), "type", "17", "target_id", id).length()))
					.put("image", new JSONObject().put("count", o.getJSONArray("image").length()).put("data", o.getJSONArray("image")));
			// The reply is passed to ActsSearch.votes with type 17 and this id.
			ActsSearch.votes(st, r, 17, id);
			JSONArray rel = new JSONArray(), links = o.optJSONArray("relation");
			// Each link is resolved by its type and id; a link whose item ActsSearch.item cannot
			// find is left out, so count counts only found items.
			for (int i = 0; links != null && i < links.length(); i++) {
				JSONObject l = links.getJSONObject(i), x = ActsSearch.item(st, l.getInt("type"), l.getString("id"));
				if (x != null) rel.put(new JSONObject().put("relation_id", l.getString("id")).put("relation_title", ActsSearch.title(x)).put("relation_recommend", x.optString("recommend", "0"))
						.put("relation_image", ActsSearch.image(x)).put("relation_type", l.getInt("type")));
			}
			// hot is derived from the same appraisal object placed in the reply.
			JSONObject ap = ActsSearch.appraise(st, r.uid(), 17, id, 0);
			r.out.put("relation", new JSONObject().put("count", rel.length()).put("data", rel))
					.put("appraise", ap).put("appraise_hot", ActsSearch.hot(ap));
			JSONArray praises = st.where("praises", "type", "17", "target_id", id), photos = new JSONArray();
			for (JSONObject p : list(praises)) {
				JSONObject pu = st.find("users", "id", p.optString("userid"));
				// An entry is added for every praise, "" for an unknown user, so the image list is
				// as long as praise_count.
				photos.put(pu == null ? "" : pu.optString("photo"));
			}
			r.out.put("praise_flag", st.where("praises", "type", "17", "target_id", id, "userid", r.uid()).length() > 0 ? 1 : 0)
					.put("praise_count", praises.length()).put("praise_images", photos);
			return 0;
		});

		// 058: the user's point history, with the balance and level.
		s.act("058", (st, r) -> {
			// balance has already written the balance and level into the reply; an unknown user
			// returns 5.
			JSONObject u = balance(st, r);
			if (u == null) return 5;
			JSONArray rows = new JSONArray();
			// Times are compared as strings, so the order is newest first only while all time
			// strings share one sortable format.
			for (JSONObject l : newest(st.where("point_logs", "userid", r.uid()), "time")) {
				rows.put(new JSONObject().put("log", l.getString("log")).put("time", l.getString("time")).put("point", l.getString("point")));
			}
			StubServer.page(r, rows, PAGE);
			return 0;
		});
		// 117: the user's conversions, with the balance and level.
		s.act("117", (st, r) -> {
			if (balance(st, r) == null) return 5;
			JSONArray rows = new JSONArray();
			for (JSONObject p : newest(st.where("purchases", "userid", r.uid()), "time")) {
				JSONObject g = st.find("gifts", "gift_id", p.getString("gift_id"));
				rows.put(new JSONObject().put("purchase_id", p.getString("purchase_id")).put("purchase_gift_id", g.getString("gift_id"))
						.put("purchase_gift_title", g.getString("gift_title")).put("purchase_gift_time", p.getString("time"))
						.put("purchase_gift_point", p.getString("point")).put("purchase_gift_avatar", g.getString("gift_avatar"))
						.put("purchase_gift_type", g.getString("gift_type")));
			}
			StubServer.page(r, rows, PAGE);
			return 0;
		});
		// 110: a present.
		s.act("110", (st, r) -> {
			JSONObject g = st.find("gifts", "gift_id", r.s("gift_id"));
			if (g == null) return 15;
			for (String k : new String[] {"gift_title", "gift_description", "gift_share_text", "gift_avatar"}) r.out.put(k, g.getString(k));
			JSONArray banner = new JSONArray();
			// Each banner url string becomes an object with a url key.
			for (int i = 0; i < g.getJSONArray("gift_banner").length(); i++) banner.put(new JSONObject().put("url", g.getJSONArray("gift_banner").getString(i)));
			r.out.put("gift_type", g.getInt("gift_type")).put("gift_point", g.getString("gift_point")).put("gift_banner_time", g.getInt("gift_banner_time"))
					.put("gift_banner", new JSONObject().put("count", banner.length()).put("data", banner));
			return 0;
		});
		// 111: the presents on offer, with the user's balance.
		s.act("111", (st, r) -> {
			JSONObject u = st.find("users", "id", r.uid());
			JSONArray rows = new JSONArray();
			for (JSONObject g : list(st.all("gifts"))) {
				rows.put(new JSONObject().put("gift_id", g.getString("gift_id")).put("gift_type", g.getInt("gift_type")).put("gift_title", g.getString("gift_title"))
						.put("gift_avatar", g.getString("gift_avatar")).put("gift_point", g.getString("gift_point")));
			}
			StubServer.page(r, rows, PAGE);
			// An unknown user still gets the list, with a balance of 0 rather than 5.
			r.out.put("total_point", u == null ? 0 : u.optInt("total_point"));
			return 0;
		});
		// 113: keeps a contact (1 a phone for SMS presents, 0 an address); the same contact again is reused.
		s.act("113", (st, r) -> {
			if (st.find("users", "id", r.uid()) == null) return 5;
			String name = r.s("usercon_name"), phone = r.s("usercon_phone_number");
			// && binds tighter than ||, so both address lines are required only when type is 0.
			if (name.isEmpty() || !phone.matches("1\\d{10}") || r.i("type") == 0 && (r.s("usercon_address1").isEmpty() || r.s("usercon_address2").isEmpty())) return 2;
			// A contact is reused only when all six values match exactly; any difference adds a
			// new contact.
			JSONObject c = first(st.where("usercontacts", "userid", r.uid(), "type", r.s("type"), "usercon_name", name, "usercon_phone_number", phone,
					"usercon_address1", r.s("usercon_address1"), "usercon_address2", r.s("usercon_address2")));
			if (c == null) c = st.add("usercontacts", "usercon_id", new JSONObject().put("userid", r.uid()).put("type", r.s("type")).put("usercon_name", name)
					.put("usercon_phone_number", phone).put("usercon_address1", r.s("usercon_address1")).put("usercon_address2", r.s("usercon_address2")));
			// Setting the hint clears it on all the user's contacts, of every type, before c gets
			// it.
			if (r.i("usercon_hint_flag") == 1) {
				for (JSONObject o : list(st.where("usercontacts", "userid", r.uid()))) o.put("usercon_hint_flag", 0);
			}
			// Without a flag of 1, c keeps whatever flag it had, so an unchanged contact sent
			// again stays the hint.
			c.put("usercon_hint_flag", r.i("usercon_hint_flag") == 1 ? 1 : c.optInt("usercon_hint_flag"));
			r.out.put("user_contact_id", c.getInt("usercon_id"));
			return 0;
		});
		// 114: the user's contacts of a type; page_count 0 when there are none.
		s.act("114", (st, r) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject c : list(st.where("usercontacts", "userid", r.uid(), "type", r.s("type")))) {
				JSONObject row = new JSONObject();
				for (String k : new String[] {"usercon_id", "usercon_name", "usercon_phone_number", "usercon_address1", "usercon_address2"}) row.put(k, c.getString(k));
				rows.put(row.put("usercon_hint_flag", c.optInt("usercon_hint_flag")));
			}
			// All rows come in one response, so page_count is only ever 0 or 1.
			r.out.put("data", rows).put("page_count", rows.length() == 0 ? 0 : 1);
			return 0;
		});
		// 118: deletes one of the user's contacts.
		s.act("118", (st, r) -> st.remove("usercontacts", "userid", r.uid(), "usercon_id", r.s("usercon_id")) == 0 ? 15 : 0);
		// 116: converts points into a present at the present's own price, if the balance covers it.
		s.act("116", (st, r) -> {
			JSONObject u = st.find("users", "id", r.uid());
			if (u == null) return 5;
			JSONObject g = st.find("gifts", "gift_id", r.s("gift_id"));
			// The contact must be one of this user's; otherwise 15.
			if (g == null || st.where("usercontacts", "userid", r.uid(), "usercon_id", r.s("usercon_id")).length() == 0) return 15;
			// getInt accepts gift_point stored either as a number or as numeric text.
			int price = g.getInt("gift_point");
			// A balance short of the price returns 2: 80 points against a price of 100 is refused,
			// and nothing is deducted.
			if (u.optInt("total_point") < price) return 2;
			u.put("total_point", u.optInt("total_point") - price);
			String now = ActsStart.now();
			JSONObject p = st.add("purchases", "purchase_id", new JSONObject().put("userid", r.uid()).put("gift_id", g.getString("gift_id"))
					.put("usercon_id", r.s("usercon_id")).put("point", String.valueOf(price)).put("time", now));
			// The log records the price as negative text, for example "-100", next to the purchase
			// made with the same time.
			st.all("point_logs").put(new JSONObject().put("userid", r.uid()).put("log", "兑换" + g.getString("gift_title")).put("time", now).put("point", String.valueOf(-price)));
			r.out.put("purchase_id", p.getString("purchase_id")).put("total_point", u.getInt("total_point"));
			return 0;
		});
	}

	/** Puts the user's balance, level and level title into the reply; returns the user. */
	private static JSONObject balance(Store st, StubServer.Req r) throws Exception {
		JSONObject u = st.find("users", "id", r.uid());
		if (u == null) return null;
		Object[] lv = LEVELS[0];
		// LEVELS is in ascending order, so the last threshold reached wins: 600 points gives Lv3,
		// and a negative balance keeps the first row.
		for (Object[] l : LEVELS) if (u.optInt("total_point") >= (Integer) l[0]) lv = l;
		r.out.put("total_point", u.optInt("total_point")).put("point_level", lv[1]).put("level_cert", lv[2]);
		return u;
	}

	private static JSONObject mine(Store st, StubServer.Req r) throws Exception {
		JSONObject u = st.find("users", "id", r.uid());
		// Null for an unknown user or one with no author_id, so an empty id is never looked up.
		return u == null || u.optString("author_id").isEmpty() ? null : st.find("authors", "author_id", u.optString("author_id"));
	}

	private static boolean subscribed(Store st, StubServer.Req r, JSONObject a) throws Exception {
		// True when the user has at least one subscription row for the author.
		return st.where("author_subs", "userid", r.uid(), "author_id", a.getString("author_id")).length() > 0;
	}

	/** An uploaded image is kept under a new upload/ path; a path sent as text is kept as it is. */
	private static void image(Store st, StubServer.Req r, JSONObject a, String key) throws Exception {
		// nanoTime in the path gives every upload its own file name.
		if (r.files.containsKey(key)) a.put(key, st.upload("upload/author_" + a.getString("author_id") + "_" + key + "_" + System.nanoTime() + ".png", r.files.get(key)));
		else if (!r.s(key).isEmpty()) a.put(key, r.s(key));
	}

	/** An author's articles, newest first. */
	private static List<JSONObject> articles(Store st, String authorId) throws Exception {
		// make_date is compared as a string, newest first.
		return newest(st.where("sentences", "author_id", authorId), "make_date");
	}

	/** An article as the author lists show it: id, time, first image, title. */
	private static JSONObject row(JSONObject o) throws Exception {
		JSONArray img = o.getJSONArray("image");
		// The list image is the first image's url, or "" when the article has none.
		return new JSONObject().put("id", o.getInt("id")).put("time", o.getString("make_date"))
				.put("image", img.length() > 0 ? img.getJSONObject(0).getString("url") : "").put("title", o.getString("title"));
	}

	private static JSONArray split(String csv) {
		JSONArray a = new JSONArray();
		// Parts are trimmed and empty ones dropped: "a, ,b," gives ["a","b"] and "" gives an empty
		// array.
		for (String t : csv.split(",")) if (!t.trim().isEmpty()) a.put(t.trim());
		return a;
	}

	private static List<JSONObject> newest(JSONArray a, String key) throws Exception {
		List<JSONObject> l = list(a);
		// Descending string order; a record without the key sorts as "" and so comes last.
		l.sort((x, y) -> y.optString(key).compareTo(x.optString(key)));
		return l;
	}

	private static JSONObject first(JSONArray a) throws Exception {
		// The first match, or null when there is none.
		return a.length() == 0 ? null : a.getJSONObject(0);
	}
}
