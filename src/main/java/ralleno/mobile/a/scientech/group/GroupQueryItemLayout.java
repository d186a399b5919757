/*
 * Builds one list row for a question shared in a group, filled from a QAModel: the maker's avatar,
 * name, question text and date, the line of collectors, the reviews and a popup menu. The
 * constructor stores the model and the adapter before init_view, which reads them. Taps go to
 * onClick, which uses the hosting GroupActivity and this row's position tag from GroupListAdapter;
 * tapping the row body opens the question's detail screen. The collect toggle and the review
 * dialog use the model's group id, and a successful reply flips the current user in the collect
 * lists and redraws the list.
 */
package ralleno.mobile.a.scientech.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper.OnParseResponseListener;
import ralleno.mobile.a.scientech.search.QADetailActivity;
import ralleno.mobile.a.scientech.search.QAModel;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

@SuppressLint("ViewConstructor")
public class GroupQueryItemLayout extends LinearLayout implements OnClickListener, OnParseResponseListener
{
	private Context context;
	private final int IMAGE_TAG_START_NUM = 4000;

	private QAModel qa_model;
	private GroupListAdapter adapter;

	private TextView tv_name, tv_content, tv_make_date, tv_yes_no, tv_review;
	private ImageView iv_photo;
	private LinearLayout ll_review_area;
	private LinearLayout ll_popup;
	private ThumbnailLoader thumbnail_loader = new ThumbnailLoader();

	public GroupQueryItemLayout(Context _context, QAModel _qa_model, ViewGroup _parent, GroupListAdapter _adapter) {
		super(_context);
		context = _context;
		qa_model = _qa_model;
		adapter = _adapter;

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_row_group_query, _parent, false);
		addView(rowView);
		setOnClickListener((OnClickListener) this);

