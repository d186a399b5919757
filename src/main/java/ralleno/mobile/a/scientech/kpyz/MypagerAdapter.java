/*
 * A PagerAdapter that shows a list of drawable ids as center-cropped ImageViews. With two or more
 * images, getCount reports Integer.MAX_VALUE and instantiateItem maps each position back by
 * modulo, so swiping never ends. With one image or none, the count is the real size.
 */
package ralleno.mobile.a.scientech.kpyz;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/** Endless pager over a venue's photos (drawable ids): with two or more photos it wraps around. */
public class MypagerAdapter extends PagerAdapter {

	private ArrayList<Integer> mImages;
	private Context mContext;

	public MypagerAdapter(ArrayList<Integer> images, Context context) {
		// A null list becomes an empty one, which gives a count of 0.
		mImages = images == null ? new ArrayList<Integer>() : images;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mImages.size() > 1 ? Integer.MAX_VALUE : mImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// For example, with 3 images, position 7 shows image 7 % 3 = 1.
		iv.setImageResource(mImages.get(position % mImages.size()));
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
