/*
 * Dialog that edits the nickname. It opens filled with ST_Global.g_username, and submit sends the
 * field text to the server with request tag 053 through the shared AsyncHttpRequestHelper. On
 * success it copies the field into g_username, broadcasts ChangeProfileAction with type 1 so
 * MyAccountActivity refreshes its nickname view, and dismisses itself. Cancel and the close row
 * dismiss without a request, and a failed request leaves the dialog open.
 */
package ralleno.mobile.a.scientech.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class NicknameChangeDialog extends Dialog implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
    /**
     * Kept so the request helper and the success broadcast use the context of the activity that
     * created the dialog.
     */
    private Context context;
    private EditText et_nickname;

    public NicknameChangeDialog(Context _context) {
        super(_context);

        init(_context);
    }

    private void init(Context _context) {
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = _context;

        setContentView(R.layout.dialog_nickname_change);

        init_views();
    }

    private void init_views() {
        findViewById(R.id.btn_present_cancel).setOnClickListener(this);
        findViewById(R.id.btn_present_submit).setOnClickListener(this);
        findViewById(R.id.rl_close).setOnClickListener(this);

        et_nickname = (EditText) findViewById(R.id.et_review_present_content);
        et_nickname.setText(ST_Global.g_username);
    }

    // --------------------------------------------------------------------------------------------
    // [Event Handler]
    // --------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_present_cancel:
                dismiss();
                break;
            case R.id.btn_present_submit:
                proc_submit();
                break;
            case R.id.rl_close:
                dismiss();
                break;
        }
    }

    // --------------------------------------------------------------------------------------------
    // [Submit Button Event Handler]
    // --------------------------------------------------------------------------------------------
    private void proc_submit() {
        // check form
        if (!KyaUtility.isTextEmpty(et_nickname.getText().toString())) {
            // Reached only when KyaUtility.isTextEmpty returns false; otherwise the tap does
            // nothing and shows no message.
            connect_server();
        }
    }

    // --------------------------------------------------------------------------------------------
    // [Connect server]
    // --------------------------------------------------------------------------------------------
    private void connect_server() {
        String content = et_nickname.getText().toString();

        AsyncHttpRequestHelper.getInstance().init(context, this, "053", false);
        AsyncHttpRequestHelper.getInstance().change_nick(content);
    }


    private void proc_success() {
        dismiss();
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // Reads the field again rather than the string that was sent, so it stores whatever the
        // field holds when the response arrives.
        ST_Global.g_username = et_nickname.getText().toString();

        Intent intent = new Intent("ChangeProfileAction");
        intent.putExtra("BroadcastProfileType", 1);
        // Sent before dismiss so MyAccountActivity's receiver updates its nickname view.
        context.sendBroadcast(intent);

        proc_success();
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
