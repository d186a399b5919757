/*
 * A confirm page that sends one praise. The OK button disables itself and starts HttpRequester's
 * net thread with act, user id, type and id. onParseJSon stores the server's resultcode, and a
 * message with what 100 on handler runs process_net_end, which re-enables the button and checks
 * both the transport and server codes. On success it broadcasts the type inside the app and
 * closes; otherwise it shows an error.
 */
package ralleno.mobile.a.scientech.praise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.Const;
import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.HttpRequester;
import ralleno.mobile.a.scientech.http.Net;
import ralleno.mobile.a.scientech.http.OnParseJSonListener;
import ralleno.mobile.a.scientech.util.KyaUtility;

/**
 * The praise page of a detail screen: extras "intent.param.data" (content type: 3 info, 4 subject,
 * 6 rumor, 17 author sentence) and "intent.param.data1" (its id). A praise is sent as act 075; on
 * success "action.refresh.praise" carries the type back to the detail screen and the page closes.
 */
public class PraiseActivity extends Activity implements View.OnClickListener, OnParseJSonListener {
	private static final String TAG = "PraiseActivity";
	private int type;
	private String id;
	/**
	 * -1 until a reply is parsed, and reset for each request so an earlier 0 cannot count.
	 */
	private int result_code = -1;

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what == 100)
				process_net_end();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise);
		// type falls back to -1 when the extra is missing, and id may be null.
		type = getIntent().getIntExtra(Const.INTENT_PARAM_DATA, -1);
		id = getIntent().getStringExtra(Const.INTENT_PARAM_DATA1);
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.btn_praise_ok).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		go_back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			go_back();
			break;
		case R.id.btn_praise_ok:
			connect_server();
			break;
		}
	}

	private void connect_server() {
		result_code = -1;
		// Disabled so a second tap cannot send again before the reply.
		findViewById(R.id.btn_praise_ok).setEnabled(false);
		String[] fields = { Net.NET_FIELD_ACT, Net.NET_FIELD_USERID, Net.NET_FIELD_TYPE, Net.NET_FIELD_ID };
		// The values line up with fields by position.
		String[] values = { Net.ACT_SET_PRAISE, ST_Global.g_userId, String.valueOf(type), id };
		HttpRequester.getInstance().init(this, this, handler, Net.URL_SERVER, fields, values, false);
		HttpRequester.getInstance().startNetThread();
	}

	@Override
	public void onParseJSon(JSONObject j_source) {
		try {
			// If parsing fails, result_code stays -1 and process_net_end shows the error for -1.
			result_code = j_source.getJSONObject("result").getInt("resultcode");
		} catch (JSONException e) {
			LogUtils.d(TAG, "onParseJSon: " + e.getMessage());
		}
	}

	private void process_net_end() {
		// The thread is stopped before the result is read, and the button is enabled again on
		// every outcome.
		HttpRequester.getInstance().stopNetThread();
		findViewById(R.id.btn_praise_ok).setEnabled(true);
		int code = HttpRequester.getInstance().getResultCode();
		// Success needs both the transport code and the server's resultcode to be 0.
		if (code == 0 && result_code == 0) {
			Intent intent = new Intent(Const.INTENT_ACTION_REFRESH_PRAISE);
			// setPackage keeps the broadcast inside this app.
			intent.setPackage(getPackageName());
			intent.putExtra(Const.INTENT_PARAM_DATA, type);
			sendBroadcast(intent);
			Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show();
			go_back();
		} else if (code == 0) {
			// The transport worked but the server refused, so its code is shown.
			KyaUtility.getInstance().showErrorMsg(this, result_code);
		} else {
			// The transport failed, so the generic network error is shown.
			KyaUtility.getInstance().showErrorMsg(this, Net.NET_RESULT_ERROR);
		}
	}

	private void go_back() {
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
}
