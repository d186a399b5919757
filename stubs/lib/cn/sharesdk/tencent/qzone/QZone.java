/** Stand-in for ShareSDK's QZone platform (not served by any registry here); its app (QQ) is optional. */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone() {
		super(NAME, 6, "com.tencent.mobileqq", false);
	}
}
