/*
 * Paginated search screen with the same history handling as the article search, but it sends
 * "zwSearch" through search_zw_article with a page number and opens results in QczwDetailActivity.
 * A search from the button or a history row resets page_num to 1 and calls connect_server; each
 * "030" reply sets max_page_num from page_count, and process_success either replaces the result
 * rows (page 1) or appends them. More pages are requested by onScroll when the last row comes into
 * view and by a pull from the end, while a pull from the start reloads page 1. page_num,
 * max_page_num and is_locking are shared by these paths, is_locking keeps onScroll from sending a
 * second page request while one is pending, and onFailResponse rolls page_num back.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.db.DataBaseControl;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.adapter.SearchArticleResultListAdapter;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;
import ralleno.mobile.a.scientech.kexueyuan.bean.HistoryList;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.search.SearchHistoryModel;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class SearchZwActivity extends Activity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AsyncHttpRequestHelper.OnParseResponseListener, SearchArticleResultListAdapter.ClickListener,HistoryList.ButtomDialogView.ClickListener, AbsListView.OnScrollListener {
    private static final int TAG_RESULT_LIST = 2;
    private static final int TAG_SEARCH_HISTORY = 3;
    private PullToRefreshListView lv_result_list;
    private int connect_tag = TAG_SEARCH_HISTORY;
    /**
     * Page last requested, counted from 1; raised by onScroll and onRefresh before a request and
     * lowered again by onFailResponse.
     */
    private int page_num = 1;
    /**
     * Page count from the latest reply's page_count; it is 1 until the first reply, so onScroll
     * does not page before any result arrives (1 < 1 is false).
     */
    private int max_page_num = 1;
    /**
     * True from connect_server until a reply or failure clears it; onScroll checks it.
     */
    private boolean is_locking = false;
    /**
     * Null until the first "030" reply and replaced with a new list per reply, so it holds only
     * the most recent page.
     */
    private ArrayList<Object> search_list;
    private SearchArticleResultListAdapter result_list_adapter;
    private String search_word = "";
    private EditText et_search_word1;
    private int uid = 0;
    private HistoryList hl;
    private ListView mHistorylv;
    private ArrayList<String> mHistoryList = new ArrayList<>();
    private HistoryList.ButtomDialogView buttomDialogView;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.search_img).setOnClickListener(this);
        findViewById(R.id.delete_history).setOnClickListener(this);
        et_search_word1 =(EditText) findViewById(R.id.et_search_word1);
        lv_result_list =(PullToRefreshListView) findViewById(R.id.lv_result_list);
        lv_result_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_result_list.setOnRefreshListener(this);
        // Scrolling drives paging through onScroll, next to the pull-to-refresh listener.
        lv_result_list.setOnScrollListener(this);
        this.result_list_adapter = new SearchArticleResultListAdapter(SearchZwActivity.this, R.layout.list_row_result, new ArrayList<Object>(), this);
        this.lv_result_list.setAdapter(result_list_adapter);
        lv_result_list.setVisibility(View.GONE);
        initHistory();
    }

    private void initHistory(){
        hl = new HistoryList(this, "history");
        mHistorylv = (ListView)findViewById(R.id.history_lv);
        mHistoryList = hl.getHisToryList();
        // With an empty history the panel is hidden and no adapter is attached to history_lv.
        if (mHistoryList.size() > 0) {
            findViewById(R.id.history_ll).setVisibility(View.VISIBLE);
            HistoryAdapter mHistoryAdaper = new HistoryAdapter(this, mHistoryList);
            mHistorylv.setAdapter(mHistoryAdaper);
        }else {
            findViewById(R.id.history_ll).setVisibility(View.GONE);
        }

        mHistorylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mHistoryList directly, the same list object the adapter was
                // built on.
                search_word = mHistoryList.get(i);
                searchListView(search_word);
            }
        });
    }

    private class HistoryAdapter extends BaseAdapter{
        private ViewHolder mViewHolder;
        private Context mContext;
        private ArrayList<String> mlist;

        public HistoryAdapter(Context context, ArrayList<String> list){
            mContext = context;
            mlist = list;
        }

        @Override
        public int getCount() {
            return mlist != null ? mlist.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mlist != null ? mlist.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return mlist != null ? i : 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null){
                mViewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.search_history, null);
                mViewHolder.mtv = (TextView) view.findViewById(R.id.history_tv);
                mViewHolder.mDel = (ImageView) view.findViewById(R.id.history_delete);
                view.setTag(mViewHolder);
            }else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            mViewHolder.mtv.setText(mlist.get(i));
            // The listener is set again on every bind, so a recycled row deletes the position it
            // now shows; removal shifts later entries and notifyDataSetChanged rebinds them.
            mViewHolder.mDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mlist.remove(i);
                    hl.setHistoryList(mlist);
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        public class ViewHolder{
            TextView mtv;
            ImageView mDel;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                finish();
                break;
            case R.id.search_img:
                // The input is trimmed, so a keyword of only spaces is rejected by searchListView.
                search_word = et_search_word1.getText().toString().trim();
                searchListView(search_word);
                break;
            case R.id.delete_history:
                View v1 = View.inflate(this, R.layout.search_bottom, null);
                buttomDialogView = new HistoryList.ButtomDialogView(this, v1, true, true, this);
                buttomDialogView.show();
                break;
        }
    }

    private void searchListView(String keyword){
        // An empty keyword only shows a toast; no history entry is saved and no request is sent.
        if (!keyword.isEmpty()) {
            findViewById(R.id.search_history).setVisibility(View.GONE);
            lv_result_list.setVisibility(View.VISIBLE);
            // A repeated keyword is appended again rather than moved.
            mHistoryList.add(search_word);
            hl.setHistoryList(mHistoryList);
            et_search_word1.setText(keyword);
            result_list_adapter.clear();
            result_list_adapter.notifyDataSetChanged();
            // Each new search starts from page 1, so process_success replaces the rows and
            // onScroll pages on from there.
            page_num = 1;
            connect_server(TAG_RESULT_LIST,true);
        }else {
            Toast.makeText(this,"您输入的字为空，请重新输入",Toast.LENGTH_SHORT).show();
        }
    }

    private void connect_server(int request_tag, boolean if_need_loading_box) {
        this.connect_tag = request_tag;
        this.is_locking = true;
        if (request_tag == TAG_SEARCH_HISTORY) {
            AsyncHttpRequestHelper.getInstance().init(this, this, "043", if_need_loading_box);
            AsyncHttpRequestHelper.getInstance().get_search_history();
        } else if (request_tag == TAG_RESULT_LIST) {
            //添加搜索数据保存到本地数据库
            if (if_need_loading_box)
                DataBaseControl.get_instance(this).add_search_history_to_db(this, search_word);
            SearchHistoryModel search_history = new SearchHistoryModel();
            search_history.setKeyword(search_word);
            Date d = GregorianCalendar.getInstance().getTime();
            search_history.setTiming(KyaUtility.date2string(d, "yyyy-MM-dd"));

            AsyncHttpRequestHelper.getInstance().init(this, this, "030", if_need_loading_box);
            // Sends type "zwSearch", the keyword, uid as a string ("0" here) and the current
            // page_num.
            AsyncHttpRequestHelper.getInstance().search_zw_article("zwSearch", search_word, uid + "",page_num);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull from the start reloads page 1 of whatever connect_tag last requested; before any
        // search that is TAG_SEARCH_HISTORY, the "043" history request.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            this.page_num = 1;
            connect_server(connect_tag,false);
        } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // With max_page_num 3: at page 3 it becomes 4, and since 4 >= 3 connect_server
            // requests page 4; at page 2 neither branch changes it and only the indicator closes,
            // leaving the next page to onScroll.
            if (max_page_num > 0 && page_num == max_page_num)
                page_num = max_page_num + 1;
            if (page_num >= max_page_num)
                connect_server(connect_tag,false);
            else
                lv_result_list.onRefreshComplete();
        }
    }

    @Override
    public void onSuccessResponse(String request_type, JSONObject server_json_response) throws JSONException {
        if ("030".equalsIgnoreCase(request_type)) {
            // getInt throws JSONException if page_count is missing, which ends this method before
            // process_success, so is_locking stays set.
            max_page_num = server_json_response.getInt("page_count");
            // A fresh list per reply; the adapter, not search_list, accumulates the pages.
            search_list = new ArrayList<>();
            JSONArray arr = server_json_response.getJSONArray("sInfo");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject tmp_obj = arr.getJSONObject(i);
                ArticleInfo data_model = new ArticleInfo();
                // The id comes from "id" here, and view and prize counts are also read; the opt
                // getters give 0 or an empty string for missing fields.
                data_model.setId(tmp_obj.optInt("id"));
                data_model.setImgurl(tmp_obj.optString("imgurl"));
                data_model.setTitle(tmp_obj.optString("title"));
                data_model.setShowtime(tmp_obj.optString("showtime"));
                data_model.setViewcount(tmp_obj.optInt("viewcount"));
                data_model.setPrizecount(tmp_obj.optInt("prizecount"));
                search_list.add(data_model);
            }
        }
        process_success(request_type);
        // The indicator closes for a first-page reply or once the last page is reached; e.g. page
        // 2 of 3 loaded by onScroll leaves it untouched.
        if (page_num == 1 || page_num >= max_page_num)
            lv_result_list.onRefreshComplete();
    }

    private void process_success(String request_type){
        // A "043" reply stops right after the unlock and never touches search_list, which may
        // still be null then.
        is_locking = false;
        //如果是搜索记录则不需要进行下面的操作
        if ("043".equalsIgnoreCase(request_type))
            return;
        // A first-page response replaces the list, so a pull from the start does not duplicate it.
        if (page_num == 1)
            result_list_adapter.clear();
        // Later pages append, e.g. page 2 with 10 items adds rows 10 to 19 after the 10 rows of
        // page 1.
        for (int i = 0; i < search_list.size(); i++)
            result_list_adapter.add(search_list.get(i));
        result_list_adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailResponse(String request_type, JSONObject server_json_response) {
        // The lock is released and page_num stepped back, e.g. a failed page 3 returns it to 2 so
        // the next onScroll asks for page 3 again; page 1 is never lowered.
        is_locking = false;
        if (page_num > 1)
            page_num--;
        lv_result_list.onRefreshComplete();
    }

    @Override
    public boolean onError(int error_code) {
        return false;
    }

    @Override
    public void delete() {
        // Clears the stored history and hides the history panel before closing the dialog.
        hl.clearHistoryList();
        findViewById(R.id.history_ll).setVisibility(View.GONE);
        buttomDialogView.dismiss();
    }

    @Override
    public void cancle() {
        buttomDialogView.dismiss();
    }

    @Override
    public void cmd_go_article_detail(int position) {
        //跳转到文献详情界面
        Intent intent = new Intent(SearchZwActivity.this,QczwDetailActivity.class);
        // Reads from the adapter rather than search_list, because search_list holds only the last
        // loaded page while the adapter holds every page.
        ArticleInfo kxy = (ArticleInfo) result_list_adapter.getItem(position);
        intent.putExtra("articleInfo",kxy);
        intent.putExtra("tag","tag");
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //滑动到最后一个的第一个item的时候进行加载
        int end = totalItemCount - visibleItemCount;
        // A total of exactly one item never triggers; page_num < max_page_num stops at the last
        // page, and is_locking blocks another request until the reply or failure clears it.
        if (firstVisibleItem >= end && totalItemCount != 1 && page_num < max_page_num && !is_locking){
            // E.g. at page 2 of 3 this requests page 3 with false passed, so no loading box flag
            // and no database write.
            page_num ++;
            connect_server(connect_tag,false);
        }
    }
}
