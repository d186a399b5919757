/*
 * Lets the user edit one author profile text field, chosen by the launching intent's type (0 name,
 * 1 slogan, 2 introduction, 3 mail address), then sends it to the server and returns it to the
 * caller. onCreate reads the type and current value from the intent, sets the hint and prefilled
 * text, and wires the back, cancel and OK buttons. OK validates the input and posts it under
 * request tag "079". A successful response with that tag finishes the activity with RESULT_OK and
 * the edited text under "intent.param.data". Back and cancel finish with RESULT_CANCELED without
 * contacting the server.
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
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class ScienAuthorDetailEditActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
	
	/**
	 * components
	 */
	private EditText et_name;
	private TextView tv_description;
	
    private ThumbnailLoader loader = new ThumbnailLoader();
    /**
     * Which field is being edited. It is read from "intent.param.type" with a default of 0, and
     * both the hint choice and the request use it.
     */
    private int type = 0;
	private String data = "";
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scienauthor_item_edit);
		
		// init_data must run first, because init_layout reads type and data to choose the hint and
		// prefill the box.
		init_data();
		init_layout();
        init_event();
	}

    @Override
    public void onBackPressed() {
    	go_back(false);
    }
    
	private void init_layout()
	{
		et_name = (EditText)findViewById(R.id.tv_check);
		tv_description = (TextView)findViewById(R.id.tv_description);
		// Types outside 0 to 3 leave the hint unset. Only type 2 also sets the description view to
		// three lines.
		switch (type) {
		case 0:
			et_name.setHint(getString(R.string.hint_scienauthor_get_name));
			break;
		case 1:
			et_name.setHint(getString(R.string.hint_scienauthor_slogan));
			break;
		case 2:
			et_name.setHint(getString(R.string.hint_scienauthor_introduce));
			tv_description.setLines(3);
			break;
		case 3:
			et_name.setHint(getString(R.string.hint_scienauthor_mail));
			break;
		}
		et_name.setText(data);
		set_comment_link();
	}
	private void init_event()
	{
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void init_data()
	{
		Intent intent = getIntent();
		if(intent!=null){
			type = intent.getIntExtra("intent.param.type", 0);
			data = intent.getStringExtra("intent.param.data");
		}
	}

	private void set_comment_link()
	{
		SpannableString spn = new SpannableString(tv_description.getText());
		InternalURLSpan span = new InternalURLSpan();
		
		// The description text must have at least three characters. Its first three become a
		// link-colored span.
		span.text = tv_description.getText().toString().substring(0,3);
		spn.setSpan(span, 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tv_description.setText(spn);	
		tv_description.setLinkTextColor(getResources().getColor(R.color.color_33adff));
		tv_description.setLinksClickable(false);
		// LinkMovementMethod makes the span respond to touches, and the view is made unfocusable
		// so it does not take focus from the edit box.
		tv_description.setMovementMethod(LinkMovementMethod.getInstance());
		tv_description.setFocusable(false);
	}
	
	class InternalURLSpan extends ClickableSpan{
		public String text;

		public void onClick(View widget) {
		}
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		// Only the change request started in connect_server uses tag 079, so a success here means
		// the server accepted the value. The returned text is read back from the edit box.
		if ("079".equals(req_type)) {
			Intent intent = new Intent();
			intent.putExtra("intent.param.data", et_name.getText().toString());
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				go_back(false);
				break;
			case R.id.btn_ok:
				go_back(true);
				break;
			case R.id.rl_back:
				go_back(false);
				break;
		}
	}
	
	private void go_back(boolean is_success) {
		if (is_success) {
			connect_server();
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
		}
	}
	
	private void connect_server() {
		String tmp = "";
		
		// Types 0 to 2 reject empty text, and type 3 rejects any string that fails the email
		// check. Each shows its own toast and sends no request. Any other type sends an empty
		// string.
		switch (type) {
			case 0:
				tmp = et_name.getText().toString();
				if (KyaUtility.isTextEmpty(tmp)) {
					Toast.makeText(this, getString(R.string.please_input_name), Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case 1:
				tmp = et_name.getText().toString();
				if (KyaUtility.isTextEmpty(tmp)) {
					Toast.makeText(this, getString(R.string.please_input_slogan), Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case 2:
				tmp = et_name.getText().toString();
				if (KyaUtility.isTextEmpty(tmp)) {
					Toast.makeText(this, getString(R.string.please_input_introduce), Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case 3:
				tmp = et_name.getText().toString();
				if (!KyaUtility.isValidateEmail(tmp)) {
					Toast.makeText(ScienAuthorDetailEditActivity.this, getString(R.string.please_input_right_mail), Toast.LENGTH_SHORT).show();
					return;
				}
				break;
		}
		
		// The helper is a shared instance, so it is re-initialised with this activity as context
		// and listener before every request.
		AsyncHttpRequestHelper.getInstance().init(this, this, "079", false);
		AsyncHttpRequestHelper.getInstance().change_author_detail_info(type, tmp);
	}
}
