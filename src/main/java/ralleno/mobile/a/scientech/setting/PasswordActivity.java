/*
 * Password change screen. It reads the old, new and confirmation fields, checks them, encodes the
 * old and new values with DESUtil, and sends them with request tag 008. On success the password
 * stored in ST_Global is replaced and saved. The screen then closes with the same slide-back
 * animation that back, cancel and the back row use.
 */
package ralleno.mobile.a.scientech.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.DESUtil;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class PasswordActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_check_pwd;

    /**
     * Fields rather than locals because onSuccessResponse, called later by the helper, reads
     * new_pwd.
     */
    String old_pwd;
    String new_pwd;
    String check_pwd;

    private int result_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        init_layout();
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through go_back so it uses the same exit animation as the
        // on-screen back row.
        go_back();
    }

    private void init_layout() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_check_pwd = (EditText) findViewById(R.id.et_check_pwd);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.rl_back:
            case R.id.btn_cancel:
                go_back();
                break;
            case R.id.btn_save:
                connect_server();
                break;
        }
    }

    // --------------------------------------------------------------------------------------------
    // [Go to another activity]
    // --------------------------------------------------------------------------------------------
    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void connect_server() {
        old_pwd = et_old_pwd.getText().toString();
        new_pwd = et_new_pwd.getText().toString();
        check_pwd = et_check_pwd.getText().toString();

        // Checks run in order: any empty field returns silently, a new/confirm mismatch shows
        // str_msg_error_pw, and a new password under 8 characters shows str_msg_pw_8. For example,
        // abc1234 typed in both fields (7 characters) stops at the length check, while abc12345
        // passes.
        if (KyaUtility.isTextEmpty(old_pwd) || KyaUtility.isTextEmpty(new_pwd) || KyaUtility.isTextEmpty(check_pwd))
            return;

        if (!new_pwd.equals(check_pwd)) {
            Toast.makeText(this, getString(R.string.str_msg_error_pw),Toast.LENGTH_SHORT).show();
        } else if (new_pwd.length() < 8) {
            Toast.makeText(this, getString(R.string.str_msg_pw_8),Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Both values are overwritten in place, so from here on new_pwd holds the encoded
                // form.
                old_pwd = DESUtil.encode("CHANGEME", old_pwd);
                new_pwd = DESUtil.encode("CHANGEME", new_pwd);
            } catch (Exception e) {
                e.printStackTrace();
            }

            AsyncHttpRequestHelper.getInstance().init(this, this, "008", false);
            AsyncHttpRequestHelper.getInstance().change_password(old_pwd, new_pwd);
        }
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // Stores new_pwd as it was sent to the server, then persists it with saveUserInfo before
        // closing.
        ST_Global.g_userpwd = new_pwd;
        ST_Global.saveUserInfo();

        go_back();
    }

    /**
     * A rejected change keeps the screen open with the fields as typed.
     */
    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
