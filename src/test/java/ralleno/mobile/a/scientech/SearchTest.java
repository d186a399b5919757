/*
 * Walks search, questions and answers, hotspots and rumors the way a user reaches them from the
 * main screen, against the fake server's store. Helpers sign in the seeded user or this class's
 * user 909, open the main screen, tap rows by their exact text, and fill the review dialog. Tests
 * then check the screens' text and the records the app's requests left in server.store, always
 * reading the store under its monitor. Tests that change seeded records restore them in finally
 * blocks, because the store is shared. The tall screen qualifier gives more room, since a ListView
 * only builds rows that fit.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.hotspot.HotspotAnswerActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotListActivity;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.rumor.RumorListActivity;
import ralleno.mobile.a.scientech.search.QADetailActivity;
import ralleno.mobile.a.scientech.search.QueryActivity;
import ralleno.mobile.a.scientech.search.SearchActivity;

/** Search, questions and answers, hotspots and rumors, from the footer and the feed's shortcut menu. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class SearchTest extends AppTest {

	/**
	 * The default list shows before any search. A search must show both matching rows, a news item
	 * and a question, drop the default question, and report a total of 2.
	 */
	@Test
	public void searchListsMixedRowsAndOpensAQuestion() {
		SearchActivity a = search();
		View list = a.findViewById(R.id.lv_result_list);
		waitUntil("the default list", () -> texts(list).contains("为什么冬天容易感冒？"));
		((EditText) a.findViewById(R.id.et_search_word1)).setText("量子");
		a.findViewById(R.id.rl_search1).performClick();
		waitUntil("results", () -> texts(list).contains("我国科学家在量子通信领域取得新突破"));
		assertTrue(texts(list), texts(list).contains("量子通信安全在哪里？") && !texts(list).contains("为什么冬天容易感冒？"));
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_total_count)).getText().toString());
		// Tapping the top search field opens the history area, which holds the keyword just
		// searched. Tapping a hot keyword there runs its search, and tapping a result row opens
		// HotspotDetailActivity.
		a.findViewById(R.id.et_search_word).performClick();
		View history = a.findViewById(R.id.ll_search_history_area);
		assertTrue("local history", texts(history).contains("量子"));
		tap(history, "寒潮");
		waitUntil("a hot keyword's results", () -> texts(list).contains("寒潮来袭，如何科学防寒"));
		tap(list, "寒潮来袭，如何科学防寒");
		next(a, HotspotDetailActivity.class);
	}

	@Test
	public void searchWithoutMatchShowsNoRecordAndOffersTheWeb() {
		SearchActivity a = search();
		waitUntil("default list", () -> texts(a.findViewById(R.id.lv_result_list)).contains("为什么冬天容易感冒"));
		((EditText) a.findViewById(R.id.et_search_word1)).setText("恐龙蛋");
		a.findViewById(R.id.rl_search1).performClick();
		waitUntil("no record", () -> a.findViewById(R.id.rl_no_record).getVisibility() == View.VISIBLE);
		assertEquals("0", ((TextView) a.findViewById(R.id.tv_total_count)).getText().toString());
		a.findViewById(R.id.tv_go_baidu).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString(), web.getDataString().endsWith("wd=" + android.net.Uri.encode("恐龙蛋")));
		synchronized (server.store) {
			assertNotNull("the keyword is counted", find("keywords", "keyword", "恐龙蛋"));
		}
	}

	@Test
	public void askAQuestionThenSearchFindsIt() throws Exception {
		SearchTest.sign_in();
		SearchActivity s0 = search();
		s0.findViewById(R.id.rl_query).performClick();
		QueryActivity a = next(s0, QueryActivity.class);
		((EditText) a.findViewById(R.id.et_query)).setText("彩虹为什么是弯的？");
		a.findViewById(R.id.btn_query).performClick();
		assertFalse("content is required", a.isFinishing());
		((EditText) a.findViewById(R.id.et_content)).setText("雨后看到彩虹，好奇它的形状。");
		a.findViewById(R.id.btn_query).performClick();
		waitUntil("posted", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		SearchActivity s = search();
		waitUntil("the question in the default list", () -> texts(s.findViewById(R.id.lv_result_list)).contains("彩虹为什么是弯的？"));
		tap(s.findViewById(R.id.lv_result_list), "彩虹为什么是弯的？");
		QADetailActivity q = next(s, QADetailActivity.class);
		waitUntil("its detail", () -> texts(q.getWindow().getDecorView()).contains("雨后看到彩虹，好奇它的形状。"));
		synchronized (server.store) {
			JSONObject rec = find("questions", "title", "彩虹为什么是弯的？");
			// The question is stored under the signed-in user's id, and one groups record of type
			// 8 points at it.
			assertEquals(ST_Global.g_userId, rec.getString("userid"));
			assertEquals("shown in the group too", 1, server.store.where("groups", "connect_id", rec.getString("id"), "type", "8").length());
		}
	}

	@Test
	public void questionDetailVotesOnceCollectsAndAnswers() throws Exception {
		SearchTest.sign_in();
		main();
		QADetailActivity a = start(QADetailActivity.class, new Intent().putExtra("Q_ID", "1"));
		View root = a.getWindow().getDecorView();
		waitUntil("detail", () -> texts(root).contains("感冒由病毒引起"));
		String t = texts(root);
		assertTrue(t, t.contains("多喝水，勤开窗。") && t.contains("喝热水能杀死病毒？"));
		a.findViewById(R.id.rl_approval_cnt).performClick();
		waitUntil("vote counted", () -> "1".equals(((TextView) a.findViewById(R.id.tv_approval_cnt)).getText().toString()));
		assertFalse("one vote a screen " + texts(root), a.findViewById(R.id.rl_reverse_cnt).isClickable());
		root.findViewById(R.id.rl_detail_footer_heart).performClick();
		waitUntil("collected", () -> collected("8", "1"));
		// a second screen: the server remembers the vote
		QADetailActivity b = start(QADetailActivity.class, new Intent().putExtra("Q_ID", "1"));
		waitUntil("detail again", () -> texts(b.getWindow().getDecorView()).contains("感冒由病毒引起"));
		assertFalse(b.findViewById(R.id.rl_approval_cnt).isClickable());
		b.getWindow().getDecorView().findViewById(R.id.tv_detail_footer_review_write).performClick();
		submit_review("注意保暖也很重要。");
		waitUntil("answer shown", () -> texts(b.findViewById(R.id.ll_all_answer)).contains("注意保暖也很重要。"));
		synchronized (server.store) {
			assertNotNull(find("reviews", "content", "注意保暖也很重要。"));
		}
	}

	@Test
	public void answersLoadMoreOnOverScrollAndAreRepliedReportedDeleted() throws Exception {
		// Ten more answers for question 1 are added before the screen opens. The first page then
		// holds exactly 10 rows, without the seeded answer.
		synchronized (server.store) {
			for (int i = 10; i < 20; i++) server.store.add("reviews", "appraise_id", new JSONObject().put("type", "8").put("target_id", "1").put("review_id", "")
					.put("userid", "9").put("content", "补充" + i).put("time", "2026-12-13 11:" + i + ":00").put("voters", new org.json.JSONArray()));
		}
		SearchTest.sign_in();
		main();
		QADetailActivity a = start(QADetailActivity.class, new Intent().putExtra("Q_ID", "1"));
		ViewGroup answers = a.findViewById(R.id.ll_all_answer);
		waitUntil("first page", () -> answers.getChildCount() == 10);
		assertFalse(texts(answers).contains("多喝水，勤开窗。"));
		android.widget.ScrollView sv = a.findViewById(R.id.dsv_qa_content);
		// Scrolling to the full height of the scroll view's child goes past the end, which makes
		// the screen load the next page with the seeded answer.
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		waitUntil("the next page on over-scroll", () -> texts(answers).contains("多喝水，勤开窗。"));
		View row = find_row(answers, "多喝水，勤开窗。");
		// A long press shows the row's action bar, fl_action. Reply then opens the review dialog
		// for an answer to that row.
		row.findViewById(R.id.ll_review_item).performLongClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.fl_action).getVisibility());
		row.findViewById(R.id.rl_review).performClick();
		submit_review("同意，还要多休息。");
		waitUntil("reply shown", () -> texts(answers).contains("同意，还要多休息。"));
		String rid;
		synchronized (server.store) {
			rid = find("reviews", "content", "同意，还要多休息。").getString("appraise_id");
			// The reply's review_id is the id of the answer it replies to, 1.
			assertEquals("1", find("reviews", "appraise_id", rid).getString("review_id"));
		}
		// The row is looked up again, since the list may have been rebuilt after the reply.
		row = find_row(answers, "多喝水，勤开窗。");
		row.findViewById(R.id.ll_review_item).performLongClick();
		row.findViewById(R.id.rl_complaint).performClick();
		ralleno.mobile.a.scientech.review.StatementListActivity s = next(a, ralleno.mobile.a.scientech.review.StatementListActivity.class);
		ListView lv = s.findViewById(R.id.lv_statement);
		waitUntil("reasons", () -> texts(lv).contains("垃圾广告"));
		lv.performItemClick(null, 0, 0);
		s.findViewById(R.id.rl_add_statement).performClick();
		waitUntil("reported", s::isFinishing);
		View mine = find_row(answers, "同意，还要多休息。");
		// Only the user's own answer shows the trash button. In the delete dialog, the negative
		// button is the one that confirms.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_trash).getVisibility());
		mine.findViewById(R.id.ll_review_item).performLongClick();
		mine.findViewById(R.id.rl_trash).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("deleted", () -> !texts(answers).contains("同意，还要多休息。"));
		synchronized (server.store) {
			// One report of type 10 on target 1 by the user, and no review left with the reply's
			// id.
			assertEquals(1, server.store.where("reports", "userid", ST_Global.g_userId, "type", "10", "target_id", "1").length());
			assertEquals(0, server.store.where("reviews", "appraise_id", rid).length());
		}
	}

	/** The answer row (a child of the list) holding the text. */
	static View find_row(ViewGroup list, String text) {
		// Searches each direct child's subtree and returns the first child holding a TextView
		// whose whole text equals text; partial matches don't count.
		for (int i = 0; i < list.getChildCount(); i++) if (find_text(list.getChildAt(i), text) != null) return list.getChildAt(i);
		throw new AssertionError("no row shows " + text);
	}

	@Test
	public void hotspotListDetailAskAndAnswers() throws Exception {
		SearchTest.sign_in();
		MainActivity m = main();
		m.findViewById(R.id.rl_recommend_hotspot).performClick();
		HotspotListActivity l = next(m, HotspotListActivity.class);
		waitUntil("hotspots", () -> texts(l.findViewById(R.id.lv_hotspot_list)).contains("流感高发季的疫苗问题"));
		assertTrue(texts(l.findViewById(R.id.lv_hotspot_list)).contains("\n专家解读寒潮成因与防护要点\n"));
		tap(l.findViewById(R.id.lv_hotspot_list), "寒潮来袭，如何科学防寒");
		HotspotDetailActivity d = next(l, HotspotDetailActivity.class);
		View root = d.getWindow().getDecorView();
		waitUntil("detail and its answered questions", () -> texts(d.findViewById(R.id.ll_answer_list)).contains("寒潮天气老人应该注意什么？"));
		assertFalse(texts(root).contains("电热毯整夜开着安全吗？"));
		d.findViewById(R.id.btn_register).performClick();
		submit_review("手套要选什么材质的？");
		d.findViewById(R.id.rl_latest_tab).performClick();
		waitUntil("latest questions", () -> texts(d.findViewById(R.id.ll_latest_list)).contains("手套要选什么材质的？"));
		assertTrue(texts(d.findViewById(R.id.ll_latest_list)).contains("电热毯整夜开着安全吗？"));
		synchronized (server.store) {
			assertEquals("1", find("hotspot_questions", "content", "手套要选什么材质的？").getString("hotspot_id"));
		}
		// tap finds the first view in the answered list whose whole text is "0", then climbs to
		// its clickable row.
		tap(d.findViewById(R.id.ll_answer_list), "0");
		HotspotAnswerActivity q = next(d, HotspotAnswerActivity.class);
		waitUntil("expert answer", () -> texts(q.getWindow().getDecorView()).contains("注意保暖，减少清晨外出。"));
	}

	@Test
	public void rumorListDetailReviewAndVote() throws Exception {
		SearchTest.sign_in();
		MainActivity m = main();
		m.findViewById(R.id.rl_recommend_rumor).performClick();
		RumorListActivity l = next(m, RumorListActivity.class);
		waitUntil("rumors", () -> texts(l.findViewById(R.id.lv_rumor_list)).contains("手机辐射会致癌？"));
		assertTrue(texts(l.findViewById(R.id.lv_rumor_list)).contains("\n热水无法杀死体内的病毒，但有助于保持水分。\n"));
		tap(l.findViewById(R.id.lv_rumor_list), "喝热水能杀死病毒？");
		RumorDetailActivity d = next(l, RumorDetailActivity.class);
		waitUntil("detail with reviews", () -> texts(d.findViewById(R.id.ll_review)).contains("原来如此，长知识了。"));
		d.findViewById(R.id.btn_register).performClick();
		submit_review("冷水热水都要适量。");
		waitUntil("own review", () -> texts(d.findViewById(R.id.ll_review)).contains("冷水热水都要适量。"));
		d.findViewById(R.id.rl_reverse_cnt).performClick();
		waitUntil("opposed", () -> texts(d.findViewById(R.id.rl_reverse_cnt)).contains("1"));
		synchronized (server.store) {
			assertEquals("-1", find("votes", "type", "6").getString("value"));
			assertEquals("6", find("reviews", "content", "冷水热水都要适量。").getString("type"));
		}
	}

	@Test
	public void rumorDetailLoadFailureShowsRetry() {
		main();
		RumorDetailActivity d = start(RumorDetailActivity.class, new Intent().putExtra("rumor_id", "404"));
		waitUntil("retry panel", () -> d.findViewById(R.id.ll_galaxy_root).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.dsv_detail).getVisibility());
	}

	@Test
	public void rumorDetailCollectsSubscribesVotesReportsDeletesPraisesSharesAndJoins() throws Exception {
		mine909();
		RumorDetailActivity d = start(RumorDetailActivity.class, new Intent().putExtra("rumor_id", "909"));
		ViewGroup reviews = d.findViewById(R.id.ll_review);
		waitUntil("detail with reviews", () -> texts(reviews).contains("味精适量食用是安全的。"));
		d.findViewById(R.id.rl_detail_footer_heart).performClick();
		waitUntil("collected", () -> count("collects", "userid", "909", "type", "6", "target_id", "909") == 1);
		d.findViewById(R.id.rl_subscription).performClick();
		waitUntil("subscribed", () -> count("subs", "userid", "909", "type", "6", "target_id", "909") == 1);
		find_row(reviews, "味精适量食用是安全的。").findViewById(R.id.rl_review_approval).performClick();
		waitUntil("comment vote shown", () -> ((TextView) find_row(reviews, "味精适量食用是安全的。").findViewById(R.id.tv_review_approval)).getText().toString().equals("1"));
		View row = find_row(reviews, "味精适量食用是安全的。");
		row.findViewById(R.id.ll_review_item).performLongClick();
		row.findViewById(R.id.rl_complaint).performClick();
		ralleno.mobile.a.scientech.review.StatementListActivity s = next(d, ralleno.mobile.a.scientech.review.StatementListActivity.class);
		waitUntil("reasons", () -> texts(s.findViewById(R.id.lv_statement)).contains("垃圾广告"));
		((ListView) s.findViewById(R.id.lv_statement)).performItemClick(null, 0, 0);
		s.findViewById(R.id.rl_add_statement).performClick();
		waitUntil("reported", s::isFinishing);
		d.findViewById(R.id.tv_detail_footer_review_write).performClick();
		submit_review("我以前也信过。");
		waitUntil("own comment", () -> texts(reviews).contains("我以前也信过。"));
		find_row(reviews, "我以前也信过。").findViewById(R.id.rl_trash).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("deleted", () -> !texts(reviews).contains("我以前也信过。"));
		d.findViewById(R.id.btn_praise).performClick();
		ralleno.mobile.a.scientech.praise.PraiseActivity p = next(d, ralleno.mobile.a.scientech.praise.PraiseActivity.class);
		p.findViewById(R.id.btn_praise_ok).performClick();
		// The praise count text is read after PraiseActivity's OK, and it must show one person.
		waitUntil("praise count", () -> ((TextView) d.findViewById(R.id.tv_praise)).getText().toString().equals("1人"));
		d.findViewById(R.id.rl_detail_footer_share).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weixin).performClick();
		waitUntil("shared", () -> count("shares", "userid", "909", "type", "6", "target_id", "909") == 1);
		d.findViewById(R.id.btn_join1).performClick();
		ralleno.mobile.a.scientech.recommend.AdvertisementActivity a = next(d, ralleno.mobile.a.scientech.recommend.AdvertisementActivity.class);
		// The join page is fetched straight from the fake server over HTTP through the WebView's
		// last loaded URL, since Robolectric's WebView doesn't run the page.
		try (java.io.InputStream in = new java.net.URL(shadowOf((android.webkit.WebView) a.findViewById(R.id.wv_advertisement)).getLastLoadedUrl()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").matches("(?s).*报名成功.*window\\.scientech\\.joined\\(\\).*"));
		}
		RumorDetailActivity again = start(RumorDetailActivity.class, new Intent().putExtra("rumor_id", "909"));
		waitUntil("detail again", () -> texts(again.findViewById(R.id.ll_review)).contains("味精适量食用是安全的。"));
		again.findViewById(R.id.btn_join1).performClick();
		assertEquals("您已报名该活动", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The approved comment's voters hold only 909. The report is stored with type 12, and no
		// comment by 909 on 909 remains after the delete.
		assertEquals(1, count("reviews", "appraise_id", "909", "voters", "[\"909\"]"));
		assertEquals(1, count("reports", "userid", "909", "type", "12", "target_id", "909"));
		assertEquals(1, count("praises", "userid", "909", "type", "6", "target_id", "909"));
		assertEquals(0, count("reviews", "userid", "909", "target_id", "909"));
	}

	@Test
	public void hotspotDetailCollectsSpellChecksAndShares() throws Exception {
		mine909();
		HotspotDetailActivity d = start(HotspotDetailActivity.class, new Intent().putExtra("hotspot_id", "2"));
		waitUntil("detail", () -> texts(d.getWindow().getDecorView()).contains("流感高发季的疫苗问题"));
		d.findViewById(R.id.rl_detail_footer_heart).performClick();
		waitUntil("collected", () -> count("collects", "userid", "909", "type", "5", "target_id", "2") == 1);
		d.findViewById(R.id.rl_detail_footer_spell_check).performClick();
		android.app.Dialog sc = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) sc.findViewById(R.id.et_check_spell_content)).setText("“疫苗”写成了“疫描”");
		sc.findViewById(R.id.btn_present_submit).performClick();
		waitUntil("spell check sent", () -> !sc.isShowing() && count("spell_checks", "userid", "909", "type", "5", "target_id", "2") == 1);
		d.findViewById(R.id.rl_detail_footer_share).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weixin).performClick();
		waitUntil("shared", () -> count("shares", "userid", "909", "type", "5", "target_id", "2") == 1);
	}

	@Test
	public void aHotspotWithAnIframeOutsideACentredParagraphOpens() throws Exception {
		String content;
		synchronized (server.store) {
			JSONObject h = find("hotspots", "id", "2");
			content = h.getString("content");
			h.put("content", "<p>看视频了解疫苗</p><iframe src=\"http://media.example/v.html\"></iframe><p>接种疫苗前需要了解什么</p>");
		}
		try {
			HotspotDetailActivity d = start(HotspotDetailActivity.class, new Intent().putExtra("hotspot_id", "2"));
			android.webkit.WebView wv = d.findViewById(R.id.wv_content);
			waitUntil("the whole text", () -> shadowOf(wv).getLastLoadDataWithBaseURL() != null && shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("<iframe src=\"http://media.example/v.html\"></iframe><p>看视频了解疫苗</p>"));
			assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("src=\"../../upload/hot2.png\"><span"));
		} finally {
			synchronized (server.store) { find("hotspots", "id", "2").put("content", content); }
		}
	}

	@Test
	public void aJoinableHotspotOpensItsJoinPageFromTheFooter() throws Exception {
		mine909();
		String join = "http://www.scienceapp.example/bianji/join.action?type=5&id=1";
		synchronized (server.store) { find("hotspots", "id", "1").put("join_flag", 1).put("join_fields", join); }
		try {
			HotspotDetailActivity d = start(HotspotDetailActivity.class, new Intent().putExtra("hotspot_id", "1"));
			waitUntil("joinable", () -> d.findViewById(R.id.rl_detail_join) != null);
			d.findViewById(R.id.rl_detail_join).performClick();
			assertEquals(join, shadowOf(d).getNextStartedActivityForResult().intent.getStringExtra("url"));
		} finally {
			synchronized (server.store) { find("hotspots", "id", "1").put("join_flag", 0).remove("join_fields"); }
		}
	}

	/** This class's own user 909 (stubs/data/seed-search.json) signed in, tips seen, WeChat installed, on the main screen. */
	static void mine909() {
		// Both tip preferences are saved as seen before any screen opens. A package with the
		// WeChat package name is installed, so sharing there is not refused. Then 909 logs in and
		// the main screen opens.
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		ralleno.mobile.a.scientech.util.KyaUtility.saveBoolPref(app, "scientech", "review_tip", true);
		ralleno.mobile.a.scientech.util.KyaUtility.saveBoolPref(app, "scientech", "join_tip", true);
		android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wx);
		login("13800000909", "123456");
		main();
	}

	/**
	 * Same count as the other test classes: where returns the matching records as an array, and kv
	 * alternates field and value.
	 */
	int count(String kind, String... kv) {
		synchronized (server.store) {
			try {
				return server.store.where(kind, kv).length();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The main screen as the app reaches it, with its feed loaded. */
	static MainActivity main() {
		// Waits for rl_recommend_hotspot rather than the activity alone, as the shortcut menu the
		// tests tap sits in the loaded feed.
		MainActivity m = start(MainActivity.class, new Intent());
		waitUntil("the feed", () -> m.findViewById(R.id.rl_recommend_hotspot) != null);
		return m;
	}

	/** Logs in with the seeded user through the login screen and waits until it closes. */
	static void sign_in() {
		// Uses the seeded account through the real login screen, so ST_Global holds that user
		// afterwards, and waits for the screen to finish.
		ralleno.mobile.a.scientech.member.LoginActivity a = start(ralleno.mobile.a.scientech.member.LoginActivity.class, new Intent());
		((EditText) a.findViewById(R.id.et_login_phone_num)).setText("13800000001");
		((EditText) a.findViewById(R.id.et_login_password)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		waitUntil("login", a::isFinishing);
	}

	/** Writes into the review dialog just opened and sends it. */
	static void submit_review(String text) {
		// Takes the latest shown dialog, so it must run straight after the tap that opens the
		// review dialog. It waits until the dialog closes after sending.
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_review_present_content)).setText(text);
		d.findViewById(R.id.btn_present_submit).performClick();
		waitUntil("review sent", () -> !d.isShowing());
	}

	static SearchActivity search() {
		// Opens the main screen first, then follows the footer's search button into
		// SearchActivity.
		MainActivity m = main();
		m.findViewById(R.id.ll_footer_search).performClick();
		return next(m, SearchActivity.class);
	}

	/** Taps the row (the nearest clickable view) holding the text, as a person taps it. */
	static void tap(View root, String text) {
		// Climbs parents to the first view with a click listener, or to a direct child of a
		// ListView. Such a row is tapped through performItemClick with its position, since rows
		// carry no listener of their own.
		View v = find_text(root, text);
		assertNotNull("no view shows " + text, v);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof ListView)) v = (View) v.getParent();
		if (!v.hasOnClickListeners()) {
			ListView lv = (ListView) v.getParent();
			lv.performItemClick(v, lv.getPositionForView(v), 0);
		} else {
			v.performClick();
		}
	}

	static View find_text(View v, String text) {
		// Depth-first in child order, matching the whole text exactly; returns null when no view
		// shows it.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find_text(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/**
	 * Has no lock of its own; every caller in this class already holds server.store's monitor.
	 * Checked exceptions are rethrown unchecked.
	 */
	JSONObject find(String kind, String key, String value) {
		try {
			return server.store.find(kind, key, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses ST_Global.g_userId, so it checks the collects of whoever is signed in at that moment.
	 */
	boolean collected(String type, String id) {
		synchronized (server.store) {
			try {
				return server.store.where("collects", "userid", ST_Global.g_userId, "type", type, "target_id", id).length() > 0;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
