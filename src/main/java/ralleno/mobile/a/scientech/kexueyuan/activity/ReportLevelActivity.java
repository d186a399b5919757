/*
 * Shows the signed-in user's reporter level. onCreate binds the views, draws the five-level list
 * with no row marked, and then requests the 科学院 "index" data. A successful response sets the
 * badge, level name and points, then rebuilds the list with the user's level highlighted. A failed
 * response only shows a toast, so the screen keeps its initial state.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;

/**
 * The reporter level page: the user's level badge, level name and points (the 科学院 "index" page),
 * above the five levels with their badges, the user's own marked.
 */
public class ReportLevelActivity extends Activity implements View.OnClickListener,
		AsyncHttpRequestHelper.OnParseResponseListener {
	private static final String TAG = "ReportLevelActivity";
	/**
	 * BADGES[i - 1] is the badge for level i. The array's length fixes the number of rows and the
	 * highest level accepted by fill_levels.
	 */
	private static final int[] BADGES = { R.drawable.huizhang1, R.drawable.huizhang2, R.drawable.huizhang3,
			R.drawable.huizhang4, R.drawable.huizhang5 };
	private ImageView mLevel;
	private TextView mLevelname;
	private TextView mScore;
	private LinearLayout mLevels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_level);
		init_layout();
		// Drawing with level 0 shows the list at once, before the server answers. 0 matches no
		// row, so nothing is marked.
		fill_levels(0);
		connect_server();
	}

	private void init_layout() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("记者等级");
		((TextView) findViewById(R.id.userName)).setText(ST_Global.g_username);
		mLevel = (ImageView) findViewById(R.id.level);
		mLevelname = (TextView) findViewById(R.id.level_name);
		mScore = (TextView) findViewById(R.id.score);
		mLevels = (LinearLayout) findViewById(R.id.linear_levels);
	}

	private void connect_server() {
		// The helper is a shared instance. It is initialised with this activity as its listener
		// right before each request.
		AsyncHttpRequestHelper.getInstance().init(this, this, "", true);
		AsyncHttpRequestHelper.getInstance().get_kxy_home("index");
	}

	/** One row per level, badge and name; the row of the user's level (1–5) is marked. */
	private void fill_levels(int dengji) {
		// Clearing first lets this method run again on each response without duplicating rows.
		mLevels.removeAllViews();
		// Converts 32dp to pixels. Example: at density 3 the badge is 96 px, each row has 24 px of
		// top and bottom padding, and the name is inset 32 px.
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		for (int i = 1; i <= BADGES.length; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(0, size / 4, 0, size / 4);
			ImageView badge = new ImageView(this);
			badge.setImageResource(BADGES[i - 1]);
			row.addView(badge, new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(this);
			name.setPadding(size / 3, 0, 0, 0);
			name.setTextSize(15);
			name.setText(i == dengji ? i + "级（当前等级）" : i + "级");
			name.setTextColor(i == dengji ? Color.parseColor("#00b7ee") : Color.parseColor("#333333"));
			row.addView(name);
			mLevels.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		String dengji = response.optString("dengji");
		LogUtils.d(TAG, "dengji=" + dengji);
		// Only a single digit from "1" to "5" is accepted. optString gives "" for a missing key,
		// so "", "0", "6" and "12" all become 0. That keeps the layout's default badge and marks
		// no row.
		int level = dengji.matches("[1-5]") ? Integer.parseInt(dengji) : 0;
		if (level > 0)
			mLevel.setImageResource(BADGES[level - 1]);
		mLevelname.setText(response.optString("levelname"));
		// Points are shown as given, prefixed with 积分:. A missing score shows the bare prefix.
		mScore.setText("积分:" + response.optString("score"));
		fill_levels(level);
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		// The same toast appears whatever req_type or response body came back.
		Toast.makeText(this, "数据正在路上，请耐心等待", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}
}
