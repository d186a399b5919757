/*
 * Account menu with rows to change the password, change the phone number, unregister or log out,
 * plus a back row. The change rows open PasswordActivity or PhoneNumActivity, while unregister and
 * logout both clear the session through ST_Global.logOut() and close this screen.
 */
package ralleno.mobile.a.scientech.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;

public class MyNumberActivity extends Activity implements View.OnClickListener {
    // --------------------------------------------------------------------------------------------
    // [Application Lifecycle]
    // --------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mynumber);

        init_layout();
    }

    private void init_layout() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_change_pwd).setOnClickListener(this);
        findViewById(R.id.rl_change_phone_num).setOnClickListener(this);
        findViewById(R.id.rl_unreg).setOnClickListener(this);
        findViewById(R.id.rl_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.rl_back:
                go_back();
                break;
            case R.id.rl_change_pwd:
                go_change_pwd();
                break;
            case R.id.rl_change_phone_num:
                go_change_phonenum();
                break;
            // Both rows share one path: unregister does the same local logout as logout and sends
            // no request of its own from here.
            case R.id.rl_logout:
            case R.id.rl_unreg:
                ST_Global.logOut();
                go_back();
                break;
        }
    }

    private void go_back() {
        // finish is called first and the transition is overridden after it, so this screen leaves
        // with the left-in, right-out slide.
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void go_change_pwd() {
        Intent in = new Intent(this, PasswordActivity.class);
        startActivity(in);
        // Unlike in MyAccountActivity, these screens open without a login check.
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void go_change_phonenum() {
        Intent in = new Intent(this, PhoneNumActivity.class);
        startActivity(in);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);

    }
}
