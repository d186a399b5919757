/*
 * Shows a dialog for writing a review, reply or answer, posts it and pushes the resulting model
 * back to the activity that opened it. Each constructor calls an init overload, which sets the
 * content view and the fields that init_views then reads to choose the title, the hints and which
 * rows show. Submitting sends the text through AsyncHttpRequestHelper with this dialog as the
 * listener. onSuccessResponse builds or extends a ReviewItemModel from the reply, and
 * process_success dismisses the dialog, shows the points toast and calls an update method chosen
 * by connect_type on the context cast to an activity.
 */
package ralleno.mobile.a.scientech.review;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.GongYouZhiShiBiToast;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.group.GroupActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotAnswerActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSentenceDetailActivity;
import ralleno.mobile.a.scientech.search.QADetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class ReviewPresentDialog extends Dialog implements View.OnClickListener,
        AsyncHttpRequestHelper.OnParseResponseListener {

    private Context context;
    private EditText et_review;

    private String review_id;
    private String target_id;
    private String old_marker;
    /**
     * Selects the request kind, the labels in init_views and the activity cast in process_success.
     * Each init overload overwrites the -1 default.
     */
    private int connect_type = -1;
    /**
     * Toggled by the read-complete row and sent to the server as 1 or 0.
     */
    private boolean is_immediately = false;

    private int result_code = 0;
    /**
     * When null, a successful post creates a new top-level review; when set, the post is added as
     * a reply inside it.
     */
    private ReviewItemModel  review_model = null;

    private int total_point = 0;
    private int point = 0;
    private int group_position;

    private String review_content;
    public ReviewPresentDialog(Context context, int type, String target_id, String review_id, String old_marker) {
        super(context);

        init(context, type, target_id, review_id, old_marker);
    }

    public ReviewPresentDialog(Context context, int type, String target_id, ReviewItemModel model) {
        super(context);

        init(context, type, target_id, model);
    }

    /**
     * The model must not be null, since its id is read at once; review_id then comes from it.
     */
    private void init(Context context, int type, String target_id, ReviewItemModel model) {
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_review_present);

        this.context = context;
        this.connect_type = type;
        this.target_id = target_id;
        this.review_model = model;
        this.review_id = model.getItemId();

        init_views();

    }

    private void init(Context context, int type, String target_id, String review_id, String old_marker) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_review_present);

        this.context = context;
        this.connect_type = type;
        this.review_id = review_id;
        this.target_id = target_id;
        this.old_marker = old_marker;

        init_views();
    }

    public ReviewPresentDialog(Context context, int type, String target_id, String review_id, String review_user_name
            , String review_content, int group_position, String connect_title, String connect_image
            , String old_marker, String review_content1) {
        super(context);

        // group_position and review_content are set before init because init_views copies
        // review_content into the edit box for type 9. Only the last parameter is stored as that
        // text.
        this.group_position = group_position;
        this.review_content = review_content1;
        init(context, type, target_id, review_id, old_marker);
    }

    public ReviewPresentDialog(Context context, int type, String target_id, String review_id, int group_position, String old_marker, String review_content) {
        super(context);

        this.group_position = group_position;
        this.review_content = review_content;

        init(context, type, target_id, review_id, old_marker);
    }

    private void init_views() {
        findViewById(R.id.btn_present_cancel).setOnClickListener(this);
        findViewById(R.id.btn_present_submit).setOnClickListener(this);
        findViewById(R.id.rl_present_immediately).setOnClickListener(this);

        et_review = (EditText) findViewById(R.id.et_review_present_content);

        // init views.
        TextView tv_rv_title = (TextView) findViewById(R.id.tv_rv_title);
        TextView tv_rv_hint = (TextView) findViewById(R.id.tv_rv_hint);

        // INVISIBLE keeps the row's space in the layout, unlike GONE.
        if (connect_type == 8 || connect_type == 5 || connect_type == 14) {
            // hide read complete layout
            findViewById(R.id.rl_present_immediately).setVisibility(View.INVISIBLE);
        }

        if (connect_type == 8 || connect_type == 5) {
            tv_rv_title.setText(R.string.str_submit_answer);
            tv_rv_hint.setText(R.string.str_hint_review_submit);

            et_review.setHint(R.string.str_input_answer);
        } else {
            // set hint
            tv_rv_hint.setText(R.string.str_review_present_immediately);

            // With no review id the dialog asks for a new review; with one, it asks for a reply to
            // that review.
            if (TextUtils.isEmpty(review_id)) {
                tv_rv_title.setText(R.string.str_review_present);
                et_review.setHint(R.string.str_input_approval);

            } else {
                tv_rv_title.setText(R.string.str_submit_reply);
                et_review.setHint(R.string.str_input_reply);
            }
        }

        if(connect_type == 9) {
            et_review.setText(review_content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_present_cancel:
                dismiss();
                break;

            case R.id.btn_present_submit:
                process_submit();
                break;

            case R.id.rl_present_immediately:
                process_immediately();
                break;

            default:
                break;
        }
    }

    private void process_submit() {
        // Nothing is sent and the dialog stays open when KyaUtility.isTextEmpty reports the input
        // empty.
        if (KyaUtility.isTextEmpty(et_review.getText().toString()))
            return;

        connect_server();
    }

    private void process_immediately() {
        is_immediately = !is_immediately;

        ImageView iv_present_check_immediately = (ImageView) findViewById(R.id.iv_present_check_immediately);
        if (is_immediately)
            iv_present_check_immediately.setImageResource(R.drawable.btn_check_small_on);
        else
            iv_present_check_immediately.setImageResource(R.drawable.btn_check_small_off);
    }

    private void connect_server() {
        String content = et_review.getText().toString();
        int immediately_read_complete = is_immediately ? 1 : 0;

        // The model's id fills review_id only when review_id is empty and a model exists.
        if (KyaUtility.isTextEmpty(review_id) && review_model != null)
            review_id = review_model.getItemId();

        // The helper is a shared instance, so init runs first to register this dialog and the
        // request type before make_review_all sends.
        AsyncHttpRequestHelper.getInstance().init(context, this, "029", false);
        AsyncHttpRequestHelper.getInstance().make_review_all(connect_type, target_id, review_id, content, immediately_read_complete);
    }

    private void process_success() {
        // Dismissed before the toast, which is built from the point and total_point values set by
        // onSuccessResponse.
        dismiss();

        // show point
        GongYouZhiShiBiToast toast = GongYouZhiShiBiToast.getInstance(context, point, total_point);
        toast.show();

        // update
        switch (connect_type) {
            case 6:
                ((RumorDetailActivity) context).cmd_review_update(review_model);
                break;
            case 14:
                ((HotspotAnswerActivity) context).update_review(review_model);
                break;
            case 17:
                ((ScienAuthorSentenceDetailActivity) context).cmd_review_update(review_model);
                break;
            case 3:
                ((InfoDetailActivity) context).cmd_review_update(review_model);
                break;
            case 4:
                ((SubjectDetailActivity) context).cmd_review_update(review_model);
                break;
            case 8:
                ((QADetailActivity) context).update_review(review_model);
                break;
            case 9:
                ((GroupActivity) context).update_group(review_model, group_position);
                break;
        }
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // build the review model from the result
        if (review_model == null) {
            review_model = new ReviewItemModel();

            review_model.setItemId(response.getString("id"));
            review_model.setItemMakerId(ST_Global.g_userId);
            review_model.setItemMakerTime("1分钟前");
            review_model.setItemMakerName(ST_Global.g_username);
            review_model.setItemMakerIcon(ST_Global.g_userphoto);
            review_model.setItemMakerContent(et_review.getText().toString());
            review_model.setItemAnswerId("0");
            review_model.setItemAnswerName("false");
            review_model.setItemOldMakerName(old_marker);
            review_model.setArrReview(null);
        } else {
            ArrayList<ReviewItemModel> review_list = review_model.getArrReview();
            // An empty existing list is replaced by a new one, while a non-empty one is appended
            // to in place.
            if(review_list == null || review_list.size() <= 0) review_list = new ArrayList<ReviewItemModel>();

            ReviewItemModel model = new ReviewItemModel();
            model.setItemId(response.getString("id"));
            model.setItemMakerId(ST_Global.g_userId);
            model.setItemMakerName(ST_Global.g_username);
            // The content is stored as the name, then " : ", then the text, because
            // ReviewItemLayout shows only the content for replies.
            model.setItemMakerContent(ST_Global.g_username + " : " + et_review.getText().toString());

            review_list.add(model);
            review_model.setArrReview(review_list);
        }

        // getString and getInt throw JSONException when a key is missing, so process_success is
        // not reached and the dialog stays open.
        total_point = response.getInt("total_point");
        point = response.getInt("point");
        process_success();
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
