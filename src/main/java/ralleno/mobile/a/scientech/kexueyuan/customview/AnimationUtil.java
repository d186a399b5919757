/*
 * Builds two 500-millisecond slide animations whose distances are fractions of the animated view's
 * own size, so they fit any view height: one slides a view down out of its place, the other slides
 * it back up.
 */
package ralleno.mobile.a.scientech.kexueyuan.customview;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    private static final String TAG = AnimationUtil.class.getSimpleName();
    /**
     * Slides a view from its place down by its own height.
     */
    public static TranslateAnimation moveToViewBottom() {
        // With RELATIVE_TO_SELF, a Y end value of 1.0 means 100% of the view's height, so a
        // 200px-tall view ends 200px lower, and X stays at 0 throughout.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * Slides a view up from below back into its place.
     */
    public static TranslateAnimation moveToViewLocation() {
        // Here the Y values run the other way, from one full height below (1.0) back to the view's
        // own position (0.0).
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }
}
