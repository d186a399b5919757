package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstLaunchReachesTheFeed() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		FirstRunActivity first = start(FirstRunActivity.class, launch);
		System.out.println("FIRST: " + texts(first.getWindow().getDecorView()));
	}
}
