/*
 * A dialog where the user types a review of an article, or a reply to an existing one. It posts
 * the text through the shared AsyncHttpRequestHelper and, on success, hands the updated
 * ReviewItemModel to the ArticleDetailActivity that opened it. The three constructors differ in
 * what the text answers: a bare review id, a ReviewItemModel, or the child reply at index pos in
 * that model's reply list. Each one ends in init_views, which sets the title and hint. A
 * successful reply either builds a new top-level model or appends a child reply to review_model,
 * and then process_success closes the dialog and calls cmd_review_update.
 */
package ralleno.mobile.a.scientech.kexueyuan.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.GongYouZhiShiBiToast;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.activity.ArticleDetailActivity;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class ArticleReviewPresentDialog extends Dialog implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener{
    private Context context;
    /**
     * Selects alternate titles and hints in init_views; nothing in the shown code assigns it after
     * its initial -1, so those checks fall through to the review/reply branch.
     */
    private int connect_type = -1;
    private String review_id;
    private String target_id;
    private String articleId;
    private String old_marker;
    private int group_position;
    /**
     * Flipped by the "immediately" row; here it only drives the checkbox image.
     */
    private boolean is_immediately = false;
    private EditText et_review;
    private int result_code = 0;
    /**
     * When true, the new reply answers the child reply at pos, and its RName comes from that
     * reply's first name.
     */
    private boolean isChildHuifu;
    private int pos;
    /**
     * Stays null when the dialog is built from a bare review id, in which case onSuccessResponse
     * creates a fresh model instead of appending a reply.
     */
    private ReviewItemModel review_model = null;
    private String review_content;
    private int total_point = 0;
    private int point = 0;

    public ArticleReviewPresentDialog(Context context, String articleId, String review_id){
        super(context);
        // Field initialisers have already run, so this passes connect_type -1 and null target_id
        // and old_marker; review_model is left null.
        init(context, connect_type, target_id, review_id, old_marker, articleId);
    }

    public ArticleReviewPresentDialog(Context context, String articleId, ReviewItemModel review_model, boolean isChildHuifu){
        super(context);
        init(context, articleId, review_model, isChildHuifu);
    }
    public ArticleReviewPresentDialog(Context context,String articleId, ReviewItemModel review_model, boolean isChildHuifu, int pos){
        super(context);
        init(context, articleId, review_model, isChildHuifu, pos);
    }

    private void init(Context context, String articleId, ReviewItemModel model, boolean isChildHuifu) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_review_present);
        this.context = context;
        review_model = model;
        this.articleId = articleId;
        // The reply targets the given model itself.
        review_id = model.getItemId();
        this.isChildHuifu = isChildHuifu;
        init_views();
    }

    private void init(Context context,String articleId, ReviewItemModel model, boolean isChildHuifu, int pos) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_review_present);
        this.context = context;
        review_model = model;
        this.articleId = articleId;
        // The reply targets the child at index pos; getArrReview() must be non-null and pos in
        // range, or this throws.
        review_id = model.getArrReview().get(pos).getItemId();
        this.isChildHuifu = isChildHuifu;
        this.pos = pos;
        init_views();
    }

    private void init(Context context, int type, String target_id, String review_id, String old_marker, String articleId) {
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_review_present);

        this.context = context;
        this.review_id = review_id;
        this.target_id = target_id;
        this.old_marker = old_marker;
        this.articleId=articleId;
        init_views();
    }

    private void init_views() {
        findViewById(R.id.btn_present_cancel).setOnClickListener(this);
        findViewById(R.id.btn_present_submit).setOnClickListener(this);
        findViewById(R.id.rl_present_immediately).setOnClickListener(this);

        et_review = (EditText) findViewById(R.id.et_review_present_content);

        TextView tv_rv_title = (TextView) findViewById(R.id.tv_rv_title);
        TextView tv_rv_hint = (TextView) findViewById(R.id.tv_rv_hint);

        if (connect_type == 8 || connect_type == 5 || connect_type == 14) {
            findViewById(R.id.rl_present_immediately).setVisibility(View.INVISIBLE);
        }
        if (connect_type == 8 || connect_type == 5) {
            tv_rv_title.setText(R.string.str_submit_answer);
            tv_rv_hint.setText(R.string.str_hint_review_submit);
            et_review.setHint(R.string.str_input_answer);
        } else {
            tv_rv_hint.setText(R.string.str_review_present_immediately);
            // A review_id of "-1" means a new top-level review, and any other id means a reply;
            // review_id must be non-null here, or equals throws NullPointerException.
            if (review_id.equals("-1")) {
                tv_rv_title.setText(R.string.str_review_present);
                et_review.setHint(R.string.str_input_approval);
            } else  {
                tv_rv_title.setText(R.string.str_submit_reply);
                et_review.setHint(R.string.str_input_reply);
            }
        }

        if (connect_type == 9) {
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
        }
    }

    private void process_submit() {
        // Empty text is ignored: nothing is sent and the dialog stays open.
        if (!KyaUtility.isTextEmpty(et_review.getText().toString()))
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
        // The request is registered with an empty type string, so replies are not told apart by
        // type.
        AsyncHttpRequestHelper.getInstance().init(context, this, "", false);
        AsyncHttpRequestHelper.getInstance().get_kxy_articleReview("pinglun",articleId,review_id,content);
    }

    private void process_success() {
        // Dismissal comes before the cast on the activity, so if context is not an
        // ArticleDetailActivity, the dialog is already closed and the ClassCastException is caught
        // in onSuccessResponse.
        dismiss();
        GongYouZhiShiBiToast.getInstance(context, 2, -1).show();
        ((ArticleDetailActivity)context).cmd_review_update(review_model);
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) {
        try {
        // If "ID" is missing from the response, JSONException is thrown before process_success, so
        // the dialog stays open with the text intact.
        if(review_model==null){
            review_model=new ReviewItemModel();

                review_model.setItemId(response.getString("ID"));
                review_model.setItemMakerId(ST_Global.g_userId);
                // The time label is fixed "one minute ago" text, not a time taken from the
                // response.
                review_model.setItemMakerTime("1分钟前");
                review_model.setItemMakerName(ST_Global.g_username);
               review_model.setItemMakerIcon(ST_Global.g_userphoto);
                review_model.setItemMakerContent(et_review.getText().toString());
                review_model.setItemAnswerId("0");
                review_model.setItemAnswerName("false");
                review_model.setItemOldMakerName(old_marker);
                review_model.setArrReview(null);
        }else {
            ArrayList<ReviewItemModel> review_list;
            review_list=review_model.getArrReview();
            // A null or empty reply list is replaced with a new list; the result is written back
            // with setArrReview on review_model, which is the same object the caller passed in.
            if(review_list==null||review_list.size()<=0){
                review_list=new ArrayList<ReviewItemModel>();
            }
            ReviewItemModel model=new ReviewItemModel();
            if(isChildHuifu){
                model.setItemId(response.getString("ID"));
                model.setItemMakerId(ST_Global.g_userId);
                model.setFirstName(ST_Global.g_username);
                // The name comes from review_model's reply list at pos, e.g. pos 1 gives the
                // second reply's first name as RName.
                model.setRName(review_model.getArrReview().get(pos).getFirstName());
                model.setItemMakerContent(et_review.getText().toString());
            }else{
                model.setItemId(response.getString("ID"));
                model.setItemMakerId(ST_Global.g_userId);
                model.setFirstName(ST_Global.g_username);
                // A direct reply to the top review carries an empty RName.
                model.setRName("");
                model.setItemMakerContent(et_review.getText().toString());
            }
            review_list.add(model);
            review_model.setArrReview(review_list);
        }
            process_success();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }



}
