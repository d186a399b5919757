/*
 * Walks the points screens for user 1, who starts at a balance of 120, against the fake server's
 * store. It covers the points home with its history and links, the store list, a present's detail,
 * the verify and register screens that convert it, and the conversion list. Each test runs between
 * two resets of the store by AuthorTest.resetStore, so purchases, new contacts and a lowered
 * balance don't reach other tests. Screens are walked in the order a user would, waiting for each
 * one's data before tapping on. Results are checked both on screen and in the store's records.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.point.PointConversionRegisterActivity;
import ralleno.mobile.a.scientech.point.PointConversionResultActivity;
import ralleno.mobile.a.scientech.point.PointConversionVerifyActivity;
import ralleno.mobile.a.scientech.point.PointHowToGetActivity;
import ralleno.mobile.a.scientech.point.PointMainActivity;
import ralleno.mobile.a.scientech.point.PointPresentDetailActivity;
import ralleno.mobile.a.scientech.point.PointStoreActivity;

/** Points: the balance and history, the store, a present, converting it to a contact, the balance check. */
public class PointTest extends AppTest {

	/**
	 * Runs before and after every test, so a test that fails part-way still leaves the shared
	 * store as seeded.
	 */
	@Before
	@After
	public void reset() throws Exception {
		AuthorTest.resetStore(server);
	}

	private int balance() throws Exception {
		// Holds the store's monitor while reading user 1's total_point from the users record with
		// id 1.
		synchronized (server.store) { return server.store.find("users", "id", "1").getInt("total_point"); }
	}

