/*
 * Shows the signed-in user's avatar, nickname and phone number from the shared ST_Global fields,
 * and sends each row tap to an editor: a nickname dialog, the phone and password screens, or the
 * gallery for a new avatar. Editors that need an account first open LoginActivity when
 * ST_Global.isLogin() is false. The views are refreshed in onResume, after a successful login
 * result, and when a ChangeProfileAction broadcast arrives from an editor. A new avatar picked in
 * the gallery is uploaded with request tag 007, and the returned url is redrawn. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package ralleno.mobile.a.scientech.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.StGalleryActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class MyAccountActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
    /**
     * Request codes that onActivityResult uses to tell a login return from a gallery return.
     */
    private static final int GO_LOGIN_ACTIVITY = 100;
    private static final int GO_ST_GALLERY_ACT  = 300;

    private final int TAG_CHANGE_AVATAR = 2;

    private CircleImageView iv_profile_image;
    private ImageView iv_default_profile_image;

    private TextView tv_nickname;
    private TextView tv_phonenum;
    /**
     * Created in the constructor so it exists before onCreate registers it; the null check in
     * onDestroy guards the unregister call.
     */
    private BroadcastReceiver receiver;

    public MyAccountActivity() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    try {

                        String action = intent.getAction();
                        if (!TextUtils.isEmpty(action)) {
                            if ("ChangeProfileAction".equals(action)) {
                                // getExtras() is null when the intent has no extras, and the
                                // resulting NullPointerException is caught below. A missing
                                // BroadcastProfileType reads as 0 and falls to the default branch,
                                // so only 1 and 2 change the screen.
                                int type = intent.getExtras().getInt("BroadcastProfileType");

                                if (type != -1) {
                                    // Type 1 is sent by NicknameChangeDialog and type 2 by
                                    // PhoneNumActivity after their server calls succeed.
                                    switch (type) {
                                        case 1: // nickname
                                            set_nickname();
                                            break;
                                        case 2: // phone number
                                            set_phonenum();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    // --------------------------------------------------------------------------------------------
    // [Application Lifecycle]
    // --------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myaccount);

        // register receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ChangeProfileAction");

        // Registered for the whole created lifetime, not just while resumed, so an editor shown on
        // top can update these views before this activity comes back.
        registerReceiver(receiver, intentFilter);

        init_layout();
    }

    private void init_layout() {
        findViewById(R.id.rl_profile_image).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_phone_num).setOnClickListener(this);
        findViewById(R.id.rl_password).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);

        iv_default_profile_image = (ImageView) findViewById(R.id.iv_default_user_photo);
        iv_profile_image = (CircleImageView) findViewById(R.id.cv_user_photo);

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_phonenum = (TextView) findViewById(R.id.tv_phone_num);

        // Fills the views once as soon as they are found.
        set_profile();
        set_nickname();
        set_phonenum();
    }

        @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen returns to the foreground, for example after PasswordActivity
        // or PhoneNumActivity finishes, so values changed there show up without a broadcast.
        set_profile();
        set_nickname();
        set_phonenum();
    }

    @Override
    protected void onDestroy() {
        // Must mirror the registerReceiver call in onCreate; Android reports a leaked receiver if
        // an activity is destroyed while still registered.
        if (receiver != null)
            unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.rl_back:
                go_back();
                break;
            case R.id.rl_profile_image:
                go_st_galley();
                break;
            case R.id.rl_nickname:
                go_st_nickname();
                break;
            case R.id.rl_phone_num:
                go_st_phonenum();
                break;
            case R.id.rl_password:
                go_st_password();
                break;
            // Clears the session through ST_Global and closes this screen without the slide-back
            // animation that go_back uses.
            case R.id.btn_logout:
                ST_Global.logOut();
                finish();
                break;
        }
    }

    private void go_st_nickname() {
        // Without a login, the login screen opens with GO_LOGIN_ACTIVITY, so a successful login
        // refreshes this screen in onActivityResult.
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            NicknameChangeDialog dlg = new NicknameChangeDialog(this);
            dlg.show();
        }
    }

    private void go_st_phonenum() {
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            Intent in = new Intent(this, PhoneNumActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    private void go_st_password() {
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            Intent in = new Intent(this, PasswordActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    private void go_st_galley() {
        // Unlike the nickname, phone and password rows, the avatar row opens the gallery without a
        // login check. The shared selection list is emptied first, and SEL_CNT asks the gallery
        // for one picture.
        ST_Global.g_arrayPicModel.clear();

        Intent intent = new Intent(this, StGalleryActivity.class);
        intent.putExtra("SEL_CNT", 1);
        startActivityForResult(intent, GO_ST_GALLERY_ACT);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void go_login_activity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, GO_LOGIN_ACTIVITY);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled login or gallery pick changes nothing, so only RESULT_OK goes on.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case GO_LOGIN_ACTIVITY:
                set_profile();
                set_nickname();
                set_phonenum();
                break;
            case GO_ST_GALLERY_ACT:
                // Uploads the chosen picture; the reply arrives in onSuccessResponse, which stores
                // the new url.
                connect_server(TAG_CHANGE_AVATAR);
                break;
        }
    }

    private void set_profile() {
        // An empty or null photo name shows the default image and hides the circle view. Otherwise
        // the circle view loads the url built by ST_Global.getHttpPhotoUrl, with the
        // avatar_profile drawable passed as both ThumbnailLoader arguments.
        Log.d("Test", "Profile : " + ST_Global.g_3rdId + " : " + ST_Global.g_nickname + ":" + ST_Global.g_userphoto);
        // profile pic
        if (TextUtils.isEmpty(ST_Global.g_userphoto)) {
            iv_default_profile_image.setVisibility(View.VISIBLE);
            iv_profile_image.setVisibility(View.GONE);
        } else {
            iv_default_profile_image.setVisibility(View.GONE);
            iv_profile_image.setVisibility(View.VISIBLE);
            ThumbnailLoader thumb = new ThumbnailLoader(getResources().getDrawable(R.drawable.avatar_profile), getResources().getDrawable(R.drawable.avatar_profile));
            thumb.setImageToView(ST_Global.getHttpPhotoUrl(ST_Global.g_userphoto), iv_profile_image);
        }
    }


    private void set_nickname() {
        // Shows g_username, the field that NicknameChangeDialog writes on success.
        tv_nickname.setText(ST_Global.g_username);
    }

    private void set_phonenum() {
        tv_phonenum.setText(ST_Global.g_phonenum);
    }

    // --------------------------------------------------------------------------------------------
    // [Connect server]
    // --------------------------------------------------------------------------------------------
    private void connect_server(int _tag) {
        // The helper is a shared singleton, so init must run before each request to bind this
        // activity as listener and tag the call 007, the tag onSuccessResponse checks.
        AsyncHttpRequestHelper.getInstance().init(this, this, "007", false);
        AsyncHttpRequestHelper.getInstance().change_avatar();
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        if ("007".equalsIgnoreCase(req_type)) {
            // getString throws JSONException when the response has no url field, leaving the old
            // photo name in place.
            ST_Global.g_userphoto = response.getString("url");
            set_profile();
        }
    }

    /**
     * A failed upload leaves the current avatar unchanged.
     */
    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
