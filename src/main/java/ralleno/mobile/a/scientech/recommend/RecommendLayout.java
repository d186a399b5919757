/*
 * Two-tab panel that inflates its own layout and swaps an info view and a subject view inside one
 * content container. Tapping either image button restyles the header through set_info_title or
 * set_subject_title and then selects the matching child. Each child is created lazily on first
 * selection, added to the container at full size, and afterwards only toggled between VISIBLE and
 * GONE. Construction ends by selecting the info tab, so info_layout exists before any public
 * method runs. The Context passed in must be a MainActivity, since the selection paths cast it to
 * call proc_show_subscription.
 */
package ralleno.mobile.a.scientech.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralleno.mobile.a.scientech.MainActivity;
import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.info.InfoLayout;
import ralleno.mobile.a.scientech.subject.SubjectLayout;

public class RecommendLayout extends LinearLayout implements View.OnClickListener {

    private Context context;

    private ImageView iv_selected_info, iv_selected_subject;

    private TextView tv_selected_info, tv_selected_subject;

    private RelativeLayout rl_content;

    InfoLayout info_layout;

    SubjectLayout subject_layout;

    public RecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With attachToRoot true the inflated views become children of this layout, so the lookups
        // in init_layout search this layout's own children.
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_recommend, this, true);
        init_layout(view);
    }

    /**
     * All header views must be found before set_info_title runs, because it dereferences every one
     * of them.
     */
    private void init_layout(View v) {
        iv_selected_info = (ImageView) v.findViewById(R.id.iv_recom_sel_info);
        iv_selected_info.setOnClickListener(this);

        iv_selected_subject = (ImageView) v.findViewById(R.id.iv_recom_sel_subject);
        iv_selected_subject.setOnClickListener(this);

        tv_selected_info = (TextView) v.findViewById(R.id.tv_recom_sel_info);
        tv_selected_subject = (TextView) v.findViewById(R.id.tv_recom_sel_subject);

        rl_content = (RelativeLayout) v.findViewById(R.id.rl_recom_content);

        set_info_title();

        select_info();
    }

    /**
     * Only the two image buttons register this listener; any other id falls through and nothing
     * happens.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_recom_sel_info:
                set_info_title();
                select_info();
                break;
            case R.id.iv_recom_sel_subject:
                set_subject_title();
                select_subject(false);
                break;
        }
    }

    /**
     * The first call builds and attaches the info view; later calls hide the subject view if it
     * exists, show the info view and reload its recommendations.
     */
    public void select_info() {
        if(info_layout == null) {
            info_layout = new InfoLayout(context, this);
            rl_content.addView(info_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((MainActivity)context).proc_show_subscription(false);
        } else {
            if(subject_layout != null)
                subject_layout.setVisibility(GONE);

            info_layout.setVisibility(View.VISIBLE);
            info_layout.show_recommend();
        }
    }

    /**
     * Scrolls only when the info view is showing, so a tap while the subject tab is visible does
     * nothing.
     */
    public void go_top() {
        if(info_layout != null && info_layout.getVisibility() == View.VISIBLE)
            info_layout.go_top();
    }

	/**
	 * When subject_layout already exists, true brings info to the front and false brings subject
	 * forward; on first creation the flag is ignored and the new view is simply added to the
	 * container.
	 */
	private void select_subject(boolean is_info) {
		if(subject_layout == null) {
            subject_layout = new SubjectLayout(context, this);
            rl_content.addView(subject_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            if(is_info) {
        		info_layout.setVisibility(View.VISIBLE);
        		subject_layout.setVisibility(GONE);
            } else {
            	info_layout.setVisibility(GONE);
            	subject_layout.setVisibility(View.VISIBLE);
            }
        }
        ((MainActivity)context).proc_show_subscription(false);
	}

    /**
     * When info already existed, select_info has called show_recommend once, so this line calls it
     * a second time.
     */
    public void show_recommend() {
        set_info_title();
        select_info();
        info_layout.show_recommend();
    }

    /**
     * Relies on info_layout from construction; once both views exist, passing true leaves info
     * visible, which then shows the subject at index.
     */
    public void show_subject(int index) {
		select_subject(true);
		info_layout.show_subject(index);
	}

    /**
     * The info button takes its on background and white text, while the subject text switches to
     * the header colour.
     */
    public void set_info_title() {
        iv_selected_subject.setClickable(true);
        iv_selected_subject.setImageResource(R.drawable.button_recom_subject_selector);
        iv_selected_info.setImageResource(R.drawable.btn_info_on_bg);
        tv_selected_info.setTextColor(getResources().getColor(R.color.color_ffffff));
        tv_selected_subject.setTextColor(getResources().getColor(R.color.color_main_header_bg));
    }

    public void set_subject_title() {
        iv_selected_info.setClickable(true);
        iv_selected_info.setImageResource(R.drawable.button_recom_info_selector);
        iv_selected_subject.setImageResource(R.drawable.btn_subject_on_bg);
        tv_selected_info.setTextColor(getResources().getColor(R.color.color_main_header_bg));
        tv_selected_subject.setTextColor(getResources().getColor(R.color.color_ffffff));
    }

}
