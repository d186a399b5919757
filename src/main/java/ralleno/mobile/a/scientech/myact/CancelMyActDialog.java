/*
 * Confirmation dialog that either withdraws from a joined activity (join type 1) or cancels a
 * purchase (any other join type), with wording chosen by the model's join type. Confirming sends a
 * "057" delete request with the model's id, numeric type and join type through the shared
 * AsyncHttpRequestHelper, with this dialog as listener. On success it shows a toast, makes the
 * owning MyActActivity reload its first page and cancels itself. The close and cancel buttons only
 * dismiss it.
 */
package ralleno.mobile.a.scientech.myact;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;

public class CancelMyActDialog extends Dialog implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
    private Context context;
    private MyActModel model;
    private TextView tvTitle, tvContent;

    public CancelMyActDialog(Context context, MyActModel model)
    {
        // The translucent no-title theme makes only the layout's own panel appear over the dimmed
        // screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.model = model;
        init(context);
    }

    private void init(Context context)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // FLAG_DIM_BEHIND with 0.8 darkens whatever lies behind the dialog by 80%.
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        // The context is kept because process_success casts it to MyActActivity, so the dialog
        // must be created from that activity.
        this.context = context;
        setContentView(R.layout.dialog_cancel_my_act);
        init_views();
    }

    private void init_views() {
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvContent = (TextView)findViewById(R.id.tv_content);
        if(model.getnJoinType()==1)
        {
            tvTitle.setText(getContext().getString(R.string.str_my_act_cancel_join));
            tvContent.setText(getContext().getString(R.string.str_dlg_cancel_really));
        }
        else
        {
            tvTitle.setText(getContext().getString(R.string.str_my_act_cancel_purchase));
            tvContent.setText(getContext().getString(R.string.str_dlg_cancel_purchase_really));
        }
        findViewById(R.id.btn_present_cancel).setOnClickListener(this);
        findViewById(R.id.btn_present_submit).setOnClickListener(this);
        findViewById(R.id.rl_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btn_present_cancel:
                dismiss();
                break;
            case R.id.btn_present_submit:
                process_submit();
                break;
            case R.id.rl_close:
                dismiss();
                break;
        }
    }

    private void process_submit()
    {
        connect_server();
    }

    private void connect_server() {
        AsyncHttpRequestHelper.getInstance().init(context, this, "057", false);
        // getStrType must hold an integer string, or parseInt throws NumberFormatException before
        // any request is sent.
        AsyncHttpRequestHelper.getInstance().delete_my_activity(model.getnId(), Integer.parseInt(model.getStrType()), model.getnJoinType());
    }

    private void process_success()
    {
        if(model.getnJoinType()==1)
        {
            Toast.makeText(context, context.getString(R.string.str_dlg_cancel_success), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(context, context.getString(R.string.str_dlg_cancel_purchase_success), Toast.LENGTH_SHORT).show();
        }
        ((MyActActivity)context).refreshView();
        // cancel() is used instead of dismiss() so that the OnCancelListener registered by
        // MyActActivity runs. Closing through the other buttons uses dismiss and does not trigger
        // it.
        this.cancel();
    }
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        process_success();
    }

    public void onFailResponse(String req_type, JSONObject response) {
    }

    public boolean onError(int result_code) {
        return false;
    }
}
