/*
 * Shows one gift (its kind, name, point price, description and a timed photo banner) and lets the
 * user convert or share it. Each onStart rebuilds view references and listeners, reads the gift id
 * from the intent and requests the detail under tag "110". The reply is parsed into a
 * PointPresentModel, and process_success fills the labels and starts the banner Timer. Conversion
 * is allowed only when ST_Global.g_userTotalPrice covers the price read back from the price label;
 * the gathered values are then forwarded to PointConversionVerifyActivity. The Timer is cancelled
 * in onStop and recreated on the next reply.
 */
package ralleno.mobile.a.scientech.point;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CirclePageIndicator;
import ralleno.mobile.a.scientech.common.PageIndicator;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.ShareDialog;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.ImageSlidingAdapter;
import ralleno.mobile.a.scientech.member.LoginActivity;

public class PointPresentDetailActivity extends Activity implements ShareDialog.OnTotalPointChangeListenner, View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
	private ViewPager vp_point_photo;
	private PageIndicator mIndicator;
	
	private TextView tv_point_conversion_kind, tv_point_conversion_name, tv_point_conversion_num, tv_point_description;
	private TextView tv_my_point;
	private String giftId = "";
	/**
	 * Being static, the avatar from the last reply is kept across instances; it is passed on at
	 * conversion.
	 */
	private static String present_photo = "";
	
	/**
	 * Seconds between banner steps, taken from gift_banner_time; 0 means no timer.
	 */
	private int banner_time = 0;
	private int banner_page_count = 0;
	/**
	 * Index of the next page the timer will select; a new reply does not reset it.
	 */
	private int banner_page = 0;
	private Timer timer;
	private String giftShareText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_present_detail);
	}
	
	@Override
	protected void onStart() {
		// This runs on every onStart, so coming back from the verify, share or login screens
		// refetches the gift and refreshes the balance label.
		init();
        super.onStart();
	}
	
	private void init() {
    	init_layout();
    	init_event();
    	init_data();
    	// Must run after init_data, because the request needs giftId from the intent; the extra
    	// must be a decimal integer string or Integer.valueOf throws.
    	connect_server();
	}
	
	private void connect_server() {
		AsyncHttpRequestHelper.getInstance().init(PointPresentDetailActivity.this, this, "110", true);
		AsyncHttpRequestHelper.getInstance().get_present_detail(Integer.valueOf(giftId));	
	}
	
	private void init_data() {
		Intent intent = getIntent();
		giftId = intent.getStringExtra("gift_id");
		
		// The global balance is shown at once; PointMainActivity's replies and onChangeTotalPoint
		// keep it current.
		tv_my_point.setText(String.valueOf(ST_Global.g_userTotalPrice));
	}
	
	private void init_layout() {
		tv_point_conversion_kind = (TextView) findViewById(R.id.tv_point_conversion_kind);
		tv_point_conversion_name = (TextView) findViewById(R.id.tv_point_conversion_name);
		tv_point_conversion_num = (TextView) findViewById(R.id.tv_point_conversion_num);
		tv_point_description = (TextView) findViewById(R.id.tv_point_description);
		tv_my_point = (TextView) findViewById(R.id.tv_my_point);
		vp_point_photo = (ViewPager) findViewById(R.id.vp_point_photo);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
	}

	private void init_event() {
		findViewById(R.id.rl_point_present_detail_back).setOnClickListener(this);
		findViewById(R.id.rl_point_conversion).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed(){		
		go_back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_point_present_detail_back:
			go_back();
			break;
		case R.id.rl_point_conversion:
			go_convertion_activity();
			break;
		case R.id.iv_share:
			on_share();
			break;
		}
	}
	
	private void go_back() {
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
	
	
	
	private void go_convertion_activity() {
		int nUserPoint = ST_Global.g_userTotalPrice;
		// The price is read back from the label that process_success filled from gift_point. Text
		// that is not an integer, as before a reply, converts nothing.
		int nPresentPoint;
		try {
			nPresentPoint = Integer.valueOf(tv_point_conversion_num.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		
		// Example: with a balance of 300, a price of 500 shows the user_point_error toast, while a
		// price of 300 passes because equal amounts are allowed.
		if(nPresentPoint > nUserPoint){
			Toast.makeText(PointPresentDetailActivity.this, getResources().getString(R.string.user_point_error), Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this, PointConversionVerifyActivity.class);
			intent.putExtra("gift_id", giftId);
			// These extras carry the label texts as CharSequence, not the model's strings.
			intent.putExtra("gift_type", tv_point_conversion_kind.getText());
			intent.putExtra("gift_title", tv_point_conversion_name.getText());
			intent.putExtra("gift_point", tv_point_conversion_num.getText());
			intent.putExtra("gift_avatar", present_photo);
			intent.putExtra("gift_share_text", giftShareText);
			startActivity(intent);
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
		
	}

	@Override
	public void onSuccessResponse(String requestTag, JSONObject result)
			throws JSONException {
		PointPresentModel lPresentModel = new PointPresentModel();
		
		if("110".equalsIgnoreCase(requestTag)){
			// If resultcode is not "0", the model stays empty but process_success still runs,
			// which clears the labels and hides the pager.
			if(result.getString("resultcode").equalsIgnoreCase("0")){	
				// Only gift_type 1 sets a state text; otherwise the state stays null and the kind
				// label shows empty.
				if(result.getInt("gift_type") == 1){
					lPresentModel.setPresentState(getResources().getString(R.string.str_ex_22));
				}
				lPresentModel.setPresentName(result.getString("gift_title"));
				lPresentModel.setPresentDesc(result.getString("gift_description"));
				lPresentModel.setPresentPrice(result.getString("gift_point"));
				giftShareText = result.getString("gift_share_text");
				JSONObject img_data_obj = result.getJSONObject("gift_banner");
				
				ArrayList<String> photo_list = new ArrayList<String>();	
				// Banner URLs are read only when gift_banner has a count key; the count value
				// itself is not used.
				if(img_data_obj.has("count")){
					JSONArray imgarr = img_data_obj.getJSONArray("data");
					for(int i = 0 ; i < imgarr.length() ; i++){
						JSONObject imgobj = imgarr.getJSONObject(i);
						photo_list.add(imgobj.getString("url"));
					}
				}
				lPresentModel.setPresentBanner(photo_list);
				
				banner_time = result.getInt("gift_banner_time");
				present_photo = result.getString("gift_avatar");
			}
		}
		
		process_success(lPresentModel, requestTag);
	}
	
	private void process_success(PointPresentModel result, String requestTag){
		if("110".equalsIgnoreCase(requestTag)){
			tv_point_conversion_kind.setText(result.getPresentState());
			tv_point_conversion_name.setText(result.getPresentName());
			tv_point_conversion_num.setText(result.getPresentPrice());
			tv_point_description.setText(result.getPresentDesc());
			
			ArrayList<String> photoList = result.getPresentBanner();
			// With no photos the pager is hidden, but the timer below still starts if banner_time
			// is positive.
			if(photoList != null &&  photoList.size()>0){
				ImageSlidingAdapter adapter = new ImageSlidingAdapter(this, photoList);
				vp_point_photo.setAdapter(adapter);
				mIndicator.setViewPager(vp_point_photo);	
			}else{
				vp_point_photo.setVisibility(View.GONE);
			}
			
			banner_page_count = photoList != null ? photoList.size() : 0;
			viewPageSwitcher(banner_time);
		}
	}
	
	private void on_share() {
		// Sharing requires login; otherwise the login screen opens and no dialog is shown.
		if (!ST_Global.isLogin()) {
			Intent intent = new Intent(PointPresentDetailActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		} else {
			ShareDialog lShareDialog = new ShareDialog(PointPresentDetailActivity.this, false); 
			lShareDialog.title = "示例媒体";
			// The share link carries the user id and gift id as query parameters, and this
			// activity is registered as the dialog's total-point listener.
			lShareDialog.share_url = "http://www.news-portal.example/bianji/commonns/ShowPresentConversionDetailPage.action?uid="+ST_Global.g_userId+"&giftId="+giftId;
			lShareDialog.title2 = giftShareText;
			lShareDialog.content = giftShareText;
			lShareDialog.extra_data = "20/" + giftId;
			lShareDialog.setTotalPointChangeListener(this);
			lShareDialog.show();
		}
	}
	
	public void viewPageSwitcher(int time){
		// Any earlier timer is cancelled first, so repeated replies never leave two timers
		// running.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		// a Timer period must be positive
		if(time <= 0){
			return;
		}
		timer = new Timer();
        // The first tick fires at once; for example, a gift_banner_time of 3 gives a 3000 ms
        // period.
        timer.scheduleAtFixedRate(new RemindTask(), 0, time*1000);
	}
	
	@Override
	protected void onStop() {
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.onStop();
	}
	
	@Override
	public void onFailResponse(String requestTag, JSONObject result) {
	}
	
	@Override
	public boolean onError(int errCode) {
		return false;
	}
	
	// Advances the banner pager one page per tick, wrapping back to the first page
	class RemindTask extends TimerTask {
        public void run() {
             // A TimerTask runs on the Timer's own thread, so the pager is touched only through
             // runOnUiThread.
             runOnUiThread(new Runnable(){
                  public void run() {
                	  // banner_page runs from 0 up to banner_page_count inclusive, selecting that
                	  // page on each step; the tick after that resets it to 0 without moving the
                	  // pager.
                	  if(banner_page > banner_page_count){
                		  banner_page = 0;
                	  }
                	  else{
                		  vp_point_photo.setCurrentItem(banner_page);
                    	  banner_page++;
                	  }
                  }
             });
        }
	}

	@Override
	public void onChangeTotalPoint() {
		// ShareDialog calls this back; it re-reads the global balance instead of receiving a
		// value.
		tv_my_point.setText(""+ST_Global.g_userTotalPrice);
	}

}
