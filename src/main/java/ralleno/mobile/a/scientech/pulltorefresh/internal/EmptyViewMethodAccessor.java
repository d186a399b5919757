package ralleno.mobile.a.scientech.pulltorefresh.internal;

import android.view.View;

/**
 * Simple Interface which augments a View by adding a method which allows a
 * ListView's EmptyView to be called.
 * 
 * @hide
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the default View.setEmptyView(View) method.
	 * <p/>
	 * This should not be called by users. Please use
	 * {@link AbsListView#setEmptyView(android.view.View)} or
	 * {@link PullToRefreshBase#setEmptyView(android.view.View)} as appropriate.
	 * 
	 * @param emptyView
	 *            - View to set as Empty View
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * A Method to replace the internal setEmptyView() call. You should forward
	 * the call to the View's super class.
	 * <p/>
	 * This should not be called by users. Please use
	 * {@link AbsListView#setEmptyView(android.view.View)} or
	 * {@link PullToRefreshBase#setEmptyView(android.view.View)} as appropriate.
	 */
	public void setEmptyView(View emptyView);
}
