/*
 * Sends every touch to both a ScaleGestureDetector and a GestureDetector. Pinching changes the
 * view's own scale properties, and dragging changes its translation only while zoomed; both pass
 * through move_by, which clamps the translation. The screen size comes from setScreen_W and
 * setScreen_H when set, else from the activity's decor view, else from this view.
 */
package ralleno.mobile.a.scientech.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the photo preview: pinch to zoom (1x to 4x), drag while zoomed within the
 * screen bounds, double tap to reset, tap and long press reported to listeners.
 */
public class DragImageView extends ImageView {

	public interface OnTakePhotoClickListener {
		void onClick();
	}

	public interface OnLongTakePhotoClickListener {
		void onLongClick();
	}

	private static final float MAX_SCALE = 4f;

	private Activity mActivity;
	private int screen_W, screen_H;
	/**
	 * Current zoom, kept from 1 to MAX_SCALE by onScale and set back to 1 by a double tap.
	 */
	private float scale = 1f;
	private OnTakePhotoClickListener short_listener;
	private OnLongTakePhotoClickListener long_listener;
	private final ScaleGestureDetector scale_detector;
	private final GestureDetector gesture_detector;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale_detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor multiplies the current zoom and is then clamped: 3.5 times 1.5 is
				// 5.25, which becomes 4.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				// Re-clamps the current translation for the new size, so zooming out cannot leave
				// an edge inside the screen.
				move_by(0, 0);
				return true;
			}
		});
		gesture_detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down makes GestureDetector deliver the rest of the gesture
				// (scroll, taps, long press).
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (short_listener != null)
					short_listener.onClick();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				scale = 1f;
				setScaleX(1f);
				setScaleY(1f);
				setTranslationX(0);
				setTranslationY(0);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// A long press during a pinch is not reported.
				if (long_listener != null && !scale_detector.isInProgress())
					long_listener.onLongClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are old position minus new, so they are negated to make the
				// view follow the finger.
				if (scale > 1f)
					move_by(-distanceX, -distanceY);
				return true;
			}
		});
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int w) {
		screen_W = w;
	}

	public void setScreen_H(int h) {
		screen_H = h;
	}

	public void setLongClickListener(OnLongTakePhotoClickListener l) {
		long_listener = l;
	}

	public void setShortClickListener(OnTakePhotoClickListener l) {
		short_listener = l;
	}

	/** Moves the zoomed view, keeping its edges outside the screen while it is larger than it. */
	private void move_by(float dx, float dy) {
		int sw = screen_W > 0 ? screen_W : (mActivity != null ? mActivity.getWindow().getDecorView().getWidth() : getWidth());
		int sh = screen_H > 0 ? screen_H : (mActivity != null ? mActivity.getWindow().getDecorView().getHeight() : getHeight());
		setTranslationX(clamp(getTranslationX() + dx, getLeft(), getWidth(), sw));
		setTranslationY(clamp(getTranslationY() + dy, getTop(), getHeight(), sh));
	}

	private float clamp(float t, int start, int size, int screen) {
		float scaled = size * scale;
		float base = start + size / 2f - scaled / 2f;
		// When the scaled size fits the screen on this axis, the view stays centred with no
		// translation.
		if (scaled <= screen)
			return 0;
		// With the default centre pivot, the scaled view spans base to base+scaled; t is kept so
		// it covers the screen: start 0, size 1000, scale 2, screen 1000 give base -500 and t from
		// -500 to 500.
		return Math.max(screen - scaled - base, Math.min(-base, t));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scale_detector.onTouchEvent(event);
		gesture_detector.onTouchEvent(event);
		// Consuming every event keeps the whole gesture coming to this view.
		return true;
	}
}
