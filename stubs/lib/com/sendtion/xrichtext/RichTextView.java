/** Stand-in for the XRichText library's RichTextView (not served by any registry here): a vertical LinearLayout that keeps the image tap listener the app gives it. */
package com.sendtion.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

public class RichTextView extends LinearLayout {
	private OnRtImageClickListener image_click_listener;

	public RichTextView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnRtImageClickListener(OnRtImageClickListener l) {
		image_click_listener = l;
	}

	public interface OnRtImageClickListener {
		void onRtImageClick(List<String> imagePath, int currentItem);
	}
}
