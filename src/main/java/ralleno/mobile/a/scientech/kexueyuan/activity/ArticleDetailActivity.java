/*
 * Shows one article with its comment thread, and in preview mode lets the author submit the
 * article for publication. onCreate binds the views, reads the ArticleInfo passed in the intent,
 * shows its cached fields at once, then asks the server for the full article. Each request first
 * re-initializes the shared AsyncHttpRequestHelper with a tag string. That tag comes back in
 * onSuccessResponse and picks the branch: "praise", "publish", "delete", or the empty tag for the
 * article payload. Comments live in review_list and are redrawn into ll_review by
 * set_value_for_review after every change. The static mUpdate callback must be registered through
 * initUpdate before a publish response arrives, because that branch calls it directly.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sendtion.xrichtext.RichTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.ShareDialog;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.SpellCheckDialog;
import ralleno.mobile.a.scientech.kexueyuan.KexueyuanActivity;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;
import ralleno.mobile.a.scientech.kexueyuan.customview.ArticleReviewItemLayout;
import ralleno.mobile.a.scientech.kexueyuan.customview.KxyShareDialog;
import ralleno.mobile.a.scientech.kexueyuan.util.ArticleReviewPresentDialog;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.recommend.AdvertisementActivity;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.review.StatementListActivity;
import ralleno.mobile.a.scientech.showmaximage.ImageInfo;
import ralleno.mobile.a.scientech.showmaximage.ImagePreviewActivity;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * Acts as its own HTTP response listener, click listener for every button and rich-text image
 * listener, so one onClick switch routes all taps by view id.
 */
