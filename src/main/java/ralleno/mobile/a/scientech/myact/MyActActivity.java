/*
 * Lists the user's joined and purchased activities in a pull-to-refresh list, paging through
 * request "056". A pull from the start reloads page 1, while reaching the bottom or a pull from
 * the end asks for further pages. Each successful response appends its rows, clearing the adapter
 * first for page 1, and records page_count. is_locking marks a request in flight so the scroll and
 * dialog paths do not start a second one. A pull-down during a request is queued through
 * is_refresh_pending and sent once the current response arrives. Rows open a detail screen chosen
 * by type, or cancel an entry through CancelMyActDialog.
 */
package ralleno.mobile.a.scientech.myact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSentenceDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;

public class MyActActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener, DialogInterface.OnCancelListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView plv_act_list;
    private MyActArrayAdapter adapter;
    private RelativeLayout rl_no_record;
    private TextView tv_no_record;
    /**
     * Scratch buffer for one response: it is filled while parsing, copied into the adapter and
     * then cleared.
     */
    private ArrayList<MyActModel> my_act_list = new ArrayList<>();
    private int click_position = -1;

    /**
     * The page last requested, starting at 1. max_page_num holds page_count from the last
     * successful response.
     */
    private int page_num = 1;
    private int max_page_num = 1;
    private boolean is_locking = false;
    private boolean is_refresh_pending = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_act);
        init_layout();
    }

    private void init_layout() {
        rl_no_record = (RelativeLayout)findViewById(R.id.rl_no_record);
        tv_no_record = (TextView)findViewById(R.id.tv_no_record);
        tv_no_record.setText("尚无活动");
        rl_no_record.setVisibility(View.INVISIBLE);

        findViewById(R.id.rl_back).setOnClickListener(this);
        plv_act_list = (PullToRefreshListView) findViewById(R.id.plv_act_list);
        plv_act_list.setMode(PullToRefreshBase.Mode.BOTH);
        plv_act_list.setOnRefreshListener(this);
        plv_act_list.setOnScrollListener(this);
        adapter = new MyActArrayAdapter(this, R.layout.list_row_my_act, new ArrayList<MyActModel>());
        plv_act_list.setAdapter(adapter);
        connect_server();
    }

    /**
     * Maps the row's numeric type to a detail screen, and each screen takes the id under its own
     * extra key. Types other than 3, 4, 5, 6 and 17 open nothing.
     */
    public void go_detail_activity(int pos) {
        String id = String.valueOf(((MyActModel)adapter.getItem(pos)).getnId());
        int type = Integer.parseInt(((MyActModel)adapter.getItem(pos)).getStrType());
        Intent intent = null;
        switch(type)
        {
            case 3: //资讯
                intent = new Intent(this, InfoDetailActivity.class);
                intent.putExtra("info_id", id);
                break;
            case 4: //专题活动
                intent = new Intent(this, SubjectDetailActivity.class);
                intent.putExtra("activity_id", id);
                break;
            case 17: //观科论语
                intent = new Intent(this, ScienAuthorSentenceDetailActivity.class);
                intent.putExtra("scienauthor_sentence_id", id);
                break;
            case 5: //科学热点
                intent = new Intent(this, HotspotDetailActivity.class);
                intent.putExtra("hotspot_id", id);
                break;
            case 6: //科学辟谣
                intent = new Intent(this, RumorDetailActivity.class);
                intent.putExtra("rumor_id", id);
                break;
        }
        if(intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    @Override
    public void onBackPressed() {
        go_back();
    }

    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    public void cancel_my_activity(int position) {
        click_position = position;
        CancelMyActDialog dialog = new CancelMyActDialog(this, (MyActModel)adapter.getItem(position));
        dialog.setOnCancelListener(this);
        // Not cancelable, so the back key and touches outside cannot close it. Only its buttons or
        // a successful cancellation do.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Called by CancelMyActDialog after a successful cancellation. Resetting to page 1 makes the
     * response replace the whole list.
     */
    public void refreshView(){
        page_num = 1;
        connect_server();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(!is_locking)
            connect_server();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                go_back();
                break;
        }
    }

    private void connect_server() {
        // Set before sending. Both the success and the fail callbacks clear it.
        is_locking = true;
        AsyncHttpRequestHelper.getInstance().init(this, this, "056", false);
        AsyncHttpRequestHelper.getInstance().get_my_activity(page_num);
    }

    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        is_locking = false;
        // A pull-down came in while this request was in flight. Its data is dropped, and a new
        // request for page_num, which onRefresh set to 1, is sent instead.
        if(is_refresh_pending) {
            is_refresh_pending = false;
            connect_server();
            return;
        }
        max_page_num = response.getInt("page_count");
        JSONArray array = response.getJSONArray("data");
        for(int i = 0; i < array.length(); i ++)
        {
            JSONObject object = array.getJSONObject(i);
            MyActModel model = new MyActModel();
            model.setnId(object.getInt("id"));
            model.setStrTitle(object.getString("title"));
            model.setStrImage(object.getString("image"));
            model.setStrPlaceName(object.getString("place_name"));
            model.setStrPlaceImage(object.getString("place_image"));
            model.setStrType(object.getString("type"));
            model.setnJoinType(object.getInt("join_type"));
            my_act_list.add(model);
        }
        // The adapter is cleared only for page 1, so a reload replaces the rows while later pages
        // append below the earlier ones.
        if (page_num == 1)
        {
            adapter.clear();
        }
        for(int i = 0; i < my_act_list.size(); i++)
        {
            adapter.add(my_act_list.get(i));
        }

        // An empty adapter after the merge shows the "尚无活动" placeholder.
        if (adapter.getCount() != 0)
        {
            rl_no_record.setVisibility(View.INVISIBLE);
        }

        else
        {
            rl_no_record.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
        my_act_list.clear();
        // The refresh indicator is closed for the first page and for pages at or past page_count.
        // Middle pages loaded by scrolling leave it unchanged.
        if(page_num == 1 || page_num >= max_page_num) {
            plv_act_list.onRefreshComplete();
        }

        ST_Global.init_news_count(this, 2);
        ST_Global.init_news_count(this, 3);
    }

    public void onFailResponse(String req_type, JSONObject response) {
        is_locking = false;
        if(is_refresh_pending) {
            is_refresh_pending = false;
            connect_server();
            return;
        }
        // Stepping back lets the next scroll or pull retry the page that failed. For example, a
        // failure on page 3 sets page_num to 2, and the next scroll to the bottom raises it to 3
        // again.
        if(page_num > 1)
            page_num--;
        plv_act_list.onRefreshComplete();
    }

    public boolean onError(int result_code) {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end of the list is in view once the first visible index reaches total minus visible.
        // For example, with 20 items and 8 visible, that happens from index 12. A list of exactly
        // one item never triggers paging.
        int scrollMark = totalItemCount - visibleItemCount;
        //滚到底部时加载下一页
        if (firstVisibleItem >= scrollMark && totalItemCount != 1) {
            if (page_num >= max_page_num) {
                return;
            }
            if(!is_locking)
            {
                page_num++;
                connect_server();
            }
        }
    }

    /**
     * A pull from the start always targets page 1. A pull from the end while already on the last
     * page pushes page_num one past it (page 3 of 3 becomes 4) and requests that page. A pull from
     * the end on an earlier page only closes the indicator, because scrolling loads those pages.
     * With max_page_num 0, page 1 is requested again.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
        {
            page_num = 1;
            if(is_locking)
                is_refresh_pending = true;
            else
                connect_server();
        }
        else if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
        {
            if(max_page_num > 0 && page_num == max_page_num)
                page_num = max_page_num + 1;
            if(page_num >= max_page_num) {
                connect_server();
            }
            else {
                plv_act_list.onRefreshComplete();
            }
        }
    }

}
