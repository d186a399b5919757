/*
 * Lets the user change the author's phone number through two server requests: one button posts the
 * number as type 8, and another posts the entered certification key as type 9. Both go through
 * connect_server, which rejects empty input with a toast and otherwise re-initialises the shared
 * helper with tag "079". Because both requests share that tag, a success from either finishes the
 * activity with RESULT_OK and the phone field's current text as "intent.param.data". Back and
 * cancel finish with RESULT_CANCELED.
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class ScienAuthorDetailPhoneActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
	
	/**
	 * components
	 */
	private EditText et_phone;
	private EditText et_cert_key;
	private TextView tv_comment1;
	/**
	 * global variables
	 */
	private String data = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scienauthor_item_phone);
		
		// init_data runs before init_layout so that the phone box is prefilled with the value
		// passed in the intent.
		init_data();
		init_layout();
        init_event();
	}
	
	@Override
    public void onBackPressed() {
    	// With is_success false, go_back ignores the type and data arguments and only cancels.
    	go_back(false, -1, "");
    }

	private void init_layout() {
		et_phone = (EditText)findViewById(R.id.tv_check);
		et_phone.setText(data);
		et_cert_key = (EditText)findViewById(R.id.et_cert_key);
		tv_comment1 = (TextView)findViewById(R.id.tv_comment1);
		set_comment_link();
	}

	private void init_event() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}
	
	private void init_data() {
		Intent intent = getIntent();
		if (intent != null) {
			data = intent.getStringExtra("intent.param.data");
		}
	}
	
	private void set_comment_link() {
		SpannableString spn = new SpannableString(tv_comment1.getText());
		InternalURLSpan span = new InternalURLSpan();
		
		// The comment text needs at least three characters, which become the link-styled span.
		span.text = tv_comment1.getText().toString().substring(0,3);
		spn.setSpan(span, 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tv_comment1.setText(spn);	
		tv_comment1.setLinkTextColor(getResources().getColor(R.color.color_33adff));
		tv_comment1.setLinksClickable(false);
		tv_comment1.setMovementMethod(LinkMovementMethod.getInstance());
		tv_comment1.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
			case R.id.rl_back:
				go_back(false, -1, "");
				break;
			case R.id.btn_ok:
				// btn_ok posts the phone number and btn_send posts the certification key.
				// connect_server checks each one for emptiness.
				connect_server(8, et_phone.getText().toString());
				break;
			case R.id.btn_send:
				connect_server(9, et_cert_key.getText().toString());
				break;
		}
	}
	
	private void go_back(boolean is_success, int type, String data) {
		if (is_success) {
			connect_server(type, data);
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
		}
	}
	
	private void connect_server(int type, String data) {
		// Types other than 8 and 9 skip validation and are sent as given.
		switch (type) {
			case 8:
				if (KyaUtility.isTextEmpty(data)) {
					Toast.makeText(this, getString(R.string.please_input_phone), Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case 9:
				if (KyaUtility.isTextEmpty(data)) {
					Toast.makeText(this, getString(R.string.please_input_cert_key), Toast.LENGTH_SHORT).show();
					return;
				}
				break;
		}
		
		AsyncHttpRequestHelper.getInstance().init(this, this, "079", false);
		AsyncHttpRequestHelper.getInstance().change_author_detail_info(type, data);
	}

	class InternalURLSpan extends ClickableSpan{
		public String text;

		public void onClick(View widget) {
		}
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		if ("079".equals(req_type)) {
			Intent intent = new Intent();
			// The phone box is read at response time, so the caller receives whatever it holds
			// when the server answers.
			intent.putExtra("intent.param.data", et_phone.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
		}
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}
}
