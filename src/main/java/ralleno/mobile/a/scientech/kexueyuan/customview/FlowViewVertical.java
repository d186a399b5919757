/*
 * Custom view that draws a vertical column of mMax circles joined by line segments. setProgress
 * clamps and stores its input and then invalidates. onDraw colours the first mProgress circles,
 * and each segment between two lit circles, in the DONE colour.
 */
package ralleno.mobile.a.scientech.kexueyuan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Vertical step line of an activity's progress: max nodes from top to bottom, the first progress ones lit. */
public class FlowViewVertical extends View {

	private static final int DONE = Color.parseColor("#00b7ee");
	private static final int TODO = Color.parseColor("#cccccc");
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mProgress;
	private int mMax = 1;

	public FlowViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Clamps both inputs. A max below 1 becomes 1, and progress is held to 0..max. Example:
	 * setProgress(5, 3) lights all three nodes, and setProgress(-2, 0) shows one grey node.
	 */
	public void setProgress(int progress, int max) {
		mMax = Math.max(1, max);
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float radius = 6 * density;
		float cx = getWidth() / 2f;
		// Each node gets an equal slot, and its circle sits at the slot's centre. Example: height
		// 300, no padding, max 3 gives step 100 and centres at 50, 150 and 250.
		float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mMax;
		mPaint.setStrokeWidth(2 * density);
		for (int i = 0; i < mMax; i++) {
			float cy = getPaddingTop() + step * (i + 0.5f);
			if (i < mMax - 1) {
				// Segment i joins node i to node i+1. It is lit only when both nodes are lit. With
				// progress 2 of 3, segment 0 is blue and segment 1 grey.
				mPaint.setColor(i + 1 < mProgress ? DONE : TODO);
				canvas.drawLine(cx, cy, cx, cy + step, mPaint);
			}
			mPaint.setColor(i < mProgress ? DONE : TODO);
			canvas.drawCircle(cx, cy, radius, mPaint);
		}
	}
}
