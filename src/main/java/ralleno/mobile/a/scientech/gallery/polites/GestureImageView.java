package ralleno.mobile.a.scientech.gallery.polites;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and lets the user zoom (pinch, double tap) and move it; a
 * fling keeps it moving through a FlingAnimation. A single tap is a click. Steps of the running
 * Animation are driven on the view's animation frames.
 */
public class GestureImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private final Matrix image_matrix = new Matrix();
	private float fit_scale = 1f, scale = 1f, center_x, center_y;
	private Animation animation;
	private long last_frame;
	private final GestureDetector gesture_detector;
	private final ScaleGestureDetector scale_detector;

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			if (animation == null)
				return;
			long now = SystemClock.uptimeMillis();
			boolean more = animation.update(GestureImageView.this, now - last_frame);
			last_frame = now;
			if (more)
				postOnAnimation(this);
			else
				animation = null;
		}
	};

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scale_detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom_to(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gesture_detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				move_by(-dx, -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (!is_zoomed())
					return false;
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(vx);
				fling.setVelocityY(vy);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float x, float y) {
						move_by(x, y);
					}

					@Override
					public void onComplete() {
						fit_bounds();
					}
				});
				start_animation(fling);
				return true;
			}

			@Override
			public boolean onDoubleTap(final MotionEvent e) {
				final float from = scale, to = is_zoomed() ? fit_scale : fit_scale * 2;
				final float x = e.getX(), y = e.getY();
				start_animation(new Animation() {
					private long elapsed = 0;

					@Override
					public boolean update(GestureImageView image, long milis) {
						elapsed += milis;
						float f = Math.min(1f, elapsed / 200f);
						zoom_to(from + (to - from) * f, x, y);
						return f < 1f;
					}
				});
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			animation = null;
		// A zoomed picture keeps the touches; at fit size a pager may take the swipe.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(is_zoomed() || event.getPointerCount() > 1);
		scale_detector.onTouchEvent(event);
		if (!scale_detector.isInProgress())
			gesture_detector.onTouchEvent(event);
		return true;
	}

	private boolean is_zoomed() {
		return scale > fit_scale * 1.01f;
	}

	private void start_animation(Animation a) {
		animation = a;
		last_frame = SystemClock.uptimeMillis();
		postOnAnimation(animator);
	}

	private void reset() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		fit_scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		scale = fit_scale;
		center_x = getWidth() / 2f;
		center_y = getHeight() / 2f;
		apply();
	}

	private void zoom_to(float new_scale, float pivot_x, float pivot_y) {
		new_scale = Math.max(fit_scale, Math.min(fit_scale * MAX_ZOOM, new_scale));
		float f = new_scale / scale;
		center_x = pivot_x + (center_x - pivot_x) * f;
		center_y = pivot_y + (center_y - pivot_y) * f;
		scale = new_scale;
		fit_bounds();
	}

	private void move_by(float dx, float dy) {
		center_x += dx;
		center_y += dy;
		fit_bounds();
	}

	/**
	 * Keeps the picture centred on an axis where it is smaller than the view, else inside it.
	 */
	private void fit_bounds() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		float half_w = d.getIntrinsicWidth() * scale / 2, half_h = d.getIntrinsicHeight() * scale / 2;
		center_x = half_w * 2 <= getWidth() ? getWidth() / 2f : Math.max(getWidth() - half_w, Math.min(half_w, center_x));
		center_y = half_h * 2 <= getHeight() ? getHeight() / 2f : Math.max(getHeight() - half_h, Math.min(half_h, center_y));
		apply();
	}

	private void apply() {
		Drawable d = getDrawable();
		image_matrix.setScale(scale, scale);
		image_matrix.postTranslate(center_x - d.getIntrinsicWidth() * scale / 2, center_y - d.getIntrinsicHeight() * scale / 2);
		setImageMatrix(image_matrix);
	}
}
