package ralleno.mobile.a.scientech.gallery.polites;

/**
 * Listen for events on the GestureImageView.
 *
 */
public interface GestureImageViewListener {
	
	/** Called when the image is touched. */
	public void onTouch(float x, float y);
	
	/** Called when the image is moved. */
	public void onPosition(float x, float y);
	
	/** Called when the image is zoomed. */
	public void onScale(float scale);

}
