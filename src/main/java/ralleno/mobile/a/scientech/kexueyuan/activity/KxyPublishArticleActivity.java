/*
 * Composes an article from five text fields plus an HTML body that comes back from
 * AddEditxtActivity and is shown in a WebView. When an ArticleInfo extra is present, the article's
 * details are fetched and written into the form. Publishing and saving a draft send the same
 * kxy_yulan_article request; the type string given to the shared helper's init beforehand
 * ("publish", "save" or "detail_editer") is what onSuccessResponse switches on. A publish opens
 * ArticleDetailActivity in preview, a save closes this screen, and a detail response fills the
 * form. Related activities read from SharedPreferences can be picked from a bottom popup, and the
 * chosen id travels with each request.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.bean.ActivityInfo;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;
import ralleno.mobile.a.scientech.kexueyuan.customview.EmojiFilter;

import rx.Subscription;

/**
 * 发文
 */
public class KxyPublishArticleActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {

    /**
     * Set to the most recently created screen at the end of onCreate; the shown code never resets
     * it.
     */
    public static Activity instance = null;

    private WebView mWebView;
    private EditText mTitle;
    private EditText mSchool;
    private EditText mClass;
    private EditText mFenshe;
    private EditText mName;
    private ImageView iv_back;
    /**
     * These string fields are snapshots of the inputs, refreshed by initStr before any check or
     * request uses them.
     */
    private String title = "";// 标题editext数据
    private String name = "";// 名字
    private String school = "";// 学校
    private String grade = "";//年级
    private String fenshe = "";//分社
    /**
     * Holds the HTML body; only an editor result or a loaded detail response sets it, never
     * initStr.
     */
    private String duanluo = "";// 段落editext数据
    private AlertDialog dialog;
    private ProgressDialog loadingDialog;// 对话框
    private Subscription subsLoading;// 数据接口产生的subscription对象
    /**
     * Derived from duanluo by initStr through stringToArray; it is empty when the body has no src
     * attribute.
     */
    private String imgurl;// 图片链接
    /**
     * Used for the first body edit; re-editing uses request code 3, and onActivityResult treats
     * both codes alike.
     */
    private int REQUEST_ADDTEXT = 0; // 编辑区请求码
    private TextView tv_act_title;
    private ArrayList<ActivityInfo> listActs = new ArrayList<ActivityInfo>();
    /**
     * Stays 0 until an item is picked in the popup; it is sent as a string with every publish and
     * save.
     */
    private int relactive_actid = 0;

    /**
     * Comes from the launching ArticleInfo or from a publish response, and is sent back with later
     * requests.
     */
    private int articleId=0;// 文章id ,返回详情页面占用

