package ralleno.mobile.a.scientech.gallery.polites;

public class FlingAnimation implements Animation {

	/** Velocity X. */
	private float velocityX;

	/** Velocity Y. */
	private float velocityY;

	/** The current friction factor. */
	private float factor = 0.95f;

	/** The threshold to stop scrolling. */
	private float threshold = 10.0f;

	/** Listener for fling animations. */
	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long base) {

		// Converts milliseconds to seconds: 16 ms gives 0.016, so a velocity of 1000 moves 16.
		float ratio = base/1000f;

		float diffX = velocityX*ratio;
		float diffY = velocityY*ratio;

		// Friction is applied after this step's move, so the move uses the undamped velocity.
		velocityX *= factor;
		velocityY *= factor;

		boolean cont;

		// Stops once either axis falls to the threshold, even if the other is still fast.
		if(Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold) {
			cont = true;
		} else {
			cont = false;
		}

		if(listener != null) {
			listener.onMove(diffX, diffY);

			if(!cont) {
				listener.onComplete();
			}
		}

		return cont;

	}

	/**
	 * @param velocityX the velocityX to set
	 */
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	/**
	 * @param velocityY the velocityY to set
	 */
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	/**
	 * @param factor the factor to set
	 */
	public void setFactor(float factor) {
		this.factor = factor;
	}

	/**
	 * Set the listener.
	 * @param listener
	 */
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
