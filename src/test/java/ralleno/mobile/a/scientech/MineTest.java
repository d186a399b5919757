/*
 * Tests the signed-in user's own pages: collections, subscriptions, a column's web page, messages
 * and their unread counts, joined activities, manuscripts and share commands. These run against a
 * test server whose data store the tests seed and inspect directly. A typical test adds records
 * with put, opens a page (usually through the main screen's side menu), and waits with waitUntil
 * for the asynchronous list loads. It then taps rows found by their shown text and checks the
 * started intents, toasts and store contents. Every access to the store holds the store's lock.
 * Tests that add or change shared records undo this at their end, some inside finally blocks.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import ralleno.mobile.a.scientech.collect.CollectActivity;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.TypeModel;
import ralleno.mobile.a.scientech.gallery.PicModel;
import ralleno.mobile.a.scientech.group.GroupActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.myact.MyActActivity;
import ralleno.mobile.a.scientech.myinfo.MyInfoEditActivity;
import ralleno.mobile.a.scientech.myinfo.MyInfoListActivity;
import ralleno.mobile.a.scientech.myinfo.ScienAuthorHelpActivity;
import ralleno.mobile.a.scientech.news.NewsActivity;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.recommend.RecommendListAdapter;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.sharecommand.InputShareCommandActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.subscription.SubscriptionActivity;
import ralleno.mobile.a.scientech.subscription.SubscriptionListActivity;

/** The user's own things: collections, subscriptions, messages, activities, manuscripts, share commands. */
public class MineTest extends AppTest {

	/** Logs in and opens the main screen, then the side-menu item given. */
	private MainActivity menu(int item) {
		login();
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		mc.get().getSlidingMenu().findViewById(item).performClick();
		// Pausing the main screen mirrors it leaving the foreground. The caller then picks up the
		// page the menu click started by calling next.
		return mc.pause().get();
	}

