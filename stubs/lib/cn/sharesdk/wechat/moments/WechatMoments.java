/** Stand-in for ShareSDK's WechatMoments platform (not served by any registry here); needs the WeChat app. */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME, 23, "com.tencent.mm", true);
	}
}
