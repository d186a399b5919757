/*
 * Shows the info screen: a row of column buttons above a ViewPager of InfoContentFragment pages,
 * plus a WebView for columns that carry a URL. connect_server requests the subject list, and
 * onSuccessResponse merges it with the channels saved through DataBaseControl.
 * set_success_response then builds the buttons, then the pages, then handles the launch intent and
 * any pending push. Page 0 is the recommend page, so column_list entry i maps to page i+1 and to
 * the button with view id DEF_SUBCAT_LAYOUT_ID+i+1. Button clicks go through on_select_column and
 * swipes through onPageSelected.
 */
package ralleno.mobile.a.scientech.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.MainActivity;
import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.ScienTechApplication;
import ralleno.mobile.a.scientech.common.BusSyncModel;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.ZoomImageJsListener;
import ralleno.mobile.a.scientech.db.DataBaseControl;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.KexueyuanActivity;
import ralleno.mobile.a.scientech.kpyz.map.MapActivity;
import ralleno.mobile.a.scientech.recommend.RecommendLayout;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class InfoLayout extends LinearLayout implements View.OnClickListener,
        AsyncHttpRequestHelper.OnParseResponseListener, ViewPager.OnPageChangeListener {
    /**
     * Base view id for the column buttons; the recommend button gets exactly this id, so onClick
     * recovers a button's page index by subtracting it.
     */
    private static final int DEF_SUBCAT_LAYOUT_ID = 10000;

    private LinearLayout ll_column;
    /**
     * Ordered channel list behind both the buttons and pages 1..n; it is replaced wholesale by
     * onSuccessResponse and onEvent.
     */
    private ArrayList<SubjectCategoryModel> column_list;
    private ArrayList<Fragment> fragment_list = new ArrayList<Fragment>();
    private ViewPager view_pager;
    private InfoPageAdapter info_page_adapter;
    private WebView wv_content;
    private String advert_url = "";
    /**
     * Starts at 1, so the magazine image stays visible until a response sets another flag.
     */
    private int advert_flag = 1;
    private String advert_image = "";
    private Activity parent;
    private RecommendLayout recommend_layout;

    /**
     * Page index (0 = recommend) used for the header scroll target and for the column text passed
     * to SubjectPlusActivity.
     */
    private int position = 0;
    /**
     * Page index of the highlighted column; on_select_column compares against it to tell a repeat
     * tap from a switch.
     */
    private int selected_index;

    private ImageView iv_magazine_subscription;

    private HorizontalScrollView hsv_info;
    public InfoLayout(Context context, RecommendLayout recommend_layout)
    {
        super(context);
        this.parent = (Activity) context;
        this.recommend_layout = recommend_layout;
        position = 0;

        // The layout is inflated into this view itself (attach = true), so the findViewById calls
        // below search this LinearLayout.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_info, this, true);
        init_layout(v);
        // Registration is paired with the unregister in onDetachedFromWindow, so events stop
        // reaching a detached layout.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Runs only after the pages exist, because show_subject moves the pager. A launch intent whose
     * "kxy" extra equals "activity" jumps to every column whose text is 活动, so if several match,
     * the last one wins.
     */
    private void init_intent() {
        Intent intent = parent.getIntent();
        if(intent!=null && intent.getStringExtra("kxy")!=null && intent.getStringExtra("kxy").equals("activity")) {
            AsyncHttpRequestHelper.getInstance().hide_progress();

            for(int i = 0; i < column_list.size(); i++) {
                if (column_list.get(i).getColumeText().equals("活动")) {
                    show_subject(i);
                }
            }
        }
    }

    private void init_layout(View v)
    {
        init_sub_nav(v);
    }

    private void init_sub_nav(View v)
    {
        iv_magazine_subscription = (ImageView)v.findViewById(R.id.iv_magazine_subscription);
        iv_magazine_subscription.setOnClickListener(this);
        v.findViewById(R.id.rl_subject_plus).setOnClickListener(this);

        hsv_info = (HorizontalScrollView) v.findViewById(R.id.hsv_info);
        ll_column = (LinearLayout)v.findViewById(R.id.ll_info_column);
        column_list = new ArrayList<SubjectCategoryModel>();

        // The WebView sits over the pager and is shown only for columns that have a URL.
        wv_content = (WebView)findViewById(R.id.wv_content);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mode 0 is the Android constant that always allows mixed HTTP and HTTPS content; the
            // setting exists only from API 21.
            wv_content.getSettings().setMixedContentMode(0);
        }
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.getSettings().setAllowFileAccess(true);
        wv_content.getSettings().setBuiltInZoomControls(true);
        wv_content.setWebChromeClient(new WebChromeClient());
        // Pages loaded here can call the ZoomImageJsListener object through the JavaScript name
        // "zoomimagelistener".
        wv_content.addJavascriptInterface(new ZoomImageJsListener(parent), "zoomimagelistener");
        wv_content.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view,String url){
                super.onPageFinished(view,url);
            }
            // Every link is loaded into the same WebView, and returning true stops the system from
            // handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                view.loadUrl(url);
                return true;
            }
        });
        // The constructor reaches this call, so the subject list request starts as soon as the
        // layout is built.
        connect_server();
    }

    /**
     * Rebuilds all pages from column_list. It needs update_info_category to have run first,
     * because the selection code below looks up the column buttons by position.
     */
    private void init_info_list_layout(){
        view_pager = (ViewPager)findViewById(R.id.vp_content);
        if(view_pager != null) {
            // The old adapter's fragments are destroyed page by page before the new adapter is
            // set, so stale pages are not left in the fragment manager.
            view_pager.removeAllViews();
            view_pager.setAdapter(null);
        }
        if(info_page_adapter != null){
            for(int i = 0; i < info_page_adapter.getCount(); i++){
                Object obj = info_page_adapter.instantiateItem(view_pager, i);
                if(obj != null)
                    info_page_adapter.destroyItem(view_pager, i, obj);
            }
            // The adapter holds the same list object as fragment_list, so removePages also empties
            // fragment_list.
            info_page_adapter.removePages();
            info_page_adapter = null;
        }
        fragment_list.clear();
        // first page is the recommend page
        fragment_list.add(InfoContentFragment.newInstance(String.valueOf(-1)));
        for(int i = 0; i < column_list.size(); i++){
            String columnName = column_list.get(i).getColumeText();
            if(ST_Global.DEBUG_MODE()) {
                if (columnName.equalsIgnoreCase(parent.getString(R.string.scienauthor)))
                    fragment_list.add(InfoContentFragment.newInstance(String.valueOf(-2)));
                else
                    fragment_list.add(InfoContentFragment.newInstance(column_list.get(i).getColumeId()));
            } else {
                fragment_list.add(InfoContentFragment.newInstance(column_list.get(i).getColumeId()));
            }
        }
        info_page_adapter = new InfoPageAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), fragment_list);
        view_pager.setAdapter(info_page_adapter);
        view_pager.setOnPageChangeListener(this);

        // Picks the first saved column with selected == 1. For example, if the third column is
        // flagged, position becomes 3. If no column is flagged, the recommend page 0 is used.
        position = 0;
        for(int i = 0; i < column_list.size(); i++)
        {
            if(column_list.get(i).getSelected() == 1) {
                position = i+1; // page 0 is the recommend page
                selected_index = position;
                break;
            }
        }

        wv_content.setVisibility(View.GONE);
        // The new adapter already opens on page 0, so moving there would report no page change;
        // onPageSelected is called directly to apply the recommend state.
        if(position == 0) {
            onPageSelected(position);
        } else {
            on_subject_item(position);
        }
        setHeaderScroll();
    }

    /**
     * Defers the scroll to the next global layout, when the buttons have real sizes, and removes
     * the listener so it runs once. For x=900, width=200 and a screen width of 1080, the button
     * overflows, so the scroll target is 900+200+48-1080=68. Otherwise the target is -x, which the
     * scroll view limits to its start.
     */
    private void setHeaderScroll(){
        hsv_info.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                hsv_info.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                View child = ll_column.getChildAt(position);
                float x = child.getX();
                float width = child.getWidth();
                float y = child.getY();
                int screen_width = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
                if(x+width > screen_width){
                    float scroll_to = x + width + 48 - screen_width;
                    hsv_info.smoothScrollTo((int) scroll_to, (int) y);
                } else {
                    hsv_info.smoothScrollTo((int) -x, (int) y);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.iv_magazine_subscription:
                go_kts_activity();
                break;
            case R.id.rl_subject_plus:
                go_subject_plus_activity();
                break;
            default:
                // Any other clicked view is a column button. For example, id 10003 becomes page
                // index 3, which is column_list entry 2.
                on_select_column(v.getId()-DEF_SUBCAT_LAYOUT_ID);
                break;
        }
    }

    public void go_kts_activity(){
        Intent intent = new Intent(parent, KexueyuanActivity.class);
        parent.startActivity(intent);
    }

    /**
     * A tap on the already-selected index calls go_top on that page's fragment; any other index
     * switches column.
     */
    private void on_select_column(int index){
        if(selected_index == index)
            ((InfoContentFragment)fragment_list.get(selected_index)).go_top();
        else {
            String column_url = "";
            String column_id;
            // The recommend page is saved by the R.string.tuijian text; other columns are saved by
            // their own text.
            if (index == 0) {
                column_id = getContext().getString(R.string.tuijian);
            } else {
                column_id = column_list.get(index - 1).getColumeText();
                column_url = column_list.get(index - 1).getColumnUrl();
                // The 科教馆 and 科通社 columns open their own activities and return, leaving the
                // selection, saved channel and page unchanged.
                if (column_id.equals("科教馆")) {
                    go_map_activity();
                    return;
                } else if (column_id.equals("科通社")) {
                    go_kts_activity();
                    return;
                }
            }
            // Saves the chosen column text as selected, so the next rebuild from the database
            // opens on it.
            DataBaseControl.get_instance(getContext()).update_my_channel_selected(column_id);

            selected_index = index;

            SubjectCategoryLayout sub_cat_layout = (SubjectCategoryLayout) ll_column.findViewById(index + DEF_SUBCAT_LAYOUT_ID);
            sub_cat_layout.set_selected(false);

            sub_cat_layout = (SubjectCategoryLayout) ll_column.findViewById(index + DEF_SUBCAT_LAYOUT_ID);
            if (index > 0) {
                recommend_layout.set_subject_title();
                // The column id must parse as an int, or parseInt throws NumberFormatException.
                ST_Global.g_SubjectCatId = Integer.parseInt(column_list.get(index - 1).getColumeId());
                ((MainActivity) getContext()).proc_show_subscription(true);

                String columnName = column_list.get(index - 1).getColumeText();
                // A column without a URL hides the WebView and shows its pager page; a column with
                // a URL loads it into the WebView over the pager.
                if (column_url == null || column_url.equalsIgnoreCase("") ) {
                    if(ST_Global.DEBUG_MODE()) {
                        if (getContext().getString(R.string.scienauthor).equals(columnName))
                            ((MainActivity) getContext()).proc_set_subscription_title(true, getContext().getString(R.string.enter));
                        else
                            ((MainActivity) getContext()).proc_set_subscription_title(false, getContext().getString(R.string.str_subscription));
                    } else {
                        ((MainActivity) getContext()).proc_set_subscription_title(false, getContext().getString(R.string.str_subscription));
                    }
                    wv_content.setVisibility(View.GONE);
                } else {
                    wv_content.loadUrl(column_url);
                    wv_content.setVisibility(View.VISIBLE);
                }
            } else {
                recommend_layout.set_info_title();
                wv_content.setVisibility(View.GONE);
            }
            sub_cat_layout.set_selected(true);
            position = index;
            // Changing the page also triggers onPageSelected, which redraws the header highlight
            // and scrolls to the button.
            view_pager.setCurrentItem(position);
        }
    }

    private void go_map_activity() {
        Intent intent = new Intent(parent, MapActivity.class);
        parent.startActivity(intent);
    }

    /**
     * idx must be a page index of 1 or more, since it reads column_list entry idx-1; a URL column
     * also gets its WebView loaded and shown.
     */
    private void on_subject_item(int idx){
        update_column_ui(idx);

        String url_center = column_list.get(idx -1).getColumnUrl();
        // With no URL, the WebView keeps the GONE state set by init_info_list_layout.
        if (url_center == null || url_center.equalsIgnoreCase("")) {
        } else {
            wv_content.loadUrl(url_center);
            wv_content.setVisibility(View.VISIBLE);
        }
        view_pager.setCurrentItem(idx);
    }

    private void update_column_ui(int cur_index) {
        // Assumes every child of ll_column is a SubjectCategoryLayout, as update_info_category
        // builds them; child i is page i.
        for(int i = 0; i < ll_column.getChildCount(); i++){
            SubjectCategoryLayout sub_cat_layout = (SubjectCategoryLayout)ll_column.getChildAt(i);
            if(i == cur_index)
                sub_cat_layout.set_selected(true);
            else
                sub_cat_layout.set_selected(false);
        }
    }

    private void update_info_category()
    {
        if (ll_column != null && ll_column.getChildCount() > 0) {
            ll_column.removeAllViews();
        }
        ll_column.setOrientation(LinearLayout.HORIZONTAL);
        // Weight sum is the column count plus one for the recommend button.
        ll_column.setWeightSum(column_list.size() + 1);

        // add the recommend column button first
        SubjectCategoryLayout sub_cat_layout = new SubjectCategoryLayout(getContext(), true);
        // The recommend button comes first with id DEF_SUBCAT_LAYOUT_ID, so its child index and
        // page index are both 0.
        sub_cat_layout.setId(DEF_SUBCAT_LAYOUT_ID);
        ll_column.addView(sub_cat_layout);
        sub_cat_layout.setOnClickListener(this);

        for(int i = 1; i <= column_list.size(); i++){
            sub_cat_layout = new SubjectCategoryLayout(getContext(), column_list.get(i-1));
            // Column i-1 gets id 10000+i; with three columns the ids are 10001, 10002 and 10003.
            sub_cat_layout.setId(i+ DEF_SUBCAT_LAYOUT_ID);
            ll_column.addView(sub_cat_layout);
            sub_cat_layout.setOnClickListener(this);
        }
    }

    private void set_magazine_advert(){
        // Any flag other than 1 hides the magazine button.
        if(advert_flag!=1){
            iv_magazine_subscription.setVisibility(View.GONE);
        } else {
            iv_magazine_subscription.setVisibility(View.VISIBLE);
            // The server image is loaded only when both the image path and the advert URL are
            // non-empty.
            if(KyaUtility.isTextEmpty(advert_image) || KyaUtility.isTextEmpty(advert_url))
            {

            }else
            {
                ThumbnailLoader thumb_loader = new ThumbnailLoader(R.drawable.magazine_subscription, R.drawable.magazine_subscription);
                thumb_loader.setImageToView(ST_Global.getHttpPhotoUrl(advert_image), iv_magazine_subscription);
            }
        }

    }

    /**
     * Shows page 0 and switches the header and subscription button to the recommend state.
     */
    public void show_recommend(){
        recommend_layout.set_info_title();
        view_pager.setCurrentItem(0);
        ((MainActivity)getContext()).proc_show_subscription(false);
    }

    public void go_top(){
        on_select_column(selected_index);
    }

    /**
     * index is a column_list index, so the page is index+1.
     */
    public void show_subject(int index){
        recommend_layout.set_subject_title();
        view_pager.setCurrentItem(index+1);
        ((MainActivity) getContext()).proc_show_subscription(true);
        if(ST_Global.DEBUG_MODE()) {
            String columnName = column_list.get(index).getColumeText();
            if(getContext().getString(R.string.scienauthor).equals(columnName))
                ((MainActivity) getContext()).proc_set_subscription_title(true, getContext().getString(R.string.enter));
            else
                ((MainActivity) getContext()).proc_set_subscription_title(false, getContext().getString(R.string.str_subscription));
        } else {
            ((MainActivity) getContext()).proc_set_subscription_title(false, getContext().getString(R.string.str_subscription));
        }
    }

    /**
     * Passes the current column text, or the R.string.tuijian text for page 0, then finishes the
     * host activity.
     */
    public void go_subject_plus_activity(){
        Intent intent = new Intent(getContext(), SubjectPlusActivity.class);
        if(position == 0) {
            intent.putExtra("data", getContext().getString(R.string.tuijian));
        }else{
            intent.putExtra("data", column_list.get(position-1).getColumeText());
        }
        getContext().startActivity(intent);
        ((Activity)getContext()).finish();
    }

    public void connect_server(){
        // Registers this layout as the response listener, so the reply arrives in
        // onSuccessResponse.
        AsyncHttpRequestHelper.getInstance().init(parent, this, "015", false);
        AsyncHttpRequestHelper.getInstance().get_subject_list(1);
    }

    /**
     * The order matters: the buttons must exist before the pages are built, and the pages must
     * exist before init_intent and the push jump move the pager.
     */
    private void set_success_response(){
        set_magazine_advert();
        update_info_category();
        init_info_list_layout();

        init_intent();

        // Push notifications.
        if(!TextUtils.isEmpty(ScienTechApplication.articleId) && !TextUtils.isEmpty(ScienTechApplication.articleType)){
            ST_Global.g_isPushNotification = true;
            ST_Global.g_PushNotificationDetailId = ScienTechApplication.articleId;
            ST_Global.g_PushNotificationType = Integer.parseInt(ScienTechApplication.articleType);
            ST_Global.goDetailPageAtPush(parent);
            ScienTechApplication.articleId = "";
            ScienTechApplication.articleType = "";
        }
    }

    private class InfoPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        /**
         * Keeps a reference to the given list instead of copying it, so changes to fragment_list
         * show through this adapter.
         */
        public InfoPageAdapter(FragmentManager fm, ArrayList<Fragment> fragment_list){
            super(fm);
            fragments = fragment_list;
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void removePages(){
            fragments.clear();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Stores the page index globally, then refreshes the current page's fragment.
        ST_Global.g_infoPageIdx = arg0;
        InfoContentFragment info_content_fragment = (InfoContentFragment)info_page_adapter.getItem(view_pager.getCurrentItem());
        info_content_fragment.update_widget();

        if(arg0 == 0){
            ((MainActivity)getContext()).proc_show_subscription(false);
            recommend_layout.set_info_title();
            // Saves the selection by text, the same key on_select_column uses.
            DataBaseControl.get_instance(getContext()).update_my_channel_selected(getContext().getString(R.string.tuijian));

        }
        else{
            ((MainActivity)getContext()).proc_show_subscription(true);
            if(ST_Global.DEBUG_MODE()) {
                String columnName = column_list.get(arg0 - 1).getColumeText();
                if(getContext().getString(R.string.scienauthor).equals(columnName))
                    ((MainActivity) getContext()).proc_set_subscription_title(true, getContext().getString(R.string.enter));
                else
                    ((MainActivity) getContext()).proc_set_subscription_title(false, getContext().getString(R.string.str_subscription));
            } else {
                ((MainActivity) getContext()).proc_set_subscription_title(false, getContext().getString(R.string.str_subscription));
            }
            recommend_layout.set_subject_title();
            ST_Global.g_SubjectCatId = Integer.parseInt(column_list.get(arg0 - 1).getColumeId());
            DataBaseControl.get_instance(getContext()).update_my_channel_selected(column_list.get(arg0 -1).getColumeText());
            // The special columns launch their activities and return early, so position,
            // selected_index and the header highlight stay on the previous page.
            if(column_list.get(arg0-1).getColumeText().equals("科教馆")) {
                go_map_activity();
                return;
            } else if(column_list.get(arg0-1).getColumeText().equals("科通社")){
                go_kts_activity();
                return;
            }
        }
        position = arg0;
        selected_index = arg0;
        // Moves the highlight to the new page's button and scrolls the header so that button is
        // visible.
        update_column_ui(arg0);
        setHeaderScroll();
    }

    @Override
    public void onSuccessResponse(String responseType, JSONObject response) throws JSONException {
        // Each getString and getInt throws JSONException if its key is absent, which ends the
        // whole parse.
        advert_url = response.getString("magazine_url");
        advert_flag = response.getInt("magazine_flag");
        advert_image = response.getString("magazine_image");

        ST_Global.g_command_banner_image = response.getString("command_banner");
        ArrayList<SubjectCategoryModel> h_list = new ArrayList<SubjectCategoryModel>();
        JSONArray data = response.getJSONArray("data");

        for(int i=0; i<data.length(); i++)
        {
            JSONObject json_obj = data.getJSONObject(i);
            SubjectCategoryModel item = new SubjectCategoryModel();
            item.setColumeId(json_obj.getString("subject_id"));
            item.setColumeText(json_obj.getString("subject_name"));
            item.setColumnUrl(json_obj.getString("subject_url"));
            item.setColumeIconOn(json_obj.getString("active_image"));
            item.setColumeIconOff(json_obj.getString("focus_image"));
            item.setSelected(0);
            h_list.add(item);
        }
        // Requires at least one server entry, or add(1, ...) throws IndexOutOfBoundsException. If
        // the server sends [A, B], this step gives [A, 科教馆, B], and the next gives [科通社, A, 科教馆,
        // B].
        h_list.add(1, new SubjectCategoryModel("9", "科教馆", 0));
        h_list.add(0, new SubjectCategoryModel("10", "科通社", 0));

        DataBaseControl.get_instance(getContext()).add_channel_to_db(h_list);

        // keep the user's channel order and selection, refreshed with the server data
        if(column_list != null) column_list.clear();
        // Walks the saved channels in saved order and copies each one's server fields while
        // keeping its saved selected flag. For example, saved [B, X, A] with server [A, B] gives
        // [B, A], since X is no longer on the server. With no saved channels, the full server list
        // is stored as the user's list.
        column_list = DataBaseControl.get_instance(getContext()).get_my_channel_list();
        if(column_list != null && column_list.size() > 0){
            ArrayList<SubjectCategoryModel> my_list = new ArrayList<SubjectCategoryModel>();
            for(SubjectCategoryModel my_model : column_list) {
                for (SubjectCategoryModel model : h_list) {
                    if(model.getColumeId().equals(my_model.getColumeId())) {
                        SubjectCategoryModel new_model = new SubjectCategoryModel();
                        new_model.setColumeId(model.getColumeId());
                        new_model.setColumeText(model.getColumeText());
                        new_model.setColumnUrl(model.getColumnUrl());
                        new_model.setColumeIconOff(model.getColumeIconOff());
                        new_model.setColumeIconOn(model.getColumeIconOn());
                        new_model.setSelected(my_model.getSelected());
                        my_list.add(new_model);
                        break;
                    }
                }
            }
            DataBaseControl.get_instance(getContext()).add_my_channel_to_db(my_list);
            column_list.clear();
            column_list.addAll(my_list);
        } else {
            DataBaseControl.get_instance(getContext()).add_my_channel_to_db(h_list);
            column_list.addAll(h_list);
        }

        // Defers the UI rebuild to a later pass of the current thread's message loop.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                set_success_response();
            }
        }, 1);
    }

    @Override
    public void onFailResponse(String responseType, JSONObject response) {

    }

    @Override
    public boolean onError(int errorCode) {
        return false;
    }

    /**
     * EventBus delivers every posted event to this Object handler. Only a BusSyncModel addressed
     * to InfoLayout reloads the saved channels and rebuilds the buttons and pages.
     */
    public void onEvent(Object obj_event){
        if(obj_event.getClass() == BusSyncModel.class) {
            BusSyncModel event = (BusSyncModel)obj_event;
            if(event.getTo() == InfoLayout.class) {
                column_list = DataBaseControl.get_instance(getContext()).get_my_channel_list();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        set_success_response();
                    }
                }, 1);
            }
        }
    }
}
