/*
 * Passes each scroll position to a single listener and calls its onOverScrolled once per arrival
 * at the bottom, whether reached by normal scrolling or by an overscroll clamped at the bottom
 * edge. bottom_reported is cleared on leaving the bottom or on a new touch down, so a fresh pull
 * at the bottom reports again.
 */
package ralleno.mobile.a.scientech.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll, and reaching or pulling past the bottom (to load more).
 */
public class DetailScrollView extends ScrollView {

	public interface OnDetailScrollViewListener {
		void onScrolled(int x, int y);

		void onOverScrolled();
	}

	private OnDetailScrollViewListener listener;
	private boolean bottom_reported = false;

	public DetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDetailScrollViewListener(OnDetailScrollViewListener l) {
		listener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null)
			return;
		listener.onScrolled(l, t);
		// Leaving the bottom re-arms the report; arriving reports only while moving down (t >
		// oldt), never while scrolling up.
		if (!is_at_bottom(t))
			bottom_reported = false;
		else if (t > oldt)
			report_bottom();
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// clampedY with scrollY > 0 means the overscroll was stopped at the bottom end rather than
		// the top.
		if (clampedY && scrollY > 0 && is_at_bottom(scrollY))
			report_bottom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			bottom_reported = false;
		return super.onTouchEvent(ev);
	}

	/** Reported once per arrival at the bottom or per new pull there. */
	private void report_bottom() {
		if (listener != null && !bottom_reported) {
			bottom_reported = true;
			listener.onOverScrolled();
		}
	}

	private boolean is_at_bottom(int scrollY) {
		if (getChildCount() == 0)
			return false;
		// At the bottom once scroll plus visible height reaches the child's height: a 2000px child
		// in an 800px view without padding is at the bottom from scrollY 1200.
		return scrollY + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight();
	}
}
