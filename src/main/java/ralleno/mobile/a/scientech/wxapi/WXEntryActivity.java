/*
 * Routes requests that WeChat sends back into the app. A plain WeChat request only relaunches the
 * app through its own launch intent. A show-message request whose media object is an app-extension
 * object gets its extInfo text scanned for a "type" tag and a "detail_id" tag. The numeric type
 * picks one of four detail screens, and the id is passed to that screen as an extra. A missing
 * tag, a non-numeric type or an unknown type shows a toast and opens nothing.
 */
package ralleno.mobile.a.scientech.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;

public class WXEntryActivity extends WechatHandlerActivity {	
	
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// Uses the app's own main launch intent, so the user simply lands in the app with no
		// specific content.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());  
		startActivity(iLaunchMyself);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null &&
			(msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			
			// Every tag lookup here is a plain substring search, not a real XML parse.
			String strType = getContentOfTagName(obj.extInfo, "type");
			if (strType == null) {
				Toast.makeText(WXEntryActivity.this, "XML Parse error", Toast.LENGTH_SHORT).show();
				return;
			}
			
			int type;
			try {
				// The tag text is not trimmed, so a value such as " 3" fails here and shows the
				// parse-error toast.
				type = Integer.parseInt(strType);
			} catch (NumberFormatException e) {
				Toast.makeText(WXEntryActivity.this, "XML Parse error", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String strId = getContentOfTagName(obj.extInfo, "detail_id");
			if (strId == null) {
				Toast.makeText(WXEntryActivity.this, "XML Parse error", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Intent intent = null;
			
			// Each code has its own target screen and extra key. For example, type 5 with
			// detail_id "12" opens HotspotDetailActivity with hotspot_id "12".
			switch(type) {
			case 3:
				intent = new Intent(WXEntryActivity.this,
						InfoDetailActivity.class);
				intent.putExtra("info_id", strId);				
				break;
			case 4:
				intent = new Intent(WXEntryActivity.this,
						SubjectDetailActivity.class);
				intent.putExtra("activity_id", strId);
				break;
			case 5:
				intent = new Intent(WXEntryActivity.this,
						HotspotDetailActivity.class);
				intent.putExtra("hotspot_id", strId);
				break;
			case 6:
				intent = new Intent(WXEntryActivity.this,
						RumorDetailActivity.class);
				intent.putExtra("rumor_id", strId);
				break;
			default:
				Toast.makeText(WXEntryActivity.this, "Link error", Toast.LENGTH_SHORT).show();
				return;
			}
			
			startActivity(intent);
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}
	
	/**
	 * Returns the text between the first opening tag and the first closing tag, so
	 * "<type>3</type>" gives "3". Returns null if the document or either tag is missing.
	 */
	private String getContentOfTagName(String xmlDoc, String tagName) {
		String result = null;
		
		if (xmlDoc == null)
			return result;
		
		String startTagName = "<" + tagName + ">";
		String endTagName = "</" + tagName + ">";
		
		int indexStart = xmlDoc.indexOf(startTagName);
		
		if (indexStart < 0)
			return result;
		
		indexStart += startTagName.length();
		
		int indexEnd = xmlDoc.indexOf(endTagName);
		if (indexEnd < 0)
			return result;
		
		result = xmlDoc.substring(indexStart, indexEnd);
		
		return result;
	}
}
