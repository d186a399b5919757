/*
 * Shows a paged feed of shared group posts in a pull-to-refresh list, loading pages with request
 * type "039" and deleting rows with "055" through AsyncHttpRequestHelper; both kinds of reply come
 * back to onSuccessResponse or onFailResponse. Each entry in a list reply is turned, by its "type"
 * field, into a QAModel, GroupModel or ReviewItemModel wrapped in a TypeModel. Page 1 replaces the
 * adapter contents and later pages are appended. page_num, max_page_num, is_locking and
 * is_refresh_pending are shared by onScroll, onRefresh and the reply callbacks to decide when the
 * next request goes out. The public methods open the bottom review input, prepend a new review to
 * a row, close popups and delete a row by its position.
 */
package ralleno.mobile.a.scientech.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ExtensionEditText;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.TypeModel;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.review.ReviewPresentDialog;
import ralleno.mobile.a.scientech.search.QAModel;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class GroupActivity extends Activity
            implements AsyncHttpRequestHelper.OnParseResponseListener, View.OnClickListener,
                PullToRefreshBase.OnRefreshListener<ListView> {
    // GroupItem Review

    private LinearLayout ll_review_area;
    /**
     * Review input at the bottom of the screen; add_review reads its text and show_review_dialog
     * sets its hint.
     */
    private ExtensionEditText et_review_content;
    /**
     * Set by show_review_dialog and passed unchanged to ReviewPresentDialog by add_review, so they
     * describe what the next submitted text replies to.
     */
    String review_target_id, review_id, review_old_maker;
    int review_group_position;
    InputMethodManager input_method_manager;

    // PullToRefreshListView for Group list

    private PullToRefreshListView lv_group;
    /**
     * Holds the TypeModel rows shown in lv_group; update_group, delete_from_group and the 055
     * reply all address rows by their position in it.
     */
    private GroupListAdapter group_list_adapter;

    // Server process

    private final int TAG_GET_LIST = 0;
    private final int TAG_DEL_ITEM = 1;
    /**
     * Scratch list filled while parsing one 039 reply, copied into the adapter and then cleared.
     */
    private ArrayList<TypeModel> type_model_list = new ArrayList<>();
    /**
     * Page last requested. It starts at 1, onScroll raises it before a request and onFailResponse
     * lowers it again; max_page_num is replaced by each reply's page_count.
     */
    private int page_num = 1;
    private int max_page_num = 1;
    /**
     * Set before every list request and cleared on any reply; onScroll sends no next-page
     * request while it is set, which keeps paging to one request in flight.
     */
    private boolean is_locking = false;       // when process network, this is true, else this is false;
    // A pull from the start while a list request is in flight; page 1 is asked for once it ends.
    private boolean is_refresh_pending = false;
    private int result_code = 0;
    /**
     * Adapter position, not a server id, of the row to delete; stored before the 055 request and
     * read again when its reply arrives.
     */
    private int selected_group_id;
    private int connect_tag = TAG_GET_LIST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        input_method_manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        init_layout();

        // The first load passes true as the loading flag, while scroll and pull requests pass
        // false.
        connect_server(TAG_GET_LIST, true);
    }

    @Override
    public void onBackPressed() {
        // A back press while the review input is open only closes it and the row popups; the next
        // back press leaves the screen.
        if (ll_review_area.getVisibility() == View.VISIBLE) {
            hide_item_popups();
        }
        else
            go_back();
    }

    private void init_layout() {

        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_group).setOnClickListener(this);

        // ReviewToItem Edit Area

        ll_review_area = (LinearLayout) findViewById(R.id.ll_edit_area);
        et_review_content = (ExtensionEditText) findViewById(R.id.tv_review_content);
        et_review_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the Done action and a hardware Enter key (reported as IME_NULL) submit the
                // review.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    add_review();
                }

                // Returning false leaves the event to the editor's default handling as well.
                return false;
            }
        });
        // The handler given to ExtensionEditText calls hide_reiew_dialog for every message it
        // receives.
        et_review_content.setOnBackPressedHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hide_reiew_dialog();
            }
        });
        // Stays hidden until show_review_dialog makes it visible.
        ll_review_area.setVisibility(View.GONE);

        // PullToRefreshListView for Group list

        lv_group = (PullToRefreshListView) findViewById(R.id.lv_group_list);
        // BOTH enables pulling from the start and from the end; both arrive in onRefresh, which
        // tells them apart by getCurrentMode.
        lv_group.setMode(PullToRefreshBase.Mode.BOTH);
        lv_group.setOnRefreshListener(this);

        group_list_adapter = new GroupListAdapter(this, R.layout.list_row_group, new ArrayList<TypeModel>());

        lv_group.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Closing popups as soon as the finger starts dragging keeps an open row popup
                // from staying up while the list moves.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hide_item_popups();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // count is the first index at which the last row is on screen. With 20 items and 5
                // visible, count is 15, so firstVisibleItem of 15 or more asks for the next page,
                // provided more pages remain and no list request is running.
                int count = totalItemCount - visibleItemCount;
                if (firstVisibleItem >= count && totalItemCount != 1
                        && page_num < max_page_num && !is_locking) {
                    // page_num is raised before the request so the reply belongs to the new page;
                    // onFailResponse steps it back if the request fails.
                    page_num++;
                    connect_server(TAG_GET_LIST, false);
                }
            }
        });

        lv_group.setAdapter(group_list_adapter);

        // Go Top

        findViewById(R.id.tv_kexuejia).setOnClickListener(this);
    }

    // Reload the list after a group has been shared
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code used by go_group_share. A successful share resets paging and
        // reloads page 1, and that reply clears the adapter before adding rows.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            page_num = 1;
            max_page_num = 1;

            connect_server(TAG_GET_LIST, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Any handled click first closes row popups and the review input.
        hide_item_popups();
        switch (v.getId())
        {
            case R.id.rl_back:
                go_back();
                break;
            case R.id.rl_group:
                go_group_share();
                break;
            case R.id.tv_kexuejia:
                go_top();
                break;
        }
    }

    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void go_group_share() {
        Intent intent = new Intent(this, GroupShareActivity.class);
        // Started for a result so onActivityResult can reload the list after sharing.
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void go_top() {
        // Scrolls the inner ListView rather than the pull-to-refresh wrapper back to the first
        // row.
        lv_group.getRefreshableView().smoothScrollToPosition(0);
    }

    /**
     * Stores the tag, then sends either a list request ("039") for page_num or a delete request
     * ("055"). The callbacks branch on these type strings, and the loading flag is passed on to
     * the helper's init.
     */
    private void connect_server(int _tag, boolean loading) {
        connect_tag = _tag;
        switch (connect_tag)
        {
            case TAG_GET_LIST:
                // Set here and cleared by either reply to a 039 request.
                is_locking = true;
                AsyncHttpRequestHelper.getInstance().init(this, this, "039", loading);
                AsyncHttpRequestHelper.getInstance().get_group_list(page_num);
                break;
            case TAG_DEL_ITEM:
                // Each model type gets its id from the entry's "group_id" field while parsing
                // (GroupModel.setId, QAModel.setGroupId, ReviewItemModel.setItemId), so every
                // branch sends that same server field for the chosen row.
                Object obj = group_list_adapter.getItem(selected_group_id).getObject();
                String strGroupId;
                if(obj instanceof GroupModel){
                    strGroupId = ((GroupModel)obj).getId();
                }
                else if(obj instanceof QAModel){
                    strGroupId = ((QAModel)obj).getGroupId();
                }
                else {
                    strGroupId = ((ReviewItemModel)obj).getItemId();
                }
                AsyncHttpRequestHelper.getInstance().init(this, this, "055", loading);
                AsyncHttpRequestHelper.getInstance().delete_group(strGroupId);
                break;
        }
    }

    // When add review to group, 'group' view will be updated
    public void update_group(ReviewItemModel model, int position){
        // The local list here is the adapter's own list, not the field of the same name. The new
        // review goes in at index 0 of that row's review list so it is shown first, and
        // notifyDataSetChanged redraws the row.
        ArrayList<TypeModel> type_model_list = group_list_adapter.get_type();
        TypeModel type_model = type_model_list.get(position);
        if(type_model.getObject() instanceof GroupModel){
            GroupModel group_model = (GroupModel) type_model.getObject();
            group_model.getArrReview().add(0, model);
        }
        else if(type_model.getObject() instanceof ReviewItemModel){
            ReviewItemModel group_review_model = (ReviewItemModel) type_model.getObject();
            group_review_model.getArrReview().add(0, model);
        }
        else {
            QAModel group_query_model = (QAModel) type_model.getObject();
            group_query_model.getArrReview().add(0, model);
        }
        group_list_adapter.notifyDataSetChanged();
    }

    /**
     * Only child views currently attached to the ListView are visited, and each of the three row
     * layouts has its own hide_popup; the review input is closed afterwards.
     */
    public void hide_item_popups() {
        for (int i = 0; i < lv_group.getRefreshableView().getChildCount(); i++) {
            View inner_view = lv_group.getRefreshableView().getChildAt(i);
            if(inner_view instanceof GroupItemLayout)
                ((GroupItemLayout) inner_view).hide_popup();
            if(inner_view instanceof GroupReviewItemLayout)
                ((GroupReviewItemLayout) inner_view).hide_popup();
            if(inner_view instanceof GroupQueryItemLayout)
                ((GroupQueryItemLayout) inner_view).hide_popup();
        }
        hide_reiew_dialog();
    }

    public void show_review_dialog(String target_id, String review_id, int group_position, String old_marker) {
        // These values stay until the next call and are read by add_review when the text is
        // submitted.
        review_target_id = target_id;
        this.review_id = review_id;
        review_group_position = group_position;
        review_old_maker = old_marker;
        ll_review_area.setVisibility(View.VISIBLE);
        // With no old marker the hint asks for a new comment; otherwise it names the person being
        // replied to, the same name kept in review_old_maker.
        if(KyaUtility.isTextEmpty(old_marker))
            et_review_content.setHint("请在此输入评论");
        else
            et_review_content.setHint("回复"+old_marker);
        // The edit text takes focus first because showSoftInput opens the keyboard for the focused
        // view.
        et_review_content.requestFocus();
        input_method_manager.showSoftInput(et_review_content, 0);
    }

    public void hide_reiew_dialog() {
        if (ll_review_area.getVisibility() == View.VISIBLE)
            ll_review_area.setVisibility(View.GONE);
        // The keyboard is hidden on every call, whether or not the panel was visible.
        input_method_manager.hideSoftInputFromWindow(et_review_content.getWindowToken(), 0);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

            // Page 1 is set at once. If a list request is still running, the reload waits in
            // is_refresh_pending, and that request's reply starts it instead of being shown.
            page_num = 1;

            if (is_locking)
                is_refresh_pending = true;
            else
                connect_server(TAG_GET_LIST, false);

        } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

            // For a pull from the end, when the current page is the last known page, page_num
            // moves past it before the request. With max_page_num 3 and page_num 3, page 4 is
            // requested; with page_num 2 of 3, no request is sent and the refresh indicator is
            // simply stopped.
            if (max_page_num > 0 && page_num == max_page_num) {
                page_num = max_page_num + 1;
            }

            if (page_num >= max_page_num) {

                connect_server(TAG_GET_LIST, false);

            } else {
                lv_group.onRefreshComplete();
            }
        }
    }

    private void add_review() {

        // The input is hidden before its text is read; empty text opens no dialog.
        hide_reiew_dialog();

        if (!KyaUtility.isTextEmpty(et_review_content.getText().toString()))
        {
            // The target, review id, row position and old marker stored by show_review_dialog go
            // to ReviewPresentDialog together with the typed text.
            ReviewPresentDialog dialog = new ReviewPresentDialog(this, 9, review_target_id, review_id, review_group_position, review_old_maker, et_review_content.getText().toString());
            // setCancelable(false) stops back presses and outside taps from closing the dialog.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    // Only used in own cell, this function called to delete the group
    public void delete_from_group(final int position) {
        // Asks for confirmation first. The position is stored in selected_group_id only inside the
        // click handler, so the delete request and its later 055 reply both use the row chosen
        // here.
        KyaUtility.getInstance().showDlgYesNo(GroupActivity.this, getString(R.string.app_name)
                , getString(R.string.str_msg_delete_really), false
                , getString(R.string.str_dlg_cancel)
                , getString(R.string.str_dlg_confirm)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which != DialogInterface.BUTTON_POSITIVE){
                            selected_group_id = position;
                            connect_server(TAG_DEL_ITEM, false);
                        }
                    }
                });
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject jsonResponse) throws JSONException {
        // Any successful reply clears the lock, a 055 reply included.
        is_locking = false;
        // If a pull from the start came in while this list request ran, its data is dropped and
        // page 1, already set by onRefresh, is requested instead. Returning here also skips
        // onRefreshComplete, so the indicator keeps spinning until that reload answers.
        if("039".equalsIgnoreCase(req_type) && is_refresh_pending) {
            is_refresh_pending = false;
            connect_server(TAG_GET_LIST, false);
            return;
        }
        if("039".equalsIgnoreCase(req_type))
        {
            // getInt and getString throw JSONException when a key is missing, and the exception
            // leaves this method at that point.
            max_page_num = jsonResponse.getInt("page_count");
            JSONArray arrData = jsonResponse.getJSONArray("data");

            for(int i = 0; i < arrData.length(); i++) {
                JSONObject objectData = arrData.getJSONObject(i);
                TypeModel type_model = new TypeModel();
                // The entry's type picks the model: 8 builds a QAModel, 9 a GroupModel and any
                // other value a ReviewItemModel.
                int type = objectData.getInt("type");
                type_model.setType(type);
                Object object;
                if(type == 8) {
                    object = new QAModel();
                    ((QAModel) object).setGroupId(objectData.getString("group_id"));
                    ((QAModel) object).setMakerId(objectData.getString("user_id"));
                    ((QAModel) object).setId(objectData.getString("connect_id"));
                    ((QAModel) object).setQ(objectData.getString("connect_title"));
                    ((QAModel) object).setName(objectData.getString("username"));
                    ((QAModel) object).setUrl(objectData.getString("userphoto"));
                    ((QAModel) object).setDate(objectData.getString("make_date"));
                    JSONObject objectPhoto = objectData.getJSONObject("collect_user");
                    ArrayList<String> arrCollectIds = new ArrayList<>();
                    ArrayList<String> arrCollectUsers = new ArrayList<>();
                    // A collect_user object without a data array gives empty id and name lists
                    // rather than an error.
                    if(objectPhoto.has("data")){
                        JSONArray arrPhotos = objectPhoto.getJSONArray("data");
                        for(int j = 0; j < arrPhotos.length(); j++){
                            JSONObject objectItemPhoto = arrPhotos.getJSONObject(j);
                            arrCollectIds.add(objectItemPhoto.getString("id"));
                            arrCollectUsers.add(objectItemPhoto.getString("userid"));
                        }
                    }
                    ((QAModel) object).setArrCollectIds(arrCollectIds);
                    ((QAModel) object).setArrCollectNames(arrCollectUsers);
                    // group_appraise is required. Each of its elements becomes a ReviewItemModel
                    // holding the appraise id, username, old_username and content.
                    JSONArray arrReviewData = objectData.getJSONArray("group_appraise");
                    ArrayList<ReviewItemModel> arrReview = new ArrayList<>();
                    for(int j = 0; j < arrReviewData.length(); j++){
                        JSONObject objectReview = (JSONObject) arrReviewData.get(j);
                        ReviewItemModel reviewModel = new ReviewItemModel();
                        reviewModel.setItemId(objectReview.getString("appraise_id"));
                        reviewModel.setItemMakerName(objectReview.getString("username"));
                        reviewModel.setItemOldMakerName(objectReview.getString("old_username"));
                        reviewModel.setItemMakerContent(objectReview.getString("content"));
                        arrReview.add(reviewModel);
                    }
                    ((QAModel) object).setArrReview(arrReview);
                }
                else if(type == 9) {
                    object = new GroupModel();
                    ((GroupModel) object).setId(objectData.getString("group_id"));
                    ((GroupModel) object).setMakerId(objectData.getString("user_id"));
                    ((GroupModel) object).setContent(objectData.getString("title"));
                    ((GroupModel) object).setName(objectData.getString("username"));
                    ((GroupModel) object).setAvatar(objectData.getString("userphoto"));
                    ((GroupModel) object).setMakeDate(objectData.getString("make_date"));
                    // group_image is required but its data array is optional; only each image's
                    // url is kept.
                    JSONObject objectPhoto = objectData.getJSONObject("group_image");
                    ArrayList<String> serverArrPhoto = new ArrayList<>();
                    if(objectPhoto.has("data")){
                        JSONArray arrPhotos = objectPhoto.getJSONArray("data");
                        for(int j = 0; j < arrPhotos.length(); j++){
                            JSONObject objectItemPhoto = arrPhotos.getJSONObject(j);
                            serverArrPhoto.add(objectItemPhoto.getString("url"));
                        }
                    }
                    ((GroupModel) object).setArrUrl(serverArrPhoto);
                    JSONObject objectCollect = objectData.getJSONObject("collect_user");
                    ArrayList<String> arrCollectIds = new ArrayList<>();
                    ArrayList<String> arrCollectUsers = new ArrayList<>();
                    if(objectCollect.has("data")){
                        JSONArray arrCollectData = objectCollect.getJSONArray("data");
                        for(int j = 0; j < arrCollectData.length(); j++){
                            JSONObject objectItemCollect = arrCollectData.getJSONObject(j);
                            arrCollectIds.add(objectItemCollect.getString("id"));
                            arrCollectUsers.add(objectItemCollect.getString("userid"));
                        }
                    }
                    ((GroupModel) object).setArrCollectIds(arrCollectIds);
                    ((GroupModel) object).setArrCollectNames(arrCollectUsers);
                    JSONArray reviewData = objectData.getJSONArray("group_appraise");
                    ArrayList<ReviewItemModel> arrReview = new ArrayList<>();
                    for(int k = 0; k < reviewData.length(); k++){
                        JSONObject objectReview = (JSONObject) reviewData.get(k);
                        ReviewItemModel reviewModel = new ReviewItemModel();
                        reviewModel.setItemId(objectReview.getString("appraise_id"));
                        reviewModel.setItemMakerName(objectReview.getString("username"));
                        reviewModel.setItemOldMakerName(objectReview.getString("old_username"));
                        reviewModel.setItemMakerContent(objectReview.getString("content"));
                        arrReview.add(reviewModel);
                    }
                    ((GroupModel) object).setArrReview(arrReview);
                }
                else {
                    // In this branch group_id goes into the item id, and connect_title and
                    // connect_image fill the answer name and answer content fields.
                    object = new ReviewItemModel();
                    ((ReviewItemModel) object).setItemId(objectData.getString("group_id"));
                    ((ReviewItemModel) object).setItemMakerId(objectData.getString("user_id"));
                    ((ReviewItemModel) object).setItemConnectId(objectData.getString("connect_id"));
                    ((ReviewItemModel) object).setItemMakerContent(objectData.getString("title"));
                    ((ReviewItemModel) object).setItemMakerName(objectData.getString("username"));
                    ((ReviewItemModel) object).setItemMakerIcon(objectData.getString("userphoto"));
                    ((ReviewItemModel) object).setItemAnswerName(objectData.getString("connect_title"));
                    ((ReviewItemModel) object).setItemAnswerContent(objectData.getString("connect_image"));
                    ((ReviewItemModel) object).setItemMakerTime(objectData.getString("make_date"));
                    JSONObject objectCollect = objectData.getJSONObject("collect_user");
                    ArrayList<String> arrCollectIds = new ArrayList<>();
                    ArrayList<String> arrCollectUsers = new ArrayList<>();
                    if(objectCollect.has("data")){
                        JSONArray arrCollectData = objectCollect.getJSONArray("data");
                        for(int j = 0; j < arrCollectData.length(); j++){
                            JSONObject objectItemCollect = arrCollectData.getJSONObject(j);
                            arrCollectIds.add(objectItemCollect.getString("id"));
                            arrCollectUsers.add(objectItemCollect.getString("userid"));
                        }
                    }
                    ((ReviewItemModel) object).setArrCollectIds(arrCollectIds);
                    ((ReviewItemModel) object).setArrCollectNames(arrCollectUsers);
                    JSONArray reviewData = objectData.getJSONArray("group_appraise");
                    ArrayList<ReviewItemModel> arrReview = new ArrayList<>();
                    for(int k = 0; k < reviewData.length(); k++){
                        JSONObject objectReview = (JSONObject) reviewData.get(k);
                        ReviewItemModel reviewModel = new ReviewItemModel();
                        reviewModel.setItemId(objectReview.getString("appraise_id"));
                        reviewModel.setItemMakerName(objectReview.getString("username"));
                        reviewModel.setItemOldMakerName(objectReview.getString("old_username"));
                        reviewModel.setItemMakerContent(objectReview.getString("content"));
                        arrReview.add(reviewModel);
                    }
                    ((ReviewItemModel) object).setArrReview(arrReview);

                }
                type_model.setObject(object);
                type_model_list.add(type_model);
            }

            // Page 1 replaces the adapter contents (first load, pull from start, reload after
            // sharing); any later page is appended.
            if (page_num == 1) {
                group_list_adapter.clear();
            }

            for (int i = 0; i < type_model_list.size(); i++) {
                group_list_adapter.add(type_model_list.get(i));
            }

            group_list_adapter.notifyDataSetChanged();

            // Cleared so the next reply starts from an empty scratch list.
            type_model_list.clear();

            // Update MenuItem Badge

            ST_Global.init_news_count(this, 0);
        }
        else if("055".equalsIgnoreCase(req_type))
        {
            // selected_group_id is the position stored by delete_from_group, and the row at that
            // position is removed from the adapter.
            TypeModel type_model = group_list_adapter.getItem(selected_group_id);
            group_list_adapter.remove(type_model);
            group_list_adapter.notifyDataSetChanged();
            Toast.makeText(this, getString(R.string.str_msg_delete_success), Toast.LENGTH_SHORT).show();
        }

        // The refresh indicator is stopped only for page 1 and for pages at or past max_page_num.
        if (page_num == 1 || page_num >= max_page_num) {
            lv_group.onRefreshComplete();
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject jsonResponse) {
        // A failed list request clears the lock and starts any pending reload at once. Otherwise
        // page_num steps back so the next scroll asks for the same page again, and page 1 stays at
        // 1.
        if("039".equalsIgnoreCase(req_type)) {
            is_locking = false;
            if (is_refresh_pending) {
                is_refresh_pending = false;
                connect_server(TAG_GET_LIST, false);
                return;
            }
            if (page_num > 1)
                page_num--;
        }
        // Every failure stops the refresh indicator.
        lv_group.onRefreshComplete();
    }

    @Override
    public boolean onError(int result_code) {
        // Returns false for every result code.
        return false;
    }
}
