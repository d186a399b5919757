/*
 * Runs the search screen: a keyword box, a pull-to-refresh result list that pages through server
 * results, and an overlay of server-suggested and locally stored past keywords. On start it asks
 * the server for past keywords ("043"). When that succeeds, process_success draws both history
 * areas and asks for a default list with an empty keyword ("030"), and keyword searches later use
 * the same request type. onSuccessResponse parses each response into a staging list of models
 * chosen by each item's type, and process_success moves them into the adapter. connect_tag,
 * page_num, max_page_num and is_locking are shared by connect_server, the scroll listener,
 * onRefresh and the response callbacks, so paging and refresh repeat whatever request was issued
 * last.
 */
package ralleno.mobile.a.scientech.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.MainActivity;
import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.MainFooter;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.db.DataBaseControl;
import ralleno.mobile.a.scientech.group.GroupActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotListModel;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.info.InfoModel;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.rumor.RumorListModel;
import ralleno.mobile.a.scientech.scienauthor.AuthorSentenceModel2;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSentenceDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectListModel;
import ralleno.mobile.a.scientech.sweep.SweepActivity;
import ralleno.mobile.a.scientech.util.KyaUtility;

/**
 * Registers itself as the listener for clicks, touches, HTTP responses, pull-to-refresh and
 * result-row taps, so all of these handlers read and write the same fields below.
 */
