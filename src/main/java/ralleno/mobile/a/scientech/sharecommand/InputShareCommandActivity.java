/*
 * Lets the user enter a share command to earn coins and, when a prize campaign is running, collect
 * a prize through GetCommandPresentDialog. onCreate requests type "105" to learn whether a prize
 * is open and the HTML for both states, which refreshUI loads into the WebView and uses to set the
 * button text. Confirming an entered command sends type "104"; its response stores the inviter and
 * either opens the address dialog or shows a coin-success toast and locks the input. The dialog
 * reports back through onDismiss, which disables the confirm button after a successful
 * registration.
 */
package ralleno.mobile.a.scientech.sharecommand;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;

public class InputShareCommandActivity extends Activity implements View.OnClickListener,AsyncHttpRequestHelper.OnParseResponseListener,GetCommandPresentDialog.OnGetPresentListener{

	/**
	 * Request tags used by connect_server to pick which server call to make.
	 */
	public static final int TAG_GET_COMMAND_PRESENT_DATA = 0x0000;
	public static final int TAG_GET_SHARE_COMMAND_POINT =  0x0001;
	/**
	 * Values of the "status" field in the "105" response.
	 */
	public static final int STATUS_GET_PRESENT_NO  =    0;
	public static final int STATUS_GET_PRESENT_YES =  1;
	private Button btn_command_confirm;
	private WebView wv_content;
	private RelativeLayout rl_inputcommand;
	private EditText et_inputcommand;
	private String strCommand;
	/**
	 * Set once the "104" reply arrives while a prize is open; afterwards confirm reopens the
	 * address dialog instead of sending the command again.
	 */
	private boolean isGetPoint;//是否得到星币
	/**
	 * Stays NO until the "105" response arrives, so a command confirmed before that reply is
	 * handled as if no prize were open.
	 */
	private int present_status = STATUS_GET_PRESENT_NO;
	private int inviter;//邀请者
	private String present_detail_open,present_detail_close; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_share_command);
		
		init_layout();
		connect_server(TAG_GET_COMMAND_PRESENT_DATA);
	}

	private void init_layout() {
		findViewById(R.id.btn_command_confirm).setOnClickListener(this);
		findViewById(R.id.rl_back).setOnClickListener(this);
		btn_command_confirm = (Button) findViewById(R.id.btn_command_confirm);
		wv_content = (WebView) findViewById(R.id.wv_content);
		rl_inputcommand=(RelativeLayout) findViewById(R.id.rl_inputcommand);
		et_inputcommand=(EditText) findViewById(R.id.et_inputcommand);
		et_inputcommand.clearFocus();
		scaleBackground();
	}

	private void scaleBackground() {
		ImageView iv_background = (ImageView) findViewById(R.id.iv_background);
		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int imageWidth=display.getWidth();
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap myMap=BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_input_command);
        // Height keeps the bitmap's aspect ratio at full screen width, e.g. a 720×1280 bitmap on a
        // 1080-pixel-wide display gives 1080*1280/720 = 1920; multiplying before dividing avoids
        // integer truncation of the ratio.
        int imageHeight=(imageWidth*myMap.getHeight())/(myMap.getWidth());
        iv_background.setScaleType(ImageView.ScaleType.FIT_XY);
        
        ViewGroup.LayoutParams params=iv_background.getLayoutParams();
        params.width=imageWidth;
        params.height=imageHeight;
        iv_background.setLayoutParams(params);
        iv_background.setImageBitmap(myMap);
        
        //设置输入框的高度
        params=rl_inputcommand.getLayoutParams();
        // Half the display height plus 80 dp converted to pixels by ST_Global.dip2px, e.g. 960
        // plus that amount on a 1920-pixel-tall display.
        params.height=(display.getHeight()/2)+ST_Global.dip2px(this, 80);
        rl_inputcommand.setLayoutParams(params);
	}

	private void refreshUI() {
		wv_content = (WebView) findViewById(R.id.wv_content);
		wv_content.setBackgroundColor(Color.WHITE);
		// The open HTML and the prize button label are used only when status is YES; any other
		// status gets the closed HTML and the submit label.
		if(present_status==STATUS_GET_PRESENT_YES){
			btn_command_confirm.setText(getResources().getString(R.string.str_command_present));
			wv_content.loadDataWithBaseURL("http://www.portal-host.example/", ST_Global.getWebViewContent(present_detail_open),
	                "text/html", "UTF-8", "http://www.portal-host.example/");
		}
		else{
			btn_command_confirm.setText(getResources().getString(R.string.str_command_submit));
			wv_content.loadDataWithBaseURL("http://www.portal-host.example/", ST_Global.getWebViewContent(present_detail_close),
	                "text/html", "UTF-8", "http://www.portal-host.example/");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_back:
			go_back();
			break;
		case R.id.btn_command_confirm:
			go_confirm();
			break;
		}
	}

	private void go_confirm() {
		strCommand=et_inputcommand.getText().toString();
		// An empty command only shows a toast; nothing is sent.
		if(strCommand.isEmpty()){
			Toast.makeText(this, getResources().getString(R.string.str_input_command), Toast.LENGTH_SHORT).show();
		}
		else{
			if(!isGetPoint){//未得到星币
				connect_server(TAG_GET_SHARE_COMMAND_POINT);
			}
			else{
				showGetPresentView();
			}
		}
	}

	private void go_back() {
		// Reports RESULT_OK to the caller before finishing.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
	
	/**
	 * 填写邮寄地址
	 */
	private void showGetPresentView(){
		GetCommandPresentDialog dialog=new GetCommandPresentDialog(this, inviter,this);
		// Not cancelable, so it can close only through its own buttons, which always report
		// through onDismiss.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void connect_server(int tag) {
		switch(tag){
		case TAG_GET_COMMAND_PRESENT_DATA:
			// The helper is shared, so init runs before each request to bind this activity as
			// listener under the matching type string that process_success dispatches on.
			AsyncHttpRequestHelper.getInstance().init(this, this, "105", false);
			AsyncHttpRequestHelper.getInstance().get_command_present_data();
			break;
		case TAG_GET_SHARE_COMMAND_POINT:
			AsyncHttpRequestHelper.getInstance().init(this, this, "104", false);
			AsyncHttpRequestHelper.getInstance().get_share_command_point(strCommand);
			break;
		}
	}

	private void process_success(String req_type, JSONObject response) {
		try {
			if ("105".equalsIgnoreCase(req_type)) {
				// A missing key throws JSONException, which is caught below, so the page is not
				// refreshed and the fields keep their earlier values.
				present_status=response.getInt("status");
				present_detail_open=response.getString("open");
				present_detail_close=response.getString("close");
				refreshUI();
			} else if ("104".equalsIgnoreCase(req_type)) {
				// The inviter is kept so the address dialog can send it with the recipient
				// details.
				inviter=response.getInt("inviter");
				if(present_status==STATUS_GET_PRESENT_YES){
					//领取奖品
					showGetPresentView();
					// Input is locked after the dialog opens; the button stays enabled so the
					// dialog can be reopened if it was cancelled.
					isGetPoint=true;
					et_inputcommand.setEnabled(false);
				}
				else//无奖品
				{
					//获取星币成功
					Toast.makeText(this, getResources().getString(R.string.str_get_share_command_point_success), Toast.LENGTH_SHORT).show();
					// Without a prize the coins are the whole reward, so both the button and the
					// input are disabled.
					btn_command_confirm.setEnabled(false);
					et_inputcommand.setEnabled(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		process_success(req_type, response);
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {

	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}

	@Override
	public void onDismiss(boolean success) {
		// Only a successful registration disables the confirm button; a cancelled dialog leaves it
		// enabled.
		if(success){
			btn_command_confirm.setEnabled(false);
			Toast.makeText(this, getResources().getString(R.string.str_get_share_command_present_success), Toast.LENGTH_SHORT).show();
		}
	}
}
