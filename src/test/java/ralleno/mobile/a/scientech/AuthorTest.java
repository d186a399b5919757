/*
 * Drives the science-author screens end to end against the in-JVM server and checks both what the
 * screens show and what the server's store holds afterwards. Each test seeds or edits store rows
 * under the store's lock, starts screens with start, follows the app's own launches with next, and
 * pumps the main looper with waitUntil until a reply shows. It then asserts on view texts, toasts
 * and store rows. reset runs before and after every test, so the rows these tests touch are put
 * back. Screens opened for a result are finished by hand: the test keeps the request intent and
 * returns the child's result with receiveResult.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.scienauthor.EnterActivity;
import ralleno.mobile.a.scientech.scienauthor.EnterTypeActivity;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorDetailActivity;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorDetailEditActivity;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSearchActivity;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSentenceDetailActivity;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSentenceListActivity;
import ralleno.mobile.a.scientech.scienauthor.SearchModel;

/** Science authors: applying, the profile and its editors, search, subscriptions, author pages and articles. */
public class AuthorTest extends AppTest {

	@Before
	@After
	public void reset() throws Exception {
		resetStore(server);
	}

	/** Puts back what the author and point tests change: the seeded user, authors and subscriptions; no contacts or conversions. */
	static void resetStore(stubserver.StubServer server) throws Exception {
		// The lock is held across all edits so they form one step for other code that locks the
		// store the same way, as every read in these tests does.
		synchronized (server.store) {
			// Each put chains on the row that find returned: user 1 gets no author role (type 0),
			// no author id and 120 points again.
			server.store.find("users", "id", "1").put("author_type", 0).put("author_id", "").put("total_point", 120);
			server.store.find("authors", "author_id", "1").put("name", "星空观察者").put("phone_num", "13900000011").put("trademarks", new org.json.JSONArray("[\"天文\",\"物理\"]"));
			// These are the author and subscription ids tests may add; together with the removal
			// of every subscription to author 2 below, the subscribe tests start unsubscribed from
			// author 2.
			for (String k : new String[] {"3", "4", "5", "6"}) server.store.remove("authors", "author_id", k);
			for (String k : new String[] {"2", "3", "4", "9"}) server.store.remove("author_subs", "sub_id", k);
			server.store.remove("author_subs", "author_id", "2");
			server.store.remove("purchases", "userid", "1");
			server.store.remove("usercontacts", "userid", "1");
			// The point log row is matched by its text, not by an id.
			server.store.remove("point_logs", "log", "兑换科普图书《时间简史》");
			server.store.remove("sentences", "id", "90");
			server.store.remove("praises", "type", "17", "target_id", "4");
			// Clears every kind of interaction of type 17 on target 90, the article that the last
			// two tests add; that article row is removed just above.
			for (String k : new String[] {"votes", "collects", "reviews", "praises", "shares", "joins"}) server.store.remove(k, "type", "17", "target_id", "90");
			// Type 18 reports are the ones the complaint step files against a comment.
			server.store.remove("reports", "userid", "1", "type", "18");
		}
	}

	/**
	 * Read under the lock; tests call it after the app's replies to check the server-side
	 * author_type.
	 */
	private JSONObject user() throws Exception {
		synchronized (server.store) { return server.store.find("users", "id", "1"); }
	}

	/** Opens the individual application form from the type chooser, once its tags came. */
	private EnterActivity form() {
		// The type chooser is the way into the form: next checks that the click launched
		// EnterActivity and starts it with that intent.
		EnterTypeActivity type = start(EnterTypeActivity.class, new Intent());
		type.findViewById(R.id.rl_individual).performClick();
		EnterActivity a = next(type, EnterActivity.class);
		// Text in the tag field is the sign that the form's first reply has been handled.
		waitUntil("076", () -> ((TextView) a.findViewById(R.id.tv_tag_value)).getText().length() > 0);
		return a;
	}

