/*
 * Builds one list row that shows a question's text and, when tapped, asks the hosting
 * QADetailActivity to open that question by its id.
 */
package ralleno.mobile.a.scientech.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;

public class QueryRowLayout extends LinearLayout implements View.OnClickListener
{
	private Context context;
	
	private QAModel model;
	
	public QueryRowLayout(Context context, QAModel qaModel)
	{
		super(context);
		
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this view as the attached parent, so the row layout becomes this view's
		// child.
		View convertView = inflater.inflate(R.layout.list_row_query, this, true);
		
		this.model = qaModel;

		convertView.findViewById(R.id.ll_row_query).setOnClickListener(this);
		
		TextView tv_query = (TextView) convertView.findViewById(R.id.tv_query);
		tv_query.setText(model.getQ());
	}
	

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// The context passed to the constructor must be a QADetailActivity, or the cast below
		// throws ClassCastException.
		case R.id.ll_row_query:
			((QADetailActivity)this.context).go_self(model.getId());
			break;
		}
		
	}
	
}
