/*
 * Shows the signed-in author's profile, or a waiting panel while ST_Global.g_authorType is 2 or
 * below. For a checked author it fetches details with server request "078", caches them in string
 * fields and copies them into the views and tag chips. Each tapped row opens a gallery (request
 * code 300) or an editor (request code 400 plus an item type). onActivityResult routes the
 * returned value by that code to a setter that updates the view and the cached field together.
 * Gallery picks pass through the shared ST_Global.g_arrayPicModel list, which is cleared before
 * each launch and after it is read.
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.StGalleryActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * 用户详细页面
 */
public class ScienAuthorDetailActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener{

    /**
     * Called when trying to close activity. This occurs when user presses back configuration. For example, back button.
     */
    @Override
    public void onBackPressed() {

        // Back goes through go_back so that it uses the same reverse slide animation as the back
        // row.
        go_back();
    }

    // region fields

    // Request code for the profile image gallery
    private static final int GO_PROFILE_IMAGE_GALLERY = 300;

    // Request code for the certificate photo gallery
    private static final int GO_IDENTIFY_IMAGE_GALLERY = 301;

    // Request code for the edit detail
    private static final int GO_EDIT_ITEM_ACT = 400;

    // The tag keyword view layout start id
    private static final int TAG_TV_TAG_LIST_START = 2115239941;

    // Whether the author has checked
    private boolean is_checked = false;

    // Certificate number for current author
    private TextView tv_certificate_number;

    // Image view for current author
    private ImageView iv_certificate_photo;

    // Tips for certificate photo of current author
    private TextView tv_certificate_photo;

    // Enter type of current author
    private TextView tv_enter_type;
    /**
     * Value views for each editable row; the description view is bound to the tv_slogan_value id
     * and is filled by the slogan setter.
     */
    private TextView tv_name_value;
    private TextView tv_description_value;
    private TextView tv_introduce_value;
    private TextView tv_certificate_number_value;
    private TextView tv_phone_value;
    private TextView tv_mail_value;
    /**
     * Tip text whose first three characters are turned into a link-styled span by
     * set_comment_link.
     */
    private TextView tv_comment3;
    private CircleImageView iv_photo;

    // Person of current author
    private int persion = 1;

    // Name of current author
    private String name = "";
    // Profile image of current author
    private String profile_image = "";
    // Description of current author
    private String description = "";
    // Introduction of current author
    private String introduction = "";
    // Identify number of current author
    private String identify_num = "";
    // Identify image of current author
    private String identify_image = "";
    // Phone number of current author
    private String phone_num = "";
    // Email of current author
    private String email = "";

    // The tag keyword view layout
    private RelativeLayout rl_tag_list;

    // The selected item list
    private ArrayList<String> selected_item_list = new ArrayList<String>();
    /**
     * Tag choices from the response's server_trademarks array, sent to the tag editor as its
     * second list; the tag editor's result replaces only selected_item_list, never this list.
     */
    private ArrayList<String> server_item_list = new ArrayList<String>();

    private ThumbnailLoader loader = new ThumbnailLoader();

    // endregion

    // region method

    /**
     * Called first time activity is created.
     * @param savedInstanceState A reference to a Bundle object that is passed into the onCreate method of every Android Activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scienauthor_enter_detail);

        // Must run before init_layout, because init_layout reads is_checked to pick the visible
        // panel and to decide whether to contact the server.
        init_data();

        init_layout();

        // Row listeners are attached last; onClick reads the value views, so they must already be
        // bound.
        init_event();
    }

    /**
     * Switches between the detail scroll view and the waiting panel, binds every view, then
     * requests data. An unchecked author never triggers a request, so its fields keep their empty
     * defaults.
     */
    private void init_layout() {

        if (is_checked)
        {
            findViewById(R.id.sv_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_wait_check).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.sv_detail).setVisibility(View.GONE);
            findViewById(R.id.rl_wait_check).setVisibility(View.VISIBLE);
        }

