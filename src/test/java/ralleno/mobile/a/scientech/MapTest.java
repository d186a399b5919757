/*
 * Walks the venue map screen from a marker to its info card, then to the venue page and its
 * activity web page, and then checks how the filter menu narrows the markers. Marker counts come
 * from the map's private marker list, read by reflection. Each filter step reopens the popup menu
 * before it taps an item, so every step depends on the click just before it having opened that
 * popup.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import ralleno.mobile.a.scientech.kexueyuan.activity.DaoshiWebViewActivity;
import ralleno.mobile.a.scientech.kpyz.KepuActivity;
import ralleno.mobile.a.scientech.kpyz.map.MapActivity;

public class MapTest extends AppTest {

	@SuppressWarnings("unchecked")
	static List<Marker> markers(BaiduMap map) throws Exception {
		// Reads the map's private markers field by reflection. The element type can't be checked
		// at run time, which is why the unchecked warning is suppressed above.
		java.lang.reflect.Field f = BaiduMap.class.getDeclaredField("markers");
		f.setAccessible(true);
		return (List<Marker>) f.get(map);
	}

	@Test
	public void venuesFilterCardAndVenuePage() throws Exception {
		MapActivity m = start(MapActivity.class, new Intent());
		BaiduMap map = ((MapView) m.findViewById(R.id.bmapView)).getMap();
		assertEquals(6, markers(map).size());
		map.performMarkerClick(2);
		assertEquals("延庆区科技馆", ((TextView) m.findViewById(R.id.title)).getText().toString());
		m.findViewById(R.id.linear_desc).performClick();
		KepuActivity k = next(m, KepuActivity.class);
		assertEquals("场馆介绍", ((TextView) k.findViewById(R.id.tag_desc)).getText().toString());
		ViewPager pics = k.findViewById(R.id.kepu_viewpager);
		int first = pics.getCurrentItem();
		// Advancing the main looper's clock by five seconds runs the pager's delayed tasks, and
		// the check expects exactly one page turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(first + 1, pics.getCurrentItem());
		RecyclerView acts = k.findViewById(R.id.act_recycleview);
		// The recycler has no child views to read until it is measured and laid out. The 1000 by
		// 3000 box gives it room for the first card.
		acts.measure(0, 0);
		acts.layout(0, 0, 1000, 3000);
		assertTrue(texts(acts), texts(acts.getChildAt(0)).contains("报名中"));
		acts.getChildAt(0).findViewById(R.id.rel_bg).performClick();
		DaoshiWebViewActivity w = next(k, DaoshiWebViewActivity.class);
		assertEquals("http://news.example/kjg/dongao.html", w.getIntent().getStringExtra("url"));
		// Filter items 2, 1 and 0 leave one, three and one markers in turn. After items 2 and 0,
		// the single remaining marker is tapped so the card title can be checked.
		filter(m, 2);
		assertEquals(1, markers(map).size());
		map.performMarkerClick(0);
		assertEquals("石景山区五里坨乡村科普e站", ((TextView) m.findViewById(R.id.title)).getText().toString());
		filter(m, 1);
		assertEquals(3, markers(map).size());
		filter(m, 0);
		assertEquals(1, markers(map).size());
		map.performMarkerClick(0);
		assertEquals("东城区枣苑社区科教e站", ((TextView) m.findViewById(R.id.title)).getText().toString());
	}

	/** Opens the filter menu and taps its item. */
	static void filter(MapActivity m, int item) {
		m.findViewById(R.id.shaixuan).performClick();
		// The menu is the content view of the popup the application showed last, so this needs the
		// click above to have opened it.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position and id are both the item index, and no row view is passed.
		menu.performItemClick(null, item, item);
	}
}
