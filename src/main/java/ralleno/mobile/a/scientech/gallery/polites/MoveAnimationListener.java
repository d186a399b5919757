package ralleno.mobile.a.scientech.gallery.polites;

/**
 * Listener for move animations.
 *
 */
public interface MoveAnimationListener {

	/**
	 * Called some set interval to report the new position of the view.
	 *
	 * @param newXvalue
	 * @param newYvalue
	 */
	public void onMove(float newXvalue, float newYvalue);

}
