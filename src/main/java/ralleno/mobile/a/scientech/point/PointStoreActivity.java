/*
 * Shows the user's points and a paged list of presents. onCreate reads gift_id and requests page
 * 1. Each scroll to the end of the list asks for the next page while pages remain and no request
 * is out, which is_locking_present tracks. onSuccessResponse appends the page, updates total_page
 * and the global balance, selects gift_id's row if that page contains it, and moves current_page
 * on. Tapping a row opens the present detail for its id.
 */
package ralleno.mobile.a.scientech.point;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;

/**
 * The points store: the user's balance and the presents from act "111", one server page more each
 * time the list is scrolled to its end. An optional "gift_id" extra (a shared present) scrolls to
 * that present once it is loaded.
 */
public class PointStoreActivity extends Activity implements View.OnClickListener,
		AsyncHttpRequestHelper.OnParseResponseListener {
	private TextView tv_point_total;
	private ListView lv_point_store;
	private PointPresentListAdapter present_list_adapter;
	private ArrayList<PointPresentModel> present_list = new ArrayList<PointPresentModel>();
	private String gift_id;
	/**
	 * Stays 0 until the first reply, so with current_page at 1 the scroll listener cannot start a
	 * load before page 1 arrives.
	 */
	private int total_page = 0;
	/**
	 * The 1-based next page to fetch; it moves on only after a successful reply.
	 */
	private int current_page = 1;
	/**
	 * Set when a request goes out and cleared by a success or a failure, so the frequent onScroll
	 * calls start at most one request.
	 */
	private boolean is_locking_present = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_store);
		gift_id = getIntent().getStringExtra("gift_id");
		init_layout();
		// The first request passes true, and scroll-triggered requests pass false.
		connect_server(true);
	}

	private void init_layout() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		tv_point_total = (TextView) findViewById(R.id.tv_point_total);
		set_point_total();
		lv_point_store = (ListView) findViewById(R.id.lv_point_store);
		present_list_adapter = new PointPresentListAdapter(this, R.layout.list_row_point_present, present_list);
		lv_point_store.setAdapter(present_list_adapter);
		lv_point_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PointStoreActivity.this, PointPresentDetailActivity.class);
				// position indexes present_list directly because the list has no header rows.
				intent.putExtra("gift_id", present_list.get(position).getPresentId());
				startActivity(intent);
				overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
			}
		});
		lv_point_store.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// The end is reached when first + visible >= total; for example, 12 + 8 >= 20.
				// With current_page 3 and total_page 2, no more pages are asked for.
				if (total > 0 && first + visible >= total && current_page <= total_page && !is_locking_present)
					connect_server(false);
			}
		});
	}

	private void set_point_total() {
		tv_point_total.setText("我的积分：" + ST_Global.g_userTotalPrice);
	}

	private void connect_server(boolean is_loading) {
		is_locking_present = true;
		// The helper is a shared singleton, so init binds this activity and act "111" before each
		// get.
		AsyncHttpRequestHelper.getInstance().init(this, this, "111", is_loading);
		AsyncHttpRequestHelper.getInstance().get_present_list(current_page);
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		// Replies for other acts, or with a non-zero resultcode, are ignored.
		if (!"111".equalsIgnoreCase(req_type) || !response.getString("resultcode").equalsIgnoreCase("0"))
			return;
		total_page = response.getInt("page_count");
		// The balance is refreshed from each page's reply and shown again below.
		ST_Global.g_userTotalPrice = response.getInt("total_point");
		JSONArray data = response.getJSONArray("data");
		// -1 means gift_id was not on this page.
		int gift_position = -1;
		for (int i = 0; i < data.length(); i++) {
			JSONObject object = data.getJSONObject(i);
			PointPresentModel present = new PointPresentModel();
			present.setPresentId(object.getString("gift_id"));
			// Only gift_type 1 gets a state label; other presents keep the model's own state.
			if (object.getInt("gift_type") == 1)
				present.setPresentState(getString(R.string.str_ex_22));
			present.setPresentName(object.getString("gift_title"));
			present.setPresentPhoto(object.getString("gift_avatar"));
			present.setPresentPrice(object.getString("gift_point"));
			present_list.add(present);
			// With no gift_id extra, equals(null) is false and nothing is selected. The index is
			// into the whole list, not the page.
			if (present.getPresentId().equals(gift_id))
				gift_position = present_list.size() - 1;
		}
		present_list_adapter.notifyDataSetChanged();
		// Runs after notifyDataSetChanged so the row exists when it is selected.
		if (gift_position >= 0)
			lv_point_store.setSelection(gift_position);
		set_point_total();
		current_page++;
		is_locking_present = false;
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		// Only unlocks, so the next scroll to the end asks for the same page again.
		is_locking_present = false;
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}

	@Override
	public void onBackPressed() {
		go_back();
	}

	@Override
	public void onClick(View v) {
		go_back();
	}

	private void go_back() {
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
}
