/*
 * Runs a search screen that shows fixed keyword chips and a saved search history. Tapping a chip,
 * a history row or the search icon calls searchListView, which records the word, swaps the history
 * panel for the result list, resets paging and requests page 1. Each "030" response is parsed in
 * onSuccessResponse into typed models staged in search_list, and process_success moves them into
 * the result adapter, replacing rows on page 1 and appending on later pages. Pull-to-refresh from
 * the top reloads page 1 and from the bottom asks for another page; page_num, max_page_num and
 * connect_tag carry the paging state between these callbacks. Result taps come back through the
 * cmd_go_* methods to open detail screens, and the delete-history button opens a bottom dialog
 * whose delete and cancle callbacks clear the history or just close it.
 */
package ralleno.mobile.a.scientech.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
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
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.db.DataBaseControl;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotListModel;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.info.InfoModel;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.rumor.RumorListModel;
import ralleno.mobile.a.scientech.scienauthor.AuthorSentenceModel2;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSentenceDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectListModel;
import ralleno.mobile.a.scientech.util.KyaUtility;

/**
 * The activity is its own listener for button clicks, pull-to-refresh events, HTTP responses,
 * result-row taps and dialog buttons; passing this in initView, connect_server and onClick is what
 * wires each of them up.
 */
public class NewSearchActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>, AsyncHttpRequestHelper.OnParseResponseListener,
        ResultListAdapter.ClickListener,HistoryList.ButtomDialogView.ClickListener{
    private PullToRefreshListView lv_result_list;
    private ResultListAdapter result_list_adapter;
    private HistoryList hl;
    /**
     * Fixed keywords that initFlow turns into tappable chips, in array order; a chip searches its
     * label exactly as written here.
     */
    private String[] mDatas ={"小记者", "科普日", "pose", "t100",
            "转基因又", "校园培训", "科技新闻", "专题", "asmr", "雾霾"};
    /**
     * Request kinds for connect_server: TAG_RESULT_LIST sends request code "030" and
     * TAG_SEARCH_HISTORY sends "043", the codes onSuccessResponse and process_success compare
     * against.
     */
    private static final int TAG_RESULT_LIST = 2;
    private static final int TAG_SEARCH_HISTORY = 3;
    /**
     * Starts as TAG_SEARCH_HISTORY and becomes TAG_RESULT_LIST at the first search; onRefresh
     * repeats whichever request is stored here.
     */
    private int connect_tag = TAG_SEARCH_HISTORY;
    private boolean is_locking = false;
    /**
     * Staging list filled by onSuccessResponse for one response, then copied into the adapter and
     * emptied by process_success.
     */
    private ArrayList<Object> search_list = new ArrayList<Object>();
    private String search_word = "";
    /**
     * One-based page number sent with each result request; it is reset by a new search or a pull
     * from the top, and moved by a pull from the end.
     */
    private int page_num = 1;
    /**
     * Page count from the last "030" response's "page_count"; it is 1 until the first response
     * arrives.
     */
    private int max_page_num = 1;
    private EditText et_search_word1;
    private HistoryList.ButtomDialogView buttomDialogView;
    /**
     * initHistory replaces this with the list from hl and hands that same instance to
     * HistoryAdapter, so additions in searchListView and removals in the adapter edit one list.
     */
    private ArrayList<String> mHistoryList = new ArrayList<>();
    private ListView mHistorylv;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        // initFlow runs before et_search_word1 and lv_result_list are assigned, which works
        // because chip listeners only read those fields on a later tap, after initView has
        // finished.
        initFlow();
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.search_img).setOnClickListener(this);
        findViewById(R.id.delete_history).setOnClickListener(this);
        et_search_word1 = (EditText)findViewById(R.id.et_search_word1);
        lv_result_list = (PullToRefreshListView)findViewById(R.id.lv_result_list);
        // BOTH enables the pull-from-start and pull-from-end gestures, the two modes onRefresh
        // handles.
        lv_result_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_result_list.setOnRefreshListener(this);
        // The adapter starts empty and gets this activity as its ClickListener, so row taps arrive
        // at the cmd_go_* methods.
        result_list_adapter = new ResultListAdapter(this,R.layout.list_row_result, new ArrayList<Object>(),this);
        lv_result_list.setAdapter(result_list_adapter);
        // Hidden until searchListView makes it visible, so pull-to-refresh cannot start before a
        // search.
        lv_result_list.setVisibility(View.GONE);
        initHistory();


    }
    private void initHistory(){
        // hl is both where the saved history is read from and where every change is written back,
        // through setHistoryList or clearHistoryList.
        hl = new HistoryList(this,"history");
        mHistorylv = (ListView) findViewById(R.id.history_lv);
        mHistoryList = hl.getHisToryList();
        // An adapter is attached only when saved history is non-empty; with none saved, the
        // history block is hidden and the list view gets no adapter.
        if (mHistoryList.size()>0){
            findViewById(R.id.history_ll).setVisibility(View.VISIBLE);
            HistoryAdapter mHistoryAdaper = new HistoryAdapter(this,mHistoryList);
            mHistorylv.setAdapter(mHistoryAdaper);
        }else {
            findViewById(R.id.history_ll).setVisibility(View.GONE);
        }
        // Indexes mHistoryList directly; it is the list the adapter displays, so position i is the
        // tapped row's word.
        mHistorylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                search_word = mHistoryList.get(i);
                searchListView(search_word);
            }
        });
    }

    /**
     * Shows one row per history word, each with a delete icon; mlist is the shared history list,
     * so edits here are seen by the activity.
     */
    private class HistoryAdapter extends BaseAdapter{
        private Context mContext;
        private ArrayList<String> mlist;

        public HistoryAdapter(Context context,ArrayList<String> list){
            mContext = context;
            mlist=list;
        }
        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView draws no rows instead of failing.
            return mlist!=null?mlist.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mlist!=null?mlist.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return mlist!=null?position:0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Position is copied into a final local so the delete listener below can capture it
            // for this row.
            final int i = position;
            ViewHolder mViewHolder;
            if (view == null) {
                mViewHolder = new ViewHolder();
                // The holder is stored in the view's tag so recycled rows skip the findViewById
                // lookups on later binds.
                view = LayoutInflater.from(mContext).inflate(R.layout.search_history, null);
                mViewHolder.mtv = (TextView) view.findViewById(R.id.history_tv);
                mViewHolder.mDel = (ImageView) view.findViewById(R.id.history_delete);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            mViewHolder.mtv.setText(mlist.get(position));
            // The listener is set on every bind, because a recycled row would otherwise keep the
            // listener, and the position, of the row it showed before.
            mViewHolder.mDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by index, saves the shortened list and redraws; for example deleting
                    // row 1 of [a, b, c] leaves [a, c] stored and shown.
                    mlist.remove(i);
                    hl.setHistoryList(mlist);
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        public class ViewHolder {
            TextView mtv ;
            ImageView mDel  ;
        }

    }


    /**
     * Context.getDrawable(int) needs API 21, so callers must respect this annotation. The text
     * colour is read through getResources(), as Context.getColor(int) needs API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initFlow(){
        // Each keyword becomes a styled TextView added to the FlowLayout in array order.
        FlowLayout flowLayout = (FlowLayout)findViewById(R.id.flow_layout);
        for (int i=0;i < mDatas.length;i++){
                TextView view = new TextView(this);
                view.setText(mDatas[i]);
                view.setTextColor(getResources().getColor(R.color.color_6a6a6a));
                view.setGravity(Gravity.CENTER);
                view.setTextSize(14);
                view.setBackground(getDrawable(R.drawable.circular));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the clicked chip's own text; the empty check mirrors the one in
                        // searchListView, which would otherwise show its empty-input toast.
                        search_word = view.getText().toString();
                        if(!search_word.isEmpty()){
                            searchListView(search_word);
                        }
                    }
                });
                flowLayout.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                finish();
                break;
            case R.id.search_img:
                // Trimming turns an input of only spaces into an empty string, which
                // searchListView rejects with a toast.
                search_word = et_search_word1.getText().toString().trim();

                searchListView(search_word);
                break;
            case R.id.delete_history:
                // The dialog is rebuilt on each tap and kept in buttomDialogView so the delete and
                // cancle callbacks can dismiss it.
                View view1 = LayoutInflater.from(this).inflate(R.layout.search_bottom,null);
                buttomDialogView = new HistoryList.ButtomDialogView(this,view1,true,true,this);
                buttomDialogView.show();
                break;
        }
    }

    /**
     * connect_server reads the field search_word, not this parameter, so callers must assign the
     * field first; each caller in this class does.
     */
    private void searchListView(String search_word){

        if(!search_word.isEmpty()){
            findViewById(R.id.search_history).setVisibility(View.GONE);
            lv_result_list.setVisibility(View.VISIBLE);
            // The word is appended even if it is already in the list, and the whole list is
            // written back through hl.
            mHistoryList.add(search_word);
            hl.setHistoryList(mHistoryList);
            // Puts the word into the search box, so chip and history searches show what was
            // searched.
            et_search_word1.setText(search_word);
            // Page 1 makes process_success replace rather than append; clearing here as well
            // empties the list at once while the request is still running.
            page_num=1;
            result_list_adapter.clear();
            result_list_adapter.notifyDataSetChanged();
            connect_server(TAG_RESULT_LIST,true);
        }else{
            Toast.makeText(this,"您输入的字为空，请重新输入",Toast.LENGTH_SHORT).show();
        }
    }

    private void connect_server(int _tag,boolean loading) {
        connect_tag = _tag;
        // Set before each request and cleared in process_success or onFailResponse.
        is_locking = true;

        if(connect_tag == TAG_SEARCH_HISTORY) {
            AsyncHttpRequestHelper.getInstance().init(this,this, "043", loading);
            AsyncHttpRequestHelper.getInstance().get_search_history();
        } else if(connect_tag == TAG_RESULT_LIST) {
            // This branch runs for every result request, including pull-to-refresh and next-page
            // requests, so the word is written to the database each time, not only on the first
            // search.
            DataBaseControl.get_instance(this).add_search_history_to_db(this,search_word);
            SearchHistoryModel item = new SearchHistoryModel();
            item.setKeyword(search_word);
            item.setTiming(KyaUtility.date2string(GregorianCalendar.getInstance().getTime(), "yyyy-MM-dd"));
            AsyncHttpRequestHelper.getInstance().init(this,this, "030", loading);
            // The word and current page_num go out with the fixed value 1; the reply comes back to
            // onSuccessResponse or onFailResponse with code "030".
            AsyncHttpRequestHelper.getInstance().search_question(search_word, 1, page_num);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull from the top restarts at page 1, so process_success replaces the rows with the
        // fresh first page.
        if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            page_num = 1;
            connect_server(connect_tag,false);
        } else if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // Pulling up from the end asks for the next page; this screen has no scroll paging.
            // Example: page 1 of 3 sends page 2, and page 1 of 1 bumps page_num to 2 and sends
            // page 2.
            if(max_page_num > 0) {
                if (page_num == max_page_num) {
                    page_num = max_page_num+1;
                }
            }

            if (page_num < max_page_num) {
                // If this page request fails, onFailResponse decrements page_num, so the next pull
                // from the end asks for the same page again.
                page_num++;
            }
            connect_server(connect_tag,false);
        }
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException
         {
        // Only "030" responses are parsed; any other code goes straight to process_success.
        if ("030".equalsIgnoreCase(req_type)) {
            JSONArray data_array;
            // Kept for the next pull from the end, where onRefresh compares page_num with it.
            max_page_num = response.getInt("page_count");
            data_array = response.getJSONArray("data");
            for (int i = 0; i < data_array.length(); i++) {
                JSONObject data = data_array.getJSONObject(i);
                // The item's "type" picks the model: 3 info, 4 subject, 5 hotspot, 6 rumor, 17
                // author sentence, and any other value a question-and-answer model.
                switch (data.getInt("type")) {
                    case 3:
                        InfoModel info = new InfoModel();
                        info.setInfoId(data.getString("connect_id"));
                        info.setInfoContent(data.getString("title"));
                        info.setInfoMakeDate(data.getString("make_date"));
                        info.setInfoTypeImage(data.getString("tag_image"));
                        // getJSONArray and getString throw JSONException when a key is missing,
                        // and the exception leaves this method before process_success runs.
                        JSONArray image_array = data.getJSONArray("image");
                        ArrayList<String> array_list = new ArrayList<String>();
                        if (image_array != null) {
                            if (image_array.length() > 0) {
                                for (int j = 0; j < image_array.length(); j++) {
                                    // Only each image object's "url" is kept, in server order.
                                    array_list.add(image_array.getJSONObject(j).getString("url"));
                                }
                            }
                        }
                        info.setArrInfoPhoto(array_list);
                        search_list.add(info);
                        break;
                    case 4:
                        SubjectListModel subject_info = new SubjectListModel();
                        subject_info.setSubjectListId(data.getString("connect_id"));
                        subject_info.setSubjectListPhotoTitle(data.getString("title"));
                        image_array = data.getJSONArray("image");
                        array_list = new ArrayList<String>();
                        if (image_array != null) {
                            if (image_array.length() > 0) {
                                for (int j = 0; j < image_array.length(); j++) {
                                    array_list.add(image_array.getJSONObject(j).getString("url"));
                                }
                            }
                        }
                        subject_info.setArrSubjectPhoto(array_list);
                        subject_info.setSubjectListPlaceName(data.getString("place_name"));
                        subject_info.setSubjectListPlaceImage(data.getString("place_image"));
                        subject_info.setSubjectListPlaceContent(data.getString("place_content"));
                        subject_info.setSubjectListMakeDate(data.getString("make_date"));
                        search_list.add(subject_info);
                        break;
                    case 5:
                        HotspotListModel hotspot_info = new HotspotListModel();
                        hotspot_info.setHotspotId(data.getString("connect_id"));
                        hotspot_info.setHotspotTitle(data.getString("title"));
                        array_list = new ArrayList<String>();
                        image_array = data.getJSONArray("image");
                        if (image_array != null) {
                            if (image_array.length() > 0) {
                                for (int k = 0; k < image_array.length(); k++) {
                                    array_list.add(image_array.getJSONObject(k).getString("url"));
                                }
                            }
                        }
                        hotspot_info.setArrHotSpotPhoto(array_list);

                        hotspot_info.setHotspotContent(data.getString("topic_content"));

                        ArrayList<String> expert_arr1 = new ArrayList<String>();
                        ArrayList<String> expert_arr2 = new ArrayList<String>();
                        // Expert names and photos go into two lists kept parallel by index: expert
                        // k's name is at position k of expert_arr1 and its photo at position k of
                        // expert_arr2.
                        JSONArray expert_array = data.getJSONArray("expert");
                        if (expert_array != null) {
                            if (expert_array.length() > 0) {
                                for (int k = 0; k < expert_array.length(); k++) {
                                    JSONObject expert_data_array = expert_array.getJSONObject(k);
                                    expert_arr1.add(expert_data_array.getString("expert_name"));
                                    expert_arr2.add(expert_data_array.getString("expert_photo"));
                                }
                            }
                        }
                        hotspot_info.setArrHotSpotExportName(expert_arr1);
                        hotspot_info.setArrHotSpotExportImage(expert_arr2);

                        search_list.add(hotspot_info);

                        break;
                    case 6:
                        RumorListModel rumor_info = new RumorListModel();
                        rumor_info.setRumorId(data.getString("connect_id"));
                        rumor_info.setRumorTitle(data.getString("title"));
                        image_array = data.getJSONArray("image");
                        array_list = new ArrayList<String>();
                        if (image_array != null) {
                            if (image_array.length() > 0) {
                                for (int k = 0; k < image_array.length(); k++) {
                                    array_list.add(image_array.getJSONObject(k).getString("url"));
                                }
                            }
                        }
                        rumor_info.setArrRumorPhoto(array_list);
                        rumor_info.setMakeDate(data.getString("make_date"));
                        rumor_info.setRumorContent(data.getString("rumor_content"));
                        search_list.add(rumor_info);

                        break;
                    case 17:
                        AuthorSentenceModel2 authorSentenceModel2 = new AuthorSentenceModel2();
                        authorSentenceModel2.setInfoId(data.getString("connect_id"));
                        authorSentenceModel2.setInfoContent(data.getString("title"));
                        authorSentenceModel2.setInfoMakeDate(data.getString("make_date"));
                        image_array = data.getJSONArray("image");
                        array_list = new ArrayList<String>();
                        if (image_array != null) {
                            if (image_array.length() > 0) {
                                for (int j = 0; j < image_array.length(); j++) {
                                    array_list.add(image_array.getJSONObject(j).getString("url"));
                                }
                            }
                        }
                        authorSentenceModel2.setArrInfoPhoto(array_list);
                        search_list.add(authorSentenceModel2);
                        break;
                    default:
                        // Reached for every type not listed above, including unknown ones, and
                        // reads the question, answer and user fields.
                        QAModel qamodel = new QAModel();
                        qamodel.setId(data.getString("connect_id"));
                        qamodel.setName(data.getString("username"));
                        qamodel.setUrl(data.getString("user_photo"));
                        qamodel.setQ(data.getString("title"));
                        qamodel.setA(data.getString("answer"));
                        qamodel.setDate(data.getString("make_date"));
                        search_list.add(qamodel);
                        break;
                }
            }

        }

        // Runs for every successful response, "043" included, so the refresh indicator is always
        // stopped.
        process_success(req_type);
    }

    private void process_success(String req_type) {
        // is_locking is reset here on success, as onFailResponse does on failure.
        is_locking = false;
        if (!"043".equalsIgnoreCase(req_type)) {

            // Page 1 replaces the rows and later pages append; for example page 1 with 10 items
            // and then page 2 with 10 items leaves 20 rows.
            if (page_num == 1) {
                result_list_adapter.clear();
            }
            for (int i = 0; i < search_list.size(); i++) {
                result_list_adapter.add(search_list.get(i));
            }
            result_list_adapter.notifyDataSetChanged();
            // Emptied after copying so the next response starts from an empty staging list.
            search_list.clear();
        }
        lv_result_list.onRefreshComplete();
    }
    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        is_locking = false;
        // Undoes the page bump from onRefresh; page 1 is never decremented, so page_num stays at
        // least 1.
        if (page_num > 1) page_num--;
        lv_result_list.onRefreshComplete();
    }

    @Override
    public boolean onError(int result_code) {
        // Returns false for every result code.
        return false;
    }
    @Override
    public void cmd_go_subject_detail(String _id) {
        // Each cmd_go_* method opens one detail screen with the id under that screen's own extra
        // key, then applies the same slide animation, which overridePendingTransition attaches to
        // the startActivity just before it.
        Intent intent = new Intent(this, SubjectDetailActivity.class);
        intent.putExtra("activity_id", _id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    @Override
    public void cmd_go_query_detail(String _id) {
        Intent intent = new Intent(this, QADetailActivity.class);
        intent.putExtra("Q_ID", _id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    @Override
    public void cmd_go_info_detail(String _id) {
        Intent intent = new Intent(this, InfoDetailActivity.class);
        intent.putExtra("info_id", _id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    @Override
    public void cmd_go_hotspot_detail(String _id) {
        Intent intent = new Intent(this, HotspotDetailActivity.class);
        intent.putExtra("hotspot_id", _id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    @Override
    public void cmd_go_rumor_detail(String _id) {
        Intent intent = new Intent(this, RumorDetailActivity.class);
        intent.putExtra("rumor_id", _id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    @Override
    public void cmd_go_author_sentence_detail(String _id) {
        Intent intent = new Intent(this, ScienAuthorSentenceDetailActivity.class);
        intent.putExtra("scienauthor_sentence_id", _id);
        startActivity(intent);

        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);

    }
    @Override
    public void delete() {
        // Clears the stored history through hl, hides the history block and closes the dialog
        // opened by the delete-history button.
        hl.clearHistoryList();
        findViewById(R.id.history_ll).setVisibility(View.GONE);
        buttomDialogView.dismiss();
    }

    @Override
    public void cancle() {
        // Closes the dialog and leaves the history unchanged.
        buttomDialogView.dismiss();
    }
}
