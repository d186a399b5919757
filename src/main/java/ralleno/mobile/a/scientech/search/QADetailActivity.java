/*
 * Loads one question by the id passed in the "Q_ID" extra and shows its title, author, text,
 * photos, best answer, approval and reversal counts, related links and answer list. The user can
 * rate, collect, answer, report or delete answers from here. Every network action goes through
 * connect_server, which stores the tag, sets up the shared AsyncHttpRequestHelper singleton with a
 * request code and sends one call; onSuccessResponse then branches on that code. The detail
 * response fills the fields, which update_layout copies into views, and later responses patch only
 * the counts, heart icon or answer list. Answer pages load when the scroll view over-scrolls,
 * guarded by bAnswerMoreLoading.
 */
package ralleno.mobile.a.scientech.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.DetailFooter;
import ralleno.mobile.a.scientech.common.DetailScrollView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.ImageSlidingAdapter;
import ralleno.mobile.a.scientech.info.LinkReadLayout;
import ralleno.mobile.a.scientech.info.LinkReadModel;
import ralleno.mobile.a.scientech.info.SpellCheckDialog;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.review.ReviewItemLayout;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.review.ReviewPresentDialog;
import ralleno.mobile.a.scientech.review.StatementListActivity;
import ralleno.mobile.a.scientech.subject.LinkActionLayout;
import ralleno.mobile.a.scientech.subject.LinkActionModel;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * Acts as its own click listener, HTTP response listener and scroll listener, so every callback
 * lands on the fields below on the main activity instance.
 */
public class QADetailActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener, DetailScrollView.OnDetailScrollViewListener {
    // ConnectTag
    private static final int TAG_DETAIL           = 1;
    /**
     * Tags passed to connect_server; each selects one request and one request code string in that
     * method.
     */
    private static final int TAG_APPRAISAL        = 2;
    private static final int TAG_ANSWER_MORE      = 3;
    private static final int TAG_COLLECT          = 4;
    private static final int TAG_REVIEW_DEL       = 5;

    //  QA Detail Scroll View
    private CircleImageView civ_avatar;
    /**
     * Photo URLs from the detail response. The "032" handler replaces the list with a new one
     * rather than appending to it.
     */
    private ArrayList<String> serverArrPhoto;
    /**
     * Answers in display order. Position i here is child i of ll_all_answer, because
     * update_all_answer rebuilds the rows in list order, so one index addresses both.
     */
    private ArrayList<ReviewItemModel> all_answer_list;
    /**
     * Related items from the detail response's "relation" block. Each becomes one clickable row in
     * ll_link_query.
     */
    private ArrayList<LinkReadModel> server_relation_list;
    private DetailScrollView dsv_qa_content;
    private LinearLayout ll_link_query, ll_all_answer;
    private LinearLayout ll_approval_count;
    private ImageView iv_like;
    private TextView tv_query, tv_qa_detail_question, tv_answer,tv_best_answer_label, tv_approval_cnt, tv_reverse_cnt;
    private TextView tv_user_name, tv_make_date;
    private ViewPager vwp_qa_detail_photo;

    /**
     * Id sent with every request about this question, and reused when dialogs are opened from this
     * screen.
     */
    private String query_id = "";
    private int connect_tag = TAG_DETAIL;
    private int nResultCode = 0;            // Return Code from Server
    /**
     * Detail values are kept as received text. approval_count and reverse_count are parsed back to
     * int when a rating succeeds, and an empty answer hides the best-answer block.
     */
    private String strQuery, strAvatar, strName, strMakeDate, serverContent, answer, approval_count, reverse_count;
    /**
     * The server's own rating as "-1", "0" or "1", used by set_approval_reversal_count_style when
     * it is called without a value.
     */
    private String strPlusMinus;
    /**
     * Collect state from the server; 1 shows the collected icon and any other value shows the
     * plain heart.
     */
    private int serverCollect = 0;

    /**
     * Paging state for answers. The total comes from "appraise_count", and the next page asked for
     * is nCurrentReviewPage + 1.
     */
    private int nTotalReviewPage = 0;
    private int nCurrentReviewPage = 0;
    /**
     * True while an answer-page request is in flight, so repeated over-scroll events do not send
     * duplicate requests.
     */
    private boolean bAnswerMoreLoading = false;

