/*
 * Shows the user's subscriptions in a grid, opens one when tapped, and offers an edit mode for
 * deleting several at once. All requests go through the AsyncHttpRequestHelper singleton, with
 * request type "026" to load the list and "036" to delete. onSuccessResponse turns a "026" reply
 * into SubscriptionModel rows, and for any other reply it reloads the list. Edit mode lives in
 * is_editing, which SubscriptionListAdapter reads through is_editing() to show checkboxes.
 * Deleting collects the subIds of rows marked isDel into a comma-separated string sent with the
 * delete request.
 */
package ralleno.mobile.a.scientech.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.db.DataBaseControl;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class SubscriptionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AsyncHttpRequestHelper.OnParseResponseListener {

    /**
     * These values of connect_tag choose which request connect_server sends.
     */
    private static final int TAG_GET_LIST = 0x001;
    private static final int TAG_DELETE = 0x002;

    private SubscriptionListAdapter adapter;
    private GridView gv_subscription;
    private boolean is_editing = false;
    private RelativeLayout rl_edit, rl_editcancel;
    private LinearLayout ll_bottombar;
    private RelativeLayout rl_no_record;
    private TextView tv_no_record;

    /**
     * Reused buffer of comma-separated subscription ids to delete, such as "12,15,20"; on_delete
     * empties it before refilling.
     */
    private StringBuffer sb_delete_ids = new StringBuffer("");

    private int connect_tag = TAG_GET_LIST;
    private int result_code = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        init_layout();
        // init_layout has to run first, because connect_server reads the adapter it creates.
        connect_server(TAG_GET_LIST);
    }


    private void init_layout() {
        rl_no_record = (RelativeLayout) findViewById(R.id.rl_no_record);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        tv_no_record.setText("尚无订阅");
        rl_no_record.setVisibility(View.INVISIBLE);

        findViewById(R.id.rl_subscription_back).setOnClickListener(this);

        rl_edit = (RelativeLayout) findViewById(R.id.rl_subscription_edit);
        rl_edit.setOnClickListener(this);
        rl_editcancel = (RelativeLayout) findViewById(R.id.rl_subscription_cancel);
        rl_editcancel.setOnClickListener(this);
        // The screen starts outside edit mode, with only the edit button shown and the delete bar
        // hidden.
        rl_editcancel.setVisibility(View.GONE);
        is_editing = false;
        ll_bottombar = (LinearLayout) findViewById(R.id.ll_subscription_delete);
        ll_bottombar.setVisibility(View.GONE);
        findViewById(R.id.rl_subscription_delete).setOnClickListener(this);

        gv_subscription = (GridView) findViewById(R.id.gv_subscription);
        adapter = new SubscriptionListAdapter(this, R.layout.list_row_subscription, new ArrayList<SubscriptionModel>());
        gv_subscription.setAdapter(adapter);
        gv_subscription.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.rl_subscription_back:
                go_back();
                break;
            case R.id.rl_subscription_cancel:
                on_edit_cancel();
                break;
            // 删除
            case R.id.rl_subscription_delete:
                on_delete();
                break;
            case R.id.rl_subscription_edit:
                on_edit();
                break;
        }
    }

    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void on_edit() {
        set_edit(true);
    }

    private void on_edit_cancel() {
        set_edit(false);
    }

    private void on_delete() {
        // 收集选中的ids -> serverrequest
        sb_delete_ids.delete(0, sb_delete_ids.length());
        int cnt = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            SubscriptionModel cm = adapter.getItem(i);
            if (cm.isDel()) {
                // A comma goes only before the second and later ids. Marked rows 12, 15 and 20
                // therefore give "12,15,20" with no leading or trailing comma.
                if (cnt > 0) {
                    sb_delete_ids.append(",");
                }
                sb_delete_ids.append(cm.getSubId());
                cnt++;
            }
        }
        // When no row is marked the buffer stays empty, and no delete request is sent.
        if (!KyaUtility.isTextEmpty(sb_delete_ids.toString())) {
            connect_server(TAG_DELETE);
        }
    }

    private void set_edit(boolean edit) {
        is_editing = edit;

        if (is_editing) {
            rl_edit.setVisibility(View.GONE);
            rl_editcancel.setVisibility(View.VISIBLE);
            ll_bottombar.setVisibility(View.VISIBLE);
            // Removing the item listener in edit mode stops a tap from opening the subscription
            // list while the user is marking rows.
            gv_subscription.setOnItemClickListener(null);
        }
        else {
            rl_edit.setVisibility(View.VISIBLE);
            rl_editcancel.setVisibility(View.GONE);
            ll_bottombar.setVisibility(View.GONE);
            gv_subscription.setOnItemClickListener(this);
        }
        // The redraw makes the adapter show or hide the checkboxes. Leaving edit mode also makes
        // getView clear isDel on every row it draws.
        adapter.notifyDataSetChanged();
    }

    /**
     * SubscriptionListAdapter calls this on each getView to decide whether to show the delete
     * checkbox.
     */
    public boolean is_editing() {
        return is_editing;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        go_subscription_list_activity(position);
    }


    private void go_subscription_list_activity(int pos) {
        SubscriptionModel sm = adapter.getItem(pos);
        Intent intent = new Intent(this, SubscriptionListActivity.class);
        // SubscriptionListActivity reads these extras in onCreate. TYPE 2 loads an info list, and
        // TYPE 16 loads a subject list.
        intent.putExtra("TYPE", sm.getInfoType());
        intent.putExtra("ID", sm.getInfoId());
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void connect_server(final int _tag) {
        connect_tag = _tag;

        if (connect_tag == TAG_GET_LIST) {
            // Clearing before a reload keeps rows from piling up when the list is fetched again
            // after a delete.
            if (!adapter.isEmpty()) {
                adapter.clear();
            }
            // The helper is a shared singleton, so each request first sets this activity as
            // listener and sets the request type. That type comes back as req_type in
            // onSuccessResponse.
            AsyncHttpRequestHelper.getInstance().init(this, this, "026", false);
            AsyncHttpRequestHelper.getInstance().get_subtag_list();
        }
        else if (connect_tag == TAG_DELETE) {
            AsyncHttpRequestHelper.getInstance().init(this, this, "036", false);
            AsyncHttpRequestHelper.getInstance().delete_subtag(sb_delete_ids.toString());
        }
    }

    @Override
    public boolean onError(int response_code) {
        return false;
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        if ("026".equalsIgnoreCase(req_type)) {

            JSONArray array = response.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                SubscriptionModel info = new SubscriptionModel();
                info.setSubId(object.getString("collect_id"));
                info.setInfoId(object.getString("target_id"));
                info.setInfoType(object.getInt("type"));
                info.setInfoPhoto(object.getString("image"));
                info.setInfoName(object.getString("name"));
                info.setDel(false);
                // skip if information type subtag is not in subscibed channels
                if (info.getInfoType() == 16 && !DataBaseControl.get_instance(this).is_in_channel(info.getInfoId())) {
                    continue;
                }
                // Automatic notify is off, so each add doesn't redraw the grid. The one
                // notifyDataSetChanged after the loop redraws it once.
                adapter.setNotifyOnChange(false);
                adapter.add(info);
            }
            // The "no subscriptions" view appears only when no row survived the filter.
            if (adapter.getCount() != 0) {
                rl_no_record.setVisibility(View.INVISIBLE);
            }
            else {
                rl_no_record.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();

            // 无数据, 删除全部之后的操作
            if (adapter.getCount() == 0) {
                // set_edit(false) makes the edit button visible again, so it is hidden after that
                // call. With nothing left to delete, edit mode can't be re-entered.
                set_edit(false);
                rl_edit.setVisibility(View.GONE);
            }
        }
        else {
            // refresh list
            connect_server(TAG_GET_LIST);
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }
}
