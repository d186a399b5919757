/*
 * Keeps the app's process-wide state in static fields, with static helpers that read and write
 * that state. isLogin loads the signed-in user's fields from default SharedPreferences when they
 * are empty. saveUserInfo writes them back, and logOut clears them and then persists the cleared
 * values. Push fields set elsewhere are used once by goDetailPageAtPush and then reset. The other
 * helpers build views from model lists, wrap HTML for a WebView, compare dotted version strings,
 * open detail, login, store and installer screens, and send a verification code on a background
 * thread.
 */
package ralleno.mobile.a.scientech.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.ScienTechApplication;
import ralleno.mobile.a.scientech.gallery.PicModel;
import ralleno.mobile.a.scientech.gif.GifView;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotListModel;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.myact.MyActActivity;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.scienauthor.EnterActivity;
import ralleno.mobile.a.scientech.scienauthor.EnterTypeActivity;
import ralleno.mobile.a.scientech.search.QADetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectLayoutModel;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class ST_Global {

    /**
     * Static reference to an Activity; nothing in this class reads or writes it.
     */
    public static Activity g_PayActivity;
    /**
     * Always returns the constant false, so any debug-only branch that checks it never runs.
     */
    public static boolean DEBUG_MODE () { return false; }

    public static final boolean SMS_SDK_EBABLE = false;


    /**
     * Prefix for an inline base64 JPEG in an HTML img src; callers append the encoded bytes to it.
     */
    public static String HTML_IMAGE_SRC_HEADER = "data:image/jpeg;base64,";

    /**
     * saveUserInfo writes preferences only when this is non-null, so it has to be assigned before
     * any save or logOut call is expected to persist.
     */
    public static Context g_context;
    public static ArrayList<PicModel> g_arrayPicModel = new ArrayList<PicModel>();

    // 사용자 정보
    public static String g_userId = " ";
    public static String g_userType = " ";
    public static String g_username = "";
    public static String g_phonenum = "";
    public static String g_userpwd = "";
    public static String g_userphoto = "";

    /**
     * Token fields that this class stores but never reads.
     */
    public static String g_pushToken = "";
	public static String g_deviceToken = "";

    public static String g_3rdId = "";
    public static String g_3rdType = "";
    public static String g_nickname = "";
    public static String g_unionId = "";

    /**
     * Persisted under USER_PRICE by saveUserInfo, restored by isLogin and reset to 0 by logOut.
     */
    public static int g_userTotalPrice = 0;
    public static ArrayList<String> g_urlArray = new ArrayList<String>();

    // of setting
    public static boolean g_bPushMessage = true;

    /**
     * Decides the branch in check_author_info: 0 and 1 open the two entry screens, 2 shows a
     * pending toast, and any other value shows an already-author toast.
     */
    public static int g_authorType = 0;
    public static String g_authorId = "";

    public static int registered_usercontact_count = 0;

    private static String USERNAME = "YOUR_SMS_CDKEY";
	private static String PASSWORD = "YOUR_SMS_PASSWORD";

    public static boolean default_flag_state = false;

    public static boolean g_bUpgrade = false;
    public static String g_app_version = "";
    public static String g_app_upgrade_title = "";
    public static String g_app_upgrade_content = "";
    public static String g_app_upgrade_ok = "";
    public static String g_app_upgrade_cancel = "";
    public static String g_app_upgrade_url = "";
    public static int g_app_upgrade_ratio = 0;
    public static String g_command_banner_image = "";

    public static ArrayList<SubjectLayoutModel> g_arraySubject = new ArrayList<>();

    public static int g_SubjectCatId = 0;
    public static int g_infoPageIdx = 0;
    public static int g_subjectPageIdx = 0;
    public static boolean g_isCheckedVersion = false;

    public static boolean g_isPushNotification = true;
    /**
     * The pair g_PushNotificationType and g_PushNotificationDetailId is read by
     * goDetailPageAtPush, which resets them to -1 and "" after it navigates. -1 means no pending
     * push.
     */
    public static int g_PushNotificationType = -1;
    public static String g_PushNotificationDetailId = "";

    /**
     * Screen width in pixels. setListImages and getWebViewContent size their content from it, so a
     * value of 0 gives zero-height images and zero-pixel iframe heights.
     */
    public static int g_nDisplayWidth = 0;

    public static String g_strHelpUrl = "";
    public static String g_strAboutUrl = "";

    /**
     * Unread counters that init_news_count sets back to 0 for each type (0 group, 1 news, 2 join,
     * 3 purchase).
     */
    public static int g_nNewsCount = 0;
    public static int g_nGroupNewsCount = 0;
    public static int g_nJoinNewsCount = 0;
    public static int g_nPurchaseNewsCount = 0;

    /**
     * Time used as the last-read mark in init_news_count. When it is empty, it is filled with the
     * device's current time formatted as yyyy-MM-dd HH:mm:ss.
     */
    public static String g_strServerTime = "";

    /**
     * Latest version string compared by checkIfAppVersionUpdated; when empty it is treated as
     * 1.0.0.
     */
    public static String g_strAppVersion = "";
    public static String g_strAppVersionUpdateUrl = "";

    public static final int g_nSubjectCategoryStartIndex = 0x7FF40000;

    /**
     * Clears every user field and then calls saveUserInfo, so the empty values also replace the
     * stored ones. The later reload in isLogin then finds no user.
     */
    public static void logOut() {
        g_userType = "";
        g_userId = "";
        g_username = "";
        g_phonenum = "";
        g_userpwd = "";
        g_userphoto = "";
        g_3rdId = "";
        g_nickname = "";
        g_unionId = "";
        g_3rdType = "";
        g_authorType = 0;
        g_authorId = "";
        g_userTotalPrice = 0;

        // Cleared as well because isLogin restores g_userId from this field; leaving it set would
        // log the user back in.
        ScienTechApplication.userId = "";

        // Persists only while g_context is non-null; otherwise only the in-memory state is
        // cleared.
        saveUserInfo();

    }

    /**
     * Returns true at once when g_userId is non-empty. Otherwise it takes the id from
     * ScienTechApplication.userId and reloads the other user fields from default preferences. The
     * result depends only on whether that id is non-empty, because the id itself is not read from
     * preferences.
     */
    public static boolean isLogin() {

        if ( KyaUtility.isTextEmpty(g_userId)) {
            g_userId = ScienTechApplication.userId;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ScienTechApplication.context);
            g_userType = sp.getString("USER_TYPE", "");
            g_phonenum = sp.getString("USER_PNUM", "");
            g_userpwd = sp.getString("USER_PWD", "");

            g_3rdId = sp.getString("USER_3RDID", "");
            g_nickname = sp.getString("USER_NICKNAME", "");
            g_userphoto = sp.getString("USER_3RDICON", "");
            g_unionId = sp.getString("USER_UNIONID", "");

            g_3rdType = sp.getString("USER_3RDTYPE", "");

            g_authorType = sp.getInt("USER_AUTHORTYPE", 0);
            g_authorId = sp.getString("USER_AUTHORID", "");

            g_userTotalPrice = sp.getInt("USER_PRICE", 0);

            if ( KyaUtility.isTextEmpty(g_userId)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Each key is committed separately, so every put is a synchronous disk write. g_userId and
     * g_username are not stored here.
     */
    public static void saveUserInfo() {
        if ( g_context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(g_context);
            sp.edit().putString("USER_TYPE", g_userType).commit();
            sp.edit().putString("USER_PNUM", g_phonenum).commit();
            sp.edit().putString("USER_PWD", g_userpwd).commit();

            sp.edit().putString("USER_3RDID", g_3rdId).commit();
            sp.edit().putString("USER_NICKNAME", g_nickname).commit();
            sp.edit().putString("USER_3RDICON", g_userphoto).commit();
            sp.edit().putString("USER_UNIONID", g_unionId).commit();
            sp.edit().putString("USER_3RDTYPE", g_3rdType).commit();

            sp.edit().putInt("USER_AUTHORTYPE", g_authorType).commit();
            sp.edit().putString("USER_AUTHORID", g_authorId).commit();
            sp.edit().putInt("USER_PRICE", g_userTotalPrice).commit();
        }
    }

    /**
     * Fills g_3rdType only when it is empty and g_3rdId is set. An id containing "o-" gives "0",
     * an id of exactly 32 characters gives "1", and anything else gives "2". The "o-" check runs
     * first, so a 32-character id containing "o-" still gets "0".
     */
    public static void set3rdType() {
        if ( KyaUtility.isTextEmpty(g_3rdType) && (KyaUtility.isTextEmpty(g_3rdId) == false) ) {
            if ( g_3rdId.contains("o-")) {
                g_3rdType = "0";
            } else if (g_3rdId.length() == 32 ) {
                g_3rdType = "1";
            } else {
                g_3rdType = "2";
            }
        }
    }

    /**
     * Null, empty and absolute http or https URLs are returned unchanged. Any other value is
     * treated as a relative path and appended to a fixed site root that already ends in "/".
     */
    public static String getHttpPhotoUrl(String url) {
        if ( TextUtils.isEmpty(url)) { } else {
            if ( (url.indexOf("http://") == -1) && (url.indexOf("https://") == -1) ) {
                return "http://www.scientech.example/" + url;
            }
        }
        return url;
    }

    /**
     * Same rule as getHttpPhotoUrl, but the root has no trailing slash, so relative inputs need to
     * start with "/" to form a valid URL.
     */
    public static String getKxyHttpPhotoUrl(String url) {
        if ( TextUtils.isEmpty(url)) { } else {
            if ( (url.indexOf("http://") == -1) && (url.indexOf("https://") == -1) ) {
                return "http://pro.newsweekly.example" + url;
            }
        }
        return url;
    }

    /**
     * Clears the container and rebuilds it from the URL count, with heights scaled from a
     * 640-pixel-wide design. On a 1080-pixel screen the single-image height is 1080*300/640 = 506
     * and the three-across height is 1080*115/640 = 194.
     */
    public static void setListImages(LinearLayout llParent, ArrayList<String> arrImageUrls) {

        llParent.removeAllViews();

        LinearLayout.LayoutParams params;

        // With no URLs, a loading placeholder is shown at the single-image height. This branch
        // does not change the container's visibility.
        if ( arrImageUrls.size() == 0 ) {
            ImageView imageView = new ImageView(llParent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.ico_img_loading);

            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    g_nDisplayWidth * 300 / 640);
            imageView.setLayoutParams(params);

            llParent.addView(imageView);
        } else {
            llParent.setVisibility(View.VISIBLE);

            int nItemHeight = 0;
            // With one or two URLs, only the first is shown, as one full-width image.
            if (arrImageUrls.size() < 3) {
                nItemHeight = (g_nDisplayWidth * 300) / 640;
                GifView gif_image_view = new GifView(llParent.getContext());
                gif_image_view.set_image(ST_Global.getHttpPhotoUrl(arrImageUrls.get(0)));
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        nItemHeight);
                gif_image_view.setLayoutParams(params);

                llParent.addView(gif_image_view);
            } else {

                // With three or more URLs, exactly three cells of weight 1 and width 0 split the
                // row equally. URLs past the third are ignored.
                for (int i = 0; i < 3; i++) {
                    nItemHeight = (g_nDisplayWidth * 115) / 640;
                    params = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.height = nItemHeight;
                    params.setMargins(1, 1, 1, 1);
                    params.weight = 1.0f;

                    if (i < arrImageUrls.size()) {
                        GifView gif_view = new GifView(llParent.getContext());
                        gif_view.set_image(ST_Global.getHttpPhotoUrl(arrImageUrls.get(i)));
                        gif_view.setLayoutParams(params);
                        llParent.addView(gif_view);
                    } else {
                        LinearLayout llTemp = new LinearLayout(llParent.getContext());
                        llTemp.setLayoutParams(params);
                        llParent.addView(llTemp);
                    }
                }
            }
        }
    }

    /**
     * After every edit, the counter shows nMaxLen minus the current length. For example, a limit
     * of 140 with 20 characters typed shows 120. The value is not clamped, so it goes below zero
     * if more than nMaxLen characters are typed.
     */
    public static void addCustomTextWatcher(EditText etText, final int nMaxLen, final TextView tvShow) {

        etText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                tvShow.setText(String.format("剩余%d字", nMaxLen - s.length()));

            }
        });
    }

    /**
     * Shows the name alone, or the name, the two-character reply connector and the earlier name.
     */
    public static void setReviewMakerName(TextView tvMaker, String strMaker, String strOldMaker) {

        // 제자리에서 평론을 하는 경우 혹은 다른사람이 평론에 회답을 하는 경우
        if (KyaUtility.isTextEmpty(strOldMaker)) {

            tvMaker.setText(strMaker);

        } else {

            tvMaker.setText(strMaker + "回复" + strOldMaker, TextView.BufferType.SPANNABLE);
            Spannable sp = (Spannable) tvMaker.getText();
            // The span covers exactly the two connector characters after the name. For a
            // three-character name it runs from index 3 to 5, so only the connector is tinted.
            sp.setSpan(new ForegroundColorSpan(tvMaker.getContext().getResources().getColor(R.color.color_00b7ee)), strMaker.length(), strMaker.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Wraps an HTML fragment in a page with the styles, the media player includes and the script
     * below. Content images and tables are capped at 100% width.
     */
    public static String getWebViewContent(String content) {

        float font_size = 1.0f;
        float line_height = 1.7f;
        // The jQuery and media player files use root-relative paths, so they resolve against
        // whatever base URL the page is loaded with.
        String style =
        "<html><head><meta charset=\"utf-8\"><style>\n" +
        "body { word-break : break-all; margin : 0; padding : 0; text-align : justify;" +
        "\t\tfont-family: 微软雅黑; color: rgb(0, 0, 0); font-size: " + font_size + "em;" +
        "\t\tline-height: " + line_height + "em; widows: auto;}\n " +
        "img {max-width: 100%; height: auto }\n " +
        "iframe {width: 100%;}\n " +
        "table {max-width: 100%; height: auto }\n " +
        "a {text-decoration: none; color: rgb(39, 81, 152); }\n " +
        "div.audio_all_content {display:none;}\n" +
        "</style>\n" +
        "<script src=\"/bianji/assets/vendor/jquery/jquery.min.js\"></script>\n" +
        "<link type =\"text/css\" rel=\"stylesheet\" href=\"/bianji/assets/audio/mediaelementplayer.css\">\n" +
        "<script src=\"/bianji/assets/audio/mediaelement-and-player.js\"></script>\n";

        String script =
        "<script>\n" +
        "function resizeHeight() {\n" +
        "\tvar iframes = document.getElementsByTagName(\"iframe\");\n" +
        "\tfor (var i = 0; i < iframes.length; i++) {\n" +
        "\t\tvar height = \"\";\n" +
        "\t\tvar frame = iframes[i];\n" +
        "\t\tif (frame.height != \"\")\n" +
        "\t\t\theight = frame.height;\n" +
        "\t\tif (frame.style.height != \"\")\n" +
        "\t\t\theight = frame.style.height;\n" +
        "\t\tif (height == \"\") {\n" +
        "\t\t\theight = '" + g_nDisplayWidth / 3 + "px';" +
        "\t\t}\n" +
        "\t\tframe.height = height;\n" +
        "\t\tframe.style.height = height;\n" +
        "\t}\n" +
        "}\n" +
        "\n" +
        "var currentMedia = null;\n" +
        "\n" +
        "function updateAudioQuery() {\n" +
        "\tvar mediaElements = document.querySelectorAll('audio'), i, total = mediaElements.length;\n" +
        "\tfor (i = 0; i < total; i++) {\n" +
        "\t\tnew MediaElementPlayer(mediaElements[i], {\n" +
        "\t\t\tstretching: 'auto',\n" +
        "\t\t\tfeatures: ['current', 'progress', 'duration', 'tracks', 'playpause'],\n" +
        "\t\t\tsuccess: function (media, element, player) {\n" +
        "\t\t\t\tmedia.addEventListener('timeupdate', function(e) {\n" +
        "\t\t\t\t\tif (currentMedia == media) {\n" +
        "\t\t\t\t\t\tvar url = element.getElementsByTagName('img')[0].getAttribute('src');\n" +
        "\t\t\t\t\t\tvar title = element.getElementsByTagName('input')[0].getAttribute('value');\n" +
        "\t\t\t\t\t\tlocation.href = 'devst://audiotimeupdate?duration=' + media.duration + '&time=' + media.currentTime + '&title=' + title + '&imageurl=' + encodeURI(url);\n" +
        "\t\t\t\t\t}\n" +
        "\t\t\t\t});\n" +
        "\t\t\t\tmedia.addEventListener('play', function(e) {\n" +
        "\t\t\t\t\tconsole.log('play');" +
        "\t\t\t\t\tcurrentMedia = media;\n" +
        "\t\t\t\t\tlocation.href = 'devst://audioplay';\n" +
        "\t\t\t\t});\n" +
        "\t\t\t\tmedia.addEventListener('pause', function(e) {\n" +
        "\t\t\t\t\tconsole.log('pause');" +
        "\t\t\t\t\tlocation.href = 'devst://audiopause';\n" +
        "\t\t\t\t});\n" +
        "\t\t\t\tmedia.addEventListener('ended', function(e) {\n" +
        "\t\t\t\t\tcurrentMedia = null;\n" +
        "\t\t\t\t\tlocation.href = 'devst://audioended';\n" +
        "\t\t\t\t});\n" +
        "\t\t\t\tmedia.addEventListener('seeked', function () {\n" +
        "\t\t\t\t\tconsole.log('seeked');\n" +
        "\t\t\t\t\tif (media.paused)\n" +
        "\t\t\t\t\t\tlocation.href = 'devst://audiopause';\n" +
        "\t\t\t\t\telse\n" +
        "\t\t\t\t\t\tlocation.href = 'devst://audioplay';\n" +
        "\t\t\t\t});\t\t\t" +
        "}\n" +
        "\t\t});\n" +
        "\t}\n" +
        "\t\n" +
        "\t$('div.audio_all_content').each(function() {\n" +
        "\t\t$(this).css('display', 'block').css('width', '99%');\n" +
        "\t});\n" +
        "\t\n" +
        "}\n" +
        "\n" +
        "function onLoadFunction() {\n" +
        "\tresizeHeight();\n" +
        "\tupdateAudioQuery();\n" +
        "}\n" +
        "\n" +
        "function hideAudio() {\n" +
        "\t$('div.audio_all_content').each(function() {\n" +
        "\t\t$(this).css('display', 'none');\n" +
        "\t});\n" +
        "}\n" +
        "\n" +
        "if (window.addEventListener) \n" +
        "\twindow.addEventListener(\"load\", onLoadFunction, false); \n" +
        "else if (window.attachEvent) \n" +
        "\twindow.attachEvent(\"onload\", onLoadFunction); \n" +
        "else \n" +
        "\twindow.onload=onLoadFunction;\n" +
        "\n" +
        "</script>\n";
        // The returned string ends with the closing body tag; the content is inserted unchanged.
        return style +
                script +
                "</head>\n" +
                "<body>\n" +
                content + "\n" +
                "</body>";
    }

    /**
     * The line count is known only after layout, so the check runs in a global-layout callback.
     */
    public static void setAdjustTitleText(final TextView tv_title, final int max_line) {
        ViewTreeObserver observer = tv_title.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = tv_title.getViewTreeObserver();
                // The listener removes itself before calling setText. The relayout caused by
                // setText would otherwise call it again and truncate repeatedly.
                obs.removeGlobalOnLayoutListener(this);
                if (tv_title.getLineCount() > max_line) {
                    int index = tv_title.getLayout().getLineEnd(max_line - 1);
                    String text = tv_title.getText().subSequence(0, index - 3) + "...";
                    tv_title.setText(text);
                }
            }
        });
    }

    /**
     * Hides the container when the list is empty. Otherwise it inflates one row per review.
     */
    public static void setGroupReviewArea(LinearLayout llParent, ArrayList<ReviewItemModel> arrReview, View.OnClickListener clickListener) {

        if ( arrReview.size() == 0) {
            llParent.setVisibility(View.GONE);
        } else {
            llParent.setVisibility(View.VISIBLE);

            llParent.removeAllViews();

            LayoutInflater inflater = (LayoutInflater)
                    llParent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for ( int i  = 0; i < arrReview.size(); i++) {
                LinearLayout itemView = (LinearLayout) inflater.inflate(
                        R.layout.list_row_group_review_item,
                        llParent,
                        false);

                TextView tvReviewContent = (TextView) itemView.findViewById(R.id.tv_review_content);

                // Every row shares one listener. The tag carries the item id and the content
                // description carries the maker name, so the listener can tell rows apart.
                itemView.setOnClickListener(clickListener);
                itemView.setTag(arrReview.get(i).getItemId());
                itemView.setContentDescription(arrReview.get(i).getItemMakerName());
                ST_Global.setGroupReviewText(tvReviewContent, arrReview.get(i));
                llParent.addView(itemView);
            }
        }
    }

    /**
     * Same name-and-connector layout as setReviewMakerName, followed by ": " and the content. The
     * tinted span again covers only the two connector characters.
     */
    private static void setGroupReviewText(TextView reviewContent, ReviewItemModel model) {
        String strMaker = model.getItemMakerName();
        String strOldMaker = model.getItemOldMakerName();
        String strContent = model.getItemMakerContent();

        // 제자리에서 평론을 하는 경우 혹은 다른사람이 평론에 회답을 하는 경우
        if (KyaUtility.isTextEmpty(strOldMaker)) {

            reviewContent.setText(strMaker + ": " + strContent);

        } else {

            reviewContent.setText(strMaker + "回复" + strOldMaker + ": " + strContent, TextView.BufferType.SPANNABLE);
            Spannable sp = (Spannable) reviewContent.getText();
            sp.setSpan(new ForegroundColorSpan(reviewContent.getContext().getResources().getColor(R.color.color_00b7ee)), strMaker.length(), strMaker.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    /**
     * Sets the pager height to half of the screen width minus 40dp, using the 300:150 ratio. On a
     * 1080-pixel screen at density 3, that is (1080 - 120) * 150 / 300 = 480. The URL argument is
     * not used.
     */
    public static void setViewPagerResize(ViewPager vp, String imgUrl) {
        ArrayList<Integer> arrInfo = new ArrayList<>();
        arrInfo.add(300);
        arrInfo.add(150);

        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, vp.getContext().getResources().getDisplayMetrics());
        int widthOfViewPager = vp.getContext().getResources().getDisplayMetrics().widthPixels - margin;

        LinearLayout.LayoutParams lpViewPager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, widthOfViewPager * arrInfo.get(1) / arrInfo.get(0));
        vp.setLayoutParams(lpViewPager);
    }

    /**
     * Adds one 32dp circular avatar followed by a white name label for each export name.
     */
    public static void initHotSpotAnswerArea(LinearLayout llParent, HotspotListModel model) {
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader(
                llParent.getContext().getResources().getDrawable(R.drawable.avatar),
                llParent.getContext().getResources().getDrawable(R.drawable.avatar));

        llParent.removeAllViews();

        int size32dp = 0;
        int size8dp = 0;

        size32dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                llParent.getContext().getResources().getDisplayMetrics());

        size8dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                llParent.getContext().getResources().getDisplayMetrics());

        LinearLayout.LayoutParams lpImageView =
                new LinearLayout.LayoutParams(size32dp, size32dp);
        lpImageView.setMargins(0, 0, size8dp, 0);

        LinearLayout.LayoutParams lpTextView =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size32dp);
        lpTextView.setMargins(0, 0, size8dp, 0);

        // The loop bound comes from the name list, and the image list is read with the same index,
        // so it must be at least as long as the name list.
        for (int i = 0; i < model.getArrHotSpotExportName().size(); i++) {
            CircleImageView ivProfile = new CircleImageView(llParent.getContext(), null);
            ivProfile.setLayoutParams(lpImageView);
            ivProfile.setBorderColor(Color.WHITE);
            ivProfile.setBorderWidth(2);
            llParent.addView(ivProfile);
            thumbnailLoader.setImageToView(
                    ST_Global.getHttpPhotoUrl(model.getArrHotSpotExportImage().get(i)),
                    ivProfile);

            TextView tvProfile = new TextView(llParent.getContext());
            tvProfile.setLayoutParams(lpTextView);
            tvProfile.setGravity(Gravity.CENTER_VERTICAL);
            tvProfile.setTextColor(Color.WHITE);
            tvProfile.setTextSize(14.0f);
            tvProfile.setText(model.getArrHotSpotExportName().get(i));
            llParent.addView(tvProfile);
        }
    }

    /**
     * Navigates only when a push is pending, its detail id is non-empty and its type is not -1.
     * Type 0 opens the personal activity screen without an id, and types 3 to 6 open detail
     * screens with the id.
     */
    public static void goDetailPageAtPush(Context context) {
        if ( g_isPushNotification ) {
            if ( g_PushNotificationDetailId.equals("") == false ) {
                if ( g_PushNotificationType != -1 ) {
                    Intent intent = null;
                    switch ( g_PushNotificationType ) {
                        case 0:
                            intent = new Intent(context, MyActActivity.class);
                            break;
                        case 3:
                            intent = new Intent(context, InfoDetailActivity.class);
                            intent.putExtra("info_id", g_PushNotificationDetailId);
                            break;
                        case 4:
                            intent = new Intent(context, SubjectDetailActivity.class);
                            intent.putExtra("activity_id", g_PushNotificationDetailId);
                            break;
                        case 5:
                            intent = new Intent(context, HotspotDetailActivity.class);
                            intent.putExtra("hotspot_id", g_PushNotificationDetailId);
                            break;
                        case 6:
                            intent = new Intent(context, RumorDetailActivity.class);
                            intent.putExtra("rumor_id", g_PushNotificationDetailId);
                            break;
                        default:
                            // For an unknown type, the toast is shown and the method returns
                            // before the push fields are reset, so the pending values stay in
                            // place.
                            Toast.makeText(context, "链接地址错误", Toast.LENGTH_SHORT).show();
                            return;
                    }

                    // NEW_TASK is set because the Context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The push fields are reset before the activity starts, so the same push is
                    // handled only once.
                    g_isPushNotification = false;
                    g_PushNotificationDetailId = "";
                    g_PushNotificationType = -1;
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Picks the detail screen and the extra key from type: 3 info, 4 subject, 5 hotspot, 6 rumor,
     * 8 Q and A. The id is passed under that key.
     */
    public static void goDetailPage(Context context, int type, String id) {

        Intent intent = null;
        String idTitle = "";

        Class<?> clas = null;

        switch ( type) {
            case 3: //infopath
                clas = InfoDetailActivity.class;
                idTitle = "info_id";
                break;
            case 4: //activitypath
                clas = SubjectDetailActivity.class;
                idTitle = "activity_id";
                break;
            case 5: //hotspota
                clas = HotspotDetailActivity.class;
                idTitle = "hotspot_id";
                break;
            case 6: //rumorpath
                clas = RumorDetailActivity.class;
                idTitle = "rumor_id";
                break;
            case 8:
                clas = QADetailActivity.class;
                idTitle = "Q_ID";

            default:
                break;

        }


        intent = new Intent(context, clas );

        intent.putExtra(idTitle, id);

        context.startActivity( intent);

        ((Activity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Null, empty or whitespace-only input becomes "". Otherwise only one trailing comma is
     * removed, so "a,b," becomes "a,b" and "a,," becomes "a,".
     */
    public static String subStringExceptComma(String original) {
        if ( TextUtils.isEmpty(original) || original.trim().length() <= 0 ) {
            original = "";
        } else if ( original.endsWith(",") ) {
            String temp = original;
            temp = temp.substring(0, temp.length() - 1);
            original = temp;
        }
        return original;
    }

    public static String[] getSplitedStringArrayWithDot(String original) {
        int nIndex = 0;

        String[] arrItem = new String[3];
        nIndex = original.indexOf('.');
        arrItem[0] = original.substring(0, nIndex);

        original = original.substring(nIndex + 1);
        nIndex = original.indexOf('.');
        if ( nIndex == -1 ) {
            return new String[] { arrItem[0], original };
        }
        arrItem[1] = original.substring(0, nIndex);

        original = original.substring(nIndex + 1);
        nIndex = original.indexOf('.');
        if ( nIndex == -1 ) {
            arrItem[2] = original;
        } else {
            arrItem[2] = original.substring(0, nIndex);
        }

        return arrItem;
    }

    /**
     * Compares the installed version with g_strAppVersion part by part as integers, up to the
     * shorter length. The first difference decides the result.
     */
    public static boolean checkIfAppVersionUpdated(Context context) {

        boolean isNeedUpdate = false;

        String strCurrentVersion = KyaUtility.getInstance().getAppVersion( context);
        String[] arrCurrentVersionItem = ST_Global.getSplitedStringArrayWithDot(strCurrentVersion);

        String strUpdateVersion = g_strAppVersion;
        if ( TextUtils.isEmpty(strUpdateVersion)) {
            strUpdateVersion = "1.0.0";
        }
        String[] arrUpdateVersionItem = ST_Global.getSplitedStringArrayWithDot(strUpdateVersion);
        int nLength = 0;
        if ( arrCurrentVersionItem.length > arrUpdateVersionItem.length) {
            nLength = arrUpdateVersionItem.length;
        } else {
            nLength = arrCurrentVersionItem.length;
        }

        for ( int i = 0; i < nLength; i++) {
            int nCurrent = Integer.parseInt(arrCurrentVersionItem[i]);
            int nUpdate = Integer.parseInt(arrUpdateVersionItem[i]);

            // For example, installed 1.2.3 against 1.3.0 gives 2 < 3 at the second part, so an
            // update is needed. Installed 2.0.0 against 1.9.9 stops at the first part and needs
            // none.
            if ( nCurrent > nUpdate) {
                break;
            } else if ( nCurrent < nUpdate) {
                isNeedUpdate = true;
                break;
            }
        }

        // When every compared part is equal, the result stays false, so a shorter equal prefix
        // such as 1.2 against 1.2.5 does not count as an update.
        return isNeedUpdate;
    }

    /**
     * Opens g_strAppVersionUpdateUrl in whatever app handles ACTION_VIEW for it, so that field has
     * to be set first.
     */
    public static void gotoAppStore(final Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(g_strAppVersionUpdateUrl));
        context.startActivity(intent);
    }

    public static void installApk(Context context, String path) {

        File file = new File(path);
        String applicationId = "ralleno.mobile.a.scientech";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, applicationId + ".provider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled, and its only button has a null listener, so pressing it just
     * dismisses the dialog.
     */
    public static void showLatestVersionDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getText(R.string.app_name));
        builder.setMessage(context.getText(R.string.str_version_update_msg));
        builder.setCancelable(false);

        builder.setPositiveButton(context.getText(R.string.str_dlg_confirm), null)
                .create()
                .show();
    }

    /**
     * Runs the request on a new thread because Android disallows network calls on the main thread.
     * Failures are only printed, so the caller gets no result or error.
     */
    public static void sendAuthCode(final String strPhoneNum, final String strVerifyKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                try{
                    HttpGet httpGet = new HttpGet("http://hprpt2.eucp.b2m.cn:8080/sdkproxy/sendsms.action?cdkey=" + USERNAME + "&password=" + PASSWORD + "&phone=" + URLEncoder.encode(strPhoneNum, "UTF-8") + "&message=【示例新闻】您好，您的验证码为" + strVerifyKey);
                    httpClient.execute(httpGet);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection manager is shut down in finally, so it is released whether
                    // the request succeeds or fails.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    ////////////////////////////////////////////////////////////
    public static void go_login_page(Activity activity){
        // Started for a result with request code 100, which the calling Activity's
        // onActivityResult can check for.
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, 100);
        activity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Sends users who are not logged in to the login screen first. Logged-in users are routed by
     * g_authorType after isLogin has restored it from preferences.
     */
    public static void check_author_info(Activity activity) {
        if ( !isLogin() ) {
            ST_Global.go_login_page( activity);

        } else {

            switch ( ST_Global.g_authorType ) {
                case 0:

                    Intent intent = new Intent(activity, EnterTypeActivity.class);
                    activity.startActivity( intent);

                    activity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
                    break;
                case 1:
                    Intent intent1 = new Intent(activity, EnterActivity.class );
                    activity.startActivity( intent1);

                    activity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
                    break;
                case 2:
                    Toast.makeText(activity, activity.getString(R.string.author_considering), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(activity, activity.getString(R.string.already_author), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * The stored value is the day the toast was last shown, in yyyyMMdd format. As integers these
     * values keep calendar order, so the toast is allowed again on any later day and always when
     * nothing is stored.
     */
    public static boolean is_showable_gongyou_zhishibi_toast(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context);
        String toast_shown_date = preferences.getString("GONGYOU_ZHISHIBI_TOAST", "");

        if ( KyaUtility.isTextEmpty( toast_shown_date) ) {
            return true;
        } else {
            String today = KyaUtility.date2string( new Date(), "yyyyMMdd");

            int shown = Integer.parseInt( toast_shown_date);
            int current = Integer.parseInt( today );

            return shown < current;
        }
    }

    /**
     * Records today in the same yyyyMMdd format that is_showable_gongyou_zhishibi_toast parses.
     */
    public static void set_gongyou_zhishibi_toast_date(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context);

        preferences.edit().putString("GONGYOU_ZHISHIBI_TOAST", KyaUtility.date2string( new Date(), "yyyyMMdd" )).commit();
    }

    /**
     * Stores the server time as the last-read mark for the given type and clears the matching
     * in-memory counter. Types other than 0 to 3 change nothing except filling an empty
     * g_strServerTime.
     */
    public static void init_news_count(Context context, int type) {
        if ( KyaUtility.isTextEmpty( g_strServerTime )) {
            g_strServerTime = KyaUtility.date2string(new Date(), "yyyy-MM-dd HH:mm:ss");
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        switch ( type ) {
            case 0:
                sp.edit().putString("group_update_time", g_strServerTime).commit();
                g_nGroupNewsCount = 0;
                break;
            case 1:

                sp.edit().putString("sentence_push_update_time", g_strServerTime).commit();
                g_nNewsCount = 0;
                break;
            case 2:
                sp.edit().putString("join_push_update_time", g_strServerTime).commit();
                g_nJoinNewsCount = 0;
                break;
            case 3:
                sp.edit().putString("purchase_push_update_time", g_strServerTime).commit();
                g_nPurchaseNewsCount = 0;
                break;
        }
    }

    public static boolean isMobileNO(String mobiles) {

        String telRegex = "[1][34578]\\d{9}";//"[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，再"\\d{9}"代表后面是可以是0～9的数字，有9位

        // An empty or null input returns false before the regex runs. matches() requires the whole
        // string to fit the pattern.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
////////////////////////////////////////////////////////////
}
