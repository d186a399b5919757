package ralleno.mobile.a.scientech;

import ralleno.mobile.a.scientech.common.ST_Global;

/**
 * User agreement and privacy policy page: the about page's WebView on ST_Global.g_strHelpUrl (help_url
 * of act 001).
 */
public class XieyiActivity extends AboutActivity {

	@Override
	protected String page_title() {
		return "用户协议与隐私政策";
	}

	@Override
	protected String page_url() {
		return ST_Global.g_strHelpUrl;
	}
}
