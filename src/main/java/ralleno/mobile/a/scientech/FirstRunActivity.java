/*
 * Runs the startup sequence: onCreate checks consent, start_run restores stored links, auto_login
 * either sends a login and waits, or go_on runs at once. go_on then opens MainActivity on later
 * runs, or on the first run requests act 001, whose reply shows guide pages or opens MainActivity.
 * The shared request helper is re-initialised before each request with its req_type, and both
 * replies come back to onSuccessResponse or onFailResponse, which branch on that type. Login state
 * is written into the ST_Global fields, and is_going_main makes the move to MainActivity happen
 * once.
 */
package ralleno.mobile.a.scientech;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.common.Const;
import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.http.Net;
import ralleno.mobile.a.scientech.privacy.CheckApp;
import ralleno.mobile.a.scientech.util.CustomDialog;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.TextViewUtil;

/**
 * Launcher: asks for privacy consent if none is stored, logs in again with the saved account,
 * shows the guide pages of act 001 on the first run, then opens MainActivity.
 */
public class FirstRunActivity extends FragmentActivity implements AsyncHttpRequestHelper.OnParseResponseListener {

	private static final String TAG = "FirstRunActivity";
	private static final String XIEYI_LABEL = "《用户协议与隐私政策》";

	private ViewPager vp_first_run;
	private CustomDialog privacy_dialog;
	/**
	 * Read in auto_login and reused in set_login_user to pick which reply fields apply: "2" is a
	 * third-party account, anything else a phone account.
	 */
	private String saved_user_type = "";
	/**
	 * Guard for go_main_activity, which is public and reachable from several reply paths, so
	 * MainActivity starts only once.
	 */
	private boolean is_going_main = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_run);
		vp_first_run = (ViewPager) findViewById(R.id.vp_first_run);

		// Consent is held by the Application object, which must be a CheckApp for this cast to
		// succeed.
		if (((CheckApp) getApplication()).isAgreed()) {
			start_run();
		} else {
			show_privacy_dialog();
			// The dialog's agreement link opens help_url, which only act 001 gives: ask for it now.
			AsyncHttpRequestHelper.getInstance().init(this, this, Net.ACT_GET_APP_FIRST, false);
			AsyncHttpRequestHelper.getInstance().get_app_first();
		}
	}

	private void show_privacy_dialog() {
		String content = "欢迎使用" + getString(R.string.app_name) + "！我们非常重视您的个人信息和隐私保护。请您在使用前仔细阅读"
				+ XIEYI_LABEL + "，了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述内容；点击“仅浏览”可在不提供同意的情况下浏览本应用。";
		privacy_dialog = new CustomDialog(this, "用户隐私保护指引", content, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacy_dialog.dismiss();
				// Only the right-hand button records consent; any other button records browse-only
				// mode, and either way the start goes on.
				if (v.getId() == R.id.btn_dialog_right)
					((CheckApp) getApplication()).agree();
				else
					((CheckApp) getApplication()).browse();
				start_run();
			}
		}, "仅浏览", "同意");
		SpannableString span = new SpannableString(content);
		// content was built with XIEYI_LABEL inside it, so indexOf always finds it and start is
		// never -1.
		int start = content.indexOf(XIEYI_LABEL);
		span.setSpan(new TextViewUtil(XIEYI_LABEL, this), start, start + XIEYI_LABEL.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) privacy_dialog.findViewById(R.id.tv_dialog_content)).setText(span);
		privacy_dialog.setCanotBackPress();
		// Touching outside cannot close the dialog, so the user must pick one of its two buttons.
		privacy_dialog.setCanceledOnTouchOutside(false);
		privacy_dialog.show();
	}

	/** Links of act 001 kept from an earlier run, so later runs (which skip 001) still have them. */
	private void start_run() {
		// Only empty globals are filled, so links already set in this process, for example by a
		// reply that arrived during the consent dialog, take precedence over the stored ones.
		SharedPreferences sp = getSharedPreferences(Const.PREF_SCIENTECH, MODE_PRIVATE);
		if (KyaUtility.isTextEmpty(ST_Global.g_strAboutUrl))
			ST_Global.g_strAboutUrl = sp.getString(Net.NET_FIELD_ABOUT_URL, "");
		if (KyaUtility.isTextEmpty(ST_Global.g_strHelpUrl))
			ST_Global.g_strHelpUrl = sp.getString(Net.NET_FIELD_HELP_URL, "");
		// When auto_login has sent a request, go_on runs later from the login reply or failure
		// instead of here.
		if (!auto_login())
			go_on();
	}

	/** Sends act 006 with the account ST_Global.saveUserInfo stored; false when none is stored. */
	private boolean auto_login() {
		// Already logged in during this process: no request is sent, and false lets start_run go
		// straight on.
		if (!KyaUtility.isTextEmpty(ST_Global.g_userId))
			return false;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		saved_user_type = sp.getString("USER_TYPE", "");
		// A third-party account needs a stored id; a phone account needs both number and password;
		// any other stored state returns false.
		if ("2".equals(saved_user_type) && !KyaUtility.isTextEmpty(sp.getString("USER_3RDID", ""))) {
			ST_Global.g_userType = saved_user_type;
			// login2 sends the platform in g_3rdType; set3rdType tells it from the id when not stored.
			ST_Global.g_3rdId = sp.getString("USER_3RDID", "");
			ST_Global.g_3rdType = sp.getString("USER_3RDTYPE", "");
			ST_Global.set3rdType();
			AsyncHttpRequestHelper.getInstance().init(this, this, Net.ACT_LOGIN_USER, false);
			AsyncHttpRequestHelper.getInstance().login2(sp.getString("USER_NICKNAME", ""), sp.getString("USER_3RDID", ""),
					sp.getString("USER_3RDICON", ""), sp.getString("USER_UNIONID", ""));
			return true;
		}
		if (!"2".equals(saved_user_type) && !KyaUtility.isTextEmpty(sp.getString("USER_PNUM", ""))
				&& !KyaUtility.isTextEmpty(sp.getString("USER_PWD", ""))) {
			ST_Global.g_userType = "1";
			// USER_PWD already holds the DES-encoded password that LoginActivity sent.
			AsyncHttpRequestHelper.getInstance().init(this, this, Net.ACT_LOGIN_USER, false);
			AsyncHttpRequestHelper.getInstance().login1(sp.getString("USER_PNUM", ""), sp.getString("USER_PWD", ""));
			return true;
		}
		return false;
	}

	private void go_on() {
		// go_main_activity saves IS_SECOND_RUN as true, so act 001 and the guide pages happen only
		// until MainActivity has opened once.
		if (KyaUtility.getBoolPref(this, Const.PREF_SCIENTECH, Const.IS_SECOND_RUN, false)) {
			go_main_activity();
		} else {
			AsyncHttpRequestHelper.getInstance().init(this, this, Net.ACT_GET_APP_FIRST, false);
			AsyncHttpRequestHelper.getInstance().get_app_first();
		}
	}

	private void show_guide_pages(ArrayList<String> urls) {
		final ArrayList<Fragment> pages = new ArrayList<Fragment>();
		for (int i = 0; i < urls.size(); i++) {
			FirstRunFragment page = FirstRunFragment.newInstance(urls.get(i));
			// true only for the last page; with three URLs, only index 2 gets true.
			page.cmdVisibleNext(i == urls.size() - 1);
			pages.add(page);
		}
		// Every fragment is built up front and held in the list. Setting an adapter also marks
		// that the guides are showing, which onSuccessResponse checks in order to ignore any later
		// 001 reply.
		vp_first_run.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
	}

	public void go_main_activity() {
		if (is_going_main)
			return;
		is_going_main = true;
		// Saved before leaving, so the next launch goes straight to MainActivity.
		KyaUtility.saveBoolPref(this, Const.PREF_SCIENTECH, Const.IS_SECOND_RUN, true);
		Intent intent = new Intent(this, MainActivity.class);
		// Forwarding the launch intent's extras lets MainActivity see whatever this activity was
		// started with.
		if (getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		startActivity(intent);
		// Finishing removes this launcher from the back stack, so back from MainActivity does not
		// return here.
		finish();
	}

	/** Act 001 reply: "images" is an array of guide image URLs; about_url and help_url are kept. */
	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		if (Net.ACT_LOGIN_USER.equals(req_type)) {
			try {
				// optInt defaults to 0, so a reply with no result code is also treated as a
				// successful login.
				if (response.optInt(Net.NET_FIELD_RESULT_CODE, 0) == 0)
					set_login_user(response);
			} catch (JSONException | NumberFormatException e) {
				LogUtils.d(TAG, "auto login reply: " + e.getMessage());
			}
			// Whatever the login outcome, the start continues with the guide or main decision.
			go_on();
		} else if (Net.ACT_GET_APP_FIRST.equals(req_type)) {
			// Giving the current value as the fallback keeps a known link when the reply lacks
			// that field.
			ST_Global.g_strAboutUrl = response.optString(Net.NET_FIELD_ABOUT_URL, ST_Global.g_strAboutUrl);
			ST_Global.g_strHelpUrl = response.optString(Net.NET_FIELD_HELP_URL, ST_Global.g_strHelpUrl);
			// commit writes synchronously; start_run reads these keys on later runs, which skip
			// act 001.
			getSharedPreferences(Const.PREF_SCIENTECH, MODE_PRIVATE).edit()
					.putString(Net.NET_FIELD_ABOUT_URL, ST_Global.g_strAboutUrl)
					.putString(Net.NET_FIELD_HELP_URL, ST_Global.g_strHelpUrl).commit();
			// Before the choice only the links are kept; after it, one reply goes on.
			if ((privacy_dialog != null && privacy_dialog.isShowing()) || vp_first_run.getAdapter() != null || is_going_main)
				return;
			ArrayList<String> urls = new ArrayList<String>();
			JSONArray images = response.optJSONArray("images");
			// A missing "images" array stops the loop at once, and empty entries are skipped:
			// ["a","","b"] gives two pages.
			for (int i = 0; images != null && i < images.length(); i++) {
				if (!KyaUtility.isTextEmpty(images.optString(i)))
					urls.add(images.optString(i));
			}
			// No usable image URLs means there is nothing to guide through, so MainActivity opens
			// directly.
			if (urls.isEmpty())
				go_main_activity();
			else
				show_guide_pages(urls);
		}
	}

	/** Sets what LoginActivity sets after a successful login. */
	private void set_login_user(JSONObject response) throws JSONException {
		// Reads the same default preferences that auto_login read the stored account from.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// getString throws JSONException when a key is missing, and the caller catches it.
		String id = response.getString("id");
		ST_Global.g_username = response.getString("userid");
		if (!"2".equals(saved_user_type)) {
			ST_Global.g_phonenum = response.getString("phone_number");
			ST_Global.g_userpwd = sp.getString("USER_PWD", "");
			ST_Global.g_3rdId = "";
			ST_Global.g_nickname = "";
			ST_Global.g_unionId = "";
			ST_Global.g_authorId = response.getString("author_id");
			// parseInt can throw NumberFormatException, which the caller also catches, so g_userId
			// is never set.
			ST_Global.g_authorType = Integer.parseInt(response.getString("author_type"));
		} else {
			ST_Global.g_phonenum = "";
			ST_Global.g_userpwd = "";
			ST_Global.g_3rdId = sp.getString("USER_3RDID", "");
			ST_Global.g_nickname = response.getString("userid");
			ST_Global.g_unionId = sp.getString("USER_UNIONID", "");
		}
		ST_Global.g_userphoto = response.getString("photo");
		ST_Global.g_userTotalPrice = response.getInt("total_point");
		// Set last, so a reply missing a field leaves the user logged out.
		ST_Global.g_userId = id;
		ScienTechApplication.userId = id;
		ST_Global.saveUserInfo();
		LogUtils.d(TAG, "auto login: " + ST_Global.g_userId);
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		LogUtils.d(TAG, "request failed: " + req_type);
		// A failed login still continues the start; a failed 001 opens MainActivity unless the
		// consent dialog is still open, since the dialog's buttons will then continue the start.
		if (Net.ACT_LOGIN_USER.equals(req_type))
			go_on();
		else if (privacy_dialog == null || !privacy_dialog.isShowing())
			go_main_activity();
	}

	/** A refused auto login or 001 shows nothing: the start just goes on. */
	@Override
	public boolean onError(int result_code) {
		LogUtils.d(TAG, "result code: " + result_code);
		return true;
	}
}
