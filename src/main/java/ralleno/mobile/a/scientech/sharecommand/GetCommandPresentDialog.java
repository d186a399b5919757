/*
 * Dialog that collects a recipient's name, phone and address for a prize and registers them with
 * the server together with the inviter id. get_present validates the three fields in order and,
 * only when all pass, sends request type "106" through the shared AsyncHttpRequestHelper with this
 * dialog as listener. On a "106" success the owner's OnGetPresentListener receives onDismiss(true)
 * and the dialog closes; the cancel and close controls report onDismiss(false) instead. Failure
 * and error callbacks do nothing, so the dialog stays open.
 */
package ralleno.mobile.a.scientech.sharecommand;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class GetCommandPresentDialog  extends Dialog implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {

	/**
	 * Only tag that connect_server handles.
	 */
	public static final int TAG_REGISTER_PRESENT_CONTACT = 0x0000;
	
	public interface OnGetPresentListener{
		void onDismiss(boolean success);
	}
	private OnGetPresentListener call_back_listener;
	private Context context;
	private int inviter;
	/**
	 * Filled by get_present from the three text fields right before the request, which reads them
	 * from these fields.
	 */
	String cName,cPhone,cAddress;//收件人信息
	
	public static final String APK_PATH = Environment
			.getExternalStorageDirectory() + "/kexuejia.apk";
	public GetCommandPresentDialog(Context context, int _inviter,OnGetPresentListener _listener) {
		super(context);
		this.context = context;
		this.inviter = _inviter;
		this.call_back_listener = _listener;
		init();
	}
	
	private void init(){
		// The no-title feature has to be requested before setContentView; Android rejects the
		// request once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_get_command_present);
		init_views();
	}

	private void init_views() {
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.rl_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_cancel:
			dismiss_dialog();
			break;
		case R.id.btn_ok:
			get_present();
			break;
		case R.id.rl_close:
			dismiss_dialog();
			break;
		}
	}

	private void get_present() {
		cName=((EditText)findViewById(R.id.et_contact_name)).getText().toString();
		cPhone=((EditText)findViewById(R.id.et_contact_phone)).getText().toString();;
		cAddress=((EditText)findViewById(R.id.et_contact_address)).getText().toString();;
		// The first failing check shows its own toast and stops, so no request is sent until every
		// field is filled and the phone passes ST_Global.isMobileNO.
		if(KyaUtility.isTextEmpty(cName)){
			Toast.makeText(context, context.getResources().getString(R.string.str_input_contact_name), Toast.LENGTH_SHORT).show();
		}
		else if(KyaUtility.isTextEmpty(cPhone)){
			Toast.makeText(context, context.getResources().getString(R.string.str_input_contact_phone), Toast.LENGTH_SHORT).show();
		}
		else if(!ST_Global.isMobileNO(cPhone)){
			Toast.makeText(context, context.getResources().getString(R.string.str_input_phone_illegal), Toast.LENGTH_SHORT).show();
		}
		else if(KyaUtility.isTextEmpty(cAddress)){
			Toast.makeText(context, context.getResources().getString(R.string.str_input_contact_address), Toast.LENGTH_SHORT).show();
		}
		else{
			connect_server(TAG_REGISTER_PRESENT_CONTACT);
		}
	}
	
	private void dismiss_dialog() {
		// The owner is notified before the dialog is dismissed; the listener given to the
		// constructor must not be null.
		call_back_listener.onDismiss(false);
		this.dismiss();
	}
	
	private void connect_server(int tag) {
		switch(tag) {
		case TAG_REGISTER_PRESENT_CONTACT:
			// The helper is a shared instance, so init must come right before the request to point
			// its responses back at this dialog with type "106", the string process_success checks
			// for.
			AsyncHttpRequestHelper.getInstance().init(context, this, "106", false);
			AsyncHttpRequestHelper.getInstance().register_command_present_contact(inviter,cName,cPhone,cAddress);
			break;
		}
	}
	
	private void process_success(String req_type, JSONObject response) {
		try {
			// Only a "106" response closes the dialog; any other type is ignored.
			if("106".equalsIgnoreCase(req_type)) {
				call_back_listener.onDismiss(true);
				this.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		process_success(req_type, response);
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {

	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}

}
