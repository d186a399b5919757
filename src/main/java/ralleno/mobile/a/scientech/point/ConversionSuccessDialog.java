/*
 * A title-less dialog that both the OK control and the close control answer by opening
 * PointConversionResultActivity. It hands that screen the purchase id, gift id, share text and
 * gift type as intent extras. The values are read when the user clicks, not when the dialog is
 * built, so callers must use the setters before showing it.
 */
package ralleno.mobile.a.scientech.point;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import ralleno.mobile.a.scientech.R;

public class ConversionSuccessDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String giftShareText;
    private int giftId = 0;
    private int purchaseId = 0;
    /**
     * Nothing in this class changes it, so the result screen always receives 1 under "gift_type".
     */
    private int gift_type = 1;

    public ConversionSuccessDialog(Context context) {
        super(context);

        init(context);
    }

    public int getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(int purchaseId) {
        this.purchaseId = purchaseId;
    }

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

    /**
     * requestWindowFeature has to run before setContentView, because Android rejects feature
     * requests once content has been added.
     */
    private void init(Context context) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_conversion_success);

        this.context = context;

        init_views();
    }

    private void init_views() {

        this.findViewById(R.id.btn_ok).setOnClickListener(this);
        this.findViewById(R.id.rl_close).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:				//确认
                go_to_pointresult();
                break;

            case R.id.rl_close:			        //关闭
                go_to_pointresult();
                break;

            default:
                break;
        }
    }

    /**
     * The cast requires the dialog to be built with an Activity context; any other Context throws
     * ClassCastException after startActivity has already run.
     */
    private void go_to_pointresult(){
        Intent intent = new Intent(context, PointConversionResultActivity.class);
        intent.putExtra("purchase_id", purchaseId);
        intent.putExtra("gift_id", giftId);
        intent.putExtra("gift_share_text", giftShareText);
        intent.putExtra("gift_type", gift_type);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

}
