/*
 * A static screen showing a message from resources and a back control. Both the back key and a tap
 * on rl_back close it with the slide-back animation.
 */
package ralleno.mobile.a.scientech.myinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;

/**
 * Shown to a user whose science-author application is under review (author type 2).
 */
public class ScienAuthorConsideringActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scien_author_considering);
		// rl_back is the only view with this listener, so onClick does not check which view was
		// tapped.
		findViewById(R.id.rl_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_considering_message)).setText(R.string.author_considering);
	}

	@Override
	public void onBackPressed() {
		go_back();
	}

	@Override
	public void onClick(View v) {
		go_back();
	}

	private void go_back() {
		finish();
		// Called after finish so the exit plays the reverse slide.
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
}
