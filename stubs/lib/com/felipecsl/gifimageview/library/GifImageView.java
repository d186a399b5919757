/** Stand-in for the GifImageView library (felipecsl, not served by any registry here): an ImageView showing the first frame of the given bytes; the animation state is only a flag. */
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	private boolean animating = false;

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBytes(byte[] bytes) {
		Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bmp != null) setImageBitmap(bmp);
	}

	public void startAnimation() {
		animating = true;
	}

	public void stopAnimation() {
		animating = false;
	}

}
