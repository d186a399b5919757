/*
 * Builds a detail-page footer by inflating one of two layouts into itself and keeping a view
 * reference for later child lookups. Because inflate is called with attachToRoot true, it returns
 * this footer, so v_parent is the footer and lookups search its whole subtree.
 * set_with_spell_check sets the review area's layout weight to 370 or 445. The plain constructor
 * and the non-query branch apply 370 right after inflating, while the query layout keeps its XML
 * weight.
 */
package ralleno.mobile.a.scientech.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ralleno.mobile.a.scientech.R;

public class DetailFooter extends LinearLayout {
    private View v_parent;

    public DetailFooter(Context context) {
        super(context);
        //inflate
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v_ = inflater.inflate(R.layout.layout_detail_footer, this, true);
        init_views(v_);

        set_with_spell_check(true);
    }

    public DetailFooter(Context context, boolean is_query_detail) {
        super(context);
        //inflate
        if(is_query_detail) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v_ = inflater.inflate(R.layout.layout_detail_footer_query, this, true);
            init_views(v_);
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v_ = inflater.inflate(R.layout.layout_detail_footer, this, true);
            init_views(v_);

            set_with_spell_check(true);
        }
    }

    private void init_views(View v){

        v_parent = v;
    }

    /**
     * Needs v_parent set and a child with id ll_detail_footer_review_area, or findViewById returns
     * null and getLayoutParams throws.
     */
    public void set_with_spell_check(boolean isWithSpellCheck) {
        LinearLayout ll_review_area = (LinearLayout)v_parent.findViewById(R.id.ll_detail_footer_review_area);
        LinearLayout.LayoutParams lp_param = (LinearLayout.LayoutParams)ll_review_area.getLayoutParams();
        if(isWithSpellCheck) {
            lp_param.weight = 370;
        } else {
            lp_param.weight = 445;
        }
    }
}
