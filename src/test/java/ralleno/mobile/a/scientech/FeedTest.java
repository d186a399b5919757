/*
 * Robolectric tests of the main screen: feed rows and where they lead, feed paging and refresh,
 * recovery from a failed page, column pages and subscriptions, the tag list, the subject tab and
 * column management. They reuse DetailTest's static helpers to open the main screen, find lists
 * and pick rows by type. Started activities are checked through the intents the shadow records,
 * and server effects through the store's records.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralleno.mobile.a.scientech.DetailTest.feed;
import static ralleno.mobile.a.scientech.DetailTest.list;
import static ralleno.mobile.a.scientech.DetailTest.main;
import static ralleno.mobile.a.scientech.DetailTest.me;
import static ralleno.mobile.a.scientech.DetailTest.row;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotListActivity;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.info.InfoListActivity;
import ralleno.mobile.a.scientech.info.InfoListAdapter;
import ralleno.mobile.a.scientech.info.SubjectPlusActivity;
import ralleno.mobile.a.scientech.kexueyuan.KexueyuanActivity;
import ralleno.mobile.a.scientech.kpyz.map.MapActivity;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.rumor.RumorListActivity;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSentenceDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectListInfoAdapter;

public class FeedTest extends AppTest {

	@Before
	public void loggedOut() throws Exception {
		// Only the tip preferences are set. Tests that need a user call me() themselves, so the
		// others run logged out.
		new DetailTest().tipsSeen();
	}

	/** Taps a feed row (or, with a view id, that view of the row) and returns what it started. */
	static Intent tap(Activity m, ListView lv, int type, int view) {
		// Type lookup goes through row(), so this fails when the feed has no row of that type.
		int pos = row(lv, type);
		if (view == 0) lv.performItemClick(null, pos, 0);
		else lv.getAdapter().getView(pos, null, lv).findViewById(view).performClick();
		// getNextStartedActivity takes the intent out of the shadow's queue, so each tap reports
		// only what it started. The result is null if nothing started.
		return shadowOf(m).getNextStartedActivity();
	}

	/** Scrolls a list to its end, as a finger does. */
	static void scroll(ListView lv) {
		waitUntil("the end of the list", () -> {
			// The adapter count is read again on every pass, so a page added while scrolling moves
			// the target further down.
			lv.scrollListBy(500);
			return lv.getLastVisiblePosition() >= lv.getAdapter().getCount() - 1;
		});
	}

	static void opens(Intent i, Class<?> cls, String extra, String value) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals(value, i.getStringExtra(extra));
	}

	@Test
	public void feedRowsOpenWhatTheyShowAndTheFeedPagesOnAndRefreshes() {
		MainActivity m = main();
		ListView lv = feed(m);
		int first = lv.getAdapter().getCount();
		scroll(lv);
		waitUntil("second page", () -> lv.getAdapter().getCount() > first);
		// The newlines around the title require it to be the whole text of one view.
		assertTrue(texts(lv.getAdapter().getView(row(lv, 5), null, lv)).contains("\n专家解读寒潮成因与防护要点\n"));
		opens(tap(m, lv, 0, 0), InfoDetailActivity.class, "info_id", "1");
		opens(tap(m, lv, 1, 0), SubjectDetailActivity.class, "activity_id", "1");
		opens(tap(m, lv, 5, 0), HotspotDetailActivity.class, "hotspot_id", "1");
		opens(tap(m, lv, 6, 0), RumorDetailActivity.class, "rumor_id", "1");
		opens(tap(m, lv, 17, 0), ScienAuthorSentenceDetailActivity.class, "scienauthor_sentence_id", "1");
		opens(tap(m, lv, 0, R.id.rl_tag_image_selector), InfoListActivity.class, "tag_id", "1");
		// Type 3 rows carry two entry views, one for each list screen, and neither intent carries
		// an id extra.
		assertEquals(HotspotListActivity.class.getName(), tap(m, lv, 3, R.id.rl_recommend_hotspot).getComponent().getClassName());
		assertEquals(RumorListActivity.class.getName(), tap(m, lv, 3, R.id.rl_recommend_rumor).getComponent().getClassName());
		assertEquals("http://www.scienceapp.example/ad/1", tap(m, lv, 15, 0).getDataString());
		assertEquals("http://www.scienceapp.example/banner/1", tap(m, lv, 81, R.id.iv_advertisement1).getDataString());

		((PullToRefreshListView) lv.getParent()).setRefreshing(false);
		// Refreshing reloads from the first page, so the count drops back to what it was before
		// paging.
		waitUntil("first page again", () -> lv.getAdapter().getCount() == first);
	}

	@Test
	public void aFailedPageDoesNotStopPagingOnScroll() throws Exception {
		MainActivity m = main();
		ListView lv = feed(m);
		int first = lv.getAdapter().getCount();
		try {
			synchronized (server.store) {
				// A record with only make_date is added to the store so the next feed page fails
				// on the server.
				server.store.all("activities").put(new JSONObject().put("make_date", "2000-01-01"));
			}
			scroll(lv);
			long until = System.currentTimeMillis() + 1500;
			// Waits 1.5 seconds by wall clock so the failed request can finish, after which the
			// count must be unchanged.
			waitUntil("the failed page", () -> System.currentTimeMillis() > until);
			assertEquals(first, lv.getAdapter().getCount());
		} finally {
			synchronized (server.store) {
				// Removing the record in finally keeps the bad data out of later code even when
				// the assertion fails.
				server.store.remove("activities", "make_date", "2000-01-01");
			}
		}
		// Scrolling back to the top and then to the end again must start a new page request, so a
		// failed page must not leave paging stuck.
		waitUntil("the top of the list", () -> {
			lv.scrollListBy(-500);
			return lv.getFirstVisiblePosition() == 0;
		});
		scroll(lv);
		waitUntil("second page after the failure", () -> lv.getAdapter().getCount() > first);
	}

	@Test
	public void columnsOpenTheirPagesAndTheMenuSubscribesToTheColumnOnScreen() throws Exception {
		me();
		MainActivity m = main();
		View strip = m.findViewById(R.id.ll_info_column);
		strip.findViewById(10004).performClick();
		waitUntil("column page", () -> list(m.getWindow().getDecorView(), SubjectListInfoAdapter.class) != null
				&& texts(m.getWindow().getDecorView()).contains("周末亲子自然观察"));
		m.findViewById(R.id.rl_main_subscription).performClick();
		// The menu subscribes to the column on screen, here type 16 with target 2.
		waitUntil("subscribed", () -> count("subs", "userid", "83", "type", "16", "target_id", "2") == 1);

		((ViewPager) m.findViewById(R.id.vp_content)).setCurrentItem(5);
		m.findViewById(R.id.rl_main_subscription).performClick();
		waitUntil("subscribed to the swiped-to column", () -> count("subs", "userid", "83", "type", "16", "target_id", "3") == 1);

		strip.findViewById(10001).performClick();
		// Some strip entries start other activities instead of showing a page in the pager.
		assertEquals(KexueyuanActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		strip.findViewById(10003).performClick();
		assertEquals(MapActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Like stored0 in DetailTest, except that here the exception handling also runs under the
	 * store lock.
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

	@Test
	public void tagListShowsTheTagsInfosAndSubscribesOnce() {
		me();
		MainActivity m = main();
		// The tag list is started from the intent the feed tap produced, so it receives the same
		// tag_id.
		InfoListActivity t = start(InfoListActivity.class, tap(m, feed(m), 0, R.id.rl_tag_image_selector));
		waitUntil("tag list", () -> texts(t.getWindow().getDecorView()).contains("寒假科学营开始报名"));
		t.findViewById(R.id.rl_subscription).performClick();
		waitUntil("subscribed", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count("subs", "userid", "83", "type", "2", "target_id", "1"));
		t.findViewById(R.id.rl_subscription).performClick();
		// A second subscribe is refused with a toast and the count stays at 1.
		waitUntil("refused", () -> "您已订阅".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count("subs", "userid", "83", "type", "2", "target_id", "1"));

		ListView lv = list(t.getWindow().getDecorView(), InfoListAdapter.class);
		lv.performItemClick(null, 1, 0);
		assertEquals(InfoDetailActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void subjectTabTilesOpenTheirColumnAndRowsTheirSubject() throws Exception {
		me();
		MainActivity m = main();
		m.findViewById(R.id.iv_recom_sel_subject).performClick();
		ViewGroup rows = m.findViewById(R.id.ll_subject_recommend);
		waitUntil("subject tab", () -> rows.getChildCount() == 2);
		rows.getChildAt(1).performClick();
		SubjectDetailActivity d = next(m, SubjectDetailActivity.class);
		DetailTest.loaded(d);
		String page = texts(d.getWindow().getDecorView());
		assertTrue(page, page.contains("芯片是怎样制成的") && page.contains("科学会堂"));
		ImageView heart = d.findViewById(R.id.iv_detail_footer_heart);
		d.findViewById(R.id.rl_detail_footer_heart).performClick();
		// Subject collects are stored with type 4, and the heart switches to a different resource
		// than the one on the info page.
		waitUntil("collected", () -> count("collects", "userid", "83", "type", "4", "target_id", "3") == 1);
		waitUntil("heart", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ico_collect_on);

		ViewGroup tiles = m.findViewById(R.id.fl_subject_layout);
		tiles.getChildAt(3).performClick();
		// Tile 3 moves the pager to item 6 and sets the global category id to 4.
		waitUntil("column of the tile", () -> ((ViewPager) m.findViewById(R.id.vp_content)).getCurrentItem() == 6);
		assertEquals(4, ST_Global.g_SubjectCatId);
		assertEquals("健康生活", ((TextView) tiles.getChildAt(3).findViewById(R.id.tv_subject_title)).getText().toString());
	}

	@Test
	public void columnManagementMovesDragsAndPicksColumnsAndKeepsThem() {
		MainActivity m = main();
		m.findViewById(R.id.rl_subject_plus).performClick();
		SubjectPlusActivity p = next(m, SubjectPlusActivity.class);
		GridView top = p.findViewById(R.id.gv_top), bottom = p.findViewById(R.id.gv_bottom);
		p.findViewById(R.id.tv_edit).performClick();
		// In edit mode, tapping a column in the top grid moves it to the bottom grid, so the top
		// shrinks from 7 to 6.
		top.performItemClick(top.getChildAt(2), 2, 0);
		waitUntil("科技前沿 among the others", () -> texts(bottom).equals("科技前沿\n") && top.getCount() == 6);
		View drag = top.getChildAt(5), to = top.getChildAt(1);
		// A long press on item 5, then a move and a release 5 pixels inside item 1, drags that
		// column into second place.
		top.getOnItemLongClickListener().onItemLongClick(top, drag, 5, 0);
		for (int a : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			top.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, to.getLeft() + 5, to.getTop() + 5, 0));
		// Leaving edit mode starts the main screen with the new order and without the removed
		// column.
		p.findViewById(R.id.tv_edit).performClick();
		MainActivity m2 = next(p, MainActivity.class);
		View strip = m2.findViewById(R.id.ll_info_column);
		waitUntil("columns", () -> ((ViewGroup) strip).getChildCount() == 6);
		assertEquals("推荐\n健康生活\n科通社\n科教馆\n自然探索\n活动\n", texts(strip));

		m2.findViewById(R.id.rl_subject_plus).performClick();
		SubjectPlusActivity p2 = next(m2, SubjectPlusActivity.class);
		GridView top2 = p2.findViewById(R.id.gv_top), bottom2 = p2.findViewById(R.id.gv_bottom);
		bottom2.performItemClick(bottom2.getChildAt(0), 0, 0);
		// Tapping a bottom column moves it back to the top, at the end.
		waitUntil("科技前沿 back among mine", () -> bottom2.getCount() == 0 && top2.getCount() == 7);
		// Outside edit mode, tapping top item 4 opens the main screen on that column. The column
		// brought back is listed last in the strip.
		top2.performItemClick(top2.getChildAt(4), 4, 0);
		MainActivity m3 = next(p2, MainActivity.class);
		waitUntil("on 自然探索", () -> ((ViewPager) m3.findViewById(R.id.vp_content)).getCurrentItem() == 4);
		assertTrue(texts(m3.findViewById(R.id.ll_info_column)).endsWith("活动\n科技前沿\n"));
	}
}
