/*
 * Shows a dialog of share targets and sends the caller's article to the chosen one. The caller
 * fills the public fields before the user taps a target. Each tap handler builds ShareSDK share
 * parameters from those fields and registers this dialog as the platform's listener. A completed
 * share makes connect_server report it through AsyncHttpRequestHelper. The success callback then
 * shows the points earned, saves the new total in ST_Global and notifies the optional listener.
 * The group target skips ShareSDK and sends the type and id parsed from extra_data straight to the
 * server.
 */
package ralleno.mobile.a.scientech.kexueyuan.customview;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.GongYouZhiShiBiToast;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;

public class KxyShareDialog extends Dialog implements View.OnClickListener,PlatformActionListener,AsyncHttpRequestHelper.OnParseResponseListener {
	/**
	 * Points to the most recently constructed or started dialog; cleared when that dialog stops.
	 */
	public static KxyShareDialog self;
	public static final int TAG_COMMON = 0;
	public static final int TAG_GROUP = 1;
	public static final int TAG_CHECK_EXIST_COMMAND = 2;
	public static final int TAG_SAVE_COMMAND = 3;
	
	public String title = "";
	public String title2 = "";
	public String str_date = "";
	public String share_url = "";
	public String image_url = "";
	/**
	 * Expected as "type/target_id", for example "5/abc"; it is read only by the group share and by
	 * the report for the two Wechat platforms.
	 */
	public String extra_data = "";
	public String content = "";
	/**
	 * Sent as a string in the share report from connect_server(TAG_COMMON), so it must be set even
	 * when extra_data is empty.
	 */
	public int articleId = 0;
	
	private int result_code;
	private Context context;
	public Bitmap image;
	/**
	 * Records the last platform picked; connect_server reads it to decide whether to re-parse
	 * extra_data before reporting.
	 */
	private String share_type;
	private int type;
	private String target_id;
	
	
	private IWXAPI api;
	
	/**
	 * May stay null; process_success checks for null before calling it.
	 */
	private OnTotalPointChangeListenner mTotalPointChangeListenner = null;
	
	public interface OnTotalPointChangeListenner
	{
		public void onChangeTotalPoint();
	}
	public KxyShareDialog(Context _context) {
		super(_context, android.R.style.Theme_Translucent_NoTitleBar);
		initWithContext(_context);
	}

	public void setTotalPointChangeListener(OnTotalPointChangeListenner listener)
	{
		mTotalPointChangeListenner = listener;
	}

	@Override
	protected void onStart() {
		super.onStart();
		self = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (self == this) {
			self = null;
		}
	}

	private void initWithContext(Context _context) {
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// Replaces the whole window attribute set with one that dims the screen behind the
		// translucent theme to 80%.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		context = _context;
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		
		setContentView(R.layout.kxy_share);
		init_layout();
		self = this;

		share_type = "";
	}

