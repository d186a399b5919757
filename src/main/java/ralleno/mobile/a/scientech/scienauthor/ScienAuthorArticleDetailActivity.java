/*
 * Shows the detail screen of an author entry, with label wording chosen by an entry type taken
 * from the launching intent. onCreate reads the type first, then looks up the views and sets the
 * certificate or business labels from it, then wires the back row. Leaving, by the back row or the
 * system back button, finishes with a left-to-right slide.
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class ScienAuthorArticleDetailActivity extends Activity implements View.OnClickListener {

    private TextView m_tv_certificate_number;
    private TextView m_tv_certificate_photo;
    private TextView m_tv_enter_type;
    private TextView m_tv_name_value;
    private TextView m_tv_slogan_value;
    private TextView m_tv_introduce_value;
    private TextView m_tv_certificate_number_value;
    private TextView m_tv_phone_value;
    private TextView m_tv_mail_value;

    private TextView m_tv_comment3;

    private CircleImageView m_iv_photo;
    private ImageView m_iv_certificate_photo;

    /**
     * Defaults to 1 (individual), which stays in effect when there is no intent or no extra.
     */
    private int m_enter_type = 1;

    private ThumbnailLoader m_thumb_loader = new ThumbnailLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scienauthor_detail);

        // init_data must run before init_layout, because the label switch there reads
        // m_enter_type.
        init_data();

        init_layout();

        init_event();

    }

    @Override
    public void onBackPressed() {
        go_back();
    }

    private void init_layout() {

        m_tv_certificate_number = (TextView) findViewById(R.id.tv_certificate_number);
        m_tv_certificate_photo = (TextView) findViewById(R.id.tv_certificate_photo);
        m_tv_enter_type = (TextView) findViewById(R.id.tv_enter_type);
        m_tv_name_value = (TextView) findViewById(R.id.tv_name_value);
        m_tv_slogan_value = (TextView) findViewById(R.id.tv_slogan_value);
        m_tv_introduce_value = (TextView) findViewById(R.id.tv_introduce_value);
        m_tv_certificate_number_value = (TextView) findViewById(R.id.tv_certificate_number_value);
        m_tv_phone_value = (TextView) findViewById(R.id.tv_phone_value);
        m_tv_mail_value = (TextView) findViewById(R.id.tv_enter_type);
        m_tv_comment3 = (TextView) findViewById(R.id.tv_comment3);

        m_iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
        m_iv_certificate_photo = (ImageView) findViewById(R.id.iv_certificate_photo);

        // Type 0 uses business number, business photo and organization wording; type 1 uses
        // certificate wording; any other value leaves the layout's own text.
        switch (m_enter_type) {
            case 0:
                m_tv_certificate_number.setText(getString(R.string.business_number));
                m_tv_certificate_photo.setText(getString(R.string.business_photo));
                m_tv_enter_type.setText(getString(R.string.organization_enter));
                break;
            case 1:
                m_tv_certificate_number.setText(getString(R.string.certificate_number));
                m_tv_certificate_photo.setText(getString(R.string.certificate_photo));
                m_tv_enter_type.setText(getString(R.string.individual_enter));
                break;
        }
    }

    private void init_event() {
        findViewById(R.id.rl_back).setOnClickListener(this);
    }

    private void init_data() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra key is "scienauthor.enter.type", and a missing key yields 1.
            m_enter_type = intent.getIntExtra("scienauthor.enter.type", 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.rl_back:
                go_back();
                break;
        }

    }

    private void go_back() {
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }
}
