/*
 * Shows pictures from an intent in a swipeable pager. onCreate builds the URL list once, closes
 * the screen if it is empty, then sets up the pager, whose adapter creates one GestureImageView
 * per page on demand and loads its URL through a shared ThumbnailLoader. A page listener keeps the
 * "n/total" title in step, and taps on a picture or the back area finish the activity.
 */
package ralleno.mobile.a.scientech.showmaximage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.polites.GestureImageView;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * Full-size pictures, one zoomable page each: extra "IMAGE_INFO" (list of ImageInfo) and
 * "CURRENT_ITEM" (the page shown first). A tap on the picture or back closes it.
 */
public class ImagePreviewActivity extends Activity implements View.OnClickListener {
	private ViewPager vp_image_preview;
	private TextView tv_title;
	/**
	 * Filled once in onCreate and read by both the adapter and the title.
	 */
	private ArrayList<String> url_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		url_list = load_urls();
		// With no URLs the layout is never set up, so the adapter never reports a count of zero.
		if (url_list.isEmpty()) {
			finish();
			return;
		}
		init_layout();
		// ViewPager clamps the position to the page range; a missing extra starts at the first
		// picture.
		vp_image_preview.setCurrentItem(getIntent().getIntExtra("CURRENT_ITEM", 0));
		// Also called directly, so the title is right even if no page change is reported for the
		// first page.
		update_title();
	}

	/**
	 * The URLs to show, from the "IMAGE_INFO" extra.
	 */
	protected ArrayList<String> load_urls() {
		ArrayList<String> urls = new ArrayList<String>();
		Serializable extra = getIntent().getSerializableExtra("IMAGE_INFO");
		// Anything but a List leaves the result empty; each element must be an ImageInfo, or the
		// cast fails.
		if (extra instanceof List) {
			for (Object info : (List<?>) extra)
				urls.add(ST_Global.getHttpPhotoUrl(((ImageInfo) info).bigImageUrl));
		}
		return urls;
	}

	private void init_layout() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		vp_image_preview = (ViewPager) findViewById(R.id.vp_image_preview);
		vp_image_preview.setAdapter(new PagerAdapter() {
			private ThumbnailLoader loader = new ThumbnailLoader();

			@Override
			public int getCount() {
				return url_list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so identity is the
				// match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GestureImageView iv_image = new GestureImageView(ImagePreviewActivity.this);
				iv_image.setOnClickListener(ImagePreviewActivity.this);
				container.addView(iv_image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				loader.setImageToView(url_list.get(position), iv_image);
				return iv_image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_image_preview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				update_title();
			}
		});
	}

	private void update_title() {
		// Shown one-based: the third of five pictures reads "3/5".
		tv_title.setText((vp_image_preview.getCurrentItem() + 1) + "/" + url_list.size());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
