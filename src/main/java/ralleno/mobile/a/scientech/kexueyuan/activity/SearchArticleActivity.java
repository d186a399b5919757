/*
 * Search screen for articles: it shows stored search history, sends a keyword search and lists the
 * results. A search starts from the search button or a history row and goes through
 * searchListView, which records the keyword and clears the results, then connect_server, which
 * sends the "030" request through the shared AsyncHttpRequestHelper instance with this activity as
 * listener. onSuccessResponse parses the reply into search_list, and process_success copies it
 * into the result adapter, so adapter positions match search_list indexes, which
 * cmd_go_article_detail relies on. History is held by a HistoryList created with the name
 * "history" and is edited from the history rows and the bottom delete dialog.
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

public class SearchArticleActivity extends Activity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AsyncHttpRequestHelper.OnParseResponseListener, SearchArticleResultListAdapter.ClickListener, HistoryList.ButtomDialogView.ClickListener {
    /**
     * Request tags stored in connect_tag; connect_server branches on them to choose between the
     * history request and the article search.
     */
    private static final int TAG_RESULT_LIST = 2;
    private static final int TAG_SEARCH_HISTORY = 3;
    private PullToRefreshListView lv_result_list;
    /**
     * Starts as TAG_SEARCH_HISTORY and is overwritten with the tag of each request connect_server
     * sends.
     */
    private int connect_tag = TAG_SEARCH_HISTORY;
    private boolean is_locking = false;
    /**
     * Holds the articles parsed from the latest "030" reply and is cleared on each such reply; its
     * indexes line up with the adapter rows because searchListView also clears the adapter before
     * each search.
     */
    private ArrayList<Object> search_list = new ArrayList<Object>();
    private SearchArticleResultListAdapter result_list_adapter;
    private String search_word = "";
    private EditText et_search_word1;
    /**
     * Sent as the user id string, so uid + "" gives "0" here.
     */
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
        // The adapter starts with its own empty list, and rows are added only in process_success.
        this.result_list_adapter = new SearchArticleResultListAdapter(SearchArticleActivity.this, R.layout.list_row_result, new ArrayList<Object>(), this);
        this.lv_result_list.setAdapter(result_list_adapter);
        // Results stay hidden until searchListView shows them.
        lv_result_list.setVisibility(View.GONE);
        initHistory();
    }

    private void initHistory(){
        hl = new HistoryList(this, "history");
        mHistorylv = (ListView)findViewById(R.id.history_lv);
        // mHistoryList is the same list object later handed to HistoryAdapter, so row deletes and
        // new searches change what the item click listener reads.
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
                // Position i indexes mHistoryList directly, which matches the rows because the
                // adapter was built on that same list.
                search_word = mHistoryList.get(i);
                searchListView(search_word);
            }
        });
    }

    /**
     * Adapter over keyword strings, one search_history row each, with a delete icon per row that
     * removes the keyword and writes the shortened list back through hl.
     */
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
            // A new view is inflated and its ViewHolder stored as the tag only when no recycled
            // view is passed; otherwise the holder is read back from the tag.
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
            // now shows, not the one it was first built for.
            mViewHolder.mDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing by index shifts later entries down; notifyDataSetChanged rebinds
                    // the rows so their captured positions match again.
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
                // The input is trimmed, so a keyword of only spaces becomes empty and
                // searchListView rejects it.
                search_word = et_search_word1.getText().toString().trim();
                searchListView(search_word);
                break;
            case R.id.delete_history:
                // Opens a bottom dialog with this activity as its listener; delete() or cancle()
                // dismisses it.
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
            // Adds search_word, which both callers set to keyword just before calling; a repeated
            // keyword is appended again rather than moved.
            mHistoryList.add(search_word);
            hl.setHistoryList(mHistoryList);
            et_search_word1.setText(keyword);
            // Clearing before the request keeps adapter positions in step with search_list, which
            // the reply refills from index 0.
            result_list_adapter.clear();
            result_list_adapter.notifyDataSetChanged();
            connect_server(TAG_RESULT_LIST,true);
        }else {
            Toast.makeText(this,"您输入的字为空，请重新输入",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the request tag, marks a request in flight with is_locking and sends either the
     * "043" history request or the "030" article search; the reply comes back to onSuccessResponse
     * with that code as request_type.
     */
    private void connect_server(int request_tag, boolean if_need_loading_box) {
        this.connect_tag = request_tag;
        this.is_locking = true;
        if (request_tag == TAG_SEARCH_HISTORY) {
            AsyncHttpRequestHelper.getInstance().init(this, this, "043", if_need_loading_box);
            AsyncHttpRequestHelper.getInstance().get_search_history();
        } else if (request_tag == TAG_RESULT_LIST) {
            //添加搜索数据保存到本地数据库
            DataBaseControl.get_instance(this).add_search_history_to_db(this, search_word);
            SearchHistoryModel search_history = new SearchHistoryModel();
            search_history.setKeyword(search_word);
            Date d = GregorianCalendar.getInstance().getTime();
            // The model gets the keyword and the current date formatted as yyyy-MM-dd.
            search_history.setTiming(KyaUtility.date2string(d, "yyyy-MM-dd"));

            AsyncHttpRequestHelper.getInstance().init(this, this, "030", if_need_loading_box);
            // Sends the fixed type "search", the keyword and uid as a string.
            AsyncHttpRequestHelper.getInstance().search_kxy_article("search", search_word, uid + "");
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pull directions only close the refresh indicator; no request is sent, so pulling
        // neither reloads nor pages the results.
        lv_result_list.onRefreshComplete();
    }

    @Override
    public void onSuccessResponse(String request_type, JSONObject server_json_response) throws JSONException {
        if ("030".equalsIgnoreCase(request_type)) {
            // getJSONArray throws JSONException if articleInfo is absent, so nothing below runs;
            // the opt getters give 0 or an empty string for missing fields.
            JSONArray arr = server_json_response.getJSONArray("articleInfo");
            search_list.clear();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject tmp_obj = arr.getJSONObject(i);
                ArticleInfo data_model = new ArticleInfo();
                data_model.setId(tmp_obj.optInt("articleId"));
                data_model.setImgurl(tmp_obj.optString("imgurl"));
                data_model.setTitle(tmp_obj.optString("title"));
                data_model.setShowtime(tmp_obj.optString("showtime"));
                search_list.add(data_model);
            }
        }
        process_success(request_type);
    }

    /**
     * Clears the in-flight flag and, for article searches, appends every parsed article in order,
     * e.g. three parsed items become rows 0 to 2 after the clear in searchListView.
     */
    private void process_success(String request_type){
        is_locking = false;
        //如果是搜索记录则不需要进行下面的操作
        if ("043".equalsIgnoreCase(request_type))
            return;
        for (int i = 0; i < search_list.size(); i++)
            result_list_adapter.add(search_list.get(i));
        result_list_adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailResponse(String request_type, JSONObject server_json_response) {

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
        // Opens ArticleDetailActivity with the chosen article under "articleInfo"; position
        // indexes search_list, which matches the adapter rows because each search clears both.
        Intent intent = new Intent(SearchArticleActivity.this, ArticleDetailActivity.class);
        ArticleInfo kxy = (ArticleInfo) search_list.get(position);
        intent.putExtra("articleInfo", kxy);
        intent.putExtra("tag", "tag");
        startActivity(intent);
    }
}
