package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.TypeModel;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.praise.PraiseActivity;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.recommend.AdvertisementActivity;
import ralleno.mobile.a.scientech.recommend.RecommendListAdapter;
import ralleno.mobile.a.scientech.review.StatementListActivity;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class DetailTest extends AppTest {

	/** The first-use tips already seen. */
	@Before
	public void tipsSeen() throws Exception {
		KyaUtility.saveBoolPref(org.robolectric.RuntimeEnvironment.getApplication(), "scientech", "review_tip", true);
		KyaUtility.saveBoolPref(org.robolectric.RuntimeEnvironment.getApplication(), "scientech", "join_tip", true);
	}

	/** Logs in as this area's own seeded user (stubs/data/seed-detail.json), so its points and marks are its own. */
	static void me() {
		login("13800000083", "123456");
	}

	/** The main screen on its feed (the last column picked is restored at start, as the app keeps it). */
	static MainActivity main() {
		MainActivity m = start(MainActivity.class, new Intent());
		ViewGroup strip = m.findViewById(R.id.ll_info_column);
		waitUntil("columns", () -> strip.getChildCount() > 0);
		if (((android.support.v4.view.ViewPager) m.findViewById(R.id.vp_content)).getCurrentItem() != 0) strip.findViewById(10000).performClick();
		waitUntil("feed", () -> feed(m) != null && feed(m).getAdapter() != null && feed(m).getAdapter().getCount() > 5);
		return m;
	}

	/** The list of the column page whose rows are of the given adapter class (the feed's by default). */
	static ListView feed(Activity a) {
		return list(a.getWindow().getDecorView(), RecommendListAdapter.class);
	}

	static ListView list(View v, Class<?> adapter) {
		if (v instanceof PullToRefreshListView) {
			ListView lv = ((PullToRefreshListView) v).getRefreshableView();
			if (lv.getAdapter() instanceof HeaderViewListAdapter && adapter.isInstance(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter())) return lv;
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView lv = list(((ViewGroup) v).getChildAt(i), adapter);
				if (lv != null) return lv;
			}
		}
		return null;
	}

	/** The list position of the first feed row of a type. */
	static int row(ListView lv, int type) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof TypeModel && ((TypeModel) o).getType() == type) return i;
		}
		throw new AssertionError("no row of type " + type);
	}

	/** The info's page, opened over the main screen as the app opens it. */
	static InfoDetailActivity openInfo(String id) {
		main();
		return detail(id);
	}

	/** The info's page opened again (back on the main screen, the row tapped again). */
	static InfoDetailActivity detail(String id) {
		InfoDetailActivity d = start(InfoDetailActivity.class, new Intent().putExtra("info_id", id));
		loaded(d);
		return d;
	}

	static void loaded(Activity d) {
		waitUntil("detail", () -> d.findViewById(R.id.rl_more).getVisibility() == View.GONE && d.findViewById(R.id.ll_detail_review).getVisibility() == View.VISIBLE);
	}

	static ViewGroup reviews(Activity d) {
		return d.findViewById(R.id.ll_review);
	}

	/** The store's records of a kind matching the pairs. */
	JSONArray stored(String kind, String... kv) throws Exception {
		synchronized (server.store) {
			return server.store.where(kind, kv);
		}
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedInfoRowOpensItsDetailWithVisitsRelatedAndCommentsPagedOnScroll() {
		MainActivity m = main();
		ListView lv = feed(m);
		lv.performItemClick(null, row(lv, 0), 0);
		InfoDetailActivity d = next(m, InfoDetailActivity.class);
		loaded(d);
		waitUntil("visits", () -> !((TextView) d.findViewById(R.id.tv_visitcount)).getText().toString().isEmpty());
		assertEquals("我国科学家在量子通信领域取得新突破", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		int visits = Integer.parseInt(((TextView) d.findViewById(R.id.tv_visitcount)).getText().toString());
		String page = texts(d.getWindow().getDecorView());
		assertTrue(page, page.contains("寒假科学营开始报名") && page.contains("转给孩子看看。"));
		assertEquals(10, reviews(d).getChildCount());

		View sv = d.findViewById(R.id.dsv_detail);
		sv.scrollTo(0, 100000);
		waitUntil("second page of comments", () -> reviews(d).getChildCount() == 12);
		assertTrue(texts(reviews(d)).contains("量子通信太厉害了！") && texts(reviews(d)).contains("星空观察者 : 靠卫星中继。"));
		sv.scrollTo(0, 0);
		sv.scrollTo(0, 100000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(12, reviews(d).getChildCount());

		InfoDetailActivity again = detail("1");
		waitUntil("visits", () -> ((TextView) again.findViewById(R.id.tv_visitcount)).getText().toString().equals(String.valueOf(visits + 1)));
	}

	@Test
	public void approveOnceAndCollectFollowsTheServer() throws Exception {
		me();
		InfoDetailActivity d = openInfo("2");
		d.findViewById(R.id.rl_approval_cnt).performClick();
		waitUntil("approved", () -> ((TextView) d.findViewById(R.id.tv_approval_cnt)).getText().toString().equals("1"));
		assertFalse(d.findViewById(R.id.rl_reverse_cnt).isClickable());
		assertEquals(1, stored("votes", "userid", "83", "type", "3", "target_id", "2", "value", "1").length());
		InfoDetailActivity again = detail("2");
		assertEquals("1", ((TextView) again.findViewById(R.id.tv_approval_cnt)).getText().toString());
		assertFalse(again.findViewById(R.id.rl_approval_cnt).isClickable());

		ImageView heart = again.findViewById(R.id.iv_detail_footer_heart);
		again.findViewById(R.id.rl_detail_footer_heart).performClick();
		waitUntil("collected", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.wz_gjl_yidianzan);
		assertEquals(1, stored("collects", "userid", "83", "type", "3", "target_id", "2").length());
		again.findViewById(R.id.rl_detail_footer_heart).performClick();
		waitUntil("un-collected", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.wz_gjl_dianzan);
		assertEquals(0, stored("collects", "userid", "83", "type", "3", "target_id", "2").length());
	}

	@Test
	public void writeReplyVoteOnceAndDeleteOwnComment() throws Exception {
		me();
		InfoDetailActivity d = openInfo("3");
		d.findViewById(R.id.tv_detail_footer_review_write).performClick();
		Dialog w = dialog();
		((EditText) w.findViewById(R.id.et_review_present_content)).setText("走路要适量");
		w.findViewById(R.id.btn_present_submit).performClick();
		waitUntil("comment shown", () -> texts(reviews(d)).contains("走路要适量"));
		JSONObject mine = stored("reviews", "type", "3", "target_id", "3", "userid", "83").getJSONObject(0);
		String rid = mine.getString("appraise_id");

		ViewGroup item = (ViewGroup) reviews(d).getChildAt(0);
		item.findViewById(R.id.ll_review_item).performLongClick();
		item.findViewById(R.id.rl_review).performClick();
		Dialog r = dialog();
		((EditText) r.findViewById(R.id.et_review_present_content)).setText("同意");
		r.findViewById(R.id.btn_present_submit).performClick();
		waitUntil("reply shown", () -> texts(reviews(d)).contains("13800000083 : 同意"));
		assertEquals(1, stored("reviews", "review_id", rid).length());

		reviews(d).getChildAt(0).findViewById(R.id.rl_review_approval).performClick();
		waitUntil("voted", () -> voters(rid).equals("[\"83\"]"));
		waitUntil("vote shown", () -> ((TextView) reviews(d).getChildAt(0).findViewById(R.id.tv_review_approval)).getText().toString().equals("1"));
		reviews(d).getChildAt(0).findViewById(R.id.rl_review_approval).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("您已经投过票了", toast());
		assertEquals("[\"83\"]", voters(rid));

		reviews(d).getChildAt(0).findViewById(R.id.rl_trash).performClick();
		AlertDialog confirm = (AlertDialog) dialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("deleted", () -> !texts(reviews(d)).contains("走路要适量"));
		assertEquals(0, stored("reviews", "appraise_id", rid).length());
	}

	@Test
	public void hotCommentsAreShownAndRedrawnAfterAVoteAndADelete() throws Exception {
		me();
		InfoDetailActivity d = openInfo("2");
		ViewGroup hot = d.findViewById(R.id.ll_topic_review);
		assertEquals(2, hot.getChildCount());
		assertTrue(texts(hot), texts(hot).contains("迁徙路线好壮观。") && texts(hot).contains("候鸟靠地磁导航。"));

		hot.getChildAt(1).findViewById(R.id.ll_review_item).performLongClick();
		hot.getChildAt(1).findViewById(R.id.rl_review_approval).performClick();
		waitUntil("vote redrawn", () -> ((TextView) hot.getChildAt(1).findViewById(R.id.tv_review_approval)).getText().toString().equals("2"));
		assertEquals("[\"82\",\"83\"]", voters("815"));

		hot.getChildAt(0).findViewById(R.id.ll_review_item).performLongClick();
		hot.getChildAt(0).findViewById(R.id.rl_trash).performClick();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("delete redrawn", () -> hot.getChildCount() == 1);
		assertFalse(texts(hot).contains("迁徙路线好壮观。"));
		assertFalse(texts(reviews(d)).contains("迁徙路线好壮观。"));
	}

	String voters(String rid) {
		try {
			return stored("reviews", "appraise_id", rid).getJSONObject(0).getJSONArray("voters").toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	int stored0(String kind, String... kv) {
		try {
			return stored(kind, kv).length();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void reportACommentFromTheListOfReasons() throws Exception {
		me();
		InfoDetailActivity d = openInfo("1");
		ViewGroup item = (ViewGroup) reviews(d).getChildAt(0);
		item.findViewById(R.id.ll_review_item).performLongClick();
		item.findViewById(R.id.rl_complaint).performClick();
		StatementListActivity s = next(d, StatementListActivity.class);
		ListView lv = s.findViewById(R.id.lv_statement);
		waitUntil("reasons shown", () -> texts(lv).contains("虚假信息"));
		s.findViewById(R.id.rl_add_statement).performClick();
		assertEquals("请选择一项举报理由", toast());
		lv.performItemClick(null, 3, 3);
		s.findViewById(R.id.rl_add_statement).performClick();
		waitUntil("reported", s::isFinishing);
		assertEquals(1, stored("reports", "userid", "83", "type", "10", "target_id", "812", "statement_id", "4").length());
	}

	@Test
	public void spellCheckRefusesEmptyTextAndPraiseUpdatesTheCount() throws Exception {
		me();
		InfoDetailActivity d = openInfo("3");
		d.findViewById(R.id.rl_detail_footer_spell_check).performClick();
		Dialog sc = dialog();
		sc.findViewById(R.id.btn_present_submit).performClick();
		assertEquals("请输入纠错内容", toast());
		((EditText) sc.findViewById(R.id.et_check_spell_content)).setText("第二段有错别字");
		sc.findViewById(R.id.btn_present_submit).performClick();
		waitUntil("sent", () -> !sc.isShowing());
		assertEquals(1, stored("spell_checks", "userid", "83", "type", "3", "target_id", "3").length());

		d.findViewById(R.id.btn_praise).performClick();
		PraiseActivity p = next(d, PraiseActivity.class);
		p.findViewById(R.id.btn_praise_ok).performClick();
		waitUntil("praised", p::isFinishing);
		waitUntil("count", () -> ((TextView) d.findViewById(R.id.tv_praise)).getText().toString().equals("1人"));
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.ll_praise_profile)).getChildCount());
		assertFalse(d.findViewById(R.id.btn_praise).isEnabled());
		assertEquals(1, stored("praises", "userid", "83", "type", "3", "target_id", "3").length());
	}

	@Test
	public void shareGivesPointsForTheFirstShareOfAnItem() throws Exception {
		me();
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		int before = points();
		InfoDetailActivity d = openInfo("2");
		for (int i = 0; i < 2; i++) {
			d.findViewById(R.id.rl_detail_footer_share).performClick();
			dialog().findViewById(R.id.ll_share_weixin).performClick();
			int n = i + 1;
			waitUntil("shared", () -> stored0("shares", "userid", "83", "type", "3", "target_id", "2") == n);
		}
		assertEquals(before + 5, points());
	}

	int points() throws Exception {
		synchronized (server.store) {
			return server.store.find("users", "id", "83").getInt("total_point");
		}
	}

	@Test
	public void joinThroughTheJoinLinkIsShownAsJoined() throws Exception {
		me();
		InfoDetailActivity d = openInfo("21");
		String html = shadowOf((android.webkit.WebView) d.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("营期五天"));
		d.findViewById(R.id.rl_detail_join).performClick();
		AdvertisementActivity a = next(d, AdvertisementActivity.class);
		String url = shadowOf((android.webkit.WebView) a.findViewById(R.id.wv_advertisement)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"resultcode\":0"));
		}
		a.joined();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		a.findViewById(R.id.rl_back).performClick();
		shadowOf(d).receiveResult(new Intent(d, AdvertisementActivity.class), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		d.findViewById(R.id.rl_detail_join).performClick();
		assertEquals("您已报名该活动", toast());
		assertEquals(1, stored("joins", "userid", "83", "type", "3", "target_id", "21").length());
		InfoDetailActivity again = detail("21");
		again.findViewById(R.id.rl_detail_join).performClick();
		assertEquals("您已报名该活动", toast());
	}

	@Test
	public void failedLoadShowsTheRetryPanelAndRetryLoadsAgain() throws Exception {
		main();
		InfoDetailActivity d = start(InfoDetailActivity.class, new Intent().putExtra("info_id", "99"));
		waitUntil("retry panel", () -> d.findViewById(R.id.ll_galaxy_root).getVisibility() == View.VISIBLE);
		synchronized (server.store) {
			server.store.all("infos").put(new JSONObject(server.store.find("infos", "id", "2").toString()).put("id", "99").put("title", "补发的文章"));
		}
		d.findViewById(R.id.btn_refresh).performClick();
		loaded(d);
		assertEquals("补发的文章", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, d.findViewById(R.id.ll_galaxy_root).getVisibility());
	}
}