    private int vstate = 0;// 状态值，2是编辑
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kxy_publish_activity);
        // The views must exist before fillByIntent, because its request's response writes into
        // them; initListener needs iv_back, which initView assigns.
        initView();
        fillByIntent();
        initListener();
        instance = this;
    }

    private void fillByIntent() {
        ArticleInfo articleInfo = getIntent().getParcelableExtra("articleInfo");
        if (articleInfo != null) {
            // Only the exact tag "edit" sets state 2; any other tag keeps 0 but still loads the
            // article's details.
            if (getIntent().getStringExtra("tag").equals("edit")) {
                vstate = 2;
            }
            articleId = articleInfo.getId();
            connect_detail(articleInfo.getId());
        }

    }

    private void connect_detail(int articleId) {
        // init registers this activity as the response listener and tags the request, so the reply
        // reaches the "detail_editer" branch of onSuccessResponse.
        AsyncHttpRequestHelper.getInstance().init(this, this, "detail_editer", false);
        AsyncHttpRequestHelper.getInstance().get_kxy_articleInfo("ArticleInfo",articleId+"");
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        findViewById(R.id.fabu).setOnClickListener(this);
        findViewById(R.id.edit_btn).setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitle = (EditText) findViewById(R.id.edit_title);
        mSchool = (EditText) findViewById(R.id.edit_school);
        mClass = (EditText) findViewById(R.id.edit_class);
        mFenshe = (EditText) findViewById(R.id.edit_fenshe);
        mName = (EditText) findViewById(R.id.edit_name);
        mWebView = (WebView) findViewById(R.id.webview);
        tv_act_title = (TextView) findViewById(R.id.relactive_act);
        // Each input gets the emoji filter plus a 10000-character cap.
        mName.setFilters(new InputFilter[]{new EmojiFilter(this), new InputFilter.LengthFilter(10000)});
        mTitle.setFilters(new InputFilter[]{new EmojiFilter(this), new InputFilter.LengthFilter(10000)});
        mSchool.setFilters(new InputFilter[]{new EmojiFilter(this), new InputFilter.LengthFilter(10000)});
        mClass.setFilters(new InputFilter[]{new EmojiFilter(this), new InputFilter.LengthFilter(10000)});
        mFenshe.setFilters(new InputFilter[]{new EmojiFilter(this), new InputFilter.LengthFilter(10000)});
        mName.setFilters(new InputFilter[]{new EmojiFilter(this), new InputFilter.LengthFilter(10000)});

        // Hides three header views that this screen does not use and shows the back arrow instead.
        findViewById(R.id.linear_ss).setVisibility(View.GONE);
        findViewById(R.id.iv_footer_search).setVisibility(View.GONE);
        findViewById(R.id.tv_kexuejia).setVisibility(View.GONE);
        // iv_back is assigned here, and initListener later attaches the click handler to it.
        iv_back = (ImageView) findViewById(R.id.title_back);
        iv_back.setVisibility(View.VISIBLE);
        loadingDialog = new ProgressDialog(KxyPublishArticleActivity.this);

        // The related-activity row and its divider are made visible and clickable only when at
        // least one stored activity exists.
        listActs = getListActs();
        if (listActs.size() > 0) {
            findViewById(R.id.view_relactive_act).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_relactive_act).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_relactive_act).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopWindow(listActs);
                }
            });
        }
    }

    public ArrayList<ActivityInfo> getListActs() {
        // Reads a JSON object with an "activityInfo" array from private preferences. Absent keys
        // become 0 or "" through optInt and optString. A missing key, or JSON that will not parse,
        // yields an empty list. If one element fails partway through, the items already parsed are
        // kept.
        String relactiveActJson = getSharedPreferences("kxy_publish_act", MODE_PRIVATE).getString("isRelactiveActjson", null);
        ArrayList<ActivityInfo> dataList = new ArrayList<>();
        if (relactiveActJson != null) {
            try {
                JSONObject jsonObjectAct = new JSONObject(relactiveActJson);
                JSONArray jsonArrayAct = jsonObjectAct.getJSONArray("activityInfo");
                for (int i = 0; i < jsonArrayAct.length(); i++) {
                    JSONObject jsonObject1 = jsonArrayAct.getJSONObject(i);
                    ActivityInfo activityInfo = new ActivityInfo();
                    activityInfo.setActivityid(jsonObject1.optInt("activityid"));
                    activityInfo.setActivityimg(jsonObject1.optString("activityimg"));
                    activityInfo.setActivityname(jsonObject1.optString("activityname"));
                    activityInfo.setVstate(jsonObject1.optInt("vstate"));
                    activityInfo.setVstatename(jsonObject1.optString("vstatename"));
                    dataList.add(activityInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }

    @Override
    public void onClick(View v) {
        // Every click refreshes the field snapshots and imgurl first, so each case works on the
        // current input.
        initStr();
        switch (v.getId()) {
            case R.id.edit_btn:
                Intent intent = new Intent(KxyPublishArticleActivity.this, AddEditxtActivity.class);
                startActivityForResult(intent, REQUEST_ADDTEXT);
                break;
            case R.id.title_back:// 返回上一页
                // Leaves at once when the form is entirely empty; otherwise it asks whether to
                // save a draft.
                if (noFill()) {
                    finish();
                } else {
                    showAlertDialog();
                }
                break;
            case R.id.fabu:// 发布文章
                publish();
                break;
            case R.id.tv_edit:// 重新编辑已有段落
                Intent intentHtml = new Intent(KxyPublishArticleActivity.this, AddEditxtActivity.class);
                // Passes the current HTML so the editor opens with the existing body; the result
                // returns under request code 3.
                intentHtml.putExtra("text", duanluo);
                startActivityForResult(intentHtml, 3);
                break;
        }
    }

    /**
     * 初始化字符串
     */
    private void initStr() {
        // 获取editext上的数据
        title = mTitle.getText().toString();
        name = mName.getText().toString();
        school = mSchool.getText().toString();
        grade = mClass.getText().toString();
        fenshe = mFenshe.getText().toString();
        imgurl = stringToArray(duanluo, "src=\"")[0];
    }

    /**
     * Finds the first image URL in HTML. After splitting on src=", the first piece that contains "
     * alt="" is split again, and element 0 is the URL. For example, <img src="a.png" alt=""> gives
     * pieces "<img " and a.png" alt="">, which yields "a.png". If no piece has that marker, the
     * text of piece 1 up to the next quote is used, so src="b.png" width="5" gives "b.png". If the
     * string has no src=" at all, the result is [""].
     */
    private static String[] stringToArray(String str, String str1) {
        String[] list = str.split(str1);
        boolean isFirst = true;
        for (int i = 0; i < list.length; i++) {
            // The first piece with the marker wins, even when an earlier image lacks an alt
            // attribute.
            if (list[i].contains("\" alt=\"\"") && isFirst) {
                list = list[i].split("\" alt=\"\"");
                isFirst = false;
                break;
            }
        }
        if (isFirst) {
            list = list.length > 1 ? list[1].split("\"") : new String[]{""};
        }
        return list;
    }

    /**
     * 发布文章：预览&&编辑
     */
    private void publish() {
        try {
            initStr();
            // 判断editext是否为空
            if (isNull() == true) {
                // The body is percent-encoded before sending; the detail branch of
                // onSuccessResponse decodes it with Uri.decode.
                String contentEncode = Uri.encode(duanluo, "UTF-8");
                AsyncHttpRequestHelper.getInstance().init(this, this, "publish", false);
                // The argument order ends with vstate, articleId and relactive_actid, each
                // converted to a string.
                AsyncHttpRequestHelper.getInstance().kxy_yulan_article("fatie", title, name, school, grade, fenshe, contentEncode, imgurl,vstate+"",articleId+"",relactive_actid+"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断editext是否为空
     */
    public boolean noFill() {
        initStr();
        // Returns true only when all five trimmed fields are blank and the body is exactly empty.
        if (title.trim().length() == 0 && name.trim().length() == 0 && school.trim().length() == 0 && grade.trim().length() == 0 && fenshe.trim().length() == 0 && duanluo.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查必填项是否都已填写，未填写时提示
     */
    public boolean isNull() {
        boolean allFill = true;
        // The else-if chain reports only the first missing item, checked in the order title, name,
        // school, grade, branch, body.
        if (title.trim().length() == 0) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            allFill = false;
        } else if (name.trim().length() == 0) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            allFill = false;
        } else if (school.trim().length() == 0) {
            Toast.makeText(this, "请输入学校", Toast.LENGTH_SHORT).show();
            allFill = false;
        } else if (grade.trim().length() == 0) {
            Toast.makeText(this, "请输入年级", Toast.LENGTH_SHORT).show();
            allFill = false;
        } else if (fenshe.trim().length() == 0) {
            Toast.makeText(this, "请输入分社", Toast.LENGTH_SHORT).show();
            allFill = false;
        } else if (duanluo.equals("")) {
            Toast.makeText(this, "请编辑文字", Toast.LENGTH_SHORT).show();
            allFill = false;
        }
        return allFill;
    }

    /**
     * 弹出对话框
     */
    private void showAlertDialog() {
        // The dialog is kept in a field because the "save" response handler dismisses it. The
        // negative button saves a draft; the positive button only closes the dialog and keeps
        // editing.
        dialog = new AlertDialog.Builder(KxyPublishArticleActivity.this)
                .setMessage("即将保存草稿至“我的文章”并退出")
                .setNegativeButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                    }
                })
                .setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 保存草稿
     */
    private void save() {
        try {
            initStr();
            // The body defaults to an empty string, so a draft can be saved without one; the
            // required-field checks are skipped here.
            String contentEncode = "";
            if (duanluo != "") {
                contentEncode = Uri.encode(duanluo, "UTF-8");
            }
            // The "save" tag makes a successful reply close this screen.
            AsyncHttpRequestHelper.getInstance().init(this, this, "save", false);
            AsyncHttpRequestHelper.getInstance().kxy_yulan_article("fatie", title, name, school, grade, fenshe, contentEncode, imgurl,vstate+"",articleId+"",relactive_actid+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or a missing result leaves the current body unchanged.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                duanluo = data.getStringExtra("text");
                fillDetail(duanluo);
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    private void fillDetail(String html) {
        // Once a body exists, the add button is swapped for the re-edit link, which this
        // activity's onClick handles under tv_edit.
        findViewById(R.id.edit_btn).setVisibility(View.GONE);
        findViewById(R.id.tv_edit).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setLoadWithOverviewMode(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Registers an AndroidJavaScript object under the name "android"; the class only holds a
        // context.
        mWebView.addJavascriptInterface(new AndroidJavaScript(getApplication()), "android");
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A style rule forcing images to the view's full width is placed before the body HTML.
        String content = "</Div><head><style>img{ width:100% !important;}</style></head>" + html;
        // A fixed base URL is given so that relative paths in the HTML resolve against it.
        mWebView.loadDataWithBaseURL("http://pro.publisher.example", content, "text/html", "utf-8", null);
    }

    private class AndroidJavaScript {
        Context mContxt;

        public AndroidJavaScript(Context c) {
            mContxt = c;
        }
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        try {
            if (req_type.equals("publish")) {
                // The id from the reply replaces the current one, so later requests from this
                // screen refer to the created article. The preview receives a minimal ArticleInfo
                // holding only the id, the title and the image link, and this screen stays open
                // beneath it.
                articleId = response.getInt("articleId");
                ArticleInfo articleInfo = new ArticleInfo();
                articleInfo.setArticleId(articleId);
                articleInfo.setTitle(title);
                articleInfo.setImgurl(imgurl);
                Intent intent = new Intent(KxyPublishArticleActivity.this, ArticleDetailActivity.class);
                intent.putExtra("tag", "yulan");
                intent.putExtra("vstate", vstate);
                intent.putExtra("articleInfo", articleInfo);
                startActivity(intent);
            } else if (req_type.equals("save")) {
                finish();
                dialog.dismiss();
            }else if(req_type.equals("detail_editer")){
                // The reply must contain an "articleInfo" object, and missing fields inside it
                // become "" or 0. When the content contains the literal "%的人", it is kept as is;
                // otherwise it is URL-decoded, matching the encoding applied on publish.
                JSONObject data = response.getJSONObject("articleInfo");
                ArticleInfo articleInfo = new ArticleInfo();
                articleInfo.setSchool(data.optString("school"));
                articleInfo.setGrade(data.optString("grade"));
                articleInfo.setArticleId(data.optInt("articleId"));
                String contentDecode;
                if(data.optString("content").contains("%的人")){
                    contentDecode = data.optString("content");
                }else {
                    contentDecode = Uri.decode(data.optString("content"));
                }
                articleInfo.setContent(contentDecode);
                articleInfo.setFenshe(data.optString("fenshe"));
                articleInfo.setTitle(data.optString("title"));
                articleInfo.setName(data.optString("name"));
                articleInfo.setImgurl(data.optString("imgurl"));
                fillByData(articleInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting duanluo means the next initStr takes its image link from the loaded body, and
     * fillDetail renders that body and swaps the add and re-edit controls.
     */
    private void fillByData(ArticleInfo articleInfo) {
        mTitle.setText(articleInfo.getTitle());
        mName.setText(articleInfo.getName());
        mSchool.setText(articleInfo.getSchool());
        mClass.setText(articleInfo.getGrade());
        mFenshe.setText(articleInfo.getFenshe());
        duanluo = articleInfo.getContent();
        fillDetail(duanluo);
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        return;
    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }

    /**
     * 弹出关联活动列表
     * @param actList 可关联的活动
     */
    private void showPopWindow(ArrayList<ActivityInfo> actList) {
        //2、加载布局
        View popView = View.inflate(this, R.layout.pop_bottom, null);
        //3、创建popwindow
        final PopupWindow popWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popView.measure(0,0);
        ListView listView = (ListView) popView.findViewById(R.id.listview);
        final KxyPublishArticleActivity.RelativeAdapter relativeAdapter = new KxyPublishArticleActivity.RelativeAdapter(KxyPublishArticleActivity.this, actList);
        listView.setAdapter(relativeAdapter);

        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(true);
        //showAtLocation:定点弹出窗口(屏幕的什么位置弹出)
        popWindow.showAtLocation((View) findViewById(R.id.linear_relactive_act), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the picked activity's id for the next publish or save and shows its name
                // in the row.
                relactive_actid = actList.get(position).getActivityid();
                tv_act_title.setText(actList.get(position).getActivityname());
                popWindow.dismiss();
            }
        });
    }

    /**
     * Builds one text row per activity showing its name; a null list counts as zero rows.
     */
    private class RelativeAdapter extends BaseAdapter{

        private Context mContext;
        private ArrayList<ActivityInfo> mList;


        public RelativeAdapter(Context context, ArrayList<ActivityInfo> data){
            mContext = context;
            mList = data;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return mList != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                // A row layout is inflated only when there is no recycled view to reuse.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.relactive_act_item, null);
            }
            TextView act_title = (TextView) convertView.findViewById(R.id.act_title);
            act_title.setText(mList.get(position).getActivityname());

            return convertView;
        }
    }

}
