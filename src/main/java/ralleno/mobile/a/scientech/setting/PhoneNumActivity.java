/*
 * Phone number change screen: the user enters a new 11-character number, requests a verification
 * code, types it in and saves, which sends the number and code with request tag 009. Requesting a
 * code makes a random six-digit key, hands it to ST_Global.sendAuthCode and starts a 60-second
 * cooldown on the request button. One background thread counts the cooldown down each second and
 * posts button updates to the UI thread; it starts on the first request and is interrupted in
 * onDestroy. On success the new number is saved in ST_Global, and a ChangeProfileAction broadcast
 * with type 2 refreshes MyAccountActivity.
 */
package ralleno.mobile.a.scientech.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class PhoneNumActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
    private EditText et_origin_phone_num;
    private EditText et_phone_num;
    private EditText et_cer_key;
    private Button btn_cer_key;

    private Context context;
    private String phone_num = "";
    private String cert_key = "";

    private int result_code = 0;

    private static final int MAX_DELEGATE_TIME = 60;

    /**
     * Seconds left in the cooldown, where -1 means no countdown. Both the UI thread and the timer
     * thread write it, hence volatile and the synchronized blocks on the activity.
     */
    private volatile int delegate_time = -1;
    private String      verify_key = "";

    /**
     * Trace after a request: delegate_time is set to 60 and the button shows 60. Each tick lowers
     * it by one and redraws, so after 60 ticks it reaches 0 and the button is enabled again. The
     * next tick makes it -1, and later ticks only sleep.
     */
    Thread timer = new Thread(new Runnable() {
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);

                    synchronized (PhoneNumActivity.this) {
                        if(delegate_time > -1 ) {
                            delegate_time--;
                        }
                    }

                    if(delegate_time == -1 )
                        continue;

                    // View changes must happen on the UI thread; the posted runnable reads
                    // delegate_time at the moment it runs.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            update_auth_button(delegate_time);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // interrupted from onDestroy, stop the countdown thread
                    return;
                }
            }
        }
    });

    private void update_auth_button(int _cnt) {
        // A count of 0 or below restores the enabled request button. A positive count keeps it
        // disabled with the seconds in its label, for example 42 shows 重发验证码(42秒).
        if (_cnt < 1) {
            btn_cer_key.setEnabled(true);
            btn_cer_key.setBackgroundResource(R.drawable.button_login_selector);
            btn_cer_key.setText(R.string.str_req_cer_code2);
        } else {
            btn_cer_key.setEnabled(false);
            btn_cer_key.setBackgroundResource(R.drawable.button_register_selector);
            btn_cer_key.setText(String.format("重发验证码(%d秒)", _cnt));
        }
    }

    // --------------------------------------------------------------------------------------------
    // [Activity Lifecycle]
    // --------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_num);
        this.context = this;
        init_layout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.interrupt();
    }

    @Override
    public void onBackPressed() {
        go_back();
    }

    private void init_layout() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        btn_cer_key = (Button)findViewById(R.id.btn_req_cer);
        btn_cer_key.setOnClickListener(this);

        et_phone_num = (EditText) findViewById(R.id.et_new_phone_number);
        et_origin_phone_num  = (EditText) findViewById(R.id.et_origin_phone_number);
        et_origin_phone_num.setText(ST_Global.g_phonenum);

        et_cer_key = (EditText) findViewById(R.id.et_cer_num);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.rl_back:
            case R.id.btn_cancel:
                go_back();
                break;
            case R.id.btn_req_cer:
                send_auth_code();
                break;
            case R.id.btn_save:
                connect_server();
                break;
        }
    }

    public void send_auth_code() {
        phone_num = et_phone_num.getText().toString();

        if (KyaUtility.isTextEmpty(phone_num)) {
            Toast.makeText(this, getString(R.string.str_input_phone_number),Toast.LENGTH_SHORT).show();
        } else if (phone_num.length() != 11) {
            Toast.makeText(this, getString(R.string.str_msg_11),Toast.LENGTH_SHORT).show();
        } else {
            SecureRandom rand = new SecureRandom();
            // nextInt(900000) gives 0 to 899999, so adding 100000 yields a six-digit code from
            // 100000 to 999999; URL encoding leaves these digits unchanged.
            int auth_code = rand.nextInt(900000) + 100000;
            verify_key = URLEncoder.encode(String.valueOf(auth_code));

            ST_Global.sendAuthCode(phone_num, verify_key);

            btn_cer_key.setEnabled(false);
            btn_cer_key.setBackgroundResource(R.drawable.button_register_selector);

            synchronized (this) {
                delegate_time = MAX_DELEGATE_TIME;
            }
            update_auth_button(delegate_time);

            // the countdown thread keeps running after the first request
            if (timer.getState() == Thread.State.NEW) {
                // A Thread can be started only once, and a second start throws
                // IllegalThreadStateException, so later requests only reset delegate_time for the
                // running thread.
                timer.start();
            }
        }
    }

    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void connect_server() {
        phone_num = et_phone_num.getText().toString();
        cert_key = et_cer_key.getText().toString();
        // An empty number or code returns silently; the typed code goes to the server as is and is
        // not compared with verify_key here.
        if (KyaUtility.isTextEmpty(phone_num) || KyaUtility.isTextEmpty(cert_key))
            return;

        if (phone_num.length() != 11) {
            Toast.makeText(this, getString(R.string.str_msg_11),Toast.LENGTH_SHORT).show();
        } else {
            AsyncHttpRequestHelper.getInstance().init(this, this, "009", false);
            AsyncHttpRequestHelper.getInstance().change_phone(phone_num, cert_key);
        }
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // finish does not stop this method, so the global update and broadcast below still run.
        go_back();
        ST_Global.g_phonenum = phone_num;
        ST_Global.saveUserInfo();

        Intent intent = new Intent("ChangeProfileAction");
        intent.putExtra("BroadcastProfileType", 2);
        // Type 2 makes MyAccountActivity's receiver call set_phonenum.
        context.sendBroadcast(intent);
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
