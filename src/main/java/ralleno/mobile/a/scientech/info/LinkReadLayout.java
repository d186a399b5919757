/*
 * A row view for a link-read item. The constructor inflates layout_item_link_read into this layout
 * and looks up its child views once; set_item_info then fills them from a LinkReadModel. The
 * content text is always set, while the recommend block is shown with its text only when that text
 * is not empty and is hidden otherwise. hide_split hides the separator view, and nothing here
 * shows it again.
 */
package ralleno.mobile.a.scientech.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class LinkReadLayout extends LinearLayout{
	private RelativeLayout rl_link_item_recommend;
	private View vw_link_item_sprit;
	private TextView tv_link_item_content;
	private ImageView iv_link_item_recommend;
	private TextView tv_link_item_recommend;
	
	/**
	 * The last model passed to set_item_info; it is null until then.
	 */
	private LinkReadModel link_read_model;

	public LinkReadLayout(Context context) {
		super(context);
		// With attachToRoot true, the inflated views become children of this layout and the call
		// returns this layout, so init_view searches within it.
		View view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_item_link_read, this, true);
		init_view(view);
	}
	
	private void init_view(View v) {
		vw_link_item_sprit = v.findViewById(R.id.vw_link_item_sprit);
		tv_link_item_recommend = (TextView)v.findViewById(R.id.tv_link_item_recommend);
		tv_link_item_content = (TextView)v.findViewById(R.id.tv_link_item_content);
		iv_link_item_recommend = (ImageView)v.findViewById(R.id.iv_link_item_recommend);
		rl_link_item_recommend = (RelativeLayout)v.findViewById(R.id.rl_link_item_recommend);
	}
	
	public void set_item_info(LinkReadModel info) {
		link_read_model = info;
		tv_link_item_content.setText(link_read_model.getInfoContent());
		if(KyaUtility.isTextEmpty(link_read_model.getInfoRecommend())){
			rl_link_item_recommend.setVisibility(View.GONE);
		}else{
			rl_link_item_recommend.setVisibility(View.VISIBLE);
			tv_link_item_recommend.setText(link_read_model.getInfoRecommend());
		}
	}
	
	public void hide_split() {
		vw_link_item_sprit.setVisibility(View.GONE);
	}
	
}
