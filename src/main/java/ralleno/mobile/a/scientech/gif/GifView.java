/*
 * Shows an image from a URL in one of two overlapping, full-size GifImageView children. set_image
 * picks a child by the URL: a static image is loaded straight into iv_gif1 by a ThumbnailLoader,
 * while a GIF is fetched as bytes that come back through onGetNetworkByteResponse and play in
 * iv_gif2. The other child is hidden each time. The scaling flag is only read inside set_image, so
 * set_scaling must come first to take effect. Window attach and detach restart and stop the GIF
 * playback.
 */
package ralleno.mobile.a.scientech.gif;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.felipecsl.gifimageview.library.GifImageView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.OnNetworkByteResponseListener;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class GifView extends RelativeLayout implements OnNetworkByteResponseListener {

	/**
	 * GIF 비율 설정
	 */
	private GifImageView iv_gif1, iv_gif2;
	private static final ImageView.ScaleType SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
	/**
	 * Changing this does nothing to children already shown until the next set_image call.
	 */
	private boolean scaling = true;

	/**
	 * context
	 */
	private Context context;

	/**
	 * 기타
	 */
	private ThumbnailLoader thumbnail_loader = null;
	
	public GifView(Context context) {
		super(context);
		init_view(context);
	}
	
	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The scaling attribute is read here; the one-argument constructor keeps the default of true.
		TypedArray attrib = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, 0);
		// Index 0 is the first entry of the GifView styleable; true is used when it is absent.
		scaling = attrib.getBoolean(0, true);
		// The TypedArray must not be read after recycle.
		attrib.recycle();
		init_view(context);
	}
	
	/**
	 * Both children are built once here; later calls only switch their visibility and content.
	 */
	private void init_view(Context context) {
		this.context = context;

		iv_gif1 = new GifImageView(context);
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		param1.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_gif1.setLayoutParams(param1);
		iv_gif1.setAdjustViewBounds(true);
		iv_gif1.setBaselineAlignBottom(false);
		
		iv_gif2 = new GifImageView(context);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		param2.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_gif2.setLayoutParams(param2);
		iv_gif2.setAdjustViewBounds(true);
		iv_gif2.setBaselineAlignBottom(false);
		
		// iv_gif2 is added last, so it draws above iv_gif1; until set_image runs, both are
		// visible.
		addView(iv_gif1);
		addView(iv_gif2);
	}
	
	public void set_scaling(boolean scaling) {
		this.scaling = scaling;
	}

	public void set_image(String url) {
		set_image(url, true);
	}

	public void set_image(String url, boolean loading) {
		// The scale type follows the current scaling setting on every call.
		if(scaling) {
			iv_gif1.setScaleType(SCALE_TYPE);
			iv_gif2.setScaleType(SCALE_TYPE);
		} else {
			iv_gif1.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv_gif2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		// The match is case-sensitive and anywhere in the URL: "a.GIF" takes the static path,
		// while "x.gif?s=1" takes the GIF path. A null url throws here.
		if(url.lastIndexOf(".gif") == -1) {
			iv_gif1.setVisibility(VISIBLE);
			iv_gif2.stopAnimation();
			iv_gif2.setVisibility(GONE);
			
			// The loading flag only decides whether the loader gets the placeholder drawables.
			if(loading) {
				thumbnail_loader = new ThumbnailLoader(
					getContext().getResources().getDrawable(R.drawable.ico_img_loading), 
					getContext().getResources().getDrawable(R.drawable.ico_img_loading)
				);
			} else {
				thumbnail_loader = new ThumbnailLoader();
			}

			thumbnail_loader.setImageToView(url, iv_gif1);

		} else {

			iv_gif1.setVisibility(GONE);
			iv_gif2.setVisibility(VISIBLE);
			
			// Passing this view as the listener routes the fetched bytes to
			// onGetNetworkByteResponse.
			thumbnail_loader = new ThumbnailLoader(this);
			thumbnail_loader.loadIS(context, url);
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Playback restarts only when the GIF child is the one shown, because detaching stopped
		// it.
		if(iv_gif2.getVisibility() == VISIBLE) {
			iv_gif2.startAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		iv_gif2.stopAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	public void onGetNetworkByteResponse(byte[] response) {
		// A null response leaves the previous bytes and animation state unchanged.
		if(response != null) {
			iv_gif2.setBytes(response);
			iv_gif2.startAnimation();
		}
	}
}
