/*
 * Adapts a list of TypeModel entries to list rows, choosing a row layout from each entry's type
 * code and handing the wrapped object to it. Each row gets its list position as its tag, which the
 * row layouts read when asking the activity to review or delete.
 */
package ralleno.mobile.a.scientech.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.common.TypeModel;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.search.QAModel;

public class GroupListAdapter extends ArrayAdapter<TypeModel>
{
	private Context context;
	private ArrayList<TypeModel> type_model_list;

	public GroupListAdapter(Context _context, int textViewResourceId, List<TypeModel> objects) {
		super(_context, textViewResourceId, objects);
		context = _context;

		// The list passed in must be an ArrayList or this cast fails; this field, not the
		// superclass's storage, feeds getCount, getItem and getView.
		type_model_list = (ArrayList<TypeModel>) objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused and a new row is built on every call, which lets
		// notifyDataSetChanged redraw rows from changed models.
		View rowView = null;
		TypeModel type_model = type_model_list.get(position);

		switch (type_model.getType())
		{
			// All these type codes carry a ReviewItemModel; the code itself is also passed to the
			// row layout.
			case 3:
			case 4:
			case 5:
			case 6:
			case 10:
			case 11:
			case 12:
			case 14:
			case 17:
			case 18:
			case 19:
			case 20:
				GroupReviewItemLayout reviewLayout = new GroupReviewItemLayout(context, (ReviewItemModel) type_model.getObject(),
						parent, this, type_model.getType());
				reviewLayout.setTag(position);
				rowView = reviewLayout;
				break;
			case 8:
				GroupQueryItemLayout queryLayout = new GroupQueryItemLayout(context, (QAModel) type_model.getObject(), parent, this);
				queryLayout.setTag(position);
				rowView = queryLayout;
				break;
			case 9:
				GroupItemLayout groupLayout = new GroupItemLayout(context, (GroupModel) type_model.getObject(), parent, this);
				groupLayout.setTag(position);
				rowView = groupLayout;
				break;

			// Unknown types yield an empty, GONE view, so the position still has a row.
			default:
				rowView = new View(getContext());
				rowView.setVisibility(View.GONE);
				break;
		}
		return rowView;
	}

	@Override
	public int getCount()
	{
		return type_model_list.size();
	}

	@Override
	public TypeModel getItem(int position)
	{
		return type_model_list.get(position);
	}

	public ArrayList<TypeModel> get_type()
	{
		return type_model_list;
	}

	public void set_type(ArrayList<TypeModel> arrayType)
	{
		// Replaces the list that getCount, getItem and getView read.
		type_model_list = arrayType;
	}
}