	/** Fills every field, picks both photos, has the SMS code sent and types it. */
	private void fill(EnterActivity a, String phone) {
		set(a, R.id.et_name, "张科普");
		set(a, R.id.et_slogan, "让科学更好懂");
		set(a, R.id.et_introduce, "中学物理教师，业余写科普。");
		set(a, R.id.et_other, "科学史");
		set(a, R.id.et_certificate_number, "110101199001010022");
		set(a, R.id.et_phone, phone);
		set(a, R.id.et_mail, "zhang@sciapp.example");
		// Each photo field's click is followed by GalleryTest.pick on the same screen, so the two
		// image fields get different pictures, 1 and 2.
		a.findViewById(R.id.rl_photo).performClick();
		GalleryTest.pick(a, 1);
		a.findViewById(R.id.iv_add_photo).performClick();
		GalleryTest.pick(a, 2);
		a.findViewById(R.id.btn_send_certkey).performClick();
		// The first wait checks that the server recorded a code for this phone; the second waits
		// for the code field to have text before a test relies on it or overwrites it.
		waitUntil("the SMS code", () -> server.lastSmsCode(phone) != null);
		waitUntil("004", () -> ((EditText) a.findViewById(R.id.et_cert_key)).getText().length() > 0);
	}

	/**
	 * The view is cast to EditText, so every id passed here must be an EditText, including the
	 * ones named tv_check.
	 */
	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void applyingSendsTheFormAndPutsTheUserUnderReview() throws Exception {
		// Pictures are prepared before the form opens because fill picks from them.
		GalleryTest.pictures(this);
		login();
		EnterActivity a = form();
		fill(a, "13911112222");
		set(a, R.id.et_cert_key, server.lastSmsCode("13911112222"));
		// Ticking the agreement comes first; without it the request is refused locally, as the
		// next test shows.
		a.findViewById(R.id.rl_check).performClick();
		a.findViewById(R.id.btn_request).performClick();
		// The global author type turning 2 marks the handled reply; the store's author_type is
		// then checked against it.
		waitUntil("077", () -> ST_Global.g_authorType == 2);
		JSONObject u = user(), au;
		synchronized (server.store) { au = server.store.find("authors", "author_id", u.getString("author_id")); }
		assertEquals(2, u.getInt("author_type"));
		assertEquals("张科普", au.getString("name"));
		// The tags sent are the other tag followed by the free text from et_other, and nothing
		// else from the form.
		assertEquals("[\"其他\",\"科学史\"]", au.getJSONArray("trademarks").toString());
		// Both pictures went through upload, so their stored paths start with upload/.
		assertTrue(au.getString("profile_image").startsWith("upload/") && au.getString("identify_image").startsWith("upload/"));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申请已提交"));
	}

