/*
 * Lets the user choose between individual and organization entry before opening EnterActivity.
 * Each choice passes an int under "intent.param.data" (1 for individual, 0 for organization) and
 * then closes this screen. The back row and the system back button share one exit path that
 * finishes with a left-to-right slide.
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ralleno.mobile.a.scientech.R;

public class EnterTypeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scienauthor_enter_type);
        init_layout();
    }

    @Override
    public void onBackPressed() {
        go_back();
    }

    private void init_layout() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_individual).setOnClickListener(this);
        findViewById(R.id.rl_organization).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.rl_back:
                go_back();
                break;
            case R.id.rl_individual:
                enter_individual();
                break;
            case R.id.rl_organization:
                enter_organization();
                break;
        }
    }

    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    /**
     * EnterActivity is started before this screen finishes, so this chooser leaves the back stack
     * and back from EnterActivity does not return here.
     */
    private void select_class(int enter_type)
    {
        Intent intent = new Intent(this, EnterActivity.class);
        intent.putExtra("intent.param.data", enter_type);
        startActivity(intent);

        go_back();
    }

    private void enter_individual() {
        select_class(1);
    }

    private void enter_organization() {
        select_class(0);
    }
}
