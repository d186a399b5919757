/*
 * Runs a registration form where an author enters a name, profile photo, slogan, introduction,
 * tags, certificate or business number and photo, phone, verification key and email, then sends
 * them to the server through the shared AsyncHttpRequestHelper singleton. Startup reads the enter
 * type from the intent and requests constant data under tag "076". That response fills the tag
 * list and, when ST_Global.g_authorType is at least 1, requests the author's stored details under
 * "078" to prefill the form. Every response comes back through onSuccessResponse and is routed by
 * the tag passed to init just before each request. Photos are picked in StGalleryActivity and
 * handed back through the shared ST_Global.g_arrayPicModel list.
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.StGalleryActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * Serves as both the click listener for its own views and the response listener for every request
 * it sends, so onClick and onSuccessResponse are the two entry points after setup.
 */
public class EnterActivity extends Activity implements View.OnClickListener,
        AsyncHttpRequestHelper.OnParseResponseListener {

    // views
    private TextView tv_enter_type, tv_tag_value, tv_chars;
    private TextView tv_certificate_number, tv_certificate_photo, tv_certificate_photo_ex;
    private ImageView iv_check, iv_photo, iv_add_photo, iv_certificate_photo;
    private EditText et_name, et_slogan, et_introduce, et_other;
    private EditText et_certificate_number, et_phone, et_cert_key, et_mail;
    private Button btn_send_certkey;

    /**
     * Starts as 1, is replaced by the intent extra in init_data, and is replaced again by the
     * server's "isperson" value through set_enter_type; validate_certificate_number picks its
     * message by whether this is 1.
     */
    private int enter_type = 1; // 0 : organization, 1 : individual
    /**
     * Holds the local URL of the first picked profile image; it stays empty until set_image runs,
     * and validate_profile_image only rejects it empty when g_authorId is "0".
     */
    private String profile_image = "";
    /**
     * Holds the local URL of the first picked certificate image, filled and checked the same way
     * as profile_image.
     */
    private String identify_image = "";
    /**
     * Receives the key from the "004" response, which is also copied into et_cert_key; the save
     * request sends the edit text, not this field.
     */
    private String cert_key = "";
    /**
     * Tag names from the server, kept index-aligned with both flag arrays below; null until a
     * "076" or "078" response fills them.
     */
    private String[] trademark_items;
    /**
     * The default flags are the dialog's initial checks, and the selected flags record live taps;
     * the dialog's confirm button copies selected into default, so reopening the dialog shows the
     * confirmed state.
     */
    private boolean[] default_selected_trademarks_flags, selected_trademarks_flags;
    /**
     * Comma-joined tag string sent with the save request; rebuilt by validate_trademark, the
     * dialog's confirm button and set_trademarks.
     */
    private String selected_trademark_items = "";
    private String license_data = "";

    // status
    private boolean is_check = false;
    /**
     * Tells onSuccessResponse how to treat the "077" reply: when true it returns to the previous
     * screen, otherwise it stores the author id and shows AuthorRegisterDialog.
     */
    private boolean isSave = false;

    private Context context;
    /**
     * One loader draws drawable resources, picked local files and server photo URLs into the image
     * views.
     */
    private ThumbnailLoader loader = new ThumbnailLoader();

    private TextView tv_phone, tv_comment1, tv_comment2, tv_comment3, tv_select_file;

    private static final int GO_ENTER_TYPE_CLASS = 501;
    /**
     * Request codes for the gallery; onActivityResult sends both to set_image, which uses the code
     * to choose the target field and view.
     */
    private static final int GO_PROFILE_IMAGE_GALLERY = 601;
    private static final int GO_IDENTIFY_IMAGE_GALLERY = 602;

    /**
     * TYPE_SAVE sends the form without any validation, while TYPE_REQUEST sends it only after
     * every validator passes; the value is also forwarded to the server as the last argument.
     */
    private static final int TYPE_SAVE = 1;
    private static final int TYPE_REQUEST = 2;

    /**
     * The cap is enforced in the dialog only when the tag list has more than this many entries.
     */
    private static final int MULTI_SELECTION_MAX_ITEMS = 5;

    // dialog id
    private final static int TRADEMARK_MULTI_SELECTION_DIALOG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scienauthor_enter);
        init_data();
        init_layout();
        init_event();
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through the same save prompt as the on-screen back button instead of
        // finishing directly.
        confirm_for_back();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init_layout() {
        tv_enter_type = (TextView) findViewById(R.id.tv_enter_type);
        et_name = (EditText) findViewById(R.id.et_name);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        et_slogan = (EditText) findViewById(R.id.et_slogan);
        et_introduce = (EditText) findViewById(R.id.et_introduce);
        tv_chars = (TextView) findViewById(R.id.tv_chars);
        tv_tag_value = (TextView) findViewById(R.id.tv_tag_value);
        et_other = (EditText) findViewById(R.id.et_other);
        et_certificate_number = (EditText) findViewById(R.id.et_certificate_number);
        iv_certificate_photo = (ImageView) findViewById(R.id.iv_certificate_photo);
        tv_certificate_photo_ex = (TextView) findViewById(R.id.tv_certificate_photo_ex);
        iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
        tv_select_file = (TextView) findViewById(R.id.tv_select_file);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_cert_key = (EditText) findViewById(R.id.et_cert_key);
        btn_send_certkey = (Button) findViewById(R.id.btn_send_certkey);
        et_mail = (EditText) findViewById(R.id.et_mail);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        tv_comment1 = (TextView) findViewById(R.id.tv_comment1);
        tv_comment2 = (TextView) findViewById(R.id.tv_comment2);
        tv_comment3 = (TextView) findViewById(R.id.tv_comment3);
        tv_certificate_number = (TextView) findViewById(R.id.tv_certificate_number);
        tv_certificate_photo = (TextView) findViewById(R.id.tv_certificate_photo);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        // Applies the labels for the intent-supplied type now that the label views are bound.
        set_enter_type(enter_type);
    }

    private void init_event() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_photo).setOnClickListener(this);
        findViewById(R.id.rl_check).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_request).setOnClickListener(this);

        tv_tag_value.setOnClickListener(this);
        btn_send_certkey.setOnClickListener(this);
        iv_certificate_photo.setOnClickListener(this);
        iv_add_photo.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        tv_enter_type.setOnClickListener(this);
    }

    /**
     * Defaults to the individual type (1) when the extra is absent; the constant-info request is
     * sent only when an intent exists.
     */
    private void init_data() {
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            enter_type = intent.getIntExtra("intent.param.data", 1);
            get_author_constant_info();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_back:
            confirm_for_back();
            break;
        case R.id.rl_photo:
            profile_photo();
            break;
        case R.id.rl_check:
            check_license();
            break;
        // Sets isSave before sending so the "077" reply returns to the previous screen; the
        // request button leaves it untouched.
        case R.id.btn_save:
            isSave = true;
            save_author_info(TYPE_SAVE);
            break;
        case R.id.btn_request:
            save_author_info(TYPE_REQUEST);
            break;
        case R.id.tv_tag_value: {
            showDialog(TRADEMARK_MULTI_SELECTION_DIALOG);
            break;
        }
        case R.id.btn_send_certkey:
            send_cert_key();
            break;
        case R.id.iv_add_photo:
            certificate_photo();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case GO_PROFILE_IMAGE_GALLERY:
            case GO_IDENTIFY_IMAGE_GALLERY:
                set_image(requestCode);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Prompts only while g_authorType is 1 or less; above that it leaves at once. In the prompt,
     * BUTTON2 is the save button and any other choice leaves without saving.
     */
    private void confirm_for_back() {
        if (ST_Global.g_authorType <= 1) {
            KyaUtility.getInstance().showDlgYesNo(EnterActivity.this, getString(R.string.kexuehao_save_confirm_title),
                    getString(R.string.kexuehao_save_confirm_message), false, getString(R.string.str_group_cancel),
                    getString(R.string.lanmu_save), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON2) { // save
                                isSave = true;
                                save_author_info(TYPE_SAVE);
                            } else { // cancel
                                go_back();
                            }
                        }
                    });
        } else {
            go_back();
        }
    }

    /**
     * Finishes first and then sets the slide-out animation for the closing transition.
     */
    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    /**
     * The && chain runs the validators in order and stops at the first failure, so only that
     * field's toast appears. validate_trademark also rebuilds selected_trademark_items, so a plain
     * save, which skips the chain, sends whatever string the dialog or set_trademarks last left.
     */
    private void save_author_info(int type) {
        if (type != TYPE_REQUEST
                || (validate_name() && validate_profile_image() && validate_slogan()
                        && validate_introduce() && validate_certificate_number() && validate_identify_image()
                        && validate_trademark() && validate_phone() && validate_cert_key() && validate_email() && validate_check())) {

            // init must come before each call on the singleton, because the tag given here is how
            // onSuccessResponse recognises the reply.
            AsyncHttpRequestHelper.getInstance().init(this, this, "077", false);
            AsyncHttpRequestHelper.getInstance().save_author_info(enter_type, et_name.getText().toString(),
                    profile_image, et_slogan.getText().toString(), et_introduce.getText().toString(),
                    selected_trademark_items, et_certificate_number.getText().toString(), identify_image,
                    et_phone.getText().toString(), et_cert_key.getText().toString(), et_mail.getText().toString(), type);
        }
    }

    /**
     * Sends the constant-info request under tag "076"; its reply sets up the tag list and may
     * trigger get_author_detail_info.
     */
    public void get_author_constant_info() {
        AsyncHttpRequestHelper.getInstance().init(this, this, "076", false);
        AsyncHttpRequestHelper.getInstance().get_author_const_info();
    }

    /**
     * Sends the detail request under tag "078"; its reply fills every form field through
     * onSuccessResponse.
     */
    public void get_author_detail_info() {
        AsyncHttpRequestHelper.getInstance().init(this, this, "078", false);
        AsyncHttpRequestHelper.getInstance().get_author_detail_info();
    }

    private boolean validate_name() {
        boolean result = false;
        String name = et_name.getText().toString();
        if (KyaUtility.isTextEmpty(name)) {
            Toast.makeText(this, getString(R.string.please_input_name), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    private boolean validate_slogan() {
        boolean result = false;
        String slogan = et_slogan.getText().toString();
        if (KyaUtility.isTextEmpty(slogan)) {
            Toast.makeText(this, getString(R.string.please_input_slogan), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    private boolean validate_introduce() {
        boolean result = false;
        String introduce = et_introduce.getText().toString();
        if (KyaUtility.isTextEmpty(introduce)) {
            Toast.makeText(this, getString(R.string.please_input_introduce), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * An empty number shows the certificate prompt for type 1 and the business-number prompt for
     * any other type.
     */
    private boolean validate_certificate_number() {
        boolean result = false;
        String certificate_number = et_certificate_number.getText().toString();
        if (KyaUtility.isTextEmpty(certificate_number)) {
            if (enter_type == 1) {
                Toast.makeText(this, getString(R.string.please_input_certificate_number), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.please_input_business_number), Toast.LENGTH_SHORT).show();
            }
        } else {
            result = true;
        }
        return result;
    }

    private boolean validate_phone() {
        boolean result = false;
        String phone = et_phone.getText().toString();
        if (KyaUtility.isTextEmpty(phone)) {
            Toast.makeText(this, getString(R.string.please_input_phone), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Passes unless g_authorId is "0", so the key is required only in that case.
     */
    private boolean validate_cert_key() {
        boolean result = true;
        if ("0".equals(ST_Global.g_authorId)) {
            String cert_key = et_cert_key.getText().toString();
            if (KyaUtility.isTextEmpty(cert_key)) {
                Toast.makeText(this, getString(R.string.please_input_cert_key), Toast.LENGTH_SHORT).show();
                result = false;
            }
        }
        return result;
    }

    /**
     * Rejects an empty address first, then one that fails KyaUtility.isValidateEmail, each with
     * its own message.
     */
    private boolean validate_email() {
        boolean result = false;
        String mail = et_mail.getText().toString();
        if (KyaUtility.isTextEmpty(mail)) {
            Toast.makeText(this, getString(R.string.please_input_mail), Toast.LENGTH_SHORT).show();
        } else if (!KyaUtility.isValidateEmail(mail)) {
            Toast.makeText(this, getString(R.string.please_input_right_mail), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    private boolean validate_check() {
        boolean result = false;
        if (!is_check) {
            Toast.makeText(this, getString(R.string.please_check_license), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Requires a picked photo only when g_authorId is "0"; otherwise an empty profile_image
     * passes, since the detail reply shows the stored photo without setting this field.
     */
    private boolean validate_profile_image() {
        boolean result = false;
        if ("0".equals(ST_Global.g_authorId) && "".equals(profile_image)) {
            Toast.makeText(this, getString(R.string.please_select_photo), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same rule as validate_profile_image, applied to the certificate photo and using the same
     * toast.
     */
    private boolean validate_identify_image() {
        boolean result = false;
        if ("0".equals(ST_Global.g_authorId) && "".equals(identify_image)) {
            Toast.makeText(this, getString(R.string.please_select_photo), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Returns false without a toast while the flag array is still null or empty. Otherwise it
     * joins the checked tags, then appends the free text from et_other, whether or not that field
     * is enabled.
     */
    private boolean validate_trademark() {
        boolean result = false;
        if (selected_trademarks_flags != null && selected_trademarks_flags.length > 0) {
            selected_trademark_items = "";
            for (int i = 0; i < selected_trademarks_flags.length; i++) {
                if (selected_trademarks_flags[i]) {
                    // Each checked tag leaves a trailing comma, so appended free text joins
                    // cleanly; for tags A, B, C with flags true, false, true this yields "A,C,".
                    selected_trademark_items += trademark_items[i] + ",";
                }
            }
            String edit_data = et_other.getText().toString();
            if (!KyaUtility.isTextEmpty(edit_data)) {
                edit_data = ST_Global.subStringExceptComma(edit_data);
                // process comma string
                String[] edit_data_array = edit_data.split(",");
                // Keeps at most three free-text entries; for example "x,y,z,w" becomes "x,y,z",
                // and after "A,C," the combined value is "A,C,x,y,z".
                if (edit_data_array != null && edit_data_array.length > 3) {
                    edit_data = edit_data_array[0] + "," + edit_data_array[1] + "," + edit_data_array[2];
                }
            }

            selected_trademark_items += edit_data;
            // Fails only when no tag is checked and the free text is empty.
            if ("".equals(selected_trademark_items)) {
                Toast.makeText(this, getString(R.string.please_select_trademark), Toast.LENGTH_SHORT).show();
            } else {
                selected_trademark_items = ST_Global.subStringExceptComma(selected_trademark_items);
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks the phone field first, so no request is sent for an empty number; the "004" reply
     * writes the key into et_cert_key.
     */
    private void send_cert_key() {
        if (validate_phone()) {
            AsyncHttpRequestHelper.getInstance().init(this, this, "004", false);
            AsyncHttpRequestHelper.getInstance().get_cert_key(et_phone.getText().toString());
        }
    }

    private void certificate_photo() {
        add_photo(GO_IDENTIFY_IMAGE_GALLERY);
    }

    private void profile_photo() {
        add_photo(GO_PROFILE_IMAGE_GALLERY);
    }

    /**
     * Clears the shared pick list before opening the gallery, so set_image sees only this pick.
     * The gallery gets "SEL_CNT" 8, but set_image keeps only the first picked item.
     */
    private void add_photo(int type) {
        ST_Global.g_arrayPicModel.clear();
        Intent intent = new Intent(EnterActivity.this, StGalleryActivity.class);
        intent.putExtra("SEL_CNT", 8);
        startActivityForResult(intent, type);
        EnterActivity.this.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Toggles the agreement flag that validate_check reads and swaps the checkbox drawable to
     * match.
     */
    private void check_license() {
        is_check = !is_check;
        if (is_check) {
            loader.setImageToView(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ico_gallery_check_on)), iv_check);
        } else {
            loader.setImageToView(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ico_gallery_check_off)), iv_check);
        }
    }

    /**
     * A type of -1 is ignored. Type 0 shows the business labels and type 1 the individual labels;
     * any other value is stored without changing the labels.
     */
    private void set_enter_type(int type) {
        if (type != -1) {
            switch (type) {
            case 0: // organization
                tv_certificate_number.setText(getString(R.string.business_number));
                tv_certificate_photo.setText(getString(R.string.business_photo));
                tv_enter_type.setText(getString(R.string.organization_enter));
                break;
            case 1: // individual
                tv_certificate_number.setText(getString(R.string.certificate_number));
                tv_certificate_photo.setText(getString(R.string.certificate_photo));
                tv_enter_type.setText(getString(R.string.individual_enter));
                break;
            }
            this.enter_type = type;
        }
    }

    /**
     * Does nothing when the list is empty, which is the case when the gallery returns without a
     * pick. It stores the first item's URL for the field matching the request code and clears the
     * list afterward.
     */
    private void set_image(int type) {
        if (ST_Global.g_arrayPicModel != null && ST_Global.g_arrayPicModel.size() > 0) {
            if (type == GO_PROFILE_IMAGE_GALLERY) {
                this.profile_image = ST_Global.g_arrayPicModel.get(0).getUrl();
                loader.setImageToView(ImageDownloader.Scheme.FILE.wrap(this.profile_image), iv_photo);
            } else {
                this.identify_image = ST_Global.g_arrayPicModel.get(0).getUrl();
                iv_add_photo.setBackgroundColor(Color.TRANSPARENT);
                loader.setImageToView(ImageDownloader.Scheme.FILE.wrap(ST_Global.g_arrayPicModel.get(0).getUrl()), iv_add_photo);
            }
            ST_Global.g_arrayPicModel.clear();
        }
    }

    /**
     * Runs only when both arrays are non-empty and the server list is at least as long as the
     * author's list. Entries that are empty or fail to parse stay null in the new arrays.
     */
    private void set_trademarks(JSONArray server_trademarks, JSONArray my_trademarks) {
        if (server_trademarks != null && server_trademarks.length() > 0 && my_trademarks != null
                && my_trademarks.length() > 0 && server_trademarks.length() >= my_trademarks.length()) {
            // set server trademarks to trademark_items
            trademark_items = new String[server_trademarks.length()];
            int i;
            for (i = 0; i < server_trademarks.length(); i++) {
                try {
                    String item = server_trademarks.getString(i);
                    if (!KyaUtility.isTextEmpty(item)) {
                        trademark_items[i] = item;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // set my trademarks
            String[] mine_items = new String[my_trademarks.length()];
            for (i = 0; i < my_trademarks.length(); i++) {
                try {
                    String item = my_trademarks.getString(i);
                    if (!KyaUtility.isTextEmpty(item)) {
                        mine_items[i] = item;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String select_result = "", edit_result = "";
            // A server tag is pre-checked when the author's list contains it. An author tag
            // missing from the server list counts as free text. Example: server [A, B, other] and
            // author [A, x] give flags true, false, false, with "A," for the tag view and "x," for
            // et_other.
            ArrayList<String> mine_items_list = new ArrayList<String>(Arrays.asList(mine_items));
            default_selected_trademarks_flags = new boolean[trademark_items.length];
            selected_trademarks_flags = new boolean[trademark_items.length];
            for (i = 0; i < trademark_items.length; i++) {
                String item = trademark_items[i];
                if (mine_items_list.contains(item)) {
                    default_selected_trademarks_flags[i] = true;
                    selected_trademarks_flags[i] = true;
                    select_result += item + ",";
                } else {
                    default_selected_trademarks_flags[i] = false;
                    selected_trademarks_flags[i] = false;
                }
            }
            ArrayList<String> trademark_items_list = new ArrayList<String>(Arrays.asList(trademark_items));
            for (i = 0; i < mine_items.length; i++) {
                String item = mine_items[i];
                if (!trademark_items_list.contains(item)) {
                    edit_result += item + ",";
                }
            }
            // Rebuilds the outgoing string from both parts, putting a comma between them only when
            // both are present.
            selected_trademark_items = "";
            if (!KyaUtility.isTextEmpty(select_result)) {
                selected_trademark_items = ST_Global.subStringExceptComma(select_result);
                tv_tag_value.setText(selected_trademark_items);
            }
            if (!KyaUtility.isTextEmpty(edit_result)) {
                if (!KyaUtility.isTextEmpty(selected_trademark_items)) {
                    selected_trademark_items += ",";
                }
                selected_trademark_items += ST_Global.subStringExceptComma(edit_result);
                et_other.setText(ST_Global.subStringExceptComma(edit_result));
            }

            // The free-text field is editable only when the author's saved tags include the
            // localized "other" string.
            if (mine_items_list.contains(getString(R.string.other))) {
                et_other.setEnabled(true);
            } else {
                et_other.setEnabled(false);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case TRADEMARK_MULTI_SELECTION_DIALOG: {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(getString(R.string.tag));
            builder.setMultiChoiceItems(trademark_items, default_selected_trademarks_flags,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {

                            // limit 5 items
                            if (selected_trademarks_flags.length > MULTI_SELECTION_MAX_ITEMS) {
                                int count = 0;
                                for (int i = 0; i < selected_trademarks_flags.length; i++) {
                                    if (selected_trademarks_flags[i]) {
                                        count++;
                                    }
                                }
                                if (count > MULTI_SELECTION_MAX_ITEMS || (count == MULTI_SELECTION_MAX_ITEMS && isChecked)) {
                                    return;
                                }
                            }

                            selected_trademarks_flags[whichButton] = isChecked;
                        }
                    });
            // Joins the checked tags, copies the selected flags into the defaults so the next
            // opening matches, and enables et_other only if the localized "other" tag is among the
            // checked ones.
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                    String results = "";
                    boolean is_checked_other = false;
                    for (int i = 0; i < selected_trademarks_flags.length; i++) {
                        if (selected_trademarks_flags[i]) {
                            results += trademark_items[i] + ",";
                            // check other
                            if (trademark_items[i].equals(getString(R.string.other))) {
                                is_checked_other = true;
                            }
                        }
                        default_selected_trademarks_flags[i] = selected_trademarks_flags[i];
                    }

                    // set edittext
                    if (is_checked_other) {
                        et_other.setEnabled(true);
                    } else {
                        et_other.setEnabled(false);
                    }

                    // show selected items
                    selected_trademark_items = ST_Global.subStringExceptComma(results);
                    tv_tag_value.setText(selected_trademark_items);
                }
            });
            dialog = builder.create();
            break;
        }
        default:
            break;
        }
        return dialog;
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // Both branches store the returned author type; only the submit path also stores author_id
        // before showing the registration dialog.
        if ("077".equals(req_type)) {
            if (isSave) {
                ST_Global.g_authorType = response.getInt("author_type");
                go_back();
            } else {
                ST_Global.g_authorType = response.getInt("author_type");
                ST_Global.g_authorId = response.getString("author_id");
                new AuthorRegisterDialog(this).show();
            }
        } else if ("004".equals(req_type)) {
            this.cert_key = response.getString("cert_key");
            et_cert_key.setText(this.cert_key);
        } else if ("078".equals(req_type)) {
            // Parses "isperson" as an integer and applies it through set_enter_type, so a server
            // value of 0 switches the form to the organization labels.
            set_enter_type(Integer.parseInt(response.getString("isperson")));
            et_name.setText(response.getString("name"));
            // Shows the stored photos from server URLs without setting profile_image or
            // identify_image, which therefore stay empty unless the user picks new images.
            loader.setImageToView(ST_Global.getHttpPhotoUrl(response.getString("profile_image")), iv_photo);
            et_slogan.setText(response.getString("description"));
            et_introduce.setText(response.getString("introduction"));
            et_introduce.setText(response.getString("introduction"));
            et_certificate_number.setText(response.getString("identify_num"));
            loader.setImageToView(ST_Global.getHttpPhotoUrl(response.getString("identify_image")), iv_add_photo);
            iv_add_photo.setBackgroundColor(Color.TRANSPARENT);
            et_phone.setText(response.getString("phone_num"));
            et_mail.setText(response.getString("email"));

            // set trademarks
            set_trademarks(response.getJSONArray("server_trademarks"), response.getJSONArray("trademarks"));

        } else if ("076".equals(req_type)) {
            // Splits the comma-separated tag string and pre-checks only the last entry. For
            // example, "A,B,other" gives flags false, false, true, shows "other", and enables
            // et_other when that entry equals the localized "other" string.
            this.license_data = response.getString("license_url");
            String temp = response.getString("server_trademarks");
            if (TextUtils.isEmpty(temp)) {
                if (ST_Global.g_authorType >= 1) {
                    get_author_detail_info();
                }
            } else {
                trademark_items = temp.split(",");
                if (trademark_items != null && trademark_items.length > 0) {
                    // A single tag is checked on its own, so the selection is never empty.
                    if (trademark_items.length == 1) {
                        default_selected_trademarks_flags = new boolean[1];
                        selected_trademarks_flags = new boolean[1];
                        default_selected_trademarks_flags[0] = true;
                        selected_trademarks_flags[0] = true;
                        tv_tag_value.setText(trademark_items[0]);

                        // check whether other
                        if (trademark_items[0].equals(getString(R.string.other))) {
                            et_other.setEnabled(true);
                        } else {
                            et_other.setEnabled(false);
                        }

                        // Each branch ends by requesting the stored details when g_authorType is
                        // at least 1, so set_trademarks later replaces this default selection with
                        // the author's saved tags.
                        if (ST_Global.g_authorType >= 1) {
                            get_author_detail_info();
                        }
                    } else {
                        default_selected_trademarks_flags = new boolean[trademark_items.length];
                        selected_trademarks_flags = new boolean[trademark_items.length];
                        default_selected_trademarks_flags[trademark_items.length - 1] = true;
                        selected_trademarks_flags[trademark_items.length - 1] = true;
                        for (int i = 0; i < trademark_items.length - 1; i++) {
                            default_selected_trademarks_flags[i] = false;
                            selected_trademarks_flags[i] = false;
                        }
                        tv_tag_value.setText(trademark_items[trademark_items.length - 1]);

                        // check whether other
                        if (trademark_items[trademark_items.length - 1].equals(getString(R.string.other))) {
                            et_other.setEnabled(true);
                        } else {
                            et_other.setEnabled(false);
                        }

                        if (ST_Global.g_authorType >= 1) {
                            get_author_detail_info();
                        }
                    }
                } else if (ST_Global.g_authorType >= 1) {
                    get_author_detail_info();
                }
            }
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }

}
