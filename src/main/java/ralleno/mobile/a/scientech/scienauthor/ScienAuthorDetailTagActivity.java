/*
 * Lets the user pick author tags: up to five from a server-supplied list in a multi-choice dialog,
 * plus up to three free-text tags. The intent supplies the current tags and the server list.
 * set_tag_data splits the current tags into listed ones, shown in tv_check, and custom ones, shown
 * in et_other, and builds two flag arrays parallel to the server list. The dialog edits
 * selected_trademarks_flags; on confirm it rewrites tv_check and copies the flags into
 * default_selected_trademarks_flags. OK joins both fields into one comma list and sends it as type
 * 4 under tag "079", and a success returns the list as "intent.param.data".
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class ScienAuthorDetailTagActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
	
	/**
	 * constants
	 */
	private static final int MULTI_SELECTION_MAX_ITEMS = 5;
	/**
	 * Free-text tags beyond this count are dropped before sending.
	 */
	private static final int EDIT_MAX_ITEMS = 3;
	private static final int TRADEMARK_MULTI_SELECTION_DIALOG = 1;
	/**
	 * components
	 */
	private TextView tv_check;
	private EditText et_other;
	private TextView tv_comment1;
	/**
     * global variables
     */
	private ArrayList<String> selected_item_list = new ArrayList<String>();
	private ArrayList<String> server_item_list = new ArrayList<String>();
	/**
	 * Both flag arrays are indexed like server_item_list. The default array is the one handed to
	 * the dialog as its initial checked state.
	 */
	private boolean[] default_selected_trademarks_flags = null;
	private boolean[] selected_trademarks_flags = null;
	private ArrayList<String> result_item_list = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scienauthor_item_tag);
		
		// The views are found before init_data runs, because set_tag_data writes into tv_check and
		// et_other.
		init_layout();
		init_data();
        init_event();
	}

	@Override
    public void onBackPressed() {
    	go_back(false);
    }
    
	private void init_layout() {
		tv_check = (TextView)findViewById(R.id.tv_check);
		et_other = (EditText)findViewById(R.id.et_other);
		tv_comment1 = (TextView)findViewById(R.id.tv_comment1);
		set_comment_link();
	}
	private void init_event() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.tv_check).setOnClickListener(this);
	}
	
	private void init_data() {
		Intent intent = getIntent();
		if (intent != null) {
			selected_item_list = intent.getStringArrayListExtra("intent.param.data1");
			server_item_list = intent.getStringArrayListExtra("intent.param.data2");
			set_tag_data();
		}
	}
	
	private void set_tag_data() {
		// Both intent extras must be present, since the lists read from them are used here without
		// null checks.
		default_selected_trademarks_flags = new boolean[server_item_list.size()];
        selected_trademarks_flags = new boolean[server_item_list.size()];
		
		String tmp_edit = "";
		String tmp_select = "";
		// Example: server list [A, B, C] and current tags [A, X] put "A," in tmp_select and "X,"
		// in tmp_edit, and the loop below sets the flags to [true, false, false].
		for (int i = 0; i < selected_item_list.size(); i++) {
			String item = selected_item_list.get(i);
			if (server_item_list.contains(item) == false) {
				tmp_edit += (item + ",");
			} else {
				tmp_select += (item + ",");
			}
		}
		
		for (int i = 0; i < server_item_list.size(); i++) {
			String item = server_item_list.get(i);
			if (selected_item_list.contains(item)) {
				selected_trademarks_flags[i] = true;
				default_selected_trademarks_flags[i] = true;
			} else {
				selected_trademarks_flags[i] = false;
				default_selected_trademarks_flags[i] = false;
			}
		}
		// Both fields pass through subStringExceptComma before display, matching how the free-text
		// field is treated when sending.
		tv_check.setText(ST_Global.subStringExceptComma(tmp_select));
		et_other.setText(ST_Global.subStringExceptComma(tmp_edit));
	}

	private void set_comment_link() {
		SpannableString spn = new SpannableString(tv_comment1.getText());
		InternalURLSpan span = new InternalURLSpan();
		
		span.text = tv_comment1.getText().toString().substring(0,3);
		spn.setSpan(span, 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tv_comment1.setText(spn);	
		tv_comment1.setLinkTextColor(getResources().getColor(R.color.color_33adff));
		tv_comment1.setLinksClickable(false);
		tv_comment1.setMovementMethod(LinkMovementMethod.getInstance());
		tv_comment1.setFocusable(false);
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
			intent.putExtra("intent.param.data", result_item_list);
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
			case R.id.rl_back:
				go_back(false);
				break;
			case R.id.btn_ok:
				connect_server();
				break;
			case R.id.tv_check:
				// showDialog builds the dialog through onCreateDialog on first use and reuses it
				// afterwards, which is why confirm keeps the default flags in step with the
				// selection.
				showDialog(TRADEMARK_MULTI_SELECTION_DIALOG);
				break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		String[] temp = new String[server_item_list.size()];
		switch (id) {
			case TRADEMARK_MULTI_SELECTION_DIALOG:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle(getString(R.string.tag));
				builder.setMultiChoiceItems(server_item_list.toArray(temp),
						default_selected_trademarks_flags, new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog, int index, boolean isChecked) {
								// The limit is checked only when the list has more than five
								// entries, since a shorter list cannot exceed it. Example: with
								// eight tags and five already checked, checking a sixth counts
								// five, unchecks that row and returns without recording it.
								// Unchecking is always recorded.
								if (selected_trademarks_flags.length > MULTI_SELECTION_MAX_ITEMS) {
									int i, nCount = 0;
									for (i = 0; i < selected_trademarks_flags.length; i++) {
										if (selected_trademarks_flags[i]) {
											nCount++;
										}
									}
									if (nCount > MULTI_SELECTION_MAX_ITEMS || (nCount == MULTI_SELECTION_MAX_ITEMS && isChecked == true)) {
										((AlertDialog) dialog).getListView().setItemChecked(index, false);
										default_selected_trademarks_flags[index] = false;
										return;
									}
								}
								selected_trademarks_flags[index] = isChecked;
							}
						});
				builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String tmp = "";
						boolean is_checked_other = false;
						// Rebuilds the comma list from the flags in server-list order and notes
						// whether the localized "other" entry is among them. Only that entry
						// enables the free-text box.
						for (int i = 0; i < selected_trademarks_flags.length; i++) {
							if (selected_trademarks_flags[i]) {
								tmp += (server_item_list.get(i) + ",");
								if (server_item_list.get(i).equals(getString(R.string.other))) {
									is_checked_other = true;
								}
							}
							default_selected_trademarks_flags[i] = selected_trademarks_flags[i];
						}
						if (is_checked_other) {
							et_other.setEnabled(true);
						} else {
							et_other.setEnabled(false);
						}
						tv_check.setText(ST_Global.subStringExceptComma(tmp));
					}
				});
				dialog = builder.create();
				break;
		}
		return dialog;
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
		result_item_list.clear();
		
		String tmp_edit = "";
		String tmp_select = "";
		
		tmp_edit = et_other.getText().toString();
		tmp_select = tv_check.getText().toString();
		
		// A comma is appended only when listed tags exist, so the free-text part joins without a
		// leading comma.
		String param_data = tmp_select;
		if (KyaUtility.isTextEmpty(param_data) == false) {
			param_data += ",";
		}
		if (KyaUtility.isTextEmpty(tmp_edit) == false) {
			tmp_edit = ST_Global.subStringExceptComma(tmp_edit);
			String[] temp = tmp_edit.split(",");
			// Example: "x,y,z,w" splits into four parts, more than EDIT_MAX_ITEMS, and is cut to
			// "x,y,z". With tv_check "A,B", the request data becomes "A,B,x,y,z".
			if (temp != null && temp.length > EDIT_MAX_ITEMS) {
				tmp_edit = temp[0] + "," + temp[1] + "," + temp[2];
			}
			param_data += tmp_edit;
		}
		
		// Empty when neither field holds text, in which case a toast is shown and nothing is sent.
		if (KyaUtility.isTextEmpty(param_data)) {
			Toast.makeText(ScienAuthorDetailTagActivity.this, getString(R.string.please_select_trademark), Toast.LENGTH_SHORT).show();
		} else {
			// The list returned on success is built now from the sent string, because
			// onSuccessResponse does not read the views.
			result_item_list = new ArrayList<String>(Arrays.asList(param_data.split(",")));
			AsyncHttpRequestHelper.getInstance().init(this, this, "079", false);
			// Tags are sent as request type 4, with the comma-joined string as the value.
			AsyncHttpRequestHelper.getInstance().change_author_detail_info(4, param_data);
		}
	}
}
