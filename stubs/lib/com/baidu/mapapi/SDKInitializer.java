/** Stand-in for the Baidu map SDK's SDKInitializer (not served by any registry here): initializing fails until the user agreed to the privacy terms. */
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {
	private static boolean agree_privacy = false;
	private static boolean initialized = false;
	private static CoordType coord_type = CoordType.BD09LL;

	public static void setAgreePrivacy(Context context, boolean agree) {
		agree_privacy = agree;
	}

	public static void initialize(Context context) throws BaiduMapSDKException {
		if (!agree_privacy) throw new BaiduMapSDKException("not agree privacyMode");
		initialized = true;
	}

	public static void setCoordType(CoordType type) {
		coord_type = type;
	}

}
