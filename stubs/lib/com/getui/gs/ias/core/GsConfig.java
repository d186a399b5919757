/** Stand-in for the Getui analytics SDK's GsConfig (not served by any registry here): settings GsManager reads. */
package com.getui.gs.ias.core;

public class GsConfig {
	private static long session_timeout_millis = 30000L;
	private static int upload_strategy_type = 0;

	public static void setSessionTimoutMillis(long millis) {
		session_timeout_millis = millis;
	}

	public static void setUploadStrategyType(int type) {
		upload_strategy_type = type;
	}

	public static int getUploadStrategyType() {
		return upload_strategy_type;
	}
}
