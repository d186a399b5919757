/*
 * Shows the user's own posts in two lists chosen by tab, loading them page by page through the
 * shared HTTP helper. The fields page_num, max_page_num and is_locking form the paging state. A
 * request sets the lock, each response clears it and updates the page count, and bottom scrolling
 * or a pull from the end asks for the next page. A pull from the top while a request is in flight
 * is queued through is_refresh_pending. The edit screen is opened for result, and its RESULT_OK
 * restarts the first tab from page 1.
 */
package ralleno.mobile.a.scientech.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;

public class MyInfoListActivity extends Activity implements
		View.OnClickListener,
		AsyncHttpRequestHelper.OnParseResponseListener,
		AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Tab values are sent to the server as the list selector in get_my_info_list.
	 */
	private static final int TAB_1 = 2;
	private static final int TAB_2 = 3;

	private RelativeLayout rl_no_record;
	private TextView tv_no_record;
	private PullToRefreshListView lv_my_info_list;
	private MyInfoListAdapter adapter;

	private View v_tag_line1;
	private View v_tag_line2;

	private ArrayList<MyInfoModel> my_info_list = new ArrayList<>();

	private int sel_tab = TAB_1;

	private int page_num = 1;
	private int max_page_num = 1;
	/**
	 * Set while a request is in flight and cleared by either response; the scroll listener skips
	 * paging while it is set.
	 */
	private boolean is_locking = false;
	/**
	 * True when a pull from the top arrived while a request was in flight. The page 1 request is
	 * sent once that request finishes, and its response is not shown.
	 */
	private boolean is_refresh_pending = false;
	private int result_code = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_list);

		init_layout();

		page_num = 1;
		max_page_num = 1;
		update_tab(TAB_1);
		connect_server(TAB_1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000
				&& resultCode == RESULT_OK) {
			page_num = 1;
			max_page_num = 1;
			update_tab(TAB_1);
			connect_server(TAB_1);
		}
	}


	private void init_layout() {

		rl_no_record = (RelativeLayout) findViewById(R.id.rl_no_record);
		tv_no_record = (TextView) findViewById(R.id.tv_no_record);
		tv_no_record.setText("尚无稿件");

		rl_no_record.setVisibility(View.INVISIBLE);

		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_tab_1).setOnClickListener(this);
		findViewById(R.id.rl_tab_2).setOnClickListener(this);

		v_tag_line1 = (View) findViewById(R.id.v_tab_line_1);
		v_tag_line2 = (View) findViewById(R.id.v_tab_line_2);

		findViewById(R.id.btn_edit_my_info).setOnClickListener(this);

		lv_my_info_list = (PullToRefreshListView) findViewById(R.id.lv_myinfo_list);
		lv_my_info_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_my_info_list.setOnRefreshListener(this);
		lv_my_info_list.setOnItemClickListener(this);

		lv_my_info_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Bottom check: e.g. 12 rows with 6 visible give lastItem 6. The next page then
				// loads once the first visible row reaches 6, provided more pages remain and no
				// request is running.
				int lastItem = totalItemCount - visibleItemCount;
				if (firstVisibleItem >= lastItem && totalItemCount != 1) {
					if (page_num < max_page_num) {
						if (is_locking) {
						} else {
							++page_num;
							connect_server(sel_tab);
						}
					}
				}
			}
		});

		adapter = new MyInfoListAdapter(this, R.layout.list_row_myinfo, new ArrayList<MyInfoModel>());
		lv_my_info_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_edit_my_info:
				go_my_info_edit();
				break;
			case R.id.rl_back:
				go_back();
				break;
			case R.id.rl_tab_1:
				// Switching tab restarts paging at page 1; the old rows stay until the new page 1
				// response clears the adapter.
				if (sel_tab != TAB_1) {
					page_num = 1;
					max_page_num = page_num;
					update_tab(TAB_1);
					connect_server(TAB_1);
				}
				break;
			case R.id.rl_tab_2:
				if (sel_tab != TAB_2) {
					page_num = 1;
					max_page_num = page_num;
					update_tab(TAB_2);
					connect_server(TAB_2);
				}
				break;
		}
	}

	private void update_tab(int nTab) {
		// connect_server sends this field rather than its argument, so the tab must be set here
		// before any request.
		sel_tab = nTab;
		switch (nTab) {
			case TAB_1:
				v_tag_line1.setBackgroundColor(getResources().getColor(R.color.color_main_header_bg));
				v_tag_line2.setBackgroundColor(getResources().getColor(R.color.color_split));
				break;
			case TAB_2:
				v_tag_line1.setBackgroundColor(getResources().getColor(R.color.color_split));
				v_tag_line2.setBackgroundColor(getResources().getColor(R.color.color_main_header_bg));
				break;
		}
	}

	private void go_back() {
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}

	private void go_my_info_edit() {
		Intent intent = new Intent(this, MyInfoEditActivity.class);
		startActivityForResult(intent, 1000);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	private void go_info_detail_activity(int idx) {
		Intent intent = new Intent(this, InfoDetailActivity.class);
		intent.putExtra("info_id", adapter.getItem(idx).getMyinfoId());
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	private void connect_server(int nTab) {
		is_locking = true;

		AsyncHttpRequestHelper.getInstance().init(MyInfoListActivity.this, MyInfoListActivity.this, "012", false);
		AsyncHttpRequestHelper.getInstance().get_my_info_list(page_num, sel_tab);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (sel_tab == TAB_2) {
			// List positions count one leading row before the adapter items, hence the minus one;
			// only the second tab opens details.
			go_info_detail_activity(position - 1);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// A top pull always restarts at page 1; if a request is running, the reload waits for
			// that request's response.
			page_num = 1;
			if (is_locking) {
				is_refresh_pending = true;
			} else {
				connect_server(sel_tab);
			}
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// A bottom pull on the last page moves past it and requests again: e.g. max 3 and page
			// 3 become page 4, which is not below 3, so a request goes out. On an earlier page the
			// pull just ends, because scrolling loads further pages.
			if (max_page_num > 0 && page_num == max_page_num) {
				page_num = max_page_num + 1;
			}
			if (page_num < max_page_num) {
				lv_my_info_list.onRefreshComplete();
			} else {
				connect_server(sel_tab);
			}
		}
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		is_locking = false;
		// A queued top pull discards this response and sends the page 1 request instead.
		if (is_refresh_pending) {
			is_refresh_pending = false;
			connect_server(sel_tab);
			return;
		}
		max_page_num = response.getInt("page_count");
		JSONArray array = response.getJSONArray("data");

		// Rows are staged in my_info_list and then appended to the adapter, which is cleared first
		// only for page 1. The staging list is emptied afterwards.
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);

			MyInfoModel info = new MyInfoModel();
			info.setMyinfoId(object.getString("info_id"));
			info.setMyinfoQuest(object.getString("info_title"));
			info.setMyinfoImage(object.getString("info_image"));
			info.setMyinfoDate(object.getString("info_time"));

			my_info_list.add(info);
		}

		if (page_num == 1) {
			adapter.clear();
		}
		for (int i = 0; i < my_info_list.size(); i++) {
			adapter.add(my_info_list.get(i));
		}
		adapter.notifyDataSetChanged();
		my_info_list.clear();

		if (adapter.getCount() != 0) {
			rl_no_record.setVisibility(View.INVISIBLE);
		} else {
			rl_no_record.setVisibility(View.VISIBLE);
		}

		// The refresh indicator is ended only for the first or last page; middle pages are loaded
		// by scrolling.
		if (page_num == 1 || page_num >= max_page_num)
			lv_my_info_list.onRefreshComplete();
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		is_locking = false;
		if (is_refresh_pending) {
			is_refresh_pending = false;
			connect_server(sel_tab);
			return;
		}
		// Steps the page back so the next scroll or pull retries the page that failed.
		if (page_num > 1) {
			page_num--;
		}
		lv_my_info_list.onRefreshComplete();
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}
}
