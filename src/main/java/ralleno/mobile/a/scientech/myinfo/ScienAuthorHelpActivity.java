/*
 * Menu screen that leads to the user's post list and, only when ST_Global.DEBUG_MODE() is true, to
 * the subscription flow. In other cases the subscription row is hidden with GONE, so its click
 * handler can only be reached in that mode.
 */
package ralleno.mobile.a.scientech.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.scienauthor.EnterTypeActivity;

public class ScienAuthorHelpActivity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);

        show_subscription();

        findViewById(R.id.rl_back).setOnClickListener(this);

        findViewById(R.id.rl_subscription).setOnClickListener(this);
        findViewById(R.id.rl_my_info).setOnClickListener(this);

    }

    private void show_subscription() {
        if (ST_Global.DEBUG_MODE()) {
            findViewById(R.id.rl_subscription).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_subscription).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                go_back();
                break;

            case R.id.rl_subscription:
                Intent intent = new Intent(this, EnterTypeActivity.class);
                startActivity(intent);
                // This screen closes after starting the subscription flow, whereas opening the
                // post list keeps it on the back stack to return to.
                go_back();
                break;
            case R.id.rl_my_info:
                startActivity(new Intent(this, MyInfoListActivity.class));
                overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
                break;
            default:
                break;
        }
    }

    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }
}
