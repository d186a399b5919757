/*
 * Builds one list row for a group post, filled from a GroupModel: the maker's avatar, name, text
 * and date, a grid of attached images, the line of users who collected the post, its reviews, and
 * a small popup menu. The constructor inflates list_row_group, and init_view then fills each part
 * and wires the clickable parts to onClick. Clicks go to the hosting GroupActivity, which the
 * context must be. The row's tag, set by GroupListAdapter, gives its list position. The collect
 * toggle sends a request, and a successful reply flips the current user in the model's collect
 * lists and asks the adapter to redraw.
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.GongYouZhiShiBiToast;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper.OnParseResponseListener;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

@SuppressLint("ViewConstructor")
public class GroupItemLayout extends LinearLayout implements OnClickListener, OnParseResponseListener
{
	private Context context;
	/**
	 * Offset added to each grid image's index when it is stored as the view tag, so onClick can
	 * recognise an image tap and recover its index: tag 4002 means url_list index 2.
	 */
	private final int IMAGE_TAG_START_NUM = 4000;

	private GroupModel group_model;
	private GroupListAdapter adapter;

	private TextView tv_name, tv_content, tv_make_date, tv_yes_no;
	private ImageView iv_photo;
	private LinearLayout ll_review_area;
	private LinearLayout ll_popup;
	private ThumbnailLoader thumbnail_loader = new ThumbnailLoader();

	public GroupItemLayout(Context _context, GroupModel _group_model, ViewGroup _parent, GroupListAdapter _adapter) {
		super(_context);
		context = _context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_row_group, _parent, false);
		addView(rowView);
		setOnClickListener((OnClickListener) this);

		group_model = _group_model;
		adapter = _adapter;

		// Runs last because init_view reads group_model and wires clicks to this row.
		init_view(rowView);
	}

	private void init_view(View rowView)
	{
		// show pop up
		ll_popup = (LinearLayout) rowView.findViewById(R.id.ll_popup);
		// The popup starts hidden; only a tap on the review icon shows it.
		ll_popup.setVisibility(View.INVISIBLE);

		// popup menu
		rowView.findViewById(R.id.img_group_review).setOnClickListener((OnClickListener) this);
		rowView.findViewById(R.id.ll_yes_or_no).setOnClickListener((OnClickListener) this);
		rowView.findViewById(R.id.ll_review).setOnClickListener((OnClickListener) this);

		TextView tv_control_delete = (TextView) rowView.findViewById(R.id.tv_group_delete);
		// The delete action is shown and wired only when the current user made the post.
		if (group_model.getMakerId().equals(ST_Global.g_userId))
		{
			tv_control_delete.setVisibility(View.VISIBLE);
			tv_control_delete.setOnClickListener(this);
		}
		else
		{
			tv_control_delete.setVisibility(View.GONE);
		}

		// icon, name, content, date
		tv_name = (TextView) rowView.findViewById(R.id.tv_maker_name);
		tv_name.setText(group_model.getName());
		tv_content = (TextView) rowView.findViewById(R.id.tv_maker_content);
		tv_content.setText(group_model.getContent());
		tv_make_date = (TextView) rowView.findViewById(R.id.tv_maker_time);
		tv_make_date.setText(group_model.getMakeDate());
		View vw_separator = rowView.findViewById(R.id.vw_separator);

		// review layout
		ll_review_area = (LinearLayout) rowView.findViewById(R.id.ll_maker_review);
		// ST_Global builds the review rows and is given this row as their click listener.
		ST_Global.setGroupReviewArea(ll_review_area, group_model.getArrReview(), this);

		iv_photo = (ImageView) rowView.findViewById(R.id.iv_maker_icon);
		thumbnail_loader.setImageToView(ST_Global.getHttpPhotoUrl(group_model.getAvatar()), iv_photo);

		tv_yes_no = (TextView) rowView.findViewById(R.id.tv_yes_or_no);
		update_popup();

		// users who collected this item
		String collect_user_name = group_model.getCollectUserNames();
		LinearLayout ll_collect = (LinearLayout) rowView.findViewById(R.id.ll_collect);
		// getCollectUserNames returns an empty string when nobody has collected the post, so the
		// whole collect line is hidden.
		if (collect_user_name.equals(""))
		{
			ll_collect.setVisibility(View.GONE);
		}
		else
		{
			ll_collect.setVisibility(View.VISIBLE);

			TextView tv_collect_users = (TextView) rowView.findViewById(R.id.tv_collect_users);
			tv_collect_users.setText(collect_user_name);
		}

		// The separator between the collect line and the reviews appears only when both are
		// present.
		if (collect_user_name.equals("") || group_model.getArrReview().size() == 0)
			vw_separator.setVisibility(View.GONE);
		else
			vw_separator.setVisibility(View.VISIBLE);

		// table layout
		TableLayout tl_image = (TableLayout) rowView.findViewById(R.id.tl_image);
		setGroupImageArray(tl_image, group_model.getArrUrl());
	}

	private void update_popup()
	{
		// getIndexCollectItem is non-negative when the current user is already among the
		// collectors, so the menu offers to cancel; otherwise it offers to collect.
		if (group_model.getIndexCollectItem() >= 0)
			tv_yes_no.setText(R.string.str_group_cancel);
		else
			tv_yes_no.setText(R.string.str_group_ok);
	}

	private void setGroupImageArray(TableLayout tl_image, ArrayList<String> url_list)
	{
		// Base cell height scales a 150-per-640 ratio to the screen width: a 1080 px wide display
		// gives 1080*150/640 = 253 with integer division.
		int height = ST_Global.g_nDisplayWidth * 150 / 640;
		if (url_list.size() == 0)
		{
			tl_image.setVisibility(View.GONE);
		}
		else
		{
			tl_image.setVisibility(View.VISIBLE);

			// A single image gets one row with a cell twice as wide as it is high, stretched with
			// FIT_XY: 506 by 253 for the example width.
			if (url_list.size() == 1)
			{
				TableRow row = new TableRow(context);
				ImageView iv_image = new ImageView(context);
				iv_image.setScaleType(ScaleType.FIT_XY);
				thumbnail_loader.setImageToView(ST_Global.getHttpPhotoUrl(url_list.get(0)), iv_image);
				TableRow.LayoutParams lp = new TableRow.LayoutParams(2 * height, height);
				lp.setMargins(5, 5, 5, 5);
				iv_image.setLayoutParams(lp);
				row.addView(iv_image);
				iv_image.setOnClickListener(this);
				iv_image.setTag(IMAGE_TAG_START_NUM);
				tl_image.addView(row);
			}
			else if (url_list.size() == 4)
			{
				TableRow tr = null;
				// Four images are laid out as two rows of two rather than rows of three, each cell
				// 1.5 times the base height (253*3/2 = 379).
				height = height * 3 / 2;
				tl_image.setWeightSum(2);

				for (int i = 0; i < 4; i++)
				{
					// Every even index starts a new row, so images 0 and 1 go into the first row
					// and 2 and 3 into the second; tr is always set before its first use.
					if (i % 2 == 0)
					{
						tr = new TableRow(context);
						tr.setWeightSum(2);
						TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						tableRowParams.weight = 1;
						tr.setLayoutParams(tableRowParams);
						tl_image.addView(tr);
					}

					TableRow.LayoutParams lp = new TableRow.LayoutParams();
					lp.width = LayoutParams.WRAP_CONTENT;
					lp.height = height;
					lp.setMargins(5, 5, 5, 5);
					lp.weight = 1;
					ImageView iv_image = new ImageView(context);
					iv_image.setScaleType(ScaleType.CENTER_CROP);
					thumbnail_loader.setImageToView(ST_Global.getHttpPhotoUrl(url_list.get(i)), iv_image);
					iv_image.setLayoutParams(lp);
					iv_image.setOnClickListener(this);
					iv_image.setTag(IMAGE_TAG_START_NUM + i);
					tr.addView(iv_image);
				}
			}
			else
			{
				TableRow tr = null;
				// Any other count becomes a three-column grid with the row count rounded up: 5
				// images give (5-1)/3+1 = 2 rows and 6 cells.
				int row_num = (url_list.size() - 1) / 3 + 1;
				tl_image.setWeightSum(row_num);
				int total_num = row_num * 3;

				for (int i = 0; i < total_num; i++)
				{
					if (i % 3 == 0)
					{
						tr = new TableRow(context);
						tr.setWeightSum(3);
						TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						tableRowParams.weight = 1;
						tr.setLayoutParams(tableRowParams);
						tl_image.addView(tr);
					}

					TableRow.LayoutParams lp = new TableRow.LayoutParams();
					// Zero width with weight 1 splits each row into three equal columns.
					lp.width = 0;
					lp.height = height;
					lp.setMargins(5, 5, 5, 5);
					lp.weight = 1;
					// Cells past the last image get an empty LinearLayout with the same params, so
					// a short final row keeps its column widths; in the 5-image example cell 5 is
					// such a filler.
					if (i < url_list.size())
					{
						ImageView iv_image = new ImageView(context);
						iv_image.setScaleType(ScaleType.CENTER_CROP);
						thumbnail_loader.setImageToView(ST_Global.getHttpPhotoUrl(url_list.get(i)), iv_image);
						iv_image.setLayoutParams(lp);
						iv_image.setOnClickListener(this);
						iv_image.setTag(IMAGE_TAG_START_NUM + i);
						tr.addView(iv_image);
					}
					else
					{
						LinearLayout llTemp = new LinearLayout(context);
						llTemp.setLayoutParams(lp);
						tr.addView(llTemp);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		((GroupActivity) context).hide_item_popups();

		// Every tap first asks the activity to close the item popups, then the view's id picks the
		// action.
		switch (v.getId())
		{
			case R.id.img_group_review: // pop up on
				ll_popup.setVisibility(View.VISIBLE);
				break;
			// The clicked review view's String tag and content description are passed on, together
			// with the group id and this row's position from getTag.
			case R.id.ll_item_review_area:
				ll_popup.setVisibility(View.INVISIBLE);
				((GroupActivity) context)
						.show_review_dialog(group_model.getId(), (String) v.getTag(), (Integer) getTag(), (String) v.getContentDescription());
				break;
			case R.id.ll_review: // show dialog
				((GroupActivity) context).show_review_dialog(group_model.getId(), "", (Integer) getTag(), "");
				break;
			// Hides the menu and sends the collect toggle; the label and the lists change only in
			// process_success, after the server answers.
			case R.id.ll_yes_or_no: // yes or no
				ll_popup.setVisibility(View.INVISIBLE);
				connect_server();
				break;
			case R.id.tv_group_delete: // delete from group
				((GroupActivity) context).delete_from_group((Integer) getTag());
				break;
		}

		// Grid images are created in code with no id set, so none of the cases above match them;
		// they are recognised by a tag of at least IMAGE_TAG_START_NUM, and the null check skips
		// image views without a tag.
		if (v instanceof ImageView)
		{
			if (v.getTag() != null && (Integer) v.getTag() >= IMAGE_TAG_START_NUM)
			{
				int nIndex = (Integer) v.getTag() - IMAGE_TAG_START_NUM;
				go_group_image_detail(nIndex);
			}
		}
	}

	private void go_group_image_detail(int index)
	{
		Intent intent = new Intent(context, GroupImageDetailActivity.class);
		// The detail screen receives the tapped index and the full URL list, so it can open at
		// that image.
		intent.putExtra("SEL_IDX", index);
		intent.putExtra("IMAGES_ARRAY", group_model.getArrUrl());
		context.startActivity(intent);
		((GroupActivity) context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	private void connect_server()
	{
		// init registers this row as the response listener before the request is sent, so the
		// reply reaches onSuccessResponse on this row.
		AsyncHttpRequestHelper.getInstance().init(context, this, "027", false);
		AsyncHttpRequestHelper.getInstance().collect_all(9, group_model.getId());
	}

	private void process_success()
	{
		// Returns early when the model or either collect list is missing.
		if (group_model == null || group_model.getArrCollectIds() == null || group_model.getArrCollectNames() == null)
			return;

		// The ids and names lists are parallel: adding appends the current user to both, and
		// removing drops the same index from both, so a second tap undoes the first.
		int index = group_model.getIndexCollectItem();
		if (index < 0)
		{
			group_model.getArrCollectIds().add(ST_Global.g_userId);
			group_model.getArrCollectNames().add(ST_Global.g_username);
		}
		else
		{
			group_model.getArrCollectIds().remove(index);
			group_model.getArrCollectNames().remove(index);
		}
		update_popup();
		// GroupListAdapter builds a new row on every getView call, so this redraw rebuilds the
		// collect line from the changed lists.
		adapter.notifyDataSetChanged();
	}

	public void hide_popup()
	{
		// Closes only this row's menu and leaves the model unchanged.
		ll_popup.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException
	{
		try
		{
			// Both point fields are optional and default to 0; the toast appears only when
			// total_point is positive.
			int nTotalPoint = response.has("total_point") ? response.getInt("total_point") : 0;
			int nPoint = response.has("point") ? response.getInt("point") : 0;

			if (nTotalPoint > 0)
				GongYouZhiShiBiToast.getInstance(context, nPoint, nTotalPoint).show();
		}
		catch (JSONException e)
		{
			// A bad point field is only logged, so the collect lists are still updated below.
			e.printStackTrace();
		}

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
