/*
 * Shows a full-screen translucent dialog that shares one item (title, date, link, content) to a
 * chosen platform through ShareSDK. In its command variant, the dialog also lets the user register
 * a short alphanumeric share command. A click appends the user id to share_url, sends any saved
 * command to the server, then passes platform-specific parameters to the SDK. The SDK's completion
 * callback then asks the server to record the share, and server replies arrive in
 * onSuccessResponse. That method either locks the command input or shows the points, updates the
 * global total, notifies the listener and dismisses.
 */
package ralleno.mobile.a.scientech.common;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class ShareDialog extends Dialog implements View.OnClickListener, PlatformActionListener,
        AsyncHttpRequestHelper.OnParseResponseListener {

    /**
     * These values equal the tags connect_server switches on: 0 reports a finished share through
     * set_user_share_point, 1 shares to a group, 2 registers the typed command and 3 resends a
     * saved command before a platform share.
     */
    public static final int TAG_CHECK_EXIST_COMMAND = 2;
    public static final int TAG_COMMON = 0;
    public static final int TAG_GROUP = 1;
    public static final int TAG_SAVE_COMMAND = 3;

    private Context context;
    /**
     * Chooses the layout and whether the command views are bound; when false, etShareCommand and
     * btnShareCommand stay null.
     */
    private boolean isShareCommand;
    private EditText etShareCommand;
    private Button btnShareCommand;
    private int result_code;
    /**
     * The caller fills these text fields before a button is clicked; they default to empty
     * strings, so the concatenations below do not start from null.
     */
    public String title = "";
    /**
     * When non-empty, replaces title as the title of a Moments share.
     */
    public String title2 = "";
    public String str_date = "";
    /**
     * Grows inside onClick and connect_server: "&uid=" and later "&command=" are each appended at
     * most once, because each append first checks indexOf.
     */
    public String share_url = "";

    public String image_url = "";

    /**
     * Expected as "type/id", for example "3/117", which is split on '/' into the integer type 3
     * and the string target_id "117".
     */
    public String extra_data = "";
    /**
     * Set to the name of the platform used by each share, or "SHARE_GROUP", and reset to empty on
     * construction.
     */
    private String share_type;
    /**
     * Filled by load_image when loading completes; until then it keeps its previous value,
     * initially null.
     */
    public Bitmap image;
    public String content = "";

    private String target_id;
    private int type;
    /**
     * Set only when the server accepts a command (a "103" reply); after that, connect_server(3)
     * appends it to share_url before each platform share.
     */
    private String share_command;
    private IWXAPI api;

    public interface OnTotalPointChangeListenner {
        void onChangeTotalPoint();
    }

    /**
     * Notified after a point reply has updated ST_Global.g_userTotalPrice; when null, nobody is
     * told.
     */
    private OnTotalPointChangeListenner mTotalPointChangeListenner = null;

    public void setTotalPointChangeListener(OnTotalPointChangeListenner listenner) {
        mTotalPointChangeListenner = listenner;
    }

    /** Loads the picture at url into image off the main thread. */
    public void load_image(String url) {
        // Only the completion callback assigns image, so a failed load leaves the field unchanged.
        new ThumbnailLoader().getImageBitmapAsync(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                image = loadedImage;
            }
        });
    }

    /**
     * Builds the plain sharing layout; the two-argument form with true builds the command layout
     * instead.
     */
    public ShareDialog(Context ctx) {
        super(ctx, android.R.style.Theme_Translucent_NoTitleBar);
        initWithContext(ctx, false);
    }

    public ShareDialog(Context ctx, boolean isShare) {
        super(ctx, android.R.style.Theme_Translucent_NoTitleBar);
        initWithContext(ctx, isShare);
    }

    /**
     * setContentView must come before init_layout, because findViewById only finds views in the
     * content that is already set. The window dims what lies behind it to 80 percent. Both
     * constructors run this, so the static self always holds the most recently constructed dialog.
     */
    private void initWithContext(Context ctx, boolean isShare) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        android.view.WindowManager.LayoutParams lpWindow = new android.view.WindowManager.LayoutParams();
        lpWindow.flags = android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        context = ctx;
        isShareCommand = isShare;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);

        if (isShareCommand) {
            setContentView(R.layout.dialog_share_command);
        } else {
            setContentView(R.layout.dialog_share);
        }
        init_layout();
        self = this;
        share_type = "";
    }

    /**
     * Scales each side down to one sixth with filtering; for example, 600x300 becomes 100x50. A
     * bitmap narrower or shorter than 6 pixels gives a zero size, which createScaledBitmap rejects
     * with an IllegalArgumentException.
     */
    public static Bitmap extractThumbNail(final Bitmap paramBitmap) {

        final int newWidth = paramBitmap.getWidth() / 6;
        final int newHeight = paramBitmap.getHeight() / 6;

        return Bitmap.createScaledBitmap(paramBitmap, newWidth, newHeight, true);

    }

    /**
     * The command button and input are looked up only for the command layout, which is chosen by
     * isShareCommand.
     */
    private void init_layout() {
        findViewById(R.id.ll_share_sms_msg).setOnClickListener(this);
        findViewById(R.id.ll_share_group).setOnClickListener(this);
        findViewById(R.id.ll_share_weixin).setOnClickListener(this);
        findViewById(R.id.ll_share_friend_circle).setOnClickListener(this);
        findViewById(R.id.ll_share_qq).setOnClickListener(this);
        findViewById(R.id.ll_share_sina).setOnClickListener(this);
        findViewById(R.id.ll_share_mail).setOnClickListener(this);
        findViewById(R.id.btn_share_cancel).setOnClickListener(this);

        if (isShareCommand) {
            findViewById(R.id.btn_save_command).setOnClickListener(this);
            etShareCommand = (EditText) findViewById(R.id.et_sharecommand);
            btnShareCommand = (Button) findViewById(R.id.btn_save_command);
        }
    }

    @Override
    public void onClick(View v) {
        if (share_url.indexOf("uid=") < 0) {
            share_url += "&uid=" + ST_Global.g_userId;
        }
        switch (v.getId()) {
            case R.id.ll_share_sms_msg:
                // Each platform share calls connect_server(3) first, so a saved command is already
                // appended to share_url when the share method reads it; group sharing and cancel
                // skip this step.
                connect_server(3);
                share_sms();
                break;
            case R.id.ll_share_group:
                share_group();
                break;
            case R.id.ll_share_weixin:
                connect_server(3);
                share_weixin();
                break;
            case R.id.ll_share_friend_circle:
                connect_server(3);
                share_friend();
                break;
            case R.id.ll_share_qq:
                connect_server(3);
                share_qq();
                break;
            case R.id.ll_share_sina:
                connect_server(3);
                share_sina();
                break;
            case R.id.ll_share_mail:
                connect_server(3);
                share_mail();
                break;
            case R.id.btn_share_cancel:
                dismiss();
                break;
            case R.id.btn_save_command:
                save_command();
                break;
            default:
                break;
        }
    }

    private void share_qq() {
        if (!has_qq()) {
            Toast.makeText(getContext(), "QQ未安装，请先安装。", Toast.LENGTH_SHORT).show();
        } else {
            Platform.ShareParams sp = new Platform.ShareParams();

            sp.setTitle(getContext().getString(R.string.app_name));
            sp.setTitleUrl(share_url);
            // When share_url contains this fixed download link, the text starts with content
            // rather than title.
            if (share_url.contains("http://a.app.qq.com/o/simple.jsp?pkgname=ralleno.mobile.a.scientech&android_scheme=scientech%3A%2F%2F")) {
                sp.setText(content + "\n" + str_date + "\n" + share_url);
            } else {
                sp.setText(title + "\n" + str_date + "\n" + share_url);
            }
            sp.setImageUrl(image_url);
            sp.setSiteUrl(share_url);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            share_type = QQ.NAME;
            Platform plat = ShareSDK.getPlatform(QQ.NAME);
            // The dialog itself is the listener, so onComplete, onError or onCancel still reach it
            // after the dismiss below.
            plat.setPlatformActionListener(this);
            plat.share(sp);
            dismiss();
        }
    }

    private void share_sina() {
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle(getContext().getString(R.string.app_name));
        sp.setText("【" + getContext().getString(R.string.app_name) + "】\n" + title + "\n" + str_date + "\n" + share_url);
        // Sends both the app icon as image data and image_url.
        sp.setImageData(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon));

        sp.setImageUrl(image_url);
        sp.setSiteUrl(share_url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        share_type = SinaWeibo.NAME;
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);
        dismiss();
    }

    private void share_mail() {
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle(getContext().getString(R.string.app_name));
        sp.setText("【" + getContext().getString(R.string.app_name) + "】\n" + title + "\n" + str_date + "\n" + share_url);
        // Plain-text share: no image and no site URL are attached.
        sp.setShareType(Platform.SHARE_TEXT);

        share_type = Email.NAME;

        Platform plat = ShareSDK.getPlatform(Email.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);
        dismiss();
    }

    private void share_group() {
        // Does nothing when extra_data is empty. Otherwise it parses type and target_id first,
        // because connect_server(1) sends those fields. The dialog stays open until the server
        // reply's handler dismisses it.
        if (!extra_data.isEmpty()) {
            share_type = "SHARE_GROUP";
            get_xml_type_from_extra_data();
            connect_server(1);
        }
    }

    private void share_sms() {
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle(getContext().getString(R.string.app_name));
        sp.setText("【" + getContext().getString(R.string.app_name) + "】\n" + title + "\n" + str_date + "\n" + share_url);
        sp.setSiteUrl(share_url);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        share_type = ShortMessage.NAME;

        Platform plat = ShareSDK.getPlatform(ShortMessage.NAME);
        plat.setPlatformActionListener(this);

        plat.share(sp);

        dismiss();
    }

    private void share_weixin() {
        if (!has_wechat()) {
            Toast.makeText(getContext(), "微信未安装，请先安装。", Toast.LENGTH_SHORT).show();
        } else {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            // The text is cut to 30 characters plus "...": a 45-character content sends its first
            // 30, while "Hi" becomes "Hi...".
            if (content.length() > 30) {
                sp.setText(content.substring(0, 30) + "...");
            } else {
                sp.setText(content + "...");
            }
            sp.setImageData(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon));
            sp.setUrl(share_url);
            sp.setShareType(Platform.SHARE_WEBPAGE);

            share_type = Wechat.NAME;
            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
            plat.setPlatformActionListener(this);

            plat.share(sp);

            dismiss();
        }
    }

    private void share_friend() {
        if (!has_wechat()) {
            Toast.makeText(getContext(), "微信未安装，请先安装。", Toast.LENGTH_SHORT).show();
        } else {
            if (!title2.isEmpty()) {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(title2);
                if (content.length() > 30) {
                    sp.setText(content.substring(0, 30) + "...");
                } else {
                    sp.setText(content + "...");
                }
                sp.setImageData(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon));
                sp.setUrl(share_url);

                sp.setShareType(Platform.SHARE_WEBPAGE);

                share_type = WechatMoments.NAME;

                Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
                plat.setPlatformActionListener(this);

                plat.share(sp);

                dismiss();
            } else {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(title);
                if (content.length() > 30) {
                    sp.setText(content.substring(0, 30) + "...");
                } else {
                    sp.setText(content + "...");
                }
                sp.setImageData(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon));
                sp.setUrl(share_url);
                sp.setShareType(Platform.SHARE_WEBPAGE);

                Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
                plat.setPlatformActionListener(this);

                plat.share(sp);
                dismiss();
            }


        }
    }

    /**
     * Checks run in this order: empty, then only ASCII letters and digits, then at most 8
     * characters. "abc12345" passes, "abc123456" fails on length and "ab-1" fails on characters.
     * Only a command that passes all three reaches connect_server(2).
     */
    private void save_command() {
        String command = etShareCommand.getText().toString();
        if (command.isEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.str_input_command),
                    Toast.LENGTH_SHORT).show();
        } else {
            Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
            Matcher m = p.matcher(command);
            if (!m.matches()) {
                Toast.makeText(context, context.getResources().getString(R.string.str_share_command_illegal),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (command.length() > 8) {
                    Toast.makeText(context, context.getResources().getString(R.string.str_share_command_length),
                            Toast.LENGTH_SHORT).show();
                } else {
                    connect_server(2);
                }
            }
        }
    }

    /**
     * For "3/117", sets type to 3 and target_id to "117" and returns
     * "<detail_data><type>3</type><detail_id>117</detail_id></detail_data>". A string with fewer
     * than two tokens throws NoSuchElementException, and a non-numeric first token throws
     * NumberFormatException.
     */
    private String get_xml_type_from_extra_data() {
        StringTokenizer token = new StringTokenizer(extra_data, "/");
        type = Integer.parseInt(token.nextToken());
        target_id = token.nextToken();
        return "<detail_data>" + "<type>" + type + "</type>"
                + "<detail_id>" + target_id + "</detail_id>"
                + "</detail_data>";
    }

    /**
     * The ternary binds before the concatenation: null gives only the millisecond count, and "img"
     * gives "img" followed by that count.
     */
    private String build_transaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // Platforms with id 12 or 13 get neither a toast nor a server call; every other platform
        // shows success and calls connect_server(0).
        if (platform.getId() == 12 || platform.getId() == 13) {

        } else {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            connect_server(0);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Only shows a toast; no server request follows a failed share.
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Assigned in initWithContext, so it refers to the last dialog constructed.
     */
    public static ShareDialog self;

    /**
     * Gathers every installed package name and checks for "com.tencent.mm"; a null package list
     * gives false.
     */
    public boolean has_wechat() {
        PackageManager pack = getContext().getPackageManager();
        List<PackageInfo> pinfo = pack.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }

        return pName.contains("com.tencent.mm");
    }

    /**
     * Same scan as has_wechat, looking for "com.tencent.mobileqq".
     */
    public boolean has_qq() {
        PackageManager pack = getContext().getPackageManager();
        List<PackageInfo> pinfo = pack.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains("com.tencent.mobileqq");
    }

    /**
     * Each case first re-inits the shared helper singleton with this dialog and a request code, so
     * the reply reaches onSuccessResponse tagged with that code.
     */
    private void connect_server(final int tag) {
        switch (tag) {
            case 0:
                // When extra_data is empty, the previous type and target_id are sent; they start
                // as 0 and null.
                if (!extra_data.isEmpty()) {
                    StringTokenizer token = new StringTokenizer(extra_data, "/");
                    type = Integer.parseInt(token.nextToken());
                    target_id = token.nextToken();
                }
                AsyncHttpRequestHelper.getInstance().init(context, this, "064", false);
                AsyncHttpRequestHelper.getInstance().set_user_share_point(type, target_id);
                break;
            case 1:
                AsyncHttpRequestHelper.getInstance().init(context, this, "054", false);
                // Relies on share_group having just parsed extra_data into type and target_id.
                AsyncHttpRequestHelper.getInstance().share_detail_group(type, target_id);
                break;
            case 2:
                get_xml_type_from_extra_data();
                // Sends nothing when the parsed type is 0, for example for extra_data "0/5".
                if (type != 0 && target_id != null) {
                    AsyncHttpRequestHelper.getInstance().init(context, this, "103", false);
                    // The first argument is true here for the typed command and false in case 3
                    // for the saved one; target_id must parse as an integer.
                    AsyncHttpRequestHelper.getInstance().register_or_checkduplicate_sharecommand(true, etShareCommand
                            .getText().toString(), type, Integer.valueOf(target_id));
                }
                break;
            case 3:
                // Until a command has been accepted, this case sends nothing and share_url gets no
                // command.
                if (share_command != null && !share_command.equalsIgnoreCase("")) {
                    get_xml_type_from_extra_data();
                    if (type != 0 && target_id != null) {
                        if (share_url.indexOf("&command=") < 0) {
                            share_url += "&command=" + share_command;
                        }
                        AsyncHttpRequestHelper.getInstance().init(context, this, "103", false);
                        AsyncHttpRequestHelper.getInstance().register_or_checkduplicate_sharecommand(false,
                                share_command, type, Integer.valueOf(target_id));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cases 2 and 3 both use "103", so a success from either locks the input and button and
     * returns early, leaving the dialog open. Every other code is treated as a point reply.
     */
    private void process_success(String req_type, JSONObject response) {
        try {
            if ("103".equalsIgnoreCase(req_type)) {
                share_command = etShareCommand.getText().toString();
                etShareCommand.setEnabled(false);
                btnShareCommand.setEnabled(false);
                btnShareCommand.setBackground(context.getResources().getDrawable(R.drawable.button_disable));
                return;
            } else {
                // A missing "total_point" or "point" key throws JSONException; the catch logs it,
                // and the dismiss after it still closes the dialog.
                int all = response.getInt("total_point");
                int point = response.getInt("point");
                GongYouZhiShiBiToast.getInstance(context, point, all).show();
                // The global total is updated before the listener runs, so the listener reads the
                // new value.
                ST_Global.g_userTotalPrice = all;
                if (mTotalPointChangeListenner != null) {
                    mTotalPointChangeListenner.onChangeTotalPoint();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dismiss();
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        process_success(req_type, response);
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
