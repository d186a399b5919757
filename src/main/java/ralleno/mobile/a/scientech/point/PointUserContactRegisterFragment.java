/*
 * A contact form hosted by PointConversionRegisterActivity. onClick checks name, phone and both
 * address lines, then two requests run in order through the shared AsyncHttpRequestHelper. Act 113
 * saves the contact; its success bumps the global contact count and starts act 116 with the
 * parent's gift id and points plus the new user_contact_id. A 116 reply with a positive
 * purchase_id opens PointConversionResultActivity with the purchase id, gift id and share text.
 * Failures are only logged.
 */
package ralleno.mobile.a.scientech.point;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;

/**
 * Adds a postal contact for a present: name, phone and address, optionally as the default. The
 * contact is registered ("113", kind 0) and the conversion recorded with it ("116"), then the
 * result screen opens, as UserContactRegisterDialog does for a saved contact.
 */
public class PointUserContactRegisterFragment extends Fragment implements View.OnClickListener,
		AsyncHttpRequestHelper.OnParseResponseListener {
	private static final String TAG = "PointUserContactRegister";
	private PointConversionRegisterActivity parentActivity;
	private EditText et_contact_name;
	private EditText et_contact_phone;
	private EditText et_contact_address1;
	private EditText et_contact_address2;
	private CheckBox cb_contact_default;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_point_user_contact_register, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast requires the host to be PointConversionRegisterActivity; any other host throws
		// ClassCastException.
		parentActivity = (PointConversionRegisterActivity) getActivity();
		et_contact_name = (EditText) view.findViewById(R.id.et_contact_name);
		et_contact_phone = (EditText) view.findViewById(R.id.et_contact_phone);
		et_contact_address1 = (EditText) view.findViewById(R.id.et_contact_address1);
		et_contact_address2 = (EditText) view.findViewById(R.id.et_contact_address2);
		cb_contact_default = (CheckBox) view.findViewById(R.id.cb_contact_default);
		view.findViewById(R.id.btn_contact_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each input is trimmed, so text of only spaces counts as empty.
		String name = et_contact_name.getText().toString().trim();
		String phone = et_contact_phone.getText().toString().trim();
		String address1 = et_contact_address1.getText().toString().trim();
		String address2 = et_contact_address2.getText().toString().trim();
		// The checks run in order and only the first failure shows a toast; an empty phone is
		// reported before a malformed one.
		if (KyaUtility.isTextEmpty(name)) {
			show_toast(getString(R.string.str_input_gift_contact_name));
		} else if (KyaUtility.isTextEmpty(phone)) {
			show_toast(getString(R.string.str_input_gift_contact_phone));
		} else if (!ST_Global.isMobileNO(phone)) {
			// Uses the same ST_Global.isMobileNO rule as StringUtils.isPhoneNumber.
			show_toast(getString(R.string.str_input_phone_illegal));
		} else if (KyaUtility.isTextEmpty(address1) || KyaUtility.isTextEmpty(address2)) {
			// Both address lines are required.
			show_toast("请输入收货地址");
		} else {
			// init rebinds the shared helper to this fragment and act "113" before the call.
			AsyncHttpRequestHelper.getInstance().init(parentActivity, this, "113", true);
			// The leading 0 is the kind the class comment names, and the default flag is sent as 1
			// or 0.
			AsyncHttpRequestHelper.getInstance().set_user_contact(0, name, phone, address1, address2,
					cb_contact_default.isChecked() ? 1 : 0);
		}
	}

	private void show_toast(String msg) {
		Toast.makeText(parentActivity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		// A non-zero resultcode for either act stops the chain without a message.
		if (!response.getString("resultcode").equalsIgnoreCase("0"))
			return;
		if ("113".equalsIgnoreCase(req_type)) {
			// The count goes up as soon as the contact is saved, before act 116 runs.
			ST_Global.registered_usercontact_count++;
			AsyncHttpRequestHelper.getInstance().init(parentActivity, this, "116", true);
			// A reply without user_contact_id throws JSONException out of this method, and act 116
			// is not sent.
			AsyncHttpRequestHelper.getInstance().set_purchase_history(parentActivity.getGiftId(),
					parentActivity.getPoint(), response.getInt("user_contact_id"), 0);
		} else if ("116".equalsIgnoreCase(req_type)) {
			// purchase_id arrives as a string, and non-numeric text throws NumberFormatException.
			int purchase_id = Integer.valueOf(response.getString("purchase_id"));
			// A purchase_id of 0 or less opens no result screen.
			if (purchase_id > 0) {
				Intent intent = new Intent(parentActivity, PointConversionResultActivity.class);
				intent.putExtra("purchase_id", purchase_id);
				intent.putExtra("gift_id", parentActivity.getGiftId());
				intent.putExtra("gift_share_text", parentActivity.getGiftShareText());
				parentActivity.startActivity(intent);
				parentActivity.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
			}
		}
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		// Only logs, so the user gets no message here.
		LogUtils.d(TAG, "request " + req_type + " failed");
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}
}
