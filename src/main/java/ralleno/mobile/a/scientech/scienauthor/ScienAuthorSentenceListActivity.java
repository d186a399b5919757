/*
 * Shows one author's profile header, keyword chips and list of sentences, and lets a logged-in
 * user toggle a subscription to that author. Every server call goes through connect_server, which
 * picks request "072" (author info plus sentences) or "073" (subscription toggle) from
 * connect_type and registers this activity as the response listener. onSuccessResponse parses the
 * reply into fields and views, buffers the sentences in author_sentence_list, and then calls
 * process_success to move them into the adapter or show a toast. is_clickable serves as an
 * in-flight flag that keeps onScroll from starting another request, and connect_type also gates
 * item clicks.
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class ScienAuthorSentenceListActivity extends Activity
		implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AsyncHttpRequestHelper.OnParseResponseListener {

	private static final int TYPE_CONNECT_SERVER_SUBSCRIPTION = 0;
	private static final int TYPE_CONNECT_GET_SENTENCE_INFO = 1;

	private LinearLayout ll_trademark;
	private CircleImageView iv_avatar_profile;
	private TextView tv_title, tv_slogan, tv_introduce, tv_load_more, tv_subscription;
	private ListView lv_sentence;
	private AuthorSentenceAdapter author_sentence_adapter;
	/**
	 * Holds only the sentences parsed from the latest "072" reply, until process_success copies
	 * them into the adapter and clears it; the adapter keeps its own list.
	 */
	private ArrayList<AuthorSentenceModel> author_sentence_list = new ArrayList<AuthorSentenceModel>();

	/**
	 * Stays -1 when the launching intent has no "intent.param.data" extra, and is then sent to the
	 * server as is.
	 */
	private int author_id = -1;

	private int page_num = 1;
	private int max_page_num = 0;
	/**
	 * Set whenever a request starts; while it is true, onScroll does not request another page.
	 */
	private boolean is_clickable = false;
	/**
	 * Mirrors the server's "issubscribe" value: 1 means subscribed, any other value is treated as
	 * not subscribed.
	 */
	private int subscribe = 0;

	private String profile_image = "";
	private String name = "";
	private String description = "";
	private String introduction = "";
	/**
	 * Starts as the sentence-info request, so the first connect_server call from init_data loads
	 * the author page.
	 */
	private int connect_type = TYPE_CONNECT_GET_SENTENCE_INFO;

	private ThumbnailLoader loader = new ThumbnailLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scienauthor_sentence_list);

		init_layout();
		init_data();
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through go_back so it plays the same exit animation as the
		// on-screen back button.
		go_back();
	}

	private void init_layout() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_subscription).setOnClickListener(this);

		tv_load_more = (TextView)findViewById(R.id.tv_load_more);
		tv_load_more.setOnClickListener(this);

		tv_subscription = (TextView)findViewById(R.id.tv_subscription);

		lv_sentence = (ListView)findViewById(R.id.lv_sentence);
		lv_sentence.setOnItemClickListener(this);
		lv_sentence.setOnScrollListener(this);

		// The header must be in place before init_data calls setAdapter; older Android versions
		// reject addHeaderView after an adapter is set.
		init_lv_header();
	}

	private void init_lv_header() {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the ListView, not a container, takes ownership of the
		// view as a header.
		View v_author_list = layoutInflater.inflate(R.layout.layout_scienauthor_sentence_list_header, null, false);

		if(v_author_list != null) {
			lv_sentence.addHeaderView(v_author_list);

			iv_avatar_profile = (CircleImageView)v_author_list.findViewById(R.id.iv_avatar_profile);
			tv_title = (TextView)v_author_list.findViewById(R.id.tv_title);
			tv_slogan = (TextView)v_author_list.findViewById(R.id.tv_slogan);
			ll_trademark = (LinearLayout)v_author_list.findViewById(R.id.ll_trademark);
			tv_introduce = (TextView)v_author_list.findViewById(R.id.tv_introduce);
		}
	}

	private void init_data() {

		author_id = getIntent().getIntExtra("intent.param.data", -1);

		author_sentence_list = new ArrayList<AuthorSentenceModel>();
		// The adapter gets its own empty list rather than author_sentence_list, so clearing the
		// buffer later does not empty the list on screen.
		author_sentence_adapter = new AuthorSentenceAdapter(this, R.layout.list_row_author_sentence_info, new ArrayList<AuthorSentenceModel>());
		lv_sentence.setAdapter(author_sentence_adapter);

		connect_server();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.rl_back:
				go_back();
				break;

			case R.id.rl_subscription:
				on_click_subscription();
				break;

			case R.id.tv_load_more:
				on_load_more();
				break;
		}
	}

	private void go_back() {
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}

	private void go_sentence_detail_activity(int position) {
		Intent intent = new Intent(this, ScienAuthorSentenceDetailActivity.class);
		// The detail screen expects the id as a String extra, so the int id is converted first.
		intent.putExtra("scienauthor_sentence_id", String.valueOf(author_sentence_adapter.getItem(position).getId()));
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	private void on_click_subscription() {

		// Anonymous users go to the login screen, and no request is sent.
		if (ST_Global.isLogin() == false) {
			go_login_activity();

		} else {
			// While connect_type is the subscription type, onItemClick ignores taps until the
			// reply or failure resets it.
			connect_type = TYPE_CONNECT_SERVER_SUBSCRIPTION;
			connect_server();
		}
	}

	private void on_load_more() {

		tv_load_more.setVisibility(View.GONE);

		connect_type = TYPE_CONNECT_GET_SENTENCE_INFO;
		connect_server();
	}

	private void go_login_activity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// the list has a header view at position 0
		int position = pos - 1;

		if (connect_type == TYPE_CONNECT_GET_SENTENCE_INFO && position >= 0) {
			go_sentence_detail_activity(position);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// count is the first-visible index at which the last row is on screen: with 12 items and 5
		// visible, reaching index 7 triggers a load.
		int count = totalItemCount - visibleItemCount;
		// totalItemCount is 1 when only the header is present, so an empty list does not trigger
		// paging; page_num must also be below max_page_num.
		if (firstVisibleItem >= count && totalItemCount != 1 && page_num < max_page_num && !is_clickable) {
			page_num++;
			connect_server();
		}
	}

	private void connect_server() {

		is_clickable = true;

		switch (connect_type) {
			case TYPE_CONNECT_SERVER_SUBSCRIPTION:
				AsyncHttpRequestHelper.getInstance().init(this, this, "073", false);
				// Requests the opposite of the current state: 0 sends 1 to subscribe, and 1 sends
				// 0 to unsubscribe.
				AsyncHttpRequestHelper.getInstance().subscription_author(author_id, (subscribe == 0 ? 1 : 0));
				break;

			case TYPE_CONNECT_GET_SENTENCE_INFO:
				AsyncHttpRequestHelper.getInstance().init(this, this, "072", false);
				AsyncHttpRequestHelper.getInstance().get_author_sentence_list(author_id);
				break;

			default:
				break;
		}
	}

	private void process_success(String req_type) {

		if("072".equalsIgnoreCase(req_type)) {

			// The first page replaces the adapter contents; later pages are appended after the
			// existing rows.
			if(page_num == 1) {

				if (author_sentence_adapter == null) {
					// Returning here skips the clear below, so the buffered sentences stay in
					// author_sentence_list.
					return;
				} else {
					author_sentence_adapter.clear();
				}
			}

			for(int i = 0 ; i < author_sentence_list.size() ; ++i) {
				author_sentence_adapter.add(author_sentence_list.get(i));
			}

			if (page_num == 1) {
				// Reattaching the adapter on the first page makes the list rebuild from the top.
				lv_sentence.setAdapter(author_sentence_adapter);
			}

			author_sentence_adapter.notifyDataSetChanged();
			author_sentence_list.clear();

		} else if("073".equalsIgnoreCase(req_type)) {
			Toast.makeText(this, getString(R.string.str_toast_subscription_success), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {

		if("072".equalsIgnoreCase(req_type)) {

			// When the load-more text is hidden, the in-flight flag is released; otherwise it
			// stays set, which keeps onScroll from loading more.
			if (tv_load_more.getVisibility() == View.GONE) {
				is_clickable = false;
			} else {
				is_clickable = true;
			}

			// -- subscribe
			subscribe = response.getInt("issubscribe");
			if (subscribe == 1) {
				tv_subscription.setText(getString(R.string.str_subscription_delete));
			} else {
				tv_subscription.setText(getString(R.string.str_subscription));
			}

			// -- profile image
			profile_image = response.getString("profile_image");
			loader.setImageToView(ST_Global.getHttpPhotoUrl(profile_image), iv_avatar_profile);

			// -- title
			name = response.getString("name");
			tv_title.setText(name);

			// -- description
			description = response.getString("description");
			tv_slogan.setText(description);

			// -- introduction
			introduction = response.getString("introduction");
			tv_introduce.setText(introduction);

			// -- trademark
			JSONArray trademark_array = response.getJSONArray("keywords");
			if (trademark_array != null && trademark_array.length() > 0) {
				// Old chips are removed only when the reply has keywords, so an empty keyword
				// array leaves the previous chips on screen.
				ll_trademark.removeAllViews();

				for (int i = 0; i < trademark_array.length(); i++) {
					TextView tv_trademark = new TextView(this);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The margin and padding values are raw pixels, not density-independent units.
					params.rightMargin = 10;
					tv_trademark.setLayoutParams(params);

					tv_trademark.setText(trademark_array.get(i).toString());
					tv_trademark.setBackgroundResource(R.drawable.bg_keyword);
					tv_trademark.setPadding(4, 4, 4, 4);

					ll_trademark.addView(tv_trademark);
				}
			}

			// -- sentence list
			author_sentence_list.clear();
			JSONArray sentence_array = response.getJSONArray("infolist");
			if (sentence_array != null && sentence_array.length() > 0) {

				for (int i = 0; i < sentence_array.length(); ++i) {
					JSONObject object = sentence_array.getJSONObject(i);
					AuthorSentenceModel model = new AuthorSentenceModel();
					model.setId(object.getInt("id"));
					model.setCreateDate(object.getString("time"));
					model.setImage(object.getString("image"));
					model.setTitle(object.getString("title"));
					author_sentence_list.add(model);
				}
			}

		} else if("073".equalsIgnoreCase(req_type)) {

			is_clickable = false;
			// Switching back to the sentence-info type re-enables item clicks and makes the next
			// load-more or scroll request fetch sentences.
			connect_type = TYPE_CONNECT_GET_SENTENCE_INFO;

			// The state is flipped locally instead of being read from the reply; it assumes the
			// server applied the requested toggle.
			if (subscribe == 0) {
				subscribe = 1;
			} else {
				subscribe = 0;
			}
			if (subscribe == 1) {
				tv_subscription.setText(getString(R.string.str_subscription_delete));
			} else {
				tv_subscription.setText(getString(R.string.str_subscription));
			}
		}

		// Runs for both request types after their fields are updated, so the adapter fill or the
		// toast always sees the new state.
		process_success(req_type);
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		// A failure releases the in-flight flag and returns to the sentence-info request, so scrolling can request again.
		is_clickable = false;
		connect_type = TYPE_CONNECT_GET_SENTENCE_INFO;
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}
}
