/*
 * A title-less dialog where the user types a correction for the target given by type and target
 * id, and sends it to the server. Submitting an empty field shows a prompt toast and sends
 * nothing; otherwise the text goes out as request "047" with this dialog as listener. A success
 * response dismisses the dialog and shows a success toast. A failure or error leaves the dialog
 * open with the text kept, so the user can submit again.
 */
package ralleno.mobile.a.scientech.info;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper.OnParseResponseListener;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class SpellCheckDialog extends Dialog implements View.OnClickListener, OnParseResponseListener{
	private Context context;
	private String target_id;
	private EditText et_spell_check;
	private int type;
	private int result_code = 0;
	
	public SpellCheckDialog(Context _context, int _type, String _tarId) {
		super(_context);
		init(_context, _type, _tarId);
	}
	
	private void init(Context _context, int _type, String _tarId) {
		// requestWindowFeature has to run before setContentView, because Android throws when a
		// feature is requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_check_spell);
		context = _context;
		target_id = _tarId;
		type = _type;
		init_view();
	}
	
	private void init_view() {
		findViewById(R.id.btn_present_cancel).setOnClickListener(this);
		findViewById(R.id.btn_present_submit).setOnClickListener(this);
		et_spell_check = (EditText)findViewById(R.id.et_check_spell_content);
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_present_cancel:
			dismiss();
			break;
		case R.id.btn_present_submit:
			process_submit();
			break;
		}
	}
	
	private void process_submit() {
		if(KyaUtility.isTextEmpty(et_spell_check.getText().toString())) {
			Toast.makeText(context, context.getString(R.string.str_input_spell_check), Toast.LENGTH_SHORT).show();
		} else {
			connect_server();
		}
	}
	
	private void connect_server() {
		String content = et_spell_check.getText().toString();
		// As in the other screens, init is called right before the request, setting this dialog as
		// the listener for "047".
		AsyncHttpRequestHelper.getInstance().init(context, this, "047", false);
		AsyncHttpRequestHelper.getInstance().check_spell(type, target_id, content);
	}
	
	private void process_success() {
		dismiss();
		Toast.makeText(context, context.getString(R.string.str_success), Toast.LENGTH_SHORT).show();
	}

	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		process_success();
	}

	public void onFailResponse(String req_type, JSONObject response) {
		
	}

	public boolean onError(int result_code) {
		return false;
	}
}
