/*
 * Shows a web page in a WebView. onCreate sets up the title and web settings first, because
 * load_page needs the configured mWebView. It then loads the "url" extra, or hides the WebView and
 * shows the empty view when that extra is empty. Both the on-screen back button and the hardware
 * back key step back through the WebView's history before closing the screen.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.util.KyaUtility;

/**
 * Web page of a tutor, a 征文 link or a 科教馆 activity (extra "tag": daoshi, zhengwen, kejiaoguan),
 * opened from the extra "url"; the extra "title", when given, names the page.
 */
public class DaoshiWebViewActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "DaoshiWebViewActivity";
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daoshi_webview);
		init_layout();
		load_page();
	}

	private void init_layout() {
		findViewById(R.id.back).setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		// The tag only matters when no title extra is given. An unknown or missing tag falls back
		// to the app's kexueyuan string.
		if (KyaUtility.isTextEmpty(title)) {
			String tag = getIntent().getStringExtra("tag");
			if ("daoshi".equals(tag))
				title = "导师介绍";
			else if ("zhengwen".equals(tag))
				title = "青创征文";
			else if ("kejiaoguan".equals(tag))
				title = "科教馆";
			else
				title = getString(R.string.kexueyuan);
		}
		((TextView) findViewById(R.id.title)).setText(title);
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		// Pages get JavaScript and DOM storage. The wide viewport together with overview mode
		// scales the page to fit the screen width.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to another app.
		mWebView.setWebViewClient(new WebViewClient());
	}

	private void load_page() {
		String url = getIntent().getStringExtra("url");
		LogUtils.d(TAG, "url=" + url);
		// An empty url never reaches loadUrl. The user sees the tv_empty view instead.
		if (KyaUtility.isTextEmpty(url)) {
			mWebView.setVisibility(View.GONE);
			findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack())
			mWebView.goBack();
		else
			finish();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown, to release its resources.
		mWebView.destroy();
		super.onDestroy();
	}
}
