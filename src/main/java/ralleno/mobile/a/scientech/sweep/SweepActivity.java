/*
 * Takes a code or web address typed by the user and opens it through KyaUtility.go_web_url; going
 * back, by the back key or the back area, finishes the screen with a slide transition.
 */
package ralleno.mobile.a.scientech.sweep;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.util.KyaUtility;

/**
 * The footer's scan screen. With no camera scanner here, the scanned code or URL is typed in and
 * opened as a web address.
 */
public class SweepActivity extends Activity implements View.OnClickListener {
	private EditText et_sweep_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweep);
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.btn_sweep_open).setOnClickListener(this);
		et_sweep_code = (EditText) findViewById(R.id.et_sweep_code);
	}

	@Override
	public void onBackPressed() {
		go_back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			go_back();
			break;
		case R.id.btn_sweep_open:
			// Trimmed first, so input of only spaces counts as empty and shows a prompt instead.
			String code = et_sweep_code.getText().toString().trim();
			if (KyaUtility.isTextEmpty(code)) {
				Toast.makeText(this, "请输入二维码内容或网址", Toast.LENGTH_SHORT).show();
			} else {
				KyaUtility.go_web_url(this, code);
			}
			break;
		}
	}

	private void go_back() {
		finish();
		// Applied right after finish, so the closing screen uses these animations.
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
}
