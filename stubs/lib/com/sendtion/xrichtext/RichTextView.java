/** Stand-in for the XRichText library's RichTextView (not served by any registry here): a vertical LinearLayout of text blocks and images; a tap on an image reports all image paths and its index. */
package com.sendtion.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RichTextView extends LinearLayout {
	private OnRtImageClickListener image_click_listener;
	private final List<String> image_paths = new ArrayList<String>();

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

	public void addTextViewAtIndex(int index, CharSequence text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		addView(tv, index);
	}

	/** Adds an image whose path is imagePath; the image itself is loaded by the caller. */
	public ImageView addImageViewAtIndex(int index, String imagePath) {
		ImageView iv = new ImageView(getContext());
		iv.setAdjustViewBounds(true);
		final int item = image_paths.size();
		image_paths.add(imagePath);
		iv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (image_click_listener != null) image_click_listener.onRtImageClick(new ArrayList<String>(image_paths), item);
			}
		});
		addView(iv, index);
		return iv;
	}

	public interface OnRtImageClickListener {
		void onRtImageClick(List<String> imagePath, int currentItem);
	}
}