	/**
	 * All text under the activity's window, used for contains() checks.
	 */
	private static String all(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void pointsHomeShowsTheBalanceTheHistoryAndOpensTheStore() throws Exception {
		login();
		PointMainActivity m = start(PointMainActivity.class, new Intent());
		waitUntil("058", () -> all(m).contains("每日签到"));
		assertEquals("120", ((TextView) m.findViewById(R.id.tv_point_sum)).getText().toString());
		assertTrue(all(m).contains("科普达人"));
		m.findViewById(R.id.tv_point_howto_get).performClick();
		next(m, PointHowToGetActivity.class);
		m.findViewById(R.id.rl_point_main_present).performClick();
		PointStoreActivity store = next(m, PointStoreActivity.class);
		waitUntil("111", () -> all(store).contains("入门天文望远镜"));
	}

	/** Opens a present from the store and confirms converting it. */
	private PointConversionRegisterActivity convert(int row) {
		// row is given to performItemClick as both position and id, with a null view. Each step
		// waits for its data first. The list needs at least three presents, and the detail must
		// show its point cost before the convert tap.
		PointStoreActivity store = start(PointStoreActivity.class, new Intent());
		ListView list = store.findViewById(R.id.lv_point_store);
		waitUntil("111", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		list.performItemClick(null, row, row);
		PointPresentDetailActivity d = next(store, PointPresentDetailActivity.class);
		waitUntil("110", () -> ((TextView) d.findViewById(R.id.tv_point_conversion_num)).getText().length() > 0);
		d.findViewById(R.id.rl_point_conversion).performClick();
		PointConversionVerifyActivity v = next(d, PointConversionVerifyActivity.class);
		// the screen's contact count comes with 114: act once its loading box is gone, as a person would
		waitUntil("114", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(g -> g instanceof ralleno.mobile.a.scientech.http.CustomProgressBarDialog && g.isShowing()));
		// Returns the register screen started from verify, for the caller to fill in and submit.
		v.findViewById(R.id.btn_point_conversion_verify).performClick();
		return next(v, PointConversionRegisterActivity.class);
	}

	@Test
	public void convertingAPresentToANewAddressLowersTheBalance() throws Exception {
		login();
		PointConversionRegisterActivity reg = convert(1);
		// Idling runs the register screen's queued main-thread work before its fields are filled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) reg.findViewById(R.id.et_contact_name)).setText("李小明");
		((EditText) reg.findViewById(R.id.et_contact_phone)).setText("13712345678");
		((EditText) reg.findViewById(R.id.et_contact_address1)).setText("北京市海淀区");
		((EditText) reg.findViewById(R.id.et_contact_address2)).setText("中关村大街1号");
		// Submitting waits only for the result screen to be started.
		reg.findViewById(R.id.btn_contact_submit).performClick();
		waitUntil("113 and 116", () -> shadowOf(reg).peekNextStartedActivity() != null);
		PointConversionResultActivity res = next(reg, PointConversionResultActivity.class);
		// ST_Global.g_userTotalPrice is polled, since it is refreshed after the result screen
		// opens. The server's balance must agree at 20.
		waitUntil("111", () -> ST_Global.g_userTotalPrice == 20);
		assertEquals(20, balance());
		synchronized (server.store) {
			// User 1's first purchase is for gift 2. Its usercon_id leads to the contact record
			// created from the form, which holds the typed name.
			JSONObject p = server.store.where("purchases", "userid", "1").getJSONObject(0);
			assertEquals("2", p.getString("gift_id"));
			assertEquals("李小明", server.store.find("usercontacts", "usercon_id", p.getString("usercon_id")).getString("usercon_name"));
		}
		// A fresh points home lists the conversion once its conversion tab is tapped.
		PointMainActivity m = start(PointMainActivity.class, new Intent());
		m.findViewById(R.id.ll_point_main_conversion).performClick();
		waitUntil("117", () -> all(m).contains("科普图书《时间简史》"));
		assertTrue(all(res).length() > 0);
	}

	@Test
	public void aConversionThePointsDontCoverIsRefused() throws Exception {
		login();
		PointStoreActivity store = start(PointStoreActivity.class, new Intent());
		ListView list = store.findViewById(R.id.lv_point_store);
		waitUntil("111", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		list.performItemClick(null, 2, 2);
		PointPresentDetailActivity d = next(store, PointPresentDetailActivity.class);
		waitUntil("110", () -> ((TextView) d.findViewById(R.id.tv_point_conversion_num)).getText().length() > 0);
		d.findViewById(R.id.rl_point_conversion).performClick();
		assertEquals(d.getString(R.string.user_point_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
		// a client that says the telescope costs 1 point is still charged its price, which the balance doesn't cover
		Intent i = new Intent(d, PointConversionRegisterActivity.class).putExtra("present_register_type", 0)
				.putExtra("gift_id", 3).putExtra("gift_point", 1).putExtra("gift_share_text", "");
		// present_register_type 0 opens the form with name and phone fields (et_register_*). The
		// intent is built by hand, so the screen gets the stated 1-point price.
		PointConversionRegisterActivity reg = start(PointConversionRegisterActivity.class, i);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) reg.findViewById(R.id.et_register_name)).setText("李小明");
		((EditText) reg.findViewById(R.id.et_register_phonenumber)).setText("13712345678");
		reg.findViewById(R.id.btn_submit).performClick();
		// The server refuses with its error toast. The balance stays at 120 and no purchase is
		// stored.
		waitUntil("116 refused", () -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(120, balance());
		synchronized (server.store) { assertEquals(0, server.store.where("purchases", "userid", "1").length()); }
	}

	@Test
	public void aPresentWithdrawnFromTheStoreIsNotConverted() throws Exception {
		login();
		PointStoreActivity store = start(PointStoreActivity.class, new Intent());
		ListView list = store.findViewById(R.id.lv_point_store);
		waitUntil("111", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		JSONObject gift;
		synchronized (server.store) { gift = server.store.find("gifts", "gift_id", "2").put("gift_id", "withdrawn"); }
		try {
			list.performItemClick(null, 1, 1);
			PointPresentDetailActivity d = next(store, PointPresentDetailActivity.class);
			// The detail's load is refused. Once its progress dialog is gone, the convert tap must
			// start nothing.
			waitUntil("110 refused", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(g -> g instanceof ralleno.mobile.a.scientech.http.CustomProgressBarDialog && g.isShowing()));
			d.findViewById(R.id.rl_point_conversion).performClick();
			assertNull(shadowOf(d).getNextStartedActivity());
		} finally {
			synchronized (server.store) { gift.put("gift_id", "2"); }
		}
	}

	@Test
	public void aSavedContactIsPickedAndADeletedOneIsGone() throws Exception {
		login();
		synchronized (server.store) {
			for (String n : new String[] {"王一", "赵二"}) {
				server.store.add("usercontacts", "usercon_id", new JSONObject().put("userid", "1").put("type", "0").put("usercon_name", n)
						.put("usercon_phone_number", "13700000000").put("usercon_address1", "上海市").put("usercon_address2", "浦东新区").put("usercon_hint_flag", 0));
			}
		}
		PointConversionRegisterActivity reg = convert(1);
		ListView contacts = reg.findViewById(R.id.lstv_contacts);
		waitUntil("114", () -> contacts.getAdapter().getCount() == 2);
		// Builds row 0's view from the adapter and taps its delete icon. The store is then polled
		// until one contact of user 1 remains.
		contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.iv_contact_delete).performClick();
		waitUntil("118", () -> { synchronized (server.store) { try { return server.store.where("usercontacts", "userid", "1").length() == 1; } catch (Exception e) { return false; } } });
		// The save button opens a confirmation dialog that shows the remaining contact; its OK
		// button submits the conversion.
		reg.findViewById(R.id.btnSaveInfo).performClick();
		android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(texts(dlg.getWindow().getDecorView()).contains("赵二"));
		dlg.findViewById(R.id.btn_ok).performClick();
		// Either the global or the server balance reaching 20 ends the wait. balance0 turns a
		// store error into -1, so the lambda needs no try.
		waitUntil("116", () -> ST_Global.g_userTotalPrice == 20 || balance0() == 20);
		synchronized (server.store) { assertEquals(1, server.store.where("usercontacts", "userid", "1").length()); }
	}

	private int balance0() {
		try { return balance(); } catch (Exception e) { return -1; }
	}
}
