/*
 * Shows one hotspot question with its expert answers and paged reviews, and handles the footer
 * actions for liking, sharing, spell reports and writing reviews. onCreate reads the question's
 * ids and display strings from the launching Intent, builds the views and sends the first request.
 * Every server call goes through connect_server, which tags the request with a code string that
 * comes back in onSuccessResponse. That callback first parses the JSON into the activity's fields
 * and then hands the same code to process_success, which pushes those fields into the views.
 * Liking, sharing, spell reports, review writing and statements first check ST_Global.isLogin()
 * and open the login screen instead when it is false.
 */
package ralleno.mobile.a.scientech.hotspot;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.DetailFooter;
import ralleno.mobile.a.scientech.common.DetailScrollView;
import ralleno.mobile.a.scientech.common.DetailScrollView.OnDetailScrollViewListener;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.ShareDialog;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper.OnParseResponseListener;
import ralleno.mobile.a.scientech.info.SpellCheckDialog;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.review.ReviewItemLayout;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.review.ReviewPresentDialog;
import ralleno.mobile.a.scientech.review.StatementListActivity;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * Acts as its own click listener, HTTP response listener and scroll listener, so all three
 * callback routes land in this one instance and share its fields.
 */
public class HotspotAnswerActivity extends Activity implements OnClickListener, OnParseResponseListener, OnDetailScrollViewListener{
    
    private int result_code = 0;
	/**
	 * Holds the code passed to the most recent connect_server call; it starts at 100 to match the
	 * first request sent from init_layout.
	 */
	private int connect_type = 100;

	private String hotspot_id, hotspot_question_id;
	private String hotspot_title, hotspot_time, hotspot_photo, hotspot_share_url, hotspot_share_content;
	private String hotspot_review_count;

	private String server_maker_name, server_maker_photo, server_time, server_query;
	private ArrayList<ExpertAnswerModel> expert_answer_list = new ArrayList<ExpertAnswerModel>();


	private int server_collect;
	private TextView tv_maker_name, tv_time, tv_query, tv_review_count;
	private ImageView iv_maker_photo, iv_like;

	private LinearLayout ll_review_content, ll_answer;
	private ArrayList<ReviewItemModel> server_review_list = new ArrayList<ReviewItemModel>();	
	/**
	 * Index into server_review_list of the last review whose button was tapped. A successful
	 * delete removes the entry at this index, and -1 means no review has been tapped yet.
	 */
	private int review_click_posistion = -1;
	/**
	 * total_review_page is set from appraise_count by the first load, and current_review_page
	 * counts the extra pages fetched since. onOverScrolled asks for more only while current is
	 * below total.
	 */
	private int total_review_page = 0, current_review_page = 0;
	/**
	 * True while a next-page request is in flight, so repeated over-scroll events do not send
	 * duplicate page requests.
	 */
	private boolean is_locking_review = false;
	private DetailScrollView sv_hotspot_question;

