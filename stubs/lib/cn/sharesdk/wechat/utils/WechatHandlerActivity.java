/**
 * Stand-in for ShareSDK's WechatHandlerActivity (not served by any registry here): WeChat starts
 * it with EXTRA_COMMAND (COMMAND_GETMESSAGE_FROM_WX or COMMAND_SHOWMESSAGE_FROM_WX) and, for an
 * app message, EXTRA_EXT_INFO; it passes the message to the matching method and finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class WechatHandlerActivity extends Activity {
	public static final String EXTRA_COMMAND = "_wxapi_command_type";
	public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String ext_info = intent.getStringExtra(EXTRA_EXT_INFO);
		WXMediaMessage msg = new WXMediaMessage(ext_info == null ? null : new WXAppExtendObject(ext_info));
		switch (intent.getIntExtra(EXTRA_COMMAND, 0)) {
		case COMMAND_GETMESSAGE_FROM_WX:
			onGetMessageFromWXReq(msg);
			break;
		case COMMAND_SHOWMESSAGE_FROM_WX:
			onShowMessageFromWXReq(msg);
			break;
		}
		finish();
	}

	public abstract void onGetMessageFromWXReq(WXMediaMessage msg);

	public abstract void onShowMessageFromWXReq(WXMediaMessage msg);
}
