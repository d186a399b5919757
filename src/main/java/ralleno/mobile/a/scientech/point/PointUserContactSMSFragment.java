/*
 * Collects a contact name and phone number inside PointConversionRegisterActivity, validates them,
 * then runs a two-step server exchange that ends on the conversion result screen. The view is
 * inflated in onCreateView, and onViewCreated looks up the widgets and wires the submit button. A
 * valid submit sends request "113" through the shared AsyncHttpRequestHelper singleton, with this
 * fragment as the listener. Its success reply supplies user_contact_id, which feeds request "116"
 * together with the gift id and point read from the parent activity. A positive purchase_id in the
 * "116" reply starts PointConversionResultActivity.
 */
package ralleno.mobile.a.scientech.point;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;

@SuppressLint("ShowToast")
public class PointUserContactSMSFragment extends Fragment implements AsyncHttpRequestHelper.OnParseResponseListener
{
	private static final String TAG = "smsfragment";
	/**
	 * Set by casting getActivity(), so this fragment only works when hosted by
	 * PointConversionRegisterActivity; any other host throws ClassCastException in onViewCreated.
	 */
	private PointConversionRegisterActivity parentActivity;
	/**
	 * Name and phoneNumber hold the values captured at the last valid-looking click and are what
	 * connect_server sends.
	 */
	private String name = "";
	private String phoneNumber = "";

	private View mView;
	private EditText et_register_name;
	private EditText et_register_phonenumber;
	private Button btn_submit;

	private ConversionSuccessDialog dlg;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState)
	{

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View layout = inflater.inflate(R.layout.fragment_point_sms_register,
				container, false);
		return layout;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Must run before initComponents, which passes parentActivity to the dialog constructor.
		parentActivity = (PointConversionRegisterActivity) getActivity();
		this.mView = view;
		this.initComponents();
		this.bindEvents();
	}

	private void bindEvents()
	{
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Log.d(TAG, "click submit button");

				// Read at click time so the latest edits are validated and sent.
				name = et_register_name.getText().toString();
				phoneNumber = et_register_phonenumber.getText().toString();
				// The checks run in order and only the first failure shows a toast; the 0 duration
				// is Toast.LENGTH_SHORT.
				if (KyaUtility.isTextEmpty(name))
				{ // 氏名
					Toast.makeText(
							parentActivity.getApplicationContext(),
							parentActivity.getResources().getString(
									R.string.str_input_gift_contact_name), 0)
							.show();
				}
				else if (KyaUtility.isTextEmpty(phoneNumber))
				{ // 携带电话号码
					Toast.makeText(
							parentActivity.getApplicationContext(),
							parentActivity.getResources().getString(
									R.string.str_input_gift_contact_phone), 0)
							.show();
				}
				else if (!ST_Global.isMobileNO(phoneNumber))
				{
					Toast.makeText(
							parentActivity.getApplicationContext(),
							parentActivity.getResources().getString(
									R.string.str_input_phone_illegal), 0)
							.show();
				}
				else
				{
					connect_server();
				}
			}
		});
	}

	private void connect_server()
	{
		// Re-initialising the singleton with this listener and the "113" tag must come before the
		// request, so the reply is routed to the "113" branch of onSuccessResponse.
		AsyncHttpRequestHelper.getInstance().init(parentActivity, this, "113",
				true);
		// This form sends only a name and phone number, with empty address strings, a 1 first and
		// a 0 last; the dialog variant sends 0 first and its own address fields.
		AsyncHttpRequestHelper.getInstance().set_user_contact(1, name,
				phoneNumber, "", "", 0);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void initComponents()
	{

		et_register_name = (EditText) this.mView
				.findViewById(R.id.et_register_name);
		et_register_phonenumber = (EditText) this.mView
				.findViewById(R.id.et_register_phonenumber);
		btn_submit = (Button) this.mView.findViewById(R.id.btn_submit);

		dlg = new ConversionSuccessDialog(parentActivity);
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException
	{
		// Read from the parent activity on every reply, so they reflect its state when the reply
		// arrives.
		int giftId = parentActivity.getGiftId();
		int point = parentActivity.getPoint();
		String giftShareText = parentActivity.getGiftShareText();
		if ("113".equalsIgnoreCase(req_type))
		{
			// getString throws JSONException if resultcode is absent; it propagates through the
			// throws clause.
			if (response.getString("resultcode").equalsIgnoreCase("0"))
			{
				int user_contact_id = response.getInt("user_contact_id");
				// The second request is chained here because it needs the user_contact_id that
				// only the "113" reply provides.
				AsyncHttpRequestHelper.getInstance().init(parentActivity, this,
						"116", true);
				AsyncHttpRequestHelper.getInstance().set_purchase_history(
						giftId, point, user_contact_id, 1);
			}
		}
		else if ("116".equalsIgnoreCase(req_type))
		{
			if (response.getString("resultcode").equalsIgnoreCase("0"))
			{
				// purchase_id arrives as a string and is parsed here; only an id above 0 opens the
				// result screen.
				int purchaseId = Integer.valueOf(response
						.getString("purchase_id"));
				if (purchaseId > 0)
				{
					Intent intent = new Intent(parentActivity,
							PointConversionResultActivity.class);
					intent.putExtra("purchase_id", purchaseId);
					intent.putExtra("gift_id", giftId);
					intent.putExtra("gift_share_text", giftShareText);
					// Gift type 1 distinguishes this path; the dialog flow does not put this
					// extra.
					intent.putExtra("gift_type", 1);
					parentActivity.startActivity(intent);
					parentActivity.overridePendingTransition(
							R.anim.ani_enter_r, R.anim.ani_exit_l);
				}
			}
		}
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response)
	{
	}

	@Override
	public boolean onError(int result_code)
	{
		return false;
	}
}
