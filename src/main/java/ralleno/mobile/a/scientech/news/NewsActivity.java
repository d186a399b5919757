/*
 * Shows a paged list of news rows in two tabs, push news and review news, fetched from the server
 * through AsyncHttpRequestHelper and shown by NewsListAdapter. connect_server requests page_num of
 * the current tab and sets is_locking. onSuccessResponse parses the JSON into news_list, and
 * set_adapter_data moves those rows into the adapter: it replaces them on page 1 and appends them
 * on later pages. Further pages are requested by scrolling to the end or pulling from the bottom,
 * and a pull from the top goes back to page 1. An edit mode deletes marked rows from the local
 * database and the list, and blocks tab switching while it is on.
 */
package ralleno.mobile.a.scientech.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.db.DataBaseControl;
import ralleno.mobile.a.scientech.group.GroupActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.search.QADetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class NewsActivity extends Activity implements View.OnClickListener,
        AsyncHttpRequestHelper.OnParseResponseListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>
{
    /**
     * Tab id for push news; its value 0 is what the adapter's set_page_type tests to pick the
     * default placeholder icon.
     */
    private static final int TYPE_PAGE_PUSH_NEWS = 0;

    private static final int TYPE_PAGE_REVIEW_NEWS = 1;

    /**
     * Shown when the adapter holds no rows after set_adapter_data, hidden otherwise.
     */
    private RelativeLayout rl_no_record;

    private TextView tv_no_record;

    /**
     * Pull-to-refresh list in Mode.BOTH, so onRefresh receives pulls from both the top and the
     * bottom.
     */
    private PullToRefreshListView lv_news;

    private NewsListAdapter adapter;

    /**
     * Current tab; decides the request code and server call in connect_server and the placeholder
     * icon chosen by the adapter.
     */
    private int page_type = TYPE_PAGE_PUSH_NEWS;

    private int result_code = 0;

    /**
     * 1-based number of the last page requested for the current tab. The scroll listener raises
     * it, tab switches and top pulls reset it to 1, and onFailResponse lowers it again.
     */
    private int page_num = 1;

    /**
     * Page count from page_count in the last successful response. Its starting value is 1, so the
     * scroll listener asks for no extra page before the first response.
     */
    private int max_page_num = 1;

    /**
     * Set when a request starts and cleared in onSuccessResponse or onFailResponse. While set, the
     * scroll listener requests no further pages.
     */
    private boolean is_locking = false;

    /**
     * True when a pull from the top arrived while a request was in flight. The page 1 request is
     * sent once that request finishes, and its response is not shown.
     */
    private boolean is_refresh_pending = false;

    /**
     * True between the edit and cancel menu taps; while true, the tab handlers ignore taps.
     */
    private boolean is_editing = false;

    private RelativeLayout rl_menu_edit;

    private RelativeLayout rl_menu_cancel;

    private LinearLayout ll_news_delete;

    /**
     * Reused buffer for the SQL-style where clause that on_click_delete builds from marked rows.
     */
    private StringBuffer sb_delete_ids = new StringBuffer("");

    /**
     * Holds only the rows parsed from the latest response, or the rows kept after a delete.
     * set_adapter_data empties it after copying them into the adapter.
     */
    private ArrayList<NewsModel> news_list = new ArrayList<NewsModel>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        init_layout();
        // The first push-news page is requested here rather than by on_click_top_recom in
        // init_layout, because that handler does nothing while page_type already equals
        // TYPE_PAGE_PUSH_NEWS.
        connect_server(true);
    }

    private void init_layout()
    {
        rl_no_record = (RelativeLayout) findViewById(R.id.rl_no_record);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        tv_no_record.setText("尚无消息");
        rl_no_record.setVisibility(View.INVISIBLE);

        findViewById(R.id.rl_news_back).setOnClickListener(this);

        // 编辑菜单
        rl_menu_edit = (RelativeLayout) findViewById(R.id.rl_news_edit);
        rl_menu_edit.setOnClickListener(this);
        rl_menu_cancel = (RelativeLayout) findViewById(R.id.rl_news_cancel);
        rl_menu_cancel.setOnClickListener(this);

        // 删除菜单
        ll_news_delete = (LinearLayout) findViewById(R.id.ll_news_del);
        ll_news_delete.setVisibility(View.GONE);
        findViewById(R.id.rl_news_bottom_del).setOnClickListener(this);

        // Tab初期化
        findViewById(R.id.rl_top_recom).setOnClickListener(this);
        findViewById(R.id.rl_top_relate).setOnClickListener(this);
        // Runs before adapter is created. With the initial page_type it takes no branch. An
        // initial page_type of review news would make it call connect_server, which reads adapter
        // while it is still null.
        on_click_top_recom();

        // 列表
        lv_news = (PullToRefreshListView) findViewById(R.id.lv_news);
        lv_news.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new NewsListAdapter(this, R.layout.list_row_news, new ArrayList<NewsModel>());
        lv_news.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // count is the first-visible index at which the last item is on screen. Example:
                // 20 items with 8 visible gives 12, so a first visible item of 12 or more means
                // the end is shown. A total of exactly 1 is skipped.
                int count = totalItemCount - visibleItemCount;

                if (firstVisibleItem >= count && totalItemCount != 1)
                {
                    if (page_num < max_page_num)
                    {
                        // is_locking stops each scroll event that follows from starting another
                        // request for the next page while one is still in flight.
                        if (!is_locking)
                        {
                            page_num++;
                            connect_server(false);
                        }
                    }
                }
            }
        });

        lv_news.setAdapter(adapter);
        lv_news.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_news_back:
                go_back();
                break;
            case R.id.rl_news_edit:
                on_click_menu_edit();
                break;
            case R.id.rl_news_cancel:
                on_click_menu_cancel();
                break;
            case R.id.rl_news_bottom_del:
                on_click_delete();
                break;
            case R.id.rl_top_recom:
                on_click_top_recom();
                break;
            case R.id.rl_top_relate:
                on_click_top_relate();
                break;
            default:
                break;
        }
    }

    /**
     * Moves news_list into the adapter. Page 1 clears the adapter first and later pages append. It
     * then empties news_list, toggles the no-record view, and may close the pull indicator.
     */
    private void set_adapter_data()
    {
        if (page_num == 1)
        {
            // The early return only matters on page 1; later pages reach adapter.set_page_type
            // without this check.
            if (adapter == null)
            {
                return;
            }
            adapter.clear();
        }
        adapter.set_page_type(page_type);

        for (int i = 0; i < news_list.size(); i++)
        {
            adapter.add(news_list.get(i));
        }
        if (page_num == 1)
        {
            lv_news.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

        news_list.clear();

        if (adapter.getCount() != 0)
        {
            rl_no_record.setVisibility(View.INVISIBLE);
        }
        else
        {
            rl_no_record.setVisibility(View.VISIBLE);
        }

        // The pull indicator is closed only after page 1, or after a page at or past max_page_num;
        // for pages in between it is left as it is.
        if (page_num == 1 || page_num >= max_page_num)
        {
            lv_news.onRefreshComplete();
        }
    }

    private void go_back()
    {
        // Reports RESULT_OK to the caller, then uses the left-to-right exit animation pair.
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    /**
     * Enters edit mode: clears every row's delete mark, then swaps the edit button for cancel and
     * shows the delete bar.
     */
    private void on_click_menu_edit()
    {
        for (int i = 0; i < adapter.getCount(); i++)
        {
            NewsModel nm = adapter.getItem(i);
            nm.setDel(false);
        }
        rl_menu_edit.setVisibility(View.GONE);
        rl_menu_cancel.setVisibility(View.VISIBLE);
        ll_news_delete.setVisibility(View.VISIBLE);

        is_editing = true;
    }

    /**
     * Leaves edit mode without touching delete marks; on_click_menu_edit resets them on the next
     * entry.
     */
    private void on_click_menu_cancel()
    {
        rl_menu_edit.setVisibility(View.VISIBLE);
        rl_menu_cancel.setVisibility(View.GONE);
        ll_news_delete.setVisibility(View.GONE);

        is_editing = false;
    }

    /**
     * Switches to the push tab only if it is not already shown and edit mode is off. It then
     * restarts at page 1 with the loading flag set.
     */
    private void on_click_top_recom()
    {
        if (page_type != TYPE_PAGE_PUSH_NEWS)
        {
            if (is_editing() == false)
            {
                page_num = 1;
                page_type = TYPE_PAGE_PUSH_NEWS;
                news_list.clear();
                connect_server(true);
            }
        }
    }

    private void on_click_top_relate()
    {
        if (page_type != TYPE_PAGE_REVIEW_NEWS)
        {
            if (is_editing() == false)
            {
                page_num = 1;
                page_type = TYPE_PAGE_REVIEW_NEWS;
                news_list.clear();
                connect_server(true);
            }
        }
    }

    /**
     * Builds a where clause from the marked rows and deletes them from the local database.
     * Example: marked rows with dbIds 4 and 7 give "where id=4 or id=7".
     */
    private void on_click_delete()
    {
        sb_delete_ids.delete(0, sb_delete_ids.length());
        sb_delete_ids.append("where ");

        int count = 0;

        for (int i = 0; i < adapter.getCount(); i++)
        {
            NewsModel cm = adapter.getItem(i);
            if (cm.isDel() == true)
            {
                if (count > 0)
                {
                    sb_delete_ids.append(" or ");
                }
                sb_delete_ids.append("id=" + cm.getDbId());
                count++;
            }
        }

        if (!KyaUtility.isTextEmpty(sb_delete_ids.toString()))
        {
            DataBaseControl.get_instance(this).delete_news_from_db(this, sb_delete_ids.toString());
            // Unmarked rows are copied into news_list so set_adapter_data can re-add them as the
            // new list contents.
            for (int i = 0; i < adapter.getCount(); i++)
            {
                NewsModel kept = adapter.getItem(i);
                if (!kept.isDel())
                {
                    news_list.add(kept);
                }
            }
            // The adapter is cleared here because set_adapter_data only clears on page 1; on later
            // pages it would otherwise append the kept rows to the old ones.
            adapter.clear();
            set_adapter_data();
        }
    }

    /**
     * Public so NewsListAdapter and other callers holding this activity can ask whether edit mode
     * is on.
     */
    public boolean is_editing()
    {
        return is_editing;
    }

    /**
     * Opens an info detail screen with the given id under info_id, using the right-to-left entry
     * animation pair.
     */
    public void go_detail_info(String id)
    {
        Intent intent = new Intent(this, InfoDetailActivity.class);
        intent.putExtra("info_id", id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    public void go_detail_qa(String id)
    {
        Intent intent = new Intent(this, QADetailActivity.class);
        intent.putExtra("Q_ID", id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Marks a request in flight and sends the page request for the current tab. On page 1 the
     * adapter is emptied before the response arrives. The code string passed to init comes back as
     * req_type: onSuccessResponse parses "059" as push news and any other code as review news.
     * Only the first load and tab switches pass loading as true.
     */
    private void connect_server(boolean loading)
    {
        // Stays locked until onSuccessResponse or onFailResponse runs.
        is_locking = true;

        if (page_num == 1)
        {
            if (!adapter.isEmpty())
            {
                adapter.clear();
            }
        }
        switch (page_type)
        {
            case TYPE_PAGE_PUSH_NEWS:
                AsyncHttpRequestHelper.getInstance().init(this, this, "059",
                        loading);
                AsyncHttpRequestHelper.getInstance().update_push_news(page_num);
                break;
            case TYPE_PAGE_REVIEW_NEWS:
                AsyncHttpRequestHelper.getInstance().init(this, this, "060",
                        loading);
                AsyncHttpRequestHelper.getInstance().update_review_news(page_num);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The list's position counts its header views, so they are subtracted to get the adapter
        // index.
        go_detail(position - ((ListView) parent).getHeaderViewsCount());
    }

    /**
     * newsType picks the detail screen and the extra key that carries newsId. Type 9 opens
     * GroupActivity with no extra, and any other type opens nothing.
     */
    private void go_detail(int position)
    {
        NewsModel model = adapter.getItem(position);

        Intent intent = null;
        switch (model.getNewsType())
        {
            case 3:
                intent = new Intent(this, InfoDetailActivity.class);
                intent.putExtra("info_id", model.getNewsId());
                break;
            case 4:
                intent = new Intent(this, SubjectDetailActivity.class);
                intent.putExtra("activity_id", model.getNewsId());
                break;
            case 5:
                intent = new Intent(this, HotspotDetailActivity.class);
                intent.putExtra("hotspot_id", model.getNewsId());
                break;
            case 6:
                intent = new Intent(this, RumorDetailActivity.class);
                intent.putExtra("rumor_id", model.getNewsId());
                break;
            case 9:
                intent = new Intent(this, GroupActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * A top pull resets to page 1 and, if a request is running, defers the new one through
     * is_refresh_pending. On a bottom pull at the last page, page_num becomes max_page_num + 1
     * before the request. Example: with max 3 and page 3, page 4 is requested. Below the last
     * page, the pull only closes the indicator.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
        {
            page_num = 1;
            if (is_locking)
            {
                is_refresh_pending = true;
            }
            else
            {
                connect_server(false);
            }
        }
        else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
        {
            if (max_page_num > 0 && page_num == max_page_num)
            {
                page_num = max_page_num + 1;
            }
            if (page_num < max_page_num)
            {
                lv_news.onRefreshComplete();
            }
            else
            {
                connect_server(false);
            }
        }
    }

    /**
     * Clears the lock and, if a top pull was deferred, drops this response and sends the page 1
     * request instead. Otherwise it parses the rows for the tab named by req_type and hands them
     * to set_adapter_data. Any missing key makes getInt or getString throw JSONException, which
     * leaves this method.
     */
    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException
    {
        is_locking = false;
        if (is_refresh_pending)
        {
            is_refresh_pending = false;
            connect_server(false);
            return;
        }

        // page_count from each page's response replaces max_page_num, so the paging limit follows
        // the latest server answer.
        max_page_num = response.getInt("page_count");
        JSONArray array = response.getJSONArray("data");

        // An empty data array adds no rows; the no-record view and refresh indicator are updated.
        if (array != null && array.length() > 0)
        {
            news_list.clear();

            if ("059".equalsIgnoreCase(req_type))
            {
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject object = array.getJSONObject(i);
                    NewsModel news_model = new NewsModel();

                    news_model.setNewsType(object.getInt("type"));
                    news_model.setNewsId(object.getString("connect_id"));
                    news_model.setNewsContent(object.getString("title"));
                    news_model.setNewsDate(object.getString("time"));
                    news_model.setNewsImageUrl(object.getString("image"));
                    int category_type = object.getInt("category_type");

                    news_model.setNewsCategoryType(category_type);

                    // Push rows are titled by category: 1 uses the system-message string, and 2
                    // and 3 use user_id followed by a string resource. Any other category leaves
                    // the title empty.
                    String title = "";
                    switch (category_type)
                    {
                        case 1:
                            title = getString(R.string.str_system_message);
                            break;

                        case 2:
                            title = object.getString("user_id") + getString(R.string.str_ex_77);
                            break;
                        case 3:
                            title = object.getString("user_id") + getString(R.string.str_ex_93);
                            break;
                    }

                    news_model.setNewsTitle(title);

                    news_list.add(news_model);
                }
            }
            else
            {
                // Review rows keep newsCategoryType at 0, so the adapter neither colors their
                // title nor shows the vote icon. Their title comes from header and their content
                // from content.
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject object = array.getJSONObject(i);
                    NewsModel nm = new NewsModel();

                    int type = object.getInt("type");
                    nm.setNewsType(type);

                    int connectId = object.getInt("connect_id");
                    nm.setNewsId(String.valueOf(connectId));

                    String title = object.getString("header");
                    nm.setNewsTitle(title);

                    String time = object.getString("time");
                    nm.setNewsDate(time);

                    String content = object.getString("content");
                    nm.setNewsContent(content);

                    String imageUrl = object.getString("image");
                    nm.setNewsImageUrl(imageUrl);

                    String tagImage = object.getString("tag_image");
                    nm.setNewsTagImage(tagImage);

                    String articleTitle = object.getString("title");
                    nm.setNewsArticleTitle(articleTitle);

                    String tagName = object.getString("tag_title");
                    nm.setNewsTagName(tagName);

                    news_list.add(nm);
                }
            }

            set_adapter_data();
            // ST_Global.init_news_count runs only when the response carried at least one row.
            ST_Global.init_news_count(this, 1);
        }
        else
        {
            set_adapter_data();
        }
    }

    /**
     * Clears the lock and sends any deferred top-pull request. Otherwise page_num goes back one
     * page, not below 1, so the failed page can be requested again, and the pull indicator is
     * closed.
     */
    @Override
    public void onFailResponse(String req_type, JSONObject response)
    {
        is_locking = false;
        if (is_refresh_pending)
        {
            is_refresh_pending = false;
            connect_server(false);
            return;
        }
        if (page_num > 1)
        {
            page_num--;
        }
        lv_news.onRefreshComplete();
    }

    /**
     * Returns false for every error code.
     */
    @Override
    public boolean onError(int result_code)
    {
        return false;
    }
}
