/** Stand-in for ShareSDK's WXAppExtendObject (not served by any registry here): app data (extInfo) a WeChat message carries back to the app. */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;

	public WXAppExtendObject(String extInfo) {
		this.extInfo = extInfo;
	}
}
