/*
 * Confirmation dialog that shows a contact's name, phone and district, and on OK runs the same
 * two-request server exchange as the SMS fragment. The caller fills the data fields through the
 * setters (gift id, point, name, phone, addresses, hint flag, share text) and the visible texts
 * through the setTextView methods; the two are independent. OK sends request "113" with the stored
 * fields, a successful reply triggers request "116", and a positive purchase_id opens
 * PointConversionResultActivity. The context must be an Activity, because it is cast to one for
 * the transition animation.
 */
package ralleno.mobile.a.scientech.point;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;

public class UserContactRegisterDialog extends Dialog implements
		View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
	/**
	 * Used as the request helper's context and to start the result activity.
	 */
	private Context context;
	private TextView tv_user_name;
	private TextView tv_user_phonenumber;
	private TextView tv_user_distirct;

	/**
	 * Fields left unset go out as 0 or empty strings in the requests.
	 */
	private int giftId = 0;
	private int point = 0;
	private String name = "";
	private String phoneNumber = "";
	private String address1 = "";
	private String address2 = "";

	/**
	 * Passed unchanged as the last argument of set_user_contact.
	 */
	private int hintFlag = 0;
	private String giftShareText;

	public String getGiftShareText() {
		return giftShareText;
	}

	public void setGiftShareText(String giftShareText) {
		this.giftShareText = giftShareText;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public int getHintFlag() {
		return hintFlag;
	}

	public void setHintFlag(int hintFlag) {
		this.hintFlag = hintFlag;
	}

	public UserContactRegisterDialog(Context context) {
		super(context);
		this.init(context);
	}

	private void init(Context context) {
		// requestWindowFeature must come before setContentView; Android throws an
		// AndroidRuntimeException if a feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_point_usercontact_confirm);
		this.context = context;
		init_views();
	}

	private void init_views() {
		// Both buttons route to onClick, which dispatches by view id.
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		tv_user_name = (TextView) this.findViewById(R.id.tv_user_name);
		tv_user_phonenumber = (TextView) this
				.findViewById(R.id.tv_user_phonenumber);
		tv_user_distirct = (TextView) this.findViewById(R.id.tv_user_district);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			connect_server();
			break;

		case R.id.btn_cancel:
			// Cancel only closes the dialog; no request is sent.
			this.dismiss();
			break;

		default:
			break;
		}
	}

	private void connect_server() {
		AsyncHttpRequestHelper.getInstance().init(this.context, this,
				"113", true);
		// Sends the stored fields rather than the displayed TextView texts, with 0 as the first
		// argument.
		AsyncHttpRequestHelper.getInstance().set_user_contact(0, name,
				phoneNumber, address1, address2, this.hintFlag);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		if ("113".equalsIgnoreCase(req_type)) 
		{
			if (response.getString("resultcode").equalsIgnoreCase("0")) 
			{
				int user_contact_id = response.getInt("user_contact_id");
				// Chained only after a "0" resultcode, because the purchase record needs the
				// returned user_contact_id.
				AsyncHttpRequestHelper.getInstance().init(this.context, this,
						"116", true);
				AsyncHttpRequestHelper.getInstance().set_purchase_history(
						this.giftId, this.point, user_contact_id, 0);
			}
		} 
		else if ("116".equalsIgnoreCase(req_type))
		{
			if (response.getString("resultcode").equalsIgnoreCase("0")) 
			{
				// The string id is parsed; zero or negative ids leave the dialog as it is.
				int purchase_id = Integer.valueOf(response
						.getString("purchase_id"));
				if (purchase_id > 0) 
				{
					
					// No gift_type extra is added here, unlike the fragment's 1.
					Intent intent = new Intent(context,PointConversionResultActivity.class);
					intent.putExtra("purchase_id", purchase_id);
					intent.putExtra("gift_id", giftId);
					intent.putExtra("gift_share_text", giftShareText);
					// The following cast to Activity throws ClassCastException if the dialog was
					// built with a non-Activity context.
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
				}
			}
		}
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {

	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}

	/**
	 * Changes only the display; the name field sent to the server is set separately through
	 * setName.
	 */
	public void setTextViewName(String username) {
		tv_user_name.setText(username);
	}

	public void setTextViewPhone(String phonenumber) {
		tv_user_phonenumber.setText(phonenumber);
	}

	public void setTextViewAddress(String district) {
		tv_user_distirct.setText(district);
	}

}
