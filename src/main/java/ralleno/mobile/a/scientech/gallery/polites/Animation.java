/*
 * Contract for one animation step on a view, returning whether to continue.
 */
package ralleno.mobile.a.scientech.gallery.polites;

public interface Animation {
        /** Update. */
        public boolean update(GestureImageView image, long milis);
}
