/** Stand-in for ShareSDK's SinaWeibo platform (not served by any registry here); its app is optional. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME, 1, "com.sina.weibo", false);
	}
}
