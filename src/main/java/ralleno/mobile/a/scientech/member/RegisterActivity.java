/*
 * Collects the registration form (name, 11-digit phone, password typed twice, SMS code and an
 * optional avatar), checks it locally and submits it through the shared AsyncHttpRequestHelper.
 * The code button makes a six-digit code, sends it to the phone through ST_Global.sendAuthCode and
 * starts a background thread that counts down once per second, redrawing the button on the UI
 * thread until it can be pressed again. The avatar comes from StGalleryActivity, which fills the
 * shared ST_Global.g_arrayPicModel list; its first entry is shown as a thumbnail and its URL is
 * uploaded. A successful response is stored in ST_Global and saved, and the screen closes with
 * RESULT_OK.
 */
package ralleno.mobile.a.scientech.member;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.ScienTechApplication;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.PicModel;
import ralleno.mobile.a.scientech.gallery.StGalleryActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.DESUtil;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class RegisterActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
    private EditText et_user_name, et_phone_num, et_password, et_checkpwd, et_cert_key;
    private Button btn_cert_key;
    private ImageView iv_default_user_photo;
    private CircleImageView iv_user_photo;
    private String user_name = "";
    private String phone_num = "";
    private String password = "";
    private String check_pwd = "";
    private String cert_key = "";
    private int result_code = 0;
    /**
     * Seconds left before the code button is enabled again; -1 means no countdown is running. From
     * 60 the timer counts 59 down to 0, which re-enables the button, and then to -1, after which
     * it posts no more updates.
     */
    private int delegate_time = -1;
    private final int MAX_DELEGATE_TIME = 60;
    /**
     * The code sent by the last send_auth_code call. connect_server compares the typed code
     * against it, so a code has to be requested in this activity instance before registration can
     * pass.
     */
    private String verify_key = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init_layout();
        requestMyPermissions();
    }

    /**
     * Checks READ_PHONE_STATE and, if it is not granted, asks the system for it under request code
     * 100. The answer arrives asynchronously and nothing here waits for it.
     */
    private void requestMyPermissions() {
        int hasWriteSdcardSyaus = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        if (hasWriteSdcardSyaus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
        }else {
            Log.d("ContentValues", "requestMyPermissions: 有写SD权限");
        }
        int hasReadPhonePermissions = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if(hasReadPhonePermissions != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
        }else{
            Log.d("ContentValues", "requestMyPermissions: 有读SD权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 from go_st_galley is handled, and only when the gallery returned
        // RESULT_OK. A cancelled pick leaves the current avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    update_avatar();
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        go_back(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the countdown thread makes its sleep throw InterruptedException, which ends
        // run(). If the thread was never started, the call has no effect.
        timer.interrupt();
    }

    private void init_layout() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.fl_avatar).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        iv_default_user_photo = (ImageView) findViewById(R.id.iv_default_user_photo);
        iv_user_photo = (CircleImageView) findViewById(R.id.cv_user_photo);
        btn_cert_key = (Button) findViewById(R.id.btn_req_cer);
        btn_cert_key.setOnClickListener(this);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_phone_num = (EditText) findViewById(R.id.et_phone_number);
        et_password = (EditText) findViewById(R.id.et_user_pwd);
        et_checkpwd = (EditText) findViewById(R.id.et_check_pwd);
        et_cert_key = (EditText) findViewById(R.id.et_cer_num);
    }

    /**
     * A count below 1 enables the button and restores its normal label. Any other count disables
     * it and shows the seconds left: for example, 42 gives "重发验证码(42秒)".
     */
    private void update_auth_button(int count) {
        if (count < 1) {
            btn_cert_key.setEnabled(true);
            btn_cert_key.setBackgroundResource(R.drawable.button_register_selector);
            btn_cert_key.setText(R.string.str_req_cer_code2);
        } else {
            btn_cert_key.setEnabled(false);
            btn_cert_key.setBackgroundResource(R.drawable.button_register_selector);
            btn_cert_key.setText(String.format("重发验证码(%d秒)", count));
        }
    }

    /**
     * Precondition: g_arrayPicModel holds at least one entry, or get(0) throws. The image is shown
     * from its MediaStore MICRO_KIND thumbnail rather than the full picture.
     */
    private void update_avatar() {
        PicModel pic_model = ST_Global.g_arrayPicModel.get(0);
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), pic_model.getFileId(),
                MediaStore.Images.Thumbnails.MICRO_KIND, null);
        iv_user_photo.setImageBitmap(bitmap);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_avatar:
                go_st_galley();
                break;
            case R.id.btn_save:
                connect_server();
                break;
            case R.id.btn_req_cer:
                send_auth_code();
                break;
            case R.id.btn_cancel:
            case R.id.rl_back:
                go_back(RESULT_CANCELED);
                break;
        }
    }

    private void go_back(int result) {
        setResult(result);
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void go_st_galley() {
        // The shared selection is cleared first so that an earlier pick is neither shown nor
        // uploaded. The gallery is allowed 4 selections, but only the first one is used here.
        ST_Global.g_arrayPicModel.clear();
        Intent intent = new Intent(this, StGalleryActivity.class);
        intent.putExtra("SEL_CNT", 4);
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Checks run in this order: no field empty, phone exactly 11 characters, both passwords equal,
     * password at least 8 characters, typed code equal to verify_key. The first check that fails
     * shows its toast and stops. For example, "abc12345" against "abc1234" stops at the equality
     * check before the length check.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void connect_server() {
        user_name = et_user_name.getText().toString();
        phone_num = et_phone_num.getText().toString();
        password = et_password.getText().toString();
        check_pwd = et_checkpwd.getText().toString();
        cert_key = et_cert_key.getText().toString();
        if (KyaUtility.isTextEmpty(user_name) || KyaUtility.isTextEmpty(phone_num) || KyaUtility.isTextEmpty(password) || KyaUtility.isTextEmpty(check_pwd) || KyaUtility.isTextEmpty(cert_key)) {
            Toast.makeText(this, getString(R.string.str_msg_input_all), Toast.LENGTH_SHORT).show();
        } else {
            if(phone_num.length() != 11){
                Toast.makeText(this, getString(R.string.str_msg_11), Toast.LENGTH_SHORT).show();
            }else if (!password.equals(check_pwd)) {
                Toast.makeText(this, getString(R.string.str_input_check_pwd), Toast.LENGTH_SHORT).show();
            } else if (password.length() < 8) {
                Toast.makeText(this, getString(R.string.str_msg_pw_8), Toast.LENGTH_SHORT).show();
            } else if(!cert_key.equals(verify_key)) {
                Toast.makeText(this, getString(R.string.str_msg_error_cer), Toast.LENGTH_SHORT).show();
            } else {
                // file_names stays null when no avatar was picked, so the request carries no
                // photo.
                String[] file_names = null;
                if (ST_Global.g_arrayPicModel.size() > 0) {
                    file_names = new String[1];
                    PicModel pic_model = ST_Global.g_arrayPicModel.get(0);
                    file_names[0] = pic_model.getUrl();
                }

                //encode
                try {
                    // The password field is replaced by its DES-encoded form, which is both sent
                    // to the server and later stored in ST_Global.g_userpwd. If encoding throws,
                    // the typed text is kept.
                    password = DESUtil.encode("CHANGEME",password);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The helper singleton is re-initialised before each call with this activity as
                // context and listener, under request type "005", so the responses arrive at
                // onSuccessResponse here.
                AsyncHttpRequestHelper.getInstance().init(this, this, "005", false);
                AsyncHttpRequestHelper.getInstance().register_user(user_name, phone_num, password, cert_key, file_names);
            }
        }
    }

    public void send_auth_code()
    {
        phone_num = et_phone_num.getText().toString();
        if (KyaUtility.isTextEmpty(phone_num)) {
            Toast.makeText(this, getString(R.string.str_input_phone_number), Toast.LENGTH_SHORT).show();
        }
        else if(phone_num.length() != 11){
            Toast.makeText(this, getString(R.string.str_msg_11), Toast.LENGTH_SHORT).show();
        }
        else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            // Stores the time the code was requested under AUTH_TIME in the default preferences.
            // commit writes synchronously.
            sp.edit().putLong("AUTH_TIME", System.currentTimeMillis()).commit();

            SecureRandom random = new SecureRandom();
            // nextInt(900000) gives 0 to 899999, and adding 100000 makes 100000 to 999999, so the
            // code always has six digits. URL encoding leaves digits unchanged.
            int randomNum = random.nextInt(900000) + 100000;
            verify_key = String.valueOf(randomNum);
            verify_key = URLEncoder.encode(verify_key);

            ST_Global.sendAuthCode(phone_num, verify_key);
            btn_cert_key.setEnabled(false);
            btn_cert_key.setBackgroundResource(R.drawable.button_register_selector);
            // The 60-second countdown is shown at once instead of after the first one-second tick.
            delegate_time = MAX_DELEGATE_TIME;
            update_auth_button(delegate_time);
            // A Thread can only be started once. Later requests just reset delegate_time, and the
            // loop that is already running picks up the new value.
            if(!timer.isAlive())
            {
                timer.start();
            }
        }
    }

    /**
     * Each second this loop lowers delegate_time until it reaches -1 and posts the new value to
     * the UI thread, because update_auth_button touches views. At -1 it keeps looping without
     * posting until onDestroy interrupts it.
     */
    Thread timer = new Thread(new Runnable() {
        @Override
        public void run() {
            while(true){
                try {
                    Thread.sleep(1000);

                    if(delegate_time > -1)
                        delegate_time--;

                    if(delegate_time != -1)
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                update_auth_button(delegate_time);
                            }
                        });
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    });

    /**
     * Copies id, userid and photo from the response into ST_Global and the application object. It
     * keeps the typed phone number and the encoded password, sets user type "1" and persists
     * everything with saveUserInfo. A missing key makes getString throw JSONException before
     * go_back is reached.
     */
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        ST_Global.g_userId = response.getString("id");
        ScienTechApplication my_app = (ScienTechApplication)getApplicationContext();
        my_app.userId = ST_Global.g_userId;
        ST_Global.g_username = response.getString("userid");
        ST_Global.g_phonenum = phone_num;
        ST_Global.g_userpwd = password;
        ST_Global.g_userphoto = response.getString("photo");
        ST_Global.g_userType = "1";
        ST_Global.saveUserInfo();
        go_back(RESULT_OK);
    }

    public void onFailResponse(String req_type, JSONObject response) {

    }

    public boolean onError(int result_code) {
        return false;
    }

}
