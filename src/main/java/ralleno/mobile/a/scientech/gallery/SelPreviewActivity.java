/*
 * Pages through the shared ST_Global.g_arrayPicModel list, starting at the SEL_IDX extra, with a
 * current/total counter, and lets the user delete the current picture from that shared list. A
 * delete rebinds the pager, moves to a valid neighbouring page and sets the result to RESULT_OK so
 * the caller knows the list changed. Leaving without deleting returns RESULT_CANCELED, and
 * deleting the last picture closes the screen.
 */
package ralleno.mobile.a.scientech.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;

public class SelPreviewActivity extends Activity implements View.OnClickListener
{
    public final static String                STR_SEL_IDX          = "SEL_IDX";
    private ViewPager                         vp_pic_list;
    private TextView                          tv_page;
    private ImageSlidingAdapter               image_sliding_adapter;
    /**
     * Stays RESULT_CANCELED unless a picture is deleted; go_back sends it.
     */
    private int                               result_code          = Activity.RESULT_CANCELED;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_preview);
        
        init_layout();
        int sel_idx = getIntent().getIntExtra(STR_SEL_IDX, 0);
        // init_layout has to run first so the pager already has its adapter when the start page is
        // set.
        vp_pic_list.setCurrentItem(sel_idx);
        update_page();
    }
    
    @Override
    public void onBackPressed()
    {
        go_back();
    }
    
    @SuppressWarnings("deprecation")
    private void init_layout()
    {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_trash).setOnClickListener(this);
        tv_page = (TextView)findViewById(R.id.tv_page);
        vp_pic_list = (ViewPager)findViewById(R.id.vp_pic_list);
        image_sliding_adapter = new ImageSlidingAdapter(this, ST_Global.g_arrayPicModel);
        vp_pic_list.setAdapter(image_sliding_adapter);
        vp_pic_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }
            
            @Override
            public void onPageSelected(int position)
            {
                update_page();
            }
        });
    }
    
    private void update_page()
    {
        int count_pic = ST_Global.g_arrayPicModel.size();
        // Hides the counter when the list is empty but still sets its text, e.g. "1/0"; nothing
        // here shows it again.
        if (count_pic < 1) tv_page.setVisibility(View.INVISIBLE);
        String str_page = (vp_pic_list.getCurrentItem() + 1) + "/" + count_pic;
        tv_page.setText(str_page);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.rl_back:
            go_back();
            break;
        case R.id.rl_trash:
            proc_delete_pic();
            break;
        }
    }
    
    private void go_back()
    {
        setResult(result_code);
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }
    
    private void proc_delete_pic()
    {
        int current_idx = vp_pic_list.getCurrentItem();
        // Removes from the shared list, so every screen reading g_arrayPicModel sees the deletion.
        ST_Global.g_arrayPicModel.remove(current_idx);
        // Clamps the page after removal: with 3 pictures and page 2 showing, 2 are left, so 2
        // becomes 1; removing the only picture gives -1, which becomes 0.
        current_idx = current_idx >= ST_Global.g_arrayPicModel.size() ? current_idx - 1 : current_idx;
        current_idx = current_idx < 0 ? 0 : current_idx;
        // Setting the same adapter again makes the pager rebuild its pages from the shortened
        // list.
        vp_pic_list.setAdapter(image_sliding_adapter);
        vp_pic_list.setCurrentItem(current_idx, true);
        result_code = Activity.RESULT_OK;

        // go_back finishes the activity, but update_page below still runs on the closing screen.
        if (ST_Global.g_arrayPicModel.size() < 1) {
            findViewById(R.id.rl_trash).setVisibility(View.INVISIBLE);
            go_back();
        }
        update_page();
    }
}
