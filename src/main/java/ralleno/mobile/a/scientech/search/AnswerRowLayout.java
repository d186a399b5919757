/*
 * Builds one answer row by inflating the review row layout into itself and filling it from a
 * ReviewItemModel: the maker's name, the content, the time and an avatar loaded from the photo
 * URL. A tap on the row passes the answer's id, the maker's name and the row index to the host
 * activity.
 */
package ralleno.mobile.a.scientech.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * Row layout showing a single answer; clicking it opens the
 * review dialog of the hosting QADetailActivity.
 */
public class AnswerRowLayout extends LinearLayout implements View.OnClickListener {

	private View separator;
	private ThumbnailLoader thumbnail_loader = new ThumbnailLoader();
	private ReviewItemModel qa_model;
	private Context context;
	/**
	 * The caller's position for this row, passed back unchanged on click so the host can tell
	 * which answer was tapped.
	 */
	private int index;

	public AnswerRowLayout( Context context, ReviewItemModel review_model, int index ) {
		super(context);
		this.context = context;
		this.index = index;

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// attachToRoot is true, so the row's views become children of this layout, and
		// findViewById on this also finds them.
		View v_answer = layoutInflater.inflate( R.layout.list_row_review, this, true );
		qa_model = review_model;

		v_answer.findViewById(R.id.ll_row_review).setOnClickListener(this);

		TextView tv_maker_name = (TextView)v_answer.findViewById(R.id.tv_maker_name);
		// Both the current and the old maker name are passed, and ST_Global decides how to show
		// them.
		ST_Global.setReviewMakerName(tv_maker_name, qa_model.getItemMakerName(), qa_model.getItemOldMakerName());

		TextView tv_maker_content = (TextView)v_answer.findViewById(R.id.tv_maker_content);
		tv_maker_content.setText(qa_model.getItemMakerContent());

		TextView tv_maker_time = (TextView)v_answer.findViewById(R.id.tv_maker_time);
		tv_maker_time.setText(qa_model.getItemMakerTime());

		ImageView iv_maker_icon = (ImageView)v_answer.findViewById(R.id.iv_maker_icon);
		thumbnail_loader.setImageToView(ST_Global.getHttpPhotoUrl(qa_model.getItemMakerIcon()), iv_maker_icon);

		separator = (View) findViewById( R.id.v_bottom_line );
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.ll_row_review:
				((QADetailActivity)context).show_review_dialog(qa_model.getItemId(), qa_model.getItemMakerName(), index);
				break;
		}
	}
}
