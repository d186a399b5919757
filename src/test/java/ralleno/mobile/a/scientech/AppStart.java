package ralleno.mobile.a.scientech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app as Android would, with the server stand-in: the
 * Application from the manifest, the launcher activity from its LAUNCHER intent, then, as the user,
 * the privacy consent and the guide pages to the main screen, whose visible texts it prints and whose
 * picture it saves as target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

	/** Launches the app from its LAUNCHER intent; on a first run agrees and pages through the guide. */
	static MainActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Activity first = start(activityClass(ri.activityInfo.name), launch);
		Dialog consent = ShadowDialog.getLatestDialog();
		if (consent != null && consent.isShowing()) consent.findViewById(R.id.btn_dialog_right).performClick();
		ViewPager pager = first.findViewById(R.id.vp_first_run);
		waitUntil("guide pages or main screen", () -> first.isFinishing() || pager.getAdapter() != null);
		if (!first.isFinishing()) {
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			waitUntil("the last guide page's button", () -> visibleSelect(pager) != null);
			visibleSelect(pager).performClick();
		}
		return next(first, MainActivity.class);
	}

	private static View visibleSelect(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.rl_next).getVisibility() == View.VISIBLE) {
				return pager.getChildAt(i).findViewById(R.id.rl_select);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(String name) {
		try {
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void start() throws Exception {
		MainActivity main = launch();
		View root = main.getWindow().getDecorView();
		waitUntil("the feed", () -> texts(root).contains("寒潮来袭"));
		System.out.println("== Main screen:\n" + texts(root));
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Saved target/main-screen.png");
	}
}
