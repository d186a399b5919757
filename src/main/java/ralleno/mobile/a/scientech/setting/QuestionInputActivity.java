/*
 * Feedback form where the user types a message and an address. The message length is counted and
 * limited through ST_Global.addCustomTextWatcher. Submit sends both fields with request tag 034,
 * and success closes the screen.
 */
package ralleno.mobile.a.scientech.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;

public class QuestionInputActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
    private EditText et_content;
    private EditText et_address;

    private int result_code;

    /**
     * Used both as the argument of the str_reminder_character format string and as the limit
     * passed to the text watcher, so the label and the limit stay equal.
     */
    private final int DEF_REMINDER_CHARACTER_NUM    = 300;

    public QuestionInputActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_input);
        init_layout();
    }

    private void init_layout() {
        et_content = (EditText) findViewById(R.id.et_input);
        et_address = (EditText) findViewById(R.id.et_input_address);
        findViewById(R.id.rl_question_input_back).setOnClickListener(this);
        findViewById(R.id.btn_question_input_submit).setOnClickListener(this);

        TextView tv_reminder_character = (TextView) findViewById(R.id.tv_reminder_character);
        tv_reminder_character.setText(String.format(getResources().getString(R.string.str_reminder_character), DEF_REMINDER_CHARACTER_NUM));
        ST_Global.addCustomTextWatcher(et_content, DEF_REMINDER_CHARACTER_NUM, tv_reminder_character);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_question_input_submit:
                on_click_submit();
                break;
            case R.id.rl_question_input_back:
                go_back();
                break;
        }
    }

    private boolean is_email() {
        String ss = et_address.getText().toString();
        if (ss.equals("")) {
            return false;
        }
        return Pattern.matches("^(.+)@([^@]+[^.]).([^.])$", ss);
    }

    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void on_click_submit() {
        // Submit sends the address and content as typed, with no emptiness or format check.
        connect_server();
    }

    // --------------------------------------------------------------------------------------------
    // [Connect server]
    // --------------------------------------------------------------------------------------------
    private void connect_server() {
        AsyncHttpRequestHelper.getInstance().init(this, this, "034", false);
        AsyncHttpRequestHelper.getInstance().send_opinion(et_address.getText().toString(), et_content.getText().toString());
    }


    private void proc_success() {
        go_back();
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        proc_success();
    }

    /**
     * A failed send leaves the form open with its text kept.
     */
    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
