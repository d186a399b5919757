package ralleno.mobile.a.scientech.recommend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.KyaUtility;

/**
 * Opens an advert or a join/purchase page (extras "url", "id", optional "title") in a WebView.
 * A join page reports success through JS window.scientech.joined(); the result is then RESULT_OK
 * with "intent.param.data" = the content id, which the detail pages read as "joined".
 */
public class AdvertisementActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AdvertisementActivity";
	private String id;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		findViewById(R.id.rl_back).setOnClickListener(this);
		id = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("title");
		if (!KyaUtility.isTextEmpty(title))
			((TextView) findViewById(R.id.tv_title)).setText(title);

		String url = getIntent().getStringExtra("url");
		if (KyaUtility.isTextEmpty(url)) {
			finish();
			return;
		}
		// A join/purchase page (with a content id) is told who the user is.
		if (id != null && ST_Global.isLogin())
			url += (url.contains("?") ? "&" : "?") + "uid=" + ST_Global.g_userId;
		LogUtils.d(TAG, "open " + url);

		WebView wv_advertisement = (WebView) findViewById(R.id.wv_advertisement);
		wv_advertisement.getSettings().setJavaScriptEnabled(true);
		wv_advertisement.setWebViewClient(new WebViewClient());
		wv_advertisement.addJavascriptInterface(this, "scientech");
		wv_advertisement.loadUrl(url);
	}

	/**
	 * Called by the join/purchase page once the user is registered.
	 */
	@JavascriptInterface
	public void joined() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("intent.param.data", id);
				setResult(RESULT_OK, data);
			}
		});
	}

	@Override
	public void onBackPressed() {
		go_back();
	}

	@Override
	public void onClick(View v) {
		go_back();
	}

	private void go_back() {
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
}
