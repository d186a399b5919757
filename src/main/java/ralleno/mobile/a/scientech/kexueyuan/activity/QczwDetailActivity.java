/*
 * Shows one article's detail screen. It fills the title, praise count, read count and date from
 * the ArticleInfo in the launching intent, then asks the server for the full article and two logo
 * images through the shared AsyncHttpRequestHelper singleton. Each reply comes back to
 * onSuccessResponse, which branches on the tag passed to init just before that request, then fills
 * views, loads images or closes screens. The article body is rendered as styled HTML in a WebView,
 * with http links sent to an in-app activity. When the intent's tag is "yulan", the screen becomes
 * a preview whose confirm button submits the article and closes the publishing screens.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sendtion.xrichtext.RichTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.ShareDialog;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.SpellCheckDialog;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;
import ralleno.mobile.a.scientech.kexueyuan.customview.KxyShareDialog;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.recommend.AdvertisementActivity;
import ralleno.mobile.a.scientech.showmaximage.ImageInfo;
import ralleno.mobile.a.scientech.showmaximage.ImagePreviewActivity;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * Receives HTTP replies, view clicks and image taps from the RichTextView, so every asynchronous
 * result and user action comes back through this one instance.
 */
public class QczwDetailActivity extends Activity implements
		AsyncHttpRequestHelper.OnParseResponseListener, View.OnClickListener,
		RichTextView.OnRtImageClickListener {
	private TextView mTitle;
	private TextView mPraise;
	private TextView mDate;
	private TextView mName;
	private TextView mSchool;
	private TextView mTopTitle;
	private TextView mClass;
	private TextView mRemark;
	private TextView mreadCount;
	private ImageView mPraiseIv;
	private WebView mHtml;
	private RichTextView mWebView;
	private ArticleInfo articleInfo;
	private ImageView detail_webImg;
	private ImageView adImg;
	private String articleId;
	private String share_url;
	/**
	 * Article id used to build the report link and for the spell-check dialog; initData takes it
	 * from getId when viewing and from getArticleId when previewing.
	 */
	private int id;
	/**
	 * Link opened when adImg is tapped; it stays null until the getguanggaologo reply arrives.
	 */
	private String adLogoWebStr;
	/**
	 * Read from the intent only in preview mode, defaulting to 0; the value 2 makes a successful
	 * publish also finish KxyMyselfActivity.
	 */
	public int vstate;
	private String zwLogoStr;
	/**
	 * Link opened by tapping detail_webImg, filled by the zwDetailLogo reply.
	 */
	private String zwLogoWebStr;

	public static interface UpdateKexuyuan {
		public void update();
	}

	/**
	 * Notified after a successful publish, but only when it is not null.
	 */
	private static UpdateKexuyuan mUpdate;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData and initListener, because both use the view fields it
		// assigns.
		setContentView(R.layout.kxy_qczwdetail_activity);
		initView();
		initData();

		initListener();
		// The two logo requests are sent after the article request started in initData, so their
		// replies can arrive in any order.
		connect_zwlogo();
		connect_adImg();
	}

	private void connect_adImg() {
		// The tag given to init is the req_type that onSuccessResponse later branches on, so this
		// reply lands in the getguanggaologo branch.
		AsyncHttpRequestHelper.getInstance().init(this, this,
				"getguanggaologo", false);
		AsyncHttpRequestHelper.getInstance().get_kxy_qczwlogo(
				"getguanggaologo");
	}

	private void connect_zwlogo() {
		// The init tag zwDetailLogo, not the getxiangqinglogo argument of the request, is the name
		// the reply's branch matches.
		AsyncHttpRequestHelper.getInstance().init(this, this,
				"zwDetailLogo", false);
		AsyncHttpRequestHelper.getInstance().get_kxy_qczwlogo(
				"getxiangqinglogo");
	}

	private void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.detail_jubao).setOnClickListener(this);
		mPraise.setOnClickListener(this);
		mPraiseIv.setOnClickListener(this);
		mWebView.setOnRtImageClickListener(this);
		detail_webImg.setOnClickListener(this);
		adImg.setOnClickListener(this);
	}

	private void connect_server(int articleId) {
		// The empty tag matches none of the named branches, so the reply is parsed as article data
		// in the final else branch.
		AsyncHttpRequestHelper.getInstance().init(this, this, "", true);
		AsyncHttpRequestHelper.getInstance().get_kxy_qarticleInfo(
				"qarticleInfo", articleId + "");
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		mPraise = (TextView) findViewById(R.id.act_praise);
		mreadCount = (TextView) findViewById(R.id.act_read);
		mDate = (TextView) findViewById(R.id.act_date);
		mName = (TextView) findViewById(R.id.name);
		mSchool = (TextView) findViewById(R.id.school);
		mClass = (TextView) findViewById(R.id.tvclass);
		mWebView = (RichTextView) findViewById(R.id.webview);
		mPraiseIv = (ImageView) findViewById(R.id.praise_img);
		mTopTitle = (TextView) findViewById(R.id.topTitle);
		mHtml = (WebView) findViewById(R.id.html);
		mRemark = (TextView) findViewById(R.id.remark);
		detail_webImg = (ImageView) findViewById(R.id.detail_webImg);
		adImg = (ImageView) findViewById(R.id.adImg);
	}

	/**
	 * 初始化
	 */
	private void initData() {
		articleInfo = getIntent().getParcelableExtra("articleInfo");

		// The launching intent must carry a tag extra. Any value other than yulan means normal
		// viewing, and the id then comes from getId.
		if (!getIntent().getStringExtra("tag").equals("yulan")) {
			id = articleInfo.getId();

			connect_server(articleInfo.getId());

		} else {
			vstate = getIntent().getIntExtra("vstate", 0);
			// Preview mode shows the back/confirm bar and hides sharing; btn_back and btn_confirm
			// get click handlers only here.
			findViewById(R.id.linear_yulan).setVisibility(View.VISIBLE);
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.btn_back).setOnClickListener(this);
			findViewById(R.id.btn_confirm).setOnClickListener(this);
			id = articleInfo.getArticleId();
			connect_server(articleInfo.getArticleId());
			mTopTitle.setText("预览文章");
		}

		// Runs right after the request is started, so the intent's values stay on screen until the
		// server reply replaces them.
		fillViewByIntent(articleInfo);
	}

	private void fillViewByIntent(ArticleInfo articleInfo) {

		mTitle.setText(articleInfo.getTitle());
		mPraise.setText(articleInfo.getPrizecount() + "");
		mreadCount.setText(articleInfo.getViewcount() + "");
		mDate.setText(articleInfo.getShowtime());
		// The HTML view stays hidden until fillViewByData has body content to show.
		mHtml.setVisibility(View.GONE);

	}

	private void go_login_activity() {
		Intent intent = new Intent(QczwDetailActivity.this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		// Every branch sits inside a catch-all, so a missing JSON key or a parse failure is
		// printed and leaves the views as they were.
		try {
			if (req_type.equals("praise")) {
				Toast.makeText(QczwDetailActivity.this, "点赞成功！", 0).show();
				Drawable drawableLeft = getResources().getDrawable(
						R.drawable.ico_good);
				drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
						drawableLeft.getMinimumHeight());
				mPraise.setCompoundDrawables(drawableLeft, null, null, null);
				mPraise.setCompoundDrawablePadding(6);
				// Adds one to the count already on screen rather than using a server value, so
				// "12" becomes "13"; text that is not a number throws into the catch.
				int praise = Integer.parseInt(mPraise.getText().toString()) + 1;
				mPraise.setText(praise + "");
				mPraiseIv.setBackgroundResource(R.drawable.zan);
				// Marking the article as praised makes a later tap show the already-praised toast
				// without sending another request.
				articleInfo.setIsprize(1);
			} else if (req_type.equals("publish")) {
				if (mUpdate != null) {
					mUpdate.update();
				}
				if (vstate == 2) {
					KxyMyselfActivity.instance.finish();
				}
				// Relies on the static instance field of KxyPublishArticleActivity being set,
				// since it is finished without a null check.
				KxyPublishArticleActivity.instance.finish();
				finish();
			} else if (req_type.equals("zwDetailLogo")) {
				JSONObject data = response.getJSONObject("info");
				zwLogoStr = data.optString("logourl");
				zwLogoWebStr = data.optString("logolink");
				// Uses the same loading drawable for both constructor arguments.
				ThumbnailLoader thumb = new ThumbnailLoader(getResources()
						.getDrawable(R.drawable.ico_img_loading),
						getResources().getDrawable(R.drawable.ico_img_loading));
				// The logo path from the reply is joined to a fixed host prefix before
				// ST_Global.getKxyHttpPhotoUrl turns it into the image URL.
				thumb.setImageToView(ST_Global
						.getKxyHttpPhotoUrl("http://news.example" + zwLogoStr),
						detail_webImg);
			} else if (req_type.equals("getguanggaologo")) {

				JSONObject data = response.getJSONObject("info");
				String adLogourl = data.optString("logourl");
				adLogoWebStr = data.optString("logolink");
				ThumbnailLoader thumb = new ThumbnailLoader(getResources()
						.getDrawable(R.drawable.ico_img_loading),
						getResources().getDrawable(R.drawable.ico_img_loading));
				thumb.setImageToView(ST_Global.getKxyHttpPhotoUrl("http://news.example"
						+ adLogourl), adImg);
			} else {

				// Article fields are written into the ArticleInfo from the intent, which praise,
				// share and publish read afterwards.
				JSONObject data = response.getJSONObject("articleInfo");
				articleInfo.setSchool(data.optString("school"));
				articleInfo.setGrade(data.optString("grade"));
				articleId = data.optInt("articleId") + "";
				articleInfo.setArticleId(data.optInt("articleId"));

				String contentDecode;
				// Contents is URL-decoded unless content contains "%的人"
				if (data.optString("content").contains("%的人")) {
					contentDecode = data.optString("Contents");
				} else {
					String contStr = data.optString("Contents");
					// Uri.decode turns percent escapes back into characters, so "a%20b" becomes "a
					// b".
					contentDecode = Uri.decode(contStr);
				}

				articleInfo.setContent(contentDecode);
				articleInfo.setTitle(data.optString("title"));
				articleInfo.setName(data.optString("name"));
				articleInfo.setFileurl(data.optString("fileurl"));
				articleInfo.setRemark(data.optString("remark"));

				articleInfo.setIsprize(response.optInt("isPrize"));// 是否点过赞
																	// 0是未点赞
																	// 1是已点赞
				articleInfo.setPrizecount(data.optInt("prizecount"));// 点赞次数
				articleInfo.setViewcount(data.optInt("viewcount"));// 阅读量
				// getString throws when ShareUrl is absent. The fields already set are kept, but
				// fillViewByData is skipped, so the screen still shows the intent's values.
				share_url = data.getString("ShareUrl");

				fillViewByData(articleInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the intent-based values with the server's data and picks which of the article,
	 * remark and cover views are visible.
	 */
	private void fillViewByData(ArticleInfo articleInfo) {
		mSchool.setText(articleInfo.getSchool());
		mClass.setText(articleInfo.getGrade());
		mName.setText(articleInfo.getName());
		mTitle.setText(articleInfo.getTitle());
		mRemark.setText(articleInfo.getRemark());
		mPraise.setText(articleInfo.getPrizecount() + "");
		mreadCount.setText(articleInfo.getViewcount() + "");

		// Only 0 counts as not praised; any other value shows the praised icons.
		if (articleInfo.getIsprize() == 0) {
			Drawable drawableLeft = getResources().getDrawable(
					R.drawable.icon_parise_unselected);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
					drawableLeft.getMinimumHeight());
			mPraise.setCompoundDrawables(drawableLeft, null, null, null);
			mPraise.setCompoundDrawablePadding(6);
			mPraiseIv.setBackgroundResource(R.drawable.zan_none);
		} else {
			Drawable drawableLeft = getResources().getDrawable(
					R.drawable.ico_good);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
					drawableLeft.getMinimumHeight());
			mPraise.setCompoundDrawables(drawableLeft, null, null, null);
			mPraise.setCompoundDrawablePadding(6);
			mPraiseIv.setBackgroundResource(R.drawable.zan);
		}

		String content = articleInfo.getContent();
		ImageView fmImg = (ImageView) findViewById(R.id.fm_img);
		// The literal text "null" is treated as no remark and hides the field.
		if ("null".equals(articleInfo.getRemark())) {
			mRemark.setVisibility(View.GONE);
		} else {
			mRemark.setVisibility(View.VISIBLE);
			mRemark.setText(articleInfo.getRemark());
		}
		// 非空内容作为HTML在WebView中显示
		if (!"".equals(content)) {
			mHtml.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			fillWebView(content);
		} else {
			mHtml.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
		}
		// 有的文章有封面，有的文章没有封面
		String fileStr = articleInfo.getFileurl();

		// No cover is shown when the file URL is null, empty or contains ".doc". Otherwise the URL
		// is passed to getKxyHttpPhotoUrl without the host prefix the logos get.
		if (fileStr != null) {
			if (fileStr.contains(".doc")) {
				fmImg.setVisibility(View.GONE);
			} else if (fileStr.equals("")) {
				fmImg.setVisibility(View.GONE);
			} else {
				fmImg.setVisibility(View.VISIBLE);
				ThumbnailLoader thumb = new ThumbnailLoader(getResources()
						.getDrawable(R.drawable.ico_img_loading),
						getResources().getDrawable(R.drawable.ico_img_loading));
				thumb.setImageToView(ST_Global.getKxyHttpPhotoUrl(articleInfo
						.getFileurl()), fmImg);
			}
		} else {
			fmImg.setVisibility(View.GONE);
		}

	}

	/**
	 * Turns on JavaScript, installs a link-routing client, and loads the body wrapped in a
	 * stylesheet against a fixed base URL so that relative image and link paths resolve.
	 */
	public void fillWebView(String data) {
		WebSettings settings = mHtml.getSettings();
		settings.setLoadWithOverviewMode(true);
		mHtml.setVerticalScrollBarEnabled(false);
		mHtml.setHorizontalScrollBarEnabled(false);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		mHtml.getSettings().setJavaScriptEnabled(true);
		mHtml.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					WebResourceRequest request) {

				boolean ret = false;

				// request.getUrl exists only from API 21, so on older devices this returns false
				// and the WebView handles the link itself.
				if (Build.VERSION.SDK_INT >= 21) {
					String urlStr = request.getUrl().toString();

					// Any URL containing "http", https included, opens in AdvertisementActivity;
					// returning true stops the WebView from navigating.
					if (urlStr.contains("http")) {
						Intent intent = new Intent(QczwDetailActivity.this,
								AdvertisementActivity.class);
						intent.putExtra("url", urlStr);
						startActivity(intent);
						overridePendingTransition(R.anim.ani_enter_r,
								R.anim.ani_exit_l);
						ret = true;
					}
				}

				return ret;
			}
		});

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Float concatenation writes these as "1.0em" for the font size and "1.6em" for the line
		// height in the CSS below.
		float font_size = 1;
		float line_height = 1.6f;
		// The stylesheet caps images and tables at the view's width, stretches iframes to full
		// width and hides audio_all_content blocks.
		String html = "</Div><head><style>"
				+ "body { word-break : break-all;"
				+ "margin : 0; padding : 0; text-align : left;"
				+ "		font-family: 微软雅黑; color: rgb(0, 0, 0); font-size: "
				+ font_size
				+ "em;"
				+ "		line-height: "
				+ line_height
				+ "em; widows: auto;"
				+ "}\n"
				+ " img {max-width: 100%; height: auto }\n"
				+ " iframe {width: 100%;}\n"
				+ " table {max-width: 100%; height: auto }\n"
				+ " a {text-decoration: none; color: rgb(39, 81, 152); }\n"
				+ " div.audio_all_content {display:none;}\n" + "</style></head>"
				+ data;
		mHtml.loadDataWithBaseURL("http://news.example", html, "text/html",
				"utf-8", null);
	}

	private class AppWebViewClients extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	private class AndroidJavaScript {
		Context mContxt;

		public AndroidJavaScript(Context c) {
			mContxt = c;
		}
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {

	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both praise views share one path: log in first, refuse a second praise, then send the
		// request whose reply reaches the praise branch.
		case R.id.act_praise:
		case R.id.praise_img:
			if (!ST_Global.isLogin()) {
				go_login_activity();
				return;
			}
			if (articleInfo.getIsprize() == 1) {
				Toast.makeText(this, "已点赞", 0).show();
				return;
			}
			AsyncHttpRequestHelper.getInstance().init(this, this,
					"praise", false);
			AsyncHttpRequestHelper.getInstance().kxy_qczw_praise(
					"zwPrize", articleInfo.getArticleId() + "");
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.share:
			// share_url stays null until the article reply has arrived, so sharing earlier passes
			// null to the dialog.
			KxyShareDialog kxyShareDialog = new KxyShareDialog(this);
			kxyShareDialog.share_url = share_url;
			kxyShareDialog.title = articleInfo.getTitle();
			kxyShareDialog.content = "你有好的文章么？赶快加入科学通讯社发表你的作品吧！";
			kxyShareDialog.title2 = "# " + articleInfo.getTitle()
					+ " #" + " " + "你有好的文章么？赶快加入科学通讯社发表你的作品吧！";
			kxyShareDialog.articleId = articleInfo.getArticleId();
			kxyShareDialog.show();
			break;
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_confirm:
			// This button is only wired in preview mode.
			publish();
			break;
		case R.id.rl_detail_footer_spell_check:
			on_check_spell();
			break;
		case R.id.rl_detail_footer_heart:
			on_heart();
			break;
		case R.id.rl_detail_footer_share:
			on_share();
			break;
		case R.id.detail_jubao:
			if (!ST_Global.isLogin()) {
				go_login_activity();
				return;
			}
			// Report page link carrying the id chosen in initData.
			goWebView("http://news.example/qing/index.html#/report?isapp=1&id="
					+ id);
			break;
		case R.id.detail_webImg:
			goWebView(zwLogoWebStr);

			break;
		case R.id.adImg:
			goWebView(adLogoWebStr);

			break;
		default:
			break;
		}
	}

	private void goWebView(String wenStr) {
		// Every outside link opens in DaoshiWebViewActivity with the tag zhengwen.
		Intent intent = new Intent(this, DaoshiWebViewActivity.class);
		intent.putExtra("url", wenStr);
		intent.putExtra("tag", "zhengwen");
		this.startActivity(intent);
	}

	private void on_check_spell() {
		if (!ST_Global.isLogin()) {

			go_login_activity();

		} else {
			SpellCheckDialog dialog = new SpellCheckDialog(this,
					4, id + "");
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private void on_heart() {
		if (!ST_Global.isLogin()) {

			go_login_activity();

		} else {
			connect_server(400);
		}
	}

	private void on_share() {
		if (!ST_Global.isLogin()) {
			go_login_activity();
		} else {
			ShareDialog dialog = new ShareDialog(this);
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Shows the points toast for any returned result, whatever its request or result code.
		Toast.makeText(QczwDetailActivity.this, "分享成功，您的积分 +2", 0).show();
	}

	private void publish() {
		try {
			// URL-encodes the body, the reverse of the Uri.decode used when the article was
			// loaded.
			String contentEncode = Uri.encode(articleInfo.getContent(), "UTF-8");

			AsyncHttpRequestHelper.getInstance().init(this, this,
					"publish", false);

			int articleId = 0;
			// Prefers getId and falls back to getArticleId when it is 0; for example, getId 0 and
			// articleId 57 submits 57.
			if (articleInfo.getId() != 0) {
				articleId = articleInfo.getId();
			} else {
				articleId = articleInfo.getArticleId();
			}

			// The success toast appears before the request is sent, so it shows even when
			// submission later fails.
			Toast.makeText(this, "提交成功", 0).show();
			AsyncHttpRequestHelper.getInstance().kxy_yulan_article("fatie",
					articleInfo.getTitle(), articleInfo.getName(),
					articleInfo.getSchool(), articleInfo.getGrade(),
					articleInfo.getFenshe(), contentEncode,
					articleInfo.getImgurl(), "1", articleId + "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRtImageClick(List<String> imagePath, int currentItem) {
		List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
		ImageInfo imageInfo;
		for (int i = 0; i < imagePath.size(); i++) {
			imageInfo = new ImageInfo();
			imageInfo.imageViewWidth = 500;
			imageInfo.imageViewHeight = 500;
			imageInfo.imageViewX = 141;
			imageInfo.imageViewY = 366;
			imageInfo.bigImageUrl = imagePath.get(i);
			imageInfoList.add(imageInfo);
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("IMAGE_INFO",
				(Serializable) imageInfoList);
		bundle.putInt("CURRENT_ITEM", currentItem);
		intent.putExtras(bundle);
		intent.setClass(this, ImagePreviewActivity.class);
		this.startActivity(intent);
	}
}
