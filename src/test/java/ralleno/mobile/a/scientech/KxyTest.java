/*
 * Walks the 科学院 screens against the test server. kxy() opens the main screen and waits for its
 * first articles. Each test then taps through articles, solicitation pieces, searches, the writing
 * flow, the personal space and the application forms, and checks server.store. RecyclerView lists
 * are measured and laid out by hand before their rows are read. ListView rows are built straight
 * from the adapter by item(). Results from child screens are delivered by hand with receiveResult
 * against the intent the parent started.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralleno.mobile.a.scientech.kexueyuan.KexueyuanActivity;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.PicModel;
import ralleno.mobile.a.scientech.kexueyuan.activity.AddEditxtActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.Apply_Reporter;
import ralleno.mobile.a.scientech.kexueyuan.activity.ArticleDetailActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.KxyPublishArticleActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.ActScheduleActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.Apply_Jiaoshi;
import ralleno.mobile.a.scientech.kexueyuan.activity.DaoshiWebViewActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.EditPersonActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.KxyMyselfActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.QczwDetailActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.ReportLevelActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.SearchArticleActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.SearchZwActivity;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;
import ralleno.mobile.a.scientech.kexueyuan.customview.RichEditor;
import ralleno.mobile.a.scientech.kexueyuan.fragment.KxyAddFragment;
import ralleno.mobile.a.scientech.kexueyuan.fragment.KxyQczwFragment;
import ralleno.mobile.a.scientech.kexueyuan.fragment.MyselfActFragment;
import ralleno.mobile.a.scientech.kexueyuan.fragment.MyselfArticleFragment;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;

public class KxyTest extends AppTest {

	/** The 科学院 screen as the info tab's 科通社 column opens it, with its reply handled. */
	static KexueyuanActivity kxy() {
		KexueyuanActivity a = start(KexueyuanActivity.class, new Intent());
		RecyclerView list = a.findViewById(R.id.txs_listView);
		// Waits for more than one item, so the server's first page has been bound.
		waitUntil("articles", () -> list.getAdapter().getItemCount() > 1);
		return a;
	}

	/** Taps the row of the 通讯社 list with this title. */
	static void tapArticle(KexueyuanActivity a, String title) {
		RecyclerView list = a.findViewById(R.id.txs_listView);
		// measure(0, 0) followed by a 1000 by 5000 layout makes the RecyclerView create child
		// views for its rows; before layout getChildCount finds none to search.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 5000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(title)) {
				list.getChildAt(i).findViewById(R.id.linear).performClick();
				return;
			}
		}
		// On failure the message lists every text in the list, so a missing or renamed row shows
		// what was there instead.
		throw new AssertionError("no row " + title + " in " + texts(list));
	}

	@Test
	public void headerAndTabs() throws Exception {
		login();
		KexueyuanActivity a = kxy();
		int points;
		synchronized (server.store) {
			// Points are read from the store, so the expected level text follows whatever the
			// fixture holds.
			points = server.store.find("users", "id", "1").getInt("total_point");
		}
		TextView level = a.findViewById(R.id.level_name);
		waitUntil("level", () -> level.getText().length() > 0);
		// Below 300 points the level is 初级记者, otherwise 中级记者. With 120 points the text would read
		// 初级记者 积分:120.
		assertEquals((points < 300 ? "初级记者" : "中级记者") + " 积分:" + points, level.getText().toString());
		String page1 = texts(a.findViewById(R.id.txs_listView));
		// The first page must not yet hold the second page's article.
		assertTrue(page1, page1.contains("冬天的树为什么落叶") && !page1.contains("我眼中的火箭发射"));
		NestedScrollView sv = a.findViewById(R.id.mNestedScrollView);
		// Scrolling to the bottom of the nested scroll view is what asks for page 2.
		sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight() - sv.getMeasuredHeight());
		waitUntil("page 2", () -> texts(a.findViewById(R.id.txs_listView)).contains("我眼中的火箭发射"));
		String acts = texts(a.findViewById(R.id.act_listView)) + texts(a.findViewById(R.id.plan_listView));
		assertTrue(acts, acts.contains("小记者采风：走进航天城") && acts.contains("采访计划"));
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
		// Idling the main looper lets the pager build the fragment for page 2 before its button is
		// looked for.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			// getFragments lists every fragment the pager has built, so only the KxyHomeFragment's
			// button is tapped.
			if (f instanceof ralleno.mobile.a.scientech.kexueyuan.fragment.KxyHomeFragment) f.getView().findViewById(R.id.button).performClick();
		}
		ralleno.mobile.a.scientech.info.InfoDetailActivity info = next(a, ralleno.mobile.a.scientech.info.InfoDetailActivity.class);
		waitUntil("013", () -> texts(info.getWindow().getDecorView()).contains("走进青少年科学院"));
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(3);
		RecyclerView tutors = a.findViewById(R.id.daoshi_recyclerView);
		// The tutor list gets its adapter only once its data has arrived.
		waitUntil("tutors", () -> tutors.getAdapter() != null);
		tutors.measure(0, 0);
		tutors.layout(0, 0, 1000, 3000);
		row(tutors, "王研究员").performClick();
		// A tutor row opens the web view with that tutor's page address in the url extra.
		assertEquals("http://news.example/xjz/tutor3.html", next(a, DaoshiWebViewActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void articlePraiseCommentReplyDeleteShare() throws Exception {
		login();
		KexueyuanActivity k = kxy();
		tapArticle(k, "蚂蚁是怎样认路的");
		ArticleDetailActivity d = next(k, ArticleDetailActivity.class);
		LinearLayout reviews = d.findViewById(R.id.ll_review);
		waitUntil("article", () -> texts(reviews).contains("原来蚂蚁这么聪明"));
		assertTrue(texts(d.findViewById(R.id.school)).contains("第一中学"));
		TextView praise = d.findViewById(R.id.act_praise);
		praise.performClick();
		// Praising raises the shown count by one, to 6 here.
		waitUntil("praise", () -> praise.getText().toString().equals("6"));
		d.findViewById(R.id.tv_detail_footer_review_write).performClick();
		submit("我也观察过蚂蚁搬家");
		waitUntil("comment", () -> texts(reviews).contains("我也观察过蚂蚁搬家"));
		// After posting, the user's own comment sits at index 0. Index 1 is the comment that gets
		// the reply, which is why the delete below targets index 0.
		reviews.getChildAt(1).findViewById(R.id.rl_review).performClick();
		submit("你观察得真仔细");
		waitUntil("reply", () -> texts(reviews).contains("你观察得真仔细"));
		reviews.getChildAt(0).findViewById(R.id.rl_trash).performClick();
		// The trash button shows a popup window, and its delete item confirms the removal.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
		waitUntil("deleted", () -> !texts(reviews).contains("我也观察过蚂蚁搬家"));
		int before;
		synchronized (server.store) {
			assertEquals(1, server.store.where("kxy_praises", "kind", "article", "id", "2", "uid", "1").length());
			assertEquals(0, server.store.where("kxy_pinglun", "article", "2", "Contents", "我也观察过蚂蚁搬家").length());
			// The reply stores, in RName, the name of the author it answers.
			assertEquals("孙悦", server.store.find("kxy_pinglun", "Contents", "你观察得真仔细").getString("RName"));
			// Points are read before sharing so the rise after the share can be checked.
			before = server.store.find("users", "id", "1").getInt("total_point");
		}
		d.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_sina).performClick();
		waitUntil("share points", () -> count("kxy_shares", "uid", "1", "id", "2") == 1);
		synchronized (server.store) {
			// Sharing through ll_share_sina adds one kxy_shares record and 2 points.
			assertEquals(before + 2, server.store.find("users", "id", "1").getInt("total_point"));
		}
	}

	@Test
	public void writeUploadPreviewPublish() throws Exception {
		login("13800001201", "123456");
		KexueyuanActivity k = kxy();
		// This account is a member. The screen stores isAddIn 1 in the jiaru preferences once its
		// data arrives, and only then does the button open the writing form.
		waitUntil("joined", () -> k.getSharedPreferences("jiaru", 0).getInt("isAddIn", 0) == 1);
		k.findViewById(R.id.button).performClick();
		KxyPublishArticleActivity p = next(k, KxyPublishArticleActivity.class);
		fill(p, "走进航天城");
		p.findViewById(R.id.linear_relactive_act).performClick();
		ListView acts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		// Position 1 of the popup list picks the activity that the store later records as
		// activityid 1202.
		acts.performItemClick(null, 1, 1);
		assertEquals("科学小记者采访训练营", ((TextView) p.findViewById(R.id.relactive_act)).getText().toString());
		p.findViewById(R.id.edit_btn).performClick();
		// Peeked and kept, so the editor's result can be delivered back against it.
		Intent toEditor = shadowOf(p).peekNextStartedActivity();
		AddEditxtActivity e = next(p, AddEditxtActivity.class);
		RichEditor editor = e.findViewById(R.id.edit);
		editor.setText("我们看到了真正的火箭。");
		e.findViewById(R.id.add_photo).performClick();
		// getNextStartedActivity takes the gallery request off the queue; the picker itself is
		// never run.
		Intent gallery = shadowOf(e).getNextStartedActivity();
		File pic = File.createTempFile("pic", ".png");
		// A few bytes are enough for the upload step.
		Files.write(pic.toPath(), new byte[] {1, 2, 3});
		PicModel m = new PicModel();
		m.setUrl(pic.getPath());
		// The editor reads picks from the shared list when the gallery answers RESULT_OK, so the
		// list is filled first.
		ST_Global.g_arrayPicModel.add(m);
		shadowOf(e).receiveResult(gallery, Activity.RESULT_OK, null);
		// The picture appears as an img tag once the editor has inserted it.
		waitUntil("picture", () -> editor.getHtml().contains("<img"));
		e.findViewById(R.id.complete).performClick();
		// Hands the editor's own result code and intent to the form, which is how the written text
		// reaches it.
		shadowOf(p).receiveResult(toEditor, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		p.findViewById(R.id.fabu).performClick();
		// The preview is not started at once on the tap, hence the wait for it.
		waitUntil("preview", () -> shadowOf(p).peekNextStartedActivity() != null);
		ArticleDetailActivity preview = next(p, ArticleDetailActivity.class);
		// 实验小学 is the school that fill() entered, so the preview is showing the form's data.
		waitUntil("preview loaded", () -> texts(preview.findViewById(R.id.school)).contains("实验小学"));
		preview.findViewById(R.id.btn_confirm).performClick();
		waitUntil("published", () -> preview.isFinishing() && p.isFinishing());
		synchronized (server.store) {
			JSONObject a = server.store.find("kxy_articles", "title", "走进航天城");
			// vstate 1 is a published article; the draft test finds 0 for a saved draft.
			assertEquals("1", a.getString("vstate"));
			assertEquals("1202", a.getString("activityid"));
			// The uploaded picture's stored address carries the uploader's id, u1201.
			assertTrue(a.getString("imgurl"), a.getString("imgurl").startsWith("http://media.example/upload/kxy/u1201_"));
			// Content is stored URL-encoded, so it is decoded before the text is searched for.
			assertTrue(Uri.decode(a.getString("content")).contains("我们看到了真正的火箭。"));
			assertEquals(1, server.store.where("kxy_images", "uid", "1201").length());
		}
	}

	@Test
	public void leavingSavesADraftAndOnlyMembersMayWrite() throws Exception {
		login("13800001201", "123456");
		KxyPublishArticleActivity p = start(KxyPublishArticleActivity.class, new Intent());
		((EditText) p.findViewById(R.id.edit_title)).setText("未完成的观察日记");
		p.findViewById(R.id.title_back).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("draft saved", p::isFinishing);
		assertEquals(1, count("kxy_articles", "title", "未完成的观察日记", "uid", "1201", "vstate", "0"));
		// Switches to the default account, which is not a member.
		login();
		KexueyuanActivity k = kxy();
		// IsAddIn 0 in the cached activity data marks the user as not joined. The button offers
		// joining only once this has been stored.
		waitUntil("user index", () -> k.getSharedPreferences("kxy_publish_act", 0).getString("isRelactiveActjson", "").contains("\"IsAddIn\":0"));
		k.findViewById(R.id.button).performClick();
		android.support.v7.app.AlertDialog join = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		join.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("join", () -> shadowOf(k).peekNextStartedActivity() != null);
		Intent i = shadowOf(k).getNextStartedActivity();
		assertEquals(Apply_Reporter.class.getName(), i.getComponent().getClassName());
		// Confirming the join dialog opens the reporter application with tag 20.
		assertEquals(20, i.getIntExtra("tag", 0));
	}

	@Test
	public void solicitationPieceAndSearches() throws Exception {
		login();
		KexueyuanActivity k = kxy();
		waitUntil("logo", () -> ((ImageView) k.findViewById(R.id.zwLogo)).getDrawable() != null);
		k.findViewById(R.id.zwLogo).performClick();
		// The logo switches the pager to page 5, the solicitation list.
		assertEquals(5, ((ViewPager) k.findViewById(R.id.viewpager)).getCurrentItem());
		View qczw = fragment(k, KxyQczwFragment.class).getView();
		RecyclerView list = qczw.findViewById(R.id.txs_listView);
		// The solicitation list loads exactly five pieces from the fixture.
		waitUntil("pieces", () -> list.getAdapter().getItemCount() == 5);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 5000);
		assertTrue(texts(list), texts(list.getChildAt(0)).contains("我的科学实验日记"));
		list.getChildAt(3).findViewById(R.id.linear).performClick();
		QczwDetailActivity d = next(k, QczwDetailActivity.class);
		TextView praise = d.findViewById(R.id.act_praise);
		waitUntil("piece", () -> texts(d.findViewById(R.id.name)).contains("刘洋") && praise.getText().toString().equals("2"));
		// The remark box stays hidden for this piece.
		assertEquals(View.GONE, d.findViewById(R.id.remark).getVisibility());
		praise.performClick();
		waitUntil("praise", () -> praise.getText().toString().equals("3"));
		praise.performClick();
		// A second praise is refused with a toast and adds no record, so the store still holds
		// one.
		assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("kxy_praises", "kind", "zw", "id", "2", "uid", "1"));
		d.findViewById(R.id.detail_jubao).performClick();
		// Reporting opens a page whose address ends with the report path and the piece id, 2.
		assertTrue(shadowOf(d).getNextStartedActivity().getStringExtra("url").endsWith("report?isapp=1&id=2"));
		qczw.findViewById(R.id.search).performClick();
		SearchZwActivity z = next(k, SearchZwActivity.class);
		((EditText) z.findViewById(R.id.et_search_word1)).setText("科学");
		z.findViewById(R.id.search_img).performClick();
		ListView found = ((PullToRefreshListView) z.findViewById(R.id.lv_result_list)).getRefreshableView();
		waitUntil("found", () -> item(found, "我和我的科学梦") != null);
		item(found, "我和我的科学梦").findViewById(R.id.font).performClick();
		assertEquals(1, next(z, QczwDetailActivity.class).getIntent().<ArticleInfo>getParcelableExtra("articleInfo").getId());
		k.findViewById(R.id.search).performClick();
		SearchArticleActivity s = next(k, SearchArticleActivity.class);
		// The term searched among pieces appears first in the article search history, so both
		// searches keep a single history.
		assertEquals("科学", ((ListView) s.findViewById(R.id.history_lv)).getAdapter().getItem(0));
		((EditText) s.findViewById(R.id.et_search_word1)).setText("蚂蚁");
		s.findViewById(R.id.search_img).performClick();
		ListView arts = ((PullToRefreshListView) s.findViewById(R.id.lv_result_list)).getRefreshableView();
		waitUntil("articles found", () -> item(arts, "蚂蚁是怎样认路的") != null);
		item(arts, "蚂蚁是怎样认路的").findViewById(R.id.font).performClick();
		ArticleDetailActivity a = next(s, ArticleDetailActivity.class);
		waitUntil("article", () -> texts(a.findViewById(R.id.school)).contains("第一中学"));
	}

	@Test
	public void aPieceFoundOnTheFirstPageOpensAfterTheNextPageLoadsAndAPullShowsThatPageAlone() throws Exception {
		synchronized (server.store) {
			// Adds a copy of piece 5 as id 60 with a new title. Going through toString builds a
			// separate object, so record 5 stays untouched. The finally block removes the copy so
			// later tests see the usual data.
			server.store.all("kxy_zw").put(new JSONObject(server.store.find("kxy_zw", "id", "5").toString()).put("id", "60").put("title", "月亮的脸为什么会变"));
		}
		try {
			SearchZwActivity z = start(SearchZwActivity.class, new Intent());
			((EditText) z.findViewById(R.id.et_search_word1)).setText("的");
			z.findViewById(R.id.search_img).performClick();
			ListView found = ((PullToRefreshListView) z.findViewById(R.id.lv_result_list)).getRefreshableView();
			waitUntil("first page", () -> item(found, "月亮的脸为什么会变") != null);
			found.measure(0, 0);
			// Laying the list out is what lets the next page load, as the following wait shows.
			found.layout(0, 0, 1000, 5000);
			waitUntil("next page", () -> item(found, "我和我的科学梦") != null);
			// The first-page row still opens piece 60 after the second page has been appended, so
			// loading more does not shift earlier positions.
			item(found, "月亮的脸为什么会变").findViewById(R.id.font).performClick();
			assertEquals(60, next(z, QczwDetailActivity.class).getIntent().<ArticleInfo>getParcelableExtra("articleInfo").getId());
			((PullToRefreshListView) z.findViewById(R.id.lv_result_list)).setRefreshing(false);
			waitUntil("the first page alone", () -> item(found, "我和我的科学梦") == null);
			assertTrue(item(found, "月亮的脸为什么会变") != null);
		} finally {
			synchronized (server.store) { server.store.remove("kxy_zw", "id", "60"); }
		}
	}

	@Test
	public void mySpaceScheduleAndDetails() throws Exception {
		login("13800001201", "123456");
		KexueyuanActivity k = kxy();
		waitUntil("level", () -> texts(k.findViewById(R.id.level_name)).contains("积分"));
		k.findViewById(R.id.myself).performClick();
		KxyMyselfActivity me = next(k, KxyMyselfActivity.class);
		// fragment() returns null until the fragment has a view, so this also waits for the pager
		// to build it.
		waitUntil("my articles", () -> fragment(me, MyselfArticleFragment.class) != null);
		RecyclerView mine = fragment(me, MyselfArticleFragment.class).getView().findViewById(R.id.daoshi_recyclerView);
		mine.measure(0, 0);
		mine.layout(0, 0, 1000, 5000);
		View draft = row(mine, "航天城采风记（草稿）");
		// A draft shows the edit marker. Deleting it removes article 6 from the store.
		assertEquals(View.VISIBLE, draft.findViewById(R.id.tv_editer).getVisibility());
		draft.findViewById(R.id.delete_button).performClick();
		waitUntil("deleted", () -> count("kxy_articles", "id", "6") == 0);
		((ViewPager) me.findViewById(R.id.viewpager)).setCurrentItem(1);
		RecyclerView acts = fragment(me, MyselfActFragment.class).getView().findViewById(R.id.daoshi_recyclerView);
		acts.measure(0, 0);
		acts.layout(0, 0, 1000, 5000);
		View act = row(acts, "小记者采风：走进航天城");
		// The activity row shows 已发文. Its schedule then shows the publish entry but not the share
		// entry.
		assertTrue(texts(act).contains("已发文"));
		act.findViewById(R.id.font).performClick();
		ActScheduleActivity sch = next(me, ActScheduleActivity.class);
		assertEquals(View.VISIBLE, sch.findViewById(R.id.tv_fabu).getVisibility());
		assertTrue(sch.findViewById(R.id.tv_fenxiang).getVisibility() != View.VISIBLE);
		me.findViewById(R.id.myself).performClick();
		EditPersonActivity ed = next(me, EditPersonActivity.class);
		EditText school = ed.findViewById(R.id.school);
		// The form first loads the stored details; 实验小学 is this account's school in the fixture.
		waitUntil("my details", () -> school.getText().toString().equals("实验小学"));
		school.setText("第二实验小学");
		ed.findViewById(R.id.btn_apply).performClick();
		waitUntil("saved", ed::isFinishing);
		assertEquals(1, count("kxy_reporters", "uid", "1201", "school", "第二实验小学"));
		k.findViewById(R.id.linear_level).performClick();
		ReportLevelActivity lv = next(k, ReportLevelActivity.class);
		waitUntil("level page", () -> texts(lv.findViewById(R.id.level_name)).length() > 0);
		// This account's level page reads 见习记者.
		assertEquals("见习记者", texts(lv.findViewById(R.id.level_name)).trim());
	}

	@Test
	public void mySpaceSurvivesRotation() throws Exception {
		login("13800001201", "123456");
		KexueyuanActivity k = kxy();
		waitUntil("level", () -> texts(k.findViewById(R.id.level_name)).contains("积分"));
		k.findViewById(R.id.myself).performClick();
		// Built from the intent the screen started, so the controller can recreate it later the
		// way a rotation does.
		ActivityController<KxyMyselfActivity> me = Robolectric.buildActivity(KxyMyselfActivity.class, shadowOf(k).getNextStartedActivity()).setup();
		waitUntil("my articles", () -> fragment(me.get(), MyselfArticleFragment.class) != null);
		me.recreate();
		// After recreate, both tabs' fragments must come back with views.
		waitUntil("tabs again", () -> fragment(me.get(), MyselfArticleFragment.class) != null && fragment(me.get(), MyselfActFragment.class) != null);
	}

	@Test
	public void applyingAsReporterAndAsUnit() throws Exception {
		login("13800001202", "123456");
		KexueyuanActivity k = kxy();
		((ViewPager) k.findViewById(R.id.viewpager)).setCurrentItem(4);
		View add = fragment(k, KxyAddFragment.class).getView();
		add.findViewById(R.id.xiaojizhe).performClick();
		Apply_Reporter r = next(k, Apply_Reporter.class);
		// The first toast reports that no application exists yet, so waiting for it means the
		// form's lookup has finished.
		waitUntil("no application yet", () -> ShadowToast.getTextOfLatestToast() != null);
		int[] ids = {R.id.name, R.id.school, R.id.nianji, R.id.fenshe, R.id.shijian, R.id.shouhuo};
		// Each box gets a distinct text built from its view id.
		for (int id : ids) ((EditText) r.findViewById(id)).setText("内容" + id);
		((EditText) r.findViewById(R.id.phone)).setText("1380000");
		r.findViewById(R.id.btn_apply).performClick();
		// A seven-digit phone number is rejected with a toast, and no application is recorded.
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.phone)).setText("13800001202");
		r.findViewById(R.id.btn_apply).performClick();
		waitUntil("applied", () -> count("kxy_reporters", "uid", "1202") == 1);
		// After applying, a dialog with a close view appears.
		waitUntil("welcome", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.close) != null);
		add.findViewById(R.id.jigou).performClick();
		Apply_Jiaoshi u = next(k, Apply_Jiaoshi.class);
		((EditText) u.findViewById(R.id.school)).setText("第一中学");
		((EditText) u.findViewById(R.id.name)).setText("赵老师");
		((EditText) u.findViewById(R.id.remark)).setText("想带学生参加");
		((EditText) u.findViewById(R.id.phone)).setText("13800001202");
		u.findViewById(R.id.btn_apply).performClick();
		// The unit form stores the contact under lianxiren and the school under username.
		waitUntil("unit applied", () -> count("kxy_units", "uid", "1202", "lianxiren", "赵老师", "username", "第一中学") == 1);
	}

	/** The row of a list whose texts hold this text. */
	static View item(ListView list, String text) {
		// Each row is built fresh from the adapter with no convert view, so the list need not be
		// laid out. Returns null when no row matches, which callers wait on.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (texts(v).contains(text)) return v;
		}
		return null;
	}

	static View row(RecyclerView list, String text) {
		// Sees only children that are already laid out, so callers measure and lay out the list
		// first. Throws with the list's texts when nothing matches.
		for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
		// Returns the first fragment of the class that already has a view, or null. The unchecked
		// cast holds because isInstance was checked first.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f) && f.getView() != null) return (T) f;
		return null;
	}

	/** Fills the writing form's boxes. */
	static void fill(KxyPublishArticleActivity p, String title) {
		((EditText) p.findViewById(R.id.edit_title)).setText(title);
		((EditText) p.findViewById(R.id.edit_name)).setText("王乐乐");
		((EditText) p.findViewById(R.id.edit_school)).setText("实验小学");
		((EditText) p.findViewById(R.id.edit_class)).setText("五年级");
		((EditText) p.findViewById(R.id.edit_fenshe)).setText("海淀分社");
	}

	/** How many records of a kind the store holds matching the pairs. */
	int count(String kind, String... kv) {
		// Key/value pairs are given in turn and read under the store's lock, the same as in the
		// group test's count.
		synchronized (server.store) {
			try {
				return server.store.where(kind, kv).length();
			} catch (org.json.JSONException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Types into the comment dialog and sends it. */
	static void submit(String text) {
		// Works on the most recent dialog, so it must follow the tap that opened the comment box.
		android.app.Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.et_review_present_content)).setText(text);
		dlg.findViewById(R.id.btn_present_submit).performClick();
	}
}
