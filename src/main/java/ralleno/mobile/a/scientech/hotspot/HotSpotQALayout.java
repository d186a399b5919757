/*
 * Builds the on-screen row for one hot-spot question from a HotSpotQAModel. The constructor parses
 * the question id, inflates layout_item_qa into this LinearLayout and fills the question header
 * from the model. It then appends one block per expert answer: the expert's name on the left, the
 * answer date on the right, and the answer text below. Tapping the review count opens the
 * question's answer screen through the hosting activity, passing the stored id and the review
 * count.
 */
package ralleno.mobile.a.scientech.hotspot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class HotSpotQALayout extends LinearLayout implements View.OnClickListener
{
	private Context context;
	private CircleImageView iv_ques_user_photo;
	private TextView tv_ques_user_name, tv_question_title, tv_question_date,
			tv_review_count;
	private LinearLayout ll_expert_answer_area;
	private HotSpotQAModel qa_model;
	/**
	 * Parsed once in the constructor and turned back into a String in go_question_detail.
	 */
	private int question_id = 0;

	public HotSpotQALayout(Context context, HotSpotQAModel qa)
	{
		super(context);
		this.context = context;
		qa_model = qa;

		// The model's id must be a decimal integer string such as "42", which gives 42; anything
		// else makes Integer.parseInt throw NumberFormatException before any view is inflated.
		question_id = Integer.parseInt(qa_model.getQuestionId());
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the inflated views become children of this layout, and inflate
		// returns this layout, so init_view's lookups search its own children.
		View v = inflater.inflate(R.layout.layout_item_qa, this, true);
		init_view(v);
	}

	private void init_view(View v)
	{
		iv_ques_user_photo = (CircleImageView) v
				.findViewById(R.id.imv_ques_user_photo);
		tv_ques_user_name = (TextView) v.findViewById(R.id.txv_ques_user_name);
		tv_question_title = (TextView) v.findViewById(R.id.txv_question_title);
		tv_question_date = (TextView) v.findViewById(R.id.txv_ques_date);

		tv_review_count = (TextView) v.findViewById(R.id.txv_review_count);
		// Clicks come back to onClick, which dispatches on the view id.
		tv_review_count.setOnClickListener(this);

		ll_expert_answer_area = (LinearLayout) v
				.findViewById(R.id.ll_expert_answer_area);
		ThumbnailLoader thumb = new ThumbnailLoader();

		if (qa_model != null)
		{
			tv_ques_user_name.setText(qa_model.getQuesUserName());
			tv_question_title.setText(qa_model.getQuestionTitle());
			tv_question_date.setText(qa_model.getQuestionDate());
			// reviewCount is a String, so setText shows it as literal text rather than treating it
			// as a resource id.
			tv_review_count.setText(qa_model.getReviewCount());
			// The stored photo value is made into a full URL by ST_Global.getHttpPhotoUrl before
			// ThumbnailLoader puts the image into the circular view.
			thumb.setImageToView(
					ST_Global.getHttpPhotoUrl(qa_model.getQuesUserPhoto()),
					iv_ques_user_photo);

			ArrayList<ExpertAnswerModel> arrExpertAnswer = qa_model
					.getArrExpertAnswer();

			// Answers are appended in list order, so an empty list leaves the answer area empty.
			for (int i = 0; i < arrExpertAnswer.size(); i++)
			{
				ExpertAnswerModel expertAnswer = arrExpertAnswer.get(i);
				LinearLayout llyExpertAnswer = new LinearLayout(context);
				llyExpertAnswer.setOrientation(LinearLayout.VERTICAL);

				RelativeLayout rlyExpert = new RelativeLayout(context);
				TextView txvExpertName = new TextView(context);
				txvExpertName.setText(expertAnswer.getAnswerUserName());
				// setTextSize with a plain number uses scaled pixels (sp).
				txvExpertName.setTextSize(11);
				txvExpertName.setTextColor(getResources().getColor(
						R.color.color_user_info_text_light));

				TextView txvAnswerDate = new TextView(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Both rules pin the date to the right edge, and ALIGN_PARENT_END also covers
				// right-to-left layouts; the name has no rules, so it stays at the top-left.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_END);

				txvAnswerDate.setLayoutParams(params);

				txvAnswerDate.setText(expertAnswer.getAnswerDate());

				txvAnswerDate.setTextSize(11);
				txvAnswerDate.setTextColor(getResources().getColor(
						R.color.color_user_info_text_light));

				rlyExpert.addView(txvExpertName);
				rlyExpert.addView(txvAnswerDate);
				// setPadding takes raw pixels, not dp.
				rlyExpert.setPadding(0, 15, 0, 15);

				TextView txvAnswer = new TextView(context);
				txvAnswer.setText(expertAnswer.getAnswerContent());
				txvAnswer.setTextSize(12);
				txvAnswer.setTextColor(getResources().getColor(
						R.color.color_33adff));

				llyExpertAnswer.addView(rlyExpert);
				llyExpertAnswer.addView(txvAnswer);

				ll_expert_answer_area.addView(llyExpertAnswer);
			}
		}
	}

	/**
	 * The context must be a HotspotDetailActivity, or the cast throws ClassCastException;
	 * question_id + "" turns the parsed id back into a String, so "42" stays "42".
	 */
	private void go_question_detail()
	{
		((HotspotDetailActivity) context).go_question_answer_activity(question_id
				+ "", qa_model.getReviewCount());
	}

	@Override
	public void onClick(View v)
	{
		// Only the review count view is handled, and other ids do nothing.
		switch (v.getId())
		{
		case R.id.txv_review_count:
			go_question_detail();
			break;
		}
	}
}
