/*
 * Runs the password-reset screen: the user enters a phone number and requests a six-digit code,
 * then enters a new password twice and the code before saving. send_auth_code makes the code on
 * the device, passes it with the phone number to ST_Global.sendAuthCode and starts a 60-second
 * countdown. A background timer thread ticks that countdown and posts button updates to the UI
 * thread. connect_server checks the inputs against the stored code, DES-encodes the password and
 * sends the reset request. On success, the response handler stores the encoded password globally
 * and closes the screen.
 */
package ralleno.mobile.a.scientech.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.DESUtil;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class FindPwdActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
	/**
	 * Seconds the request button stays disabled after a code is sent.
	 */
	private static final int MAX_DELEGATE_TIME = 60;
	
	private EditText et_phone_num;
	private EditText et_password;
	private EditText et_check_pwd;
	private EditText et_cert_key;
	private Button btn_cert_key;
	
	private String phone_num = "";
	private String password = "";
	private String check_pwd = "";
	private String cert_key = "";
	private int result_code = 0;
	/**
	 * Countdown shared by the UI thread and the timer thread; -1 means no countdown is running,
	 * and both writers change it while holding this activity's lock.
	 */
	private volatile int delegate_time = -1;
	/**
	 * Stays empty until a code is requested, so until then any non-empty code the user types fails
	 * the match in connect_server.
	 */
	private String verify_key = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_find_pwd);
		init_layout();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.interrupt();
	}
	private void init_layout(){
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		btn_cert_key = (Button)findViewById(R.id.btn_req_cer);
		btn_cert_key.setOnClickListener(this);
		
		et_phone_num = (EditText)findViewById(R.id.et_phone_number);
		et_password = (EditText)findViewById(R.id.et_user_pwd);
		et_check_pwd = (EditText)findViewById(R.id.et_check_pwd);
		et_cert_key = (EditText)findViewById(R.id.et_cer_num);
	}
	
	/**
	 * A count of 0 or less re-enables the button; any positive count keeps it disabled and shows
	 * the seconds left.
	 */
	private void update_auth_button(int count){
		if(count < 1){
			btn_cert_key.setEnabled(true);
			btn_cert_key.setBackgroundResource(R.drawable.button_register_selector);
			btn_cert_key.setText(R.string.str_req_cer_code2);
		}else{
			btn_cert_key.setEnabled(false);
			btn_cert_key.setBackgroundResource(R.drawable.button_register_selector);
			btn_cert_key.setText(String.format("重发验证码(%d秒)", Integer.valueOf(count)));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_req_cer:
			this.send_auth_code();
			break;
		case R.id.btn_save:
			this.connect_server();
			break;
		case R.id.rl_back:
		case R.id.btn_cancel:
			go_back();
			break;
		}
	}
	
	public void send_auth_code(){
		phone_num = et_phone_num.getText().toString();

	    if(KyaUtility.isTextEmpty(phone_num)){
	    	Toast.makeText(this, getString(R.string.str_input_phone_number), Toast.LENGTH_SHORT).show();
	    }else if (phone_num.length() != 11){
	    	Toast.makeText(this, getString(R.string.str_msg_11), Toast.LENGTH_SHORT).show();
	    }else{
	    	SecureRandom rd = new SecureRandom();
	    	// nextInt(900000) gives 0 to 899999, so adding 100000 always yields six digits, e.g. 0
	    	// becomes 100000; URL-encoding leaves digits unchanged.
	    	verify_key = URLEncoder.encode(String.valueOf(rd.nextInt(900000) + 100000));
	    	ST_Global.sendAuthCode(phone_num, verify_key);
	    	btn_cert_key.setEnabled(false);
			btn_cert_key.setBackgroundResource(R.drawable.button_register_selector);
	    	// Takes the same lock the timer uses around its decrement, so a reset to 60 cannot be
	    	// lost in the middle of a tick.
	    	synchronized (FindPwdActivity.this) {
	    		delegate_time = FindPwdActivity.MAX_DELEGATE_TIME;
	    	}
	    	// A Thread can be started only once, so later requests just reset delegate_time and
	    	// the already running loop counts down from it again.
	    	if(!timer.isAlive()) timer.start();
	    }
	}
	
	private void go_back(){
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);	
	}

	private void connect_server(){
		
		phone_num = et_phone_num.getText().toString();
	    password = et_password.getText().toString();
	    check_pwd = et_check_pwd.getText().toString();
	    cert_key = et_cert_key.getText().toString();
	    
	    if(KyaUtility.isTextEmpty(phone_num) || KyaUtility.isTextEmpty(password)||
	       KyaUtility.isTextEmpty(check_pwd) || KyaUtility.isTextEmpty(cert_key)){
	    	Toast.makeText(this, getString(R.string.str_msg_input_all), Toast.LENGTH_SHORT).show();
	    }else if (phone_num.length() != 11){
	    	Toast.makeText(this, getString(R.string.str_msg_11), Toast.LENGTH_SHORT).show();
	    }else if (!password.equals(check_pwd)){
	    	Toast.makeText(this, getString(R.string.str_msg_error_pw), Toast.LENGTH_SHORT).show();
	    }else if (password.length() < 8){
	    	Toast.makeText(this, getString(R.string.str_msg_pw_8), Toast.LENGTH_SHORT).show();
	    }else if (!cert_key.equals(verify_key)){
	    	Toast.makeText(this, getString(R.string.str_msg_error_cer), Toast.LENGTH_SHORT).show();
	    }else{
	    	
	    	try{
	    		// From here password holds the DESUtil encoding, which is both sent to the server
	    		// and later stored.
	    		password = DESUtil.encode("CHANGEME", password);
	    	}catch(Exception e){e.printStackTrace();}
	    	
	    	// This activity is both the context and the response listener, so the reply arrives in
	    	// onSuccessResponse below.
	    	AsyncHttpRequestHelper.getInstance().init(this, this, "033", false);
			AsyncHttpRequestHelper.getInstance().find_password(phone_num, password, cert_key);	
	    }
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		// Stores the encoded form, the same value LoginActivity keeps after a phone login.
		ST_Global.g_userpwd = password;
		ST_Global.saveUserInfo();
		go_back();           
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		
	}

	@Override
	public boolean onError(int result_code){
		return false;
	}
	
	/**
	 * Started at most once by send_auth_code and interrupted in onDestroy.
	 */
	Thread timer = new Thread(new Runnable(){

		@Override
		public void run() {
			while(true){
				try {
					Thread.sleep(1000);
					synchronized (FindPwdActivity.this) {
						// Trace from 60: each tick lowers it by one; when it reaches 0 the button
						// is re-enabled, and the next tick sets it to -1, which stops further UI
						// posts.
						if(delegate_time > -1)
							delegate_time--;
					}
					if(delegate_time != -1){
						FindPwdActivity.this.runOnUiThread(new Runnable() {
						     @Override
						     public void run() {
						     // Stuff that updates the UI
						    	 FindPwdActivity.this.update_auth_button(delegate_time);
						     }

						 });
						
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt during sleep, as sent by onDestroy, ends the loop.
					return;
				}
			}
		}
		
	});

}
