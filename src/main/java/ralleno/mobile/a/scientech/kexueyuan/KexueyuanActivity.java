/*
 * Runs a screen with six tabbed fragments under a collapsing header that shows the user's photo
 * over a blurred copy of it, the login or user panel, and a level badge. onCreate finds the views,
 * wires the click listeners, records the static instance, fills the header and starts the "index"
 * request. Replies come back through onSuccessResponse: the level reply sets the badge and then
 * asks for "UserIndex", whose reply is saved to SharedPreferences and supplies the share URL.
 * update repeats the whole build, and initView registers this activity with ArticleDetailActivity
 * and KxyMyselfActivity so they can call it.
 */
package ralleno.mobile.a.scientech.kexueyuan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.activity.ArticleDetailActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.KxyMyselfActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.ReportLevelActivity;
import ralleno.mobile.a.scientech.kexueyuan.customview.KxyShareDialog;
import ralleno.mobile.a.scientech.kexueyuan.fragment.KxyActFragment;
import ralleno.mobile.a.scientech.kexueyuan.fragment.KxyAddFragment;
import ralleno.mobile.a.scientech.kexueyuan.fragment.KxyDaoshiFragment;
import ralleno.mobile.a.scientech.kexueyuan.fragment.KxyHomeFragment;
import ralleno.mobile.a.scientech.kexueyuan.fragment.KxyQczwFragment;
import ralleno.mobile.a.scientech.kexueyuan.fragment.KxyTxsFragment;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class KexueyuanActivity extends AppCompatActivity implements View.OnClickListener,
        AsyncHttpRequestHelper.OnParseResponseListener, ArticleDetailActivity.UpdateKexuyuan {
    private static final String TAG = "ViewPagerNew";
    /**
     * Set in onCreate after the views and listeners exist, so it holds the most recently created
     * instance of this screen.
     */
    public static Activity instance;
    List<Fragment> mFragments;
    /**
     * Tab labels in the same order as the fragments added in setupViewPager; index 5 is the last
     * tab, which clickZwlogo selects.
     */
    String[] mTitles = { "通讯社", "活动", "科学院", "导师", "加入", "青创征文" };
    View mView;
    View  ll_content;
    View  ll_contain;
    private  CircleImageView mUserImg;
    private  TextView  mUserName;
    private  ImageView  mLevel;
    private  TextView  mLevelname;
    private int mHeight = 88;
    AppBarLayout mAppBarLayout;
    ViewPager mViewPager;
    private TabLayout tabLayout;
    private AppBarLayout.OnOffsetChangedListener mOffsetListener;
    private ImageView iv_back;
    /**
     * Comes from the "userIndex" reply (0 when the key is absent) and is also saved as "isAddIn"
     * in the "jiaru" preferences.
     */
    private int IsAddIn;
    /**
     * Level code from the level reply; it stays null until that reply arrives, and onClick passes
     * it to KxyMyselfActivity.
     */
    private String dengji;
    private String levelname;
    /**
     * Null until the "userIndex" reply arrives, so the share dialog gets whatever value is current
     * when it is opened.
     */
    private String share_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kexueyuan);
        initView();
        initListener();
        instance=this;
        initData();
        connect_server();
    }

    /**
     * Refreshes only the header: name, round avatar with the default drawable as fallback, blurred
     * background and panel visibility. It reads ST_Global each time, so calling it again after
     * login shows the new user.
     */
    private void initData() {
        mUserName.setText(ST_Global.g_username);
        final ThumbnailLoader loader = new ThumbnailLoader(getResources().getDrawable(R.drawable.avatar_login),
                getResources().getDrawable(R.drawable.avatar_login));
        loader.setImageToView(ST_Global.getHttpPhotoUrl(ST_Global.g_userphoto), mUserImg);

        // The same URL is loaded a second time as a raw bitmap, because the blur needs a Bitmap
        // rather than a view target.
        String photoURL = ST_Global.getHttpPhotoUrl(ST_Global.g_userphoto);

        // Blurred user photo as header background
        Glide.with(this).load(photoURL).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Drawable drawable = Gaosi.BoxBlurFilter(resource);
                // Runs only when Glide delivers the bitmap, so the background changes some time
                // after initData returns.
                ll_content.setBackgroundDrawable(drawable);
            }
        });

        // Visibility is set again on each call, so returning from the login screen swaps the login
        // panel for the user panel.
        if (!ST_Global.isLogin()) {
            findViewById(R.id.linear_user).setVisibility(View.GONE);
            findViewById(R.id.linear_login).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linear_user).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_login).setVisibility(View.GONE);
        }
    }

    /**
     * Starts the request chain that fills the level badge and then the user index.
     */
    public void connect_server() {
        // The helper is a shared singleton, so init must come before each request to set the
        // listener and request type. The type here is empty; if the helper reports it back
        // unchanged, it matches neither named branch and lands in the level branch of
        // onSuccessResponse.
        AsyncHttpRequestHelper.getInstance().init(this, this, "", false);
        AsyncHttpRequestHelper.getInstance().get_kxy_home("index");
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.myself).setOnClickListener(this);
        findViewById(R.id.linear_level).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.kts_share).setOnClickListener(this);
    }

    /**
     * Also runs from update, so each call rebuilds the fragment list and adapter and registers
     * this activity again.
     */
    @SuppressLint("ResourceAsColor")
    private void initView() {
        ArticleDetailActivity.initUpdate(this);
        KxyMyselfActivity.initUpdate(this);
        findViewById(R.id.linear_ss).setVisibility(View.GONE);
        findViewById(R.id.iv_footer_search).setVisibility(View.GONE);
        findViewById(R.id.kts_share).setVisibility(View.VISIBLE);
        TextView jots = (TextView) findViewById(R.id.tv_kexuejia);
        jots.setText(R.string.kexueyuan);
        iv_back = (ImageView) findViewById(R.id.title_back);
        iv_back.setVisibility(View.VISIBLE);
        mLevel = (ImageView) findViewById(R.id.level);
        mLevelname = (TextView) findViewById(R.id.level_name);
        mUserImg = (CircleImageView) findViewById(R.id.userImg);
        mUserName = (TextView) findViewById(R.id.userName);
        mView = findViewById(R.id.view);
        ll_content = findViewById(R.id.ll_content);
        ll_contain = findViewById(R.id.ll_contain);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        // Removes the previous listener before adding a new one, so repeated update calls do not
        // stack listeners; on the first call the field is still null.
        mAppBarLayout.removeOnOffsetChangedListener(mOffsetListener);
        mOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The listener only logs the collapse distance; nothing in the layout depends on
                // it.
                int abs = Math.abs(verticalOffset);
                Log.i("ViewPagerNew", " abs=" + abs);
            }
        };
        mAppBarLayout.addOnOffsetChangedListener(mOffsetListener);
        setupViewPager();
    }

    /**
     * Request code 100 is not 20, so when the login screen returns, onActivityResult calls only
     * initData to refresh the header.
     */
    private void go_login_activity()
    {
        Intent i = new Intent(this, LoginActivity.class);
        startActivityForResult(i, 100);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Builds six fragments in the same order as mTitles; the two must stay aligned, since
     * clickZwlogo jumps to position 5.
     */
    private void setupViewPager(ViewPager viewPager) {
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new KxyTxsFragment());
        mFragments.add(new KxyActFragment());
        mFragments.add(new KxyHomeFragment());
        mFragments.add(new KxyDaoshiFragment());
        mFragments.add(new KxyAddFragment());
        mFragments.add(new KxyQczwFragment());

        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        viewPager.setAdapter(adapter);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        // The back and title_back views share one branch. The myself, level and share actions open
        // the login screen first when the user is not logged in.
        switch (v.getId()) {
            case R.id.back:
            case R.id.title_back:
                finish();
                break;
            case R.id.kts_share:
                // Filled with fixed text plus share_url, which may still be null if the
                // "userIndex" reply has not arrived.
                KxyShareDialog kxyShareDialog = new KxyShareDialog(this);
                kxyShareDialog.share_url = share_url;
                kxyShareDialog.title = "科学通讯社";
                kxyShareDialog.content = "你有好的文章么？赶快加入科学通讯社发表你的作品吧！";
                kxyShareDialog.title2 = "#科学通讯社# 你有好的文章么？赶快加入科学通讯社发表你的作品吧！";
                kxyShareDialog.show();
                break;
            case R.id.myself:
                if (!ST_Global.isLogin())
                {
                    go_login_activity();
                }
                else {
                    Intent intent = new Intent(this, KxyMyselfActivity.class);
                    // Both extras are null if the level reply has not arrived yet.
                    intent.putExtra("dengji",dengji);
                    intent.putExtra("levelname",levelname);
                    startActivity(intent);
                }
                break;
            case R.id.linear_level:
                if (!ST_Global.isLogin())
                {
                    go_login_activity();
                }
                else
                startActivity(new Intent(this, ReportLevelActivity.class));
                break;
            case R.id.share:
                if (!ST_Global.isLogin())
                {
                    go_login_activity();
                }
                else showPopWindow();
                break;
            case R.id.login:
                go_login_activity();
                break;

        }
    }

    /**
     * Moves both the tab indicator and the pager to position 5, the KxyQczwFragment tab.
     */
    public void clickZwlogo() {
        tabLayout.setScrollPosition(5, 0f, true);
        mViewPager.setCurrentItem(5, true);
    }

    /**
     * Unlike the kts_share branch, it sets none of the dialog's share fields before showing it.
     */
    private void showPopWindow() {
        KxyShareDialog kxyShareDialog = new KxyShareDialog(this);
        kxyShareDialog.show();
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        if (req_type.equals("userIndex")){
            // Stores the whole reply as JSON text under "kxy_publish_act", so it can be read again
            // without a new request.
            SharedPreferences settings=getSharedPreferences("kxy_publish_act", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("isRelactiveActjson", response.toString());
            editor.commit();
            share_url = response.optString("ShareUrl");
            IsAddIn = response.optInt("IsAddIn");
            SharedPreferences settings1=getSharedPreferences("jiaru", 0);
            SharedPreferences.Editor editor1 = settings1.edit();
            editor1.putInt("isAddIn", IsAddIn);
            editor1.commit();

        }
        else if (req_type.equals("zwLogo")) {
            // getJSONObject throws JSONException when "info" is missing, and that exception leaves
            // this method through its throws clause.
            JSONObject info = response.getJSONObject("info");
            String logoURL = info.optString("logourl");
            ThumbnailLoader loader = new ThumbnailLoader(getResources().getDrawable(R.drawable.avatar_login),
                    getResources().getDrawable(R.drawable.avatar_login));
        } else {
            // optString returns "" for absent keys, so dengji is never null after this branch.
            // Only codes "1" to "5" change the badge; for example "3" picks huizhang3, and any
            // other code keeps the old background. With levelname "A" and score "120" the text
            // reads "A 积分:120".
            String score = response.optString("score");
            dengji = response.optString("dengji");
            levelname = response.optString("levelname");
            if (dengji.equals("1")) {
                mLevel.setBackgroundResource(R.drawable.huizhang1);
            }
            else if (dengji.equals("2")) {
                mLevel.setBackgroundResource(R.drawable.huizhang2);
            }
            else if (dengji.equals("3")) {
                mLevel.setBackgroundResource(R.drawable.huizhang3);
            }
            else if (dengji.equals("4")) {
                mLevel.setBackgroundResource(R.drawable.huizhang4);
            }
            else if (dengji.equals("5")) {
                mLevel.setBackgroundResource(R.drawable.huizhang5);
            }
            mLevelname.setText(levelname + " 积分:" + score);
            // The user-index request starts only after a level reply, so share_url and IsAddIn
            // depend on this reply succeeding first.
            connect_userIndex();
        }
    }

    public void connect_zwLogo() {
        // Pairs the "zwLogo" type with the logo request, so the reply lands in the zwLogo branch
        // of onSuccessResponse.
        AsyncHttpRequestHelper.getInstance().init(this, this, "zwLogo", false);
        AsyncHttpRequestHelper.getInstance().get_kxy_qczwlogo("getzwlogo");
    }
    public void connect_userIndex() {
        // The "userIndex" type routes the "UserIndex" reply into the branch that saves it to
        // preferences.
        AsyncHttpRequestHelper.getInstance().init(this, this, "userIndex", false);
        AsyncHttpRequestHelper.getInstance().get_kxy_home("UserIndex");

    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20 needs a full rebuild, anything else only refreshes the user header
        if(requestCode == 20){
            update();
        }else{
            initData();
        }
    }

    @Override
    public void update() {
        initView();
        initListener();
        initData();
        connect_server();
    }
}
