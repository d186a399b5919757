/*
 * Turns a bitmap into a blurred Drawable. It shrinks the bitmap so its longer side is at most
 * MAX_SIDE pixels, copies the pixels into an int array and runs paired horizontal and vertical box
 * blurs PASSES times. It then wraps the pixels in a new ARGB_8888 bitmap. Shrinking first keeps
 * the per-pixel work small.
 */
package ralleno.mobile.a.scientech.kexueyuan;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Blurs the header picture: three box-blur passes over a shrunk copy of the bitmap. */
public class Gaosi {

	private static final int RADIUS = 6;
	private static final int PASSES = 3;
	private static final int MAX_SIDE = 240;

	public static Drawable BoxBlurFilter(Bitmap bmp) {
		// Large images shrink and small ones keep scale 1. Example: 1080x720 gives 240/1080 ≈
		// 0.222, so the copy is 240x160. Math.max(1, …) keeps very thin images at least 1 pixel
		// wide.
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bmp.getWidth(), bmp.getHeight()));
		Bitmap small = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
				Math.max(1, Math.round(bmp.getHeight() * scale)), true);
		int w = small.getWidth(), h = small.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		small.getPixels(in, 0, w, 0, 0, w, h);
		for (int i = 0; i < PASSES; i++) {
			// blur writes its output transposed, so this second call with width and height swapped
			// blurs the columns and restores row order. After each pair the result is back in in.
			blur(in, out, w, h);
			blur(out, in, h, w);
		}
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(in, 0, w, 0, 0, w, h);
		return new BitmapDrawable(blurred);
	}

	/** Averages each row of in over 2*RADIUS+1 pixels and writes it transposed into out. */
	private static void blur(int[] in, int[] out, int width, int height) {
		int div = RADIUS * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int c = in[row + clamp(i, width)];
				// Running per-channel sums over the first window. Alpha uses >>> so its top bit
				// does not sign-extend into a negative sum.
				a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// Sliding window: write the average, then add the pixel entering at x+RADIUS+1 and
				// drop the one leaving at x-RADIUS. clamp repeats the edge pixels, and integer
				// division truncates each average.
				out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				int cin = in[row + clamp(x + RADIUS + 1, width)];
				int cout = in[row + clamp(x - RADIUS, width)];
				a += (cin >>> 24) - (cout >>> 24);
				r += ((cin >> 16) & 0xff) - ((cout >> 16) & 0xff);
				g += ((cin >> 8) & 0xff) - ((cout >> 8) & 0xff);
				b += (cin & 0xff) - (cout & 0xff);
			}
		}
	}

	private static int clamp(int i, int size) {
		return i < 0 ? 0 : (i >= size ? size - 1 : i);
	}
}
