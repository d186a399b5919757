/*
 * Full-screen popup that shows a QR code layout over a mask colour and closes on a tap. The
 * constructor inflates the layout, gives the root and three inner views listeners that dismiss it,
 * then sizes it to fill both directions and makes it focusable with a tinted background.
 */
package ralleno.mobile.a.scientech.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;

public class QRCodePopupWindow extends PopupWindow {

	public QRCodePopupWindow(Activity context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.layout_qrcode_popup, null);
		// A tap on the root, the icon, the detail text or ll_qrcode dismisses the popup.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ImageView icon = (ImageView)view.findViewById(R.id.iv_qrcode_icon);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView text = (TextView)view.findViewById(R.id.tv_qrcode_detail);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		LinearLayout ll_qrcode = (LinearLayout)view.findViewById(R.id.ll_qrcode);
		ll_qrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable lets the popup take key input, so the back key can dismiss it.
		setFocusable(true);
		// A non-null background lets the popup handle back presses and outside touches, and with
		// MATCH_PARENT in both directions it also tints the whole screen with color_mask_color.
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.color_mask_color));
		setBackgroundDrawable(dw);
	}
}