	@Test
	public void anApplicationNeedsTheLicenceAndTheRightCode() throws Exception {
		GalleryTest.pictures(this);
		login();
		EnterActivity a = form();
		fill(a, "13933334444");
		// With the agreement unticked the refusal is local: the toast is already there, with no
		// wait.
		a.findViewById(R.id.btn_request).performClick();
		assertEquals("请阅读并同意入驻协议", ShadowToast.getTextOfLatestToast());
		// After ticking, the next line types a code sure to differ from the server's: if the
		// server's is 000000 it types 111111, otherwise 000000.
		a.findViewById(R.id.rl_check).performClick();
		set(a, R.id.et_cert_key, "000000".equals(server.lastSmsCode("13933334444")) ? "111111" : "000000");
		a.findViewById(R.id.btn_request).performClick();
		// After the server refuses the code, author_type must still be 0.
		waitUntil("077 refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, user().getInt("author_type"));
		// a draft is kept without any check and reopens filled in
		a.findViewById(R.id.btn_save).performClick();
		// Saving finishes the form and leaves the user at type 1, unlike the 2 of a full
		// application.
		waitUntil("077 draft", () -> a.isFinishing());
		assertEquals(1, user().getInt("author_type"));
		// A fresh form with an empty intent loads the saved draft from the server, so its name
		// field fills.
		EnterActivity again = start(EnterActivity.class, new Intent());
		waitUntil("078", () -> "张科普".equals(((EditText) again.findViewById(R.id.et_name)).getText().toString()));
	}

	/** Makes the seeded user the approved author 1, then logs in. */
	private void approvedAuthor() throws Exception {
		// The store is changed before login so the login reply already carries approved author 1.
		synchronized (server.store) {
			server.store.find("users", "id", "1").put("author_type", 3).put("author_id", "1");
		}
		login();
	}

	@Test
	public void editingTheProfileShowsOnItAndIsKept() throws Exception {
		approvedAuthor();
		ScienAuthorDetailActivity d = start(ScienAuthorDetailActivity.class, new Intent());
		TextView name = d.findViewById(R.id.tv_name_value);
		// The editor is opened only after the profile has loaded.
		waitUntil("078", () -> "星空观察者".equals(name.getText().toString()));
		d.findViewById(R.id.rl_name).performClick();
		// peek leaves the request queued; the intent is kept so the editor's result can be
		// returned to this screen later.
		Intent req = shadowOf(d).peekNextStartedActivityForResult().intent;
		ScienAuthorDetailEditActivity e = next(d, ScienAuthorDetailEditActivity.class);
		set(e, R.id.tv_check, "星海漫游者");
		e.findViewById(R.id.btn_ok).performClick();
		waitUntil("079", e::isFinishing);
		// Hands the editor's result code and intent to the profile as Android would; the name
		// shown comes from that result, and the store is checked separately.
		shadowOf(d).receiveResult(req, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals("星海漫游者", name.getText().toString());
		synchronized (server.store) {
			assertEquals("星海漫游者", server.store.find("authors", "author_id", "1").getString("name"));
		}
	}

	@Test
	public void searchSubscribeAndReadAnAuthorsArticle() throws Exception {
		login();
		ScienAuthorSearchActivity s = start(ScienAuthorSearchActivity.class, new Intent());
		// The history tags are the screen's first reply.
		waitUntil("071", () -> texts(s.findViewById(R.id.sv_server_history_area)).contains("天文"));
		ListView list = ((ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView) s.findViewById(R.id.plv_scienauthor)).getRefreshableView();
		// the start list (069 for no word, sent on 071's reply) shows first; a search sent before it came would be overwritten by it
		waitUntil("069 all", () -> texts(list).contains("星空观察者"));
		set(s, R.id.et_search_word, "显微镜");
		s.findViewById(R.id.rl_search).performClick();
		waitUntil("069", () -> texts(list).contains("微观世界实验室") && !texts(list).contains("星空观察者"));
		// Builds the row for adapter position 1 on demand and clicks its action button, the
		// subscribe control.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_action).performClick();
		// Any toast will do here; the store check that follows decides the outcome.
		waitUntil("073", () -> ShadowToast.getLatestToast() != null);
		synchronized (server.store) { assertEquals(1, server.store.where("author_subs", "userid", "1", "author_id", "2").length()); }
		// An item click on position 1 opens that author's page; next checks its class.
		list.performItemClick(null, 1, 1);
		ScienAuthorSentenceListActivity page = next(s, ScienAuthorSentenceListActivity.class);
		waitUntil("072", () -> texts(page.getWindow().getDecorView()).contains("细胞是怎样分裂的"));
		assertTrue(texts(page.getWindow().getDecorView()).contains("显微镜下的奇妙世界"));
		// The detail screen is started here directly, not through the page, so the global context
		// is pointed at the page as the app would have it.
		ST_Global.g_context = page;
		Intent open = new Intent(page, ScienAuthorSentenceDetailActivity.class).putExtra("scienauthor_sentence_id", "4");
		ScienAuthorSentenceDetailActivity art = start(ScienAuthorSentenceDetailActivity.class, open);
		waitUntil("074", () -> texts(art.getWindow().getDecorView()).contains("细胞是怎样分裂的"));
		assertTrue(texts(art.getWindow().getDecorView()).contains("微观世界实验室"));
		android.view.ViewGroup rel = art.findViewById(R.id.ll_relation_items);
		assertTrue(texts(rel).contains("每天走一万步真的有必要吗"));
		// The first related item opens the info detail screen for info 3.
		rel.getChildAt(0).performClick();
		assertEquals("3", next(art, ralleno.mobile.a.scientech.info.InfoDetailActivity.class).getIntent().getStringExtra("info_id"));
	}

	@Test
	public void aSearchWithResultsShowsThemAfterOneWithout() throws Exception {
		// No login: searching works for a user who is not signed in.
		ScienAuthorSearchActivity s = start(ScienAuthorSearchActivity.class, new Intent());
		android.view.View results = s.findViewById(R.id.plv_scienauthor);
		waitUntil("069 all", () -> texts(results).contains("星空观察者"));
		set(s, R.id.et_search_word, "恐龙蛋");
		s.findViewById(R.id.rl_search).performClick();
		// A search with no match shows the empty-state view.
		waitUntil("069 none", () -> s.findViewById(R.id.rl_no_record).getVisibility() == android.view.View.VISIBLE);
		set(s, R.id.et_search_word, "显微镜");
		s.findViewById(R.id.rl_search).performClick();
		// The results must show again after the empty state.
		waitUntil("069 found", () -> texts(results).contains("微观世界实验室"));
	}

	@Test
	public void aSubscriptionTheServerRefusesIsTurnedBack() throws Exception {
		ScienAuthorSearchActivity s = start(ScienAuthorSearchActivity.class, new Intent());
		ListView list = ((ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView) s.findViewById(R.id.plv_scienauthor)).getRefreshableView();
		waitUntil("069 all", () -> texts(list).contains("星空观察者"));
		// The user is not signed in, so the server refuses the subscription.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_action).performClick();
		waitUntil("073 refused for a user not signed in", () -> ShadowToast.getLatestToast() != null);
		// The row's model must be back to not subscribed (0) after the refusal.
		assertEquals(0, ((SearchModel) list.getAdapter().getItem(1)).getMine());
	}

	@Test
	public void anAuthorArticleReloadedAfterSigningInShowsEachPraisePhotoAndLinkOnce() throws Exception {
		// A praise from user 9 is seeded before opening, so the count starts at 1.
		synchronized (server.store) { server.store.all("praises").put(new JSONObject().put("userid", "9").put("type", "17").put("target_id", "4")); }
		ScienAuthorSentenceDetailActivity d = start(ScienAuthorSentenceDetailActivity.class, new Intent().putExtra("scienauthor_sentence_id", "4"));
		TextView praise = d.findViewById(R.id.tv_praise);
		waitUntil("074", () -> "1人".equals(praise.getText().toString()) && d.findViewById(R.id.rl_more).getVisibility() == android.view.View.VISIBLE);
		android.webkit.WebView wv = d.findViewById(R.id.wv_content);
		// The web content's custom link is handled by the app (true) and starts sign-in for a
		// result.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "devst://polling_no_login"));
		// get, unlike peek, takes the sign-in request off the queue.
		org.robolectric.shadows.ShadowActivity.IntentForResult sign_in = shadowOf(d).getNextStartedActivityForResult();
		login();
		// A second praise is added between sign-in and the result, so the reload must show 2.
		synchronized (server.store) { server.store.all("praises").put(new JSONObject().put("userid", "82").put("type", "17").put("target_id", "4")); }
		shadowOf(d).receiveResult(sign_in.intent, Activity.RESULT_OK, null);
		waitUntil("074 again", () -> "2人".equals(praise.getText().toString()));
		// A reload that appended instead of replacing would show 1 + 2 = 3 praise photos and 1 + 1
		// = 2 related links.
		assertEquals(2, ((android.view.ViewGroup) d.findViewById(R.id.ll_praise_profile)).getChildCount());
		assertEquals(1, ((android.view.ViewGroup) d.findViewById(R.id.ll_relation_items)).getChildCount());
	}

	@Test
	public void subscribingTwiceIsRefused() throws Exception {
		login();
		// The extra selects author 2's page.
		ScienAuthorSentenceListActivity page = start(ScienAuthorSentenceListActivity.class, new Intent().putExtra("intent.param.data", 2));
		TextView sub = page.findViewById(R.id.tv_subscription);
		waitUntil("072", () -> texts(page.getWindow().getDecorView()).contains("微观世界实验室"));
		// The button offers subscribing because reset removed every subscription to author 2.
		assertEquals(page.getString(R.string.str_subscription), sub.getText().toString());
		synchronized (server.store) {
			// The subscription is added only in the store, so the screen still offers subscribing
			// and the server has to refuse it.
			server.store.all("author_subs").put(new JSONObject().put("sub_id", "9").put("userid", "1").put("author_id", "2").put("top", 0));
		}
		page.findViewById(R.id.rl_subscription).performClick();
		waitUntil("073 refused", () -> "您已订阅".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal left no second row.
		synchronized (server.store) { assertEquals(1, server.store.where("author_subs", "userid", "1", "author_id", "2").length()); }
	}

	@Test
	public void theAuthorColumnListsSubscribedAuthorsAndMovesOneToTheTop() throws Exception {
		synchronized (server.store) {
			// Seeded before login, with top 0, so author 2 starts unpinned.
			server.store.all("author_subs").put(new JSONObject().put("sub_id", "3").put("userid", "1").put("author_id", "2").put("top", 0));
		}
		login();
		android.support.v4.app.FragmentActivity host = start(android.support.v4.app.FragmentActivity.class, new Intent());
		ST_Global.g_context = host;
		// The fragment for the author column ("-2") is hosted in a bare FragmentActivity that also
		// serves as the global context.
		ralleno.mobile.a.scientech.info.InfoContentFragment f = ralleno.mobile.a.scientech.info.InfoContentFragment.newInstance("-2");
		// commitNow creates the fragment's view at once, so getView below is not null.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		// Loading is started by hand here, with update_widget.
		f.update_widget();
		ListView list = ((ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView) f.getView().findViewById(R.id.plv_info)).getRefreshableView();
		waitUntil("067", () -> texts(list).contains("微观世界实验室"));
		String shown = texts(list);
		// Before pinning, author 1 is listed above author 2, and an article shows as well.
		assertTrue(shown.indexOf("星空观察者") < shown.indexOf("微观世界实验室") && shown.contains("黑洞到底有多黑"));
		// The row at position 2 holds author 2, as the next line checks.
		android.view.View row = list.getAdapter().getView(2, null, list);
		assertTrue(texts(row).contains("微观世界实验室"));
		row.findViewById(R.id.tv_top).performClick();
		// Clicking top sends the pin request and reloads the list; the wait ends once the order
		// has swapped.
		waitUntil("068 and 067", () -> texts(list).indexOf("微观世界实验室") < texts(list).indexOf("星空观察者"));
		// The first row now offers to unpin.
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("取消置顶"));
	}

	@Test
	public void closingTheAuthorSearchLeavesTheFeedOnItsTab() throws Exception {
		login();
		MainActivity m = DetailTest.main();
		// The search screen is closed with back as soon as it has started.
		start(ScienAuthorSearchActivity.class, new Intent()).onBackPressed();
		long until = System.currentTimeMillis() + 1500;
		// The condition depends only on the wall clock, so the looper is pumped for 1.5 s, long
		// enough for a delayed broadcast to be handled.
		waitUntil("the author-top broadcast handled", () -> System.currentTimeMillis() > until);
		assertTrue(DetailTest.feed(m) != null);
	}

	@Test
	public void theMenuOpensTheAuthorScreenOfTheServersAuthorType() throws Exception {
		// At author type 2 the menu item must open the considering screen.
		synchronized (server.store) { server.store.find("users", "id", "1").put("author_type", 2).put("author_id", "1"); }
		login();
		MainActivity m = start(MainActivity.class, new Intent());
		m.findViewById(R.id.ll_info_item_scienauthor).performClick();
		next(m, ralleno.mobile.a.scientech.myinfo.ScienAuthorConsideringActivity.class);
		// The server moves the user to type 3; clicking the user area makes the app fetch again
		// until the global author type follows.
		synchronized (server.store) { server.store.find("users", "id", "1").put("author_type", 3); }
		m.findViewById(R.id.rl_main_user).performClick();
		waitUntil("097", () -> ST_Global.g_authorType == 3);
		// The same menu item now opens the profile.
		m.findViewById(R.id.ll_info_item_scienauthor).performClick();
		ScienAuthorDetailActivity d = next(m, ScienAuthorDetailActivity.class);
		waitUntil("078", () -> "星空观察者".equals(((TextView) d.findViewById(R.id.tv_name_value)).getText().toString()));
	}

	@Test
	public void aNewCertificateNumberAndPhotoShowOnTheProfile() throws Exception {
		GalleryTest.pictures(this);
		approvedAuthor();
		ScienAuthorDetailActivity d = start(ScienAuthorDetailActivity.class, new Intent());
		TextView number = d.findViewById(R.id.tv_certificate_number_value);
		waitUntil("078", () -> number.getText().length() > 0);
		d.findViewById(R.id.rl_certificate_photo).performClick();
		Intent req = shadowOf(d).peekNextStartedActivityForResult().intent;
		ralleno.mobile.a.scientech.scienauthor.ScienAuthorDetailCertificateActivity c = next(d, ralleno.mobile.a.scientech.scienauthor.ScienAuthorDetailCertificateActivity.class);
		c.findViewById(R.id.rl_photo).performClick();
		// A new photo is picked before the number is typed.
		GalleryTest.pick(c, 1);
		set(c, R.id.tv_check, "110101198001010099");
		c.findViewById(R.id.btn_ok).performClick();
		waitUntil("079", c::isFinishing);
		shadowOf(d).receiveResult(req, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("110101198001010099", number.getText().toString());
		synchronized (server.store) {
			JSONObject a = server.store.find("authors", "author_id", "1");
			assertEquals("110101198001010099", a.getString("identify_num"));
			// The identity image no longer has the seeded path, so a new upload replaced it.
			assertTrue(!a.getString("identify_image").equals("upload/author1_id.png"));
		}
	}

	@Test
	public void newTagsAndANewPhoneShowOnTheProfile() throws Exception {
		approvedAuthor();
		ScienAuthorDetailActivity d = start(ScienAuthorDetailActivity.class, new Intent());
		TextView phone = d.findViewById(R.id.tv_phone_value);
		waitUntil("078", () -> phone.getText().length() > 0);
		d.findViewById(R.id.rl_tag).performClick();
		Intent req = shadowOf(d).peekNextStartedActivityForResult().intent;
		ralleno.mobile.a.scientech.scienauthor.ScienAuthorDetailTagActivity t = next(d, ralleno.mobile.a.scientech.scienauthor.ScienAuthorDetailTagActivity.class);
		t.findViewById(R.id.tv_check).performClick();
		android.app.AlertDialog pick = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = pick.getListView();
		for (int i = 0; i < 5; i++) items.getAdapter().getView(i, null, items); // binding the rows ticks the current tags, as on a screen
		// Clicking items 1 and 4 changes the ticked tags from the reset's 天文,物理 to 天文,其他.
		items.performItemClick(null, 1, 1);
		items.performItemClick(null, 4, 4);
		pick.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the picked tags", () -> "天文,其他".equals(((TextView) t.findViewById(R.id.tv_check)).getText().toString()));
		set(t, R.id.et_other, "科学史");
		t.findViewById(R.id.btn_ok).performClick();
		waitUntil("079 tags", t::isFinishing);
		shadowOf(d).receiveResult(req, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		// Whitespace is stripped because texts joins the tag labels with newlines.
		assertEquals("天文其他科学史", texts(d.findViewById(R.id.rl_tag_list)).replaceAll("\\s", ""));
		d.findViewById(R.id.rl_phone).performClick();
		// req now holds the phone editor's request.
		req = shadowOf(d).peekNextStartedActivityForResult().intent;
		ralleno.mobile.a.scientech.scienauthor.ScienAuthorDetailPhoneActivity p = next(d, ralleno.mobile.a.scientech.scienauthor.ScienAuthorDetailPhoneActivity.class);
		set(p, R.id.tv_check, "13955556666");
		p.findViewById(R.id.btn_ok).performClick();
		waitUntil("079 phone", p::isFinishing);
		shadowOf(d).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("13955556666", phone.getText().toString());
		synchronized (server.store) {
			JSONObject a = server.store.find("authors", "author_id", "1");
			assertEquals("[\"天文\",\"其他\",\"科学史\"]", a.getJSONArray("trademarks").toString());
			assertEquals("13955556666", a.getString("phone_num"));
		}
	}

	@Test
	public void anAuthorArticlesNextCommentsPageLoadsOnceWhileItIsAwaited() throws Exception {
		synchronized (server.store) {
			// Article 90 belongs to author 2 and has no images.
			server.store.all("sentences").put(new JSONObject().put("id", "90").put("title", "种子怎样发芽").put("image", new org.json.JSONArray()).put("make_date", "2026-12-20 09:00:00")
					.put("content", "种子吸水膨胀，胚根先长出。").put("author_id", "2"));
			// Eleven comments, numbered 10 to 20, are added with add on the appraise_id key,
			// unlike the plain put used for the article.
			for (int i = 10; i <= 20; i++) server.store.add("reviews", "appraise_id", new JSONObject().put("type", "17").put("target_id", "90").put("review_id", "").put("userid", "9")
					.put("content", "第" + i + "条").put("time", "2026-12-20 10:" + i + ":00").put("voters", new org.json.JSONArray()));
		}
		ScienAuthorSentenceDetailActivity d = start(ScienAuthorSentenceDetailActivity.class, new Intent().putExtra("scienauthor_sentence_id", "90"));
		android.view.ViewGroup reviews = d.findViewById(R.id.ll_review);
		// The first page shows 10 of the 11 comments.
		waitUntil("074", () -> reviews.getChildCount() == 10);
		// Two over-scrolls back to back: the second comes while the first one's reply is still
		// awaited.
		d.onOverScrolled();
		d.onOverScrolled();
		waitUntil("041", () -> reviews.getChildCount() > 10);
		// Pumps for 500 ms of wall time so that a second reply would land: 10 + 1 gives 11, while
		// a duplicate load would give 12.
		long late = System.currentTimeMillis() + 500;
		waitUntil("a second reply", () -> System.currentTimeMillis() > late);
		assertEquals(11, reviews.getChildCount());
	}

	@Test
	public void anAuthorArticlesMoreVotesCommentsPraiseShareAndJoin() throws Exception {
		// Both flags are stored as true before the screen opens.
		KyaUtility.saveBoolPref(org.robolectric.RuntimeEnvironment.getApplication(), "scientech", "review_tip", true);
		KyaUtility.saveBoolPref(org.robolectric.RuntimeEnvironment.getApplication(), "scientech", "join_tip", true);
		// A package with this name is installed so the share option finds it present.
		android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		synchronized (server.store) {
			// join_flag 1 and a join URL give the article a join button.
			server.store.all("sentences").put(new JSONObject().put("id", "90").put("title", "种子怎样发芽").put("image", new org.json.JSONArray()).put("make_date", "2026-12-20 09:00:00")
					.put("content", "种子吸水膨胀，胚根先长出。").put("author_id", "2").put("join_flag", 1).put("join_fields", "http://www.scienceapp.example/bianji/join.action?type=17&id=90"));
			// One comment by user 9, already voted for by user 82.
			server.store.add("reviews", "appraise_id", new JSONObject().put("type", "17").put("target_id", "90").put("review_id", "").put("userid", "9")
					.put("content", "先泡一夜再种更快。").put("time", "2026-12-20 10:00:00").put("voters", new org.json.JSONArray().put("82")));
		}
		login();
		// The main screen becomes the global context, and the detail screen is started from it.
		ST_Global.g_context = start(MainActivity.class, new Intent());
		ScienAuthorSentenceDetailActivity d = start(ScienAuthorSentenceDetailActivity.class, new Intent(ST_Global.g_context, ScienAuthorSentenceDetailActivity.class).putExtra("scienauthor_sentence_id", "90"));
		waitUntil("074", () -> d.findViewById(R.id.rl_more).getVisibility() == android.view.View.VISIBLE && "种子怎样发芽".equals(((TextView) d.findViewById(R.id.tv_title)).getText().toString()));
		assertTrue(texts(d.findViewById(R.id.ll_topic_review)).contains("先泡一夜再种更快。"));
		d.findViewById(R.id.rl_more).performClick();
		waitUntil("065", () -> d.findViewById(R.id.ll_detail_review).getVisibility() == android.view.View.VISIBLE);
		assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data.contains("胚根先长出"));
		d.findViewById(R.id.rl_approval_cnt).performClick();
		waitUntil("028", () -> "1".equals(((TextView) d.findViewById(R.id.tv_approval_cnt)).getText().toString()));
		// After the vote for the article, the opposite vote control is no longer clickable.
		assertTrue(!d.findViewById(R.id.rl_reverse_cnt).isClickable());
		d.findViewById(R.id.rl_detail_footer_heart).performClick();
		waitUntil("027", () -> shadowOf(((android.widget.ImageView) d.findViewById(R.id.iv_detail_footer_heart)).getDrawable()).getCreatedFromResId() == R.drawable.ico_collect_on);
		d.findViewById(R.id.tv_detail_footer_review_write).performClick();
		android.app.Dialog w = ShadowDialog.getLatestDialog();
		((EditText) w.findViewById(R.id.et_review_present_content)).setText("原来如此");
		w.findViewById(R.id.btn_present_submit).performClick();
		android.view.ViewGroup reviews = d.findViewById(R.id.ll_review);
		waitUntil("029", () -> texts(reviews).contains("原来如此"));
		String rid;
		// The new comment's id is read from the store so the report and the deletion can be
		// checked against it.
		synchronized (server.store) { rid = server.store.where("reviews", "type", "17", "target_id", "90", "userid", "1").getJSONObject(0).getString("appraise_id"); }
		reviews.getChildAt(0).findViewById(R.id.rl_review_approval).performClick();
		waitUntil("066", () -> "1".equals(((TextView) reviews.getChildAt(0).findViewById(R.id.tv_review_approval)).getText().toString()));
		// A long click shows the comment's complaint and trash controls.
		reviews.getChildAt(0).findViewById(R.id.ll_review_item).performLongClick();
		reviews.getChildAt(0).findViewById(R.id.rl_complaint).performClick();
		ralleno.mobile.a.scientech.review.StatementListActivity s = next(d, ralleno.mobile.a.scientech.review.StatementListActivity.class);
		ListView reasons = s.findViewById(R.id.lv_statement);
		waitUntil("044", () -> texts(reasons).contains("虚假信息"));
		reasons.performItemClick(null, 3, 3);
		s.findViewById(R.id.rl_add_statement).performClick();
		waitUntil("046", s::isFinishing);
		// Trash opens a dialog whose negative button confirms the deletion, as the wait below
		// shows.
		reviews.getChildAt(0).findViewById(R.id.rl_trash).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("045", () -> !texts(reviews).contains("原来如此"));
		d.findViewById(R.id.btn_praise).performClick();
		ralleno.mobile.a.scientech.praise.PraiseActivity p = next(d, ralleno.mobile.a.scientech.praise.PraiseActivity.class);
		p.findViewById(R.id.btn_praise_ok).performClick();
		waitUntil("075", () -> "1人".equals(((TextView) d.findViewById(R.id.tv_praise)).getText().toString()));
		d.findViewById(R.id.rl_detail_footer_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weixin).performClick();
		waitUntil("064", () -> count("shares", "userid", "1", "type", "17", "target_id", "90") == 1);
		d.findViewById(R.id.btn_join1).performClick();
		ralleno.mobile.a.scientech.recommend.AdvertisementActivity a = next(d, ralleno.mobile.a.scientech.recommend.AdvertisementActivity.class);
		// Fetches the loaded URL from the in-JVM server and checks the page text and its call to
		// the joined bridge.
		try (java.io.InputStream in = new java.net.URL(shadowOf((android.webkit.WebView) a.findViewById(R.id.wv_advertisement)).getLastLoadedUrl()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").matches("(?s).*报名成功.*window\\.scientech\\.joined\\(\\).*"));
		}
		// joined is called directly, as the page's script would call it.
		a.joined();
		waitUntil("the join result", () -> shadowOf(a).getResultIntent() != null);
		// The result goes back to the article screen, so a second join click gets the
		// already-joined toast.
		shadowOf(d).receiveResult(new Intent(d, ralleno.mobile.a.scientech.recommend.AdvertisementActivity.class), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		d.findViewById(R.id.btn_join1).performClick();
		assertEquals("您已报名该活动", ShadowToast.getTextOfLatestToast());
		// Each action left exactly one row, and the deleted comment left none.
		assertEquals(1, count("votes", "userid", "1", "type", "17", "target_id", "90", "value", "1"));
		assertEquals(1, count("collects", "userid", "1", "type", "17", "target_id", "90"));
		assertEquals(1, count("reports", "userid", "1", "type", "18", "target_id", rid, "statement_id", "4"));
		assertEquals(0, count("reviews", "appraise_id", rid));
		assertEquals(1, count("praises", "userid", "1", "type", "17", "target_id", "90"));
		assertEquals(1, count("joins", "userid", "1", "type", "17", "target_id", "90"));
	}

	/**
	 * kv holds field and value pairs; the checked exception is wrapped so waitUntil lambdas can
	 * call count.
	 */
	private int count(String kind, String... kv) {
		synchronized (server.store) {
			try { return server.store.where(kind, kv).length(); } catch (Exception e) { throw new RuntimeException(e); }
		}
	}
}