        tv_certificate_number = (TextView) findViewById(R.id.tv_certificate_number);
        tv_certificate_photo = (TextView) findViewById(R.id.tv_certificate_photo);
        tv_enter_type = (TextView) findViewById(R.id.tv_enter_type);
        tv_name_value = (TextView) findViewById(R.id.tv_name_value);
        tv_description_value = (TextView) findViewById(R.id.tv_slogan_value);
        tv_introduce_value = (TextView) findViewById(R.id.tv_introduce_value);
        tv_certificate_number_value = (TextView) findViewById(R.id.tv_certificate_number_value);
        tv_phone_value = (TextView) findViewById(R.id.tv_phone_value);
        tv_mail_value = (TextView) findViewById(R.id.tv_mail_value);
        tv_comment3 = (TextView) findViewById(R.id.tv_comment3);

        // Needs tv_comment3 to be bound on the line above.
        set_comment_link();

        iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
        iv_certificate_photo = (ImageView) findViewById(R.id.iv_certificate_photo);

        rl_tag_list = (RelativeLayout) findViewById(R.id.rl_tag_list);

        // The reply comes back asynchronously to onSuccessResponse, which writes to the views
        // bound above, so the request is sent only after binding.
        if (is_checked)
            connect_server();
    }

    /**
     * Wraps characters 0 to 3 of the tip in an InternalURLSpan so that they show in the link
     * colour. The layout text must hold at least three characters, or substring and setSpan throw.
     */
    private void set_comment_link() {

        SpannableString f = new SpannableString(tv_comment3.getText());
        InternalURLSpan span = new InternalURLSpan();
        span.text = tv_comment3.getText().toString().substring(0, 3);
        f.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_comment3.setText(f);
        tv_comment3.setLinkTextColor(getResources().getColor(R.color.color_33adff));
        tv_comment3.setLinksClickable(false);
        // LinkMovementMethod is what delivers touches to the span. Setting a movement method can
        // make the TextView focusable, so focus is turned off afterwards.
        tv_comment3.setMovementMethod(LinkMovementMethod.getInstance());
        tv_comment3.setFocusable(false);
    }

    /**
     * Every row routes to onClick. Tag chips get the same listener separately in
     * set_trademarks_array.
     */
    private void init_event() {

        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_profile_image).setOnClickListener(this);
        findViewById(R.id.rl_slogan).setOnClickListener(this);
        findViewById(R.id.rl_introduce).setOnClickListener(this);
        findViewById(R.id.rl_tag).setOnClickListener(this);
        findViewById(R.id.rl_certificate).setOnClickListener(this);
        findViewById(R.id.rl_certificate_photo).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_mail).setOnClickListener(this);
    }

    private void init_data() {

        // An author type above 2 counts as checked: a type of 3 shows the details, while 2 shows
        // the waiting panel.
        is_checked = ST_Global.g_authorType > 2;
    }

    private void change_enter_type() {

    }

    /**
     * Chooses the editor from the item type: 4 is tags, 6 and 7 are the certificate, 8 is the
     * phone, and any other type (0 name, 1 slogan, 2 introduction, 3 mail) uses the generic
     * editor. The request code is type + GO_EDIT_ITEM_ACT, so mail (3) comes back as 403 in
     * onActivityResult.
     */
    private void change_common_item(int type, String data) {

        Class to_class;
        switch (type)
        {
            case 4 :
                to_class = ScienAuthorDetailTagActivity.class;
                break;
            case 7 :
            case 6 :
                to_class = ScienAuthorDetailCertificateActivity.class;
                break;
            case 8 :
                to_class = ScienAuthorDetailPhoneActivity.class;
                break;
            default :
                to_class = ScienAuthorDetailEditActivity.class;
                break;
        }
        Intent intent = new Intent(this, to_class);
        intent.putExtra("intent.param.type", type);
        intent.putExtra("intent.param.data", data);
        // The type travels both as an extra and inside the request code, so the result can be
        // routed without reading extras.
        startActivityForResult(intent, type + GO_EDIT_ITEM_ACT);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * List variant, used only by change_tag. It maps only type 4 and sends the selected tags as
     * data1 and the server tags as data2, with request code 404.
     */
    private void change_common_item(int type, ArrayList<String> data1, ArrayList<String> data2) {

        Class to_class = null;
        switch (type)
        {
            case 4 :
                to_class = ScienAuthorDetailTagActivity.class;
                break;
        }
        Intent intent = new Intent(this, to_class);
        intent.putExtra("intent.param.type", type);
        intent.putExtra("intent.param.data1", data1);
        intent.putExtra("intent.param.data2", data2);
        startActivityForResult(intent, type + GO_EDIT_ITEM_ACT);

        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void change_name() {

        // Type 0 sends the displayed name as it is shown now, which may differ from the cached
        // name field only until a setter syncs them.
        change_common_item(0, tv_name_value.getText().toString());
    }



    /**
     * Clears the shared pick list so that set_image sees only this pick. The type is used directly
     * as the request code (300 for the profile image). The gallery is told it may select up to 8
     * images, but set_image keeps only the first one.
     */
    private void change_image(int type) {

        ST_Global.g_arrayPicModel.clear();

        Intent intent = new Intent(this, StGalleryActivity.class);
        intent.putExtra("SEL_CNT", 8);
        startActivityForResult(intent, type);

        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void change_slogan() {

        change_common_item(1, tv_description_value.getText().toString());
    }

    private void change_introduce() {

        change_common_item(2, tv_introduce_value.getText().toString());
    }
    private void change_tag()
    {
        // Both lists are passed by reference to the Intent extras; the editor returns the new
        // selection under "intent.param.data".
        change_common_item(4, selected_item_list, server_item_list);
    }

    private void change_certificate() {

        // Sends number and image path joined by a comma, for example "12345,/sdcard/a.jpg". The
        // certificate editor splits that string on the comma and returns the same format.
        change_common_item(7, tv_certificate_number_value.getText().toString() + "," + identify_image);
    }

    private void change_certificate_image() {
        // Type 6 sends the same payload as type 7 to the same certificate editor, and both results
        // are handled by set_identify.
        change_common_item(6, tv_certificate_number_value.getText().toString() + "," + identify_image);
    }

    private void change_phone() {

        change_common_item(8, tv_phone_value.getText().toString());
    }

    private void change_mail() {

        // Mail is type 3 and goes to the generic editor, so it returns as request code 403.
        change_common_item(3, tv_mail_value.getText().toString());
    }

    private void connect_server() {
        // Registers this activity as the listener under tag "078". onSuccessResponse only acts on
        // replies carrying that tag.
        AsyncHttpRequestHelper.getInstance().init(this, this, "078", false);
        AsyncHttpRequestHelper.getInstance().get_author_detail_info();
    }

    private void set_image(int type) {

        if (ST_Global.g_arrayPicModel != null && ST_Global.g_arrayPicModel.size() > 0)
        {
            if (type == GO_PROFILE_IMAGE_GALLERY)
            {
                profile_image = ST_Global.g_arrayPicModel.get(0).getUrl();
                loader.setImageToView(ImageDownloader.Scheme.FILE.wrap(profile_image), iv_photo);
            }
            else
            {
                identify_image = ST_Global.g_arrayPicModel.get(0).getUrl();
                loader.setImageToView(ImageDownloader.Scheme.FILE.wrap(identify_image), iv_certificate_photo);
                // The background is cleared once a real image is shown, so the placeholder
                // background no longer appears behind it.
                iv_certificate_photo.setBackgroundColor(Color.TRANSPARENT);
            }
            ST_Global.g_arrayPicModel.clear();
        }
    }

    /**
     * This setter and the ones below write the view and the cached field together, so both keep
     * the edited value.
     */
    private void set_name(String data) {

        tv_name_value.setText(data);
        name = data;
    }

    private void set_introduce(String data) {

        tv_introduce_value.setText(data);
        introduction = data;
    }

    private void set_mail(String data) {

        tv_mail_value.setText(data);
        email = data;
    }

    private void set_slogan(String data) {

        tv_description_value.setText(data);
        description = data;
    }

    private void set_phone_num(String data) {

        tv_phone_value.setText(data);
        phone_num = data;
    }

    private void set_identify(String data) {

        // An empty result is ignored, so the previous number and image stay.
        if (KyaUtility.isTextEmpty(data))
            return;

        // Keep trailing empty parts so both number and image are present
        String[] items = data.split(",", -1);
        // The data must contain at least one comma, or items[1] is out of range. The certificate
        // editor always returns number + "," + image, so "12345," yields an empty image path.
        tv_certificate_number_value.setText(items[0]);
        identify_num = items[0];
        identify_image = items[1];
        // A freshly picked image is a path that exists on the device and is loaded as a file. A
        // value from the server is not a local file, so it goes through getHttpPhotoUrl.
        loader.setImageToView(new File(items[1]).exists() ? ImageDownloader.Scheme.FILE.wrap(items[1]) : ST_Global.getHttpPhotoUrl(items[1]), iv_certificate_photo);
    }

    /**
     * persion 0 switches the labels to the business wording; any other value uses the individual
     * wording. The views are then filled from the fields that onSuccessResponse has just set. Both
     * tag lists are cleared and refilled, and an element that fails JSON parsing is logged and
     * skipped.
     */
    private void set_success_response(JSONArray selected, JSONArray server) {
        if (persion == 0)
        {
            tv_certificate_number.setText(getString(R.string.business_number));
            tv_certificate_photo.setText(getString(R.string.business_photo));
            tv_enter_type.setText(getString(R.string.organization_enter));
        }
        else
        {
            tv_certificate_number.setText(getString(R.string.certificate_number));
            tv_certificate_photo.setText(getString(R.string.certificate_photo));
            tv_enter_type.setText(getString(R.string.individual_enter));
        }

        tv_name_value.setText(name);              // 팀명
        // Server values are always treated as server paths here, unlike set_identify, which first
        // checks for a local file.
        loader.setImageToView(ST_Global.getHttpPhotoUrl(profile_image), iv_photo);
        tv_description_value.setText(description);       // 제목
        tv_introduce_value.setText(introduction);          // 분야
        tv_certificate_number_value.setText(identify_num);
        loader.setImageToView(ST_Global.getHttpPhotoUrl(identify_image), iv_certificate_photo);
        iv_certificate_photo.setBackgroundColor(Color.TRANSPARENT);
        tv_phone_value.setText(phone_num);
        tv_mail_value.setText(email);

        // All tags
        selected_item_list.clear();
        if (selected != null && selected.length() > 0)
        {
            for (int i = 0; i < selected.length(); ++i)
            {
                try
                {
                    selected_item_list.add(selected.getString(i));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // Chips are rebuilt only when the selected array is non-empty.
            set_trademarks_array();
        }

        // The server list is refilled independently, even when the selected array is empty.
        server_item_list.clear();
        if (server != null && server.length() > 0)
        {
            for (int i = 0; i < server.length(); ++i) {
                try {
                    server_item_list.add(server.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Set trade mark array
    private void set_trademarks_array() {

        // Old chips are removed first. One TextView is then created per tag, with id
        // TAG_TV_TAG_LIST_START + i, so that the layout pass can find each chip and name its
        // predecessor in layout rules. Positions are computed only after layout, because chip
        // widths are unknown until they have been measured.
        rl_tag_list.removeAllViews();
        if (selected_item_list == null || selected_item_list.size() <= 0)
            return ;
        // region ALL

        final RelativeLayout final_rl_tag_list = rl_tag_list;

        // Converts 5dp to pixels; at a density of 2.0 this gives a 10 px gap between chips and
        // between rows.
        final int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        for (int i=0;i<selected_item_list.size();++i)
        {


            TextView tv_tag_item = new TextView(this);
            tv_tag_item.setText(selected_item_list.get(i));
            // RelativeLayout converts these parameters into its own LayoutParams when the view is
            // added, which is why the later cast to RelativeLayout.LayoutParams succeeds.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tv_tag_item.setPadding(0,0,0,0);
            tv_tag_item.setId(TAG_TV_TAG_LIST_START + i);
            tv_tag_item.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_keyword));
            tv_tag_item.setLayoutParams(params);
            tv_tag_item.setSingleLine();
            tv_tag_item.setTextColor(getResources().getColor(R.color.color_user_info_text));
            tv_tag_item.setOnClickListener(this);
            final_rl_tag_list.addView(tv_tag_item);
        }



        // The listener removes itself on its first call, so the placement runs once, after the
        // container and the chips have real sizes.
        final_rl_tag_list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final_rl_tag_list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int final_rl_width = final_rl_tag_list.getWidth();
                final_rl_tag_list.getHeight();
                int start_x = margin;
                int cur_top = 0;
                int cur_bottom = 0;

                boolean is_crlf = false;

                // start_x is the next free left edge, and a chip wraps when start_x + width
                // exceeds the container width. With width 300, margin 10 and three chips 120 wide:
                // chip 0 sits at 10 to 130, chip 1 at 140 to 260, and chip 2 (270 + 120 = 390 >
                // 300) wraps to 10 to 130 one row down.
                for (int i = 0; i < selected_item_list.size(); ++i)
                {
                    TextView tv_view = (TextView) ScienAuthorDetailActivity.this.findViewById(TAG_TV_TAG_LIST_START + i);
                    int itemWidth = tv_view.getWidth();
                    int itemHeight = tv_view.getHeight();
                    RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) tv_view.getLayoutParams();
                    int cur_left;
                    int cur_right;

                    if (start_x + itemWidth > final_rl_width) {    // Item does not fit; wrap to the next row
                        cur_left = margin;
                        cur_right = cur_left + itemWidth;
                        // A row step is the margin plus the height of the wrapping chip, so rows
                        // are spaced by their own heights rather than by the tallest chip.
                        cur_top += margin + itemHeight;
                        cur_bottom += margin + itemHeight;
                        is_crlf = true;
                        // A wrapped chip is placed below its predecessor and has no horizontal
                        // rule, so it starts at the container's left edge.
                        rlLayoutParams.addRule(RelativeLayout.BELOW, TAG_TV_TAG_LIST_START + i - 1);
                    } else {
                        // After a wrap, the next chip is placed right of the wrapped chip and
                        // top-aligned with it, which continues the new row.
                        if (is_crlf) {
                            rlLayoutParams.addRule(RelativeLayout.RIGHT_OF, TAG_TV_TAG_LIST_START + i - 1);
                            rlLayoutParams.addRule(RelativeLayout.ALIGN_TOP, TAG_TV_TAG_LIST_START + i - 1);
                            is_crlf = false;
                        } else {
                            rlLayoutParams.addRule(RelativeLayout.RIGHT_OF, TAG_TV_TAG_LIST_START + i - 1);
                            rlLayoutParams.addRule(RelativeLayout.ALIGN_TOP, TAG_TV_TAG_LIST_START + i - 1);
                        }

                        cur_left = start_x;
                        cur_right = cur_left + itemWidth;
                        cur_bottom = cur_top + itemHeight;
                    }

                    tv_view.setLayoutParams(rlLayoutParams);

                    start_x = cur_right + margin;
                    // layout() places the chip immediately; the rules set through setLayoutParams
                    // take effect on the next layout pass.
                    tv_view.layout(cur_left, cur_top, cur_right, cur_bottom);
                }
            }
        });

        // endregion
    }

    /**
     * The callback method called when the activity has closed and return data to this activity.
     * @param requestCode Identify the request
     * @param resultCode The result
     * @param data The return data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are applied; a cancelled editor or gallery leaves every field and
        // view unchanged.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case GO_PROFILE_IMAGE_GALLERY:
                case GO_IDENTIFY_IMAGE_GALLERY:
                    set_image(requestCode);
                    break;
                // Each case is an editor's type plus GO_EDIT_ITEM_ACT, matching the request code
                // set in change_common_item.
                case 0 + GO_EDIT_ITEM_ACT:
                    set_name(data.getStringExtra("intent.param.data"));
                    break;
                case 1 + GO_EDIT_ITEM_ACT:
                    set_slogan(data.getStringExtra("intent.param.data"));
                    break;
                case 2 + GO_EDIT_ITEM_ACT:
                    set_introduce(data.getStringExtra("intent.param.data"));
                    break;
                case 3 + GO_EDIT_ITEM_ACT:
                    set_mail(data.getStringExtra("intent.param.data"));
                    break;
                case 4 + GO_EDIT_ITEM_ACT:
                    selected_item_list.clear();
                    // The tag editor returns the full new selection, which replaces the old one
                    // before the chips are redrawn.
                    selected_item_list.addAll(data.getStringArrayListExtra("intent.param.data"));
                    set_trademarks_array();
                    break;
                // Both certificate types return "number,image", which set_identify splits.
                case 6 + GO_EDIT_ITEM_ACT:
                case 7 + GO_EDIT_ITEM_ACT:
                    set_identify(data.getStringExtra("intent.param.data"));
                    break;
                case 8 + GO_EDIT_ITEM_ACT:
                    set_phone_num(data.getStringExtra("intent.param.data"));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Called when the widget has been clicked.
     * @param v The clicked view object.
     */
    @Override
    public void onClick(View v) {

        // Views whose ids are not listed here, such as tag chips, are ignored.
        switch (v.getId())
        {
            case R.id.rl_back :
                go_back();
                break;
            case R.id.rl_enter_type :
                change_enter_type();
                break;
            case R.id.rl_name :
                change_name();
                break;
            case R.id.rl_profile_image :
                change_image(GO_PROFILE_IMAGE_GALLERY);
                break;
            case R.id.rl_slogan :
                change_slogan();
                break;
            case R.id.rl_introduce :
                change_introduce();
                break;
            case R.id.rl_tag :
                change_tag();
                break;
            case R.id.rl_certificate :
                change_certificate();
                break;
            case R.id.rl_certificate_photo :
                change_certificate_image();
                break;
            case R.id.rl_phone :
                change_phone();
                break;
            case R.id.rl_mail :
                change_mail();
                break;
        }
    }

    private void go_back() {

        finish();
        // Called after finish so that the reverse slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {

        // Only the "078" reply is handled. Each getInt or getString throws JSONException on a
        // missing key, which exits before set_success_response, so the views are not updated then.
        // Fields already read stay changed.
        if ("078".equals(req_type)) {
            // Read as an int and tested only against 0 in set_success_response.
            persion = response.getInt("isperson");        // 개체 or 기업
            name = response.getString("name");        // 팀명
            profile_image = response.getString("profile_image");        // 사진
            description = response.getString("description");        // 제목
            introduction = response.getString("introduction");        // 분야
            identify_num = response.getString("identify_num");        // 사업자번호
            identify_image = response.getString("identify_image");        // 사업자등록증
            phone_num = response.getString("phone_num");    // 전화번호
            email = response.getString("email");        // 메일

            // Both arrays are required; a missing key throws before any view is touched.
            set_success_response(response.getJSONArray("trademarks"), response.getJSONArray("server_trademarks"));
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {

        return false;
    }

    /**
     * Gives the first characters of the tip link styling, with the colour set in set_comment_link.
     * A tap on it does nothing.
     */
    class InternalURLSpan extends ClickableSpan
    {
        public String text;

        @Override
        public void onClick(View widget)
        {

        }
    }

    // endregion
}
