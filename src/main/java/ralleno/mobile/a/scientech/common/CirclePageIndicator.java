/*
 * Binds to one ViewPager as its page-change listener, tracks the selected page and redraws, and
 * forwards each page event to an optional listener. The dot count is read from the pager's adapter
 * at measure and draw time, so notifyDataSetChanged must be called after the page count changes.
 * Dots of radius 3dp sit four radii apart, centre to centre, as a row centred in the view.
 */
package ralleno.mobile.a.scientech.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint paint_page = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint_fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager view_pager;
	private ViewPager.OnPageChangeListener listener;
	private int current_page;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3dp converted to pixels: at density 2 this is 6px.
		radius = 3 * getResources().getDisplayMetrics().density;
		paint_page.setColor(0x66ffffff);
		paint_fill.setColor(Color.WHITE);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing; switching pagers first removes this listener from
		// the old one. view must not be null.
		if (view_pager == view)
			return;
		if (view_pager != null)
			view_pager.removeOnPageChangeListener(this);
		view_pager = view;
		view_pager.addOnPageChangeListener(this);
		// Takes the pager's position at bind time, so the filled dot is right before any page
		// change.
		current_page = view_pager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		// Requires a bound pager; the page is then changed on the pager and the dot updated here.
		if (view_pager == null)
			throw new IllegalStateException("ViewPager has not been bound.");
		view_pager.setCurrentItem(item);
		current_page = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		current_page = position;
		invalidate();
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}

	private int get_count() {
		return (view_pager == null || view_pager.getAdapter() == null) ? 0 : view_pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = get_count();
		// count diameters plus count-1 gaps of one diameter, plus 1 for rounding: radius 6 and 4
		// dots give 48 + 36 + 1 = 85, plus padding, matching onDraw's step of 4 radii.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		// resolveSize lets the parent's measure spec cap or override the wanted size.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = get_count();
		if (count == 0)
			return;
		float step = 4 * radius;
		float total = (count - 1) * step;
		// First dot's centre: the content centre minus half the span from the first centre to the
		// last; 4 dots at step 24 span 72, so the first sits 36 left of centre.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - total / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * step, cy, radius, i == current_page ? paint_fill : paint_page);
	}
}
