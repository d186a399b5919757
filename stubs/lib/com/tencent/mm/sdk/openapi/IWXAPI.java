/** Stand-in for the old WeChat SDK's IWXAPI (not served by any registry here). */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	String getAppId();

	boolean isWXAppInstalled();
}
