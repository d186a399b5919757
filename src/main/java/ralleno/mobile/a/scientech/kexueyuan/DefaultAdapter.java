/*
 * Base RecyclerView adapter over a caller-owned list, which is kept as given. A null list counts
 * as empty. Each bind installs a row click listener that reports the view, holder, item and
 * current position to the registered listener.
 */
package ralleno.mobile.a.scientech.kexueyuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/** RecyclerView adapter over a list that reports taps on a whole row to its OnItemClickListener. */
public abstract class DefaultAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

	public interface OnItemClickListener {
		void onClick(View view, RecyclerView.ViewHolder holder, Object item, int position);
	}

	protected List<T> mDatas;
	private OnItemClickListener mListener;

	public DefaultAdapter(List<T> datas) {
		mDatas = datas;
	}

	public List<T> getDatas() {
		return mDatas;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public void onBindViewHolder(final BaseRecyclerHolder holder, int position) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time, not captured at bind time, so taps after
				// inserts or removals still report the right item. NO_POSITION, for a row being
				// removed, is skipped.
				int pos = holder.getAdapterPosition();
				if (mListener != null && pos != RecyclerView.NO_POSITION)
					mListener.onClick(v, holder, mDatas.get(pos), pos);
			}
		});
	}
}
