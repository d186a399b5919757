/*
 * Footer view that inflates one of two detail layouts into itself and keeps the value returned by
 * inflate. The one-argument constructor and a false is_query_detail both use
 * layout_detail_footer_new, while true selects layout_detail_footer_query.
 */
package ralleno.mobile.a.scientech.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ralleno.mobile.a.scientech.R;

public class NewDetailFooter extends LinearLayout {
	
	/**
	 * Holds the result of inflate with attachToRoot true, which is this footer itself rather than
	 * the layout's top element.
	 */
	private View v_parent;
	
	public NewDetailFooter(Context context) {
		super(context);
		
		LayoutInflater inflater = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View layout = inflater.inflate(R.layout.layout_detail_footer_new, this, true);
		init_views(layout);
	}
	
	public NewDetailFooter(Context context, boolean is_query_detail) {
		super(context);

		if(is_query_detail){
			LayoutInflater inflater = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			View layout = inflater.inflate(R.layout.layout_detail_footer_query, this, true);
			init_views(layout);
		
		}else{
			LayoutInflater inflater = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			View layout = inflater.inflate(R.layout.layout_detail_footer_new, this, true);
			init_views(layout);
		}
		
	}

	private void init_views(View v){
		v_parent = v;
	}
}