    private int select_answer_index = 0;

    /**
     * Id of the answer to delete. connect_server takes only a tag, so the id travels through this
     * field.
     */
    private String reviewItemId;
    /**
     * Set by proc_appraisal before the request and read again when the response arrives, to decide
     * which counter to raise.
     */
    private boolean is_approval;

    /**
     * Index of the answer row last tapped. The delete response removes the entry at this index.
     */
    private int nReviewClickPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_detail);

        // Read before any request is built, because connect_server(TAG_DETAIL) sends this id.
        query_id = getIntent().getStringExtra("Q_ID");

        // The lists must exist before init_layout, since set_value_for_link iterates
        // server_relation_list there.
        serverArrPhoto = new ArrayList<String>();
        all_answer_list = new ArrayList<ReviewItemModel>();
        server_relation_list = new ArrayList<LinkReadModel>();

        // Views are wired first, then the detail request is sent; the content stays hidden until
        // its response arrives.
        init_layout();
        connect_server(TAG_DETAIL);
    }

    @Override
    public void onBackPressed() {
        go_back();
    }

    private void init_layout() {
        dsv_qa_content = (DetailScrollView) findViewById(R.id.dsv_qa_content);
        // Kept invisible so empty placeholder views are not seen before update_layout fills them
        // and shows the view.
        dsv_qa_content.setVisibility(View.INVISIBLE);
        // Over-scroll callbacks from this view drive the loading of further answer pages.
        dsv_qa_content.setOnDetailScrollViewListener(this);

        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_approval_cnt).setOnClickListener(this);
        findViewById(R.id.rl_reverse_cnt).setOnClickListener(this);
        findViewById(R.id.rl_action).setOnClickListener(this);

        tv_query = (TextView)findViewById(R.id.tv_query);
        civ_avatar = (CircleImageView)findViewById(R.id.civ_avatar);
        tv_user_name = (TextView)findViewById(R.id.tv_user_name);
        tv_make_date = (TextView)findViewById(R.id.tv_make_date);
        tv_qa_detail_question = (TextView)findViewById(R.id.tv_qa_detail_question);
        vwp_qa_detail_photo = (ViewPager) findViewById(R.id.vwp_qa_detail_photo);
        tv_answer = (TextView)findViewById(R.id.tv_answer);
        tv_best_answer_label = (TextView)findViewById(R.id.tv_best_answer_label);
        ll_approval_count = (LinearLayout) findViewById(R.id.ll_approval_count);
        tv_approval_cnt = (TextView)findViewById(R.id.tv_approval_cnt);
        tv_reverse_cnt = (TextView)findViewById(R.id.tv_reverse_cnt);

        // Set Link Info
        ll_link_query = (LinearLayout)findViewById(R.id.ll_link_query);
        ll_all_answer = (LinearLayout)findViewById(R.id.ll_all_answer);

        // The relation list is still empty at this point, so this loop adds no rows; real rows are
        // added when update_layout runs after the detail response.
        set_value_for_link();
        init_bottom_layout();
    }


    private void init_bottom_layout() {
        RelativeLayout rlFooter = (RelativeLayout) findViewById(R.id.rl_qa_detail_footer);

        // The footer is built in code and stretched to fill its container. Only the write, heart
        // and share views inside it get click listeners here.
        DetailFooter detailFooter = new DetailFooter(this, true);
        rlFooter.addView(detailFooter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        detailFooter.findViewById(R.id.tv_detail_footer_review_write).setOnClickListener(this);
        // Kept in a field so the collect state can switch its icon later without looking it up
        // again.
        iv_like = (ImageView) detailFooter.findViewById(R.id.iv_detail_footer_heart);

        detailFooter.findViewById(R.id.rl_detail_footer_heart).setOnClickListener(this);
        detailFooter.findViewById(R.id.rl_detail_footer_share).setOnClickListener(this);
    }

    private void set_value_for_link() {
        // Builds one row per related item. Type 4 gets a LinkActionLayout fed from a
        // LinkActionModel copied field by field; every other type gets a LinkReadLayout fed the
        // model directly.
        for(int i = 0; i < server_relation_list.size(); i++ ){
            LinearLayout llTemp = null;
            if(server_relation_list.get(i).getInfoType() == 4){
                LinkActionLayout itemLayout = new LinkActionLayout(this);
                ll_link_query.addView(itemLayout);
                LinkActionModel model = new LinkActionModel();
                model.setActionType(server_relation_list.get(i).getInfoType());
                model.setActionId(server_relation_list.get(i).getInfoId());
                model.setActionName(server_relation_list.get(i).getInfoContent());
                model.setActionPhoto(server_relation_list.get(i).getInfoImage());
                model.setActionRecommend(server_relation_list.get(i).getInfoRecommend());

                itemLayout.cmdSetInfo(model);
                // The last row hides its divider, so no separator follows the final item.
                if(i == server_relation_list.size()-1)
                    itemLayout.cmdHideSplit();
                llTemp = itemLayout;

            }else {
                LinkReadLayout itemLayout = new LinkReadLayout(this);
                ll_link_query.addView(itemLayout);
                itemLayout.set_item_info(server_relation_list.get(i));
                if(i == server_relation_list.size()-1)
                    itemLayout.hide_split();
                llTemp = itemLayout;
            }

            // The index is captured, and the item is read from the list at click time, then its
            // type and id are handed to ST_Global.goDetailPage.
            final int pos = i;
            llTemp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type = server_relation_list.get(pos).getInfoType();
                    String id = server_relation_list.get(pos).getInfoId();
                    ST_Global.goDetailPage(QADetailActivity.this,type,id );
                }
            });
        }



    }

    private void update_layout() {
        tv_query.setText(strQuery);
        tv_user_name.setText(strName);
        tv_make_date.setText(strMakeDate);

        // Both drawables given to the loader are the default avatar resource.
        ThumbnailLoader loader = new ThumbnailLoader(getResources().getDrawable(R.drawable.avatar), getResources().getDrawable(R.drawable.avatar));
        loader.setImageToView(ST_Global.getHttpPhotoUrl(strAvatar), civ_avatar);

        tv_qa_detail_question.setText(serverContent);

        // An empty answer string hides the best-answer label, the counts row and the answer text
        // together; otherwise all three are shown.
        if(answer.equals("")){
            tv_best_answer_label.setVisibility(View.GONE);
            ll_approval_count.setVisibility(View.GONE);
            tv_answer.setVisibility(View.GONE);
        }else{
            tv_best_answer_label.setVisibility(View.VISIBLE);
            ll_approval_count.setVisibility(View.VISIBLE);
            tv_answer.setVisibility(View.VISIBLE);
        }

        tv_answer.setText(answer);
        tv_approval_cnt.setText(approval_count);
        tv_reverse_cnt.setText(reverse_count);
        // Passing null makes the style method fall back to strPlusMinus, the rating the server
        // reported for this user.
        set_approval_reversal_count_style(null);

        if(serverCollect == 1)
            iv_like.setImageResource(R.drawable.ico_collect_on);
        else
            iv_like.setImageResource(R.drawable.ico_heart_orange);

        // With photos, the pager gets an adapter and is resized using the first URL; with none,
        // the pager is removed from the layout.
        if ( serverArrPhoto.size() > 0 ) {
            ImageSlidingAdapter adapter = new ImageSlidingAdapter(this, serverArrPhoto);
            vwp_qa_detail_photo.setAdapter(adapter);
            ST_Global.setViewPagerResize(vwp_qa_detail_photo, serverArrPhoto.get(0));
        } else {
            vwp_qa_detail_photo.setVisibility(View.GONE);
        }

        set_value_for_link();
        update_all_answer();

        // Show Scroll View
        dsv_qa_content.setVisibility(View.VISIBLE);
        // Shown only after every view is filled, then scrolled to the top.
        dsv_qa_content.smoothScrollTo(0, 0);
    }

    private void update_all_answer() {
        // Rows are rebuilt from scratch on every change, so that child index and list index stay
        // equal; the long-click handler relies on this to reach its row with getChildAt(pos).
        ll_all_answer.removeAllViews();

        for(int i = 0; i < all_answer_list.size(); i++) {
            final int pos = i;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before any action, so a later delete response removes this row's
                    // entry.
                    nReviewClickPos = pos;
                    ReviewItemModel model = all_answer_list.get(pos);

                    switch(v.getId()) {
                        case R.id.rl_review:
                            // Write Review
                            on_review_write(model.getItemId(),model.getItemMakerName());
                            break;
                        case R.id.rl_complaint:
                            on_review_statement(model.getItemId());
                            break;
                        case R.id.rl_trash:
                            on_review_delete(model.getItemId());
                            break;
                    }
                }
            };

            // A long press shows that row's action layout and returns true, which consumes the
            // event.
            ReviewItemLayout item_layout = new ReviewItemLayout(this, listener, v -> { ((ReviewItemLayout) ll_all_answer.getChildAt(pos)).show_action_layout(true); return true; });
            ll_all_answer.addView(item_layout, i);
            item_layout.set_item_info(all_answer_list.get(i));
        }
    }

    private void update_appraisal_count() {
        if (is_approval) {
            // Raises the local count by one instead of reading a count from the response; for
            // example "12" becomes "13". Passing "1" then highlights approval and disables both
            // rating buttons.
            int count = Integer.parseInt(approval_count)+1;
            approval_count = count+"";
            tv_approval_cnt.setText(approval_count);
            set_approval_reversal_count_style("1");
        } else {
            int count = Integer.parseInt(reverse_count)+1;
            reverse_count = count+"";
            tv_reverse_cnt.setText(reverse_count);
            set_approval_reversal_count_style("-1");
        }
    }

    private void on_review_write(String answer_id, String answer_user_name) {
        if (!ST_Global.isLogin()) {
            go_login();
        } else {
            // Not cancelable, so the dialog can be closed only through its own controls.
            ReviewPresentDialog dialog = new ReviewPresentDialog(this, 8, query_id, answer_id, answer_user_name);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void on_review_statement(String item_id) {
        if (!ST_Global.isLogin()) {
            go_login();
        } else {
            // Reporting needs a logged-in user; the answer id is passed as "target_id".
            Intent intent = new Intent(this, StatementListActivity.class);
            intent.putExtra("type", 10);
            intent.putExtra("target_id", item_id);
            startActivity(intent);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    private void on_review_delete(final String item_id) {
        KyaUtility.getInstance().showDlgYesNo(this, getString(R.string.app_name), getString(R.string.str_msg_delete_really), false, getString(R.string.str_dlg_cancel), getString(R.string.str_dlg_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE :
                        break;
                    default :
                        // Stored in a field because connect_server builds the delete request from
                        // reviewItemId.
                        reviewItemId = item_id;
                        connect_server(TAG_REVIEW_DEL);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the header views wired in init_layout and the footer views wired
        // in init_bottom_layout.
        switch(v.getId()) {
            case R.id.rl_back :
                go_back();
                break;
            case R.id.rl_approval_cnt:
                proc_appraisal(true);
                break;
            case R.id.rl_reverse_cnt:
                proc_appraisal(false);
                break;
            case R.id.rl_action :
                on_detail_review();
                break;
            case R.id.tv_detail_footer_review_write :
                show_review_dlg();
                break;
            case R.id.rl_detail_footer_heart:
                on_heart();
                break;
            case R.id.rl_detail_footer_share:
                // The footer's share area opens QueryActivity through go_query.
                go_query();
                break;
            case R.id.rl_detail_footer_spell_check :
                on_check_spell();
                break;
        }
    }

    /**
     * Collecting requires login; the response sets the heart icon from the returned "value".
     */
    private void on_heart() {
        if (!ST_Global.isLogin()) {
            go_login();
        } else {
            connect_server(TAG_COLLECT);
        }
    }

    private void go_query() {
        if (!ST_Global.isLogin()) {
            go_login();
        } else {
            Intent intent = new Intent(this, QueryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    private void on_check_spell() {
        if (!ST_Global.isLogin()) {
            go_login();
        } else {
            SpellCheckDialog dialog = new SpellCheckDialog(this, 8, query_id);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void on_detail_review() {
        // Takes the drawing rectangle of the question block and asks the scroll view to bring the
        // answer label into view with it; false means the scroll is animated.
        LinearLayout ll_query_content = (LinearLayout) findViewById(R.id.ll_query_content);
        LinearLayout ll_answer_label = (LinearLayout) findViewById(R.id.ll_answer_label);
        Rect rect = new Rect();
        ll_query_content.getDrawingRect(rect);
        dsv_qa_content.requestChildRectangleOnScreen(ll_answer_label, rect, false);
    }

    private void proc_appraisal(boolean approval) {
        // Stored before the request because both the request in connect_server and the "028"
        // handler read is_approval.
        is_approval = approval;
        connect_server(TAG_APPRAISAL);
    }

    private void go_back() {
        // The reverse slide animation is applied after finish, so the exit matches the slide used
        // when screens open.
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void go_login() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Login opens with request code 1000; each login-guarded action here calls this instead of
        // acting.
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    // Go Self Detail Page
    public void go_self(String id) {
        Intent intent = new Intent(this, QADetailActivity.class);
        intent.putExtra("Q_ID", id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Puts the new answer first and rebuilds all rows, so positions shift by one for the existing
     * entries.
     */
    public void update_review(ReviewItemModel rim) {
        all_answer_list.add(0, rim);
        update_all_answer();
    }

    public void show_review_dialog(String answer_id, String answer_user_name, int index) {
        if (!ST_Global.isLogin()) {
            go_login();
        } else {
            // Remembers which answer the reply targets before the dialog opens; unlike
            // on_review_write, this dialog is left cancelable.
            select_answer_index = index;
            ReviewPresentDialog rpd = new ReviewPresentDialog(QADetailActivity.this, 8, query_id, answer_id, answer_user_name);
            rpd.show();
        }
    }

    private void show_review_dlg() {
        if (!ST_Global.isLogin()) {
            go_login();
        } else {
            // Empty answer id and name are passed when the reply is to the question itself rather
            // than to an answer.
            ReviewPresentDialog rpd = new ReviewPresentDialog(QADetailActivity.this, 8, query_id, "", "");
            rpd.show();
        }
    }

    @Override
    public void onScrolled(int offsetX, int offsetY) {
    }

    @Override
    public void onOverScrolled() {
        // Loads the next page only when none is in flight and more remain. For example, with a
        // total of 3 and current 0, page 1 is asked for; once current reaches 2, 3 < 3 fails and
        // loading stops.
        if (!bAnswerMoreLoading && (nCurrentReviewPage + 1) < nTotalReviewPage) {
            bAnswerMoreLoading = true;
            connect_server(TAG_ANSWER_MORE);
        }
    }

    private void connect_server(int tag) {
        // Each branch first passes a request code to init; the helper returns it as req_type,
        // which is how onSuccessResponse tells the responses apart.
        connect_tag = tag;
        if (connect_tag == TAG_DETAIL) {
            AsyncHttpRequestHelper.getInstance().init(this, this, "032", false);
            AsyncHttpRequestHelper.getInstance().get_question_detail(query_id);
        }
        else if (connect_tag == TAG_APPRAISAL) {
            AsyncHttpRequestHelper.getInstance().init(this, this, "028", false);
            // Sends the device IMEI with the rating, and 1 for approval or 2 for reversal, taken
            // from is_approval.
            AsyncHttpRequestHelper.getInstance().recommend_all_by_udid(KyaUtility.getInstance().getIMEI(this), 8, query_id, is_approval ? 1 : 2);
        }
        else if (connect_tag == TAG_ANSWER_MORE) {
            AsyncHttpRequestHelper.getInstance().init(this, this, "041", false);
            // Asks for the page after the last one loaded; nCurrentReviewPage advances only when
            // that page succeeds.
            AsyncHttpRequestHelper.getInstance().review_more(8, query_id, (nCurrentReviewPage+1));
        }
        else if (connect_tag == TAG_COLLECT) {
            AsyncHttpRequestHelper.getInstance().init(this, this, "027", false);
            AsyncHttpRequestHelper.getInstance().collect_all(8, query_id);
        }
        else if (connect_tag == TAG_REVIEW_DEL) {
            AsyncHttpRequestHelper.getInstance().init(this, this, "045", false);
            // Deletes the answer whose id was stored in reviewItemId.
            AsyncHttpRequestHelper.getInstance().delete_review(13, reviewItemId);
        }
    }

    /**
     * Styles the two counters from a rating. A null or empty value uses the server's strPlusMinus;
     * otherwise the value passed in is used.
     */
    private void set_approval_reversal_count_style(String value)
    {
        Drawable aDrawable = null;
        Drawable rDrawable = null;
        int aColor = -1;
        int rColor = -1;

        // Check value -1 : Reversal, 0 : Blank, 1 : Approval
        int plusMinus;
        if (TextUtils.isEmpty(value)) {
            plusMinus = Integer.parseInt(strPlusMinus);
        } else {
            plusMinus = Integer.parseInt(value);
        }

        // -1 highlights reversal and 1 highlights approval, and both make the two buttons
        // unclickable, so a rating already shown cannot be sent again from here. 0 greys both
        // buttons and enables them. Any other number leaves both drawables null and the colour at
        // -1, which is opaque white as an ARGB int.
        switch(plusMinus)
        {
            case -1:
                aDrawable = getResources().getDrawable(R.drawable.icon_parise_unselected);  // 이때 drawable 을 지정하여 주어야 한다.
                aColor = getResources().getColor(R.color.color_a5a5a5_light);
                rDrawable = getResources().getDrawable(R.drawable.ico_bad);
                rColor = getResources().getColor(R.color.color_tip_text);
                findViewById(R.id.rl_approval_cnt).setClickable(false);
                findViewById(R.id.rl_reverse_cnt).setClickable(false);
                break;
            case 0:
                aDrawable = getResources().getDrawable(R.drawable.icon_parise_unselected);  // 이때 drawable 을 지정하여 주어야 한다.
                aColor = getResources().getColor(R.color.color_a5a5a5_light);
                rDrawable = getResources().getDrawable(R.drawable.icon_bad_unselected);
                rColor = getResources().getColor(R.color.color_a5a5a5_light);
                findViewById(R.id.rl_approval_cnt).setClickable(true);
                findViewById(R.id.rl_reverse_cnt).setClickable(true);
                break;
            case 1:
                aDrawable = getResources().getDrawable(R.drawable.ico_good);  // 이때 drawable 을 지정하여 주어야 한다.
                aColor = getResources().getColor(R.color.color_tip_text);
                rDrawable = getResources().getDrawable(R.drawable.icon_bad_unselected);
                rColor = getResources().getColor(R.color.color_a5a5a5_light);
                findViewById(R.id.rl_approval_cnt).setClickable(false);
                findViewById(R.id.rl_reverse_cnt).setClickable(false);
                break;
        }

        // 왼쪽선 표시
        tv_approval_cnt.setCompoundDrawablesWithIntrinsicBounds(aDrawable, null, null, null);
        tv_approval_cnt.setTextColor(aColor);

        tv_reverse_cnt.setCompoundDrawablesWithIntrinsicBounds(rDrawable, null, null, null);
        tv_reverse_cnt.setTextColor(rColor);
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // Detail response. Any missing required key throws JSONException out of this method before
        // update_layout runs.
        if ("032".equalsIgnoreCase(req_type)) {
            strQuery = response.getString("title");
            strName = response.getString("username");
            strMakeDate = response.getString("make_date");
            strAvatar = response.getString("userphoto");
            serverContent = response.getString("content");
            JSONObject image = response.getJSONObject("image");
            // Image "data" is optional, so a response without it leaves the photo list empty and
            // the pager is hidden.
            serverArrPhoto = new ArrayList<String>();
            if(image.has("data")){
                JSONArray imgData = image.getJSONArray("data");
                for(int i = 0; i < imgData.length(); i++){
                    JSONObject imageUrl = imgData.getJSONObject(i);
                    serverArrPhoto.add(imageUrl.getString("url"));
                }
            }
            answer = response.getString("answer");
            approval_count = response.getString("plus");
            reverse_count = response.getString("minus");
            strPlusMinus = response.getString("plus_minus");
            serverCollect = response.getInt("collect");

            JSONObject relation = response.getJSONObject("relation");
            server_relation_list = new ArrayList<LinkReadModel>();
            // Unlike images, relation "data" must be present, since getJSONArray throws when the
            // key is absent.
            JSONArray relationData = relation.getJSONArray("data");
            for(int i = 0 ; i < relationData.length(); i++){
                JSONObject object = (JSONObject)relationData.get(i);
                LinkReadModel info = new LinkReadModel();
                info.setInfoId(object.getString("relation_id"));
                info.setInfoContent(object.getString("relation_title"));
                info.setInfoRecommend(object.getString("relation_recommend"));
                info.setInfoImage(object.getString("relation_image"));
                info.setInfoType(object.getInt("relation_type"));
                server_relation_list.add(info);
            }

            JSONObject appraise = response.getJSONObject("appraise");
            // Stored as the page total that onOverScrolled compares against nCurrentReviewPage +
            // 1.
            nTotalReviewPage = appraise.getInt("appraise_count");

            JSONArray array = appraise.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ReviewItemModel info = new ReviewItemModel();
                info.setItemId(object.getString("appraise_id"));
                info.setItemMakerId(object.getString("userid"));
                info.setItemMakerName(object.getString("username"));
                info.setItemOldMakerName(object.getString("old_username"));
                info.setItemMakerIcon(object.getString("photo"));
                info.setItemMakerContent(object.getString("content"));
                info.setItemMakerTime(object.getString("time"));
                // Appended to the existing list rather than replacing it.
                all_answer_list.add(info);
            }
            update_layout();
        } else if ("028".equalsIgnoreCase(req_type)) {
            // Update Appraise Count
            update_appraisal_count();
        } else if ("041".equalsIgnoreCase(req_type)) {
            // Cleared before parsing, so a malformed page still lets the next over-scroll try
            // again.
            bAnswerMoreLoading = false;
            JSONArray AnswerMoreData = response.getJSONArray("data");
            for (int i = 0; i < AnswerMoreData.length(); i++) {
                JSONObject object = (JSONObject) AnswerMoreData.get(i);
                ReviewItemModel info = new ReviewItemModel();
                info.setItemId(object.getString("appraise_id"));
                info.setItemMakerId(object.getString("userid"));
                info.setItemMakerName(object.getString("username"));
                info.setItemOldMakerName(object.getString("old_username"));
                info.setItemMakerIcon(object.getString("photo"));
                info.setItemMakerContent(object.getString("content"));
                info.setItemMakerTime(object.getString("time"));
                all_answer_list.add(info);
            }

            // Rows are rebuilt with the appended answers before the page counter advances.
            update_all_answer();
            nCurrentReviewPage++;
        } else if ("027".equalsIgnoreCase(req_type)) {
            // The server's new collect state replaces the local one and sets the icon by the same
            // rule update_layout uses.
            serverCollect = response.getInt("value");

            if(serverCollect == 1)
                iv_like.setImageResource(R.drawable.ico_collect_on);
            else
                iv_like.setImageResource(R.drawable.ico_heart_orange);
        } else if ("045".equalsIgnoreCase(req_type)) {
            // Removes the row at the position recorded by the tapped row's listener, then rebuilds
            // the remaining rows.
            all_answer_list.remove(nReviewClickPos);
            update_all_answer();

            Toast.makeText(this, getString(R.string.str_msg_delete_success), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        // Without detail data there is nothing to show, so the screen closes. A failed "041" lets
        // the next over-scroll ask again; failures of other requests are ignored.
        if ("032".equalsIgnoreCase(req_type)) {
            go_back();
        } else if ("041".equalsIgnoreCase(req_type)) {
            bAnswerMoreLoading = false;
        }
    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
