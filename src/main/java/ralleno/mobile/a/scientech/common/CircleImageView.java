/*
 * Draws the drawable as a circle through a BitmapShader that is scaled to cover the inner circle
 * and centred in the padded area, then strokes a border ring around it. Drawables that are not
 * bitmaps are rendered into a new bitmap on each draw. The border setters change the paint or
 * width and invalidate.
 */
package ralleno.mobile.a.scientech.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image centre-cropped into a circle, with an optional border ring.
 */
public class CircleImageView extends ImageView {

	private final Paint bitmap_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint border_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shader_matrix = new Matrix();
	/**
	 * In pixels; it both shrinks the image circle and sets the ring's stroke width.
	 */
	private int border_width = 0;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		border_paint.setStyle(Paint.Style.STROKE);
		border_paint.setColor(Color.WHITE);
	}

	public void setBorderColor(int color) {
		border_paint.setColor(color);
		invalidate();
	}

	public void setBorderWidth(int width) {
		border_width = width;
		border_paint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = get_bitmap(getDrawable());
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable or no room inside the padding, plain ImageView drawing is used.
		if (bitmap == null || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;
		float inner = radius - border_width;
		// Cover scale, the larger ratio, so the shorter side fills the diameter: inner 50
		// (diameter 100) and a 200x100 bitmap give max(0.5, 1.0) = 1.0, so the sides are cropped.
		float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
		shader_matrix.setScale(scale, scale);
		// Moves the scaled bitmap's centre onto (cx, cy); cover scaling keeps the CLAMP edge
		// pixels outside the circle.
		shader_matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shader_matrix);
		bitmap_paint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, bitmap_paint);
		if (border_width > 0)
			canvas.drawCircle(cx, cy, radius - border_width / 2f, border_paint);
	}

	private Bitmap get_bitmap(Drawable drawable) {
		if (drawable == null)
			return null;
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		// Intrinsic size is -1 for drawables without one; max(1, ...) keeps createBitmap from
		// getting a zero or negative size.
		int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
