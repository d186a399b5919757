/*
 * Shows one article review as a row. The constructor inflates a layout into this view, attaches
 * the caller's click and long-click listeners to the row and its buttons, and uses showZan to
 * decide whether the approval text stays shown. set_item_info then fills in the reviewer's name,
 * text, time and avatar from a ReviewItemModel and picks the buttons to show by comparing the
 * reviewer with the current user. It also adds one tappable line per nested reply. Tapping a reply
 * line calls back into the hosting ArticleDetailActivity with the reply's index. After binding,
 * hide_divider and show_action_layout switch extra parts off or on.
 */
package ralleno.mobile.a.scientech.kexueyuan.customview;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.kexueyuan.activity.ArticleDetailActivity;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class ArticleReviewItemLayout extends LinearLayout {
    private View.OnClickListener click_listener;
    private View.OnLongClickListener long_click_listener;
    private CircleImageView iv_profile;
    private TextView tv_reviewer_name;
    private TextView tv_reviewer_data;
    private TextView tv_reviewer_time;
    private TextView tv_review_reverse;
    private TextView tv_review_approval;
    private TextView tv_review;
    private LinearLayout ll_more_answer;
    private LinearLayout ll_review_item;
    private FrameLayout fl_action;
    private RelativeLayout rl_review;
    private RelativeLayout rl_complaint;
    private RelativeLayout rl_review_approval;
    private RelativeLayout rl_trash;
    private View v_divider;
    private Context context;
    /**
     * A value of 0 hides the approval text in init_views; any other value leaves it shown. The
     * constructor always overwrites this default of 1.
     */
    private int showZan = 1;

    public ArticleReviewItemLayout(Context context, View.OnClickListener listener, View.OnLongClickListener long_click_listener, int showZan) {
        super(context);
        this.context = context;
        this.click_listener = listener;
        // The listeners and showZan are set before init_views runs because init_views reads all
        // three.
        this.showZan = showZan;
        this.long_click_listener = long_click_listener;
        // With attachToRoot set to true, inflate returns this layout itself, so looking up ids on
        // view and on this finds the same children.
        View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kxy_layout_article_review, this, true);
        init_views(view);

    }

    private void init_views(View v) {
        ll_review_item = (LinearLayout) v.findViewById(R.id.ll_review_item);
        ll_review_item.setOnLongClickListener(long_click_listener);
        ll_review_item.setOnClickListener(click_listener);
        iv_profile = (CircleImageView) v.findViewById(R.id.iv_profile);
        tv_reviewer_name = (TextView)v.findViewById(R.id.tv_reviewer_name);
        tv_reviewer_data = (TextView)v.findViewById(R.id.tv_reviewer_data);
        tv_reviewer_time = (TextView)v.findViewById(R.id.tv_reviewer_time);
        tv_review_reverse = (TextView)v.findViewById(R.id.tv_review_reverse);
        tv_review_approval = (TextView)v.findViewById(R.id.tv_review_approval);
        ll_more_answer = (LinearLayout) v.findViewById(R.id.ll_more_answer);
        fl_action = (FrameLayout) v.findViewById(R.id.fl_action);
        rl_review = (RelativeLayout)v.findViewById(R.id.rl_review);
        rl_review.setOnClickListener(click_listener);
        v.findViewById(R.id.tv_review).setOnClickListener(click_listener);
        rl_complaint = (RelativeLayout)v.findViewById(R.id.rl_complaint);
        rl_complaint.setOnClickListener(click_listener);
        rl_trash = (RelativeLayout)v.findViewById(R.id.rl_trash);
        rl_trash.setOnClickListener(click_listener);
        v_divider = v.findViewById(R.id.v_divider);
        findViewById(R.id.rl_review_approval).setOnClickListener(click_listener);
        if(showZan == 0){
            findViewById(R.id.tv_review_approval).setVisibility(GONE);

        }

    }

    public void set_item_info(final ReviewItemModel info) {
        tv_reviewer_name.setText(info.getItemMakerName());
        tv_reviewer_data.setText(info.getItemMakerContent());
        tv_reviewer_time.setText(info.getItemMakerTime());

        ThumbnailLoader loader = new ThumbnailLoader(R.drawable.ico_master, R.drawable.ico_master);
        loader.setImageToView(ST_Global.getHttpPhotoUrl(info.getItemMakerIcon()), iv_profile);

        // Boolean.valueOf(String) returns true only for the text "true" in any letter case, so a
        // null or any other answer name takes the else branch. That branch hides the approval
        // text, while the first branch hides the reverse text.
        if (Boolean.valueOf(info.getItemAnswerName())) {
            tv_review_reverse.setVisibility(GONE);
            tv_review_reverse.setText(info.getItemAnswerId());
        } else {
            tv_review_approval.setVisibility(GONE);
            tv_review_approval.setText(info.getItemAnswerId());
            tv_review_reverse.setText(info.getItemAnswerId());
        }
        // The action frame starts hidden on every bind, and only show_action_layout(true) reveals
        // it.
        fl_action.setVisibility(GONE);
        // For the current user's own review, only the trash button shows; for anyone else's, only
        // the review button shows. The complaint button is hidden in both cases. The maker id must
        // be non-null for equals to run.
        if (info.getItemMakerId().equals(ST_Global.g_userId)) {
            rl_complaint.setVisibility(GONE);
            rl_trash.setVisibility(VISIBLE);
            rl_review.setVisibility(GONE);
        }
        else {
            rl_complaint.setVisibility(GONE);
            rl_trash.setVisibility(GONE);
            rl_review.setVisibility(VISIBLE);
        }
        // Each call appends new reply lines to ll_more_answer without removing earlier ones.
        ArrayList<ReviewItemModel> review_item_list = info.getArrReview();
        set_answer_list(review_item_list, info);
    }

    private void set_answer_list(ArrayList<ReviewItemModel> review_answer_item_list, final ReviewItemModel info) {
        // A null or empty reply list hides the whole reply container.
        if(review_answer_item_list != null && review_answer_item_list.size() > 0) {
            ll_more_answer.setVisibility(VISIBLE);
            for(int i = 0 ; i < review_answer_item_list.size() ; i ++){
                // A final copy of the loop index is needed for the click handler, which reports
                // which reply was tapped.
                final int finalI = i;
                RelativeLayout rl_line = new RelativeLayout(context);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes raw pixels, so each reply line gets 10px on every side,
                // whatever the screen density.
                param.setMargins(10, 10, 10, 10);
                rl_line.setLayoutParams(param);
                TextView tv_answer = new TextView(context);
                RelativeLayout.LayoutParams sub_param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                sub_param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tv_answer.setLayoutParams(sub_param1);
                String firstName = review_answer_item_list.get(i).getFirstName();
                String rName = review_answer_item_list.get(i).getRName();
                String content = review_answer_item_list.get(i).getItemMakerContent();
                // An empty rName gives "name : content" with the name colored. Otherwise a fixed
                // connecting word and the second colored name come between them. rName must be
                // non-null.
                if(rName.equals("")) {
                    String str = "<font color='#2ba5f2'>" + firstName + "</font>" + " :" + content;
                    tv_answer.setText(Html.fromHtml(str));
                }else {
                    // The pieces are joined as HTML for Html.fromHtml, so any markup in the names
                    // or content is interpreted rather than shown literally.
                    String str = "<font color='#2ba5f2'>"+ firstName +"</font>" + " \u56de\u590d" + "<font color='#2ba5f2'>" + rName + ":</font> " + content ;
                    tv_answer.setText(Html.fromHtml(str));
                }
                rl_line.addView(tv_answer);
                rl_line.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((ArticleDetailActivity)context).on_review_write(info, true, finalI);
                    }
                });
                ll_more_answer.addView(rl_line);

            }
        }else {
            ll_more_answer.setVisibility(GONE);
        }
    }

    /**
     * This hides the divider line for good; no method here shows it again.
     */
    public void hide_divider(){
        v_divider.setVisibility(GONE);
    }

    public void show_action_layout(boolean show){
        if (show) {
            fl_action.setVisibility(VISIBLE);
        } else {
            fl_action.setVisibility(GONE);
        }
    }
}
