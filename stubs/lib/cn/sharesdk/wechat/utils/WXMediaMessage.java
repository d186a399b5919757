/** Stand-in for ShareSDK's WXMediaMessage (not served by any registry here): a message from WeChat and the object it carries. */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** What a WeChat message can carry. */
	public interface IMediaObject {
	}
}
