/*
 * Builds the subject screen: a grid of subject category cells on top and a scrolling list of
 * recommended items below, filled from two server requests made one after the other. The
 * constructor inflates the layout, and init_layout sends the "015" request. onSuccessResponse
 * parses each reply into the model lists and then hands over to set_success_response. After the
 * "015" reply, that method places the grid cells, switches connect_type and sends the "048"
 * request. After that reply it appends one SubjectRecommendItemLayout per item. Tapping a cell
 * finds the locally stored channel whose text matches the cell title and asks RecommendLayout to
 * show that channel's position.
 */
package ralleno.mobile.a.scientech.subject;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.db.DataBaseControl;
import ralleno.mobile.a.scientech.info.SubjectCategoryModel;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.recommend.RecommendLayout;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class SubjectLayout extends LinearLayout implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {

	/**
	 * connect_type holds one of these two values and decides which request connect_server sends;
	 * it starts at the category list and is switched to the recommend list only after the category
	 * reply has been laid out.
	 */
	private static final int TYPE_SUBJECT_CATEGORY_LIST = 0;
	private static final int TYPE_SUBJECT_RECOMMEND_LIST = 1;
	
	private Context _context;
	private FrameLayout fl_subject;
	private ArrayList<SubjectListModel> recommend_content_array_list;
	/**
	 * Cells in server order; a cell's position here is the index carried in its view id, which
	 * onClick uses to get the title back.
	 */
	private ArrayList<SubjectLayoutModel> subject_layout_list = new ArrayList<SubjectLayoutModel>();
	/**
	 * Number of grid columns, taken from the reply's "width"; it is assigned in onSuccessResponse
	 * before set_subject_layout divides the display width by it.
	 */
	private int columns = 0;
	private ThumbnailLoader loader = new ThumbnailLoader();
	private int connect_type = TYPE_SUBJECT_CATEGORY_LIST;
	private LinearLayout ll_subject_recommend;
	private ScrollView sv_subject_recommend;
	private RecommendLayout recommend_layout;

	public SubjectLayout(Context context, RecommendLayout r_Layout) {
		super(context);
		_context = context;
		recommend_layout = r_Layout;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_subject, this, true);
		init_layout(v);
		// The shared global list is replaced after the first request has been sent, so the
		// category reply must be parsed later than this line for its cells to land in the new
		// list.
		ST_Global.g_arraySubject = new ArrayList<SubjectLayoutModel>();
	}

	private void init_layout(View v) {
		recommend_content_array_list = new ArrayList<SubjectListModel>();
		sv_subject_recommend = (ScrollView)v.findViewById(R.id.ID_SV_SUBJECT_RECOMMENDED);
		ll_subject_recommend = (LinearLayout)v.findViewById(R.id.ll_subject_recommend);
		
		connect_server();
	}
	
	private void connect_server() {
		// Each branch first calls init with a request code and this object as listener; the same
		// code comes back as request_type in onSuccessResponse.
		switch (connect_type) {
		case TYPE_SUBJECT_CATEGORY_LIST:
			AsyncHttpRequestHelper.getInstance().init(_context, this, "015", false);
			AsyncHttpRequestHelper.getInstance().get_subject_list(2);
			break;
		case TYPE_SUBJECT_RECOMMEND_LIST:
			AsyncHttpRequestHelper.getInstance().init(_context, this, "048", false);
			AsyncHttpRequestHelper.getInstance().get_subject_recommend_list();
			break;
		default:
			break;
		}
	}

    /**
     * The "015" reply builds the grid and then chains the second request; any other reply (the
     * "048" one) adds the recommend rows and scrolls back to the top.
     */
    private void set_success_response(String req_type) {
        if("015".equalsIgnoreCase(req_type)) {
            set_subject_layout();

            connect_type = TYPE_SUBJECT_RECOMMEND_LIST;
            connect_server();
        }else {
            for(int i=0;i<recommend_content_array_list.size();i++) {
                new SubjectRecommendItemLayout(_context, ll_subject_recommend, recommend_content_array_list.get(i));
            }

            sv_subject_recommend.smoothScrollTo(0,0);
        }
    }
	
    private void set_subject_layout() {
        // The cell unit is one column wide and 1.2 times as tall; for example, a 1080 px display
        // and 3 columns give 360 x 432, so a cell with left 1, top 0, width 2, height 1 is 720 x
        // 432 at margin (360, 0).
        int layout_width = ST_Global.g_nDisplayWidth/columns;
        int layout_height = (int)(layout_width*1.2);

        fl_subject = (FrameLayout)findViewById(R.id.fl_subject_layout);

        for(int i=0; i<subject_layout_list.size(); i++) {
            SubjectLayoutModel subject = subject_layout_list.get(i);
            // Position and span arrive as strings in grid units; a non-numeric value makes
            // parseInt throw NumberFormatException and stops the loop.
            int left = Integer.parseInt(subject.getItemLeft());
            int top = Integer.parseInt(subject.getItemTop());
            int col = Integer.parseInt(subject.getItemWidth());
            int row = Integer.parseInt(subject.getItemHeight());
            // This local cell shadows the field; the field, fetched above, is the container that
            // each cell is added to through this.fl_subject.
            FrameLayout fl_subject = new FrameLayout(_context);
            FrameLayout.LayoutParams fl_param = new FrameLayout.LayoutParams((col*layout_width), (row*layout_height));
            fl_param.leftMargin = left*layout_width;
            fl_param.topMargin = top*layout_height;
            fl_param.width = col*layout_width;
            fl_param.height = row*layout_height;
            fl_subject.setLayoutParams(fl_param);

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.layout_subject_category, fl_subject, true);

            ImageView iv_small = (ImageView)v.findViewById(R.id.iv_small_image);
            loader.setImageToView(ST_Global.getHttpPhotoUrl(subject.getItemSmallImage()), iv_small);

            TextView tv_title = (TextView)v.findViewById(R.id.tv_subject_title);
            tv_title.setText(subject.getItemTitle());
            // Color.parseColor throws IllegalArgumentException for a color string it does not
            // recognize.
            tv_title.setTextColor(Color.parseColor(subject.getItemColor()));

            TextView tv_summary = (TextView)v.findViewById(R.id.tv_subject_summary);
            tv_summary.setText(subject.getItemSummary());

            ImageView iv_cat_image = (ImageView)v.findViewById(R.id.iv_category_image);
            loader.setImageToView(ST_Global.getHttpPhotoUrl(subject.getItemImage()), iv_cat_image);

            // view id encodes the subject index for onClick
            fl_subject.setId(2146697216+i);
            fl_subject.setOnClickListener(this);
            this.fl_subject.addView(fl_subject);
        }
    }

	@Override
	public void onClick(View v) {
		// Subtracting the same base used in set_subject_layout gives the cell's position in
		// subject_layout_list.
		int index = v.getId()-2146697216;
		ArrayList<SubjectCategoryModel> columns = DataBaseControl.get_instance(_context).get_my_channel_list();
		// Compares every stored channel text with the tapped title and calls show_subject with the
		// channel's position for each match, so no match does nothing and duplicate matches call
		// it more than once.
		for(int i=0; i<columns.size(); i++)
			if(columns.get(i).getColumeText().equals(subject_layout_list.get(index).getItemTitle()))
				recommend_layout.show_subject(i);
	}

	@Override
	public void onSuccessResponse(String request_type, JSONObject jObject) throws JSONException {
		// Category reply: "data" holds the grid width and the "subject" array, and each entry
		// becomes one SubjectLayoutModel stored in both the local and the global list.
		if("015".equalsIgnoreCase(request_type)) {
			JSONObject cat_object = jObject.getJSONObject("data"); 
			String width = cat_object.getString("width");
			columns = Integer.parseInt(width);
			cat_object.getString("height");

			JSONArray subject_object = cat_object.getJSONArray("subject");
			for(int i=0; i<subject_object.length(); i++) {
				JSONObject object = subject_object.getJSONObject(i);

				SubjectLayoutModel subject = new SubjectLayoutModel();
				subject.setItemNo(object.getString("no"));
				subject.setItemLeft(object.getString("left"));
				subject.setItemTop(object.getString("top"));
				subject.setItemWidth(object.getString("width"));
				subject.setItemHeight(object.getString("height"));
				subject.setItemColor(object.getString("color"));
				subject.setItemTitle(object.getString("title"));
				subject.setItemSummary(object.getString("summary"));
				subject.setItemSmallImage(object.getString("icon_image"));
				subject.setItemImage(object.getString("normal_image"));

				subject_layout_list.add(subject);
                ST_Global.g_arraySubject.add(subject);
			}
		}else {
			// Recommend reply: the list is replaced, so only the latest reply's items are turned
			// into rows.
			recommend_content_array_list = new ArrayList<SubjectListModel>();

			JSONArray json_data_array = jObject.getJSONArray("data");
			for(int i=0; i<json_data_array.length(); i++) {
				JSONObject json_data = json_data_array.getJSONObject(i);
				SubjectListModel subjectModel = new SubjectListModel();
				subjectModel.setSubjectListId(json_data.getString("activity_id"));
				subjectModel.setSubjectListPhotoTitle(json_data.getString("activity_title"));
				JSONArray json_subject_layout_array = json_data.getJSONArray("activity_image");
				ArrayList<String> temp_url_list = new ArrayList<String>();
				for(int j=0; j<json_subject_layout_array.length(); j++) {
					temp_url_list.add(json_subject_layout_array.getJSONObject(j).getString("url"));
				}
				subjectModel.setArrSubjectPhoto(temp_url_list);
				subjectModel.setSubjectListPlaceName(json_data.getString("place_name"));
				subjectModel.setSubjectListPlaceImage(json_data.getString("place_image"));
				subjectModel.setSubjectListPlaceContent(json_data.getString("place_content"));
				subjectModel.setSubjectListRecommend(json_data.getString("recommend"));
				subjectModel.setSubjectListMakeDate(json_data.getString("make_date"));
				
				recommend_content_array_list.add(subjectModel);
			}
		}

		// Reached only when every key above was present; a missing key throws JSONException before
		// the layout step.
		set_success_response(request_type);
	}

	@Override
	public void onFailResponse(String request_type, JSONObject jObject) {
		
	}

	@Override
	public boolean onError(int nErrorCode) {
		return false;
	}
}