	private static ListView list(Activity a, int id) {
		// The pull-to-refresh wrapper holds the real ListView, and every row lookup and count goes
		// through that inner view.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static ListAdapter rows(ListView lv) {
		// The list carries header or footer views, so its adapter is the header wrapper. The
		// wrapped adapter counts only data rows, which is what the waits on row counts compare.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The shown list row holding a text view with this text. */
	private static View row(ViewGroup lv, String text) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Only rows currently laid out as children are searched. Requiring the newline after
			// the text makes it match a text view's whole content rather than the start of a
			// longer title; the checks below show texts ending each text with a newline.
			if (texts(lv.getChildAt(i)).contains(text + "\n")) return lv.getChildAt(i);
		}
		throw new AssertionError("no row " + text + " in " + texts(lv));
	}

	/** Scrolls a list to its end and lets it lay out, as a finger would. */
	private static void to_end(ListView lv) {
		// Scrolls half the list's height at a time until the last position, headers included, is
		// visible. The loop stops after 20 steps, so a list that cannot scroll further still
		// returns. The paging tests rely on reaching the end to load the next page.
		for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) lv.scrollListBy(lv.getHeight() / 2);
	}

	/** Taps the list row holding this text, as a finger would. */
	private static void click(android.widget.AbsListView lv, String text) {
		View v = row(lv, text);
		// Using the row's real position sends the tap through the list's item-click listener, as a
		// touch would; only the id is left at 0.
		lv.performItemClick(v, lv.getPositionForView(v), 0);
	}

	private void put(String kind, JSONObject rec) throws Exception {
		synchronized (server.store) {
			// Appends the record to the array the store keeps for this kind, so the app's next
			// request sees it.
			server.store.all(kind).put(rec);
		}
	}

	private int count(String kind, String... kv) throws Exception {
		synchronized (server.store) {
			// kv holds alternating field and value pairs, for example "userid", "1", "type", "17".
			// The result is how many records match all of the pairs.
			return server.store.where(kind, kv).length();
		}
	}

	private static Intent opened(Activity from) {
		// Taking the next started intent removes it from the queue, so two calls to opened check
		// two separate launches.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	@Test
	public void collectionsListOpenAndDelete() throws Exception {
		// Seeds collection 901 for user 1 (type 5, target 2). This is the record the test later
		// deletes through the page and then checks is gone from the store.
		put("collects", new JSONObject().put("collect_id", "901").put("userid", "1").put("type", "5").put("target_id", "2").put("time", "2026-12-17 08:00:00"));
		CollectActivity c = next(menu(R.id.ll_info_item_collect), CollectActivity.class);
		ListView lv = list(c, R.id.lv_collect);
		waitUntil("collections", () -> rows(lv).getCount() >= 4);
		String shown = texts(lv);
		assertTrue(shown, shown.indexOf("流感高发季的疫苗问题") < shown.indexOf("喝热水能杀死病毒？"));
		assertTrue(shown, shown.contains("我国科学家在量子通信领域取得新突破\n2026-12-15 10:00:00"));

		// Taps the row's inner layout, whose click opens the detail page for that collection.
		row(lv, "我国科学家在量子通信领域取得新突破").findViewById(R.id.rl_row_collect).performClick();
		Intent i = opened(c);
		assertEquals(InfoDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("info_id"));
		row(lv, "周末亲子自然观察").findViewById(R.id.rl_row_collect).performClick();
		assertEquals("2", opened(c).getStringExtra("activity_id"));

		c.findViewById(R.id.rl_collect_edit).performClick();
		// Idling the main looper lets the list redraw its rows in edit mode before the delete
		// marker's visibility is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View r = row(lv, "流感高发季的疫苗问题");
		assertEquals(View.VISIBLE, r.findViewById(R.id.rl_collect_del).getVisibility());
		// In edit mode a tap on the row selects it, and the bottom delete button then sends the
		// removal. Only record 901 should go; the other collections stay listed.
		r.findViewById(R.id.rl_row_collect).performClick();
		c.findViewById(R.id.rl_collect_bottom_del).performClick();
		waitUntil("deleted", () -> !texts(lv).contains("流感高发季的疫苗问题"));
		assertEquals(0, count("collects", "collect_id", "901"));
		assertTrue(texts(lv).contains("喝热水能杀死病毒？"));
	}

	@Test
	public void collectionsSearchPagingAndEmpty() throws Exception {
		// Counts user 1's existing collections first, so the total expected after paging is mine
		// plus the 12 added below.
		int mine = count("collects", "userid", "1");
		for (int n = 0; n < 12; n++)
			put("collects", new JSONObject().put("collect_id", "9" + (10 + n)).put("userid", "1").put("type", "3").put("target_id", "2").put("time", "2026-12-01 0" + (n % 10) + ":00:00"));
		// A record for user 2 whose title must never appear on user 1's page.
		put("collects", new JSONObject().put("collect_id", "950").put("userid", "2").put("type", "3").put("target_id", "3").put("time", "2026-12-17 09:00:00"));
		CollectActivity c = next(menu(R.id.ll_info_item_collect), CollectActivity.class);
		ListView lv = list(c, R.id.lv_collect);
		// The first page brings at least ten rows. Scrolling to the end loads the rest, which
		// brings the count to exactly mine + 12.
		waitUntil("first page", () -> rows(lv).getCount() >= 10);
		to_end(lv);
		waitUntil("second page", () -> rows(lv).getCount() == mine + 12);
		assertFalse("another user's collection", texts(c.getWindow().getDecorView()).contains("每天走一万步真的有必要吗"));

		((EditText) c.findViewById(R.id.et_search_word)).setText("候鸟");
		c.findViewById(R.id.rl_search).performClick();
		// The search yields twelve rows over two pages, ten first and the other two after
		// scrolling.
		waitUntil("search", () -> rows(lv).getCount() == 10);
		to_end(lv);
		waitUntil("search page 2", () -> rows(lv).getCount() == 12);

		((EditText) c.findViewById(R.id.et_search_word)).setText("没有这样的标题");
		c.findViewById(R.id.rl_search).performClick();
		waitUntil("no record", () -> c.findViewById(R.id.rl_no_record).getVisibility() == View.VISIBLE);
		assertEquals("尚无收藏", ((TextView) c.findViewById(R.id.tv_no_record)).getText().toString());
		// With no results the edit button is hidden as well as the list being replaced by the
		// no-record panel.
		assertEquals(View.GONE, c.findViewById(R.id.rl_collect_edit).getVisibility());
		synchronized (server.store) {
			// Removes the twelve seeded records and user 2's record, so later tests see the
			// original store.
			server.store.remove("collects", "target_id", "2", "type", "3");
			server.store.remove("collects", "collect_id", "950");
		}
	}

	@Test
	public void subscriptionsOpenTheirContentsAndDelete() throws Exception {
		// Seeds subscription 901 for user 1 (type 2, target 3). It is deleted through the page
		// below and must then be gone from the store.
		put("subs", new JSONObject().put("collect_id", "901").put("userid", "1").put("type", "2").put("target_id", "3").put("time", "2026-12-17 08:00:00"));
		SubscriptionActivity s = next(menu(R.id.ll_info_item_subscription), SubscriptionActivity.class);
		GridView gv = (GridView) s.findViewById(R.id.gv_subscription);
		// Two of the names are checked with a trailing newline so they match whole grid labels.
		waitUntil("subscriptions", () -> texts(gv).contains("健康") && texts(gv).contains("科技前沿\n") && texts(gv).contains("自然\n"));

		click(gv, "科技前沿");
		SubscriptionListActivity col = next(s, SubscriptionListActivity.class);
		ListView lv = list(col, R.id.lv_subscription_list);
		JSONObject first;
		synchronized (server.store) {
			// Takes the first stored activity of column 1. Its title should appear in the column
			// list, and tapping it should open its detail page with its id.
			first = server.store.where("activities", "subject_id", "1").getJSONObject(0);
		}
		waitUntil("column", () -> texts(lv).contains(first.optString("activity_title")));
		click(lv, first.getString("activity_title"));
		Intent i = opened(col);
		assertEquals(SubjectDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(first.getString("activity_id"), i.getStringExtra("activity_id"));
		click(gv, "自然");
		i = opened(s);
		// Tapping this grid item starts a page directly, with the TYPE and ID extras checked here
		// rather than opening the column list.
		assertEquals(2, i.getIntExtra("TYPE", 0));
		assertEquals("2", i.getStringExtra("ID"));

		s.findViewById(R.id.rl_subscription_edit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// In edit mode each grid item shows a delete mark. Tapping it on one item and then the
		// delete button should remove only that subscription.
		row(gv, "健康").findViewById(R.id.rl_item_del).performClick();
		s.findViewById(R.id.rl_subscription_delete).performClick();
		waitUntil("deleted", () -> texts(gv).contains("科技前沿") && !texts(gv).contains("健康"));
		assertEquals(0, count("subs", "collect_id", "901"));
	}

	@Test
	public void columnWithItsOwnPageShowsItInTheWebView() throws Exception {
		JSONObject col;
		synchronized (server.store) {
			col = server.store.find("columns", "subject_id", "2");
			// The put goes on the object the store holds; the finally block clears the URL through
			// the same reference.
			col.put("subject_url", "http://pro.portal.example/column/2");
		}
		try {
			login();
			// Opens the column list directly with TYPE 16 and column id 2, skipping the
			// subscription grid.
			SubscriptionListActivity a = start(SubscriptionListActivity.class, new Intent().putExtra("TYPE", 16).putExtra("ID", "2"));
			waitUntil("page", () -> a.findViewById(R.id.wv_content).getVisibility() == View.VISIBLE);
			assertEquals("http://pro.portal.example/column/2", shadowOf((android.webkit.WebView) a.findViewById(R.id.wv_content)).getLastLoadedUrl());
			// When the column has its own page, the web view is shown and loads it, and the list
			// is hidden.
			assertEquals(View.GONE, a.findViewById(R.id.lv_subscription_list).getVisibility());
		} finally {
			synchronized (server.store) {
				col.put("subject_url", "");
			}
		}
	}

	@Test
	public void messagesTabsOpenWhatTheyNameAndMarkRead() throws Exception {
		login();
		// Builds the main screen here instead of using menu, because the controller is needed
		// later to resume the screen after the messages page returns.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = mc.get();
		main.getSlidingMenu().findViewById(R.id.ll_info_item_news).performClick();
		mc.pause();
		NewsActivity n = next(main, NewsActivity.class);
		ListView lv = list(n, R.id.lv_news);
		waitUntil("push", () -> rows(lv).getCount() >= 3);
		String shown = texts(lv);
		assertTrue(shown, shown.contains("2026-12-16\n系统消息\n您收藏的资讯有了新的进展"));
		assertTrue(shown, shown.contains("2026-12-15\n科普爱好者回复了您的评论\n热水确实不能杀死病毒"));
		row(lv, "科普爱好者回复了您的评论").findViewById(R.id.rl_row_news).performClick();
		Intent i = opened(n);
		assertEquals(RumorDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("rumor_id"));

		// Switching tabs replaces the list: the comment tab drops system messages, and the other
		// tab brings them back.
		n.findViewById(R.id.rl_top_relate).performClick();
		waitUntil("comments", () -> texts(lv).contains("原来候鸟是靠地磁场导航的！"));
		assertFalse(texts(lv).contains("系统消息"));
		row(lv, "原来候鸟是靠地磁场导航的！").findViewById(R.id.rl_row_news).performClick();
		assertEquals("2", opened(n).getStringExtra("info_id"));
		row(lv, "小组里有人分享了你的问题").findViewById(R.id.rl_row_news).performClick();
		assertEquals(GroupActivity.class.getName(), opened(n).getComponent().getClassName());
		n.findViewById(R.id.rl_top_recom).performClick();
		waitUntil("push again", () -> texts(lv).contains("系统消息"));

		n.findViewById(R.id.rl_news_back).performClick();
		// The back button only sets a result. receiveResult hands it to the main screen, and
		// resuming then lets the side menu refresh its unread badge.
		shadowOf(main).receiveResult(new Intent(main, NewsActivity.class), shadowOf(n).getResultCode(), null);
		mc.resume();
		assertEquals(View.GONE, main.getSlidingMenu().findViewById(R.id.rl_info_item_news_count).getVisibility());
		mc.pause();
		JSONObject c = counts(main);
		assertEquals(0, c.getInt("count"));
		// Reading the messages clears only the message count; joined-activity notices stay unread.
		assertTrue(c.getInt("join_count") > 0);
		// The new record is stamped 1.5 seconds ahead of now, and the test sleeps 1.6 seconds. Its
		// time is therefore later than the read marks saved while the messages were shown, and has
		// passed by the time counts are asked for, so exactly one unread message is expected.
		put("news", new JSONObject().put("userid", "1").put("time", ralleno.mobile.a.scientech.util.KyaUtility.date2string(new java.util.Date(System.currentTimeMillis() + 1500), "yyyy-MM-dd HH:mm:ss"))
				.put("type", 3).put("connect_id", "3").put("title", "新消息").put("image", "").put("category_type", 1).put("user_id", ""));
		Thread.sleep(1600);
		assertEquals(1, counts(main).getInt("count"));
		synchronized (server.store) {
			server.store.remove("news", "title", "新消息");
		}
	}

	/** The unread counts the server gives for the read marks the app keeps (097, as the main screen asks). */
	private static JSONObject counts(Activity a) {
		// A one-slot array lets the anonymous listener hand the response back to this method.
		JSONObject[] got = new JSONObject[1];
		AsyncHttpRequestHelper.getInstance().init(a, new AsyncHttpRequestHelper.OnParseResponseListener() {
			public void onSuccessResponse(String req_type, JSONObject result) { got[0] = result; }
			public void onFailResponse(String req_type, JSONObject result) {}
			public boolean onError(int code) { return false; }
		}, "097", false);
		AsyncHttpRequestHelper.getInstance().get_all_news_count();
		// Only a success response fills the slot; a failure or error leaves it empty and the wait
		// does not end by this condition.
		waitUntil("counts", () -> got[0] != null);
		return got[0];
	}

	@Test
	public void myActivitiesOpenAndCancel() throws Exception {
		// Seeds a type 17 join for user 1 on target 2. It is the row cancelled below, and the
		// dialog for it names a purchase cancellation.
		put("joins", new JSONObject().put("userid", "1").put("type", "17").put("target_id", "2").put("join_type", 2).put("time", "2026-12-17 08:00:00"));
		MyActActivity m = next(menu(R.id.ll_info_item_activity), MyActActivity.class);
		ListView lv = list(m, R.id.plv_act_list);
		waitUntil("my activities", () -> rows(lv).getCount() >= 4);
		String shown = texts(lv);
		assertTrue(shown, shown.contains("市科技馆\n已报名\n青少年科普讲座：探索太空\n取消报名\n"));
		row(lv, "青少年科普讲座：探索太空").performClick();
		Intent i = opened(m);
		assertEquals(SubjectDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("activity_id"));
		row(lv, "显微镜下的雪花").performClick();
		assertEquals("2", opened(m).getStringExtra("scienauthor_sentence_id"));
		// Opening the page should have marked joins and purchases as read, so both counts add up
		// to zero; each call sends its own request.
		assertEquals(0, counts(m).getInt("join_count") + counts(m).getInt("purchase_count"));

		row(lv, "显微镜下的雪花").findViewById(R.id.btn_cancel).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()), texts(d.getWindow().getDecorView()).contains(m.getString(R.string.str_my_act_cancel_purchase)));
		d.findViewById(R.id.btn_present_submit).performClick();
		waitUntil("cancelled", () -> !texts(lv).contains("显微镜下的雪花"));
		// Cancelling must remove the seeded join from the store, while the other activity row
		// stays listed.
		assertEquals(0, count("joins", "userid", "1", "type", "17"));
		assertEquals(m.getString(R.string.str_dlg_cancel_purchase_success), ShadowToast.getTextOfLatestToast());
		assertTrue(texts(lv).contains("青少年科普讲座：探索太空"));
	}

	@Test
	public void cancellingWhatIsNoLongerJoinedIsRefused() throws Exception {
		put("joins", new JSONObject().put("userid", "1").put("type", "6").put("target_id", "2").put("join_type", 1).put("time", "2026-12-17 08:00:00"));
		login();
		MyActActivity m = start(MyActActivity.class, new Intent());
		ListView lv = list(m, R.id.plv_act_list);
		waitUntil("my activities", () -> texts(lv).contains("手机辐射会致癌？"));
		synchronized (server.store) {
			// Removes the join from the store after the list has shown it. The cancel request then
			// finds nothing and is refused, and the dialog stays open.
			server.store.remove("joins", "userid", "1", "type", "6");
		}
		row(lv, "手机辐射会致癌？").findViewById(R.id.btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_present_submit).performClick();
		waitUntil("refusal", () -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void manuscriptsFromTheAuthorHelpPageAndSubmittingOne() throws Exception {
		ST_Global.g_authorType = 0;
		MainActivity main = menu(R.id.ll_info_item_scienauthor);
		// Set again after the main screen has run, so that the value is 0 when next builds the
		// help page. At 0 the help page hides the subscription row.
		ST_Global.g_authorType = 0;
		ScienAuthorHelpActivity help = next(main, ScienAuthorHelpActivity.class);
		assertTrue(texts(help.getWindow().getDecorView()).contains("开通科学号"));
		assertEquals(View.GONE, help.findViewById(R.id.rl_subscription).getVisibility());
		help.findViewById(R.id.rl_my_info).performClick();
		MyInfoListActivity l = next(help, MyInfoListActivity.class);
		ListView lv = list(l, R.id.lv_myinfo_list);
		waitUntil("submitted", () -> texts(lv).contains("小区里的流浪猫越冬记"));
		assertFalse(texts(lv).contains("冬季候鸟迁徙的秘密"));
		click(lv, "小区里的流浪猫越冬记");
		// Tapping a manuscript that is only submitted, not adopted, starts no page.
		assertNull(shadowOf(l).getNextStartedActivity());
		l.findViewById(R.id.rl_tab_2).performClick();
		waitUntil("adopted", () -> texts(lv).contains("冬季候鸟迁徙的秘密"));
		click(lv, "冬季候鸟迁徙的秘密");
		assertEquals("2", opened(l).getStringExtra("info_id"));

		l.findViewById(R.id.btn_edit_my_info).performClick();
		MyInfoEditActivity e = next(l, MyInfoEditActivity.class);
		((EditText) e.findViewById(R.id.et_subject)).setText("冬夜观星指南");
		((EditText) e.findViewById(R.id.et_content)).setText("猎户座在冬季夜空最容易找到。");
		int before = count("manuscripts", "userid", "1");
		e.findViewById(R.id.btn_submit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Submitting with no picture does not finish the page, so nothing is sent.
		assertFalse("no picture, nothing sent", e.isFinishing());
		pick(e);
		e.findViewById(R.id.btn_submit).performClick();
		waitUntil("sent", e::isFinishing);
		JSONArray m;
		synchronized (server.store) {
			m = server.store.where("manuscripts", "info_title", "冬夜观星指南");
		}
		assertEquals(before + 1, count("manuscripts", "userid", "1"));
		// The stored manuscript must carry type 2, one image, and the signed-in user's name.
		assertEquals("2", m.getJSONObject(0).getString("type"));
		assertEquals(1, m.getJSONObject(0).getInt("images"));
		assertEquals(ST_Global.g_username, m.getJSONObject(0).getString("name"));
		// Delivers the edit page's result to the list page, which reloads so that the new
		// manuscript heads the list.
		shadowOf(l).receiveResult(new Intent(l, MyInfoEditActivity.class), shadowOf(e).getResultCode(), null);
		waitUntil("listed", () -> texts(lv).startsWith("冬夜观星指南"));
		synchronized (server.store) {
			server.store.remove("manuscripts", "info_title", "冬夜观星指南");
		}
	}

	/** Picks a picture as the gallery hands it back: in the shared selection, then RESULT_OK. */
	private static void pick(MyInfoEditActivity e) throws Exception {
		// Writes a real 20 by 20 PNG so that the selected path points to a readable image file.
		File f = File.createTempFile("pick", ".png");
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		PicModel p = new PicModel();
		p.setUrl(f.getPath());
		p.setFolderId("ST_CACHE");
		ST_Global.g_arrayPicModel.add(p);
		// Clicks the view found under the id R.drawable.close. That starts another activity, whose
		// intent is answered with RESULT_OK on the next line.
		e.findViewById(R.drawable.close).performClick();
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_OK, null);
	}

	@Test
	public void manuscriptsPageOnScrolling() throws Exception {
		// Adds twelve type 2 manuscripts with info ids 300 to 3011, enough to span two pages of
		// the list.
		for (int n = 0; n < 12; n++)
			put("manuscripts", new JSONObject().put("userid", "1").put("info_id", "30" + n).put("type", "2").put("info_title", "观察日记" + n)
					.put("info_image", "upload/m.png").put("info_time", "2026-11-0" + (n % 9 + 1) + " 10:00:00"));
		try {
			login();
			MyInfoListActivity l = start(MyInfoListActivity.class, new Intent());
			ListView lv = list(l, R.id.lv_myinfo_list);
			waitUntil("first page", () -> rows(lv).getCount() >= 10);
			to_end(lv);
			// Counts all of user 1's type 2 manuscripts, seeded or not, as the total that paging
			// must reach.
			int all = count("manuscripts", "userid", "1", "type", "2");
			waitUntil("second page", () -> rows(lv).getCount() == all);
		} finally {
			// The cleanup runs in finally, so the twelve records are removed even when a wait
			// fails.
			for (int n = 0; n < 12; n++) synchronized (server.store) {
				server.store.remove("manuscripts", "info_id", "30" + n);
			}
		}
	}

	/** Opens the share-command page from the feed's command row. */
	private InputShareCommandActivity command_page() throws Exception {
		synchronized (server.store) {
			// Clears user 1's invites so the command can be claimed afresh in each test.
			server.store.remove("invites", "userid", "1");
		}
		login();
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = mc.get();
		ListView[] f = new ListView[1];
		// The feed's list may not exist or be filled yet. The search is repeated inside the wait,
		// and the array carries the found list out of the lambda.
		waitUntil("feed", () -> (f[0] = feed(main.getWindow().getDecorView())) != null && rows(f[0]).getCount() > 3);
		ListView lv = f[0];
		RecommendListAdapter a = (RecommendListAdapter) rows(lv);
		int at = -1;
		for (int i = 0; i < a.getCount() && at < 0; i++) if (a.getItem(i).getType() == TypeModel.TYPE_INPUT_COMMAND) at = i;
		assertTrue("no command row", at >= 0);
		// Adds one to the position to step over the list's header row, because click positions
		// count headers.
		lv.performItemClick(null, at + 1, 0);
		mc.pause();
		return next(main, InputShareCommandActivity.class);
	}

	private static ListView feed(View v) {
		// Depth-first search that returns the first shown list whose wrapped adapter is the
		// recommendation adapter. The isShown check skips lists on hidden pages.
		if (v instanceof ListView && ((ListView) v).getAdapter() instanceof HeaderViewListAdapter && rows((ListView) v) instanceof RecommendListAdapter && v.isShown())
			return (ListView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			ListView lv = feed(((ViewGroup) v).getChildAt(i));
			if (lv != null) return lv;
		}
		return null;
	}

	@Test
	public void shareCommandWithAPresent() throws Exception {
		int points;
		synchronized (server.store) {
			// Reads the user's points first, so the award can be checked as a difference of 10.
			points = server.store.find("users", "id", "1").getInt("total_point");
		}
		InputShareCommandActivity a = command_page();
		waitUntil("present data", () -> a.getString(R.string.str_command_present).equals(((TextView) a.findViewById(R.id.btn_command_confirm)).getText().toString()));
		((EditText) a.findViewById(R.id.et_inputcommand)).setText("KX2026");
		a.findViewById(R.id.btn_command_confirm).performClick();
		waitUntil("present dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_contact_name) != null);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// The command field is locked while the present dialog is open.
		assertFalse(a.findViewById(R.id.et_inputcommand).isEnabled());
		((EditText) d.findViewById(R.id.et_contact_name)).setText("王小明");
		((EditText) d.findViewById(R.id.et_contact_phone)).setText("1380000");
		((EditText) d.findViewById(R.id.et_contact_address)).setText("北京市海淀区中关村大街1号");
		d.findViewById(R.id.btn_ok).performClick();
		// A seven-digit phone number is refused with a toast and the dialog stays open; the
		// eleven-digit one below is accepted.
		assertEquals(a.getString(R.string.str_input_phone_illegal), ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_contact_phone)).setText("13912345678");
		d.findViewById(R.id.btn_ok).performClick();
		waitUntil("claimed", () -> !a.findViewById(R.id.btn_command_confirm).isEnabled());
		assertEquals(a.getString(R.string.str_get_share_command_present_success), ShadowToast.getTextOfLatestToast());
		synchronized (server.store) {
			JSONObject inv = server.store.find("invites", "userid", "1");
			assertEquals("2", inv.getString("inviter"));
			assertEquals("北京市海淀区中关村大街1号", inv.getString("address"));
			// Claiming records the inviter (user 2) and the given address, and adds 10 points.
			assertEquals(points + 10, server.store.find("users", "id", "1").getInt("total_point"));
		}
	}

	@Test
	public void shareCommandRefusalsAndThePointsOnly() throws Exception {
		JSONObject p;
		synchronized (server.store) {
			// With the first present turned off, the button offers a plain submit and a valid
			// command earns points only. The finally block turns the present back on.
			p = server.store.all("command_present").getJSONObject(0).put("status", 0);
		}
		try {
			InputShareCommandActivity a = command_page();
			EditText et = (EditText) a.findViewById(R.id.et_inputcommand);
			waitUntil("present data", () -> a.getString(R.string.str_command_submit).equals(((TextView) a.findViewById(R.id.btn_command_confirm)).getText().toString()));
			a.findViewById(R.id.btn_command_confirm).performClick();
			// An empty field is refused on the device, without a request.
			assertEquals(a.getString(R.string.str_input_command), ShadowToast.getTextOfLatestToast());
			// Each pair is a command to enter and the refusal toast expected from the server; the
			// field must stay enabled after each refusal.
			String[][] tries = {{"NOSUCH", "口令不存在"}, {"XIAODAREN", "不能添加自己的口令"}};
			for (String[] t : tries) {
				et.setText(t[0]);
				a.findViewById(R.id.btn_command_confirm).performClick();
				waitUntil(t[1], () -> t[1].equals(ShadowToast.getTextOfLatestToast()));
				assertTrue(et.isEnabled());
			}
			et.setText("KX2026");
			a.findViewById(R.id.btn_command_confirm).performClick();
			waitUntil("points", () -> a.getString(R.string.str_get_share_command_point_success).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(et.isEnabled());
			assertFalse(a.findViewById(R.id.btn_command_confirm).isEnabled());

			// A fresh page for the same user: the command was already used, so the server refuses
			// it once per user.
			InputShareCommandActivity again = start(InputShareCommandActivity.class, new Intent());
			((EditText) again.findViewById(R.id.et_inputcommand)).setText("KX2026");
			again.findViewById(R.id.btn_command_confirm).performClick();
			waitUntil("once per user", () -> "该用户已被邀请".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			synchronized (server.store) {
				p.put("status", 1);
			}
		}
	}
}
