/*
 * Measures and places children in rows that wrap at the content width. onMeasure and onLayout
 * apply the same wrap rule, so the rows match when the laid-out width equals the measured one.
 * Gone children take no space.
 */
package ralleno.mobile.a.scientech.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {
	/**
	 * 8 dp between children in a row and between rows.
	 */
	private final int spacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int max_width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an unspecified width, no row ever wraps and all children share one row.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, row_height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// x > 0 keeps a child wider than the row on the current row instead of leaving an
			// empty row before it.
			if (bounded && x > 0 && x + w > max_width) {
				x = 0;
				y += row_height + spacing;
				row_height = 0;
			}
			x += w + spacing;
			// x carries a trailing spacing, which is removed here: children 50 and 60 wide give x
			// = 126 and a width of 118.
			width = Math.max(width, x - spacing);
			row_height = Math.max(row_height, h);
		}
		int height = y + row_height + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge of the content area, in this view's own coordinates.
		int max_x = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), row_height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > max_x) {
				x = getPaddingLeft();
				y += row_height + spacing;
				row_height = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			row_height = Math.max(row_height, h);
		}
	}
}
