/*
 * Adds row creation to DefaultAdapter. Every view type inflates the same layout id into a
 * BaseRecyclerHolder. Binding first runs the base class's click wiring, then passes the row, its
 * item and its position to the subclass's convert.
 */
package ralleno.mobile.a.scientech.kexueyuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/** Adapter that inflates one row layout for every item and lets the subclass bind it in convert. */
public abstract class BaseRecyclerAdapter<T> extends DefaultAdapter<T> {

	protected Context mContext;
	protected LayoutInflater mInflater;
	private int mItemLayoutId;

	public BaseRecyclerAdapter(Context context, int itemLayoutId, List<T> datas) {
		super(datas);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItemLayoutId = itemLayoutId;
	}

	public abstract void convert(BaseRecyclerHolder holder, T item, int position);

	@Override
	public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false applies the layout's params, while the
		// RecyclerView attaches the row itself.
		return new BaseRecyclerHolder(mInflater.inflate(mItemLayoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
		// Keep this super call: it installs the row's tap listener before convert fills the row.
		super.onBindViewHolder(holder, position);
		convert(holder, mDatas.get(position), position);
	}
}
