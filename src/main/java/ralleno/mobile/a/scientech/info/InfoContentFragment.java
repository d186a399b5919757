/*
 * Shows one tab as a pull-to-refresh list that is filled page by page from the server. cmd_init
 * picks a mode from tag_id and ST_Global.g_infoPageIdx: recommend list, subject list or author
 * list. connect_server sends the matching request through the shared AsyncHttpRequestHelper with
 * this fragment as listener. onSuccessResponse parses the reply's "data" array into a staging
 * list, and proc_success moves those rows into that mode's adapter. page_num, max_page_num and
 * is_lock_listview are shared by scroll paging, pull refresh and both reply handlers. Row clicks
 * and two author buttons open other activities, and a broadcast reloads the author list.
 */
package ralleno.mobile.a.scientech.info;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.TypeModel;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotListModel;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.myinfo.ScienAuthorConsideringActivity;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshBase;
import ralleno.mobile.a.scientech.pulltorefresh.PullToRefreshListView;
import ralleno.mobile.a.scientech.recommend.AdvertisementModel;
import ralleno.mobile.a.scientech.recommend.BannerAdvertisementModel;
import ralleno.mobile.a.scientech.recommend.RecommendListAdapter;
import ralleno.mobile.a.scientech.recommend.ShortcutMenuModel;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.rumor.RumorListModel;
import ralleno.mobile.a.scientech.scienauthor.AuthorSentenceModel;
import ralleno.mobile.a.scientech.scienauthor.AuthorSentenceModel2;
import ralleno.mobile.a.scientech.scienauthor.EnterActivity;
import ralleno.mobile.a.scientech.scienauthor.EnterTypeActivity;
import ralleno.mobile.a.scientech.scienauthor.ReservedAuthorListAdapter;
import ralleno.mobile.a.scientech.scienauthor.ReservedAuthorModel;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorDetailActivity;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSearchActivity;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSentenceDetailActivity;
import ralleno.mobile.a.scientech.sharecommand.InputShareCommandActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectListInfoAdapter;
import ralleno.mobile.a.scientech.subject.SubjectListModel;
import ralleno.mobile.a.scientech.util.KyaUtility;

/**
 * One class serves as list scroll, click and refresh listener and as the HTTP reply listener, so
 * each callback reads the shared connect_type to know which mode it is in.
 */
