/*
 * Shows how far the user has got through an activity. onCreate inflates the layout and reads an
 * integer stage from the launching intent. It makes one label visible per completed stage and
 * hands the same stage to the vertical flow view out of a total of four. The back control only
 * closes the screen.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.kexueyuan.customview.FlowViewVertical;

/**
 * 活动进度
 */

public class ActScheduleActivity extends Activity implements View.OnClickListener {


    /**
     * Stage read from the "vastate" extra. It defaults to 0 when the extra is absent, and then
     * this code makes no label visible.
     */
    private int vstate = 0;
    private TextView tv_sign,tv_daka,tv_fawen,tv_share;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kxy_act_schedule);
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initView() {
        vstate = getIntent().getIntExtra("vastate",0);
        tv_sign = (TextView) findViewById(R.id.tv_baoming);
        tv_daka = (TextView) findViewById(R.id.tv_daka);
        tv_fawen = (TextView) findViewById(R.id.tv_fabu);
        tv_share = (TextView) findViewById(R.id.tv_fenxiang);

        // Labels are revealed cumulatively: stage 3 shows sign-up, check-in and posting but not
        // sharing. Values outside 1 to 4 match no branch and leave visibility as the layout sets
        // it.
        if (vstate == 1){
            //报名
            tv_sign.setVisibility(View.VISIBLE);
        }else if (vstate == 2){
            //报名，打卡
            tv_sign.setVisibility(View.VISIBLE);
            tv_daka.setVisibility(View.VISIBLE);
        }else if (vstate == 3){
            //报名，打卡，发文
            tv_sign.setVisibility(View.VISIBLE);
            tv_daka.setVisibility(View.VISIBLE);
            tv_fawen.setVisibility(View.VISIBLE);
        }else if (vstate == 4){
            //报名，打卡，发文，分享
            tv_sign.setVisibility(View.VISIBLE);
            tv_daka.setVisibility(View.VISIBLE);
            tv_fawen.setVisibility(View.VISIBLE);
            tv_share.setVisibility(View.VISIBLE);
        }

        FlowViewVertical vFlow = (FlowViewVertical) findViewById(R.id.vflow);
        // The maximum of 4 matches the four labels above, so a stage of 2 is drawn as 2 of 4.
        vFlow.setProgress(vstate,4);
    }

    @Override
    public void onClick(View v) {
        // Only the back control gets this listener (in initListener), so this one case is the only
        // one handled.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
