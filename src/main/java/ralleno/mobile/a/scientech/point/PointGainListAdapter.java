/*
 * Binds point-gain entries to rows of list_row_point_gain, filling the name, date and gained
 * number from each PointGainModel. A recycled row view is reused, and a new row is inflated only
 * when none is given.
 */
package ralleno.mobile.a.scientech.point;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ralleno.mobile.a.scientech.R;

public class PointGainListAdapter extends ArrayAdapter<PointGainModel> {

	public PointGainListAdapter(Context context, int textViewResourceId, List<PointGainModel> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with the parent and false gives the row the list's layout params without
			// attaching it.
			convertView = layoutInflater.inflate(R.layout.list_row_point_gain, parent, false);
		}

		TextView tv_point_gain_name = (TextView) convertView.findViewById(R.id.tv_point_gain_name);
		TextView tv_point_gain_date = (TextView) convertView.findViewById(R.id.tv_point_gain_date);
		TextView tv_point_gain_num = (TextView) convertView.findViewById(R.id.tv_point_gain_num);


		PointGainModel model = getItem(position);
		tv_point_gain_name.setText(model.getGainName());
		tv_point_gain_date.setText(model.getGainDate());
		// The number is shown with a plus sign, so a gain of "5" reads "+5".
		tv_point_gain_num.setText("+" + model.getGainNumber());		
		
		return convertView;
	}
}
