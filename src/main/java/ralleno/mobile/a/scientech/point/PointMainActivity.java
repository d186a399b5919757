/*
 * Shows the user's point balance and level, plus a list with two tabs: gained-point history and
 * conversion history. Tapping a tab recolours the tab headers, attaches that tab's adapter to the
 * single ListView and sends a request through the shared AsyncHttpRequestHelper, with a tag for
 * each tab. onSuccessResponse fills the header labels from every reply and stores the balance in
 * ST_Global.g_userTotalPrice for later screens. It then rebuilds the list chosen by the tag and
 * shows or hides the empty-state overlay. Only conversion rows react to taps; they open the gift
 * detail screen with that row's gift id.
 */
package ralleno.mobile.a.scientech.point;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.MainActivity;
import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class PointMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
	/**
	 * Both adapters wrap the two lists below directly, so rows are replaced by clearing and
	 * refilling those lists and then calling notifyDataSetChanged.
	 */
	private PointGainListAdapter gain_list_adapter;
	private PointConversionListAdapter conversion_list_adapter;
	private ArrayList<PointGainModel> point_gain_list = new ArrayList<PointGainModel>();	
	private ArrayList<PointConversionModel> point_conversion_list = new ArrayList<PointConversionModel>();
	
	private ImageView iv_point_profile;	
	private TextView tv_point_profile, tv_point_sum;
	private TextView tv_no_record, tv_point_main_gain, tv_point_level, tv_point_level_description, tv_point_main_conversion;
	private View vw_point_main_gain, vw_point_main_conversion;
	private RelativeLayout rl_no_record;
	private ListView lv_point_main;
	/**
	 * Header values are copied from the latest reply; total_point is also written to
	 * ST_Global.g_userTotalPrice.
	 */
	private int total_point;
	private String point_level, point_level_description;
	
	private static final int DEF_TYPE_MENU_GAIN 				= 0;
	private static final int DEF_TYPE_MENU_CONVERSION 			= 1;
	
	/**
	 * The selected tab; only update_point_store_menu assigns it.
	 */
	private int menu_type								= DEF_TYPE_MENU_GAIN;
	/**
	 * The page asked for in the conversion history; nothing in this class changes it from 1.
	 */
	private int page_num								= 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_main);
		
		init_layout();
	}
	
	private void init_layout(){
		rl_no_record = (RelativeLayout) findViewById(R.id.rl_no_record);
		tv_no_record = (TextView) findViewById(R.id.tv_no_record);
		// The same empty-state text serves both tabs.
		tv_no_record.setText("暂无兑换商品");
		rl_no_record.setVisibility(View.INVISIBLE);
		
		iv_point_profile = (ImageView) findViewById(R.id.iv_point_profile);		
		ThumbnailLoader lThumbnailLoader = new ThumbnailLoader();
		// Profile photo and name come from ST_Global.g_userphoto and g_username, read once when
		// the layout is built.
		lThumbnailLoader.setImageToView(ST_Global.getHttpPhotoUrl(ST_Global.g_userphoto), iv_point_profile);
		
		tv_point_profile = (TextView) findViewById(R.id.tv_point_profile);
		tv_point_profile.setText(ST_Global.g_username);
		
		tv_point_level = (TextView) findViewById(R.id.tv_point_level);
		tv_point_level_description = (TextView) findViewById(R.id.tv_point_level_description);
		
		tv_point_sum = (TextView) findViewById(R.id.tv_point_sum);				
		findViewById(R.id.rl_point_main_back).setOnClickListener(this);
		findViewById(R.id.rl_point_main_present).setOnClickListener(this);	
		findViewById(R.id.ll_point_main_gain).setOnClickListener(this);	
		findViewById(R.id.ll_point_main_conversion).setOnClickListener(this);	
		findViewById(R.id.tv_point_howto_get).setOnClickListener(this);	
		
		tv_point_main_gain = (TextView) findViewById(R.id.tv_point_main_gain);
		tv_point_main_conversion = (TextView) findViewById(R.id.tv_point_main_conversion);
		vw_point_main_gain = findViewById(R.id.vw_point_main_gain);
		vw_point_main_conversion = findViewById(R.id.vw_point_main_conversion);
		
		lv_point_main = (ListView) findViewById(R.id.lv_point_main);
		// The gain adapter is attached first to match the initial DEF_TYPE_MENU_GAIN tab; the
		// conversion adapter is created now but attached only on a tab switch.
		gain_list_adapter = new PointGainListAdapter(this, R.layout.list_row_point_gain, point_gain_list);
		lv_point_main.setAdapter(gain_list_adapter);
		lv_point_main.setOnItemClickListener(this);
		conversion_list_adapter = new PointConversionListAdapter(this, R.layout.list_row_point_conversion1, point_conversion_list);
		// This runs before any data arrives, so the gain list is empty and the overlay shows until
		// the first reply fills it.
		update_point_store_menu(DEF_TYPE_MENU_GAIN);
		
		connect_server(DEF_TYPE_MENU_GAIN);
	}

	@Override
	public void onItemClick(AdapterView<?> pParent, View pView, int pPosition,
			long pId) {
		// The attached adapter is compared by identity, so taps on gain rows do nothing.
		if(lv_point_main.getAdapter() == conversion_list_adapter){
			go_present_detail_activity(pPosition);
		}
	}
	
	private void go_present_detail_activity(int position) {
		Intent intent = new Intent(this, PointPresentDetailActivity.class);
		// The gift id string goes to PointPresentDetailActivity, which parses it as an integer for
		// its own request.
		intent.putExtra("gift_id", conversion_list_adapter.getItem(position).getConversionGiftId());
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	@Override
	public void onBackPressed(){		
		go_back();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_point_main_back:
			go_back();
			break;
		case R.id.ll_point_main_gain:
			on_point_gain();
			break;
		case R.id.ll_point_main_conversion:
			on_point_conversion();
			break;
		case R.id.tv_point_howto_get :
			on_point_how_to_get();
			break;
		case R.id.rl_point_main_present:
			go_point_present();
			break;
		default :
			break;
		}
	}
	
	private void on_point_how_to_get() {
		Intent intent = new Intent(PointMainActivity.this, PointHowToGetActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);	
	}
	
	private void go_back() {
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
	
	private void go_back_main() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void go_point_present() {
		Intent intent = new Intent(this, PointStoreActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	/**
	 * Switching tabs always refetches, even when the list already holds rows; the old rows stay
	 * visible until the reply replaces them.
	 */
	private void on_point_gain() {
		update_point_store_menu(DEF_TYPE_MENU_GAIN);
		// The ListView is detached and then attached to the chosen adapter, so the identity check
		// in onItemClick follows the selected tab.
		lv_point_main.setAdapter(null);
		lv_point_main.setAdapter(gain_list_adapter);
		
		connect_server(DEF_TYPE_MENU_GAIN);
	}

	private void on_point_conversion() {
		update_point_store_menu(DEF_TYPE_MENU_CONVERSION);
		lv_point_main.setAdapter(null);
		lv_point_main.setAdapter(conversion_list_adapter);
		
		connect_server(DEF_TYPE_MENU_CONVERSION);
	}
	
	private void update_point_store_menu(int requestTag) {
		// The overlay is hidden first, then shown again below only if the chosen tab's adapter has
		// no rows.
		rl_no_record.setVisibility(View.INVISIBLE);
		menu_type = requestTag;
		
		switch (menu_type) {
		case DEF_TYPE_MENU_GAIN :
			tv_point_main_gain.setTextColor(getResources().getColor(R.color.color_info_content));
			tv_point_main_conversion.setTextColor(getResources().getColor(R.color.color_main_footer_text));
			vw_point_main_gain.setBackgroundResource(R.color.color_main_header_bg);
			vw_point_main_conversion.setBackgroundResource(R.color.color_base_bg);
			
			// Uses rows cached from an earlier reply, so a tab visited before shows its old count
			// at once.
			if (gain_list_adapter.getCount() != 0) {
				rl_no_record.setVisibility(View.INVISIBLE);
			} else {
				rl_no_record.setVisibility(View.VISIBLE);
			}
			
			break;
		case DEF_TYPE_MENU_CONVERSION :
			tv_point_main_gain.setTextColor(getResources().getColor(R.color.color_main_footer_text));
			tv_point_main_conversion.setTextColor(getResources().getColor(R.color.color_info_content));
			vw_point_main_gain.setBackgroundResource(R.color.color_base_bg);
			vw_point_main_conversion.setBackgroundResource(R.color.color_main_header_bg);
			
			if (conversion_list_adapter.getCount() != 0) {
				rl_no_record.setVisibility(View.INVISIBLE);
			} else {
				rl_no_record.setVisibility(View.VISIBLE);
			}
			
			break;
		default :
			break;
		}
	}
	
	private void connect_server(int requestTag) {
		switch (requestTag) {
		// The helper is a singleton, so init must run before each get_ call; it sets this activity
		// as listener and sets the tag "058" or "117" that comes back in onSuccessResponse. The
		// gain history always asks for page 1.
		case DEF_TYPE_MENU_GAIN 		: AsyncHttpRequestHelper.getInstance().init(PointMainActivity.this, this, "058", true);
										  AsyncHttpRequestHelper.getInstance().get_mypoint_history(1);				
										  break;
		case DEF_TYPE_MENU_CONVERSION 	: AsyncHttpRequestHelper.getInstance().init(PointMainActivity.this, this, "117", true);
										  AsyncHttpRequestHelper.getInstance().get_purchase_history(page_num);								
										  break;
		default							: break;
		}
	}

	@Override
	public void onSuccessResponse(String requestTag, JSONObject result)
			throws JSONException {
		try {
			// These three keys are read for both tabs, so a reply missing any of them throws, and
			// the catch below then skips the list update entirely.
			total_point = result.getInt("total_point");
			point_level = result.getString("point_level");
			point_level_description = result.getString("level_cert");
			
			// This shared balance is what PointPresentDetailActivity shows and checks before it
			// lets a gift be converted.
			ST_Global.g_userTotalPrice = total_point;
			
			tv_point_sum.setText("" + total_point);
			tv_point_level.setText(point_level);
			tv_point_level_description.setText(point_level_description);
			JSONArray resultObjArr = result.getJSONArray("data");
			
			// Any tag other than "117" is treated as gain history.
			if("117".equalsIgnoreCase(requestTag)){
				// The list is replaced, not appended to; each reply holds the whole page shown.
				point_conversion_list.clear();
				for(int i = 0 ; i < resultObjArr.length() ; i++){
					JSONObject pointobj = resultObjArr.getJSONObject(i);
					PointConversionModel model = new PointConversionModel();
					model.setConversionId(pointobj.getString("purchase_id"));
					model.setConversionGiftId(pointobj.getString("purchase_gift_id"));
					model.setConversionName(pointobj.getString("purchase_gift_title"));
					model.setConversionDate(pointobj.getString("purchase_gift_time"));
					model.setConversionNumber(pointobj.getString("purchase_gift_point"));
					model.setConversionImage(pointobj.getString("purchase_gift_avatar"));
					// A purchase_gift_type of "0" leaves the state label empty; any other value
					// shows the str_ex_22 string.
					if(pointobj.getString("purchase_gift_type").equalsIgnoreCase("0")){
						model.setConversionState("");
					}else{
						model.setConversionState(getResources().getString(R.string.str_ex_22));
					}
					point_conversion_list.add(model);
				}
				
				if(point_conversion_list.size()>0){
					rl_no_record.setVisibility(View.INVISIBLE);
				}
				else{
					rl_no_record.setVisibility(View.VISIBLE);
				}
				conversion_list_adapter.notifyDataSetChanged();			
			}else{
				point_gain_list.clear();
				for(int i = 0 ; i < resultObjArr.length() ; i++){
					JSONObject pointobj = resultObjArr.getJSONObject(i);
					PointGainModel model = new PointGainModel();
					model.setGainName(pointobj.getString("log"));
					model.setGainDate(pointobj.getString("time"));
					model.setGainNumber(pointobj.getString("point"));
					point_gain_list.add(model);
				}
				
				if(point_gain_list.size()>0){
					rl_no_record.setVisibility(View.INVISIBLE);
				}
				else{
					rl_no_record.setVisibility(View.VISIBLE);
				}
				
				gain_list_adapter.notifyDataSetChanged();	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failed replies and errors change nothing; the lists and labels keep their last values.
	 */
	@Override
	public void onFailResponse(String requestTag, JSONObject result) {
	}
	
	@Override
	public boolean onError(int errCode) {
		return false;
	}
}
