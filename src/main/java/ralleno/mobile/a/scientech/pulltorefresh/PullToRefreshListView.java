/*
 * Puts the header and footer LoadingLayouts into a ListView and answers the base class's
 * scroll-position checks, counting the header as position 0 and the footer as the last position.
 */
package ralleno.mobile.a.scientech.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. Its loading views are the list's header and footer, so item
 * positions given to OnItemClickListener are one ahead of adapter indexes.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	// Set from createRefreshableView, which runs inside the super constructor: no initializers.
	private LoadingLayout mHeader;
	private LoadingLayout mFooter;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在加载...");
		mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		// Added before any adapter is set, with isSelectable false, so they are not treated as
		// selectable list items.
		lv.addHeaderView(mHeader, null, false);
		lv.addFooterView(mFooter, null, false);
		return lv;
	}

	@Override
	protected LoadingLayout getLoadingLayout(Mode mode) {
		return mode == Mode.PULL_FROM_END ? mFooter : mHeader;
	}

	@Override
	protected void onLoadingLayoutChanged(Mode mode) {
		ListView lv = getRefreshableView();
		// getCount includes the header and footer, so 0 is the header and getCount() - 1 is the
		// footer.
		lv.setSelection(mode == Mode.PULL_FROM_END ? lv.getCount() - 1 : 0);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		// With no items, both ends count as reached.
		if (adapter == null || adapter.isEmpty())
			return true;
		// Position 0 is the header and 1 is the first item; when either is at the top, its top
		// edge must not be scrolled above the list's top.
		if (lv.getFirstVisiblePosition() > 1)
			return false;
		View first = lv.getChildAt(0);
		return first == null || first.getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty())
			return true;
		int last = lv.getLastVisiblePosition();
		// getCount() - 2 is the last adapter item: with 10 items the count is 12, so the last
		// visible position must be 10 or 11.
		if (last < lv.getCount() - 2)
			return false;
		// Child indexes count from the first visible position; the last visible child must end
		// within the list height.
		View child = lv.getChildAt(last - lv.getFirstVisiblePosition());
		return child == null || child.getBottom() <= lv.getHeight();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