public class InfoContentFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AsyncHttpRequestHelper.OnParseResponseListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Mode codes held in connect_type. connect_server maps 0 to request code "002", 1 to "016" and
     * 2 to "067", and the reply handlers branch on those codes.
     */
    private static final int TYPE_CONNECT_SERVER_RECOMMEND_LIST = 0;
    private static final int TYPE_CONNECT_SERVER_SUBJECT_LIST = 1;
    private static final int TYPE_CONNECT_SERVER_AUTHOR_LIST = 2;

    /**
     * Set in onAttach, or taken from ST_Global.g_context when cmd_init or onAttach finds it null.
     * Every intent, inflater and registerReceiver call in this class goes through it.
     */
    private Activity activity;
    private View v_content;

    /**
     * The only list widget. proc_success swaps its adapter among the three below when page 1 of a
     * mode arrives.
     */
    private PullToRefreshListView plv_info;
    private SubjectListInfoAdapter subject_list_adapter;
    private RecommendListAdapter recommend_list_adapter;
    private ReservedAuthorListAdapter reserved_author_list_adapter;
    private RelativeLayout rl_scienauthor_add;
    private RelativeLayout rl_scienauthor_reg;

    /**
     * Staging lists: onSuccessResponse appends parsed rows here, and proc_success copies them into
     * the matching adapter and then clears them. Between replies they are normally empty.
     */
    private ArrayList<SubjectListModel> subject_list = new ArrayList<SubjectListModel>();
    private ArrayList<TypeModel> recommend_list = new ArrayList<TypeModel>();
    private ArrayList<ReservedAuthorModel> reserved_author_list = new ArrayList<ReservedAuthorModel>();
    // 목록중의 저자문장의 목록 유지용
    private ArrayList<Integer> shortcut_author_list = new ArrayList<Integer>();

    /**
     * Tab key taken from the fragment arguments. "-2" selects the author list, "-1" the recommend
     * list (only when g_infoPageIdx is 0), and any other value is sent as the subject tag.
     */
    private String tag_id = "";
    /**
     * 1-based page last requested. max_page_num stays 0 until the first reply's "page_count" is
     * read.
     */
    private int page_num = 1;
    private int max_page_num = 0;
    /**
     * True from connect_server until either reply handler runs. onScroll will not request another
     * page while it is set.
     */
    private boolean is_lock_listview = false;
    private boolean is_filter_registered = false;
    /**
     * The third mode is 2, the author list, set for tag "-2" and by the broadcast receiver.
     */
    private int connect_type = TYPE_CONNECT_SERVER_RECOMMEND_LIST;   // 0 : 추천 리스트 요청, 1 : 행사정보별 요청

    /**
     * The tag is stored in the arguments bundle, because onCreateView and create_view both read it
     * back with getArguments(). A fragment built any other way would have null arguments there.
     */
    public static final InfoContentFragment newInstance(String tag) {
        InfoContentFragment f = new InfoContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag_id", tag);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Checks for null first, so it can be called before any view exists.
     */
    public void go_top() {
        if (null != plv_info && null != plv_info.getRefreshableView())
            plv_info.getRefreshableView().smoothScrollToPosition(0);
    }

    /**
     * Runs the same setup as create_view. If create_view ran first, this inflates a new view and
     * rebuilds the widgets. The is_filter_registered flag stops the receiver from being registered
     * twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v_content = inflater.inflate(R.layout.fragment_info_content, container, false);
        tag_id = getArguments().getString("tag_id");

        init_layout();
        init_filter();

        return v_content;
    }

    /**
     * Lets cmd_init build the view before the framework calls onCreateView. It inflates without a
     * parent and returns the cached view on later calls. It needs the activity field set, which
     * cmd_init makes sure of.
     */
    public View create_view() {
        if (null != v_content)
            return v_content;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v_content = inflater.inflate(R.layout.fragment_info_content, null, false);
        tag_id = getArguments().getString("tag_id");

        init_layout();
        init_filter();

        return v_content;
    }

    /**
     * A null activity falls back to the global context cast to Activity, so later intents still
     * have a context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (null == activity) ? (Activity) ST_Global.g_context : activity;
    }

    /**
     * Only the subject adapter is attached at first. The recommend and author adapters are created
     * empty and attached by proc_success once their page 1 arrives. Mode BOTH enables both
     * pull-from-start and pull-from-end, which onRefresh handles separately.
     */
    private void init_layout() {
        plv_info = (PullToRefreshListView) v_content.findViewById(R.id.plv_info);
        plv_info.setMode(PullToRefreshBase.Mode.BOTH);
        plv_info.setOnRefreshListener(this);
        plv_info.setOnScrollListener(this);

        rl_scienauthor_add = (RelativeLayout) v_content.findViewById(R.id.rl_scienauthor_add);
        rl_scienauthor_add.setOnClickListener(this);
        rl_scienauthor_reg = (RelativeLayout) v_content.findViewById(R.id.rl_scienauthor_reg);
        rl_scienauthor_reg.setOnClickListener(this);

        subject_list = new ArrayList<>();
        subject_list_adapter = new SubjectListInfoAdapter(activity, R.layout.list_row_info, new ArrayList<SubjectListModel>());
        plv_info.setAdapter(subject_list_adapter);
        plv_info.setOnItemClickListener(this);

        recommend_list = new ArrayList<>();
        recommend_list_adapter = new RecommendListAdapter(activity, 0, new ArrayList<TypeModel>());

        reserved_author_list = new ArrayList<ReservedAuthorModel>();
        reserved_author_list_adapter = new ReservedAuthorListAdapter(activity, 0, new ArrayList<ReservedAuthorModel>());
    }

    /**
     * Guarded by the flag because both onCreateView and create_view call it. The receiver is
     * registered on the host activity, not on the fragment.
     */
    private void init_filter() {
        if (is_filter_registered)
            return;
        IntentFilter author_refresh_filter = new IntentFilter();
        author_refresh_filter.addAction("action.go.author.top");
        activity.registerReceiver(author_refresh_receiver, author_refresh_filter);
        is_filter_registered = true;
    }

    /**
     * Nulling the receiver after unregistering makes a second call do nothing.
     */
    private void delete_filter() {
        if (null != author_refresh_receiver) {
            activity.unregisterReceiver(author_refresh_receiver);
            author_refresh_receiver = null;
        }
    }

    public void update_widget() {

        cmd_init();
    }

    /**
     * Full reload: resets page_num to 1 and empties all three staging lists and all three adapters
     * before the first request. The request passes show=true, while paging and refresh pass false.
     */
    public void cmd_init() {
        if (null == activity)
            activity = (Activity) ST_Global.g_context;

        page_num = 1;

        if (null != subject_list && false == subject_list.isEmpty())
            subject_list.clear();

        if (null != recommend_list && false == recommend_list.isEmpty())
            recommend_list.clear();

        if (null != reserved_author_list && false == reserved_author_list.isEmpty())
            reserved_author_list.clear();

        if (null != subject_list_adapter && false == subject_list_adapter.isEmpty())
            subject_list_adapter.clear();

        if (null != recommend_list_adapter && false == recommend_list_adapter.isEmpty())
            recommend_list_adapter.clear();

        if (null != reserved_author_list_adapter && false == reserved_author_list_adapter.isEmpty())
            reserved_author_list_adapter.clear();

        create_view();
        set_divider(false);

        // tag "-1" gives the recommend list only while g_infoPageIdx is 0. With any other index it
        // falls through to the subject list and sends "-1" as the subject tag. Author mode also
        // sets up the two author buttons and the wider divider.
        if (String.valueOf(-1).equals(tag_id) && 0 == ST_Global.g_infoPageIdx)
            connect_type = TYPE_CONNECT_SERVER_RECOMMEND_LIST;
        else if (String.valueOf(-2).equals(tag_id)) {
            connect_type = TYPE_CONNECT_SERVER_AUTHOR_LIST;
            hide_author_button();
            set_divider(true);
        }
        else
            connect_type = TYPE_CONNECT_SERVER_SUBJECT_LIST;

        connect_server(true);
    }

    /**
     * Author rows get a 4dp divider in the base background color. The other two modes get a 1dp
     * split-color line. KyaUtility.dp2px converts for the screen density.
     */
    private void set_divider(boolean is_author) {
        if (null == plv_info || null == plv_info.getRefreshableView())
            return;

        if (is_author) {
            plv_info.getRefreshableView().setDivider(new ColorDrawable(activity.getResources().getColor(R.color.color_base_bg)));
            plv_info.getRefreshableView().setDividerHeight(KyaUtility.dp2px(activity, 4));
        } else {
            plv_info.getRefreshableView().setDivider(new ColorDrawable(activity.getResources().getColor(R.color.color_split)));
            plv_info.getRefreshableView().setDividerHeight(KyaUtility.dp2px(activity, 1));
        }
    }

    /**
     * Type 71 rows hold an AuthorSentenceModel with an int id that is turned into a string. Type
     * 17 rows hold an AuthorSentenceModel2 whose string info id is passed as is. The cast must
     * match the row type that onSuccessResponse set, or it throws ClassCastException.
     */
    private void go_author_sentence_activity(int pos, boolean shortcut) {
        Intent i = new Intent(activity, ScienAuthorSentenceDetailActivity.class);
        if(shortcut){
            i.putExtra("scienauthor_sentence_id", String.valueOf(((AuthorSentenceModel) recommend_list_adapter.getItem(pos).getObject()).getId()));
        }else{
            i.putExtra("scienauthor_sentence_id", ((AuthorSentenceModel2) recommend_list_adapter.getItem(pos).getObject()).getInfoId());
        }
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Used only for recommend rows of type 0, which onSuccessResponse fills with an InfoModel. The
     * result goes to the host activity with request code 0.
     */
    private void go_info_detail_activity(int pos) {
        Intent it = new Intent(activity, InfoDetailActivity.class);
        it.putExtra("info_id", ((InfoModel) recommend_list_adapter.getItem(pos).getObject()).getInfoId());
        activity.startActivityForResult(it, 0);

        activity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * In subject mode the id comes from the subject adapter. Otherwise the click came from a
     * recommend row of type 1, whose object is a SubjectListModel.
     */
    private void go_subject_detail_activity(int pos) {
        Intent it_subject = new Intent(activity, SubjectDetailActivity.class);
        if (connect_type == TYPE_CONNECT_SERVER_SUBJECT_LIST)
            it_subject.putExtra("activity_id", subject_list_adapter.getItem(pos).getSubjectListId());
        else
            it_subject.putExtra("activity_id", ((SubjectListModel) recommend_list_adapter.getItem(pos).getObject()).getSubjectListId());

        activity.startActivityForResult(it_subject, 0);
        activity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Used for recommend rows of type 5, whose object is a HotspotListModel.
     */
    private void go_hotspot_detail_activity(int pos) {
        Intent it_detail = new Intent(activity, HotspotDetailActivity.class);
        it_detail.putExtra("hotspot_id", ((HotspotListModel) recommend_list_adapter.getItem(pos).getObject()).getHotspotId());

        activity.startActivityForResult(it_detail, 0);
        activity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Used for recommend rows of type 6, whose object is a RumorListModel.
     */
    private void go_rumor_detail_activity(int pos) {
        Intent it_detail = new Intent(activity, RumorDetailActivity.class);
        it_detail.putExtra("rumor_id", ((RumorListModel) recommend_list_adapter.getItem(pos).getObject()).getRumorId());

        activity.startActivityForResult(it_detail, 0);
        activity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Used for type 15 rows only. Type 81 banner rows hold a BannerAdvertisementModel and are not
     * routed here.
     */
    private void go_advertisement_activity(int pos) {
        String url = ((AdvertisementModel) recommend_list_adapter.getItem(pos).getObject()).getUrl();
        KyaUtility.go_web_url(activity, url);
    }

    //나의 공유사례 입력하러 가기
    private void go_input_share_command_activity() {
        // A user who is not logged in is sent to login instead, and the share screen is not opened
        // afterwards by this code.
        if (!ST_Global.isLogin()) {
            go_login_activity();
            return;
        }

        Intent intent_shareCommand_input = new Intent(activity, InputShareCommandActivity.class);
        activity.startActivityForResult(intent_shareCommand_input, 0);
        activity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Request code 100, unlike the 0 used by the other screens, so the host activity can tell a
     * login result apart.
     */
    private void go_login_activity() {
        Intent it = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(it, 100);
        activity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    //저자상 검색하러가기
    private void go_author_search() {
        // Same login gate as the share screen; the search screen opens only for a logged-in user.
        if (!ST_Global.isLogin()) {
            go_login_activity();
            return;
        }

        Intent intent_author_search = new Intent(activity, ScienAuthorSearchActivity.class);
        activity.startActivityForResult(intent_author_search, 0);
        activity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Called only in author mode. The add button is always shown. The register button shows only
     * while g_authorType is 0 or 1, which go_author_page sends to the two enter screens.
     */
    private void hide_author_button() {
        if (ST_Global.g_authorType <= 1)
            rl_scienauthor_reg.setVisibility(View.VISIBLE);
        else
            rl_scienauthor_reg.setVisibility(View.GONE);
        rl_scienauthor_add.setVisibility(View.VISIBLE);
    }

    /**
     * g_authorType picks the screen: 0 goes to EnterTypeActivity, 1 to EnterActivity, 2 to
     * ScienAuthorConsideringActivity, and any other value to ScienAuthorDetailActivity.
     */
    private void go_author_page() {
        if (!ST_Global.isLogin()) {
            go_login_activity();
            return;
        }

        switch (ST_Global.g_authorType) {
            case 0:
                go_author_page(EnterTypeActivity.class);
                break;

            case 1:
                go_author_page(EnterActivity.class);
                break;

            case 2:
                go_author_page(ScienAuthorConsideringActivity.class);
                break;

            default:
                go_author_page(ScienAuthorDetailActivity.class);
                break;
        }
    }

    /**
     * Starts through the fragment's own startActivity, with no result code and no transition
     * animation, unlike the other screens opened here.
     */
    private void go_author_page(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * cnt is the first index at which the last row is on screen. With 20 rows and 8 visible, cnt
     * is 12, and firstVisibleItem 12 or more starts the next page.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        int cnt = totalItemCount - visibleItemCount;
        if (firstVisibleItem >= cnt) {
            // A list of just one row never triggers paging.
            if (totalItemCount == 1)
                return;

            // is_lock_listview stops a second page request while one is pending; every reply
            // clears it, and a failed page is asked for again.
            if (page_num < max_page_num && false == is_lock_listview) {
                page_num++;
                // Paging requests pass show=false and keep page_num above 1, so proc_success
                // appends rows instead of replacing them.
                connect_server(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The adapter index is taken as one less than the list position, so list position 3 opens
        // adapter item 2.
        pos = pos - 1;

        switch (connect_type) {
            case TYPE_CONNECT_SERVER_SUBJECT_LIST:
                go_subject_detail_activity(pos);
                break;

            // Author-mode rows do nothing when clicked here.
            case TYPE_CONNECT_SERVER_AUTHOR_LIST:
                break;

            default:
                // The types are the remapped row types set in onSuccessResponse, not the server's
                // codes. Rows of type 3 and 81 match no case and do nothing.
                switch (recommend_list_adapter.getItem(pos).getType()) {
                    case 0:
                        go_info_detail_activity(pos);
                        break;

                    case 1:
                        go_subject_detail_activity(pos);
                        break;

                    case 5:
                        go_hotspot_detail_activity(pos);
                        break;

                    case 6:
                        go_rumor_detail_activity(pos);
                        break;

                    case 15:
                        go_advertisement_activity(pos);
                        break;

                    case 17:
                        go_author_sentence_activity(pos, false);
                        break;

                    case 71:
                        go_author_sentence_activity(pos, true);
                        break;

                    case TypeModel.TYPE_INPUT_COMMAND:
                        go_input_share_command_activity();
                        break;
                }
                break;
        }
    }

    /**
     * The lock is set before the request goes out and is cleared only by onSuccessResponse or
     * onFailResponse. Each call re-initialises the shared helper with this fragment, the request
     * code and the show flag, then sends the request for page_num.
     */
    private void connect_server(boolean show) {
        is_lock_listview = true;
        switch (connect_type) {
            case TYPE_CONNECT_SERVER_SUBJECT_LIST:
                AsyncHttpRequestHelper.getInstance().init(activity, this, "016", show);
                AsyncHttpRequestHelper.getInstance().get_action_list(tag_id, page_num);
                break;

            case TYPE_CONNECT_SERVER_RECOMMEND_LIST:
                AsyncHttpRequestHelper.getInstance().init(activity, this, "002", show);
                AsyncHttpRequestHelper.getInstance().get_recommend_list(page_num);
                break;

            case TYPE_CONNECT_SERVER_AUTHOR_LIST:
                AsyncHttpRequestHelper.getInstance().init(activity, this, "067", show);
                AsyncHttpRequestHelper.getInstance().get_author_list(page_num);
                break;
        }
    }

    /**
     * Only page 1 clears the adapter and attaches it to the list. Later pages are appended to what
     * is already shown. The staging list is emptied afterwards so the next reply starts fresh.
     */
    private void proc_success(String req_type) {
        if ("002".equalsIgnoreCase(req_type)) {
            if (page_num == 1) {
                if (null == recommend_list_adapter)
                    return;
                recommend_list_adapter.clear();
            }

            for (int i = 0; i < recommend_list.size(); i++)
                recommend_list_adapter.add(recommend_list.get(i));

            if (page_num == 1)
                plv_info.setAdapter(recommend_list_adapter);
            recommend_list_adapter.notifyDataSetChanged();
            recommend_list.clear();
            // Called after every recommend page is shown, including later pages.
            ST_Global.goDetailPageAtPush(activity);
        } else if ("016".equalsIgnoreCase(req_type)) {
            if (page_num == 1) {
                if (null == subject_list_adapter)
                    return;
                subject_list_adapter.clear();
            }

            for (int i = 0; i < subject_list.size(); i++)
                subject_list_adapter.add(subject_list.get(i));

            if (page_num == 1)
                plv_info.setAdapter(subject_list_adapter);
            subject_list_adapter.notifyDataSetChanged();
            subject_list.clear();
        } else if ("067".equalsIgnoreCase(req_type)) {
            if (page_num == 1) {
                if (null == reserved_author_list_adapter)
                    return;
                reserved_author_list_adapter.clear();
            }

            for (int i = 0; i < reserved_author_list.size(); i++)
                reserved_author_list_adapter.add(reserved_author_list.get(i));

            if (page_num == 1)
                plv_info.setAdapter(reserved_author_list_adapter);
            reserved_author_list_adapter.notifyDataSetChanged();
            reserved_author_list.clear();
        }
    }

    /**
     * Pull from start reloads page 1. Pull from end, when the last page is already loaded (max 3,
     * page 3), moves page_num to 4 and requests it. When more pages remain (page 2 of 3) it only
     * ends the refresh animation and leaves paging to onScroll.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            page_num = 1;
            connect_server(false);
        } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            if (max_page_num > 0 && page_num == max_page_num)
                page_num = max_page_num + 1;

            if (page_num >= max_page_num) {
                connect_server(false);
            } else {
                plv_info.onRefreshComplete();
            }
        }
    }

    /**
     * Unregisters the broadcast receiver from the host activity before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        delete_filter();

        super.onDestroy();
    }

    /**
     * A missing key makes org.json throw JSONException out of this method, and it then stops
     * before page_count and proc_success are reached. Each branch only appends to its staging
     * list. proc_success then publishes the rows.
     */
    @Override
    public void onSuccessResponse(String req_type, JSONObject res) throws JSONException {
        JSONObject object;
        JSONArray data = res.getJSONArray("data");

        // Subject rows: every listed field is required, and all images of an entry are kept in
        // order.
        if ("016".equalsIgnoreCase(req_type)) {
            for (int i = 0; i < data.length(); i++) {
                object = (JSONObject) data.getJSONObject(i);
                SubjectListModel model = new SubjectListModel();
                model.setSubjectListId(object.getString("activity_id"));
                model.setSubjectListPhotoTitle(object.getString("activity_title"));
                JSONArray subject_image_array = object.getJSONArray("activity_image");
                ArrayList<String> arrTempUrls = new ArrayList<String>();
                for (int k = 0; k < subject_image_array.length(); k++) {
                    JSONObject image_url = subject_image_array.getJSONObject(k);
                    arrTempUrls.add(image_url.getString("url"));
                }
                model.setArrSubjectPhoto(arrTempUrls);

                model.setSubjectListPlaceName(object.getString("place_name"));
                model.setSubjectListPlaceImage(object.getString("place_image"));
                model.setSubjectListPlaceContent(object.getString("place_content"));
                model.setSubjectListRecommend(object.getString("recommend"));
                model.setSubjectListMakeDate(object.getString("make_date"));

                subject_list.add(model);
            }
        } else if ("002".equalsIgnoreCase(req_type)) {
            // Page 1 starts a new load, so type 71 ids gathered for earlier loads are forgotten.
            if (page_num == 1)
                shortcut_author_list.clear();
            for (int i = 0; i < data.length(); i++) {
                object = (JSONObject) data.getJSONObject(i);
                int nType = object.getInt("type");
                TypeModel info = new TypeModel();
                JSONArray infoimages;
                JSONArray subjectimages;
                JSONArray rumorimages;
                JSONArray advertisementImages;
                JSONObject imageUrl;
                // Created for each entry, so image URLs never carry over from one row to the next.
                ArrayList<String> arrTempUrls = new ArrayList<String>();

                // Server type codes are remapped to adapter row types: 1→3, 4→1, 3→0, 5→5, 6→6,
                // 15→15 or 81, 17→17, 71→71, 82→82. Any other code hits continue and is never added.
                // onItemClick switches on the remapped types, so rows of type 3 and 81 open
                // nothing on click.
                switch (nType) {
                    // Only the first image of a type 1 entry is used, and an empty image array
                    // gives an empty string. The "content" and "tag_image" fields fill the rumor
                    // part of the shortcut model.
                    case 1: {
                        info.setType(3);

                        ShortcutMenuModel model = new ShortcutMenuModel();
                        model.setStrHotSpotBestTitle(object.getString("title"));
                        JSONArray hotspotimages = object.getJSONArray("image");
                        if (null != hotspotimages && hotspotimages.length() > 0)
                            model.setStrHotSpotBestImage(hotspotimages.getJSONObject(0).getString("url"));
                        else
                            model.setStrHotSpotBestImage("");
                        model.setStrRumorBestTitle(object.getString("content"));
                        model.setStrRumorBestImage(object.getString("tag_image"));

                        info.setObject(model);
                    }
                        break;

                    case 4: {
                        info.setType(1);

                        SubjectListModel model = new SubjectListModel();
                        model.setSubjectListId(object.getString("id"));
                        model.setSubjectListPhotoTitle(object.getString("title"));
                        subjectimages = object.getJSONArray("image");
                        arrTempUrls = new ArrayList<String>();
                        for (int k = 0; k < subjectimages.length(); k++) {
                            imageUrl = subjectimages.getJSONObject(k);
                            arrTempUrls.add(imageUrl.getString("url"));
                        }
                        model.setArrSubjectPhoto(arrTempUrls);

                        model.setSubjectListPlaceName(object.getString("place_name"));
                        model.setSubjectListPlaceImage(object.getString("place_image"));
                        model.setSubjectListPlaceContent(object.getString("place_content"));
                        model.setSubjectListRecommend(object.getString("recommend"));
                        model.setSubjectListMakeDate(object.getString("make_date"));

                        info.setObject(model);
                    }
                        break;

                    // Type 3 fills the shared arrTempUrls directly, while the other cases build
                    // their own lists.
                    case 3: {
                        info.setType(0);

                        InfoModel model = new InfoModel();
                        model.setInfoId(object.getString("id"));
                        model.setInfoContent(object.getString("title"));
                        infoimages = object.getJSONArray("image");
                        for (int k = 0; k < infoimages.length(); k++) {
                            imageUrl = infoimages.getJSONObject(k);
                            arrTempUrls.add(imageUrl.getString("url"));
                        }
                        model.setArrInfoPhoto(arrTempUrls);

                        model.setInfoRecommend(object.getString("recommend"));
                        model.setInfoMakeDate(object.getString("make_date"));
                        model.setInfoTagId(object.getString("tag_id"));
                        model.setInfoTypeImage(object.getString("tag_image"));

                        info.setObject(model);
                    }
                        break;

                    // Each expert's name and photo are added at the same index, so the two lists
                    // line up entry by entry.
                    case 5: {
                        info.setType(5);

                        HotspotListModel model = new HotspotListModel();
                        model.setHotspotId(object.getString("id"));
                        model.setHotspotTitle(object.getString("title"));
                        JSONArray hotspotimages = object.getJSONArray("image");
                        arrTempUrls = new ArrayList<String>();
                        for (int k = 0; k < hotspotimages.length(); k++) {
                            imageUrl = hotspotimages.getJSONObject(k);
                            arrTempUrls.add(imageUrl.getString("url"));
                        }
                        model.setArrHotSpotPhoto(arrTempUrls);
                        model.setHotspotContent(object.getString("content"));

                        ArrayList<String> arrTempExportName = new ArrayList<String>();
                        ArrayList<String> arrTempExportImage = new ArrayList<String>();
                        JSONArray hotspotAnswer = object.getJSONArray("answer");
                        for (int k = 0; k < hotspotAnswer.length(); k++) {
                            JSONObject answerInfo = hotspotAnswer.getJSONObject(k);
                            arrTempExportName.add(answerInfo.getString("expert_name"));
                            arrTempExportImage.add(answerInfo.getString("expert_photo"));
                        }
                        model.setArrHotSpotExportName(arrTempExportName);
                        model.setArrHotSpotExportImage(arrTempExportImage);

                        info.setObject(model);
                    }
                        break;

                    case 6: {
                        info.setType(6);

                        RumorListModel model = new RumorListModel();
                        model.setRumorId(object.getString("id"));
                        model.setRumorTitle(object.getString("title"));
                        rumorimages = object.getJSONArray("image");

                        ArrayList<String> arrTempUrls1 = new ArrayList<String>();
                        for (int k = 0; k < rumorimages.length(); k++) {
                            imageUrl = rumorimages.getJSONObject(k);
                            arrTempUrls1.add(imageUrl.getString("url"));
                        }
                        model.setArrRumorPhoto(arrTempUrls1);

                        model.setMakeDate(object.getString("make_date"));
                        model.setRumorRecommend(object.getString("recommend"));
                        model.setRumorContent(object.getString("content"));

                        info.setObject(model);
                    }
                        break;

                    // i counts within this response only, so an ad at index 0 of a later page also
                    // becomes a banner. An ad at any other index becomes a plain type 15 row.
                    case 15: {
                        // 첫 항목의 광고는 배너로 표시
                        if (i == 0) {
                            info.setType(81);

                            String link = object.getString("title");
                            // Links in title are split on "&&&" and handed out in order, only to
                            // image slots that are non-empty. With url1 empty, url2 and url3 set
                            // and title "a&&&b", url2 gets "a" and url3 gets "b". An image slot
                            // left without a link gets an empty url.
                            String[] links = link.split("&&&");

                            JSONArray image_json_array = object.getJSONArray("image");
                            // getJSONObject(0) throws on an empty array. Only the first element's
                            // url1, url2 and url3 keys are read, and a missing key leaves that
                            // image empty.
                            JSONObject image_object = image_json_array.getJSONObject(0);
                            String image1 = "", image2 = "", image3 = "";
                            if (null != image_object && image_object.has("url1"))
                                image1 = image_object.getString("url1");
                            if (null != image_object && image_object.has("url2"))
                                image2 = image_object.getString("url2");
                            if (null != image_object && image_object.has("url3"))
                                image3 = image_object.getString("url3");

                            BannerAdvertisementModel advertisement = new BannerAdvertisementModel();
                            int idx = 0;
                            if (!KyaUtility.isTextEmpty(image1)) {
                                advertisement.setImage1(image1);
                                advertisement.setUrl1((idx >= links.length || KyaUtility.isTextEmpty(links[idx])) ? "" : links[idx]);
                                idx++;
                            }
                            if (!KyaUtility.isTextEmpty(image2)) {
                                advertisement.setImage2(image2);
                                advertisement.setUrl2((idx >= links.length || KyaUtility.isTextEmpty(links[idx])) ? "" : links[idx]);
                                idx++;
                            }
                            if (!KyaUtility.isTextEmpty(image3)) {
                                advertisement.setImage3(image3);
                                advertisement.setUrl3((idx >= links.length || KyaUtility.isTextEmpty(links[idx])) ? "" : links[idx]);
                                idx++;
                            }

                            info.setObject(advertisement);
                        } else {
                            // A plain ad takes its first image and uses the whole title as its
                            // link, with no splitting.
                            info.setType(15);

                            AdvertisementModel model = new AdvertisementModel();
                            advertisementImages = object.getJSONArray("image");
                            model.setImage(advertisementImages.getJSONObject(0).getString("url"));
                            model.setUrl(object.getString("title"));
                            info.setObject(model);
                        }
                    }
                        break;

                    case 17: {
                        info.setType(17);

                        AuthorSentenceModel2 model = new AuthorSentenceModel2();
                        model.setInfoId(object.getString("id"));

                        // Entries of type 17 are dropped when their id was already collected from
                        // a type 71 entry. The order inside a response matters: a 17 that comes
                        // before its matching 71 is kept. shortcut_author_list is cleared when page
                        // 1 is parsed, so ids from earlier pages of the same load also suppress
                        // entries. A non-numeric id throws NumberFormatException, not
                        // JSONException.
                        if(null != shortcut_author_list && shortcut_author_list.size() > 0) {
                            if (shortcut_author_list.contains(Integer.parseInt(object.getString("id"))))
                                continue;
                        }

                        model.setInfoTitle(object.getString("title"));
                        JSONArray sentenceimages = object.getJSONArray("image");
                        ArrayList<String> arrTempUrls2 = new ArrayList<String>();
                        for (int k = 0; k < sentenceimages.length(); k++) {
                            imageUrl = sentenceimages.getJSONObject(k);
                            arrTempUrls2.add(imageUrl.getString("url"));
                        }
                        model.setArrInfoPhoto(arrTempUrls2);
                        model.setInfoMakeDate(object.getString("make_date"));

                        model.setInfoContent(object.getString("content"));
                        info.setObject(model);
                    }
                        break;

                    // This case reuses fields: tag_id becomes the sequence, and the place fields
                    // become the profile image, title and author id. The id is recorded so that
                    // later type 17 entries with the same id are skipped.
                    case 71: {
                        info.setType(71);

                        AuthorSentenceModel model = new AuthorSentenceModel();
                        model.setId(Integer.parseInt(object.getString("id")));
                        model.setTitle(object.getString("title"));
                        JSONArray image_array = object.getJSONArray("image");
                        ArrayList<String> url_array = new ArrayList<String>();
                        for (int k = 0; k < image_array.length(); k++) {
                            JSONObject image_url = image_array.getJSONObject(k);
                            url_array.add(image_url.getString("url"));
                        }
                        model.setImage((url_array.size() > 0) ? url_array.get(0).toString() : "");
                        model.setCreateDate(object.getString("make_date"));
                        model.setSequence(object.getInt("tag_id"));

                        model.setProfileImage(object.getString("place_image"));
                        model.setProfileTitle(object.getString("place_name"));
                        model.setAuthorId(object.getString("place_content"));

                        info.setObject(model);

                        shortcut_author_list.add(Integer.parseInt(object.getString("id")));
                    }
                        break;

                    // An input row carries no object, and a click on it goes to the share screen.
                    case TypeModel.TYPE_INPUT_COMMAND:
                        info.setType(TypeModel.TYPE_INPUT_COMMAND);
                        break;

                    default:
                        continue;
                }

                recommend_list.add(info);
            }
        } else if ("067".equalsIgnoreCase(req_type)) {
            // Author entries: top_state is stored as 1 or 0, and each "info" item becomes an
            // AuthorSentenceModel built from time, id, image and title.
            for (int i = 0; i < data.length(); i++) {
                JSONObject object1 = data.getJSONObject(i);
                if (null == object1)
                    continue;

                ReservedAuthorModel model = new ReservedAuthorModel();

                int author_id = object1.getInt("author_id");
                String profile_name = object1.getString("profile_name");
                boolean top = object1.getBoolean("top_state");
                String profile_image = object1.getString("profile_image");

                ArrayList<AuthorSentenceModel> author_article_list = new ArrayList<AuthorSentenceModel>();
                JSONArray info_json_array = object1.getJSONArray("info");
                for (int j = 0; j < info_json_array.length(); j++) {
                    JSONObject info = info_json_array.getJSONObject(j);

                    if (null == info)
                        continue;

                    int id = info.getInt("id");
                    String title = info.getString("title");
                    String create_date = info.getString("time");
                    String image = info.getString("image");

                    author_article_list.add(new AuthorSentenceModel(create_date, id, image, title));
                }
                model.setArticleModelList(author_article_list);

                model.setAuthorId(author_id);
                model.setProfileName(profile_name);
                model.setProfileImage(profile_image);
                model.setTop((top) ? 1 : 0);

                reserved_author_list.add(model);
            }
        }

        // Read after the rows are parsed. It sets the paging limit used by onScroll and onRefresh.
        max_page_num = res.getInt("page_count");

        proc_success(req_type);

        is_lock_listview = false;

        // Scroll paging of middle pages never started a pull, so the refresh animation is ended
        // only for page 1 or for the last page or beyond.
        if ((page_num == 1 || page_num >= max_page_num) && null != plv_info)
            plv_info.onRefreshComplete();
    }

    /**
     * Stepping back means a failed page is fetched again on the next scroll. If page 3 fails,
     * page_num becomes 2 and the next scroll asks for 3 again. Page 1 is never stepped below 1.
     */
    @Override
    public void onFailResponse(String req_type, JSONObject res) {
        is_lock_listview = false;
        if (page_num > 1)
            page_num--;
        if (null != plv_info)
            plv_info.onRefreshComplete();
    }

    @Override
    public boolean onError(int errorCode) {
        return false;
    }

    /**
     * Registered on the host activity by init_filter for "action.go.author.top" and removed in
     * delete_filter. It is public, and delete_filter sets it to null.
     */
    public BroadcastReceiver author_refresh_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast reloads the author list from page 1 and is ignored by other tabs.
            if (!String.valueOf(-2).equals(tag_id))
                return;
            connect_type = TYPE_CONNECT_SERVER_AUTHOR_LIST;
            page_num = 1;
            connect_server(false);
        }
    };

    /**
     * The two author buttons are shown only in author mode by hide_author_button, and both paths
     * check for login first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.rl_scienauthor_add:
                go_author_search();
                break;

            case R.id.rl_scienauthor_reg:
                go_author_page();
                break;
        }
    }
}
