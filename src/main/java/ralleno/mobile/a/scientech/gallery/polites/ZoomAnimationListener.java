package ralleno.mobile.a.scientech.gallery.polites;

/**
 * Listen for zoom animations.
 *
 */
public interface ZoomAnimationListener {

	/**
	 * Called some set interval, to report the new scale value.
	 *
	 * @param newScaleValue
	 */
	public void onZoom(float newScaleValue, float pivotX, float pivotY);

	/**
	 * Zoom complete.
	 *
	 */
	public void onComplete();
}