	/**
	 * Divides each side by 6, so a 600x300 bitmap gives 100x50. Any side under 6 pixels becomes 0,
	 * and createScaledBitmap then throws IllegalArgumentException.
	 */
	public static Bitmap extractThumbNail(Bitmap bitmap) {
		int newWidth = bitmap.getWidth() / 6;
		int newHeight = bitmap.getHeight() / 6;

		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	private void init_layout() {
		findViewById(R.id.ll_share_sms_msg).setOnClickListener(this);
		findViewById(R.id.ll_share_group).setOnClickListener(this);
		findViewById(R.id.ll_share_weixin).setOnClickListener(this);
		findViewById(R.id.ll_share_friend_circle).setOnClickListener(this);
		findViewById(R.id.ll_share_qq).setOnClickListener(this);
		findViewById(R.id.ll_share_sina).setOnClickListener(this);
		findViewById(R.id.ll_share_mail).setOnClickListener(this);
		findViewById(R.id.btn_share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Adds the user id once and keeps it in the field, so a second tap does not add it again.
		// For example "a?id=7" becomes "a?id=7&uid=42" when g_userId is 42. The code assumes
		// share_url already has a query string.
		if (share_url.indexOf("uid=") < 0) {
			share_url = share_url + "&uid=" + ST_Global.g_userId;
		}
		switch (v.getId()) {
		case R.id.ll_share_weixin:
			connect_server(TAG_SAVE_COMMAND);
			share_weixin();
			break;
		case R.id.ll_share_friend_circle:
			connect_server(TAG_SAVE_COMMAND);
			share_friend();
			break;
		case R.id.ll_share_qq:
			share_qq();
			break;
		case R.id.ll_share_sina:
			connect_server(TAG_SAVE_COMMAND);
			share_sina();
			break;
		case R.id.ll_share_sms_msg:
			connect_server(TAG_SAVE_COMMAND);
			share_sms();
			break;
		case R.id.ll_share_mail:
			connect_server(TAG_SAVE_COMMAND);
			share_mail();
			break;
		case R.id.ll_share_group:
			share_group();
			break;
		case R.id.btn_share_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void share_qq() {
		if (!has_qq()) {
			Toast.makeText(getContext(), "QQ未安装，请先安装。", Toast.LENGTH_SHORT)
					.show();
		} else {
			Platform.ShareParams sp = new Platform.ShareParams();
			if (title.equals("")) {
				sp.setTitle(getContext().getString(R.string.app_name));
			} else {
				sp.setTitle(title);
			}
			if (!content.equals("")) {
				sp.setText(content);
			}
			sp.setTitleUrl(share_url);
			// When share_url is the fixed app-download address, the body uses content instead of
			// title, because the title says nothing about that link. This replaces any text set
			// from content above.
			if (share_url.contains("http://a.app.qq.com/o/simple.jsp?pkgname=ralleno.mobile.a.scientech&android_scheme=scientech%3A%2F%2F")) {
				sp.setText(content + "\n" + str_date + "\n" + share_url);
			} else {
				sp.setText(title + "\n" + str_date + "\n" + share_url);
			}
			sp.setImageUrl(image_url);
			sp.setSiteUrl(share_url);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			share_type = QQ.NAME;
			Platform plat = ShareSDK.getPlatform(QQ.NAME);
			plat.setPlatformActionListener(KxyShareDialog.this);
			plat.share(sp);

			connect_server(TAG_SAVE_COMMAND);
		}
	}

	private void share_sina() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getContext().getString(R.string.app_name));
		sp.setText("【" + getContext().getString(R.string.app_name) + "】\n"
				+ title + "\n" + str_date + "\n" + share_url);
		sp.setImageData(BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.icon));
		sp.setImageUrl(image_url);
		sp.setSiteUrl(share_url);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		share_type = SinaWeibo.NAME;
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		plat.setPlatformActionListener(KxyShareDialog.this);
		plat.share(sp);

		// Closes the dialog right after handing off to the platform; the listener set on the
		// platform still gets onComplete or onError.
		dismiss();
	}

	private void share_mail() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getContext().getString(R.string.app_name));
		sp.setText("【" + getContext().getString(R.string.app_name) + "】\n"
				+ title + "\n" + str_date + "\n" + share_url);
		sp.setShareType(Platform.SHARE_TEXT);
		share_type = Email.NAME;
		Platform plat = ShareSDK.getPlatform(Email.NAME);
		plat.setPlatformActionListener(KxyShareDialog.this);
		plat.share(sp);