    /**
     * Id of the review confirmed for deletion; it must be stored before the delete request reads
     * it.
     */
    private String review_item_id;
	/**
	 * Intent extra keys that the caller fills and onCreate reads back. All of them are read as
	 * strings, including the review count.
	 */
	public final static String HOTSPOT_ID = "Hotspot_id";
	public final static String HOTSPOT_QUESTION_ID = "Hotspot_question_id";
	public final static String HOTSPOT_TITLE = "Hotspot_Title";
	public final static String HOTSPOT_TIME = "Hotspot_Time";
	public final static String HOTSPOT_PHOTO = "Hotspot_Photo";
	public final static String HOTSPOT_SHARE_URL = "Hotspot_Share_Url";
	public final static String HOTSPOT_SHARE_CONTENT = "Hotspot_Share_Content";
	public final static String HOTSPOT_REVIEW_CNT = "Hotspot_Review_Cnt";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotspot_answer);
		
		hotspot_id = getIntent().getStringExtra(HotspotAnswerActivity.HOTSPOT_ID);
		hotspot_question_id = getIntent().getStringExtra(HotspotAnswerActivity.HOTSPOT_QUESTION_ID);
		hotspot_title = getIntent().getStringExtra(HotspotAnswerActivity.HOTSPOT_TITLE);
		hotspot_time = getIntent().getStringExtra(HotspotAnswerActivity.HOTSPOT_TIME);
		hotspot_photo = getIntent().getStringExtra(HotspotAnswerActivity.HOTSPOT_PHOTO);
		hotspot_share_url = getIntent().getStringExtra(HotspotAnswerActivity.HOTSPOT_SHARE_URL);
		hotspot_share_content = getIntent().getStringExtra(HotspotAnswerActivity.HOTSPOT_SHARE_CONTENT);
		hotspot_review_count = getIntent().getStringExtra(HotspotAnswerActivity.HOTSPOT_REVIEW_CNT);
		// The extras must be read before init_layout, because the layout step shows
		// hotspot_review_count and the first request uses hotspot_question_id.
		init_layout();
	}
	
	private void init_layout() {
		findViewById(R.id.rl_hotspot_question_back).setOnClickListener(this);
		
		init_query_layout();
		initContentLayout();
		init_bottom_layout();
		// The question request goes out only after every view reference is set, since its response
		// writes into those views.
		connect_server(100);
	}
	
	private void init_query_layout() {
		tv_maker_name = (TextView) findViewById(R.id.tv_question_maker_name);
		findViewById(R.id.rl_question_review).setOnClickListener(this);

		iv_maker_photo = (ImageView) findViewById(R.id.iv_question_maker_icon);
		tv_query = (TextView) findViewById(R.id.tv_question_query);
		tv_time= (TextView) findViewById(R.id.tv_question_maker_time);
		
		ll_answer = (LinearLayout) findViewById(R.id.ll_question_answer);
		tv_review_count = (TextView) findViewById(R.id.txv_review_count);
		tv_review_count.setText(hotspot_review_count);
	}

	private void initContentLayout() {

		sv_hotspot_question = (DetailScrollView) findViewById(R.id.sv_hotspot_question);
		sv_hotspot_question.setOnDetailScrollViewListener(this);
		// Stays hidden until the question data arrives; process_success makes it visible after
		// filling it.
		sv_hotspot_question.setVisibility(View.INVISIBLE);

		ll_review_content = (LinearLayout) findViewById(R.id.ll_hotspot_question_review_cotent);
		// The review list is still empty at this point, so this call only shows the no-reviews
		// placeholder.
		set_value_for_review();
		
	}

	/**
	 * Rebuilds the whole review area from server_review_list each time it runs, which is why every
	 * caller changes the list first and then calls this.
	 */
	private void set_value_for_review() {
		ll_review_content.removeAllViews();

		if (server_review_list.size() == 0) {
			TextView tv= new TextView(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Converts 15 dp to pixels for the current screen; on a display with density 2.0 this
			// gives 30 pixels of padding on each side.
			int dp_value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
			tv.setPadding(dp_value, dp_value, dp_value, dp_value);
			tv.setTextSize(14);
			tv.setTextColor(getResources().getColor(R.color.color_main_footer_text));
			tv.setBackgroundResource(R.color.color_main_footer_bg);
			tv.setLayoutParams(params);
			tv.setText(R.string.str_detail_no_reviews);
			tv.setGravity(Gravity.CENTER);

			ll_review_content.addView(tv);
		}
		else {
			for (int i = 0; i < server_review_list.size(); i++) {
				// Copied into a final local so each row's listener keeps its own index; the model
				// itself is fetched from the list at click time.
				final int pos = i;

				OnClickListener listener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Recorded before the action runs so that a later successful delete knows
						// which list entry to drop.
						review_click_posistion = pos;
						ReviewItemModel model = server_review_list.get(pos);
						
						switch (v.getId()) {
						case R.id.rl_review:
							on_review_write(model.getItemId(), model.getItemMakerName());
							break;
						case R.id.rl_complaint:
							on_review_statement(model.getItemId());
							break;
						case R.id.rl_trash:
							on_review_delete(model.getItemId());
							break;
						default:
							break;
						}
					
					}
				};

				ReviewItemLayout itemLayout = new ReviewItemLayout(this, listener, null);
				ll_review_content.addView(itemLayout, i);
				itemLayout.set_item_info(server_review_list.get(i));
			}
		}
	}
	
	private void init_bottom_layout() {
		RelativeLayout rl_footer = (RelativeLayout) findViewById(R.id.rl_hotspot_question_footer);
		
		DetailFooter mainFooter = new DetailFooter(this);
		mainFooter.set_with_spell_check(false);
		rl_footer.addView(mainFooter, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		iv_like = (ImageView) mainFooter.findViewById(R.id.iv_detail_footer_heart);
		mainFooter.findViewById(R.id.tv_detail_footer_review_write).setOnClickListener(this);
		mainFooter.findViewById(R.id.rl_detail_footer_heart).setOnClickListener(this);
		mainFooter.findViewById(R.id.rl_detail_footer_share).setOnClickListener(this);
		mainFooter.findViewById(R.id.rl_detail_footer_spell_check).setOnClickListener(this);
	}
	
	private void go_back() {
		finish();
		// The transition is overridden right after finish so the screen slides out to the right
		// rather than using the default animation.
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
	
	private void go_login_activity()
	{
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void on_review_write(String strReviewId, String strOldMaker)
	{
		// onClick passes empty strings here for a fresh review from the footer or the question,
		// while a review row passes that review's id and author name.
		if (!ST_Global.isLogin())
			go_login_activity();
		else
		{
			ReviewPresentDialog dlg = new ReviewPresentDialog(this, 14, hotspot_question_id, strReviewId, strOldMaker);
			dlg.setCancelable(false);
			dlg.show();
		}
	}
	
	private void on_review_statement(String itemId) {
		if (!ST_Global.isLogin()) {
			go_login_activity();
		} else {
			Intent intent = new Intent(this, StatementListActivity.class);
			// Uses the same type value 14 that the review dialog, spell dialog, page and delete
			// requests send.
			intent.putExtra("type", 14);
			intent.putExtra("target_id", itemId);
			startActivity(intent);
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}

	}
	

    private void on_review_delete(final String itemId)
    {
        KyaUtility.getInstance().showDlgYesNo(this, getString(R.string.app_name), getString(R.string.str_msg_delete_really), false, getString(R.string.str_dlg_cancel), getString(R.string.str_dlg_confirm),
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first button of this dialog is the cancel button
                        if (which != DialogInterface.BUTTON_POSITIVE)
                        {
                            // Any button other than BUTTON_POSITIVE leads here. The id is stored
                            // first because the 700 request reads review_item_id instead of taking
                            // it as an argument.
                            review_item_id = itemId;
                            connect_server(700);
                        }
                    }
                });
    }
	
	
	/**
	 * The server replies with the new collect state, which the 027 branch of process_success uses
	 * to swap the heart icon.
	 */
	private void on_heart() {
		if (!ST_Global.isLogin())
			go_login_activity();
		else
			connect_server(400);
	}
	
	private void on_share()
	{
		if (!ST_Global.isLogin())
			go_login_activity();
		else
		{
			ShareDialog dlg = new ShareDialog(this);
			dlg.title = hotspot_title;
			dlg.str_date = hotspot_time;
			// The image and share addresses are built by prefixing the stored relative photo and
			// share paths with the site's base address.
			dlg.load_image("http://www.scientech.example/" + hotspot_photo);
			dlg.share_url = "http://www.scientech.example/" + hotspot_share_url;
			dlg.content = hotspot_share_content;
			dlg.image_url = "http://www.scientech.example/" + hotspot_photo;
			dlg.extra_data = "5/" + hotspot_id;
			dlg.show();
		}
		
	}
	
	private void on_check_spell()
	{
		if (!ST_Global.isLogin())
			go_login_activity();
		else
		{
			SpellCheckDialog dlg = new SpellCheckDialog(this, 14, hotspot_question_id);
			dlg.setCancelable(false);
			dlg.show();
		}
	}

	/**
	 * Called from outside this class with a newly posted review. Inserting at index 0 puts it at
	 * the top, and set_value_for_review then rebuilds every row.
	 */
	public void update_review(ReviewItemModel reviewModel) {
		ll_review_content.removeAllViews();
		server_review_list.add(0, reviewModel);
		set_value_for_review();
	}

	@Override
	public void onOverScrolled() {
		// Example: with total_review_page 3 and current_review_page 0, an over-scroll asks for
		// page 1. The lock stays set until that request succeeds or fails, and success raises
		// current_review_page to 1.
		if (current_review_page < total_review_page && !is_locking_review)
			connect_server(600);
	}

	@Override
	public void onScrolled(int l, int t) {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.rl_hotspot_question_back:
			go_back();
			break;
			
		case R.id.rl_detail_footer_heart:
			on_heart();
			break;
		case R.id.rl_detail_footer_share:
			on_share();
			break;
		case R.id.rl_detail_footer_spell_check:
			on_check_spell();
			break;
		
		case R.id.tv_detail_footer_review_write:
		// Both the footer's write button and the question's review button open a fresh review,
		// hence the empty id and name.
		case R.id.rl_question_review:
			on_review_write("", "");
			break;
		}
	}
	
	/**
	 * Each code maps to one request: 100 loads the question, 400 sends a collect request, 600
	 * loads the next review page and 700 deletes a review. init registers this activity as
	 * listener and sets the tag string that the response callbacks switch on; any other code
	 * records connect_type but sends nothing.
	 */
	private void connect_server(int nType)
	{
	    connect_type = nType;
	    switch (nType) {
        
            case 100:
			    AsyncHttpRequestHelper.getInstance().init(this, this, "042", false);
            	AsyncHttpRequestHelper.getInstance().get_hotspot_answer(hotspot_question_id);
				break;
			case 400:
			    AsyncHttpRequestHelper.getInstance().init(this, this, "027", false);
				AsyncHttpRequestHelper.getInstance().collect_all(5, hotspot_id);
				break;
			case 600:
			    is_locking_review = true;
			    AsyncHttpRequestHelper.getInstance().init(this, this, "041", false);
				// Requests the page after the last one loaded, so the first extra page asked for
				// is page 1.
				AsyncHttpRequestHelper.getInstance().review_more(14, hotspot_question_id, current_review_page+1);
				break;
			case 700:
			    AsyncHttpRequestHelper.getInstance().init(this, this, "045", false);
                AsyncHttpRequestHelper.getInstance().delete_review(14, review_item_id);
                break;
        }
	}

	private void process_success(String req_type)
	{
		// Each branch reads fields that onSuccessResponse has just set for the same tag, so this
		// must run only after parsing.
		if ("042".equalsIgnoreCase(req_type)) {
			tv_maker_name.setText(server_maker_name);
			ThumbnailLoader thumbnailLoader = new ThumbnailLoader();
			thumbnailLoader.setImageToView(ST_Global.getHttpPhotoUrl(server_maker_photo), iv_maker_photo);
			tv_query.setText(server_query);
			tv_time.setText(server_time);
			
			if (expert_answer_list.size() > 0) {
				ll_answer.setVisibility(View.VISIBLE);
				// Builds one vertical block per expert answer, with the name and date on one row
				// and the answer text below it.
				for (int i = 0; i < expert_answer_list.size(); i++) {
					ExpertAnswerModel expertAnswer = expert_answer_list.get(i);
					
					LinearLayout llyExpertAnswer = new LinearLayout(this);
					llyExpertAnswer.setOrientation(LinearLayout.VERTICAL);

					RelativeLayout rlyExpert = new RelativeLayout(this);
					TextView txvExpertName = new TextView(this);
					txvExpertName.setText(expertAnswer.getAnswerUserName());
					txvExpertName.setTextSize(11);
					txvExpertName.setTextColor(getResources().getColor(R.color.color_user_info_text_light));
					
					TextView txvAnswerDate = new TextView(this);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// Both the right and the end alignment rules are set so the date is pushed to
					// the far edge of its row.
					params.addRule(RelativeLayout.ALIGN_PARENT_END);
					txvAnswerDate.setLayoutParams(params);
					txvAnswerDate.setText(expertAnswer.getAnswerDate());
					txvAnswerDate.setTextSize(11);
					txvAnswerDate.setTextColor(getResources().getColor(R.color.color_user_info_text_light));
					
					rlyExpert.addView(txvExpertName);
					rlyExpert.addView(txvAnswerDate);
					// This padding is in raw pixels, unlike the dp-converted padding of the
					// placeholder text.
					rlyExpert.setPadding(0, 15, 0, 15);
					
					TextView txvAnswer = new TextView(this);
					txvAnswer.setText(expertAnswer.getAnswerContent());
					txvAnswer.setTextSize(12);
					txvAnswer.setTextColor(getResources().getColor(R.color.color_33adff));
					
					llyExpertAnswer.addView(rlyExpert);
					llyExpertAnswer.addView(txvAnswer);
					ll_answer.addView(llyExpertAnswer);
				}
			} else {
				ll_answer.setVisibility(View.GONE);
			}
			// A collect value of 1 shows the collected icon; any other value shows the plain
			// heart.
			if (server_collect == 1)
				iv_like.setImageResource(R.drawable.ico_collect_on);
			else
				iv_like.setImageResource(R.drawable.ico_heart_orange);
			set_value_for_review();
			sv_hotspot_question.setVisibility(View.VISIBLE);
		}
		else if ("027".equalsIgnoreCase(req_type)) {
			if (server_collect == 1)
				iv_like.setImageResource(R.drawable.ico_collect_on);
			else
				iv_like.setImageResource(R.drawable.ico_heart_orange);
		}
		else if ("041".equalsIgnoreCase(req_type))
		{
			is_locking_review = false;
			set_value_for_review();
			// The page counter advances only after a successful page, so a failed request leaves
			// it unchanged and the next over-scroll asks for the same page again.
			current_review_page++;
		}
		else if ("045".equalsIgnoreCase(req_type)) {
		    // Removes by position using the index recorded at click time, then redraws the list
		    // and confirms with a toast.
		    server_review_list.remove(review_click_posistion);
		    set_value_for_review();
		    Toast.makeText(this, getString(R.string.str_msg_delete_success), Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		// A missing key makes getString, getInt or getJSONObject throw JSONException, which leaves
		// this method before process_success runs, so the views are not updated for that response.
		if ("042".equalsIgnoreCase(req_type)) {

			server_maker_name = response.getString("username");
			server_maker_photo = response.getString("userphoto");
			server_time = response.getString("make_date");
			server_query = response.getString("question");
			
			JSONArray arrEAData = response.getJSONArray("answer");
			// Answers are appended to expert_answer_list rather than replacing its contents.
			for (int j = 0; j < arrEAData.length(); j++) {
				JSONObject obj = (JSONObject) arrEAData.get(j);
				
				ExpertAnswerModel eaModel = new ExpertAnswerModel();
				eaModel.setAnswerUserName(obj.getString("expert_name"));
				eaModel.setAnswerDate(obj.getString("time"));
				eaModel.setAnswerContent(obj.getString("expert_answer"));
				
				expert_answer_list.add(eaModel);
			}
			
			server_collect = response.getInt("collect");

			JSONObject review = response.getJSONObject("appraise");

			total_review_page = review.getInt("appraise_count");

			// The first load replaces the review list outright, while the 041 branch below appends
			// each page to it.
			server_review_list = new ArrayList<ReviewItemModel>();
			JSONArray reviewData = review.getJSONArray("data");
			for (int i = 0; i < reviewData.length(); i++) {
				JSONObject object = (JSONObject) reviewData.get(i);

				ReviewItemModel info = new ReviewItemModel();

				info.setItemId(object.getString("appraise_id"));
				info.setItemMakerId(object.getString("userid"));
				info.setItemMakerName(object.getString("username"));
				info.setItemOldMakerName(object.getString("old_username"));
				info.setItemMakerIcon(object.getString("photo"));
				info.setItemMakerContent(object.getString("content"));
				info.setItemMakerTime(object.getString("time"));

				server_review_list.add(info);
			}
		}
		else if ("027".equalsIgnoreCase(req_type)) {
			// The collect state comes back under the key value here, not collect as in the
			// question response.
			server_collect = response.getInt("value");
		}
		else if ("041".equalsIgnoreCase(req_type)) {

			JSONArray reviewData = response.getJSONArray("data");
			for (int i = 0; i < reviewData.length(); i++) {
				JSONObject object = (JSONObject) reviewData.get(i);

				ReviewItemModel info = new ReviewItemModel();
				info.setItemId(object.getString("appraise_id"));
				info.setItemMakerId(object.getString("userid"));
				info.setItemMakerName(object.getString("username"));
				info.setItemOldMakerName(object.getString("old_username"));
				info.setItemMakerIcon(object.getString("photo"));
				info.setItemMakerContent(object.getString("content"));
				info.setItemMakerTime(object.getString("time"));

				server_review_list.add(info);
			}
		}
		
		process_success(req_type);
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		// Only the page request releases state on failure; clearing the lock lets a later
		// over-scroll try the same page again.
		if ("041".equalsIgnoreCase(req_type))
			is_locking_review = false;
	}

	@Override
	public boolean onError(int result) {
		// Ignores the result code and always returns false.
		return false;
	}
}
