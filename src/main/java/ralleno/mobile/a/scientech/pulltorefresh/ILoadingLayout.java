package ralleno.mobile.a.scientech.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define the behavior of the Loading Layout - i.e. The Layout that displays to
 * the user when the content is being loaded / rested.
 */
public interface ILoadingLayout {

	/**
	 * Set the drawable used in the loading layout. This is usually an animation
	 * or Animatable object. <br/>
	 * <br/>
	 * <strong> Note: Only a reference to the Drawable is held, and no copy is
	 * made. If you want to reuse the drawable (on another View for example), you
	 * should get a new instance from the resources: <code>R.drawable.animation</code>
	 * for example.</strong> <br/>
	 * <br/>
	 * Also, due to all drawables being states, you can pass a StateListDrawable
	 * here, which changes depending on the state of the Layout.
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Change the label that is shown when the user has pulled but not yet
	 * released.
	 * 
	 * @param pullLabel
	 *            - CharSequence to display.
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * Change the label that is shown when the content is being refreshed.
	 * 
	 * @param refreshingLabel
	 *            - CharSequence to display.
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Change the label that is shown when releasing will start a refresh.
	 * 
	 * @param releaseLabel
	 *            - CharSequence to display.
	 */
	void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Change the text label Typeface.
	 * 
	 * @param typeFace
	 */
	void setTextTypeface(Typeface typeFace);
	
	/**
	 * Set the last updated label.
	 * 
	 * @param content
	 */
	void setLastUpdatedLabel(CharSequence content);
}
