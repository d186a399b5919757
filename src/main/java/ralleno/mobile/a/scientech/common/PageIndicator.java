package ralleno.mobile.a.scientech.common;

import android.support.v4.view.ViewPager;

/**
 * The indicator is also a page-change listener, so it can follow the ViewPager it is attached to.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);

	/**
	 * initialPosition is the page selected right after attaching.
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	public void notifyDataSetChanged();

	/**
	 * Set the current page of both the ViewPager and indicator.
	 */
	public void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
