/*
 * Exercises the group feed end to end against the test server. group() signs in and opens the feed
 * from the main screen. Each test then taps rows, waits for the screen to catch up and checks the
 * records in server.store. Rows are found by their text through row(), and every store read runs
 * inside synchronized (server.store). Pictures for a post reach the share screen through the
 * shared ST_Global.g_arrayPicModel list rather than through an intent.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.PicModel;
import ralleno.mobile.a.scientech.group.GroupActivity;
import ralleno.mobile.a.scientech.group.GroupImageDetailActivity;
import ralleno.mobile.a.scientech.group.GroupShareActivity;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;

/** The group: its feed, agreeing, comments, deleting one's own item, opening items and posting. */
@Config(qualifiers = "w360dp-h1600dp")
public class GroupTest extends AppTest {

	@Test
	public void feedAgreeCommentAndOpenItems() throws Exception {
		GroupActivity g = group();
		View list = g.findViewById(R.id.lv_group_list);
		// The row is looked up again after each wait, because a reload of the feed can rebind or
		// replace the view held earlier.
		View post = row(list, "周末去植物园观鸟，收获满满。");
		assertTrue("agreed by another user, with a comment", texts(post).contains("13800000009") && texts(post).contains("拍得真好！"));
		post.findViewById(R.id.img_group_review).performClick();
		// ll_yes_or_no toggles agreement. The first tap adds the signed-in user's number to the
		// row and one collects record (type 9, target 1), and the second tap removes both.
		post.findViewById(R.id.ll_yes_or_no).performClick();
		waitUntil("agreed", () -> texts(row(list, "周末去植物园观鸟，收获满满。")).contains("13800000001"));
		assertEquals(1, count("collects", "userid", "1", "type", "9", "target_id", "1"));
		row(list, "周末去植物园观鸟，收获满满。").findViewById(R.id.ll_yes_or_no).performClick();
		waitUntil("un-agreed", () -> !texts(row(list, "周末去植物园观鸟，收获满满。")).contains("13800000001"));
		assertEquals(0, count("collects", "userid", "1", "type", "9", "target_id", "1"));

		row(list, "周末去植物园观鸟，收获满满。").findViewById(R.id.ll_review).performClick();
		EditText et = (EditText) g.findViewById(R.id.ll_edit_area).findViewById(R.id.tv_review_content);
		et.setText("下次一起去！");
		// The editor action and SearchTest.submit_review together send the comment. The test then
		// waits for it in the row and in the reviews store.
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
		SearchTest.submit_review("下次一起去！");
		waitUntil("comment shown", () -> texts(row(list, "周末去植物园观鸟，收获满满。")).contains("下次一起去！"));
		assertEquals(1, count("reviews", "type", "9", "target_id", "1", "content", "下次一起去！"));

		// Views in a post's image table are found by tag, and the one tagged 4001 opens the detail
		// screen at SEL_IDX 1.
		row(list, "周末去植物园观鸟，收获满满。").findViewById(R.id.tl_image).findViewWithTag(4001).performClick();
		GroupImageDetailActivity img = next(g, GroupImageDetailActivity.class);
		assertEquals(1, img.getIntent().getIntExtra("SEL_IDX", -1));
		// A news row in the feed opens the news detail screen with its info_id rather than a group
		// screen.
		row(list, "我国科学家在量子通信领域取得新突破").findViewById(R.id.ll_row_g_review).performClick();
		assertEquals("1", next(g, InfoDetailActivity.class).getIntent().getStringExtra("info_id"));
	}

	@Test
	public void deleteOnlyOwnItems() throws Exception {
		GroupActivity g = group();
		View list = g.findViewById(R.id.lv_group_list);
		assertEquals("others' items offer no delete", View.GONE, row(list, "周末去植物园观鸟，收获满满。").findViewById(R.id.tv_group_delete).getVisibility());
		row(list, "为什么冬天容易感冒？").findViewById(R.id.tv_group_delete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Here the negative button is the one that confirms the delete. The row then disappears,
		// and group 3 is gone from the store.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("deleted", () -> !texts(list).contains("为什么冬天容易感冒？"));
		synchronized (server.store) {
			assertNull(server.store.find("groups", "group_id", "3"));
		}
	}

	@Test
	public void postWithAPictureThenTheFeedShowsIt() throws Exception {
		GroupActivity g = group();
		g.findViewById(R.id.rl_group).performClick();
		Intent share_intent = shadowOf(g).peekNextStartedActivityForResult().intent;
		GroupShareActivity s = next(g, GroupShareActivity.class);
		s.findViewById(R.id.btn_ok).performClick();
		// Empty text blocks posting, so the share screen stays open.
		assertFalse("text is required", s.isFinishing());
		s.findViewById(R.drawable.close).performClick();
		// Peeked and kept so the gallery's answer can be delivered against it without running the
		// picker.
		Intent gallery = shadowOf(s).peekNextStartedActivityForResult().intent;
		File pic = File.createTempFile("pic", ".png");
		// Copies the first file listed in the stub image folder, so the upload sends real image
		// bytes.
		Files.copy(Paths.get("stubs/data/img").resolve(new File("stubs/data/img").list()[0]), pic.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		PicModel pm = new PicModel();
		pm.setUrl(pic.getPath());
		// ST_CACHE is the folder id the picker gives a camera photo, so this pick looks like one.
		pm.setFolderId("ST_CACHE");
		ST_Global.g_arrayPicModel.add(pm);
		// The share screen takes its pictures from the shared list, which is why the pick goes
		// there before RESULT_OK arrives with no data.
		shadowOf(s).receiveResult(gallery, Activity.RESULT_OK, null);
		((EditText) s.findViewById(R.id.et_content)).setText("今天的晚霞特别美。");
		s.findViewById(R.id.btn_ok).performClick();
		waitUntil("posted", s::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		synchronized (server.store) {
			JSONObject p = server.store.find("groups", "title", "今天的晚霞特别美。");
			// The post belongs to the signed-in user and carries exactly one uploaded picture.
			assertEquals(ST_Global.g_userId, p.getString("user_id"));
			assertEquals(1, p.getJSONArray("image").length());
		}
		// Answering OK to the group screen against its original share request is what leads to the
		// new post appearing in the feed.
		shadowOf(g).receiveResult(share_intent, Activity.RESULT_OK, null);
		waitUntil("the feed shows the post", () -> texts(g.findViewById(R.id.lv_group_list)).contains("今天的晚霞特别美。"));
	}

	/** Logs in and opens the group from the main screen's footer, with its feed loaded. */
	GroupActivity group() {
		SearchTest.sign_in();
		MainActivity m = SearchTest.main();
		m.findViewById(R.id.ll_footer_group).performClick();
		GroupActivity g = next(m, GroupActivity.class);
		// Waits for a known seed post, so the feed has loaded before any test starts tapping.
		waitUntil("the feed", () -> texts(g.findViewById(R.id.lv_group_list)).contains("周末去植物园观鸟，收获满满。"));
		return g;
	}

	/** The list row showing the text. */
	static View row(View list, String text) {
		View v = SearchTest.find_text(list, text);
		while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
		return v;
	}

	/**
	 * Counts store records of a kind that match key/value pairs given in turn, for example
	 * "collects", "userid", "1", "type", "9". Checked exceptions are rethrown unchecked.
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
}
