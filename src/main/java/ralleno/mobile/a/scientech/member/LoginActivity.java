/*
 * Runs the login screen, which supports phone-and-password login and third-party login through
 * ShareSDK for QZone, Sina Weibo and WeChat. ST_Global.g_userType decides the path taken: "1"
 * sends login1 with the DES-encoded password, and "2" sends login2 with profile data from the
 * third-party platform. For a third-party login, onComplete stores the profile in fields and posts
 * MSG_LOGIN. handleMessage then sets the type to "2" and calls connect_server. A successful
 * response copies the account into ST_Global, saves it and finishes with RESULT_OK. Repeated
 * wrong-password responses are counted.
 */
package ralleno.mobile.a.scientech.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobApplication;
import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.ScienTechApplication;
import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.DESUtil;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class LoginActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener, Handler.Callback, PlatformActionListener {
	/**
	 * The what codes of messages that handleMessage turns into toasts or a login request.
	 */
	private static final int MSG_USERID_FOUND		= 1;
	private static final int MSG_LOGIN				= 2;
	private static final int MSG_AUTH_CANCEL		= 3;
	private static final int MSG_AUTH_ERROR			= 4;
	private static final int MSG_AUTH_COMPLETE		= 5;
	/**
	 * resultcode in a server reply that counts as one failed password attempt.
	 */
	private static final int PWD_ERROR_CODE		= 6;
	private static final int PWD_ERROR_LIMIT		= 5;
	private static final int DEL_USER_ERROR_CODE = 19;
	
	private EditText et_phone_num;
	private EditText et_password;
	
	private String password = "";
	private String nick_name = "";
	private String third_id = "";
	private String photo_url = "";
	private String third_union_id = "";
	/**
	 * Counts wrong-password replies; it goes back to 0 only after the limit triggers.
	 */
	private int pwd_error_count = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		init_layout();
	}
	@Override
	public void onBackPressed(){
		go_back(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000 is the request code used by go_register; resultCode is ignored, and the global
		// login state decides whether to close.
		if(requestCode == 1000){
			//RegisterActivity
			if(ST_Global.isLogin()){
				this.go_back(true);
			}
		}
	}
	
	private void init_layout(){
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.btn_pwd_find).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.rl_weixin).setOnClickListener(this);
		findViewById(R.id.rl_qq).setOnClickListener(this);
		findViewById(R.id.rl_sina).setOnClickListener(this);
		findViewById(R.id.rl_baidu).setOnClickListener(this);
		findViewById(R.id.rl_taobao).setOnClickListener(this);
		
		et_phone_num = (EditText)findViewById(R.id.et_login_phone_num);
		et_password = (EditText)findViewById(R.id.et_login_password);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_pwd_find:
			this.go_pwd_find();
			break;
		case R.id.btn_save:
			this.go_register();
			break;
		case R.id.btn_login:
			// Picks the phone-and-password branch of connect_server.
			ST_Global.g_userType = "1";
			this.connect_server();
			break;
		case R.id.rl_back:
			go_back(false);
			break;
		case R.id.rl_qq:
			// Third-party type codes: "1" QZone, "2" Sina Weibo, "0" WeChat.
			ST_Global.g_3rdType = "1";
			this.authorize(ShareSDK.getPlatform(QZone.NAME));
			break;
		case R.id.rl_sina:
			ST_Global.g_3rdType = "2";
			this.authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			break;
		case R.id.rl_weixin:			
			ST_Global.g_3rdType = "0";
			this.authorize(ShareSDK.getPlatform(Wechat.NAME));
			break;
		}
	}
	
	private void go_back(boolean login){
		if(login){
			// LoginActivity's caller gets RESULT_OK only after a login succeeds; the back button
			// and back view give RESULT_CANCELED.
			this.setResult(Activity.RESULT_OK);
		}
		else
			this.setResult(Activity.RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);	
	}
	
	private void go_pwd_find(){
		
		Intent intent = new Intent(this, FindPwdActivity.class);  
        startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);	
	}
	
	private void go_register(){
		
		Intent intent = new Intent(this, RegisterActivity.class);  
		startActivityForResult(intent, 1000);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);	
	}
	private void connect_server(){
		// Any value other than "2" takes the phone path.
		if(!ST_Global.g_userType.equalsIgnoreCase("2")){
			String phonenum = et_phone_num.getText().toString();
		    password = et_password.getText().toString();
		    
		    try{
		    	// Encoding happens before validation, so the emptiness test below reads the field
		    	// again instead of the encoded value.
		    	password = DESUtil.encode("CHANGEME", password);
		    }catch(Exception e){e.printStackTrace();}
			
			if(KyaUtility.isTextEmpty(phonenum) || KyaUtility.isTextEmpty(et_password.getText().toString())){
		    	Toast.makeText(this, getString(R.string.str_msg_input_all), Toast.LENGTH_SHORT).show();
		    }else{
		    	AsyncHttpRequestHelper.getInstance().init(this, this, "006", false);
				AsyncHttpRequestHelper.getInstance().login1(phonenum, password);	
		    }
		}else{
			AsyncHttpRequestHelper.getInstance().init(this, this, "006", false);
			// nick_name, third_id, photo_url and third_union_id must already be filled by
			// onComplete before this path runs.
			AsyncHttpRequestHelper.getInstance().login2(nick_name, third_id, photo_url, third_union_id);
		}
	}


	private void authorize(Platform plat) {
		// Initializes MobSDK when the application class does not already do so, before any
		// platform call.
		if(!(this.getApplicationContext() instanceof MobApplication)) {
			MobSDK.init(this.getApplicationContext());
		}
		if (plat == null) {
			return;
		}

		// Clears an authorization that is still valid, so the platform authorizes again before
		// returning the profile.
		if (plat.isAuthValid()) {
			 plat.removeAccount(true);
		}
		plat.SSOSetting(false);
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}

	// 处理成功得到用户信息
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		
		// Only the user-info action is handled; its result arrives through the showUser call made
		// in authorize.
		if (action == Platform.ACTION_USER_INFOR) {
			nick_name = plat.getDb().getUserName();
			third_id = plat.getDb().getUserId();
			// QZone takes the photo from its "iconQQ" entry; every other platform uses the
			// standard icon field.
			if(plat.getDb().getPlatformNname().equalsIgnoreCase("QZone"))
				photo_url = plat.getDb().get("iconQQ");
			else
				photo_url = plat.getDb().getUserIcon();
			// Only WeChat provides a union id; other platforms send an empty string.
			if(plat.getDb().getPlatformNname().equalsIgnoreCase("Wechat"))
				third_union_id = plat.getDb().get("unionid");
			else
				third_union_id = "";
			LogUtils.d("Test", "authorize2 : " + plat.getDb().getPlatformNname());
			login(plat.getName(), third_id, res);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		// Routed through UIHandler so the toast is shown from handleMessage.
		Message msg = new Message();
		msg.what = MSG_AUTH_ERROR;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
	}


	
	/**
	 * Posts MSG_LOGIN with the platform name, so the login request starts from handleMessage and
	 * not inside the platform callback.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_LOGIN: {
				getString(R.string.logining, msg.obj);
				// Set here rather than at the button tap, so connect_server takes the login2
				// branch only once profile data exists.
				ST_Global.g_userType = "2";
				connect_server();
			}
			break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return false;
	}



	@Override
	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		// Result codes other than 0 and PWD_ERROR_CODE are ignored.
		int result_code = response.getInt("resultcode");
		switch(result_code){
		case 0:
			ST_Global.g_userId = response.getString("id");
			ScienTechApplication app = (ScienTechApplication)this.getApplicationContext();
			ScienTechApplication.userId = ST_Global.g_userId;
			// Phone login stores the encoded password and the author fields; third-party login
			// clears phone and password and keeps the platform ids.
			if(!ST_Global.g_userType.equalsIgnoreCase("2")){
				ST_Global.g_username = response.getString("userid");
				ST_Global.g_phonenum = response.getString("phone_number");
				ST_Global.g_userpwd = this.password;
				ST_Global.g_3rdId = "";
				ST_Global.g_nickname = "";
				ST_Global.g_unionId = "";
				ST_Global.g_authorId = response.getString("author_id");
				// Integer.parseInt throws NumberFormatException if author_type is not numeric.
				ST_Global.g_authorType = Integer.parseInt(response.getString("author_type"));
			}
			else{
				ST_Global.g_phonenum = "";
				ST_Global.g_username = response.getString("userid");
				ST_Global.g_userpwd = "";
				ST_Global.g_3rdId = this.third_id;
				ST_Global.g_nickname = response.getString("userid");
				ST_Global.g_unionId = this.third_union_id;
			}
			// Both login types take the photo and point total from the response.
			ST_Global.g_userphoto = response.getString("photo");
			ST_Global.g_userTotalPrice = response.getInt("total_point");
			
			ST_Global.saveUserInfo();
			this.go_back(true);
			break;
		case PWD_ERROR_CODE:
			pwd_error_count++;
			// On the fifth wrong reply, e.g. after counts 1 through 4, a further login1 call is
			// sent with the literal string "PWD_ERROR_LIMIT" as the password, and the count
			// restarts at 0.
			if(pwd_error_count >= PWD_ERROR_LIMIT){
				AsyncHttpRequestHelper.getInstance().init(this, this, "006", false);
				AsyncHttpRequestHelper.getInstance().login1(et_phone_num.getText().toString(), "PWD_ERROR_LIMIT");
				pwd_error_count = 0;
			}
			break;
		}
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}
}
