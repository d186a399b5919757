/*
 * Builds a cancelable loading dialog with no title and a transparent background from
 * dialog_progressbar. Its only control is an image animation that is started when is_show_loading
 * is true and hidden otherwise.
 */
package ralleno.mobile.a.scientech.http;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import ralleno.mobile.a.scientech.R;

/**
 * 自訂義"progressBar"
 */
public class CustomProgressBarDialog extends Dialog {
    private ImageView iv_loading;

    public CustomProgressBarDialog(Context context, boolean is_show_loading, boolean is_first_loading_at_list) {
        super(context);
        // requestFeature has to run before setContentView; Android throws if a window feature is
        // requested after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_progressbar);
        setCancelable(true);

        // 清除最低八個視窗旗標(含背景變暗)
        getWindow().setFlags(0, 255);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);

        // The cast requires the image in dialog_progressbar to be an AnimationDrawable; the hidden
        // case also stops it, so no animation runs while the image is gone.
        if (is_show_loading) {
            iv_loading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) iv_loading.getDrawable()).start();
        } else {
            iv_loading.setVisibility(View.GONE);
            ((AnimationDrawable) iv_loading.getDrawable()).stop();
        }
    }
}
