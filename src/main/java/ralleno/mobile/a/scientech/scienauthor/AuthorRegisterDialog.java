/*
 * A titleless dialog that shows the request layout and closes when either the OK button or the
 * close area is tapped; it does nothing else.
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import ralleno.mobile.a.scientech.R;

public class AuthorRegisterDialog extends Dialog implements View.OnClickListener{

    private Context context;

    public AuthorRegisterDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        // The window feature has to be requested before setContentView, otherwise Android throws
        // when the title is removed after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_request);

        this.context = context;
        init_views();
    }

    private void init_views() {

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.rl_close).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both ids fall through to dismiss, and clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.btn_ok:
            case R.id.rl_close:
                dismiss();
                break;
        }
    }

}
