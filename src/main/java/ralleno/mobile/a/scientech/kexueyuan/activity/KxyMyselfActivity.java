/*
 * Profile screen that shows the logged-in user's name, photo, level badge and a header background
 * built from the photo, with two tabs listing the user's articles and activities. onCreate wires
 * the views, fills user data from ST_Global and intent extras, then requests "UserIndex". The
 * reply is parsed into ArticleInfo and ActivityInfo lists, which are handed to two fragments
 * behind a TabLayout and ViewPager. A static instance field exposes the running activity, and a
 * static UpdateKexuyuan callback set through initUpdate is called whenever the screen is left by
 * back. Logging in from here returns through onActivityResult, which re-runs initData to swap the
 * login panel for the user panel.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.BaseFragmentAdapter;
import ralleno.mobile.a.scientech.kexueyuan.Gaosi;
import ralleno.mobile.a.scientech.kexueyuan.adapter.KxyArticleAdapter;
import ralleno.mobile.a.scientech.kexueyuan.bean.ActivityInfo;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;
import ralleno.mobile.a.scientech.kexueyuan.customview.KxyShareDialog;
import ralleno.mobile.a.scientech.kexueyuan.fragment.MyselfActFragment;
import ralleno.mobile.a.scientech.kexueyuan.fragment.MyselfArticleFragment;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class KxyMyselfActivity extends AppCompatActivity implements View.OnClickListener,
        AsyncHttpRequestHelper.OnParseResponseListener, KxyArticleAdapter.ClickListener {
    private static final String TAG = "ViewPagerNew";
    private ImageView iv_back;
    private TextView mEditTv;
    private ImageView mLevel;
    private TextView mLevelname;
    private CircleImageView mUserImg;
    private TextView mUserName;
    View mView;
    View ll_content;
    private TabLayout tabLayout;
    /**
     * Tab titles, in the same order as the fragments built in forFragment: articles first,
     * activities second.
     */
    String[] mTitles = {"我的文章", "我的活动"};
    List<Fragment> mFragments;
    private int mHeight = 88;
    private ArrayList<ArticleInfo> listModels = new ArrayList<>();
    private ArrayList<ActivityInfo> listActs = new ArrayList<>();
    View ll_contain;
    ViewPager mViewPager;
    AppBarLayout mAppBarLayout;
    /**
     * Points at the running activity from onCreate until onDestroy, so other code can reach it
     * statically.
     */
    public static Activity instance;
    /**
     * Static, so one callback is shared by all instances; it must be set through initUpdate before
     * the user leaves this screen, because every back path calls update() on it.
     */
    private static ArticleDetailActivity.UpdateKexuyuan mUpdate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before initData, since initData writes to mUserName, mUserImg and
        // ll_content, which are found there; the server request comes last so its reply finds the
        // tab views ready.
        setContentView(R.layout.activity_kexueyuan);
        instance = this;
        initView();
        initData();
        initListener();
        connect_server();
    }

    public static void initUpdate(ArticleDetailActivity.UpdateKexuyuan update) {
        mUpdate = update;
    }

    private void connect_server() {
        AsyncHttpRequestHelper.getInstance().init(this, this, "", true);
        AsyncHttpRequestHelper.getInstance().get_kxy_home("UserIndex");
    }

    private void initData() {
        mUserName.setText(ST_Global.g_username);
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader(getResources().getDrawable(R.drawable.avatar_login), getResources().getDrawable(R.drawable.avatar_login));
        thumbnailLoader.setImageToView(ST_Global.getHttpPhotoUrl(ST_Global.g_userphoto), mUserImg);
        // Glide fetches the photo as a Bitmap asynchronously. When it arrives, the Drawable that
        // Gaosi.BoxBlurFilter builds from it replaces the header background that initView set from
        // the bundled user image.
        String url = "http://www.app-host.example/" + ST_Global.g_userphoto;
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Drawable drawable = Gaosi.BoxBlurFilter(resource);
                ll_content.setBackgroundDrawable(drawable);
            }
        });
        // Only one of the user panel and the login panel is visible at a time; because this also
        // runs after a login result, the panels switch without recreating the activity.
        if (!ST_Global.isLogin()) {
            findViewById(R.id.linear_user).setVisibility(View.GONE);
            findViewById(R.id.linear_login).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linear_user).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_login).setVisibility(View.GONE);
        }
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
    }

    private void initView() {
        // The layout also carries a search bar and a footer search icon, which this screen hides
        // before setting its own title text.
        findViewById(R.id.linear_ss).setVisibility(View.GONE);
        findViewById(R.id.iv_footer_search).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_kexuejia)).setText("我的");
        iv_back = (ImageView) findViewById(R.id.title_back);
        iv_back.setVisibility(View.VISIBLE);
        mEditTv = (TextView) findViewById(R.id.myself);
        mEditTv.setText("编辑");
        Drawable drawable= getResources().getDrawable(R.drawable.bianji);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without bounds the icon would not show. The padding of 10 is in
        // pixels.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mEditTv.setCompoundDrawables(drawable, null, null, null); //设置左图标
        mEditTv.setCompoundDrawablePadding(10);
        mLevel = (ImageView) findViewById(R.id.level);
        mLevelname = (TextView) findViewById(R.id.level_name);
        mUserImg = (CircleImageView) findViewById(R.id.userImg);
        mUserName = (TextView) findViewById(R.id.userName);
         mView = findViewById(R.id.view);
        ll_content = findViewById(R.id.ll_content);
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.user);
        Drawable drawable2 = Gaosi.BoxBlurFilter(bit);
        ll_content.setBackgroundDrawable(drawable2);
        ll_contain = findViewById(R.id.ll_contain);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        // Only logs the absolute collapse offset, so -120 becomes 120; no view is changed.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int abs = Math.abs(verticalOffset);
                Log.i(TAG, " abs="+abs);

            }
        });
        initDataByIntent();
    }

    /**
     * Sets the level name and badge from the dengji and levelname extras, and nothing changes
     * unless both are present. dengji values "1" to "5" pick the matching huizhang drawable. Any
     * other value still shows the name but leaves the badge background as the layout defines it.
     */
    private void initDataByIntent() {
        String dengji = getIntent().getStringExtra("dengji");
        String levename = getIntent().getStringExtra("levelname");
        if (dengji!=null&&levename!=null) {
            mLevelname.setText(levename);
            if (dengji.equals("1")) {
                mLevel.setBackgroundResource(R.drawable.huizhang1);
            }else if (dengji.equals("2")) {
                mLevel.setBackgroundResource(R.drawable.huizhang2);
            }else if (dengji.equals("3")) {
                mLevel.setBackgroundResource(R.drawable.huizhang3);
            }else if (dengji.equals("4")) {
                mLevel.setBackgroundResource(R.drawable.huizhang4);
            }else if (dengji.equals("5")) {
                mLevel.setBackgroundResource(R.drawable.huizhang5);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Both back controls fall through to the same exit, which calls the static callback
            // before finishing.
            case R.id.title_back://返回
            case R.id.back:
                mUpdate.update();
                finish();
                break;
            case R.id.login://登陆
                go_login_activity();
                break;
            case R.id.myself://编辑个人信息
                intent = new Intent(this, EditPersonActivity.class);
                startActivity(intent);
                break;
            case R.id.share://分享
                showPopWindow();
                break;
        }
    }

    private void go_login_activity() { //转到登录或注册界面
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 100 is the one onActivityResult checks; the transition call comes right
        // after the start so the new screen uses these enter and exit animations.
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning from login by any means, including cancelling,
        // refreshes the panels through initData.
        if (requestCode == 100) {
            initData();
        }
    }

    private void showPopWindow() {
        KxyShareDialog dialog = new KxyShareDialog(this);
        dialog.show();
    }

    @Override
    public void onSuccessResponse(String tag, JSONObject json) throws JSONException {
        // optInt gives 0 both for an IsAddIn of 0 and for a missing key, and either case hides the
        // edit button.
        int isAdd = json.optInt("IsAddIn");
        if (isAdd==0) {
            mEditTv.setVisibility(View.GONE);
        }
        // getJSONArray throws JSONException if articleInfo or activityInfo is missing, which stops
        // parsing before any fragment is built; inside each entry, optInt and optString fall back
        // to 0 and an empty string.
        JSONArray articleInfo = json.getJSONArray("articleInfo");
        for (int i = 0; i < articleInfo.length(); i++) {
            JSONObject object = articleInfo.getJSONObject(i);
            ArticleInfo model = new ArticleInfo();
            model.setId(object.optInt("articleId"));
            model.setImgurl(object.optString("imgurl"));
            model.setTitle(object.optString("title"));
            model.setPrizecount(object.optInt("prizecount"));
            model.setViewcount(object.optInt("viewcount"));
            model.setShowtime(object.optString("showtime"));
            model.setIsprize(object.optInt("isprize"));
            model.setIsEdit(object.optInt("isEdit"));
            listModels.add(model);
        }

        JSONArray activityInfo = json.getJSONArray("activityInfo");
        for (int i = 0; i < activityInfo.length(); i++) {
            JSONObject object = activityInfo.getJSONObject(i);
            ActivityInfo model = new ActivityInfo();
            model.setActivityid(object.optInt("activityid"));
            model.setActivityimg(object.optString("activityimg"));
            model.setActivityname(object.optString("activityname"));
            model.setVstate(object.optInt("vstate"));
            model.setVstatename(object.optString("vstatename"));
            listActs.add(model);
        }
        forFragment(listModels,listActs);
    }

    /**
     * Builds a fresh adapter on every call, passing mFragments and mTitles together by index, and
     * links the TabLayout to the pager so each tab selects its page.
     */
    private void forFragment(ArrayList<ArticleInfo> listModels, ArrayList<ActivityInfo> listActs) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        mFragments = new ArrayList<>();
        mFragments.add(new MyselfArticleFragment(listModels));
        mFragments.add(new MyselfActFragment(listActs));
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onFailResponse(String tag, JSONObject json) {

    }

    @Override
    public boolean onError(int code) {
        return false;
    }

    @Override
    public void goDetail(int position) {

    }

    @Override
    public void delete(int position) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Notifies the static callback as the back buttons do, so mUpdate must already be set when
        // the back key is pressed.
        mUpdate.update();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this activity, so a newer
        // instance that has replaced it is left in place; otherwise the destroyed activity would
        // stay reachable through instance.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
