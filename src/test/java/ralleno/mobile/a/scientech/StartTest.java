package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

	@Test
	public void firstLaunchReachesTheFeed() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		FirstRunActivity first = start(FirstRunActivity.class, launch);
		Dialog consent = ShadowDialog.getLatestDialog();
		System.out.println("CONSENT: " + texts(consent.getWindow().getDecorView()));
		consent.findViewById(R.id.btn_dialog_right).performClick();
		ViewPager pager = first.findViewById(R.id.vp_first_run);
		waitUntil("guide pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		waitUntil("last page", () -> pager.getChildCount() > 0);
		System.out.println("GUIDE: " + texts(first.getWindow().getDecorView()));
		first.findViewById(R.id.rl_select).performClick();
		MainActivity main = next(first, MainActivity.class);
		waitUntil("feed", () -> texts(main.getWindow().getDecorView()).contains("寒潮来袭"));
		System.out.println("MAIN: " + texts(main.getWindow().getDecorView()));
	}
}