		dismiss();
	}

	/**
	 * An empty extra_data makes the tap do nothing. Otherwise the parse must run before
	 * connect_server(TAG_GROUP), because that request reads the type and target_id fields the
	 * parse fills.
	 */
	private void share_group() {
		if (!extra_data.isEmpty()) {
			share_type = "SHARE_GROUP";
			get_xml_type_from_extra_data();
			connect_server(TAG_GROUP);
		}
	}

	private void share_sms() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getContext().getString(R.string.app_name));
		sp.setText("【" + getContext().getString(R.string.app_name) + "】\n"
				+ title + "\n" + str_date + "\n" + share_url);
		sp.setSiteUrl(share_url);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		share_type = ShortMessage.NAME;
		Platform plat = ShareSDK.getPlatform(ShortMessage.NAME);
		plat.setPlatformActionListener(KxyShareDialog.this);
		plat.share(sp);

		dismiss();
	}

	private void share_weixin() {
		if (!has_wechat()) {
			Toast.makeText(getContext(), "微信未安装，请先安装。", Toast.LENGTH_SHORT)
					.show();
		} else {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(title);
			// Content over 30 characters is cut to 30 plus "...". Shorter content still gets "..."
			// appended, so "hello" is sent as "hello...".
			sp.setText(content.length() > 30 ? (content.substring(0, 30) + "...") : (content + "..."));
			sp.setImageData(BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.icon));
			sp.setUrl(share_url);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			share_type = Wechat.NAME;
			Platform plat = ShareSDK.getPlatform(Wechat.NAME);
			plat.setPlatformActionListener(KxyShareDialog.this);
			plat.share(sp);
			dismiss();
		}
	}

	private void share_friend() {
		if (!has_wechat()) {
			Toast.makeText(getContext(), "微信未安装，请先安装。", Toast.LENGTH_SHORT)
					.show();
		} else {
			// A non-empty title2 replaces title as the Moments headline; all other parameters
			// match.
			if (title2.isEmpty()) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(title);
				sp.setText(content.length() > 30 ? (content.substring(0, 30) + "...") : (content + "..."));
				sp.setImageData(BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.icon));
				sp.setUrl(share_url);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
				plat.setPlatformActionListener(KxyShareDialog.this);
				plat.share(sp);
				dismiss();
			} else {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(title2);
				sp.setText(content.length() > 30 ? (content.substring(0, 30) + "...") : (content + "..."));
				sp.setImageData(BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.icon));
				sp.setUrl(share_url);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				share_type = WechatMoments.NAME;
				Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
				plat.setPlatformActionListener(KxyShareDialog.this);
				plat.share(sp);
				dismiss();
			}
		}
	}

	/**
	 * Splits on '/' and fills type and target_id as a side effect. A first token that is not an
	 * integer throws NumberFormatException, and a missing second token throws
	 * NoSuchElementException. The returned string repeats both values in an XML fragment.
	 */
	private String get_xml_type_from_extra_data() {
		StringTokenizer token = new StringTokenizer(extra_data,"/");
		type = Integer.parseInt(token.nextToken());
		target_id = token.nextToken();
		return "<detail_data>" + "<type>" + type + "</type>"
				+ "<detail_id>" + target_id + "</detail_id>"
				+ "</detail_data>";
	}

	private String build_transaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> data) {
		// Platforms with id 12 or 13 get neither the success toast nor the server report. Every
		// other platform does, and that report is what leads to the points update.
		if (!(plat.getId() == 12 || plat.getId() == 13)) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			connect_server(TAG_COMMON);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable err) {
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform plat, int action) {
	}

	

	/**
	 * Collects the names of all installed packages and checks for the Wechat client's package. A
	 * null list gives false.
	 */
	public boolean has_wechat() {
		PackageManager pack = getContext().getPackageManager();
		List<PackageInfo> pinfo = pack.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains("com.tencent.mm");
	}

	public boolean has_qq() {
		PackageManager pack = getContext().getPackageManager();
		List<PackageInfo> pinfo = pack.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}

		return pName.contains("com.tencent.mobileqq");
	}
	
	/**
	 * Only TAG_COMMON and TAG_GROUP send a request; every other tag reaches default and returns
	 * without one. Both branches re-initialise the shared helper singleton with this dialog as the
	 * response listener, so replies come back to onSuccessResponse.
	 */
	private void connect_server(int tag) {
		switch (tag) {
		case TAG_COMMON:
			if (!extra_data.isEmpty()) {
				// For the two Wechat platforms, type and target_id are re-read from extra_data
				// with the same rules and exceptions as get_xml_type_from_extra_data. The request
				// below still sends only articleId.
				if (share_type.equalsIgnoreCase(WechatMoments.NAME) ||
						share_type.equalsIgnoreCase(Wechat.NAME)) {
					
					StringTokenizer token = new StringTokenizer(extra_data,"/");
					type = Integer.parseInt(token.nextToken());
					target_id = token.nextToken();
				}
			}
			AsyncHttpRequestHelper.getInstance().init(context, this, "064", false);
			AsyncHttpRequestHelper.getInstance().get_kxy_articleInfo("shareaction", articleId + "");
			break;

		// Depends on type and target_id already set by share_group. Called from anywhere else, it
		// would send whatever values are left over.
		case TAG_GROUP:
			AsyncHttpRequestHelper.getInstance().init(context, this, "054", false);
			AsyncHttpRequestHelper.getInstance().share_detail_group(type,target_id);
			break;
		default:
			break;
		}
	}

	@TargetApi(16)
	private void process_success(String req_type, JSONObject response)
	{
		// Responses of this request type end here, with no points toast, no total update and no
		// dismissal.
		if("103".equalsIgnoreCase(req_type))
		{
			return;
		}
		// If total_point or point is missing, the JSONException is printed and the stored total
		// and the listener are left alone. The dialog is still dismissed below.
		try {
			int all = response.getInt("total_point");
			int point = response.getInt("point");
			GongYouZhiShiBiToast.getInstance(context, point, all).show();
			ST_Global.g_userTotalPrice = all;
			if(mTotalPointChangeListenner != null)
			{
				mTotalPointChangeListenner.onChangeTotalPoint();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dismiss();
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		// Shown before the response is examined, so it appears even for the request type that
		// process_success ignores.
		Toast.makeText(context, "分享成功，您的积分 +2", Toast.LENGTH_SHORT).show();
		process_success(req_type, response);
		dismiss();
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}
}
