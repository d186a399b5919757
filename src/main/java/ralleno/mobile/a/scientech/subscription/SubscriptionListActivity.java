/*
 * Pages through either an info list (type 2, request "011") or a subject list (type 16, request
 * "016") for the id passed in the launching intent, shown in a pull-to-refresh list. The pull
 * handler, the scroll handler and the response callbacks share page_num, max_page_num, is_locking
 * and is_refresh_pending. connect_server sets the lock, and the success and failure callbacks
 * clear it. A pull-to-refresh that arrives while a request is running is deferred: the next
 * response is dropped and page 1 is requested instead. When the subject request reports zero
 * pages, its data is a URL shown in a WebView in place of the list. The cmd_go_detail_ methods are
 * public so ProListAdapter rows can open detail screens.
 */
package ralleno.mobile.a.scientech.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ZoomImageJsListener;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.info.InfoListAdapter;
import ralleno.mobile.a.scientech.info.InfoModel;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectListInfoAdapter;
import ralleno.mobile.a.scientech.subject.SubjectListModel;

public class SubscriptionListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AsyncHttpRequestHelper.OnParseResponseListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Only these two TYPE values create an adapter and send a request.
     */
    private static final int TYPE_INFO = 2;
    private static final int TYPE_SUBJECT = 16;

    private PullToRefreshListView lv_info;
    private InfoListAdapter info_list_adapter;
    private ArrayList<InfoModel> info_list;
    private SubjectListInfoAdapter subject_list_adapter;
    private ArrayList<SubjectListModel> subject_list;
    private WebView wv_content;

    private String id;
    /**
     * Set once from the intent's TYPE extra and passed unchanged to every later connect_server
     * call.
     */
    private int connect_tag = TYPE_INFO;
    /**
     * page_num counts from 1. max_page_num is the page_count of the latest successful response.
     */
    private int page_num = 1;
    private int max_page_num = 1;
    /**
     * True from the moment a request is sent until its response is handled. While true, scroll
     * loading is blocked and a pull refresh is deferred through is_refresh_pending.
     */
    private boolean is_locking = false;
    private boolean is_refresh_pending = false;
    private String url;

    private int result_code = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_list);

        Intent intent = getIntent();
        connect_tag = intent.getIntExtra("TYPE",TYPE_INFO);
        id = intent.getStringExtra("ID");

        init_layout();
        connect_server(connect_tag, true);
    }

    private void init_layout() {
        // title
        findViewById(R.id.rl_subscription_list_back).setOnClickListener(this);

        // listview
        lv_info = (PullToRefreshListView) findViewById(R.id.lv_subscription_list);
        // BOTH allows pulling from the top to reload page 1 and pulling from the bottom to load
        // more.
        lv_info.setMode(PullToRefreshBase.Mode.BOTH);
        lv_info.setOnRefreshListener(this);
        lv_info.setOnScrollListener(this);

        if (connect_tag == TYPE_INFO) {
            info_list_adapter = new InfoListAdapter(this, 0, new ArrayList<InfoModel>());
            lv_info.setAdapter(info_list_adapter);
            lv_info.setOnItemClickListener(this);
        }
        else if (connect_tag == TYPE_SUBJECT) {
            subject_list_adapter = new SubjectListInfoAdapter(this, R.layout.list_row_info, new ArrayList<SubjectListModel>());
            lv_info.setAdapter(subject_list_adapter);
            lv_info.setOnItemClickListener(this);
        }

        wv_content = (WebView) findViewById(R.id.wv_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.getSettings().setAllowFileAccess(true); // 设置可以访问文件
        wv_content.getSettings().setBuiltInZoomControls(true); // 设置支持缩放
        wv_content.setWebChromeClient(new WebChromeClient());
        // Pages loaded here can call the ZoomImageJsListener methods under the name
        // "zoomimagelistener".
        wv_content.addJavascriptInterface(new ZoomImageJsListener(this),"zoomimagelistener");
        wv_content.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view,String url){
                super.onPageFinished(view,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link itself and returning true keeps followed links inside this
                // WebView instead of passing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.rl_subscription_list_back:
                go_back();
                break;
        }
    }

    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (connect_tag == TYPE_INFO) {
            // List positions are one ahead of adapter positions, so the first data row arrives as
            // position 1.
            cmd_go_detail_info(info_list_adapter.getItem(position - 1).getInfoId());
        }
        else {
            // Any type other than TYPE_INFO is treated as a subject list here.
            cmd_go_detail_subject(subject_list_adapter.getItem(position - 1).getSubjectListId());
        }
    }

    /**
     * Public so ProListAdapter can open a detail screen from its rows.
     */
    public void cmd_go_detail_info(String _id) {
        Intent intent = new Intent(this, InfoDetailActivity.class);
        intent.putExtra("info_id", _id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    public void cmd_go_detail_subject(String _id) {
        Intent intent = new Intent(this, SubjectDetailActivity.class);
        intent.putExtra("activity_id", _id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    public void cmd_go_detail_hotspot(String _id) {
        Intent intent = new Intent(this, HotspotDetailActivity.class);
        intent.putExtra("hotspot_id", _id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    public void cmd_go_detail_rumor(String _id) {
        Intent intent = new Intent(this, RumorDetailActivity.class);
        intent.putExtra("rumor_id", _id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Uses the url stored from a zero-page "016" response, and hides the list so only the page is
     * shown.
     */
    public void showWebPage(){
        wv_content.loadUrl(url);
        wv_content.setVisibility(View.VISIBLE);
        lv_info.setVisibility(View.GONE);
    }


    private void connect_server(final int _tag, boolean is_ui_thread) {
        connect_tag = _tag;
        // The lock is set before the request goes out. The response callbacks clear it again.
        is_locking = true;

        if (connect_tag == TYPE_INFO) {
            // is_ui_thread is true only for the first load from onCreate; refresh and scroll loads
            // pass false.
            AsyncHttpRequestHelper.getInstance().init(this, this, "011", is_ui_thread);
            AsyncHttpRequestHelper.getInstance().get_info_list(id, page_num);

        }
        else if (connect_tag == TYPE_SUBJECT) {
            AsyncHttpRequestHelper.getInstance().init(this, this, "016", is_ui_thread);
            AsyncHttpRequestHelper.getInstance().get_action_list(id, page_num);
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // refresh
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            // The page is reset to 1 first. If a request is running, the pending flag turns its
            // response into a new page-1 request instead of applying it.
            page_num = 1;
            if (is_locking) {
                is_refresh_pending = true;
            }
            else {
                connect_server(connect_tag, false);
            }
        }
        // load more
        else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // On the last page, pulling up moves page_num past it and requests again. For example,
            // max 3 and page 3 becomes 4, and since 4 >= 3 a request is sent. At page 2 of 3,
            // scrolling does the loading, so only the pull animation is ended.
            if (max_page_num > 0 && page_num == max_page_num) {
                page_num = max_page_num + 1;
            }
            if (page_num >= max_page_num) {
                connect_server(connect_tag, false);
            }
            else {
                lv_info.onRefreshComplete();
            }
        }
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // A deferred refresh throws this response away and sends the new request at once.
        // connect_server sets is_locking again.
        if (is_refresh_pending) {
            is_refresh_pending = false;
            connect_server(connect_tag, false);
            return;
        }
        if ("011".equalsIgnoreCase(req_type)) {
            max_page_num = response.getInt("page_count");
            JSONArray array = response.getJSONArray("data");
            // info_list only stages the parsed page; it is copied into the adapter and then
            // cleared.
            info_list = new ArrayList<>();
            // repeat as many number of cells
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                InfoModel info = new InfoModel();
                // id
                info.setInfoId(object.getString("info_id"));
                // image
                JSONArray infoimages = object.getJSONArray("info_image");
                ArrayList<String> arrTempUrls = new ArrayList<>();
                for (int k = 0; k < infoimages.length(); k++) {
                    JSONObject infoimage = infoimages.getJSONObject(k);
                    arrTempUrls.add(infoimage.getString("url"));
                }
                info.setArrInfoPhoto(arrTempUrls);
                // title
                info.setInfoContent(object.getString("info_title"));
                // recommend
                info.setInfoRecommend(object.getString("recommend"));
                // type image
                info.setInfoTypeImage(object.getString("tag_image"));
                info_list.add(info);
            }
            // Page 1 replaces the rows, and later pages are appended after the existing ones.
            if (page_num == 1) {
                info_list_adapter.clear();
            }
            for (int i = 0; i < info_list.size(); i++) {
                info_list_adapter.add(info_list.get(i));
            }
            info_list_adapter.notifyDataSetChanged();
            info_list.clear();
        }
        else if ("016".equalsIgnoreCase(req_type)) {
            max_page_num = response.getInt("page_count");
            // A page count of zero means data holds a URL string, not an array. The method returns
            // early, so the lock stays set and scroll loading stays off.
            if(max_page_num == 0){
                url = response.getString("data");
                showWebPage();
                return;
            }
            JSONArray arrData = response.getJSONArray("data");
            subject_list = new ArrayList<>();
            // repeat it as many number of cells
            for (int i = 0; i < arrData.length(); i++) {
                JSONObject object = arrData.getJSONObject(i);
                SubjectListModel subject = new SubjectListModel();
                // activity id
                subject.setSubjectListId(object.getString("activity_id"));
                // activity title
                subject.setSubjectListPhotoTitle(object.getString("activity_title"));
                // activity images url
                JSONArray subject_listImage = object.getJSONArray("activity_image");
                ArrayList<String> arrTempUrls = new ArrayList<>();
                for (int k = 0; k < subject_listImage.length(); k++) {
                    JSONObject Activityimage = subject_listImage.getJSONObject(k);
                    arrTempUrls.add(Activityimage.getString("url"));
                }
                subject.setArrSubjectPhoto(arrTempUrls);
                // place string
                subject.setSubjectListPlaceName(object.getString("place_name"));
                // place image url
                subject.setSubjectListPlaceImage(object.getString("place_image"));
                // place content
                subject.setSubjectListPlaceContent(object.getString("place_content"));
                // activity recommend
                subject.setSubjectListRecommend(object.getString("recommend"));
                // activity date
                subject.setSubjectListMakeDate(object.getString("make_date"));
                subject_list.add(subject);
            }
            if (page_num == 1) {
                subject_list_adapter.clear();
            }
            for (int i = 0; i < subject_list.size(); i++) {
                subject_list_adapter.add(subject_list.get(i));
            }
            subject_list_adapter.notifyDataSetChanged();
            subject_list.clear();
        }
        // The refresh indicator is ended only on page 1 or the last page. With 5 pages, loading
        // page 3 leaves it as it is.
        if (page_num == 1 || page_num >= max_page_num) {
            lv_info.onRefreshComplete();
        }
        is_locking = false;
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        if (is_refresh_pending) {
            is_refresh_pending = false;
            connect_server(connect_tag, false);
            return;
        }
        // On failure the page number is stepped back so the same page can be fetched again, but
        // never below 1.
        if (page_num > 1) {
            page_num--;
        }
        lv_info.onRefreshComplete();
        is_locking = false;
    }

    @Override
    public boolean onError(int response_code) {
        return false;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page once the end of the list is in view. For example, with 22 items
        // total and 8 visible, count is 14, and a first visible index of 14 or more requests
        // page_num + 1 if more pages exist and no request is running. A total of exactly one item
        // never triggers a load.
        int count = totalItemCount - visibleItemCount;
        if (firstVisibleItem >= count && totalItemCount != 1 && page_num < max_page_num && !is_locking) {
            page_num++;
            connect_server(connect_tag, false);
        }
    }
}
