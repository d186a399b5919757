/*
 * Shows the settings screen and carries out each setting row's action: opening other screens,
 * switching push messages on or off, and measuring and clearing the app's caches. init_layout
 * wires every clickable row to onClick, which dispatches on the view id to one private handler per
 * row. The push switch keeps three copies of the same flag in step: the is_open field, the global
 * ST_Global.g_bPushMessage and the "PUSH_MESSAGE" preference. The cache label is rebuilt by
 * set_cache_size, which zeroes size1 and size2 and then lets two recursive walks add file lengths
 * into them.
 */
package ralleno.mobile.a.scientech.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import java.io.File;

import ralleno.mobile.a.scientech.AboutActivity;
import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.XieyiActivity;
import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class SettingActivity extends Activity implements View.OnClickListener {

	private ImageView iv_active_open;
	private TextView tv_app_version;
	
	private TextView yszc;
	
	/**
	 * Mirrors the switch image; set_active_image overwrites this initial true from the stored
	 * preference during init_layout, and on_click_active flips it from there.
	 */
	private boolean is_open = true;
	/**
	 * Byte totals for the internal (size1) and external (size2) cache trees; float because the
	 * walks add long file lengths and the sum is divided into megabytes.
	 */
	private float size1=0;
	private float size2=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		init_layout();
	}

	private void init_layout() {
		findViewById(R.id.rl_setting_back).setOnClickListener(this);
		findViewById(R.id.rl_setting_my_number).setOnClickListener(this);
		findViewById(R.id.yszc).setOnClickListener(this);
		
		tv_app_version = ((TextView) findViewById(R.id.tv_app_version));
		tv_app_version.setText(getString(R.string.str_current_version) + KyaUtility.getInstance().getAppVersion(this));
		
		iv_active_open = ((ImageView) findViewById(R.id.iv_setting_active_open));
		iv_active_open.setOnClickListener(this);
		findViewById(R.id.rl_setting_question_input).setOnClickListener(this);
		findViewById(R.id.rl_setting_clean_cache).setOnClickListener(this);
		findViewById(R.id.rl_setting_about).setOnClickListener(this);
		findViewById(R.id.ll_app_version).setOnClickListener(this);
		
		// Falls back to the current global value when the key has never been stored, and writes
		// the result back into the global so other code sees the saved choice.
		ST_Global.g_bPushMessage = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PUSH_MESSAGE", ST_Global.g_bPushMessage);
		set_active_image(ST_Global.g_bPushMessage);
		set_cache_size();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_setting_back:
			go_back();
			break;
		case R.id.rl_setting_my_number:
			go_myaccount_activity();
			break;
		case R.id.iv_setting_active_open:
			on_click_active();
			break;
		case R.id.rl_setting_question_input:
			go_question_input();
			break;
		case R.id.rl_setting_clean_cache:
			on_clear_cache();
			break;
		case R.id.rl_setting_about:
			on_click_about();
			break;
		case R.id.ll_app_version:
			on_click_app_version();
			break;
		case R.id.yszc:
			Intent intent=new Intent(this,XieyiActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
			break;
		}
	}

	private void go_back() {
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}

	private void go_myaccount_activity() {
		// A user who is not logged in is sent to the login screen instead of the account screen.
		if(!ST_Global.isLogin()) {
			go_login_activity();
		} else {
			Intent intent = new Intent(this, MyAccountActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}

	private void go_login_activity() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Started for a result under request code 1000.
		startActivityForResult(intent, 1000);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	private void on_click_active() {
		// The new state goes to the global flag and to preferences before the push service is
		// stopped or started, so the stored choice matches what was applied.
		is_open = !is_open;
		ST_Global.g_bPushMessage = is_open;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// commit() writes synchronously, so the value is on disk when the following service call
		// runs.
		sp.edit().putBoolean("PUSH_MESSAGE", ST_Global.g_bPushMessage).commit();
		if(!ST_Global.g_bPushMessage)
		{
			LogUtils.d("Test", "stopping sdk...");
			PushManager.getInstance().stopService(getApplicationContext());
		}
		else
		{
			LogUtils.d("Test", "Push Service is enabled");
			PushManager.getInstance().initialize(getApplicationContext());
		}
		set_active_image(is_open);
	}

	private void go_question_input() {
		Intent intent = new Intent(this, QuestionInputActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	private void set_active_image(boolean is_open) {
		// Keeps the field in step with the image so the next toggle flips from what the user sees.
		this.is_open = is_open;
		if(is_open)
			iv_active_open.setImageResource(R.drawable.btn_switch_on);
		else
			iv_active_open.setImageResource(R.drawable.btn_switch_off);
	}

	private void on_clear_cache() {
		KyaUtility.getInstance().showDlgYesNo(this,
				getString(R.string.app_name),
				getString(R.string.str_msg_clear_cache), true,
				getString(R.string.str_dlg_cancel),
				getString(R.string.str_dlg_confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative button's callback clears both caches and then recomputes
						// the size so the label shows what is left; the positive button's callback
						// does nothing.
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							clearCache(null);
							clear_external_cache(null);
							set_cache_size();
							break;
						case DialogInterface.BUTTON_POSITIVE:
							break;
						}
					}
				});
	}

	/**
	 * Passing null starts at getCacheDir(); subdirectories are walked recursively and only files
	 * are deleted, so the directories themselves stay in place and a failed delete is ignored.
	 */
	private void clearCache(File dir) {
		if (dir == null)
			dir = getCacheDir();

		if (dir == null)
			return;

		// When listFiles() returns null, reading children.length throws, the catch prints it, and
		// that directory is skipped.
		File[] children = dir.listFiles(); 
		try { 
	        for (int i = 0; i < children.length; i++) 
	        { 
	            if (children[i].isDirectory()) 
	                clearCache(children[i]); 
	            else children[i].delete(); 
	        } 
	    } 
	    catch (Exception e) 
	    { 
	        e.printStackTrace(); 
	    } 		
	}

	/**
	 * Same walk as clearCache over getExternalCacheDir(), which returns null when external storage
	 * is not available, so nothing is cleared then.
	 */
	private void clear_external_cache(File dir) {
		if (dir == null)
			dir = getExternalCacheDir();

		if (dir == null)
			return;

		File[] children = dir.listFiles(); 
		try 
	    { 
	        for (int i = 0; i < children.length; i++) 
	        { 
	            if (children[i].isDirectory()) 
	                clear_external_cache(children[i]); 
	            else children[i].delete(); 
	        } 
	    } 
	    catch (Exception e) 
	    { 
	        e.printStackTrace(); 
	    } 
	}

	/**
	 * For example, 2,097,152 internal bytes plus 1,572,864 external bytes give 3,670,016 /
	 * 1,048,576 = 3.50, shown as "3.50MB".
	 */
	private void set_cache_size() {
		TextView tvCache = (TextView) findViewById(R.id.tv_setting_clean_capacity);
		size1 = 0;
		size2 = 0;
		get_cache_size(null);
		get_external_cache_size(null);
		String strSize = String.format("%.02fMB", (size1+size2)/(1024.0f*1024.0f));
		tvCache.setText(strSize); 
	}

	/**
	 * Adds into the size1 field rather than returning a value, so set_cache_size must zero size1
	 * before calling it or totals from earlier walks would pile up.
	 */
	private void get_cache_size(File dir) {
		if (dir == null)
			dir = getCacheDir();

		if (dir == null)
			return;

		File[] children = dir.listFiles(); 
		try 
	    { 
	        for (int i = 0; i < children.length; i++) 
	        { 
	            if (children[i].isDirectory()) 
	            	get_cache_size(children[i]); 
	            else
	            	size1 += children[i].length();
	        } 
	    } 
	    catch (Exception e) 
	    { 
	        e.printStackTrace(); 
	    } 
	}
	
	/**
	 * Same accumulation as get_cache_size but into size2, starting at getExternalCacheDir(); a
	 * null directory leaves size2 at zero.
	 */
	private void get_external_cache_size(File dir) {
		if (dir == null)
			dir = getExternalCacheDir();

		if (dir == null)
			return;

		File[] children = dir.listFiles(); 
		try 
	    { 
	        for (int i = 0; i < children.length; i++) 
	        { 
	            if (children[i].isDirectory()) 
	            	get_external_cache_size(children[i]); 
	            else
	            	size2 += children[i].length();
	        } 
	    } 
	    catch (Exception e) 
	    { 
	        e.printStackTrace(); 
	    } 
	}

	private void on_click_about() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void on_click_app_version() {
		// When ST_Global.checkIfAppVersionUpdated returns true the user is sent to the app store;
		// otherwise the latest-version dialog is shown.
		if(ST_Global.checkIfAppVersionUpdated(this)) {
			ST_Global.gotoAppStore(this);
			return;
		}
		ST_Global.showLatestVersionDialog(this);
	}
}
