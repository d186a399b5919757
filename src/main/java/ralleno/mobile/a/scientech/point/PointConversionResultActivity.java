/*
 * Shows the result screen after a point conversion: a success message picked by the gift_type
 * extra, and below it a paged list of other presents loaded from the server. Pages are fetched
 * through the shared AsyncHttpRequestHelper with request tag "111". onSuccessResponse appends the
 * parsed items to present_list and stores the user's point total in ST_Global. process_success
 * then rebuilds the list view and advances current_page. Over-scrolling the DetailScrollView
 * requests the next page while pages remain and no request is pending, and tapping an item opens
 * its detail screen only if that stored total covers its price.
 */
package ralleno.mobile.a.scientech.point;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.DetailScrollView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.ShareDialog;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.member.LoginActivity;

public class PointConversionResultActivity extends Activity implements
        View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener,
        DetailScrollView.OnDetailScrollViewListener {
    /**
     * Read from the launching intent in init; each stays 0 when its extra is absent, because
     * getIntExtra falls back to the field's current value.
     */
    private int purchaseId = 0;
    private int giftId = 0;
    private int giftType = 0;
    private Button btnToFirst;
    private Button btnToDetail;
    private TextView tv_conversion_success;
    private LinearLayout ll_point_store;
    private DetailScrollView dsv_detail;

    /**
     * Set when a page request starts and cleared in process_success or onFailResponse, so over-scroll events
     * cannot start a second request while one is outstanding.
     */
    private boolean is_locking_present = false;

    /**
     * Accumulates items across every loaded page and is never cleared, so each redraw shows all
     * pages fetched so far.
     */
    private ArrayList<PointPresentModel> present_list;
    /**
     * Stays 0 until the first response arrives, so onOverScrolled cannot fetch anything before
     * then: with current_page 1, the check 1 <= 0 fails.
     */
    private int total_page = 0;
    private int current_page = 1;
    /**
     * Holds null when the launching intent has no gift_share_text extra; it is passed unchanged to
     * the share dialog.
     */
    private String giftShareText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_conversion_result);

        init();
        bindEvent();
        // The first page is requested with the loading flag true; pages fetched on over-scroll
        // pass false.
        connect_server_presentlist(true);

    }

    /**
     * Sets the lock before issuing the request; the tag "111" given here is what onSuccessResponse
     * and onFailResponse match on.
     */
    private void connect_server_presentlist(boolean is_loading) {
        is_locking_present = true;
        AsyncHttpRequestHelper.getInstance().init(this, this,
                "111", is_loading);

        // Asks for current_page, which only advances in process_success, so after a failed request
        // the same page is asked for again.
        AsyncHttpRequestHelper.getInstance().get_present_list(current_page);
    }

    private void init() {
        purchaseId = this.getIntent().getIntExtra("purchase_id", purchaseId);
        giftId = this.getIntent().getIntExtra("gift_id", giftId);
        giftShareText = this.getIntent().getStringExtra("gift_share_text");
        giftType = this.getIntent().getIntExtra("gift_type", giftType);
        btnToFirst = (Button) findViewById(R.id.btnToFirst);
        btnToDetail = (Button) findViewById(R.id.btnToDetail);
        dsv_detail = (DetailScrollView) findViewById(R.id.dsv_detail);
        present_list = new ArrayList<PointPresentModel>();

        tv_conversion_success = (TextView) findViewById(R.id.tv_conversion_success);

        // Gift type 1 gets the four-line success text; every other value, including the default 0,
        // gets the three-line one.
        if (giftType == 1) {
            tv_conversion_success.setLines(4);
            tv_conversion_success.setText(getResources().getString(
                    R.string.msg_result_conversion_success2));
        } else {
            tv_conversion_success.setLines(3);
            tv_conversion_success.setText(getResources().getString(
                    R.string.msg_result_conversion_success1));
        }
        ll_point_store = (LinearLayout) findViewById(R.id.ll_point_store);

        // The list is still empty at this point, so the placeholder row shows until the first page
        // has been parsed.
        set_value_for_present();
    }

    private void bindEvent() {
        this.findViewById(R.id.rl_back).setOnClickListener(this);
        this.findViewById(R.id.iv_share).setOnClickListener(this);
        dsv_detail.setOnDetailScrollViewListener(this);

        btnToDetail.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                go_conversion_present_detail_activity(giftId);
            }
        });

        btnToFirst.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                go_point_store_activity();
            }
        });
    }

    /**
     * Removes and recreates every row from present_list on each call, so loading a page rebuilds
     * the earlier pages' views as well.
     */
    private void set_value_for_present() {
        ll_point_store.removeAllViews();

        if (present_list.size() == 0) {
            TextView tv_review = new TextView(this);
            android.widget.LinearLayout.LayoutParams ll_param = new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts 15 dp to pixels for the current screen; at density 2.0 this gives 30 px of
            // padding on each side.
            int size15dp = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
                            .getDisplayMetrics());
            tv_review.setPadding(size15dp, size15dp, size15dp, size15dp);
            tv_review.setTextSize(14);
            tv_review.setTextColor(getResources().getColor(
                    R.color.color_main_footer_text));
            tv_review.setBackgroundResource(R.color.color_main_footer_bg);
            tv_review.setLayoutParams(ll_param);
            tv_review.setText(R.string.str_detail_no_reviews);
            tv_review.setGravity(Gravity.CENTER);

            ll_point_store.addView(tv_review);
        } else {
            for (int i = 0; i < present_list.size(); i++) {
                // Copies the loop index into a final local so that each row's listener keeps its
                // own position.
                final int pos = i;
                View.OnClickListener listener = new View.OnClickListener() {
                    public void onClick(View v) {
                        // Both clickable parts of a row lead to the same detail check for the
                        // model at that position.
                        PointPresentModel model = present_list.get(pos);
                        switch (v.getId()) {
                        case R.id.ll_present_item:
                            go_present_detail_activity(model);
                            break;
                        case R.id.tv_point_conversion_once:
                            go_present_detail_activity(model);
                            break;
                        }
                    }
                };
                PresentItemLayout present_item_layout = new PresentItemLayout(
                        this, listener);
                ll_point_store.addView(present_item_layout, i);
                present_item_layout.set_item_info(present_list.get(i));

                // Only the last row hides its divider.
                if (i == present_list.size() - 1)
                    present_item_layout.hide_divider();
            }
        }
    }

    private void go_present_detail_activity(PointPresentModel model) {
        // Uses the point total cached in ST_Global, which each page response overwrites.
        int userPoint = ST_Global.g_userTotalPrice;
        // A price that is not a decimal integer opens the detail screen, which checks it again.
        int presentPoint = 0;
        try {
            presentPoint = Integer.valueOf(model.getPresentPrice());
        } catch (NumberFormatException e) {
        }
        // Only a price strictly above the total is refused: price 500 against a total of 300 shows
        // the toast, while 300 against 300 opens the detail screen.
        if (presentPoint > userPoint) {
            Toast.makeText(this, "您的金币数量还不够需努力！", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, PointPresentDetailActivity.class);
            intent.putExtra("gift_id", model.getPresentId());
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    public void onBackPressed() {
        go_back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_share:
            on_share();
            break;
        case R.id.rl_back:
            go_back();
            break;
        }
    }

    /**
     * Opens PointStoreActivity with the left-hand transition instead of finishing this activity.
     */
    private void go_back() {
        Intent intent = new Intent(this, PointStoreActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response)
            throws JSONException {
        if ("111".equalsIgnoreCase(req_type)) {
            // Only resultcode "0" is processed; other codes leave the list and page counter
            // unchanged.
            if (response.getString("resultcode").equalsIgnoreCase("0")) {
                JSONArray data = response.getJSONArray("data");
                // page_count becomes the upper bound that onOverScrolled checks current_page
                // against.
                total_page = response.getInt("page_count");
                int total_point = response.getInt("total_point");
                ST_Global.g_userTotalPrice = total_point;
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    PointPresentModel present = new PointPresentModel();
                    present.setPresentId(object.getString("gift_id"));

                    // Only gift_type 1 gets a state label; items of any other type keep whatever
                    // state PointPresentModel starts with.
                    if (object.getInt("gift_type") == 1) {
                        present.setPresentState(getResources().getString(
                                R.string.str_ex_22));
                    }

                    present.setPresentName(object.getString("gift_title"));
                    present.setPresentPhoto(object.getString("gift_avatar"));
                    present.setPresentPrice(object.getString("gift_point"));
                    present_list.add(present);
                }

                // Redraws, unlocks and advances the page only after every item in data has been
                // added.
                process_success(req_type);
            }
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        if ("111".equalsIgnoreCase(req_type)) {
            // Releasing the lock without advancing the page lets the next over-scroll retry the
            // same page.
            is_locking_present = false;
        }
    }

    private void process_success(String req_type) {
        if ("111".equalsIgnoreCase(req_type)) {
            set_value_for_present();
            is_locking_present = false;
            // Incremented after a page is shown: once page 1 has loaded, current_page is 2, and
            // that page is fetched only if total_page is at least 2.
            current_page++;
        }
    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }

    private void go_conversion_present_detail_activity(int giftId) {
        Intent intent = new Intent(this, PointPresentDetailActivity.class);
        // Sends the intent's int gift id as a String, the same form go_present_detail_activity
        // passes from the model.
        intent.putExtra("gift_id", String.valueOf(giftId));
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void go_point_store_activity() {
        Intent intent = new Intent(this, PointStoreActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    @Override
    public void onScrolled(int scrollX, int scrollY) {

    }

    @Override
    public void onOverScrolled() {
        // With total_page 3, pages 1 to 3 load one at a time; after page 3 current_page is 4 and
        // scrolling stops requesting.
        if (current_page <= total_page && !is_locking_present) {
            connect_server_presentlist(false);
        }
    }

    private void on_share() {
        // A user who is not logged in is sent to LoginActivity and no dialog is built.
        if (!ST_Global.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        } else {
            ShareDialog dialog = new ShareDialog(this, false);
            dialog.title = "示例媒体";
            // The share link carries ST_Global.g_userId and this screen's giftId as query
            // parameters.
            dialog.share_url = "http://www.portal.example/bianji/commonns/ShowPresentConversionDetailPage.action?uid="
                    + ST_Global.g_userId + "&giftId=" + giftId;
            dialog.title2 = giftShareText;
            dialog.content = giftShareText;
            // Joins the fixed prefix and giftId with a slash; a giftId of 7 gives "20/7".
            dialog.extra_data = "20" + "/" + giftId;
            dialog.show();
        }
    }
}
