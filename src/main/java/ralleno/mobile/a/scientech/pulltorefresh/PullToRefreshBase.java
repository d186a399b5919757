/*
 * Turns vertical drags on a wrapped view into pull-to-refresh gestures. Subclasses create the
 * view, report when it is scrolled to its start or end, and supply a header and footer
 * LoadingLayout; touch events decide when a drag begins, the matching loading view grows with the
 * pull, and a release past the threshold marks a refresh and calls the listener. While mRefreshing
 * is set, touches pass through untouched until onRefreshComplete clears it and collapses both
 * loading views.
 */
package ralleno.mobile.a.scientech.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrollable view: pulling down at its start or up at its end (as the Mode allows) past
 * a threshold, or setRefreshing, calls the OnRefreshListener; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this != PULL_FROM_END;
		}

		boolean permitsPullFromEnd() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Finger travel is divided by this, so the loading view grows half as fast as the finger
	 * moves.
	 */
	private static final float FRICTION = 2f;

	private final T mRefreshableView;
	private final int mTouchSlop;
	/**
	 * Pull distance, after friction, that arms a refresh: 60 dp, for example 120 px at density 2,
	 * which is about 240 px of finger travel.
	 */
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * The end the current drag or refresh belongs to; only ever PULL_FROM_START or PULL_FROM_END,
	 * never BOTH.
	 */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing = false;
	private boolean mDragging = false;
	/**
	 * Y of ACTION_DOWN until a drag begins, then reset to the y where it began, so the touch slop
	 * is not counted in the pull distance.
	 */
	private float mDownY;
	private int mPullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Runs inside this constructor, before the subclass constructor body, so the subclass must
		// assign what it needs within this call.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** The header (PULL_FROM_START) or footer (PULL_FROM_END) loading view. */
	protected abstract LoadingLayout getLoadingLayout(Mode mode);

	/** Called after the loading view of the mode changed size, to keep it in sight. */
	protected abstract void onLoadingLayoutChanged(Mode mode);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		// A null mode is ignored. During a refresh mCurrentMode is kept, so the end being
		// refreshed stays the same until the next drag or setRefreshing.
		if (mode != null && mode != mMode) {
			mMode = mode;
			if (!mRefreshing)
				mCurrentMode = mode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		}
	}

	/** The end being refreshed: PULL_FROM_START or PULL_FROM_END. */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Starts a refresh from the start (or the end, if the mode allows only that) and calls the listener. */
	public final void setRefreshing(boolean doScroll) {
		// Already refreshing: nothing happens, and the listener is not called a second time.
		if (mRefreshing)
			return;
		mCurrentMode = mMode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		start_refresh(doScroll);
	}

	public final void onRefreshComplete() {
		// Resets both loading views, whichever end refreshed; touch handling resumes at the next
		// event.
		mRefreshing = false;
		mDragging = false;
		getLoadingLayout(Mode.PULL_FROM_START).reset();
		getLoadingLayout(Mode.PULL_FROM_END).reset();
	}

	private void start_refresh(boolean doScroll) {
		// Set before the listener runs, so a setRefreshing call made from inside onRefresh returns
		// early.
		mRefreshing = true;
		getLoadingLayout(mCurrentMode).refreshing();
		if (doScroll)
			onLoadingLayoutChanged(mCurrentMode);
		if (mOnRefreshListener != null)
			mOnRefreshListener.onRefresh(this);
	}

	private boolean begin_drag(float y) {
		float dy = y - mDownY;
		// A drag begins only past the touch slop, in a direction the mode allows, while the
		// subclass reports that end is reached; otherwise mDownY stays at ACTION_DOWN, so the slop
		// keeps being measured from there.
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
		} else {
			return false;
		}
		mDragging = true;
		mDownY = y;
		mPullDistance = 0;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging)
				begin_drag(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging)
				return false;
			break;
		}
		// Returning true takes the rest of the gesture from the child, so further moves reach
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Claims the gesture only when either end is reached, so onTouchEvent keeps receiving
			// its moves.
			return isReadyForPullStart() || isReadyForPullEnd();
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && !begin_drag(ev.getY()))
				return true;
			float pulled = (ev.getY() - mDownY) / FRICTION;
			// Movement toward the wrong side clamps to zero: in PULL_FROM_START, a finger 30 px
			// above the drag start gives pulled = -15 and a distance of 0.
			mPullDistance = (int) Math.max(0, mCurrentMode == Mode.PULL_FROM_START ? pulled : -pulled);
			getLoadingLayout(mCurrentMode).pull(mPullDistance, mPullDistance >= mThreshold);
			onLoadingLayoutChanged(mCurrentMode);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging)
				return false;
			mDragging = false;
			// Only a lift past the threshold refreshes; a cancel, or a lift short of the
			// threshold, collapses the loading view.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mThreshold)
				start_refresh(true);
			else
				getLoadingLayout(mCurrentMode).reset();
			return true;
		}
		return false;
	}

	/** Header or footer showing the pull, release and refreshing labels; collapsed when idle. */
	protected static class LoadingLayout extends FrameLayout implements ILoadingLayout {

		private final TextView mLabel;
		private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel, mLastUpdated;

		public LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel, CharSequence refreshingLabel) {
			super(context);
			mPullLabel = pullLabel;
			mReleaseLabel = releaseLabel;
			mRefreshingLabel = refreshingLabel;
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			mLabel = new TextView(context);
			mLabel.setGravity(Gravity.CENTER);
			mLabel.setPadding(pad, pad, pad, pad);
			mLabel.setTextColor(Color.GRAY);
			mLabel.setVisibility(GONE);
			addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}

		void pull(int distance, boolean canRelease) {
			show(canRelease ? mReleaseLabel : mPullLabel);
			// The minimum height follows the pull distance, so the view stretches with the finger.
			setMinimumHeight(distance);
		}

		void refreshing() {
			show(mRefreshingLabel);
			// Drops the stretched height, leaving only the label's own height while refreshing.
			setMinimumHeight(0);
		}

		void reset() {
			mLabel.setVisibility(GONE);
			setMinimumHeight(0);
			requestLayout();
		}

		private void show(CharSequence label) {
			// A non-empty last-updated text is appended on a second line; the label setters take
			// effect at the next show.
			mLabel.setText(mLastUpdated == null || mLastUpdated.length() == 0 ? label : label + "\n" + mLastUpdated);
			mLabel.setVisibility(VISIBLE);
			requestLayout();
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			mLabel.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface typeFace) {
			mLabel.setTypeface(typeFace);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence content) {
			mLastUpdated = content;
		}
	}
}
