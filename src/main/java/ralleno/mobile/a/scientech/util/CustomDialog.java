/*
 * Builds a dialog with no title bar from the dialog_custom layout and fills in the title and
 * content. Both buttons report to one listener, which tells them apart by the clicked view's id.
 * The back key closes the dialog until setCanotBackPress is called.
 */
package ralleno.mobile.a.scientech.util;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;

/**
 * Dialog with a title, a content text and two buttons (ids btn_dialog_left / btn_dialog_right)
 * that both call the given listener.
 */
public class CustomDialog extends Dialog {

	private boolean can_back_press = true;

	public CustomDialog(Context context, String title, String content, View.OnClickListener listener, String left, String right) {
		super(context);
		// Must run before setContentView, because Android refuses window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom);
		((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
		TextView tv_content = (TextView) findViewById(R.id.tv_dialog_content);
		tv_content.setText(content);
		// LinkMovementMethod lets links in the content text be tapped instead of only displayed.
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		Button btn_left = (Button) findViewById(R.id.btn_dialog_left);
		Button btn_right = (Button) findViewById(R.id.btn_dialog_right);
		btn_left.setText(left);
		btn_right.setText(right);
		btn_left.setOnClickListener(listener);
		btn_right.setOnClickListener(listener);
	}

	public void setCanotBackPress() {
		can_back_press = false;
	}

	@Override
	public void onBackPressed() {
		// Once setCanotBackPress has run, the back key is ignored and only the buttons or code can
		// dismiss the dialog.
		if (can_back_press)
			super.onBackPressed();
	}
}
