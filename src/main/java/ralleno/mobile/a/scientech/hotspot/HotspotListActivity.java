/*
 * Shows a paged list of hotspot topics fetched from the server, with pull-to-refresh at both ends
 * and loading of the next page when the list is scrolled to its bottom. Every fetch goes through
 * connect_server, which sets is_locking and asks the shared AsyncHttpRequestHelper for page_num.
 * The helper answers through onSuccessResponse or onFailResponse, and both clear the lock. A
 * successful response is parsed into HotspotListModel objects and appended to the adapter,
 * replacing its contents when page_num is 1. A pull-down that arrives during a running request is
 * remembered in is_refresh_pending and replayed as a page-one fetch once that request answers, and
 * that request's result is discarded.
 */
package ralleno.mobile.a.scientech.hotspot;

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

/**
 * 熱點事件列表
 */
public class HotspotListActivity extends Activity implements View.OnClickListener,
                                                             AdapterView.OnItemClickListener,
                                                             AbsListView.OnScrollListener,
                                                             AsyncHttpRequestHelper.OnParseResponseListener,
                                                             PullToRefreshBase.OnRefreshListener<ListView> {
    //頁面的主要元件
    private PullToRefreshListView lv_hotspot_list;
    /**
     * Holds every row loaded so far; procSuccess appends to it and item clicks read topic ids from
     * it.
     */
    private HotspotListItemAdapter hotspot_list_adapter;

    private int page_num       = 1; //分頁功能 目前的頁數
    /**
     * Replaced by the response's page_count on each successful fetch; starting at 1 keeps scroll
     * loading off until the first page has arrived, since 1 < 1 fails.
     */
    private int max_page_num   = 1; //分頁功能 最大的頁數
    /**
     * Set by connect_server and cleared by both response callbacks; while true, scroll loading is
     * skipped and a pull-down is deferred.
     */
    private boolean is_locking = false; //是否阻塞(true:阻塞,false:未阻塞)
    private boolean is_refresh_pending = false; //阻塞中的下拉重整 待回應後執行
    /**
     * Rows parsed from the latest response only; rebuilt on each success before procSuccess copies
     * them into the adapter.
     */
    private ArrayList<HotspotListModel> hotspot_list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_list);

        // 執行介面的初始化動作
        init_layout();
    }

    /**
     * 執行介面的初始化動作
     */
    private void init_layout() {
        // 綁定按鈕的點擊事件
        findViewById(R.id.rl_hotspot_list_back).setOnClickListener(this);

        // 取得"pull to refresh 清單"的控制物件
        lv_hotspot_list = (PullToRefreshListView) findViewById(R.id.lv_hotspot_list);

        // 設定該清單ListView是否可以重新整理(BOTH:上方下方都可以重新整理、PULL_FROM_START:僅開始處(頭)可以重新整理、PULL_FROM_END:僅結束處(尾)可以重新整理)
        lv_hotspot_list.setMode(PullToRefreshBase.Mode.BOTH);

        // 註冊事件監聽(透過監聽來自我自行實作的重新整理)
        lv_hotspot_list.setOnRefreshListener(this);

        // 綁定資料來源與對應到的ListView
        hotspot_list_adapter = new HotspotListItemAdapter(this, R.layout.list_row_hotspot, new ArrayList<HotspotListModel>());
        lv_hotspot_list.setAdapter(hotspot_list_adapter);

        lv_hotspot_list.setOnItemClickListener(this);
        lv_hotspot_list.setOnScrollListener(this);

        // 連接伺服器,取得議題資訊
        connect_server(true);
    }

    @Override
    public void onBackPressed() {
        // 返回上一頁
        go_back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_hotspot_list_back:
            // 返回上一頁
            go_back();
            break;
        default:
            break;
        }
    }

    /**
     * 返回上一頁
     */
    private void go_back() {
        finish();
        // Must follow finish() so the given animations apply to this closing transition.
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the list position to get the adapter index used for the detail
        // lookup.
        go_hotspot_detail_activity(position - 1);
    }

    /**
     * 跳轉至"熱點事件詳細"
     * 
     * @param position 位置
     */
    private void go_hotspot_detail_activity(int position) {
        Intent intent = new Intent(this, HotspotDetailActivity.class);
        // Only the topic id is passed on, under the key hotspot_id.
        intent.putExtra("hotspot_id", hotspot_list_adapter.getItem(position).getHotspotId());
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 無實作
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is visible once firstVisibleItem reaches total minus visible; for example
        // 12 rows with 5 visible give 7, so first visible 7 or more means the bottom is on screen.
        int count = totalItemCount - visibleItemCount;

        // 判斷是否捲動到底部&&未阻塞&&目前頁數小於總頁數
        if (firstVisibleItem >= count && totalItemCount != 1 && page_num < max_page_num && !is_locking) {
            // Advanced before the request so the fetch targets the next page; onFailResponse steps
            // it back if the request fails.
            page_num++;

            // 連接伺服器,抓取熱點事件新增欄位資料(不顯示loading圖示)
            connect_server(false);
        }
    }

    /**
     * 連接伺服器,抓取熱點事件新增欄位資料
     * @param isShowButtomLoading 是否顯示loading圖示
     */
    private void connect_server(boolean isShowButtomLoading) {
        is_locking = true; //開始連接 則進入阻塞

        // The helper is one shared instance, so init runs before each request to register this
        // activity as context and as the listener for the response; "019" is passed as the request
        // type.
        AsyncHttpRequestHelper.getInstance().init(this, this, "019", isShowButtomLoading);
        AsyncHttpRequestHelper.getInstance().get_hotspot_list(page_num);
    }

    /**
     * 處理成功
     */
    private void procSuccess() {
        //第一頁時先清除舊資料
        if (page_num == 1) {
            // Page one replaces the adapter's contents, so a pull-down refresh does not duplicate
            // rows; later pages are appended.
            hotspot_list_adapter.clear();
        }
        for (int i = 0; i < hotspot_list.size(); i++) {
            hotspot_list_adapter.add(hotspot_list.get(i));
        }
        hotspot_list_adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) { //取得下拉選單開始處
            // A pull-down during a running request is not sent now; the response callbacks see
            // is_refresh_pending and restart from page one.
            if (is_locking) {
                is_refresh_pending = true;
            } else {
                page_num = 1; //下拉重整 則重設頁數
                connect_server(false); //重新整理 則啟動連接伺服器方法進行重新整理工作
            }
        } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) { //取得上拉選單結束處
            // For example, with max 3 and page 3 the page becomes 4, which is at least 3, so page
            // 4 is requested; with page 2 of 3 the refresh just closes, leaving the next page to
            // scroll loading.
            if (max_page_num > 0) { //已在最後一頁時 頁數推進到最後一頁之後
                if (page_num == max_page_num) {
                    page_num = max_page_num + 1;
                }
            }
            if (page_num >= max_page_num) {
                connect_server(false); //上拉重整動作 則啟動連接伺服器方法進行重新整理工作
            } else {
                lv_hotspot_list.onRefreshComplete();
            }
        }
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        is_locking = false;
        // A deferred pull-down wins over this response: its data is dropped and page one is
        // fetched instead.
        if (is_refresh_pending) {
            is_refresh_pending = false;
            page_num = 1;
            connect_server(false);
            return;
        }
        // 取得總頁數
        max_page_num = response.getInt("page_count");
        hotspot_list = new ArrayList<HotspotListModel>();

        // 取得議題資料
        JSONArray arrData = response.getJSONArray("data");

        JSONObject object = null;
        HotspotListModel hotspotListModel = null;
        // 議題清單資訊
        for (int i = 0; i < arrData.length(); i++) {
            object = arrData.getJSONObject(i);

            hotspotListModel = new HotspotListModel();

            // 設定議題編號
            hotspotListModel.setHotspotId(object.getString("topic_id"));
            // 設定議題標題
            hotspotListModel.setHotspotTitle(object.getString("topic_title"));
            // 建立暫存圖片陣列
            ArrayList<String> arrTempUrls = new ArrayList<String>();
            // Each topic_image entry is an object; only its url string is kept, in array order.
            JSONArray hostspotImages = object.getJSONArray("topic_image");
            for (int k = 0; k < hostspotImages.length(); k++) {
                arrTempUrls.add(hostspotImages.getJSONObject(k).getString("url"));
            }
            // 設定圖片
            hotspotListModel.setArrHotSpotPhoto(arrTempUrls);
            // 設定議題內容
            hotspotListModel.setHotspotContent(object.getString("topic_content"));

            // 建立解答者暫存陣列
            ArrayList<String> arrTempExportName = new ArrayList<String>();
            ArrayList<String> arrTempExportImage = new ArrayList<String>();
            JSONArray hotspotAnswer = object.getJSONArray("answer");
            JSONObject answerInfo;
            // Names and photos are appended in the same loop, so index k in both lists comes from
            // the same answer entry.
            for (int k = 0; k < hotspotAnswer.length(); k++) {
                answerInfo = hotspotAnswer.getJSONObject(k);
                arrTempExportName.add(answerInfo.getString("expert_name"));
                arrTempExportImage.add(answerInfo.getString("expert_photo"));
            }
            // 設定解答者名稱
            hotspotListModel.setArrHotSpotExportName(arrTempExportName);
            // 設定解答者圖片
            hotspotListModel.setArrHotSpotExportImage(arrTempExportImage);

            // 把資料放進去陣列清單中
            hotspot_list.add(hotspotListModel);
        }

        // 處理成功
        procSuccess();

        // The refresh indicator is closed only after page one or once page_num reaches
        // max_page_num; a middle page loaded by scrolling leaves it as is.
        if (page_num == 1 || page_num >= max_page_num) {
            lv_hotspot_list.onRefreshComplete();
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        is_locking = false;
        if (is_refresh_pending) {
            is_refresh_pending = false;
            page_num = 1;
            connect_server(false);
            return;
        }
        // Undoes the increment made before the request so the same page is asked for again next
        // time; page one is never decremented.
        if (page_num > 1) {
            page_num--;
        }
        lv_hotspot_list.onRefreshComplete();
    }

    @Override
    public boolean onError(int result_code) {
    	return false;
    }
}
