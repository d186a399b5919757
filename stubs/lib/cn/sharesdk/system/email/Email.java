/** Stand-in for ShareSDK's Email platform (not served by any registry here); needs no app. */
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {
	public static final String NAME = "Email";

	public Email() {
		super(NAME, 12, null, false);
	}
}