public class SearchActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
		AsyncHttpRequestHelper.OnParseResponseListener, PullToRefreshBase.OnRefreshListener<ListView>, ResultListAdapter.ClickListener
{
	// region Constants
	private static final int TAG_SEARCH_LIST			= 1 ;
	/**
	 * With TAG_SEARCH_LIST above, one of the three values held in connect_tag; connect_server
	 * turns TAG_SEARCH_LIST into an empty-keyword request with list type 2, and this one into a
	 * request for search_word with type 1.
	 */
	private static final int TAG_RESULT_LIST			= 2 ;
	/**
	 * Sends request "043" for server keywords; it is the first request made, from
	 * init_history_layout.
	 */
	private static final int TAG_SEARCH_HISTORY			= 3 ;
	/**
	 * Base view id for the keyword views built at run time: keyword i gets this plus i, which the
	 * layout listener and onClick use to find and recognize them.
	 */
	private static final int TAG_TEXTVIEW_SERVER_HISTORY_START = 2132017157 ;
	private static final int TAG_VIEW_RIGHT_BASE				= -1894514683 ;
	// endregion

	// region Values for layout
	private RelativeLayout rl_group_news_count ;
	private TextView tv_group_news_count ;

	private RelativeLayout rl_no_record ;
	private TextView tv_no_record ;

	private LinearLayout ll_search_box1 ;
	private EditText et_search_word1 ;
	private RelativeLayout rl_search_box2 ;
	private EditText et_search_word ;
	private FrameLayout fl_search_result ;
	private TextView tv_total_count_label ;
	private TextView tv_total_count ;
	private TextView tv_search ;
	private PullToRefreshListView lv_result_list ;
	private ResultListAdapter result_list_adapter ;

	private LinearLayout ll_history_area ;
	private LinearLayout ll_server_history_area ;
	private ScrollView sv_server_history_area ;
	private RelativeLayout rl_local_history_area ;
	private ListView lv_local_history ;
	private HistoryListAdapter local_history_adapter ;

	// endregion

	// region Value of fields
	private ArrayList<SearchHistoryModel> search_history_list = new ArrayList<>() ;
	private ArrayList<String> server_history_list = new ArrayList<>() ;
	/**
	 * Trimmed keyword of the last search; while it is empty, onScroll pages only under
	 * TAG_SEARCH_LIST.
	 */
	private String search_word = "" ;
	/**
	 * Kept as the server's "count" string and shown as is.
	 */
	private String total_count = "0" ;
	/**
	 * Starts at the history tag because the history request is sent first; connect_server
	 * overwrites it on every call.
	 */
	private int connect_tag = TAG_SEARCH_HISTORY ;
	/**
	 * 1-based page of the last request: reset to 1 for new searches and start pulls, raised by
	 * onScroll and end pulls, and lowered again by onFailResponse.
	 */
	private int page_num = 1 ;
	/**
	 * Taken from "page_count" on each "030" response; scroll paging stops once page_num reaches
	 * it.
	 */
	private int max_page_num = 1 ;
	/**
	 * True from connect_server until the response is handled, so a scroll cannot send a second
	 * page request while one is open.
	 */
	private boolean is_locking = false ;
	// A pull from the start while a request is in flight; page 1 is asked for once it ends.
	private boolean is_refresh_pending = false ;
	private int result_code = 0 ;
	/**
	 * Staging list for one parsed response; process_success copies it into the adapter and then
	 * clears it.
	 */
	private ArrayList<Object> search_list = new ArrayList<Object>() ;

	// endregion

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// init_history_layout already sends the server history request; the local rows read from
		// the database into search_history_list below are drawn when that request succeeds, in
		// process_success.
		init_layout() ;
		init_history_layout() ;
		DataBaseControl.get_instance(this).get_search_history(this, search_history_list) ;
	}

	/**
	 * A back press first closes the history overlay if it is open and leaves the screen only when
	 * it is not.
	 */
	@Override
	public void onBackPressed()
	{
		if (ll_history_area.getVisibility() == View.VISIBLE)
		{
			hide_history_area() ;
		}
		else
		{
			go_back() ;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-reads the shared group news count on each return to the screen so the footer badge
		// stays current.
		set_news_count() ;
	}

	/**
	 * Adds a new footer view and hooks its three tabs to onClick; the badge views it keeps are the
	 * ones set_news_count updates later.
	 */
	private void refresh_main_footer()
	{
		RelativeLayout rl_main_footer = (RelativeLayout)findViewById(R.id.rl_main_footer) ;
		MainFooter mainFooter = new MainFooter(this, null, 1) ;
		rl_main_footer.addView(mainFooter);
		mainFooter.findViewById(R.id.ll_footer_recom).setOnClickListener(this) ;
		mainFooter.findViewById(R.id.ll_footer_group).setOnClickListener(this) ;
		mainFooter.findViewById(R.id.ll_footer_sweep).setOnClickListener(this) ;
		rl_group_news_count = (RelativeLayout) mainFooter.findViewById(R.id.rl_group_news_count) ;
		tv_group_news_count = (TextView) mainFooter.findViewById(R.id.tv_group_news_count) ;

		if (ST_Global.g_nGroupNewsCount == 0) rl_group_news_count.setVisibility(View.GONE) ;
	}

	private void init_layout()
	{
		refresh_main_footer() ;

		rl_no_record = (RelativeLayout)findViewById(R.id.rl_no_record) ;
		tv_no_record = (TextView)findViewById(R.id.tv_no_record) ;
		tv_no_record.setText(getString(R.string.no_exist_relation_content));
		findViewById(R.id.iv_go_baidu).setOnClickListener(this) ;
		findViewById(R.id.tv_go_baidu).setOnClickListener(this) ;

		View ll_search_addition = findViewById(R.id.ll_search_addition) ;
		ll_search_addition.setVisibility(View.VISIBLE) ;
		rl_no_record.setVisibility(View.INVISIBLE);

		findViewById(R.id.rl_back).setOnClickListener(this) ;
		findViewById(R.id.rl_search).setOnClickListener(this) ;
		findViewById(R.id.rl_search1).setOnClickListener(this) ;
		findViewById(R.id.rl_query).setOnClickListener(this) ;
		tv_search = (TextView)findViewById(R.id.tv_search) ;
		tv_search.setText("我要问问") ;
		et_search_word = (EditText)findViewById(R.id.et_search_word);
		et_search_word.setOnClickListener(this);
		et_search_word1 = (EditText)findViewById(R.id.et_search_word1) ;
		et_search_word1.setOnClickListener(this) ;
		et_search_word1.setOnTouchListener(this) ;
		ll_search_box1 = (LinearLayout)findViewById(R.id.ll_search_box1) ;
		rl_search_box2 = (RelativeLayout)findViewById(R.id.rl_search_box2) ;

		fl_search_result = (FrameLayout)findViewById(R.id.fl_search_result) ;
		tv_total_count_label = (TextView)findViewById(R.id.tv_total_count_label) ;
		tv_total_count = (TextView)findViewById(R.id.tv_total_count) ;
		tv_total_count.setText(total_count) ;

		lv_result_list = (PullToRefreshListView) findViewById(R.id.lv_result_list) ;
		// BOTH lets onRefresh receive pulls from the start and from the end.
		lv_result_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_result_list.setOnRefreshListener(this);
		result_list_adapter = new ResultListAdapter(this, R.layout.list_row_result, new ArrayList<Object>(), this) ;
		lv_result_list.setAdapter(result_list_adapter) ;
		lv_result_list.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Runs on every scroll callback but pages only when the last item is visible, the
				// count is not 1, a further page exists and no request is open. Example: page_num
				// 2, max_page_num 3 and nothing locked asks for page 3 with the same connect_tag.
				if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 1)
				{
					if (page_num < max_page_num)
					{
						if (!is_locking)
						{
							// Without a keyword, outside the default list, the footer tag is left as it is
							if (search_word.isEmpty() && connect_tag != TAG_SEARCH_LIST)
							{
								return ;
							}
							// Raised before the request; onFailResponse lowers it again if the
							// request fails.
							page_num ++ ;
							connect_server(connect_tag, false) ;
						}
					}
				}

				findViewById(R.id.iv_info_tag_footer).setVisibility(View.GONE) ;
			}
		});

		findViewById(R.id.tv_kexuejia).setOnClickListener(this) ;
	}

	/**
	 * Binds the history overlay, starts it hidden and sends the server history request, which
	 * leads to both history areas and the default list being filled.
	 */
	private void init_history_layout()
	{
		ll_history_area = (LinearLayout)findViewById(R.id.ll_search_history_area) ;
		ll_history_area.setOnClickListener(this) ;
		ll_server_history_area = (LinearLayout)findViewById(R.id.ll_server_history_area) ;
		sv_server_history_area = (ScrollView)findViewById(R.id.sv_server_history_area) ;
		rl_local_history_area = (RelativeLayout)findViewById(R.id.rl_local_history_area) ;
		lv_local_history = (ListView)findViewById(R.id.lv_local_history) ;
		local_history_adapter = new HistoryListAdapter(this, R.layout.list_row_local_history, new ArrayList<SearchHistoryModel>()) ;
		lv_local_history.setAdapter(local_history_adapter) ;

		// Server, Local history is created dynamically
		findViewById(R.id.ll_history_close).setOnClickListener(this) ;

		ll_history_area.setVisibility(View.GONE) ;

		// Server History 처리
		connect_server(TAG_SEARCH_HISTORY, false) ;
	}

	/**
	 * Rebuilds the local history list from search_history_list and scrolls to its top, where
	 * connect_server puts the newest search.
	 */
	private void update_local_history_area()
	{
		local_history_adapter.clear() ;
		for (int i = 0 ; i < search_history_list.size() ; i ++)
		{
			local_history_adapter.add(search_history_list.get(i)) ;
		}
		local_history_adapter.notifyDataSetChanged() ;
		lv_local_history.setSelection(0) ;
	}

	/**
	 * Adds a container to the scroll view with one keyword view per server keyword, then places
	 * them in flowing rows once their sizes are known after layout.
	 */
	private void update_server_history_area()
	{
		// 5dp converted to pixels; used as the container margin and as the gap between keywords
		// and between rows.
		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics()) ;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params1.setMargins(margin, margin, margin, margin);
		RelativeLayout rl_history = new RelativeLayout(this) ;
		rl_history.setLayoutParams(params1) ;
		sv_server_history_area.addView(rl_history);

		TextView tv_key ;
		RelativeLayout.LayoutParams params2 ;
		for (int i = 0 ; i < server_history_list.size() ; i ++)
		{
			tv_key = new TextView(this) ;
			tv_key.setText(server_history_list.get(i));
			params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) ;
			tv_key.setPadding(0, 0, 0, 0) ;
			tv_key.setId(TAG_TEXTVIEW_SERVER_HISTORY_START + i) ;
			tv_key.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_keyword));
			tv_key.setLayoutParams(params2);
			tv_key.setSingleLine();
			tv_key.setTextColor(getResources().getColor(R.color.color_user_info_text));
			tv_key.setOnClickListener(this) ;

			rl_history.addView(tv_key) ;
		}

		final RelativeLayout finalFlHistory = rl_history;
		// The listener stays attached, so the placement below runs again on each global layout
		// pass of the tree.
		rl_history.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// w is the container width that one row may fill.
				int w = finalFlHistory.getWidth();
				finalFlHistory.getHeight();
				int t = 0 ;
				int b = 0 ;
				int start_x = margin ;
				int start_y = 0 ;
				boolean is_crlf = false ;

				// Flow the keywords left to right, wrapping to a new row when the width is exceeded
				for (int i = 0 ; i < server_history_list.size() ; i ++)
				{
					TextView tv_item = (TextView)findViewById(TAG_TEXTVIEW_SERVER_HISTORY_START + i);
					int item_width = tv_item.getWidth() ;
					int item_height = tv_item.getHeight() ;
					RelativeLayout.LayoutParams l_params = (RelativeLayout.LayoutParams)tv_item.getLayoutParams() ;
					int l ;
					int r ;

					// A keyword that would pass the right edge starts a new row at the left
					// margin, one item height plus margin lower, and is placed below the previous
					// keyword. Example with w 300, margin 10 and keywords 100 wide and 40 high:
					// the first two go at x 10 and 120, and the third, at 230 + 100 > 300, wraps
					// to x 10 with top 50.
					if ((start_x + item_width) > w)
					{
						l = margin ;
						r = l + item_width ;
						t = t + margin + item_height ;
						b = b + margin + item_height ;
						is_crlf = true ;
						l_params.addRule(RelativeLayout.BELOW, TAG_TEXTVIEW_SERVER_HISTORY_START + i - 1) ;
					}
					else
					{
						// Otherwise the keyword sits to the right of the previous one, aligned
						// with its top; both branches add the same rules.
						if (is_crlf)
						{
							is_crlf = false ;
							l_params.addRule(RelativeLayout.RIGHT_OF, TAG_TEXTVIEW_SERVER_HISTORY_START + i - 1) ;
							l_params.addRule(RelativeLayout.ALIGN_TOP, TAG_TEXTVIEW_SERVER_HISTORY_START + i - 1) ;
						}
						else
						{
							l_params.addRule(RelativeLayout.RIGHT_OF, TAG_TEXTVIEW_SERVER_HISTORY_START + i - 1) ;
							l_params.addRule(RelativeLayout.ALIGN_TOP, TAG_TEXTVIEW_SERVER_HISTORY_START + i - 1) ;
						}
						l = start_x ;
						r = l + item_width ;
						t = start_y ;
						b = t + item_height ;
					}

					tv_item.setLayoutParams(l_params) ;

					// The next keyword starts one margin to the right of this one, on the row just
					// used.
					start_x = r + margin ;
					start_y = t ;

					// layout places the view at these bounds at once, while the rules set above
					// apply on later layout passes.
					tv_item.layout(l, t, r, b) ;
				}
			}
		});
	}

	private void show_history_area()
	{
		ll_history_area.setVisibility(View.VISIBLE) ;
	}

	private void hide_history_area()
	{
		if (ll_history_area.getVisibility() == View.VISIBLE)
		{
			ll_history_area.setVisibility(View.GONE) ;
		}
	}

	/**
	 * Moves the keyword from the first box to the second and shows the result panel. For a
	 * non-empty keyword it clears the list and sends a stored search for page 1; an empty keyword
	 * only clears the list.
	 */
	private void switch_search_view_1to2()
	{
		search_word = et_search_word1.getText().toString().trim() ;
		et_search_word.setText(search_word) ;
		ll_search_box1.setVisibility(View.GONE) ;
		rl_search_box2.setVisibility(View.VISIBLE) ;
		fl_search_result.setVisibility(View.VISIBLE) ;
		hide_history_area() ;

		search_word = et_search_word.getText().toString().trim() ;
		if (!search_word.isEmpty())
		{
			page_num = 1 ;
			result_list_adapter.clear() ;
			result_list_adapter.notifyDataSetChanged() ;
			rl_no_record.setVisibility(View.GONE) ;
			// true makes connect_server save the keyword to the database and to the local history.
			connect_server(TAG_RESULT_LIST, true) ;
		}
		else
		{
			search_list.clear() ;
			result_list_adapter.clear() ;
			result_list_adapter.notifyDataSetChanged() ;
		}
	}

	/**
	 * Searches again from the second box; if its keyword was cleared, the list is emptied and the
	 * first box comes back instead.
	 */
	private void switch_search_view_2to1()
	{
		hide_history_area() ;
		search_word = et_search_word.getText().toString().trim() ;
		if (!search_word.isEmpty())
		{
			page_num = 1 ;
			rl_no_record.setVisibility(View.GONE) ;
			// The adapter is not cleared here; process_success clears it because page_num is 1.
			connect_server(TAG_RESULT_LIST, true) ;
		}
		else
		{
			search_list.clear() ;
			result_list_adapter.clear() ;
			result_list_adapter.notifyDataSetChanged() ;

			ll_search_box1.setVisibility(View.VISIBLE) ;
			rl_search_box2.setVisibility(View.GONE) ;
			fl_search_result.setVisibility(View.GONE) ;
		}
	}

	/**
	 * Fixed ids go through the switch; the keyword views get their ids at run time, so they are
	 * matched by range after it.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rl_back:
				go_back();
				break;
			case R.id.rl_query:
				hide_history_area() ;
				go_query() ;
				break;
			case R.id.rl_search:
				switch_search_view_2to1() ;
				break ;
			case R.id.rl_search1:
				switch_search_view_1to2() ;
				break ;
			case R.id.ll_footer_recom:
				on_info() ;
				break ;
			case R.id.ll_footer_group:
				go_group() ;
				break ;
			case R.id.ll_footer_sweep:
				go_sweep() ;
				break ;
			case R.id.iv_go_baidu:
			case R.id.tv_go_baidu:
				go_baidu() ;
				break ;
			case R.id.et_search_word:
				show_history_area() ;
				break ;
			case R.id.ll_history_close:
				hide_history_area() ;
				break ;
			case R.id.tv_kexuejia:
				go_top() ;
				break ;
			default:
				break;
		}

		// Covers ids base through base + 10, so keyword views 0 to 10, eleven in all, start a
		// search when tapped.
		if (v.getId() >= TAG_TEXTVIEW_SERVER_HISTORY_START && v.getId() <= (TAG_TEXTVIEW_SERVER_HISTORY_START + 10))
		{
			if (v instanceof TextView)
			{
				TextView tv_hist = (TextView) v;
				String select_word = tv_hist.getText().toString();
				search_with_keyword(select_word);
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP returns to a running MainActivity by finishing the activities above
	 * it, instead of stacking a new copy.
	 */
	private void on_info()
	{
		Intent intent = new Intent(this, MainActivity.class) ;
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
		startActivity(intent) ;
	}

	/**
	 * The group screen needs a login; without one the login screen opens instead.
	 */
	private void go_group()
	{
		if (!ST_Global.isLogin())
			go_login() ;
		else
		{
			Intent go_group = new Intent(this, GroupActivity.class);
			startActivity(go_group);
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}

	private void go_sweep()
	{
		Intent intent = new Intent(this, SweepActivity.class) ;
		startActivity(intent) ;
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	/**
	 * Finishes with the reverse of the slide used when opening other screens.
	 */
	private void go_back()
	{
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}

	/**
	 * Opens a web search for the trimmed keyword in a browser; Uri.encode escapes spaces and
	 * non-ASCII characters so the keyword stays intact in the query.
	 */
	private void go_baidu()
	{
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.baidu.com/s?&wd=" + Uri.encode(et_search_word.getText().toString().trim()))) ;
		startActivity(intent) ;
	}

	/**
	 * Same login gate as go_group, leading to QueryActivity.
	 */
	private void go_query()
	{
		if (!ST_Global.isLogin())
		{
			go_login();
		}
		else
		{
			Intent intent = new Intent(this, QueryActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}

	/**
	 * Started with request code 1000 so the login screen can return a result to this screen.
	 */
	private void go_login()
	{
		Intent intent = new Intent(this, LoginActivity.class) ;
		startActivityForResult(intent, 1000);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	/**
	 * Scrolls the inner list, not the pull wrapper, back to its first row.
	 */
	private void go_top()
	{
		lv_result_list.getRefreshableView().smoothScrollToPosition(0) ;
	}

	/**
	 * Returning false leaves the touch unconsumed, so the first box still gets focus and its
	 * click.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}

	/**
	 * Parses one response into server_history_list or search_list by request type, then hands over
	 * to process_success. A missing required key throws JSONException out of this method before
	 * process_success runs.
	 */
	@Override
	public void onSuccessResponse(String req_type, final JSONObject response) throws JSONException
	{
		// A start pull came in while this request was open, so the response is dropped unparsed
		// and the same request is sent again for page 1. The list is then refilled only from the
		// fresh response.
		if (is_refresh_pending)
		{
			is_locking = false ;
			is_refresh_pending = false ;
			connect_server(connect_tag, false) ;
			return ;
		}
		if ("043".equalsIgnoreCase(req_type))
		{
			JSONArray data_array = response.getJSONArray("data") ;
			if (data_array != null && data_array.length() > 0)
			{
				for (int i = 0 ; i < data_array.length() ; i ++)
				{
					JSONObject object = data_array.getJSONObject(i) ;

					// Keywords are appended; the list is not cleared first.
					server_history_list.add(object.getString("keyword")) ;
				}
			}
		}
		else if ("030".equalsIgnoreCase(req_type))
		{
			// Both counters are overwritten by every "030" page, so the last page read sets what
			// the label and paging use.
			total_count = response.getString("count") ;
			max_page_num = response.getInt("page_count") ;

			JSONArray data_array = response.getJSONArray("data") ;
			if (data_array != null && data_array.length() > 0)
			{
				for (int i = 0 ; i < data_array.length() ; i ++)
				{
					JSONObject object = data_array.getJSONObject(i) ;

					int type = object.getInt("type") ;
					// Each item's type picks its model: 5 hotspot, 4 subject, 6 rumor, 17 author
					// sentence, 3 info, and any other value a question with its answer. Photos
					// come from the url of each entry in the item's image array.
					switch (type)
					{
						case 5:
							HotspotListModel hotspotlistdata = new HotspotListModel() ;
							hotspotlistdata.setHotspotId(object.getString("connect_id"));
							hotspotlistdata.setHotspotTitle(object.getString("title"));

							ArrayList<String> arrPhoto = new ArrayList<String>();
							JSONArray image_array = object.getJSONArray("image") ;
							if (image_array != null && image_array.length() > 0)
							{
								for (int k = 0 ; k < image_array.length() ; k ++)
								{
									arrPhoto.add(image_array.getJSONObject(k).getString("url")) ;
								}
							}
							hotspotlistdata.setArrHotSpotPhoto(arrPhoto) ;

							hotspotlistdata.setHotspotContent(object.getString("topic_content"));

							ArrayList<String> exportName = new ArrayList<String>() ;
							ArrayList<String> exportImage = new ArrayList<String>() ;
							// Expert names and photos are collected in matching order, so index k
							// in both lists refers to the same expert.
							JSONArray export_array = object.getJSONArray("expert") ;
							if (export_array != null && export_array.length() > 0)
							{
								for (int k = 0 ; k < export_array.length() ; k ++)
								{
									JSONObject export = export_array.getJSONObject(k) ;
									exportName.add(export.getString("expert_name")) ;
									exportImage.add(export.getString("expert_photo")) ;
								}
							}
							hotspotlistdata.setArrHotSpotExportName(exportName) ;
							hotspotlistdata.setArrHotSpotExportImage(exportImage) ;

							search_list.add(hotspotlistdata);
							break ;
						case 4:
							SubjectListModel listdata = new SubjectListModel();
							listdata.setSubjectListId(object.getString("connect_id"));
							listdata.setSubjectListPhotoTitle(object.getString("title"));

							ArrayList<String> imgs = new ArrayList<String>();
							JSONArray images = object.getJSONArray("image") ;
							if (images != null && images.length() > 0)
							{
								for (int k = 0 ; k < images.length() ; k ++)
								{
									imgs.add(images.getJSONObject(k).getString("url")) ;
								}
							}
							listdata.setArrSubjectPhoto(imgs);
							listdata.setSubjectListPlaceName(object.getString("place_name"));
							listdata.setSubjectListPlaceImage(object.getString("place_image"));
							listdata.setSubjectListPlaceContent(object.getString("place_content"));
							listdata.setSubjectListMakeDate(object.getString("make_date"));
							search_list.add(listdata);

							break ;
						case 6:
							RumorListModel rumorlistdata = new RumorListModel() ;
							rumorlistdata.setRumorId(object.getString("connect_id"));
							rumorlistdata.setRumorTitle(object.getString("title"));

							JSONArray image_arr = object.getJSONArray("image") ;
							ArrayList<String> arrRumorPhoto = new ArrayList<String>();
							if (image_arr != null && image_arr.length() > 0)
							{
								for (int k = 0 ; k < image_arr.length() ; k ++)
								{
									arrRumorPhoto.add(image_arr.getJSONObject(k).getString("url")) ;
								}
							}

							rumorlistdata.setArrRumorPhoto(arrRumorPhoto);
							rumorlistdata.setMakeDate(object.getString("make_date"));
							rumorlistdata.setRumorContent(object.getString("rumor_content"));
							search_list.add(rumorlistdata);
							break ;
						case 17:
							AuthorSentenceModel2 authormodel1 = new AuthorSentenceModel2();
							authormodel1.setInfoId(object.getString("connect_id"));
							authormodel1.setInfoContent(object.getString("title"));
							authormodel1.setInfoMakeDate(object.getString("make_date"));

							JSONArray photoarray = object.getJSONArray("image") ;
							ArrayList<String> photolist = new ArrayList<>() ;
							if (photoarray != null && photoarray.length() > 0)
							{
								for (int k = 0 ; k < photoarray.length() ; k ++)
								{
									photolist.add(photoarray.getJSONObject(k).getString("url")) ;
								}
							}

							authormodel1.setArrInfoPhoto(photolist);
							search_list.add(authormodel1);
							break ;
						case 3:
							InfoModel info1 = new InfoModel() ;
							info1.setInfoId(object.getString("connect_id"));
							info1.setInfoContent(object.getString("title"));
							info1.setInfoMakeDate(object.getString("make_date"));
							info1.setInfoTypeImage(object.getString("tag_image"));

							ArrayList<String> arrInfoPhoto = new ArrayList<String>();
							JSONArray images_arr = object.getJSONArray("image") ;
							if (images_arr != null && images_arr.length() > 0)
							{
								for (int k = 0 ; k < images_arr.length() ; k ++)
								{
									arrInfoPhoto.add(images_arr.getJSONObject(k).getString("url")) ;
								}
							}
							info1.setArrInfoPhoto(arrInfoPhoto);
							search_list.add(info1);
							break ;
						default:
							QAModel info = new QAModel();
							info.setId(object.getString("connect_id"));
							info.setName(object.getString("username"));
							info.setUrl(object.getString("user_photo"));
							info.setQ(object.getString("title"));
							info.setA(object.getString("answer"));
							info.setDate(object.getString("make_date"));
							search_list.add(info);
							break ;
					}
				}
			}
		}

		process_success(req_type) ;
	}

	/**
	 * Unlocks, serves a pending start pull, or else undoes the page step that led to the failed
	 * request. Example: scrolling raised page_num from 2 to 3 and page 3 failed, so it goes back
	 * to 2 and the next scroll asks for 3 again.
	 */
	@Override
	public void onFailResponse(String request_type, JSONObject response)
	{
		is_locking = false ;
		if (is_refresh_pending)
		{
			is_refresh_pending = false ;
			connect_server(connect_tag, false) ;
			return ;
		}
		if (page_num > 1) page_num -- ;
		lv_result_list.onRefreshComplete() ;
	}

	@Override
	public boolean onError(int result_code)
	{
		return false;
	}

	/**
	 * Shows the badge only for a positive count and caps its text: 7 shows 7, 150 shows 99+.
	 */
	private void set_news_count()
	{
		if (ST_Global.g_nGroupNewsCount > 0)
		{
			rl_group_news_count.setVisibility(View.VISIBLE) ;
			if (ST_Global.g_nGroupNewsCount > 99)
			{
				tv_group_news_count.setText("99+") ;
			}
			else
			{
				tv_group_news_count.setText("" + ST_Global.g_nGroupNewsCount);
			}
		}
		else
		{
			rl_group_news_count.setVisibility(View.GONE) ;
		}
	}

	private void connect_server(int nTag, final boolean bCon)
	{
		// connect_tag is kept so that onScroll and onRefresh repeat the same kind of request.
		// is_locking blocks scroll paging until process_success or onFailResponse clears it.
		connect_tag = nTag ;
		is_locking = true ;

		if (connect_tag == TAG_SEARCH_HISTORY)	// Server History
		{
			AsyncHttpRequestHelper.getInstance().init(this, this, "043", bCon) ;
			AsyncHttpRequestHelper.getInstance().get_search_history() ;
		}
		else if (connect_tag == TAG_SEARCH_LIST)
		{
			rl_no_record.setVisibility(View.INVISIBLE);
			AsyncHttpRequestHelper.getInstance().init(this, this, "030", bCon) ;
			// An empty keyword with list type 2 gives the default list shown before any search.
			AsyncHttpRequestHelper.getInstance().search_question("", 2, page_num) ;
		}
		else if (connect_tag == TAG_RESULT_LIST)
		{
			// Only searches started by the user pass bCon as true; later pages and refreshes from
			// onScroll and onRefresh pass false. Each stored search adds one database row and one
			// entry at the front of the local list.
			if (bCon)
			{
				DataBaseControl.get_instance(this).add_search_history_to_db(this, search_word) ;

				SearchHistoryModel model = new SearchHistoryModel() ;
				model.setKeyword(search_word) ;
				// The stored date is today's date formatted as yyyy-MM-dd.
				model.setTiming(KyaUtility.date2string(GregorianCalendar.getInstance().getTime(), "yyyy-MM-dd")) ;
				// Index 0 keeps the newest search on top; a repeated keyword adds another entry
				// instead of moving the old one.
				search_history_list.add(0, model) ;
				update_local_history_area() ;
			}

			AsyncHttpRequestHelper.getInstance().init(this, this, "030", bCon) ;
			AsyncHttpRequestHelper.getInstance().search_question(search_word, 1, page_num) ;
		}
	}

	/**
	 * Shows one handled response and decides whether to end the pull indicator.
	 */
	private void process_success(String req_type)
	{
		// Cleared first so the next scroll can page again. It is also cleared in onFailResponse.
		is_locking = false ;

		if ("043".equalsIgnoreCase(req_type))
		{
			// After the history response, both history areas are drawn and the default list is
			// requested, which is the second request of the screen.
			update_local_history_area() ;
			update_server_history_area() ;

			connect_server(TAG_SEARCH_LIST, false) ;
		}
		else
		{
			// Page 1 replaces the rows; later pages append to what is shown.
			if (page_num == 1) result_list_adapter.clear() ;

			for (int i = 0 ; i < search_list.size() ; i ++)
				result_list_adapter.add(search_list.get(i)) ;

			// The no-record panel appears only when the adapter holds no rows, counting rows kept
			// from earlier pages.
			if (result_list_adapter.getCount() != 0)
				rl_no_record.setVisibility(View.INVISIBLE);
			else
				rl_no_record.setVisibility(View.VISIBLE);

			result_list_adapter.notifyDataSetChanged() ;
			search_list.clear() ;

			// The label and tv_search text follow the request type: "030" gets the first count
			// label, "073" with rows gets the second label and the second button text, and any
			// other type gets the second label with the first text.
			if ("030".equalsIgnoreCase(req_type))
			{
				tv_total_count_label.setText(getResources().getString(R.string.str_search_total_count)) ;
				tv_search.setText("我要问问") ;
			}
			else if ("073".equalsIgnoreCase(req_type) && !result_list_adapter.isEmpty())
			{
				tv_total_count_label.setText(getResources().getString(R.string.str_search_total_count_get)) ;
				tv_search.setText("继续问问") ;
			}
			else
			{
				tv_total_count_label.setText(getResources().getString(R.string.str_search_total_count_get)) ;
				tv_search.setText("我要问问") ;
			}
			tv_total_count.setText(total_count) ;
		}

		// The pull indicator is ended for page 1 and for the last page or beyond, and is left
		// running here for a page in between. Example: with max_page_num 3, page 2 leaves it and
		// page 3 ends it.
		if (page_num == 1)
		{
			lv_result_list.onRefreshComplete();
		}
		else if (page_num < max_page_num)
		{

		}
		else
		lv_result_list.onRefreshComplete();
	}

	/**
	 * A start pull reloads page 1 of the current request, or waits via is_refresh_pending if one
	 * is open; an end pull sends a request only at or past the last page.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
		{
			page_num = 1 ;
			if (is_locking)
				is_refresh_pending = true ;
			else
				connect_server(connect_tag, false) ;
		}
		else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
		{
			// At the last page the page number is pushed one past it. Example: max 3 and page 3
			// becomes 4, and page 4 is requested; page 2 of 3 only ends the pull and leaves paging
			// to onScroll; max 1 and page 1 requests page 2.
			if (max_page_num > 0 && page_num == max_page_num)
				page_num = max_page_num + 1 ;

			if (page_num >= max_page_num)
			connect_server(connect_tag, false) ;
			else
			lv_result_list.onRefreshComplete() ;
		}
	}

	/**
	 * Called from onClick for tapped keywords; runs a stored search for page 1, and
	 * process_success clears the old rows when the response arrives.
	 */
	public void search_with_keyword(String fullname)
	{
		search_word = fullname;
		et_search_word.setText(search_word) ;
		hide_history_area() ;
		page_num = 1 ;

		connect_server(TAG_RESULT_LIST, true) ;
	}

	/**
	 * Row-tap callbacks from ResultListAdapter: each opens one detail screen with the row id under
	 * its own extra key: Q_ID, info_id, activity_id, hotspot_id, rumor_id or
	 * scienauthor_sentence_id.
	 */
	@Override
	public void cmd_go_query_detail(String _id)
	{
		Intent go_qa_detail = new Intent(this, QADetailActivity.class);
		go_qa_detail.putExtra("Q_ID", _id);
		startActivity(go_qa_detail);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	@Override
	public void cmd_go_info_detail(String _id)
	{
		Intent go_info_detail = new Intent(this, InfoDetailActivity.class);
		go_info_detail.putExtra("info_id", _id);
		startActivity(go_info_detail);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	@Override
	public void cmd_go_subject_detail(String _id)
	{
		Intent go_subject_detail = new Intent(this, SubjectDetailActivity.class);
		go_subject_detail.putExtra("activity_id", _id);
		startActivity(go_subject_detail);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	@Override
	public void cmd_go_hotspot_detail(String _id)
	{
		Intent go_hotspot_detail = new Intent(this, HotspotDetailActivity.class);
		go_hotspot_detail.putExtra("hotspot_id", _id);
		startActivity(go_hotspot_detail);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	@Override
	public void cmd_go_rumor_detail(String _id)
	{
		Intent go_rumor_detail = new Intent(this, RumorDetailActivity.class);
		go_rumor_detail.putExtra("rumor_id", _id);
		startActivity(go_rumor_detail);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	/**
	 * Author-sentence rows pass their id under scienauthor_sentence_id and, like the other detail
	 * screens, slide in from the right.
	 */
	@Override
	public void cmd_go_author_sentence_detail(String _id)
	{
		Intent go_Person_Info_Detail = new Intent(this, ScienAuthorSentenceDetailActivity.class);
		go_Person_Info_Detail.putExtra("scienauthor_sentence_id", _id);
		startActivity(go_Person_Info_Detail);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
}
