/*
 * Shows a paged list of rumors loaded with request "021", adding pages by scrolling to the end and
 * by pulling at either end, and opens RumorDetailActivity when an item is tapped. Each response is
 * parsed into the staging list rumor_list, and process_success then moves it into the adapter,
 * replacing the rows on page 1 and appending on later pages. page_num, max_page_num, is_locking
 * and is_refresh_pending are shared between the triggers (onScroll, onRefresh) and the response
 * callbacks, which release the lock and may send a deferred refresh.
 */
package ralleno.mobile.a.scientech.rumor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;

public class RumorListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AsyncHttpRequestHelper.OnParseResponseListener, PullToRefreshBase.OnRefreshListener<ListView>  {
	private PullToRefreshListView lv_rumor_list;
	private RumorListItemAdapter rumor_list_adapter;
	/**
	 * Staging list: it is filled from one response, copied into the adapter, then cleared. The
	 * adapter keeps its own separate list.
	 */
	private ArrayList<RumorListModel> rumor_list = new ArrayList<RumorListModel>();
	private int page_num = 1;
	private int result_code;
	/**
	 * Set by connect_server and cleared by either response callback; while it is set, scroll
	 * loading is blocked and pulls from the top are deferred.
	 */
	private boolean is_locking = false;
	/**
	 * True when a pull from the top arrived while another request was in flight. The page 1
	 * request is sent once that request finishes, and its response is not shown.
	 */
	private boolean is_refresh_pending = false;
	/**
	 * Updated from page_count on each success. Starting at 1 keeps onScroll from loading more
	 * pages before the first response arrives.
	 */
	private int max_page_num = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rumor_list);
		init_layout();
	}
	
	private void init_layout(){
		lv_rumor_list = (PullToRefreshListView)findViewById(R.id.lv_rumor_list);
		// Both ends can be pulled, and onRefresh tells them apart by the current mode.
		lv_rumor_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_rumor_list.setOnRefreshListener(this);
		
		ArrayList<RumorListModel> initial_list = new ArrayList<RumorListModel>();
		rumor_list_adapter = new RumorListItemAdapter(this, R.layout.list_row_rumor, initial_list);
		lv_rumor_list.setAdapter(rumor_list_adapter);
		lv_rumor_list.setOnItemClickListener(this);
		lv_rumor_list.setOnScrollListener(this);
		findViewById(R.id.rl_rumor_list_back).setOnClickListener(this);
		// Only this first load passes true as the loading flag; every later request passes false.
		connect_server(true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// Adapter index is one less than the list position; for example, tapping position 3 opens
		// adapter item 2.
		go_rumor_detail_activity(position-1);
	}
	
	private void go_rumor_detail_activity(int pos){
		Intent intent = new Intent(this, RumorDetailActivity.class);
		intent.putExtra("rumor_id", rumor_list_adapter.getItem(pos).getRumorId());
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	@Override
	public void onBackPressed() {
		go_back();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_rumor_list_back:
			go_back();
			break;
		}
	}
	
	private void go_back(){
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// num is the first visible index once the end is reached. Example: 22 rows with 8 visible
		// give num 14, so reaching 14 loads the next page if more pages exist and no request is in
		// flight. A total of exactly 1 never triggers.
		int num = totalItemCount - visibleItemCount;
	    if(firstVisibleItem >= num && totalItemCount != 1 && page_num < max_page_num && !is_locking){
	    	page_num ++;
	    	connect_server(false);
	    }
	}
	
	private void connect_server(boolean loading){
		// Locks before sending so scrolling cannot start a second request for the same page.
		is_locking = true;
		AsyncHttpRequestHelper.getInstance().init(this, this, "021", loading);
		AsyncHttpRequestHelper.getInstance().get_rumor_list(page_num);
	}

	/**
	 * On page 1 the adapter is cleared first, so a refresh replaces the rows rather than adding to
	 * them.
	 */
	private void process_success(){
		if(page_num == 1)
			rumor_list_adapter.clear();
		
		for (int i = 0; i < rumor_list.size(); i++)
			rumor_list_adapter.add(rumor_list.get(i));
		rumor_list_adapter.notifyDataSetChanged();
		rumor_list.clear();
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Always resets to page 1. If a request is still running, only the flag is set, and the
		// response callback sends page 1 afterward.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			page_num = 1;
			if (is_locking)
				is_refresh_pending = true;
			else
				connect_server(false);
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// At the last page, page_num moves past it and that page is requested. Example: max 3,
			// page 3 becomes 4, and 4 >= 3 sends the request. With page 2 of 3 no request is made;
			// the indicator just stops and scrolling loads the rest.
			if(max_page_num > 0 && page_num == max_page_num)
				page_num = max_page_num + 1;
			if(page_num >= max_page_num)
				connect_server(false);
			else
				lv_rumor_list.onRefreshComplete();
		}
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		is_locking = false;
		// The response is discarded, and the page 1 request is sent instead; page_num is already 1
		// from onRefresh.
		if (is_refresh_pending) {
			is_refresh_pending = false;
			connect_server(false);
			return;
		}
		max_page_num = response.getInt("page_count");
		JSONArray arrData = response.getJSONArray("data");
		
		for(int i = 0; i < arrData.length(); i++){
			JSONObject object = arrData.getJSONObject(i);
			RumorListModel info=new RumorListModel();
			info.setRumorId(object.getString("rumor_id"));
			
			// Collects each image object's url into the model's photo list, which is empty when
			// the array is empty.
			JSONArray infoimages = object.getJSONArray("rumor_image");
			ArrayList<String> arrTempUrls = new ArrayList<String>();
			for(int k = 0; k < infoimages.length(); k++){
				arrTempUrls.add(infoimages.getJSONObject(k).getString("url"));
			}
			info.setArrRumorPhoto(arrTempUrls);
			info.setMakeDate(object.getString("make_date"));
			info.setRumorContent(object.getString("rumor_content"));
			info.setRumorTitle(object.getString("rumor_title"));
			info.setRumorRecommend(object.getString("recommend"));
			rumor_list.add(info);
			
		}
		
		process_success();
		// The refresh indicator is stopped here only for page 1 or pages at or past the last one.
		if(page_num == 1 || page_num >= max_page_num)
			lv_rumor_list.onRefreshComplete();
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		is_locking = false;
		if (is_refresh_pending) {
			is_refresh_pending = false;
			connect_server(false);
			return;
		}
		// Undoes the page increment so the same page is requested next time; page_num never drops
		// below 1.
		if (page_num > 1)
			page_num--;
		lv_rumor_list.onRefreshComplete();
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}
}
