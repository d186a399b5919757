/**
 * Stand-in for the AndroidSwipeLayout library (daimajia, not served by any registry here): a
 * FrameLayout whose last child (the surface) lies over the bottom view; opening slides the
 * surface left by the bottom view's width. A left swipe opens it, a right swipe closes it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
	public enum Status {
		Open, Close
	}

	private Status status = Status.Close;
	private float down_x;

	public SwipeLayout(Context context) {
		super(context);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View getSurfaceView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	public View getBottomView() {
		return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
	}

	public void open() {
		View surface = getSurfaceView(), bottom = getBottomView();
		if (surface == null || status == Status.Open) return;
		surface.setTranslationX(bottom == null ? 0 : -bottom.getWidth());
		status = Status.Open;
	}

	public void close() {
		View surface = getSurfaceView();
		if (surface == null || status == Status.Close) return;
		surface.setTranslationX(0);
		status = Status.Close;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) down_x = ev.getX();
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - down_x) > getTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down_x = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - down_x;
			if (dx < -getTouchSlop()) open();
			else if (dx > getTouchSlop()) close();
			return true;
		}
		return true;
	}

	private int getTouchSlop() {
		return ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
}
