/*
 * Shows the detail screen for one result passed in by the launching Intent. initView binds the
 * layout's views and close handlers, then initData reads the parcelable ResultItemBean and the
 * image, activity-image and recent-activity lists from the extras and fills the screen. A Handler
 * reposts TimerRunnable every 5000 ms to step the image ViewPager forward, and onDestroy clears
 * that Handler so the loop ends. Tapping the link, an activity image or a recent-activity row
 * opens a further screen.
 */
package ralleno.mobile.a.scientech.kpyz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.kexueyuan.DividerItemDecoration;
import ralleno.mobile.a.scientech.kexueyuan.activity.DaoshiWebViewActivity;
import ralleno.mobile.a.scientech.kpyz.adapter.RecentActivityAdapter;
import ralleno.mobile.a.scientech.kpyz.bean.ActivityImageBean;
import ralleno.mobile.a.scientech.kpyz.bean.RecentActivityItem;
import ralleno.mobile.a.scientech.kpyz.map.ResultItemBean;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;

public class KepuActivity extends Activity {
    private List<String> pageLists = new ArrayList<>();
    private TextView mTitle;
    private TextView mDetail;
    private TextView mAdress;
    private ViewPager mViewpager;
    private float density;
    private Point size;
    private MypagerAdapter mypagerAdapter;
    /**
     * Drives the auto-advance loop; onDestroy sets it to null, and TimerRunnable checks for that
     * before reposting itself.
     */
    private Handler handler;
    /**
     * Starts empty and is replaced in initData by the "imageList" extra, which feeds the pager
     * adapter.
     */
    private ArrayList<Integer> mImageList = new ArrayList<>();
    private ArrayList<ActivityImageBean> mActImageList = new ArrayList<>();
    private ArrayList<RecentActivityItem> mRecentActList = new ArrayList<>();
    private ImageView mImg_logo;
    private RecyclerView mActRecycleview;
    private LinearLayout mImg_linear;
    private TextView mtag_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kepu_activity);
        // Order matters: initData writes into the views that initView looks up, so swapping these
        // calls would dereference null fields.
        initView();
        initData();
    }

    private void initData() {
        // The extras replace the empty lists the fields start with; a missing "actImageList" gives
        // null, which fillActImgList handles by hiding its section.
        final ResultItemBean resultItemBean = getIntent().getParcelableExtra("resultBean");
        mImageList = getIntent().getIntegerArrayListExtra("imageList");
        mActImageList = (ArrayList<ActivityImageBean>) getIntent().getSerializableExtra("actImageList");
        mRecentActList = (ArrayList<RecentActivityItem>) getIntent().getSerializableExtra("actList");
        // The tag picks the logo: 1 and 7 choose the two red variants, 15 also sets the tag
        // description text and uses blue, 3 leaves the logo as it is, and any other value falls to
        // green.
        switch (resultItemBean.getTag()) {
            default:
                mImg_logo.setBackgroundResource(R.drawable.green_logo);
                break;
            case 1:
                mImg_logo.setBackgroundResource(R.drawable.s_red_logo);
                break;
            case 3:

                break;
            case 7:
                mImg_logo.setBackgroundResource(R.drawable.red_logo);
                break;
            case 15:
                mtag_desc.setText("\u573a\u9986\u4ecb\u7ecd");
                mImg_logo.setBackgroundResource(R.drawable.blue_logo);
                break;
        }
        mTitle.setText(resultItemBean.getTitle());
        size = new Point();
        mDetail.setText(resultItemBean.getDetail());
        mAdress.setText(resultItemBean.getAddress());
        mypagerAdapter = new MypagerAdapter(mImageList, this);
        mViewpager.setAdapter(mypagerAdapter);
        handler = new Handler();
        // The first advance fires 5000 ms after setup; TimerRunnable then reposts itself at the
        // same interval.
        handler.postDelayed(new TimerRunnable(), 5000);
        fillActRecycleList();
        fillActImgList(mActImageList);
        // A link stored as an empty string shows a short toast instead of opening the web view;
        // otherwise the URL and title go to DaoshiWebViewActivity with a fixed tag value.
        findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resultItemBean.getLink().equals("")){
                    Toast.makeText(KepuActivity.this,"\u6682\u65f6\u6ca1\u6709\uff5e\uff5e\uff5e",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(KepuActivity.this, DaoshiWebViewActivity.class);
                    intent.putExtra("url", resultItemBean.getLink());
                    intent.putExtra("title", resultItemBean.getTitle());
                    intent.putExtra("tag", "kejiaoguan");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the recent-activity section only when the list has entries, wiring a vertical divider,
     * a linear layout manager and a RecentActivityAdapter bound to kepu_act_item; an empty list
     * sets the section to GONE so it takes no space.
     */
    private void fillActRecycleList(){
        if(mRecentActList.size()>0){
            findViewById(R.id.linear_recentact).setVisibility(View.VISIBLE);
            // Runs once per onCreate, so exactly one divider decoration is attached to the list.
            mActRecycleview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            mActRecycleview.setLayoutManager(new LinearLayoutManager(this));
            RecentActivityAdapter mRecentActAdapter = new RecentActivityAdapter(this, R.layout.kepu_act_item, mRecentActList);
            mActRecycleview.setAdapter(mRecentActAdapter);
        }else {
            findViewById(R.id.linear_recentact).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the horizontal strip by inflating one kepu_horizontal_item per image and appending it
     * to mImg_linear in list order; a null or empty list hides both the strip and its surrounding
     * act_linear section.
     */
    private void fillActImgList(final ArrayList<ActivityImageBean> images) {
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                // Inflated with no parent, so the item root's XML layout params are not applied
                // and addView gives it the LinearLayout's default params.
                View view = LayoutInflater.from(this).inflate(R.layout.kepu_horizontal_item, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.img);
                TextView textView = (TextView) view.findViewById(R.id.title);
                imageView.setBackgroundResource(images.get(i).getImgId());
                textView.setText(images.get(i).getTitle());
                // Copied into a final local so the click listener can look up this image's entry.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       int id = images.get(finalI).getId();
                        // An id of 0 means the image has no linked subject, so the tap does
                        // nothing; otherwise the id is sent as a string, e.g. 42 becomes "42".
                        if(id!=0){
                            Intent intent = new Intent(KepuActivity.this, SubjectDetailActivity.class);
                            intent.putExtra("activity_id", "" + id);
                            startActivity(intent);
                        }
                    }
                });
                mImg_linear.addView(view);
            }
        } else {
            mImg_linear.setVisibility(View.GONE);
            findViewById(R.id.act_linear).setVisibility(View.GONE);
        }
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mDetail = (TextView) findViewById(R.id.desc);
        mAdress = (TextView) findViewById(R.id.adress);
        mImg_linear = (LinearLayout) findViewById(R.id.act_img_linear);
        mViewpager = (ViewPager) findViewById(R.id.kepu_viewpager);
        mImg_logo = (ImageView) findViewById(R.id.logo);
        mtag_desc = (TextView) findViewById(R.id.tag_desc);
        // Both the address row and the back button simply close this screen.
        findViewById(R.id.linear_adress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActRecycleview = (RecyclerView) findViewById(R.id.act_recycleview);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Dropping every pending callback and nulling the field stops the pager loop, since
            // TimerRunnable reposts only while handler is non-null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    // Advances the image pager every 5 seconds.
    class TimerRunnable implements Runnable {

        @Override
        public void run() {
            int curItem = mViewpager.getCurrentItem();
            // Steps one page forward from the current one; this code never resets the pager to
            // page 0.
            mViewpager.setCurrentItem(curItem + 1);
            if (handler != null) {
                handler.postDelayed(this, 5000);
            }
        }
    }
}
