/** Stand-in for ShareSDK's Wechat platform (not served by any registry here); needs the WeChat app. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME, 22, "com.tencent.mm", true);
	}
}
