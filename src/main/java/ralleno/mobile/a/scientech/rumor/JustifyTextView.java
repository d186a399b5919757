/*
 * Draws each laid-out line of text itself, spreading the characters of every non-final line across
 * the content width, and falls back to TextView's own drawing when there is no layout or the last
 * line is ellipsized.
 */
package ralleno.mobile.a.scientech.rumor;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that spreads every full line to the view's width; a paragraph's last line stays left
 * aligned.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null || layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		// Drawing by hand skips TextView's colour handling, so the current colour and drawable
		// state are set on the paint.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i), end = layout.getLineEnd(i);
			String line = text.subSequence(start, end).toString();
			float y = getPaddingTop() + layout.getLineBaseline(i);
			// A line that ends a paragraph is drawn as is, left aligned.
			boolean para_end = i == layout.getLineCount() - 1 || line.endsWith("\n");
			line = line.replace("\n", "");
			if (para_end || line.length() < 2) {
				canvas.drawText(line, getPaddingLeft(), y, paint);
				continue;
			}
			// The leftover width is split between characters: a width of 300, text measuring 270
			// and 11 characters give 10 gaps of 3.
			float gap = (width - paint.measureText(line)) / (line.length() - 1);
			float x = getPaddingLeft();
			for (int c = 0; c < line.length(); c++) {
				String ch = String.valueOf(line.charAt(c));
				canvas.drawText(ch, x, y, paint);
				x += paint.measureText(ch) + gap;
			}
		}
	}
}
