/*
 * Shows a list of image URLs from the intent in a ViewPager, opened at a chosen index, with a row
 * of dot images below it as a page indicator. init_layout builds one dot per URL, and update_dot
 * marks the dot of the current page whenever a page is selected.
 */
package ralleno.mobile.a.scientech.group;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.gallery.ImageSlidingAdapter;

public class GroupImageDetailActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Intent extra keys: the string list of image URLs and the index of the first page to show.
     */
    public static final String STR_IMAGES_ARRAY = "IMAGES_ARRAY";
    public static final String STR_SEL_IDX = "SEL_IDX";

    private ViewPager vp_pic_list;
    private ImageSlidingAdapter pic_list_adapter;
    private LinearLayout ll_dot_image_page;
    private ArrayList<String> url_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_image_detail);

        // Defaults to the first image when no index is passed.
        int current = getIntent().getIntExtra(STR_SEL_IDX, 0);
        // init_layout and update_dot both iterate this list, so the intent is expected to carry
        // it.
        url_list = getIntent().getStringArrayListExtra(STR_IMAGES_ARRAY);

        init_layout();

        // update_dot is called directly because setCurrentItem to the page already shown, index 0,
        // fires no onPageSelected.
        vp_pic_list.setCurrentItem(current);
        update_dot(current);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void init_layout() {
        findViewById(R.id.rl_back).setOnClickListener(this);

        ll_dot_image_page = (LinearLayout) findViewById(R.id.ll_image_page);

        vp_pic_list = (ViewPager) findViewById(R.id.vp_pic_list);

        pic_list_adapter = new ImageSlidingAdapter(this, url_list, false);

        vp_pic_list.setAdapter(pic_list_adapter);

        // One dot per URL, added at index i so that dot i stands for page i; every dot after the
        // first gets a 15-pixel left margin.
        for (int i = 0; i < url_list.size(); i++) {
            ImageView iv_item = new ImageView(this);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_item.setImageResource(R.drawable.ico_dot);
            if (i > 0) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                param.leftMargin = 15;
                param.gravity = Gravity.CENTER;
                iv_item.setLayoutParams(param);
            }
            ll_dot_image_page.addView(iv_item, i);
        }

        vp_pic_list.setOnPageChangeListener(this);
    }

    /**
     * Gives the dot at pos the selected image and every other dot the plain one, rebuilding layout
     * params with the 15-pixel left margin for every dot after the first.
     */
    private void update_dot(int pos) {
        for (int i = 0; i < url_list.size(); i++) {
            ImageView iv_item = (ImageView) ll_dot_image_page.getChildAt(i);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == pos) {
                iv_item.setImageResource(R.drawable.ico_dot_sel);
                if (i > 0) {
                    param.leftMargin = 15;
                }
                iv_item.setLayoutParams(param);
            } else {
                iv_item.setImageResource(R.drawable.ico_dot);
                if (i > 0) {
                    param.leftMargin = 15;
                }
                iv_item.setLayoutParams(param);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        update_dot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                goBack();
                break;
        }
    }

    private void goBack() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }
}
