/*
 * Runs an author search screen: a box for the search word, a paged pull-to-refresh result list,
 * and a history panel with locally stored words and keyword chips from the server. Startup sends
 * request "071" for server keywords, and its reply then sends a first "069" result request. Every
 * request goes through connect_server, which sets connect_tag and raises is_locking.
 * onSuccessResponse and onFailResponse clear the lock, replay a deferred pull-to-refresh and
 * dispatch on the request code. page_num, max_page_num, is_locking and connect_tag are shared by
 * the scroll, refresh, editor and click handlers, which all use them to decide which page to ask
 * for next.
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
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

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.db.DataBaseControl;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.search.HistoryListAdapter;
import ralleno.mobile.a.scientech.search.SearchHistoryModel;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class ScienAuthorSearchActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener, AdapterView.OnItemClickListener {

    // Search
    private static final int TAG_RESULT_LIST = 1;
    /**
     * connect_server uses these two values to pick its request: 1 sends the paged "069" author
     * search, 2 sends the "071" server keyword request.
     */
    private static final int TAG_SEARCH_HISTORY = 2;

    /**
     * ll_search and tv_no_record are only looked up or given text here; rl_no_record is the
     * empty-result panel that is toggled against the list.
     */
    private LinearLayout ll_search;
    private RelativeLayout rl_no_record;
    private TextView tv_no_record;

    private EditText et_search_word;

    // 리스트뷰
    private PullToRefreshListView plv_scienauthor;

    // 지난 검색기록을 위한 변수들
    private ArrayList<SearchHistoryModel> search_history_list = new ArrayList<SearchHistoryModel>();
    /**
     * Keywords from the "071" reply, in reply order; each one becomes a clickable chip in
     * update_server_history_area.
     */
    private ArrayList<String> server_history_list = new ArrayList<String>();
    private RelativeLayout rl_local_history_area;
    private LinearLayout ll_search_history_area;
    private ListView lv_local_history;                    // 지난 검색기록리스트를 위한 리스트뷰
    private HistoryListAdapter local_history_adapter;    // 지난 검색기록리스트에 해당한 아답터
    private LinearLayout ll_server_history_area_data;
    private ScrollView sv_server_history_area;
    /**
     * Base view id for the generated keyword chips: chip i gets this value plus i, and onClick and
     * the wrapping pass use that id to find it again.
     */
    private static final int TAG_TEXTVIEW_SERVER_HISTORY_START = 2132017157;
    private String search_word = "";
    private String total_count = "0";
    private AuthorResultListAdapter author_result_list_adapter;
    /**
     * Kind of the last request sent; scroll paging and pull-to-refresh resend with it, and it
     * starts at the keyword request until the first result request replaces it.
     */
    private int connect_tag = TAG_SEARCH_HISTORY;

    /**
     * 페지지수
     */
    private int page_num = 1;
    /**
     * Last page number from the "page_count" field of a "069" reply; scroll paging only asks for
     * page_num + 1 while page_num is below it.
     */
    private int max_page_num = 1;

    /**
     * True from each connect_server call until a success or failure reply arrives, so scrolling at
     * the list end can't start a second page load.
     */
    private boolean is_locking = false;
    // A pull from the start while a request is in flight; page 1 is asked for once it ends.
    private boolean is_refresh_pending = false;

    /**
     * Scratch list that is refilled from each "069" reply and then appended to the result adapter.
     */
    private ArrayList<SearchModel> search_list = new ArrayList<SearchModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scienauthor_search);

        // Views are looked up before init_data and init_event, because both use the list, edit
        // text and history adapter set up here.
        init_layout();
        init_history_layout();
        init_data();
        init_event();
    }

    @Override
    public void onBackPressed() {
        go_back();
    }

    private void init_layout() {
        et_search_word = (EditText) findViewById(R.id.et_search_word);
        // Labels the keyboard action key with the search text; onEditorAction answers the same
        // IME_ACTION_GO id.
        et_search_word.setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_GO);
        // =================================================================================================
        plv_scienauthor = (PullToRefreshListView) findViewById(R.id.plv_scienauthor);
        // BOTH lets the list be pulled from the top (reload page 1) and from the bottom (page
        // handling in onRefresh).
        plv_scienauthor.setMode(PullToRefreshBase.Mode.BOTH);
        // =================================================================================================

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        rl_no_record = (RelativeLayout) findViewById(R.id.rl_no_record);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        tv_no_record.setText(getString(R.string.no_exist_relation_content));

        // Hides the soft keyboard when the user touches outside the edit text, within the root
        // layout.
        KyaUtility.getInstance().hideSofKeyboardOutsideOfEditText(this, findViewById(R.id.ll_ai_search_root));
    }

    private void init_event() {
        findViewById(R.id.rl_back).setOnClickListener(this); // 뒤회살표 단추

        findViewById(R.id.rl_search).setOnClickListener(this);
        findViewById(R.id.ll_history_close).setOnClickListener(this);

        findViewById(R.id.tv_kexuejia).setOnClickListener(this);
        findViewById(R.id.rl_enter).setOnClickListener(this);
        et_search_word.setOnClickListener(this);
        // Paging on scroll: reaching the end of the list loads the next page without a pull
        // gesture.
        plv_scienauthor.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if (firstVisibleItem >= totalItemCount - visibleItemCount) {
                    // The end test holds when the first visible row is at or past total minus
                    // visible, e.g. 12 rows with 5 visible loads from first index 7; a list of
                    // exactly one row never pages.
                    if (totalItemCount == 1) {

                    } else {
                        // Loads only while pages remain and no request is in flight; this local
                        // search_word shadows the field and is read fresh from the edit text.
                        if ((page_num < max_page_num) && (!is_locking)) {
                            String search_word = et_search_word.getText().toString();
                            if (!search_word.isEmpty()) {
                                // The page number is raised before the request, so a failed or
                                // empty reply must step it back down, which both response handlers
                                // do.
                                page_num++;
                                connect_server(connect_tag, false);
                            }

                        }
                    }
                }
            }
        });

        plv_scienauthor.setOnItemClickListener(this);
        plv_scienauthor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                /**
                 * 현재 새로고침방식이 아래로 새로고침하기이면
                 */
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // If a request is still running, page 1 is only marked as pending; the next
                    // reply discards its own data and sends this request instead.
                    page_num = 1;
                    if (is_locking)
                        is_refresh_pending = true;
                    else
                        connect_server(connect_tag, false);
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // A pull from the end when already on the last page asks for one page past it,
                    // e.g. max 3 and page 3 sends page 4; an empty reply then steps page_num back
                    // to 3. With page 2 of 3 no request is sent and the spinner is just stopped.
                    if ((max_page_num > 0) && (page_num == max_page_num))
                        page_num = max_page_num + 1;
                    if (page_num >= max_page_num)
                        connect_server(connect_tag, false);
                    else
                        plv_scienauthor.onRefreshComplete();
                }

            }
        });
        et_search_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard search key starts a new page-1 search that is stored in history,
                // but unlike search() it leaves the history panel as it is.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    page_num = 1;
                    connect_server(TAG_RESULT_LIST, true);
                    handled = true;
                }
                return handled;
            }
        });

    }

    private void init_data() {
        // The result adapter starts with an empty list; rows are only added when a "069" reply
        // arrives.
        author_result_list_adapter = new AuthorResultListAdapter(ScienAuthorSearchActivity.this, R.layout.list_row_author_search_result, new ArrayList<SearchModel>());
        plv_scienauthor.setAdapter(author_result_list_adapter);
        // The history list is handed to the database helper here, but it reaches the history
        // adapter only when update_local_history_area runs after the "071" reply.
        DataBaseControl.get_instance(this).get_author_search_history(this, search_history_list);

        // Startup request for server keywords, sent without a loading indicator; its reply
        // triggers the first result search.
        connect_server(TAG_SEARCH_HISTORY, false);
    }

    /**
     * Shows either the result list or the empty-result panel, never both.
     */
    private void show_no_search_result(boolean isShow) {
        if (isShow) {
            plv_scienauthor.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        } else {
            plv_scienauthor.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the history panel views and gives the local list an empty adapter; the panel starts
     * hidden and is shown by tapping the edit text.
     */
    private void init_history_layout() {

        /* 지난 검색기록을 위한 초기화 */
        ll_search_history_area = (LinearLayout) findViewById(R.id.ll_search_history_area);
        ll_search_history_area.setOnClickListener(this);
        sv_server_history_area = (ScrollView) findViewById(R.id.sv_server_history_area);

        rl_local_history_area = (RelativeLayout) findViewById(R.id.rl_local_history_area);

        lv_local_history = (ListView) findViewById(R.id.lv_local_history);
        // 어뎅터절차
        local_history_adapter = new HistoryListAdapter(ScienAuthorSearchActivity.this, R.layout.list_row_local_history, new ArrayList<SearchHistoryModel>());

        lv_local_history.setAdapter(local_history_adapter);

        findViewById(R.id.ll_history_close).setOnClickListener(this);
        ll_search_history_area.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the adapter from search_history_list in list order, which puts the newest word
     * first because new words are inserted at index 0, then scrolls back to the top.
     */
    private void update_local_history_area() {
        local_history_adapter.clear();
        for (int i = 0; i < search_history_list.size(); i++) {
            local_history_adapter.add(search_history_list.get(i));
        }
        local_history_adapter.notifyDataSetChanged();

        lv_local_history.setSelection(0);
    }

    /**
     * Builds the keyword chips inside one RelativeLayout placed in the scroll view, then on the
     * first layout pass wraps them into rows that fit its width.
     */
    private void update_server_history_area() {

        // A 5 dp gap, converted to pixels for the current screen density, used for the container
        // margins and the spacing between chips.
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params1.setMargins(margin, margin, margin, margin);
        final RelativeLayout rl_history = new RelativeLayout(this);
        rl_history.setLayoutParams(params1);

        sv_server_history_area.addView(rl_history);

        for (int i = 0; i < server_history_list.size(); i++) {
            TextView tv_key = new TextView(this);
            tv_key.setText(server_history_list.get(i));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv_key.setPadding(0, 0, 0, 0);
            // The generated id lets onClick recognise a chip and lets the wrapping pass find chip
            // i and anchor it to chip i - 1.
            tv_key.setId(TAG_TEXTVIEW_SERVER_HISTORY_START + i);
            tv_key.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_keyword));
            tv_key.setLayoutParams(params);
            tv_key.setSingleLine();
            tv_key.setTextColor(getResources().getColor(R.color.color_user_info_text));
            tv_key.setOnClickListener(this);

            rl_history.addView(tv_key);
        }

        final RelativeLayout finalFlHistory = rl_history;
        // Wrap the keyword views into rows that fit the container width
        rl_history.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Chip widths are only known after the first layout, so placement waits for it; the
            // listener removes itself first so it runs just once.
            @Override
            public void onGlobalLayout() {
                finalFlHistory.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int parentWidth = finalFlHistory.getWidth();
                finalFlHistory.getHeight();
                boolean bUpdate = false;

                // nowX/nowY is the top-left of the next chip, and nowRight/nowDown is its
                // bottom-right; rows start one margin in from the left.
                int nowX = margin;
                int nowY = 0;
                int nowRight, nowDown = 0;

                for (int i = 0; i < server_history_list.size(); i++) {
                    TextView tv_key = (TextView) finalFlHistory.findViewById(TAG_TEXTVIEW_SERVER_HISTORY_START + i);

                    int nWidth = tv_key.getWidth();
                    int nHeight = tv_key.getHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_key.getLayoutParams();
                    // A chip that would cross the right edge starts a new row, e.g. width 300,
                    // margin 10, three chips 120 wide: x 10 to 130, then 140 to 260, and the third
                    // (270 + 120 > 300) drops to x 10, y margin + height.
                    if (nowX + nWidth > parentWidth) {
                        bUpdate = true;
                        nowX = margin;
                        nowRight = nowX + nWidth;

                        nowY = nowY + margin + nHeight;
                        nowDown = nowDown + margin + nHeight;

                        // Layout rules mirror the pixel placement so later layout passes keep the
                        // same rows: a wrapped chip goes below the previous one, and others sit
                        // right of it on the same top line.
                        params.addRule(RelativeLayout.BELOW, TAG_TEXTVIEW_SERVER_HISTORY_START + i - 1);
                    } else {
                        if (bUpdate) {
                            params.addRule(RelativeLayout.RIGHT_OF, TAG_TEXTVIEW_SERVER_HISTORY_START + i - 1);
                            params.addRule(RelativeLayout.ALIGN_TOP, TAG_TEXTVIEW_SERVER_HISTORY_START + i - 1);
                            bUpdate = false;
                        } else {
                            params.addRule(RelativeLayout.RIGHT_OF, TAG_TEXTVIEW_SERVER_HISTORY_START + i - 1);
                            params.addRule(RelativeLayout.ALIGN_TOP, TAG_TEXTVIEW_SERVER_HISTORY_START + i - 1);
                        }

                        nowRight = nowX + nWidth;
                        nowDown = nowY + nHeight;
                    }
                    tv_key.setLayoutParams(params);
                    // Places the chip at once from the computed box, without waiting for the rules
                    // to be applied in the next pass.
                    tv_key.layout(nowX, nowY, nowRight, nowDown);
                    nowX = nowRight + margin;
                }
            }
        });
    }

    private void show_search_history_area() {
        ll_search_history_area.setVisibility(View.VISIBLE);
    }

    private void hide_search_history_area() {
        if (ll_search_history_area.getVisibility() == View.VISIBLE)
            ll_search_history_area.setVisibility(View.GONE);
    }

    /**
     * Search button path: closes the history panel and starts a stored page-1 search of the
     * current word.
     */
    private void search() {
        hide_search_history_area();
        page_num = 1;
        connect_tag = TAG_RESULT_LIST;
        connect_server(connect_tag, true);
    }

    private void go_top() {
        plv_scienauthor.getRefreshableView().smoothScrollToPosition(0);
    }

    // ====================================
    private void go_author_article_list(int position) {
        Intent intent = new Intent(ScienAuthorSearchActivity.this, ScienAuthorSentenceListActivity.class);
        // Passes the chosen author's id under "intent.param.data" to the sentence list screen.
        intent.putExtra("intent.param.data", author_result_list_adapter.getItem(position).getId());
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    // ====================================
    @Override
    public void onClick(View v) {
        // Fixed view ids are handled in the switch; generated chip ids are not resource ids, so
        // they are checked by range after it.
        switch (v.getId()) {
        case R.id.rl_back:
            go_back();
            break;
        case R.id.et_search_word:
            show_search_history_area();
            break;
        case R.id.rl_search:
            search();
            break;
        case R.id.ll_history_close:
            hide_search_history_area();
            break;

        case R.id.tv_kexuejia:
            go_top();
            break;
        case R.id.rl_enter:
            ST_Global.check_author_info(this);
            break;
        default:
            break;
        }
        // Ids from the chip base up to the base plus 10 count as keyword chips, and their text is
        // searched.
        if ((v.getId() >= TAG_TEXTVIEW_SERVER_HISTORY_START) && (v.getId() <= TAG_TEXTVIEW_SERVER_HISTORY_START + 10)) {
            if (v instanceof TextView) {
                search_with_keyword(((TextView) v).getText().toString());
            }
        }
    }

    public void search_with_keyword(String word) {
        // The text must be set first, because connect_server reads the search word from the edit
        // text and not from this argument.
        et_search_word.setText(word);
        hide_search_history_area();
        page_num = 1;
        connect_server(TAG_RESULT_LIST, true);
    }

    public void send_broadcast_search_list() {
        // Broadcasts the "action.go.author.top" action each time this screen is left through
        // go_back.
        Intent intent = new Intent("action.go.author.top");
        sendBroadcast(intent);
    }

    private void go_back() {
        send_broadcast_search_list();
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    /**
     * is_loading has two uses: for the keyword request it is passed to the helper, and for a
     * result request it only decides whether the word is saved to history (the helper then always
     * gets false).
     */
    private void connect_server(int _tag, boolean is_loading) {
        connect_tag = _tag;
        // is_locking is cleared in onSuccessResponse and onFailResponse.
        is_locking = true;
        // The shared helper is reset with this activity as listener and the request code before
        // each call, so the reply comes back with that code.
        if (connect_tag == TAG_SEARCH_HISTORY) {
            AsyncHttpRequestHelper.getInstance().init(ScienAuthorSearchActivity.this, this, "071", is_loading);
            AsyncHttpRequestHelper.getInstance().search_author_word();
        } else if (connect_tag == TAG_RESULT_LIST) {
            String search_word = et_search_word.getText().toString();
            // Only a non-empty word of a search the user starts (is_loading true) is stored, in
            // the database and at index 0 of the in-memory list so the newest comes first;
            // repeats are not filtered here.
            if (is_loading && !KyaUtility.isTextEmpty(search_word)) {
                // The word is written to the database and added to the in-memory list separately,
                // so both stay in step without reloading from the database.
                DataBaseControl.get_instance(ScienAuthorSearchActivity.this).add_author_search_history_to_db(ScienAuthorSearchActivity.this, search_word);
                SearchHistoryModel searchHistoryModel = new SearchHistoryModel();
                searchHistoryModel.setKeyword(search_word);
                searchHistoryModel.setTiming(KyaUtility.date2string(GregorianCalendar.getInstance().getTime(), "yyyy-MM-dd"));
                search_history_list.add(0, searchHistoryModel);
                update_local_history_area();
            }
            // page_num must already be set by the caller: 1 for a new search, or raised by scroll
            // paging.
            AsyncHttpRequestHelper.getInstance().init(ScienAuthorSearchActivity.this, this, "069", false);
            AsyncHttpRequestHelper.getInstance().search_author(search_word, page_num);
        }
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        try {
            // The lock is released before anything else; a pending pull-to-refresh then discards
            // this reply and sends page 1 again with the current request kind.
            is_locking = false;
            if (is_refresh_pending) {
                is_refresh_pending = false;
                connect_server(connect_tag, false);
                return;
            }
            if ("069".equalsIgnoreCase(req_type)) {
                KyaUtility.getInstance().hideSofKeyboard(this, et_search_word);
                // page_count replaces max_page_num on every result reply, so the scroll and
                // refresh checks use the latest count.
                max_page_num = response.getInt("page_count");
                search_list.clear();
                JSONArray array = response.getJSONArray("data");
                if (array != null && array.length() > 0) {

                    for (int i = 0; i < array.length(); i++) {
                        SearchModel model = new SearchModel();
                        JSONObject obj = (JSONObject) array.get(i);
                        model.setId(obj.getInt("author_id"));
                        model.setTitle(obj.getString("title"));
                        model.setDescription(obj.getString("summary"));
                        model.setMine(obj.getInt("status"));
                        model.setImage(obj.getString("profile_image"));
                        search_list.add(model);
                    }
                    // Page 1 replaces the adapter contents; later pages are appended after the
                    // existing rows.
                    if (page_num == 1)
                        author_result_list_adapter.clear();
                    for (int i = 0; i < search_list.size(); i++)
                        author_result_list_adapter.add(search_list.get(i));

                    if (author_result_list_adapter.getCount() != 0) {
                        plv_scienauthor.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.INVISIBLE);
                    } else {
                        rl_no_record.setVisibility(View.VISIBLE);
                    }
                    author_result_list_adapter.notifyDataSetChanged();
                    // The refresh spinner is stopped only for the first or last page; middle pages
                    // come from scroll paging, which doesn't show it.
                    if ((page_num == 1) || (page_num >= max_page_num)) {
                        plv_scienauthor.onRefreshComplete();
                    }
                } else {

                    // An empty page: after a later page the page number steps back so the same
                    // page can be asked for again, and on page 1 the list is swapped for the
                    // empty-result panel.
                    plv_scienauthor.onRefreshComplete();
                    if (page_num > 1)
                        page_num--;
                    else
                        show_no_search_result(true);
                }
            } else if ("073".equalsIgnoreCase(req_type)) {
                // A "073" reply copies the news count, author id and author type into shared
                // fields in ST_Global.
                ST_Global.g_nNewsCount = response.getInt("count");
                ST_Global.g_authorId = response.getString("author_id");
                ST_Global.g_authorType = response.getInt("author_type");
            } else if ("071".equalsIgnoreCase(req_type)) {
                // Keywords are appended to the list, which is never cleared here, and then both
                // history areas are rebuilt.
                JSONArray data_array = response.getJSONArray("data");
                if (data_array != null && data_array.length() > 0) {
                    for (int i = 0; i < data_array.length(); i++) {
                        JSONObject object = data_array.getJSONObject(i);
                        server_history_list.add(object.getString("keyword"));
                    }
                }
                update_local_history_area();
                update_server_history_area();
                // The first result search uses whatever the edit text holds and is not stored in
                // history.
                connect_server(TAG_RESULT_LIST, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        // Failure releases the lock, replays a pending pull-to-refresh, and otherwise steps back a
        // page raised by scrolling so it can be tried again.
        is_locking = false;
        if (is_refresh_pending) {
            is_refresh_pending = false;
            connect_server(connect_tag, false);
            return;
        }
        if (page_num > 1)
            page_num--;
        plv_scienauthor.onRefreshComplete();
    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (author_result_list_adapter.getCount() > 0) {
            // The tapped position is lowered by one and clamped at 0 before it indexes the
            // adapter, e.g. position 3 opens item 2 and position 0 opens item 0.
            int index = position - 1;
            if (index < 0)
                index = 0;
            if (index < author_result_list_adapter.getCount()) {
                SearchModel data = author_result_list_adapter.getItem(index);
                if (data != null) {
                    go_author_article_list(index);
                }
            }
        }
    }

}