		init_view(rowView);
	}

	private void init_view(View rowView)
	{
		// show pop up
		ll_popup = (LinearLayout) rowView.findViewById(R.id.ll_popup);
		// Hidden until the review icon is tapped.
		ll_popup.setVisibility(View.INVISIBLE);

		// popup menu
		rowView.findViewById(R.id.img_group_review).setOnClickListener((OnClickListener) this);
		rowView.findViewById(R.id.ll_yes_or_no).setOnClickListener((OnClickListener) this);
		rowView.findViewById(R.id.ll_review).setOnClickListener((OnClickListener) this);

		TextView tv_control_delete = (TextView) rowView.findViewById(R.id.tv_group_delete);
		// Delete is offered only to the user who made the item.
		if (qa_model.getMakerId().equals(ST_Global.g_userId))
		{
			tv_control_delete.setVisibility(View.VISIBLE);
			tv_control_delete.setOnClickListener(this);
		}
		else
		{
			tv_control_delete.setVisibility(View.GONE);
		}

		// surface
		rowView.findViewById(R.id.ll_row_search).setOnClickListener(this);

		// icon, name, content, date
		tv_name = (TextView) rowView.findViewById(R.id.tv_maker_name);
		tv_name.setText(qa_model.getName());
		tv_content = (TextView) rowView.findViewById(R.id.tv_g_title);
		tv_content.setText(qa_model.getQ());
		tv_make_date = (TextView) rowView.findViewById(R.id.tv_maker_time);
		tv_make_date.setText(qa_model.getDate());
		View vw_separator = rowView.findViewById(R.id.vw_separator);

		// review layout
		ll_review_area = (LinearLayout) rowView.findViewById(R.id.ll_maker_review);
		// ST_Global builds the review rows and is given this row as their click listener.
		ST_Global.setGroupReviewArea(ll_review_area, qa_model.getArrReview(), this);

		iv_photo = (ImageView) rowView.findViewById(R.id.iv_maker_icon);
		thumbnail_loader.setImageToView(ST_Global.getHttpPhotoUrl(qa_model.getUrl()), iv_photo);

		tv_yes_no = (TextView) rowView.findViewById(R.id.tv_yes_or_no);
		update_popup();

		// users who collected this item
		String collect_user_names = qa_model.getCollectUserNames();
		LinearLayout ll_collect = (LinearLayout) rowView.findViewById(R.id.ll_collect);
		// An empty name string means there are no collectors, so the collect line is hidden.
		if (collect_user_names.equals(""))
		{
			ll_collect.setVisibility(View.GONE);
		}
		else
		{
			ll_collect.setVisibility(View.VISIBLE);

			TextView tv_collect_users = (TextView) rowView.findViewById(R.id.tv_collect_users);
			tv_collect_users.setText(collect_user_names);
		}

		// The separator shows only when there are both collectors and reviews.
		if (collect_user_names.equals("") || qa_model.getArrReview().size() == 0)
			vw_separator.setVisibility(View.GONE);
		else
			vw_separator.setVisibility(View.VISIBLE);
	}

	private void update_popup()
	{
		// Offers to cancel when the current user is already a collector; otherwise it offers to
		// collect.
		if (qa_model.getIndexCollectItem() >= 0)
			tv_yes_no.setText(R.string.str_group_cancel);
		else
			tv_yes_no.setText(R.string.str_group_ok);
	}

	@Override
	public void onClick(View v)
	{
		((GroupActivity) context).hide_item_popups();

		// The activity closes the item popups first, then the view id picks the action; taps on
		// the outer row, which has no id set, do nothing more.
		switch (v.getId())
		{
			case R.id.img_group_review: // pop up on
				ll_popup.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_item_review_area:
				// The menu is hidden before the dialog opens; the review view's String tag and
				// content description are passed along with this row's position.
				ll_popup.setVisibility(View.INVISIBLE);
				((GroupActivity) context).show_review_dialog(qa_model.getGroupId(), (String) v.getTag(), (Integer) getTag(),
						(String) v.getContentDescription());
				break;
			case R.id.ll_review: // show dialog
				ll_popup.setVisibility(View.INVISIBLE);
				((GroupActivity) context).show_review_dialog(qa_model.getGroupId(), "", (Integer) getTag(), "");
				break;
			// Taps on the row surface open the question detail instead of a menu action.
			case R.id.ll_row_search: // open query detail
				go_detail_query();
				break;
			case R.id.ll_yes_or_no: // yes or no
				ll_popup.setVisibility(View.INVISIBLE);
				connect_server();
				break;
			case R.id.tv_group_delete: // delete from group
				((GroupActivity) context).delete_from_group((Integer) getTag());
				break;
		}
	}

	private void go_detail_query()
	{
		Intent intent = new Intent(context, QADetailActivity.class);
		// The detail screen loads the question whose id is passed under Q_ID.
		intent.putExtra("Q_ID", qa_model.getId());
		context.startActivity(intent);
		((GroupActivity) context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	private void connect_server()
	{
		// Registers this row as the listener before sending, so the reply arrives in
		// onSuccessResponse here.
		AsyncHttpRequestHelper.getInstance().init(context, this, "027", false);
		AsyncHttpRequestHelper.getInstance().collect_all(9, qa_model.getGroupId());
	}

	private void process_success()
	{
		// Ids and names are parallel lists: a current user who is missing is appended to both, and
		// one who is present is removed at the same index from both, so the next tap reverses this
		// one.
		int index = qa_model.getIndexCollectItem();
		if (index < 0)
		{
			qa_model.getArrCollectIds().add(ST_Global.g_userId);
			qa_model.getArrCollectNames().add(ST_Global.g_username);
		}
		else
		{
			qa_model.getArrCollectIds().remove(index);
			qa_model.getArrCollectNames().remove(index);
		}
		update_popup();
		// The adapter rebuilds every row on getView, so this redraws the collectors line from the
		// updated lists.
		adapter.notifyDataSetChanged();
	}

	public void hide_popup()
	{
		ll_popup.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException
	{
		// Any success reply toggles the collect state; the reply body is not read.
		process_success();
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response)
	{

	}

	@Override
	public boolean onError(int result_code)
	{
		return false;
	}
}
