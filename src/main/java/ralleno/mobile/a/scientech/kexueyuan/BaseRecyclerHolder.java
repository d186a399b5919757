package ralleno.mobile.a.scientech.kexueyuan;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/** Row holder that finds and caches the row's child views by id; an id the row lacks gives null. */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();

	public BaseRecyclerHolder(View itemView) {
		super(itemView);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			if (view != null)
				mViews.put(viewId, view);
		}
		return (T) view;
	}
}
