/*
 * Shows a titled page whose body is a WebView on the URL from page_url, or a local placeholder
 * message when that URL is empty. Subclasses change the page by overriding page_title and
 * page_url. Back first steps back through the WebView's own history, and only then closes the
 * activity with a slide animation.
 */
package ralleno.mobile.a.scientech;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.KyaUtility;

/**
 * About page: loads ST_Global.g_strAboutUrl (about_url of act 001) in a WebView.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	private WebView wv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init_layout();
	}

	private void init_layout() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(page_title());

		wv_content = (WebView) findViewById(R.id.wv_content);
		wv_content.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing each
		// link to an outside browser.
		wv_content.setWebViewClient(new WebViewClient());
		// page_url is read only here, so a global that is filled after the page opens is seen only
		// the next time it opens.
		if (KyaUtility.isTextEmpty(page_url()))
			wv_content.loadDataWithBaseURL(null, "<p>暂无内容，请稍后再试</p>", "text/html", "utf-8", null);
		else
			wv_content.loadUrl(page_url());
	}

	protected String page_title() {
		return "关于我们";
	}

	protected String page_url() {
		return ST_Global.g_strAboutUrl;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back)
			go_back();
	}

	@Override
	public void onBackPressed() {
		if (wv_content.canGoBack())
			wv_content.goBack();
		else
			go_back();
	}

	private void go_back() {
		finish();
		// Called right after finish so these animations replace the default exit animation.
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
}
