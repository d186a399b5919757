/*
 * Runs the conversion-confirmation screen as stacked layers for an input form, a verify step and a
 * result, and show_content_layer makes one step visible at a time. It opens on the verify layer,
 * which is filled from intent extras. When the shown gift state differs from the str_ex_22 string,
 * it requests the user's contact list under tag "114", and the response stores the contact count
 * in ST_Global. Confirming opens PointConversionRegisterActivity with a register type chosen from
 * that state text and stored count, plus the gift id, point cost and share text. The input layer
 * moves on to verify only when all four fields are non-empty, and the result layer shows fixed
 * text.
 */
package ralleno.mobile.a.scientech.point;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class PointConversionVerifyActivity extends Activity implements
        View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {

    /**
     * Step values that show_content_layer switches on; an unlisted value leaves every layer
     * hidden.
     */
    private static final int DEF_CONVERSION_STEP_INPUT = 0;
    private static final int DEF_CONVERSION_STEP_VERIFY = 1;
    private static final int DEF_CONVERSION_STEP_RESULT = 2;

    private LinearLayout ll_point_conversion_input;
    private LinearLayout ll_point_conversion_verify;
    private LinearLayout ll_point_conversion_result;
    private LinearLayout ll_point_conversion_return;
    private EditText et_conversion_input_name;
    private EditText et_conversion_input_phone;
    private EditText et_conversion_input_postcode;
    private EditText et_conversion_input_address;
    private TextView tv_point_conversion_state;
    private TextView tv_point_conversion_name;
    private TextView tv_point_conversion_coin;
    private ImageView iv_point_conversion_photo;
    private TextView tv_conversion_date;
    private TextView tv_conversion_time;
    private TextView tv_conversion_state;
    private TextView tv_conversion_code;
    private TextView tv_validate_time;

    private int conversion_step = DEF_CONVERSION_STEP_VERIFY;
    /**
     * Initial value, replaced by gift_point in init_verify_layer before init_input_layer formats
     * its question.
     */
    private int nCoin = 2000;

    // INTER TYPE
    private int type = 0;

    /**
     * Register types sent to PointConversionRegisterActivity: SMS is always 0, while OTHER is
     * reset to 1 or 2 by on_verify and onSuccessResponse.
     */
    private int PRESENT_REGISTER_SMS = 0;
    private int PRESENT_REGISTER_OTHER = 1;
    private String giftId;
    private String giftShareText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_conversion_verify);

        init_layout();
    }

    private void init_layout() {
        findViewById(R.id.rl_point_conversion_back).setOnClickListener(this);
        ll_point_conversion_input = (LinearLayout) findViewById(R.id.ll_point_conversion_input);
        ll_point_conversion_verify = (LinearLayout) findViewById(R.id.ll_point_conversion_verify);
        ll_point_conversion_result = (LinearLayout) findViewById(R.id.ll_point_conversion_result);
        ll_point_conversion_return = (LinearLayout) findViewById(R.id.ll_point_conversion_return);
        // show_content_layer only touches the four containers looked up above, so it can run
        // before the layers' own views are set up.
        conversion_step = DEF_CONVERSION_STEP_VERIFY;
        show_content_layer(conversion_step);

        init_verify_layer();
        init_input_layer();
        init_result_layer();
    }

    /**
     * The "114" tag links this request to onSuccessResponse; type is still 0 whenever this is
     * called.
     */
    private void connect_server() {
        AsyncHttpRequestHelper.getInstance().init(this, this,
                "114", true);
        AsyncHttpRequestHelper.getInstance().get_usercontact_list(type);
    }

    private void init_input_layer() {
        findViewById(R.id.btn_point_conversion_input_cancel)
                .setOnClickListener(this);
        findViewById(R.id.btn_point_conversion_input_verify)
                .setOnClickListener(this);

        TextView tv_point_conversion_input_question = (TextView) findViewById(R.id.tv_point_conversion_input_question);
        // The same question and highlighting are built for the verify layer, using nCoin as
        // already parsed there.
        String question = String.format(getString(R.string.str_verify_question),
                nCoin);
        String coin = "" + nCoin;
        tv_point_conversion_input_question.setText(question);
        Spannable sp = (Spannable) tv_point_conversion_input_question.getText();
        // Colours characters 9 to 9 plus the digit count of nCoin; for 2000 that is indices 9 to
        // 13, so the number is highlighted only if the formatted text puts it at offset 9.
        sp.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.color_point_num)), 9, 9 + coin.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        et_conversion_input_name = (EditText) findViewById(R.id.et_conversion_input_name);
        et_conversion_input_phone = (EditText) findViewById(R.id.et_conversion_input_phone);
        et_conversion_input_postcode = (EditText) findViewById(R.id.et_conversion_input_postcode);
        et_conversion_input_address = (EditText) findViewById(R.id.et_conversion_input_address);

        init_edit();
    }

    /**
     * Clears all four fields, both when the input layer is set up and when on_back_to_first
     * returns to it.
     */
    private void init_edit() {
        et_conversion_input_name.setText("");
        et_conversion_input_phone.setText("");
        et_conversion_input_postcode.setText("");
        et_conversion_input_address.setText("");
    }

    private void init_verify_layer() {
        findViewById(R.id.btn_point_conversion_cancel).setOnClickListener(this);
        findViewById(R.id.btn_point_conversion_verify).setOnClickListener(this);

        tv_point_conversion_state = (TextView) findViewById(R.id.tv_point_conversion_state);
        tv_point_conversion_name = (TextView) findViewById(R.id.tv_point_conversion_name);
        tv_point_conversion_coin = (TextView) findViewById(R.id.tv_point_conversion_coin);
        iv_point_conversion_photo = (ImageView) findViewById(R.id.iv_point_conversion_photo);

        // gift_point is read as a String extra; a non-numeric value makes Integer.valueOf throw a
        // NumberFormatException during onCreate.
        String giftPoint = (String) this.getIntent().getExtras()
                .get("gift_point");
        nCoin = Integer.valueOf(giftPoint);

        giftId = (String) this.getIntent().getExtras().get("gift_id");

        // The state text set from gift_type serves as the marker compared against str_ex_22, both
        // here and in on_verify.
        tv_point_conversion_state.setText((CharSequence) this.getIntent()
                .getExtras().get("gift_type"));

        // The contact request is skipped when the state equals str_ex_22; on_verify then sends the
        // SMS register type whatever the contact count is.
        if (!tv_point_conversion_state.getText().equals(
                getResources().getString(R.string.str_ex_22))) {
            connect_server();
        }

        tv_point_conversion_name.setText((CharSequence) this.getIntent()
                .getExtras().get("gift_title"));
        tv_point_conversion_coin.setText(String.valueOf(nCoin));
        giftShareText = this.getIntent().getExtras()
                .getString("gift_share_text");

        // Loads the avatar into the photo view from the URL that ST_Global.getHttpPhotoUrl builds
        // out of gift_avatar.
        ThumbnailLoader loader = new ThumbnailLoader();
        loader.setImageToView(
                ST_Global.getHttpPhotoUrl((String) this.getIntent().getExtras()
                        .get("gift_avatar")), iv_point_conversion_photo);

        TextView tv_point_conversion_verify_question = (TextView) findViewById(R.id.tv_point_conversion_verify_question);
        String question = String.format(getString(R.string.str_verify_question),
                nCoin);
        tv_point_conversion_verify_question.setText(question);
        String coin = "" + nCoin;
        Spannable sp = (Spannable) tv_point_conversion_verify_question
                .getText();
        sp.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.color_point_num)), 9, 9 + coin.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void init_result_layer() {
        findViewById(R.id.rl_point_conversion_copy).setOnClickListener(this);
        findViewById(R.id.rl_point_conversion_return).setOnClickListener(this);

        tv_conversion_date = (TextView) findViewById(R.id.tv_conversion_date);
        tv_conversion_time = (TextView) findViewById(R.id.tv_conversion_time);
        tv_conversion_state = (TextView) findViewById(R.id.tv_conversion_state);
        tv_conversion_code = (TextView) findViewById(R.id.tv_conversion_code);
        tv_validate_time = (TextView) findViewById(R.id.tv_validate_time);
        // Every field in the result layer gets fixed text; the time and dates are literals with
        // two-digit padding, for example 0 minutes as "00", and are not taken from any response.
        tv_conversion_code.setText(getText(R.string.str_ex_21));
        tv_conversion_state.setText(getText(R.string.str_success));
        tv_conversion_time.setText(String.format("%02d:%02d", 18, 0));
        tv_conversion_date.setText(String.format("%d年%02d月%02d日", 2015, 8, 6));
        tv_validate_time.setText(getText(R.string.str_validate_time)
                + String.format("%d年%02d月%02d日", 2015, 9, 5));
    }

    /**
     * Hides all four containers first, so switching steps never leaves two layers visible at once.
     */
    private void show_content_layer(int step) {
        conversion_step = step;
        ll_point_conversion_input.setVisibility(View.GONE);
        ll_point_conversion_verify.setVisibility(View.GONE);
        ll_point_conversion_result.setVisibility(View.GONE);
        ll_point_conversion_return.setVisibility(View.GONE);

        switch (conversion_step) {
        case DEF_CONVERSION_STEP_INPUT:
            ll_point_conversion_input.setVisibility(View.VISIBLE);
            break;
        case DEF_CONVERSION_STEP_VERIFY:
            ll_point_conversion_verify.setVisibility(View.VISIBLE);
            break;
        case DEF_CONVERSION_STEP_RESULT:
            ll_point_conversion_result.setVisibility(View.VISIBLE);
            // The result step is the only one that also shows the return bar.
            ll_point_conversion_return.setVisibility(View.VISIBLE);
            break;

        }
    }

    public void onBackPressed() {
        go_back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_point_conversion_back:
            go_back();
            break;
        case R.id.btn_point_conversion_input_cancel:
            go_back();
            break;
        case R.id.btn_point_conversion_cancel:
            on_verify_cancel();
            break;
        case R.id.btn_point_conversion_input_verify:
            on_input_verify();
            break;
        case R.id.btn_point_conversion_verify:
            on_verify();
            break;
        case R.id.rl_point_conversion_copy:
            on_conversion_copy();
            break;
        case R.id.rl_point_conversion_return:
            on_back_to_first();
            break;
        }
    }

    /**
     * Finishes this activity instead of starting another one, so the previous screen in the stack
     * comes back.
     */
    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    /**
     * When a field is empty the form simply stays open and no message is shown.
     */
    private void on_input_verify() {

        if (check_input_value()) {
            show_content_layer(DEF_CONVERSION_STEP_VERIFY);

        }
    }

    private void on_verify_cancel() {
        go_back();
    }

    /**
     * OTHER becomes 2 when some earlier "114" response stored a non-zero contact count. Because
     * that count is global, a value left by an earlier screen still applies if this screen's
     * request was skipped or has not returned yet.
     */
    private void on_verify() {
        if (ST_Global.registered_usercontact_count != 0) {
            PRESENT_REGISTER_OTHER = 2;
        } else {
            PRESENT_REGISTER_OTHER = 1;
        }
        Intent intent = new Intent(this, PointConversionRegisterActivity.class);
        if (tv_point_conversion_state.getText().equals(
                getResources().getString(R.string.str_ex_22))) {
            intent.putExtra("present_register_type", PRESENT_REGISTER_SMS);
        } else {
            intent.putExtra("present_register_type", PRESENT_REGISTER_OTHER);
        }

        // giftId is parsed here and sent as an int extra, whereas gift_point is sent straight from
        // nCoin.
        intent.putExtra("gift_id", Integer.valueOf(giftId));
        intent.putExtra("gift_point", nCoin);
        intent.putExtra("gift_share_text", giftShareText);
        startActivity(intent);
        // This activity is not finished, so the register screen opens on top of it.
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void on_conversion_copy() {

    }

    /**
     * Returns to an emptied input form rather than to the verify layer.
     */
    private void on_back_to_first() {
        init_edit();
        show_content_layer(DEF_CONVERSION_STEP_INPUT);
    }

    // true when every input field is filled in
    private boolean check_input_value() {
        // Only the exact empty string counts as missing; a field that holds just spaces passes the
        // check.
        boolean bEmpty = false;
        if (et_conversion_input_name.getText().toString().equals(""))
            bEmpty = true;
        if (et_conversion_input_phone.getText().toString().equals(""))
            bEmpty = true;
        if (et_conversion_input_postcode.getText().toString().equals(""))
            bEmpty = true;
        if (et_conversion_input_address.getText().toString().equals(""))
            bEmpty = true;
        return !bEmpty;
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response)
            throws JSONException {
        if ("114".equalsIgnoreCase(req_type)) {

            // page_count is read as text; "0" means the user has no contacts, so the count and
            // register type are reset.
            if (response.getString("page_count").equalsIgnoreCase("0")) {
                PRESENT_REGISTER_OTHER = 1;
                ST_Global.registered_usercontact_count = 0;
            } else {
                JSONArray data = response.getJSONArray("data");
                // Stores the number of entries in this response's data array, which is the only
                // count that on_verify checks.
                ST_Global.registered_usercontact_count = data.length();
            }

        }
    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

}
