package ralleno.mobile.a.scientech.info;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * The gallery pager in remote mode, for the photos of a detail page: server paths are loaded from
 * the photo host (ST_Global.getHttpPhotoUrl); with is_crop the photos fill the pager.
 */
public class ImageSlidingAdapter extends ralleno.mobile.a.scientech.gallery.ImageSlidingAdapter {
	private Context context;
	private ArrayList<String> photo_list;
	private boolean is_crop;
	private ThumbnailLoader loader = new ThumbnailLoader();

	public ImageSlidingAdapter(Context context, ArrayList<String> photo_list) {
		this(context, photo_list, false);
	}

	public ImageSlidingAdapter(Context context, ArrayList<String> photo_list, boolean is_crop) {
		super(context, photo_list, false);
		this.context = context;
		this.photo_list = photo_list;
		this.is_crop = is_crop;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv_photo = new ImageView(context);
		iv_photo.setScaleType(is_crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
		loader.setImageToView(ST_Global.getHttpPhotoUrl(photo_list.get(position)), iv_photo);
		container.addView(iv_photo, 0);
		return iv_photo;
	}
}
