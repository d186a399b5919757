/*
 * Wraps the list it is given without copying, so addItem and remove change the caller's list.
 * getView inflates a new view on every call, and hidden items are made INVISIBLE, so their cells
 * keep their place. Two hiding states are kept: is_visible false hides the current last item, and
 * remove_position hides one marked item until remove().
 */
package ralleno.mobile.a.scientech.draggrid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.info.SubjectCategoryModel;

/**
 * Columns of a column grid. It changes the given list itself; while a column flies in, the last
 * item stays hidden (setVisible(false)), and a column flying out is marked (setRemove) until
 * remove() drops it.
 */
public class BottomAdapter extends BaseAdapter {
	protected Context context;
	protected ArrayList<SubjectCategoryModel> channel_list;
	private boolean is_visible = true;
	private int remove_position = -1;

	public BottomAdapter(Context context, ArrayList<SubjectCategoryModel> channel_list) {
		this.context = context;
		this.channel_list = channel_list;
	}

	@Override
	public int getCount() {
		return channel_list.size();
	}

	@Override
	public SubjectCategoryModel getItem(int position) {
		return channel_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.layout_item_drag_grid, parent, false);
		((TextView) v.findViewById(R.id.text_item)).setText(getItem(position).getColumeText());
		// INVISIBLE rather than GONE keeps the grid cell taken, so the other items do not shift
		// while a column flies in or out.
		if ((!is_visible && position == getCount() - 1) || position == remove_position)
			v.setVisibility(View.INVISIBLE);
		return v;
	}

	public void addItem(SubjectCategoryModel model) {
		// Appends and refreshes; if setVisible(false) was called first, the new last item is drawn
		// hidden.
		channel_list.add(model);
		notifyDataSetChanged();
	}

	public void setVisible(boolean visible) {
		// No refresh happens here; the next notifyDataSetChanged, such as the one in addItem,
		// applies it.
		is_visible = visible;
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// An index out of range is ignored, but the mark is still cleared and the grid refreshed.
		if (remove_position >= 0 && remove_position < channel_list.size())
			channel_list.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}
}
