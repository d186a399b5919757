package ralleno.mobile.a.scientech.gallery.polites;

/**
 * An interface for fling listeners.
 *
 */
public interface FlingAnimationListener {

	/**
	 * Report the movement on the screen.
	 *
	 * @param dx
	 * @param dy
	 */
	public void onMove(float dx, float dy);

	/**
	 * Notification that the animation is complete.
	 */
	public void onComplete();
}
