/*
 * Builds one row of the group feed from a ReviewItemModel: this wrapper LinearLayout inflates the
 * row layout, fills in maker info, images, review lines and collector names, and listens for
 * clicks on all of them. Clicks go to the hosting GroupActivity, which must be the Context, for
 * review dialogs and deletion, or they open a detail screen chosen by type. The collect button
 * sends a request through the shared AsyncHttpRequestHelper with this row as listener.
 * onSuccessResponse then flips the current user's entry in the model's collect lists, relabels the
 * button and notifies the adapter.
 */
package ralleno.mobile.a.scientech.group;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.Const;
import ralleno.mobile.a.scientech.common.GongYouZhiShiBiToast;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.point.PointPresentDetailActivity;
import ralleno.mobile.a.scientech.point.PointStoreActivity;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class GroupReviewItemLayout extends LinearLayout implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener
{
	private TextView			tv_yes_no;
	private LinearLayout		ll_popup;
	private LinearLayout		ll_review_area;
	private ReviewItemModel		review_model;
	/**
	 * Item kind given by the adapter; it decides whether the maker text is shown and which detail
	 * screen go_detail_page opens.
	 */
	private int					type;
	private GroupListAdapter	adapter;
	private Context 			context;
	
	private ThumbnailLoader thumbnail_loader = new ThumbnailLoader();

	public GroupReviewItemLayout(Context context, ReviewItemModel review_model, ViewGroup parent, GroupListAdapter adapter, int type)
	{
		super(context);
		this.context = context;
		this.review_model = review_model;
		this.adapter = adapter;
		this.type = type;
		// Inflate layout
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false so the parent only supplies layout params; the row is
		// then added as the single child of this wrapper.
		View view = inflater.inflate(R.layout.list_row_group_review, parent, false);
		addView(view);
		init_views(view);
	}

	private void init_views(View view)
	{
		// Get & Set Popup
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		// The action popup starts hidden and is shown only by a tap on img_group_review.
		ll_popup.setVisibility(View.INVISIBLE);
		view.findViewById(R.id.img_group_review).setOnClickListener(this);
		view.findViewById(R.id.ll_yes_or_no).setOnClickListener(this);
		view.findViewById(R.id.ll_review).setOnClickListener(this);
		TextView tv_control_delete = (TextView) view.findViewById(R.id.tv_group_delete);
		// Delete is offered only when the item's maker id equals the logged-in user's id; for
		// others the view is GONE and gets no listener, so the tv_group_delete case in onClick
		// cannot fire.
		if (review_model.getItemMakerId().equals(ST_Global.g_userId))
		{
			tv_control_delete.setVisibility(View.VISIBLE);
			tv_control_delete.setOnClickListener(this);
		}
		else
		{
			tv_control_delete.setVisibility(View.GONE);
		}
		view.findViewById(R.id.ll_row_g_review).setOnClickListener(this);
		TextView tv_maker_name = (TextView) view.findViewById(R.id.tv_maker_name);
		tv_maker_name.setText(review_model.getItemMakerName());
		TextView tv_maker_content = (TextView)view.findViewById(R.id.tv_maker_content);
		// For these kinds the maker's own text is hidden; every other kind shows it.
		if(type == 3 || type == 4 || type == 5 || type == 6 || type == 19 || type == 20)
		{
			tv_maker_content.setVisibility(GONE);
		}
		else
		{
			tv_maker_content.setVisibility(VISIBLE);
			tv_maker_content.setText(review_model.getItemMakerContent());
		}
		TextView tv_maker_time = (TextView) view.findViewById(R.id.tv_maker_time);
		tv_maker_time.setText(review_model.getItemMakerTime());
		ImageView iv_maker_icon = (ImageView) view.findViewById(R.id.iv_maker_icon);
		thumbnail_loader.setImageToView(ST_Global.getHttpPhotoUrl(review_model.getItemMakerIcon()), iv_maker_icon);
		View vw_separator = view.findViewById(R.id.vw_separator);
		// Get & Set Review Area View
		ll_review_area = (LinearLayout) view.findViewById(R.id.ll_maker_review);
		// This row is passed as listener for the review lines; their clicks arrive in onClick
		// under ll_item_review_area.
		ST_Global.setGroupReviewArea(ll_review_area, review_model.getArrReview(), this);
		TextView tv_g_title = (TextView) view.findViewById(R.id.tv_g_title);
		tv_g_title.setText(review_model.getItemAnswerName());
		ImageView iv_g_content = (ImageView) view.findViewById(R.id.iv_g_content);
		thumbnail_loader.setImageToView(ST_Global.getHttpPhotoUrl(review_model.getItemAnswerContent()), iv_g_content);
		tv_yes_no = (TextView) view.findViewById(R.id.tv_yes_or_no);
		// Must run after tv_yes_no is found, since it writes into it.
		update_popup();
		// Get & Set Collect Area View
		// Get Collect UserNames
		String collect_user_names = review_model.getCollectUserNames();
		LinearLayout ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
		if (collect_user_names.equals(""))
			ll_collect.setVisibility(View.GONE);
		else
		{
			ll_collect.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_collect_users)).setText(collect_user_names);
		}
		// The separator sits between the collect strip and the review list, so it shows only when
		// both have content; two collectors and zero reviews hides it.
		if ((collect_user_names.equals("")) || review_model.getArrReview().size() == 0)
			vw_separator.setVisibility(View.GONE);
		else
			vw_separator.setVisibility(View.VISIBLE);
	}
	private void update_popup()
	{
		// A non-negative index means the current user is already a collector, so the button offers
		// cancel; a negative index offers collect.
		int index = review_model.getIndexCollectItem();
		if (index >= 0)
			// 收藏済み
			tv_yes_no.setText(R.string.str_group_cancel);
		else
			// 未収藏
			tv_yes_no.setText(R.string.str_group_ok);
	}
	@Override
	public void onClick(View v)
	{
		// Hide Popups
		((GroupActivity) context).hide_item_popups();
		switch (v.getId())
		{
			case R.id.img_group_review:
				ll_popup.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_yes_or_no:
				// Hide popup
				ll_popup.setVisibility(View.INVISIBLE);
				connect_server();
				break;
			case R.id.ll_review:
				ll_popup.setVisibility(View.INVISIBLE);
				((GroupActivity) context).show_review_dialog(review_model.getItemId(), "", (Integer) getTag(), "");
				break;
			case R.id.ll_item_review_area:
				// Hide popup
				ll_popup.setVisibility(View.INVISIBLE);
				((GroupActivity) context).show_review_dialog(review_model.getItemId(), (String) v.getTag(), (Integer) getTag(), (String) v.getContentDescription());
				break;
			case R.id.ll_row_g_review:
				go_detail_page();
				break;
			case R.id.tv_group_delete:
				((GroupActivity) context).delete_from_group((Integer) getTag());
				break;	
		}
	}
	private void connect_server()
	{
		// The helper is a shared singleton, so init must come right before collect_all to route
		// the response to this row.
		AsyncHttpRequestHelper.getInstance().init(context, this, "027", false);
		// The request is the same whether collecting or cancelling; process_success decides
		// locally which it was from the current index.
		AsyncHttpRequestHelper.getInstance().collect_all(9, review_model.getItemId());
	}
	private void process_success()
	{
		int index = review_model.getIndexCollectItem();
		ArrayList<String> collect_id_list = review_model.getArrCollectIds();
		if (collect_id_list == null)
			collect_id_list = new ArrayList<String>();
		ArrayList<String> collect_name_list = review_model.getArrCollectNames();
		if (collect_name_list == null)
			collect_name_list = new ArrayList<String>();
		// Worked case with ids [a,b]: user absent (index -1) gives [a,b,user]; user at index 1
		// gives [a]. Each list is size-checked on its own so the shorter one is never indexed past
		// its end.
		if (index < 0)
		{
			// Add to Collect List
			collect_id_list.add(ST_Global.g_userId);
			collect_name_list.add(ST_Global.g_username);
		}
		else
		{
			// Delete from Collect List
			if (collect_id_list.size() > index)
				collect_id_list.remove(index);
			if (collect_name_list.size() > index)
				collect_name_list.remove(index);
		}
		// Set Collect List
		review_model.setArrCollectIds(collect_id_list);
		review_model.setArrCollectNames(collect_name_list);
		// Update Popup Button
		update_popup();
		// Collector names and separator are set only in init_views, so this row does not refresh
		// them itself; the adapter is notified instead.
		adapter.notifyDataSetChanged();
	}
	public void hide_popup()
	{
		ll_popup.setVisibility(View.INVISIBLE);
	}
	
	private void go_detail_page()
	{
		// Types 10, 11, 12 and 14 open detail screens too; unlisted types do nothing on tap.
		if(type == 3 || type == 10)	//Info
			go_detail_info();
		else if(type == 4 || type == 11)	//Subject
			go_detail_subject();
		else if(type == 6 || type == 12)	//Rumor
			go_detail_rumor();
		else if(type == 5 || type == 14)	//hotspot
			go_detail_hotspot();
		else if(type == 19)
		{
			// The global flag is set only for these two kinds and is not reset here.
			Const.SHARE_GROUP = true;
			go_detail_pointstore();
		}
		else if(type == 20)
		{
			Const.SHARE_GROUP = true;
			go_detail_pointpresentdetail();
		}
	}
	
	private void go_detail_pointstore()
	{
		Intent intent = new Intent(context, PointStoreActivity.class);
		// Every detail screen receives the item's connect id under its own extra key.
		intent.putExtra("gift_id", review_model.getItemConnectId());
		context.startActivity(intent);
		((GroupActivity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void go_detail_pointpresentdetail()
	{
		Intent intent = new Intent(context, PointPresentDetailActivity.class);
		intent.putExtra("gift_id", review_model.getItemConnectId());
		context.startActivity(intent);
		((GroupActivity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void go_detail_info()
	{
		Intent intent = new Intent(context, InfoDetailActivity.class);
		intent.putExtra("info_id", review_model.getItemConnectId());
		context.startActivity(intent);
		((GroupActivity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void go_detail_subject()
	{
		Intent intent = new Intent(context, SubjectDetailActivity.class);
		intent.putExtra("activity_id", review_model.getItemConnectId());
		context.startActivity(intent);
		((GroupActivity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void go_detail_rumor()
	{
		Intent intent = new Intent(context, RumorDetailActivity.class);
		intent.putExtra("rumor_id", review_model.getItemConnectId());
		context.startActivity(intent);
		((GroupActivity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void go_detail_hotspot()
	{
		Intent intent = new Intent(context, HotspotDetailActivity.class);
		intent.putExtra("hotspot_id", review_model.getItemConnectId());
		context.startActivity(intent);
		((GroupActivity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	@Override
	public void onSuccessResponse(String request_id, JSONObject jsonObj)
			throws JSONException {
		// Both default to 0, so a response without total_point shows no toast.
		int total_point = 0;
		int point = 0;
		try
		{
			if (jsonObj.has("total_point"))
				total_point = jsonObj.getInt("total_point");
			if (jsonObj.has("point"))
				point = jsonObj.getInt("point");
			if (total_point > 0)
				GongYouZhiShiBiToast.getInstance(context, point, total_point).show();
		} catch (JSONException e)
		{
			// A parse failure is only logged; the collect toggle below still runs.
			e.printStackTrace();
		}
		process_success();
	}
	
	@Override
	public void onFailResponse(String request_id, JSONObject jsonObj) {
	}
	
	@Override
	public boolean onError(int message_id) {
		return false;
	}
}
