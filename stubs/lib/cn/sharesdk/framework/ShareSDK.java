/** Stand-in for ShareSDK's entry class (not served by any registry here): one Platform object per platform name. */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Only these seven names resolve in this stub, unlike ShareSDK, which supports many more
	 * platforms; any other name gives null.
	 */
	public static synchronized Platform getPlatform(String name) {
		Platform plat = platforms.get(name);
		if (plat == null) {
			if (Wechat.NAME.equals(name)) plat = new Wechat();
			else if (WechatMoments.NAME.equals(name)) plat = new WechatMoments();
			else if (QQ.NAME.equals(name)) plat = new QQ();
			else if (QZone.NAME.equals(name)) plat = new QZone();
			else if (SinaWeibo.NAME.equals(name)) plat = new SinaWeibo();
			else if (Email.NAME.equals(name)) plat = new Email();
			else if (ShortMessage.NAME.equals(name)) plat = new ShortMessage();
			else return null;
			platforms.put(name, plat);
		}
		return plat;
	}
}
