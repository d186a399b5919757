/*
 * Lists the user's saved items page by page, with search, pull-to-refresh and an edit mode for
 * deleting checked rows. Requests go through the shared AsyncHttpRequestHelper with tag "023" for
 * the list and "024" for deletion. Both callbacks come back here and are routed by that tag.
 * page_num, max_page_num and is_locking coordinate the pull listener, the scroll loader and the
 * responses, and a successful delete reloads page 1. CollectListAdapter reads is_editing and calls
 * the go_detail_ methods.
 */
package ralleno.mobile.a.scientech.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class CollectActivity extends Activity implements AsyncHttpRequestHelper.OnParseResponseListener,
		View.OnClickListener {

	/**
	 * These tags choose which request connect_server sends; connect_tag keeps the last one sent.
	 */
	private static final int TAG_GET_LIST = 1;
	private static final int TAG_DELETE = 2;

	private RelativeLayout rl_no_record;
	private TextView tv_no_record;

	private RelativeLayout rl_edit;
	private RelativeLayout rl_cancel;
	private LinearLayout ll_delete;
	private PullToRefreshListView lv_collect;
	private CollectListAdapter collect_list_adapter;
	private boolean is_editing = false;

	private int connect_tag = TAG_GET_LIST;
	/**
	 * page_num is the page last requested; max_page_num is replaced by page_count from each list
	 * response.
	 */
	private int page_num = 1;
	private int max_page_num = 1;
	/**
	 * True while a request is in flight. The response callbacks clear it, and the scroll loader
	 * will not start a new page while it is true.
	 */
	private boolean is_locking = false;
	/**
	 * True when a pull from the top arrived while a request was in flight. The page 1 request is
	 * sent once that request finishes, and its response is not shown.
	 */
	private boolean is_refresh_pending = false;
	private int result_code = 0;
	/**
	 * Comma-separated collect ids for the delete request, rebuilt on each delete tap.
	 */
	private StringBuffer sb_delete_ids = new StringBuffer("");

	private EditText et_search_word;
	private RelativeLayout rl_search;
	private String search_word = "";

	private boolean is_refreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		init_layout();

		page_num = 1;
		max_page_num = 1;
		connect_server(TAG_GET_LIST);
	}

	@Override
	public void onBackPressed() {
		go_back();
	}

	private void init_layout() {
		rl_no_record = (RelativeLayout) findViewById(R.id.rl_no_record);
		tv_no_record = (TextView) findViewById(R.id.tv_no_record);
		tv_no_record.setText("尚无收藏");
		rl_no_record.setVisibility(View.INVISIBLE);

		findViewById(R.id.rl_collect_back).setOnClickListener(this);

		ll_delete = (LinearLayout) findViewById(R.id.ll_collect_del);
		findViewById(R.id.rl_collect_bottom_del).setOnClickListener(this);

		rl_cancel = (RelativeLayout) findViewById(R.id.rl_collect_cancel);
		rl_cancel.setOnClickListener(this);

		rl_edit = (RelativeLayout) findViewById(R.id.rl_collect_edit);
		rl_edit.setOnClickListener(this);

		set_visible_edit(false);

		lv_collect = (PullToRefreshListView) findViewById(R.id.lv_collect);
		lv_collect.setMode(PullToRefreshBase.Mode.BOTH);
		lv_collect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the top always restarts at page 1. If a request is in flight, the
				// pull is only marked pending, and the response callback then resends page 1.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page_num = 1;
					if (is_locking)
						is_refresh_pending = true;
					else
						connect_server(TAG_GET_LIST);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// On the last page the number is pushed one past it, so with max_page_num 3
					// and page_num 3 the request asks for page 4. While page_num is below
					// max_page_num the pull just ends, since the scroll loader fetches those
					// pages. With max_page_num 0, page 1 is fetched again.
					if (max_page_num > 0 && page_num == max_page_num)
						page_num = max_page_num + 1;

					if (page_num >= max_page_num)
						connect_server(TAG_GET_LIST);
					else
						lv_collect.onRefreshComplete();
				}
			}
		});
		lv_collect.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is on screen: with 20 rows and 8 visible, a
				// firstVisibleItem of 12 or more qualifies. Loading stops once page_num reaches
				// max_page_num or while a request is in flight, and a total of 1 is excluded.
				int iLastItem = totalItemCount - visibleItemCount;
				if (firstVisibleItem >= iLastItem && totalItemCount != 1
						&& page_num < max_page_num && !is_locking) {
					page_num++;
					// 请求新的列表项
					connect_server(TAG_GET_LIST);
					lv_collect.onRefreshComplete();
				}
			}
		});

		collect_list_adapter = new CollectListAdapter(this,
				R.layout.list_row_collect, new ArrayList<CollectModel>());
		lv_collect.setAdapter(collect_list_adapter);

		et_search_word = (EditText) findViewById(R.id.et_search_word);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
	}

	/**
	 * Switches between browse mode, with the edit button, and edit mode, with the cancel button
	 * and delete bar. The adapter shows row checkboxes from is_editing on its next getView.
	 */
	private void set_visible_edit(boolean flag) {
		is_editing = flag;
		if (is_editing == false) {
			ll_delete.setVisibility(View.GONE);
			rl_cancel.setVisibility(View.GONE);
			rl_edit.setVisibility(View.VISIBLE);
		} else {
			ll_delete.setVisibility(View.VISIBLE);
			rl_cancel.setVisibility(View.VISIBLE);
			rl_edit.setVisibility(View.GONE);
		}
	}

	public boolean is_editing() {
		return is_editing;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_collect_back:
			go_back();
			break;
		case R.id.rl_collect_bottom_del:
			on_click_delete();
			break;
		case R.id.rl_collect_cancel:
			on_click_cancel();
			break;
		case R.id.rl_collect_edit:
			on_click_edit();
			break;
		case R.id.rl_search:
			// The trimmed word is kept and sent with every later list request, including scroll
			// pages, until it is changed.
			search_word = et_search_word.getText().toString().trim();
			page_num = 1;
			connect_server(TAG_GET_LIST);
			break;
		}
	}

	private void go_back() {
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}

	private void on_click_cancel() {
		set_visible_edit(false);
		// Leaves edit mode, then puts the list into its refreshing state.
		lv_collect.setRefreshing(true);
	}

	private void on_click_edit() {
		// Clears every delete mark, so edit mode starts with nothing checked.
		for (int i = 0; i < collect_list_adapter.getCount(); i++) {
			CollectModel cm = collect_list_adapter.getItem(i);
			cm.setDel(false);
		}
		set_visible_edit(true);
	}

	private void on_click_delete() {
		sb_delete_ids.delete(0, sb_delete_ids.length());
		int cnt = 0;
		// Rows with checked ids 7 and 9 give "7,9". With nothing checked the buffer stays empty
		// and no request is sent.
		for (int i = 0; i < collect_list_adapter.getCount(); i++) {
			CollectModel cm = collect_list_adapter.getItem(i);
			if (cm.isDel() == true) {
				if (cnt > 0) {
					sb_delete_ids.append(",");
				}
				sb_delete_ids.append(cm.getCollectId());
				cnt++;
			}
		}

		if (KyaUtility.isTextEmpty(sb_delete_ids.toString()) == false) {
			connect_server(TAG_DELETE);
		}
	}

	/**
	 * Each detail screen takes the id under its own extra key; the adapter chooses which one by
	 * detail type.
	 */
	public void go_detail_info(String id) {
		Intent intent = new Intent(this, InfoDetailActivity.class);
		intent.putExtra("info_id", id);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	public void go_detail_subject(String id) {
		Intent intent = new Intent(this, SubjectDetailActivity.class);
		intent.putExtra("activity_id", id);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	public void go_detail_hotspot(String id) {
		Intent intent = new Intent(this, HotspotDetailActivity.class);
		intent.putExtra("hotspot_id", id);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	public void go_detail_rumor(String id) {
		Intent intent = new Intent(this, RumorDetailActivity.class);
		intent.putExtra("rumor_id", id);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	// ****************************** HTTP REQUEST
	// ********************************************************//
	private void connect_server(int tag) {
		// is_locking is set before the request, so the scroll loader and the top pull see it at
		// once; both response callbacks clear it. The helper is re-initialised with this activity
		// as listener and the request tag before every call.
		connect_tag = tag;
		is_locking = true;
		if (connect_tag == TAG_GET_LIST) {
			AsyncHttpRequestHelper.getInstance().init(this, this,
					"023", false);
			AsyncHttpRequestHelper.getInstance().get_collect_list(search_word,
					page_num);
		} else if (connect_tag == TAG_DELETE) {
			AsyncHttpRequestHelper.getInstance().init(this, this,
					"024", false);
			AsyncHttpRequestHelper.getInstance().delete_collect(
					sb_delete_ids.toString());
		}
	}

	/**
	 * Holds one response's parsed rows before they are copied to the adapter; it is emptied right
	 * after.
	 */
	private ArrayList<CollectModel> collect_list;

	@Override
	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		is_locking = false;
		// A pull from the top arrived meanwhile. This response is dropped unread and page 1 is
		// requested instead, whichever kind of request just finished.
		if (is_refresh_pending) {
			is_refresh_pending = false;
			connect_server(TAG_GET_LIST);
			return;
		}
		// 获取列表
		if ("023".equalsIgnoreCase(req_type)) {
			collect_list = new ArrayList<CollectModel>();
			// Each response's page_count replaces max_page_num, so paging follows the latest
			// count.
			max_page_num = response.getInt("page_count");

			JSONArray array = response.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				CollectModel info = new CollectModel();
				info.setDetailId(object.getString("id"));
				info.setCollectId(object.getString("collect_id"));
				info.setDetailType(object.getInt("type"));
				info.setCollectTitle(object.getString("title"));
				info.setCollectImage(object.getString("image"));
				info.setCollectDate(object.getString("time"));
				info.setDel(false);
				collect_list.add(info);
			}

			// Page 1 replaces the adapter contents; later pages are appended after the rows
			// already shown.
			if (page_num == 1) {
				collect_list_adapter.clear();
			}
			for (int i = 0; i < collect_list.size(); i++) {
				collect_list_adapter.add(collect_list.get(i));
			}
			collect_list_adapter.notifyDataSetChanged();
			collect_list.clear();
			if (collect_list_adapter.getCount() != 0) {
				rl_no_record.setVisibility(View.INVISIBLE);
			} else {
				rl_no_record.setVisibility(View.VISIBLE);
			}
			collect_list_adapter.notifyDataSetChanged();
			// With no rows left, edit mode is closed and the edit button is hidden as well.
			if (collect_list_adapter.getCount() == 0) {
				set_visible_edit(false);
				rl_edit.setVisibility(View.GONE);
			}
		} else if ("024".equalsIgnoreCase(req_type)) {
			// After a delete the list restarts from page 1, so removed rows disappear.
			page_num = 1;
			max_page_num = 1;
			connect_server(TAG_GET_LIST);
		}
		// The refresh indicator ends for the first page or the last page. For a middle page the
		// scroll loader has already called onRefreshComplete.
		if (page_num == 1 || page_num >= max_page_num) {
			lv_collect.onRefreshComplete();
		}
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		is_locking = false;
		if (is_refresh_pending) {
			is_refresh_pending = false;
			connect_server(TAG_GET_LIST);
			return;
		}
		// A failed list page past the first is rolled back, so the next scroll asks for the same
		// page again.
		if ("023".equalsIgnoreCase(req_type) && page_num > 1)
			page_num--;
		lv_collect.onRefreshComplete();
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}
}
