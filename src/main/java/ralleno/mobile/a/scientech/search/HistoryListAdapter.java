/*
 * Adapter for search-history rows that shows each entry's keyword and date, and runs a new search
 * with the keyword when a row is tapped. Each row stores its position as a string tag, which
 * onClick uses to find the model and call search_with_keyword on the hosting search activity.
 */
package ralleno.mobile.a.scientech.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSearchActivity;

public class HistoryListAdapter extends ArrayAdapter<SearchHistoryModel> implements View.OnClickListener {

	private Context context;

	private ArrayList<SearchHistoryModel> search_history_list;

	public HistoryListAdapter(Context context, int textViewResourceId, final List<SearchHistoryModel> objects) {
		super(context, textViewResourceId, objects);

		this.context = context;

		// The cast requires the caller to pass an ArrayList; another List type throws
		// ClassCastException here.
		search_history_list = (ArrayList<SearchHistoryModel>) objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SearchHistoryModel model = search_history_list.get(position);

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.list_row_local_history, parent, false);
		}

		// The listener and tag are set on every call, not just on inflation, because a recycled
		// row must report its new position.
		convertView.findViewById(R.id.ll_row_search_keword).setOnClickListener(this);
		convertView.findViewById(R.id.ll_row_search_keword).setTag(position + "");

		TextView tv_keyword = (TextView)convertView.findViewById(R.id.tv_keyword);
		TextView tv_date = (TextView)convertView.findViewById(R.id.tv_date);

		tv_keyword.setText(model.getKeyword());

		tv_date.setText(model.getTiming());

		return convertView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ll_row_search_keword:
				int index = Integer.parseInt((String)v.getTag());
				SearchHistoryModel model = search_history_list.get(index);
				// Any context other than SearchActivity is cast to ScienAuthorSearchActivity, so
				// other hosts throw ClassCastException on click.
				if(context instanceof SearchActivity) {
					((SearchActivity)context).search_with_keyword(model.getKeyword());
				} else {
					((ScienAuthorSearchActivity)context).search_with_keyword(model.getKeyword());
				}

				break;
		}
	}
}
