/*
 * Shows a paged, pull-to-refresh list of info items for the tag id passed in the launching intent,
 * and lets a logged-in user subscribe to that tag. Requests go through the shared
 * AsyncHttpRequestHelper with this activity as listener. The request code passed to it ("011" for
 * a list page, "025" for a subscription) comes back as req_type and picks the branch taken in the
 * callbacks. is_locking is set when a request starts and cleared in either callback, so scrolling
 * never stacks page requests. A parsed page lands in info_list, is copied into the adapter by
 * process_success and is then cleared.
 */
package ralleno.mobile.a.scientech.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper.OnParseResponseListener;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase.Mode;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class InfoListActivity extends Activity implements OnClickListener, OnScrollListener, OnItemClickListener, OnParseResponseListener, OnRefreshListener<ListView>{
	private PullToRefreshListView lv_info;
	private InfoListAdapter info_list_adapter;
	/**
	 * Staging buffer for one parsed page; the adapter holds its own list, so this is emptied after
	 * each copy.
	 */
	private ArrayList<InfoModel> info_list;
	private String tag_id = "";
	private String tag_header_path = "";
	private ImageView iv_info_tag_header;
	
	/**
	 * 1-based page to request next; a pull from the start sets it back to 1.
	 */
	private int page_num = 1;
	/**
	 * Page count from the last list response; it stays 0 until the first response arrives.
	 */
	private int max_page_num = 0;
	
	/**
	 * True from connect_server until onSuccessResponse or onFailResponse runs.
	 */
	private boolean is_locking = false;
	// A pull from the start while a request is in flight; page 1 is asked for once it ends.
	private boolean is_refresh_pending = false;
	private int result_code = 0;
	/**
	 * Chooses which request connect_server sends; it is switched only for the moment of a
	 * subscription call.
	 */
	private int connect_type = TYPE_CONNECT_SERVER_INFO_LIST;
	private static final int TYPE_CONNECT_SERVER_INFO_LIST = 0;
	private static final int TYPE_CONNECT_SERVER_SUBSCRIPTION = TYPE_CONNECT_SERVER_INFO_LIST + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_list);
		tag_id = getIntent().getStringExtra("tag_id");
		init_layout();
		// The first page is requested with the helper's loading flag on; every later request
		// passes false.
		connect_server(true);
	}
	
	@Override
	public void onBackPressed() {
		go_back();
	}
	
	private void init_layout() {
		info_list = new ArrayList<InfoModel>();
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_subscription).setOnClickListener(this);
		iv_info_tag_header = (ImageView)findViewById(R.id.iv_info_tag_header);
		lv_info = (PullToRefreshListView)findViewById(R.id.plv_info);
		// BOTH lets the list be pulled at the top, which reloads page 1, and at the bottom, which
		// runs the end branch of onRefresh.
		lv_info.setMode(Mode.BOTH);
		lv_info.setOnRefreshListener(this);
		// The adapter gets its own empty list rather than info_list, so staged rows appear only
		// once process_success adds them.
		info_list_adapter = new InfoListAdapter(this, R.layout.list_row_info, new ArrayList<InfoModel>());
		lv_info.setAdapter(info_list_adapter);
		lv_info.setOnItemClickListener(this);
		lv_info.setOnScrollListener(this);
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_back:
			go_back();
			break;
		case R.id.rl_subscription:
			on_click_subscription();
			break;
		default:
			break;
		}
	}
	
	private void go_back() {
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
	
	private void go_info_detail_activity(int position) {
		Intent intent = new Intent(this, InfoDetailActivity.class);
		intent.putExtra("info_id", info_list_adapter.getItem(position).getInfoId());
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void on_click_subscription() {
		if(!ST_Global.isLogin()) {
			go_login_activity();
		} else {
			// The request is asynchronous, so connect_type is restored right after sending; the
			// "025" response is still told apart by its req_type.
			connect_type = TYPE_CONNECT_SERVER_SUBSCRIPTION;
			connect_server(false);
			// later list requests must load info pages again
			connect_type = TYPE_CONNECT_SERVER_INFO_LIST;
		}
	}
	
	private void go_login_activity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
		// The adapter index is one less than the list view position: position 1 opens adapter item
		// 0.
		int position = pos -1;
		switch(connect_type) {
		case TYPE_CONNECT_SERVER_INFO_LIST:
			go_info_detail_activity(position);
			break;
		case TYPE_CONNECT_SERVER_SUBSCRIPTION:
			break;
		default:
			break;
		} 
	}

	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			page_num = 1;
			// While a request is in flight the reload is deferred, and the next callback drops its
			// result and asks for page 1.
			if(is_locking) is_refresh_pending = true;
			else connect_server(false);
		} else if(refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
			// Example: with max_page_num 3 and page_num 3, page_num becomes 4 and page 4 is
			// requested. With page_num 2 the pull just ends, since scrolling loads page 3. Before
			// any response max_page_num is 0, so page 1 is requested again.
			if(max_page_num > 0 &&  page_num == (max_page_num)) {
				page_num = max_page_num + 1;
			}
			if(page_num >= max_page_num) connect_server(false);
			else lv_info.onRefreshComplete();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int count = (totalItemCount - visibleItemCount);
		// Fires when the last row is on screen: with 20 rows and 8 visible, that means
		// firstVisibleItem is 12 or more. It is skipped for a one-row list, on the last page and
		// while a request is running.
		if (firstVisibleItem >= count && totalItemCount != 1 && page_num < max_page_num && !is_locking)
			{
				page_num++;
				connect_server(false);
			}
	}
	
	private void connect_server(boolean loading) {
		// Set before sending so that onScroll and onRefresh see the request as running at once.
		is_locking = true;
		switch(connect_type) {
		case TYPE_CONNECT_SERVER_INFO_LIST:
			AsyncHttpRequestHelper.getInstance().init(this, this, "011", loading);
			AsyncHttpRequestHelper.getInstance().get_info_list(tag_id, page_num);
			break;
		case TYPE_CONNECT_SERVER_SUBSCRIPTION:
			AsyncHttpRequestHelper.getInstance().init(this, this, "025", false);
			AsyncHttpRequestHelper.getInstance().send_sub(2, tag_id);
			break;
		default:
			break;
		}
	}
	
	private void process_success(String req_type) {
		if("011".equalsIgnoreCase(req_type)) {
			ThumbnailLoader thumbnailLoader = new ThumbnailLoader();
			// The header image is reloaded with every list page, from the toptag_image path of the
			// latest response.
			thumbnailLoader.setImageToView(ST_Global.getHttpPhotoUrl(tag_header_path), iv_info_tag_header);
			// Page 1 replaces the rows; later pages are appended.
			if(page_num == 1){
				info_list_adapter.clear();
			}
			for(int i = 0; i<info_list.size(); i++){
				info_list_adapter.add(info_list.get(i));
			}
			if(page_num == 1) {
				// Rebinding the adapter on page 1 makes the list view start over with the new
				// rows.
				lv_info.setAdapter(info_list_adapter);
			}
			info_list_adapter.notifyDataSetChanged();
			info_list.clear();
		} else if("025".equalsIgnoreCase(req_type)) {
			Toast.makeText(this, getString(R.string.str_toast_subscription_success), Toast.LENGTH_SHORT).show();
		}
	}

	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		is_locking = false;
		// A reload pulled during this request takes priority: this response is dropped and page 1,
		// already set by onRefresh, is requested.
		if(is_refresh_pending) {
			is_refresh_pending = false;
			connect_server(false);
			return;
		}
		if("011".equalsIgnoreCase(req_type)) {
			JSONArray data = response.getJSONArray("data");
			// getJSONArray, getInt and getString throw JSONException when a key is missing, which
			// ends this callback before process_success runs.
			max_page_num = response.getInt("page_count");
			tag_header_path = response.getString("toptag_image");
			JSONObject object = null;
			InfoModel info = null;
			for(int i = 0; i<data.length(); i++){
				object = data.getJSONObject(i);
				info = new InfoModel();
				info.setInfoId(object.getString("info_id"));
				info.setInfoMakeDate(object.getString("make_date"));
				// Each item's info_image array is reduced to its url strings, in order, for the
				// row's photo strip.
				JSONArray infoimages = object.getJSONArray("info_image");
				ArrayList<String> arrTempUrls = new ArrayList<String>();
				for(int k=0; k<infoimages.length(); k++) {
					arrTempUrls.add(infoimages.getJSONObject(k).getString("url"));
				}	
				info.setArrInfoPhoto(arrTempUrls);
				info.setInfoContent(object.getString("info_title"));
				info.setInfoRecommend(object.getString("recommend"));
				// The tag id is left empty for every row of this list.
				info.setInfoTagId("");
				info.setInfoTypeImage(object.getString("tag_image"));
				info_list.add(info);
			}
		}
		process_success(req_type);
		// The pull indicator is closed on page 1 or the last page. Middle pages are requested only
		// by onScroll, so no pull is open for them.
		if(page_num == 1 || page_num >= max_page_num) {
				if("011".equalsIgnoreCase(req_type)) {
					lv_info.onRefreshComplete();
				}
		}
	}

	/**
	 * The lock is released and a failed page is asked for again by the next scroll. The list
	 * stays as it was and no message is shown.
	 */
	public void onFailResponse(String req_type, JSONObject response) {
		is_locking = false;
		if(is_refresh_pending) {
			is_refresh_pending = false;
			connect_server(false);
			return;
		}
		if("011".equalsIgnoreCase(req_type)) {
			if(page_num > 1) page_num--;
			lv_info.onRefreshComplete();
		}
	}

	public boolean onError(int result_code) {
		return false;
	}
}
