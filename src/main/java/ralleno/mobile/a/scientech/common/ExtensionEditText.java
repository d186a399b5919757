package ralleno.mobile.a.scientech.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that sends a message to its handler when back is pressed while it has focus (the
 * keyboard is up), so the screen can close its edit area too.
 */
public class ExtensionEditText extends EditText {

	private static final int MSG_BACK_PRESSED = 0;

	private Handler back_pressed_handler;

	public ExtensionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBackPressedHandler(Handler handler) {
		back_pressed_handler = handler;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& back_pressed_handler != null && hasFocus()) {
			back_pressed_handler.sendEmptyMessage(MSG_BACK_PRESSED);
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
