/*
 * Renders one review as a list row. The constructors inflate the review item layout into this view
 * and wire the caller's listeners, then set_item_info fills the row from a ReviewItemModel and
 * appends its replies as text rows. One click listener is shared by the row and its action
 * buttons, so the caller tells them apart by view id. The action strip is hidden on every bind and
 * can be shown later through show_action_layout, while hide_divider drops the bottom separator.
 */
package ralleno.mobile.a.scientech.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class ReviewItemLayout extends LinearLayout {

    private LinearLayout    ll_review_item;

    private OnClickListener click_listener;
    private OnLongClickListener long_click_listener;

    private Context context;

    private CircleImageView iv_profile;
    private TextView tv_reviewer_name;
    private TextView tv_reviewer_data;
    private TextView tv_reviewer_time;
    private TextView tv_review_approval;
    private TextView tv_review_reverse;
    private LinearLayout ll_more_answer;
    private FrameLayout fl_action;
    private RelativeLayout rl_review;
    private RelativeLayout rl_review_approval;
    private RelativeLayout rl_complaint;
    private RelativeLayout rl_trash;
    private View v_divider;

    /**
     * Any value but 0 keeps the approval text visible and only 0 hides it. It is read once, inside
     * init_views.
     */
    private int showZan = 1;

    public ReviewItemLayout(Context ct, OnClickListener listener, OnLongClickListener l_listener) {
        super(ct);
        context = ct;
        click_listener = listener;
        this.long_click_listener = l_listener;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true adds the inflated views as children, so later
        // findViewById calls on this view also find them.
        View view = inflater.inflate(R.layout.layout_item_review, this, true);

        init_views(view);
    }

    /**
     * Stores showZan before inflating because init_views reads it; setting it afterwards would not
     * change the approval view.
     */
    public ReviewItemLayout(Context ct, OnClickListener listener, OnLongClickListener l_listener, int showZan) {
        super(ct);
        context = ct;
        click_listener = listener;
        this.showZan = showZan;
        this.long_click_listener = l_listener;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_item_review, this, true);

        init_views(view);
    }

    private void init_views(View v) {
        ll_review_item = (LinearLayout) v.findViewById(R.id.ll_review_item);
        ll_review_item.setOnLongClickListener(long_click_listener);
        ll_review_item.setOnClickListener(click_listener);

        iv_profile = (CircleImageView) v.findViewById(R.id.iv_profile);
        tv_reviewer_name = (TextView) v.findViewById(R.id.tv_reviewer_name);
        tv_reviewer_data = (TextView) v.findViewById(R.id.tv_reviewer_data);
        tv_reviewer_time = (TextView) v.findViewById(R.id.tv_reviewer_time);
        tv_review_reverse = (TextView) v.findViewById(R.id.tv_review_reverse);
        tv_review_approval = (TextView) v.findViewById(R.id.tv_review_approval);
        ll_more_answer = (LinearLayout) v.findViewById(R.id.ll_more_answer);
        fl_action = (FrameLayout) v.findViewById(R.id.fl_action);

        rl_review = (RelativeLayout) v.findViewById(R.id.rl_review);
        rl_review.setOnClickListener(click_listener);
        rl_complaint = (RelativeLayout) v.findViewById(R.id.rl_complaint);
        rl_complaint.setOnClickListener(click_listener);
        rl_trash = (RelativeLayout) v.findViewById(R.id.rl_trash);
        rl_trash.setOnClickListener(click_listener);

        v_divider = v.findViewById(R.id.v_divider);

        // Looked up on this view instead of v; both reach the same child, since the layout is
        // attached here.
        findViewById(R.id.rl_review_approval).setOnClickListener(click_listener);

        if(showZan == 0) {
            findViewById(R.id.tv_review_approval).setVisibility(View.GONE);
        }
    }

    public void set_item_info(ReviewItemModel info) {
        tv_reviewer_name.setText(info.getItemMakerName());
        tv_reviewer_data.setText(info.getItemMakerContent());
        tv_reviewer_time.setText(info.getItemMakerTime());

        // A new loader is made on each bind, with ico_master given for both drawable arguments.
        // ST_Global.getHttpPhotoUrl turns the maker icon string into the URL that is loaded.
        ThumbnailLoader Loader = new ThumbnailLoader(R.drawable.ico_master, R.drawable.ico_master);
        Loader.setImageToView(ST_Global.getHttpPhotoUrl(info.getItemMakerIcon()), iv_profile);


        // Boolean.valueOf is true only for the text true in any letter case, and false for null or
        // anything else, so the dialog's "false" shows the reverse view. Both views get
        // itemAnswerId as text; only their visibility differs.
        if (Boolean.valueOf(info.getItemAnswerName())) {
            tv_review_approval.setVisibility(View.VISIBLE);
            tv_review_approval.setText(info.getItemAnswerId());

            tv_review_reverse.setVisibility(View.GONE);
            tv_review_reverse.setText(info.getItemAnswerId());

        } else {
            tv_review_approval.setVisibility(View.GONE);
            tv_review_approval.setText(info.getItemAnswerId());

            tv_review_reverse.setVisibility(View.VISIBLE);
            tv_review_reverse.setText(info.getItemAnswerId());
        }

        // hide review action layout
        fl_action.setVisibility(View.GONE);
        // The maker id must not be null, since equals is called on it. The current user sees trash
        // on their own review and complaint on anyone else's.
        if(info.getItemMakerId().equals(ST_Global.g_userId)) {
            rl_complaint.setVisibility(View.GONE);
            rl_trash.setVisibility(View.VISIBLE);
        } else {
            rl_complaint.setVisibility(View.VISIBLE);
            rl_trash.setVisibility(View.GONE);
        }


        ArrayList<ReviewItemModel> review_item_list = info.getArrReview();
        set_answer_list(review_item_list);
    }

    private void set_answer_list(ArrayList<ReviewItemModel> review_answer_item_list) {
        // A null or empty reply list hides the reply container and adds no rows.
        if (review_answer_item_list == null || review_answer_item_list.size() <= 0) {
            ll_more_answer.setVisibility(View.GONE);
            return;
        } else {
            ll_more_answer.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < review_answer_item_list.size(); i++) {
            RelativeLayout rl_line = new RelativeLayout(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the 10 is not scaled for screen density.
            param.setMargins(10, 10, 10, 10);
            rl_line.setLayoutParams(param);

            TextView tv_answer = new TextView(context);
            RelativeLayout.LayoutParams sub_param1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            sub_param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tv_answer.setLayoutParams(sub_param1);
            // Only the reply's content is shown. Replies built by ReviewPresentDialog already
            // carry the author's name as a "name : text" prefix.
            tv_answer.setText(review_answer_item_list.get(i).getItemMakerContent());
            rl_line.addView(tv_answer);

            ll_more_answer.addView(rl_line);
        }
    }

    public void hide_divider() {
        v_divider.setVisibility(View.GONE);
    }

    /**
     * Meant for use after set_item_info, which always hides the strip first.
     */
    public void show_action_layout(boolean show) {
        if (show) {
            fl_action.setVisibility(View.VISIBLE);
        } else {
            fl_action.setVisibility(View.GONE);
        }
    }

}
