package ralleno.mobile.a.scientech.kexueyuan.util;

import ralleno.mobile.a.scientech.common.ST_Global;

/** String checks of the 科学院 apply forms; the phone rule is the app's own (ST_Global.isMobileNO). */
public class StringUtils {

	public static boolean isPhoneNumber(String phone) {
		return ST_Global.isMobileNO(phone);
	}
}