public class ArticleDetailActivity extends Activity implements
        AsyncHttpRequestHelper.OnParseResponseListener, View.OnClickListener, RichTextView.OnRtImageClickListener {
    /**
     * Comes from the intent and is then overwritten field by field by the article response. It is
     * also the source of the praise state and of the publish payload.
     */
    private ArticleInfo articleInfo;
    private TextView mTitle, mPraise, mDate, mreadCount, mName, mSchool, mFenshe, mClass, mTopTitle;
    private RichTextView mWebView;
    private ImageView mPraiseIv, bannerimg;
    private WebView mHtml;
    /**
     * String form of the server's articleId, set only when the article response is parsed. Comment
     * dialogs and comment deletion read it, so it is null until then.
     */
    private String articleId;
    /**
     * Filled from the response's ShareUrl and handed to the share dialog, so sharing before the
     * article loads passes null.
     */
    private String share_url;
    /**
     * Read only in preview mode. After a successful publish, a value of 2 also finishes
     * KxyMyselfActivity.
     */
    public int vstate;
    /**
     * Static, so the callback registered through initUpdate is shared by every instance of this
     * activity.
     */
    private static UpdateKexuyuan mUpdate;

    /**
     * Top-level comments in display order. Index i matches child i of ll_review, because
     * set_value_for_review adds row i at position i; the row listeners rely on that match.
     */
    private ArrayList<ReviewItemModel> review_list = new ArrayList<ReviewItemModel>();
    private LinearLayout ll_review;
    /**
     * Id of the comment whose row was last tapped. The delete response reads it to know which
     * entry to drop.
     */
    private int review_id = 0;
    private String id;

    private ImageView iv_like;

    /**
     * initView must run first, because initData and initListener dereference the view fields it
     * assigns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kxy_articledetail_activity);
        initView();
        initData();
        initListener();
    }

    /**
     * Must be called before a publish can succeed; the "publish" branch of onSuccessResponse calls
     * mUpdate.update() unconditionally.
     */
    public static void initUpdate(UpdateKexuyuan updateKexuyuan) {
        mUpdate = updateKexuyuan;
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        mPraise.setOnClickListener(this);
        mPraiseIv.setOnClickListener(this);
        mWebView.setOnRtImageClickListener(this);
    }

    /**
     * The empty tag makes the reply fall into the article-parsing else branch of
     * onSuccessResponse. The int id is sent as text, so 57 becomes "57".
     */
    private void connect_server(int articleId) {
        AsyncHttpRequestHelper.getInstance().init(this, this, "", true);
        AsyncHttpRequestHelper.getInstance().get_kxy_articleInfo("ArticleInfo", articleId + "");
    }


    /**
     * Also wires the footer's write-comment button, which initListener does not cover.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mPraise = (TextView) findViewById(R.id.act_praise);
        mreadCount = (TextView) findViewById(R.id.act_read);
        mDate = (TextView) findViewById(R.id.act_date);
        mName = (TextView) findViewById(R.id.name);
        mSchool = (TextView) findViewById(R.id.school);
        mFenshe = (TextView) findViewById(R.id.fenshe);
        mClass = (TextView) findViewById(R.id.tvclass);
        mWebView = (RichTextView) findViewById(R.id.webview);
        mPraiseIv = (ImageView) findViewById(R.id.praise_img);
        mTopTitle = (TextView) findViewById(R.id.topTitle);
        mHtml = (WebView) findViewById(R.id.html);
        bannerimg = (ImageView) findViewById(R.id.bannerimg);
        ll_review = (LinearLayout) findViewById(R.id.ll_review);

        findViewById(R.id.tv_detail_footer_review_write).setOnClickListener(this);

    }

    /**
     * Expects the "articleInfo" parcelable and a "tag" string extra; equals is called on the tag,
     * so that extra must be present. The normal view requests by getId, the "yulan" preview by
     * getArticleId.
     */
    private void initData() {
        articleInfo = getIntent().getParcelableExtra("articleInfo");
        //预览文章
        if (!getIntent().getStringExtra("tag").equals("yulan")) {
            connect_server(articleInfo.getId());
        } else {
            //是否被发表了
            vstate = getIntent().getIntExtra("vstate", 0);
            // Preview swaps in the back/confirm bar and hides comments, footer and share, so only
            // publishing is offered.
            findViewById(R.id.linear_yulan).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_xueyuan).setVisibility(View.GONE);
            findViewById(R.id.linear_pinglun).setVisibility(View.GONE);
            findViewById(R.id.rl_footer).setVisibility(View.GONE);
            findViewById(R.id.share).setVisibility(View.GONE);
            findViewById(R.id.btn_back).setOnClickListener(this);
            findViewById(R.id.btn_confirm).setOnClickListener(this);
            connect_server(articleInfo.getArticleId());
            mTopTitle.setText("预览文章");
        }
        // Cached fields appear immediately while the request is in flight; fillViewByData
        // overwrites them when the response arrives.
        fillViewByIntent(articleInfo);
    }

    /**
     * Keeps the HTML view hidden until fillViewByData has real content to load into it.
     */
    private void fillViewByIntent(ArticleInfo articleInfo) {
        mTitle.setText(articleInfo.getTitle());
        mPraise.setText(articleInfo.getPrizecount() + "");
        mreadCount.setText(articleInfo.getViewcount() + "");
        mDate.setText(articleInfo.getShowtime());
        mHtml.setVisibility(View.GONE);
    }

    /**
     * Rebuilds every row from review_list, so callers only change the list and then call this. An
     * empty list shows a single centered placeholder instead of rows.
     */
    private void set_value_for_review() {
        ll_review.removeAllViews();
        if (review_list.size() == 0) {
            TextView tv_review = new TextView(this);
            LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 15dp is converted to pixels with the screen density, e.g. a density of 2.0 gives
            // 30px of padding on each side.
            int size15dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            tv_review.setPadding(size15dp, size15dp, size15dp, size15dp);
            tv_review.setTextSize(14);
            tv_review.setTextColor(getResources().getColor(R.color.color_main_footer_text));
            tv_review.setBackgroundResource(R.color.color_ffffff);
            tv_review.setLayoutParams(ll_param);
            tv_review.setText(R.string.str_detail_no_reviews);
            tv_review.setGravity(Gravity.CENTER);
            ll_review.addView(tv_review);
        } else {
            for (int i = 0; i < review_list.size(); i++) {
                // Listeners look up both the model and the row by this captured index. It stays
                // correct only because the whole list is redrawn after each insert or removal.
                final int pos = i;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReviewItemModel model = review_list.get(pos);
                        // Stored before dispatch so a later delete response knows which comment to
                        // remove. The comment ID must be numeric or parseInt throws here.
                        review_id = Integer.parseInt(model.getItemId());
                        ArticleReviewItemLayout review_item_layout = (ArticleReviewItemLayout) ll_review.getChildAt(pos);
                        // Any tap on a row first collapses its action bar, then runs the chosen
                        // action.
                        review_item_layout.show_action_layout(false);
                        switch (v.getId()) {
                            case R.id.rl_complaint:
                                on_review_statement(model.getItemId());
                                break;
                            case R.id.tv_review:
                            case R.id.rl_review:
                                on_review_write(model, false);
                                break;
                            case R.id.rl_review_approval:
                                on_review_approval(model);
                                break;
                            case R.id.rl_trash:
                                on_review_delete(model.getItemId());
                                break;
                            default:
                                ArticleReviewItemLayout review_item_layout1 = (ArticleReviewItemLayout) ll_review.getChildAt(pos);
                                review_item_layout1.show_action_layout(false);
                                break;
                        }
                    }
                };
                // Long-pressing the row body opens its action bar. Returning true consumes the
                // press so no click follows it.
                View.OnLongClickListener long_listener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        switch (v.getId()) {
                            case R.id.ll_review_item:
                                ArticleReviewItemLayout review_item_layout = (ArticleReviewItemLayout) ll_review.getChildAt(pos);
                                review_item_layout.show_action_layout(true);
                                break;
                        }
                        return true;
                    }
                };
                ArticleReviewItemLayout review_item_layout = new ArticleReviewItemLayout(this, listener, long_listener, 0);
                ll_review.addView(review_item_layout, i);
                review_item_layout.set_item_info(review_list.get(i));
                // The final row hides its divider so the list does not end with a separator line.
                if (i == review_list.size() - 1) {
                    review_item_layout.hide_divider();
                }
            }
        }
    }

    /**
     * Gated by login. Boolean.valueOf is true only for the text "true", in any case, so a null or
     * other value shows no message.
     */
    private void on_review_approval(ReviewItemModel model) {
        if (ST_Global.isLogin() == false) {
            go_login_activity();
        } else {
            if (model != null && Boolean.valueOf(model.getItemAnswerName())) {
                KyaUtility.getInstance().showErrorMsg(this, 13);
            }
        }
    }

    private void on_review_delete(String item_id) {
        showPopWindow(item_id);
    }

    /**
     * The popup fills the screen from the bottom and is not focusable but closes on outside
     * touches. Delete sends the request and dismisses at once; the list itself changes only when
     * the "delete" response arrives.
     */
    private void showPopWindow(final String item_id) {
        View popView = View.inflate(this, R.layout.pinglun_bottom_delete, null);
        final PopupWindow popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        popView.measure(0, 0);
        Button btn_delete = (Button) popView.findViewById(R.id.delete);
        Button btn_cancle = (Button) popView.findViewById(R.id.cancle);
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(true);
        popWindow.showAtLocation((View) findViewById(R.id.ll_review), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_server(item_id);
                popWindow.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * The "delete" tag routes the reply to delete_review_item(review_id), and articleId must
     * already be set by the article response.
     */
    private void delete_server(String item_id) {
        AsyncHttpRequestHelper.getInstance().init(this, this, "delete", false);
        AsyncHttpRequestHelper.getInstance().get_kxy_deleteReview("delpinglun", articleId, item_id);
    }

    /**
     * Shared login redirect used by every action that needs a signed-in user, with the same slide
     * animation as the other screens.
     */
    private void go_login_activity() {
        Intent intent = new Intent(this,
                LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }


    /**
     * The dialog is made non-cancelable, so it closes only through its own controls.
     */
    public void on_review_write(ReviewItemModel model, boolean isChildHuifu) {
        if (ST_Global.isLogin() == false) {
            go_login_activity();
        } else {
            ArticleReviewPresentDialog dialog = new ArticleReviewPresentDialog(this, articleId, model, isChildHuifu);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Same as the two-argument form but passes the row position into the dialog.
     */
    public void on_review_write(ReviewItemModel model, boolean isChildHuifu, int pos) {
        if (ST_Global.isLogin() == false) {
            go_login_activity();
        } else {
            ArticleReviewPresentDialog dialog = new ArticleReviewPresentDialog(this, articleId, model, isChildHuifu, pos);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Entry point for the footer's write-comment button; it is login-gated like the row actions.
     */
    private void on_review_write(String first_id, String first_name) {
        if (ST_Global.isLogin() == false) {
            go_login_activity();
        } else {
            ArticleReviewPresentDialog dialog = new ArticleReviewPresentDialog(this, articleId, "-1");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Opens the statement list for this comment, with type 11 and the comment id as target.
     */
    private void on_review_statement(String itemId) {
        if (ST_Global.isLogin() == false) {
            go_login_activity();
        } else {
            Intent intent = new Intent(this, StatementListActivity.class);
            intent.putExtra("type", 11);
            intent.putExtra("target_id", itemId);
            startActivity(intent);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    /**
     * 发布用于更新用户发布的评论(回复, 二级的回复)
     *
     * @param model
     */
    public void cmd_review_update(ReviewItemModel model) {
        if (model.getArrReview() == null) {
            ll_review.removeAllViews();
            review_list.add(0, model);
            set_value_for_review();
        } else {
            update_huifu(model, review_list);
            ll_review.removeAllViews();
            set_value_for_review();
        }
    }

    /**
     * 二级评论的时候, 更新当前的回复list
     *
     * @param model
     */
    public void update_huifu(ReviewItemModel model, ArrayList<ReviewItemModel> list) {
        // Linear search by case-insensitive item id; the first match takes the model's reply list.
        // For ids ["5","9"] and a model with id "9", position becomes 1 and comment 9 gets the new
        // replies. No match leaves the list unchanged.
        if (list == null || list.size() <= 0) {
            return;
        }

        ListIterator<ReviewItemModel> iterator = list.listIterator();
        if (iterator == null) {
            return;
        }

        int index = -1;
        int position = -1;
        ReviewItemModel item = null;
        while (iterator.hasNext()) {
            index++;
            item = iterator.next();
            if (item != null && item.getItemId().equalsIgnoreCase(model.getItemId())) {
                position = index;
                break;
            }
        }

        if (position != -1) {
            item.setArrReview(model.getArrReview());
            // Writes the same object back at its slot, so list order and size do not change.
            list.set(position, item);
        }
    }

    /**
     * A -1 id or an empty list returns without redrawing. Otherwise the first comment whose
     * numeric id equals the given one is removed, e.g. id 9 in ["5","9"] leaves ["5"], and the
     * rows are redrawn.
     */
    private void delete_review_item(int id) {
        if (id == -1 || review_list == null || review_list.size() <= 0) {
            return;
        }

        for (int i = 0; i < review_list.size(); i++) {
            ReviewItemModel model = review_list.get(i);
            if (Integer.parseInt(model.getItemId()) == id) {
                review_list.remove(i);
                break;
            }
        }

        set_value_for_review();
    }

    /**
     * Branches on the tag set at init time. Any exception is caught and printed, so a malformed
     * reply leaves the screen as it was before the call.
     */
    @Override
    public void onSuccessResponse(String req_type, JSONObject response)
            throws JSONException {
        try {
            if (req_type.equals("praise")) {
                Toast.makeText(this, "点赞成功！", Toast.LENGTH_SHORT).show();
                Drawable drawableLeft = getResources().getDrawable(
                        R.drawable.ico_good);
                drawableLeft.setBounds(0, 0,
                        drawableLeft.getMinimumWidth(),
                        drawableLeft.getMinimumHeight());
                mPraise.setCompoundDrawables(drawableLeft, null, null, null);
                mPraise.setCompoundDrawablePadding(6);
                // The new count comes from the displayed text, not from articleInfo: "12" becomes
                // 13. It relies on that text being a plain integer.
                int praise = Integer.parseInt(mPraise.getText().toString()) + 1;
                mPraise.setText(praise + "");
                mPraiseIv.setBackgroundResource(R.drawable.zan);
                // Marking the article as praised makes later taps show a toast instead of sending
                // another request.
                articleInfo.setIsprize(1);
            } else if (req_type.equals("publish")) {
                // After publishing, the publishing screen is closed through its static instance
                // and then this activity finishes too.
                mUpdate.update();
                if (vstate == 2) {//如果已经发表了
                    KxyMyselfActivity.instance.finish();
                }
                KxyPublishArticleActivity.instance.finish();
                finish();
            } else if (req_type.equals("delete")) {
                delete_review_item(review_id);
                Toast.makeText(this, getString(R.string.str_msg_delete_success), Toast.LENGTH_SHORT).show();
            } else {
                // Article branch: copies the server fields into articleInfo, then redraws the
                // header and comments from it.
                JSONObject data = response.getJSONObject("articleInfo");
                articleInfo.setSchool(data.optString("school"));//学校
                articleInfo.setGrade(data.optString("grade"));//年级
                articleId = data.optInt("articleId") + "";
                articleInfo.setArticleId(data.optInt("articleId"));
                String contentDecode = null;
                // Content containing that marker is kept as sent; all other content is
                // percent-decoded with Uri.decode.
                if (data.optString("content").contains("%的人")) {
                    contentDecode = data.optString("content");
                } else {
                    contentDecode = Uri.decode(data.optString("content"));//内容
                }

                articleInfo.setContent(contentDecode);
                articleInfo.setFenshe(data.optString("fenshe"));//分社
                articleInfo.setTitle(data.optString("title"));
                articleInfo.setName(data.optString("name"));
                articleInfo.setIsold(data.optInt("isold"));//是否显示封面  1:封面, 0:无封面
                // Praise state is read from the top level of the response, not from the
                // articleInfo object.
                articleInfo.setIsprize(response.optInt("IsPrize"));
                articleInfo.setImgurl(data.optString("imgurl"));
                articleInfo.setPrizecount(data.optInt("prizecount"));
                articleInfo.setViewcount(data.optInt("viewcount"));
                // getString throws if ShareUrl is missing; the catch below then skips the banner,
                // the view fill and the comment list.
                share_url = response.getString("ShareUrl");
                //显示banner图
                if (data.optString("bannerimg") != null && !"".equals(data.optString("bannerimg"))) {
                    bannerimg.setVisibility(View.VISIBLE);
                    ThumbnailLoader thumb = new ThumbnailLoader(getResources().getDrawable(R.drawable.ico_img_loading), getResources().getDrawable(R.drawable.ico_img_loading));
                    thumb.setImageToView(ST_Global.getKxyHttpPhotoUrl(data.optString("bannerimg")), bannerimg);
                } else {
                    bannerimg.setVisibility(View.GONE);
                }

                fillViewByData(articleInfo);

                // A fresh list replaces the old one, so a repeated response does not duplicate
                // comments.
                review_list = new ArrayList<ReviewItemModel>();

                JSONArray jsonArray = response.getJSONArray("PinglunInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ReviewItemModel reviewItemModel = new ReviewItemModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    reviewItemModel.setItemId(jsonObject.optString("ID"));
                    reviewItemModel.setItemMakerId(jsonObject.optString("Uid"));
                    reviewItemModel.setItemMakerName(jsonObject.optString("UserName"));
                    reviewItemModel.setItemMakerTime(jsonObject.optString("logtimeshow"));
                    reviewItemModel.setItemMakerIcon(jsonObject.optString("UserImg"));
                    reviewItemModel.setItemMakerContent(jsonObject.optString("Contents"));
                    ArrayList<ReviewItemModel> model_list = new ArrayList<ReviewItemModel>();
                    // Every comment must carry a "Level" array. If one is missing, getJSONArray
                    // throws and no comments are shown.
                    JSONArray review_item_data = jsonObject.getJSONArray("Level");
                    for (int j = 0; j < review_item_data.length(); j++) {
                        JSONObject item = review_item_data.getJSONObject(j);
                        ReviewItemModel model = new ReviewItemModel();
                        model.setItemMakerId(item.optString("Uid"));
                        model.setItemId(item.optString("ID"));
                        model.setFirstName(item.optString("FirstName"));
                        model.setRName(item.optString("RName"));
                        model.setItemMakerContent(item.optString("Contents"));
                        model_list.add(model);
                    }
                    reviewItemModel.setArrReview(model_list);
                    review_list.add(reviewItemModel);
                }
                set_value_for_review();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the praise icon from isprize and always shows content in the WebView while hiding the
     * RichTextView. isold only decides whether the cover image is shown.
     */
    private void fillViewByData(ArticleInfo articleInfo) {
        mSchool.setText(articleInfo.getSchool());
        mClass.setText(articleInfo.getGrade());
        mFenshe.setText(articleInfo.getFenshe());
        mName.setText(articleInfo.getName());
        mTitle.setText(articleInfo.getTitle());
        mPraise.setText(articleInfo.getPrizecount() + "");
        mreadCount.setText(articleInfo.getViewcount() + "");
        if (articleInfo.getIsprize() == 0) {
            Drawable drawableLeft = this.getResources().getDrawable(
                    R.drawable.icon_parise_unselected);
            drawableLeft.setBounds(0, 0,
                    drawableLeft.getMinimumWidth(),
                    drawableLeft.getMinimumHeight());
            mPraise.setCompoundDrawables(drawableLeft, null, null, null);
            mPraise.setCompoundDrawablePadding(6);
            mPraiseIv.setBackgroundResource(R.drawable.zan_none);
        } else {
            Drawable drawableLeft = getResources().getDrawable(
                    R.drawable.ico_good);
            drawableLeft.setBounds(0, 0,
                    drawableLeft.getMinimumWidth(),
                    drawableLeft.getMinimumHeight());
            mPraise.setCompoundDrawables(drawableLeft, null, null, null);
            mPraise.setCompoundDrawablePadding(6);
            mPraiseIv.setBackgroundResource(R.drawable.zan);
        }

        String content = articleInfo.getContent();
        ImageView fm = (ImageView) findViewById(R.id.fm_img);
        if (articleInfo.getIsold() == 1) {//显示封面
            fm.setVisibility(View.VISIBLE);
            ThumbnailLoader thumb = new ThumbnailLoader(getResources().getDrawable(R.drawable.ico_img_loading), getResources().getDrawable(R.drawable.ico_img_loading));
            thumb.setImageToView(ST_Global.getKxyHttpPhotoUrl(articleInfo.getImgurl()), fm);
            mHtml.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            fillWebView(content);
        } else {
            fm.setVisibility(View.GONE);
            mHtml.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            fillWebView(content);
        }
    }

    /**
     * Enables JavaScript and styles the content before loading it. On API 21 and above, a link
     * whose URL contains "http" opens in AdvertisementActivity; returning true stops the WebView
     * from navigating itself.
     */
    public void fillWebView(String data) {
        WebSettings settings = mHtml.getSettings();
        settings.setLoadWithOverviewMode(true);
        mHtml.setVerticalScrollBarEnabled(false);
        mHtml.setHorizontalScrollBarEnabled(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mHtml.getSettings().setJavaScriptEnabled(true);
        mHtml.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21 && request.getUrl().toString().contains("http")) {
                    Intent intent = new Intent(ArticleDetailActivity.this, AdvertisementActivity.class);
                    intent.putExtra("url", request.getUrl().toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // SINGLE_COLUMN makes the WebView fit content to the screen width instead of needing
        // sideways scrolling.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        float font_size = 1f;
        float line_height = 1.6f;

        // The prepended style breaks long words, caps images and tables to the view width,
        // stretches iframes to full width and hides audio blocks.
        String html = "</Div><head><style>"
                + "body { word-break : break-all;"
                + "margin : 0; padding : 0; text-align : left;"
                + "\t\tfont-family: 微软雅黑; color: rgb(0, 0, 0); font-size: " + font_size + "em;"
                + "\t\tline-height: " + line_height + "em; widows: auto;}\n img {max-width: 100%; height: auto }\n iframe {width: 100%;}\n table {max-width: 100%; height: auto }\n a {text-decoration: none; color: rgb(39, 81, 152); }\n"
                + " div.audio_all_content {display:none;}\n"
                + "</style></head>" + data;

        // Loading with a base URL lets relative resources inside the content resolve against it.
        mHtml.loadDataWithBaseURL("http://pro.weekly.example", html, "text/html", "utf-8", null);
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }

    /**
     * The praise case sends a request only if the user is logged in and has not already praised.
     * "more" opens the list screen and finishes this one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_praise:
            case R.id.praise_img:
                if (ST_Global.isLogin() == false) {
                    go_login_activity();
                } else {
                    if (articleInfo.getIsprize() == 1) {
                        Toast.makeText(this, "已点赞", Toast.LENGTH_SHORT).show();
                    } else {
                        // The "praise" tag brings the reply back to the praise branch, and the
                        // request uses getId, not getArticleId.
                        AsyncHttpRequestHelper.getInstance().init(this, this, "praise", false);
                        AsyncHttpRequestHelper.getInstance().kxy_jcwz_praise("Prize", articleInfo.getId() + "");
                    }
                }
                break;
            case R.id.more:
                startActivity(new Intent(this, KexueyuanActivity.class));
                finish();
                break;
            case R.id.btn_back:
            case R.id.back:
                finish();
                break;
            case R.id.btn_confirm:// 发表
                publish();
                break;
            case R.id.share:// 文章详情页的分享按钮
                // share_url and the title come from the loaded article, so sharing before the
                // response arrives passes a null url.
                KxyShareDialog kxyShareDialog = new KxyShareDialog(this);
                kxyShareDialog.share_url = share_url;
                kxyShareDialog.title = articleInfo.getTitle();
                kxyShareDialog.content = "你有好的文章么？赶快加入科学通讯社发表你的作品吧！";
                kxyShareDialog.title2 = "# " + articleInfo.getTitle() + " # 你有好的文章么？赶快加入科学通讯社发表你的作品吧！";
                kxyShareDialog.articleId = articleInfo.getArticleId();
                kxyShareDialog.show();
                break;
            case R.id.rl_detail_footer_heart:
                on_heart();
                break;
            case R.id.rl_detail_footer_share:
                on_share();
                break;
            case R.id.rl_detail_footer_spell_check:
                on_check_spell();
                break;
            case R.id.tv_detail_footer_review_write:
                on_review_write("", "");
                break;
        }
    }

    /**
     * 点击校对的时候
     */
    private void on_check_spell() {
        if (ST_Global.isLogin() == false) {
            go_login_activity();
        } else {
            SpellCheckDialog dialog = new SpellCheckDialog(this, 4, id);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 点击喜欢的时候
     */
    private void on_heart() {
        if (ST_Global.isLogin() == false) {
            go_login_activity();
        } else {
            connect_server(400);
        }

    }

    /**
     * 点击分享的时候
     */
    private void on_share() {
        if (ST_Global.isLogin() == false) {
            go_login_activity();
        } else {
            ShareDialog dialog = new ShareDialog(this);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Toast.makeText(this, "分享成功，您的积分 +2", Toast.LENGTH_SHORT).show();
    }

    /**
     * The article id falls back to getArticleId when getId is 0. The toast appears before the
     * request is sent, and the "publish" tag routes the reply to the closing branch.
     */
    private void publish() {
        try {
            String contentEncode = Uri.encode(articleInfo.getContent(), "UTF-8");//转码
            AsyncHttpRequestHelper.getInstance().init(this, this, "publish", false);
            int articleId;
            if (articleInfo.getId() == 0) {
                articleId = articleInfo.getArticleId();
            } else {
                articleId = articleInfo.getId();
            }
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
            AsyncHttpRequestHelper.getInstance().kxy_yulan_article("fatie", articleInfo.getTitle(), articleInfo.getName(), articleInfo.getSchool(), articleInfo.getGrade(), articleInfo.getFenshe(), contentEncode, articleInfo.getImgurl(), "1", articleId + "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class AndroidJavaScript {
        Context mContxt;

        public AndroidJavaScript(Context context) {
            mContxt = context;
        }
    }

    /**
     * Builds one ImageInfo per image path, each with the same fixed geometry, and hands the list
     * and the tapped index to the preview screen.
     */
    @Override
    public void onRtImageClick(List<String> imagePath, int currentItem) {
        //打开图片查看器ImagePreviewActivity
        List<ImageInfo> imageInfoList = new ArrayList<>();
        for (int i = 0; i < imagePath.size(); i++) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.imageViewWidth = 500;//原图的像素宽度
            imageInfo.imageViewHeight = 500;//原图的像素高度
            imageInfo.imageViewX = 141;//图片显示到屏幕上的坐标值
            imageInfo.imageViewY = 366;//图片显示到屏幕上的坐标值
            imageInfo.bigImageUrl = imagePath.get(i);
            imageInfoList.add(imageInfo);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfoList);
        bundle.putInt("CURRENT_ITEM", currentItem);
        intent.putExtras(bundle);
        intent.setClass(this, ImagePreviewActivity.class);
        startActivity(intent);
    }

    /**
     * Callback run once the server confirms a publish, before this activity and the publishing
     * screen close.
     */
    public interface UpdateKexuyuan {
        public void update();
    }

}
