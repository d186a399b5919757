package ralleno.mobile.a.scientech.draggrid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.info.SubjectCategoryModel;

/**
 * The user's columns: the selected one is highlighted, in edit mode every column but the first
 * shows a delete mark, and a dragged column can be moved to another place.
 */
public class TopAdapter extends BottomAdapter {
	private boolean is_editing = false;
	private int hide_position = -1;

	public TopAdapter(Context context, ArrayList<SubjectCategoryModel> channel_list) {
		super(context, channel_list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		Integer selected = getItem(position).getSelected();
		if (selected != null && selected == 1)
			((TextView) v.findViewById(R.id.text_item)).setTextColor(Color.parseColor("#e64340"));
		v.findViewById(R.id.iv_delete).setVisibility(is_editing && position != 0 ? View.VISIBLE : View.GONE);
		if (position == hide_position)
			v.setVisibility(View.INVISIBLE);
		return v;
	}

	public void setEditing(boolean editing) {
		is_editing = editing;
		notifyDataSetChanged();
	}

	public List<SubjectCategoryModel> getChannnelLst() {
		return channel_list;
	}

	/**
	 * Hides the column being dragged (-1 shows all).
	 */
	public void setHidePosition(int position) {
		hide_position = position;
		notifyDataSetChanged();
	}

	/**
	 * Moves the dragged column from one place to another; it stays hidden at its new place.
	 */
	public void exchange(int from, int to) {
		channel_list.add(to, channel_list.remove(from));
		hide_position = to;
		notifyDataSetChanged();
	}
}
