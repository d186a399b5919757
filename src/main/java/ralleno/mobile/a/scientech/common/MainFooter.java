/*
 * Bottom navigation bar with four icon-and-label tabs that highlights the one chosen by
 * focused_type. Both constructors inflate the same layout into this view and call init_views,
 * which looks up the eight child views and then calls set_focused. set_focused resets all four
 * tabs to their off image and footer text colour, then turns one tab to its on image and header
 * colour. onGlobalLayout reruns it whenever this view receives that layout callback.
 */
package ralleno.mobile.a.scientech.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;

public class MainFooter extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	private Context context;
	private ImageView iv_home, iv_search, iv_group, iv_sweep;
	private TextView tv_home, tv_search, tv_group, tv_sweep;
	/**
	 * Index of the highlighted tab: 0 home, 1 search, 2 group, 3 sweep; any other value leaves
	 * every tab off. The attribute-only constructor sets 0, and only the constructors assign it.
	 */
	private int focused_type;
	
	public MainFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.focused_type = 0;
		
		LayoutInflater inflater = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View layout = inflater.inflate(R.layout.layout_main_footer, this, true);
		init_views(layout);
	}
	
	public MainFooter(Context context, AttributeSet attrs, int focused_type) {
		super(context, attrs);
		this.context = context;
		this.focused_type = focused_type;
		
		LayoutInflater inflater = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View layout = inflater.inflate(R.layout.layout_main_footer, this, true);
		init_views(layout);
	}

	private void init_views(View view){
		iv_home = (ImageView)view.findViewById(R.id.iv_footer_recom);
		tv_home = (TextView)view.findViewById(R.id.tv_footer_recom);
		iv_search = (ImageView)view.findViewById(R.id.iv_footer_search);
		tv_search = (TextView)view.findViewById(R.id.tv_footer_search);
		iv_group = (ImageView)view.findViewById(R.id.iv_footer_group);
		tv_group = (TextView)view.findViewById(R.id.tv_footer_group);
		iv_sweep = (ImageView)view.findViewById(R.id.iv_footer_sweep);
		tv_sweep = (TextView)view.findViewById(R.id.tv_footer_sweep);
		
		set_focused();
	}
	
	/**
	 * Because every tab is reset before the switch, repeated calls never leave more than one tab
	 * on.
	 */
	public void set_focused(){
		iv_home.setImageResource(R.drawable.btn_home_off);
		tv_home.setTextColor(context.getResources().getColor(R.color.color_main_footer_text));
		iv_search.setImageResource(R.drawable.btn_question_off);
		tv_search.setTextColor(context.getResources().getColor(R.color.color_main_footer_text));
		iv_group.setImageResource(R.drawable.btn_group_off);
		tv_group.setTextColor(context.getResources().getColor(R.color.color_main_footer_text));
		iv_sweep.setImageResource(R.drawable.btn_sweep_off);
		tv_sweep.setTextColor(context.getResources().getColor(R.color.color_main_footer_text));
		
		// For example, focused_type 2 sets iv_group to btn_group_on and tv_group to
		// color_main_header_bg, leaving the other three in their off state.
		switch(focused_type){
		case 0:
			iv_home.setImageResource(R.drawable.btn_home_on);
			tv_home.setTextColor(context.getResources().getColor(R.color.color_main_header_bg));
			break;
		case 1:
			iv_search.setImageResource(R.drawable.btn_question_on);
			tv_search.setTextColor(context.getResources().getColor(R.color.color_main_header_bg));
			break;
		case 2:
			iv_group.setImageResource(R.drawable.btn_group_on);
			tv_group.setTextColor(context.getResources().getColor(R.color.color_main_header_bg));
			break;
		case 3:
			iv_sweep.setImageResource(R.drawable.btn_sweep_on);
			tv_sweep.setTextColor(context.getResources().getColor(R.color.color_main_header_bg));
			break;
		}
	}
	
	@Override
	public void onGlobalLayout(){
		set_focused();
	}

}
