/*
 * TextView that keeps the full text in mText and shows either that text, a version cut to
 * FOLD_LINES lines ending in "…展开", or the whole text ending in "收起". The choice depends on the
 * line count at the content width, which is only known after measuring. setText, onMeasure and a
 * tap therefore all end in refresh, which does nothing until a width is known.
 */
package ralleno.mobile.a.scientech.kexueyuan.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** TextView that folds a long text to a few lines ending in "…展开"; a tap shows it whole with "收起". */
public class FoldTextView extends TextView implements View.OnClickListener {

	private static final int FOLD_LINES = 4;
	private static final String EXPAND = "展开";
	private static final String FOLD = "收起";
	private String mText;
	private boolean mExpanded;
	private int mWidth;

	public FoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Overload taking String, not an override of setText. Each new text starts folded. Before the
	 * first measure, the plain text shows until onMeasure calls refresh.
	 */
	public void setText(String text) {
		mText = text;
		mExpanded = false;
		super.setText(text);
		refresh();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// An UNSPECIFIED width gives no usable size, so it is ignored. refresh runs only when the
		// width changes, not on every measure pass.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width != mWidth) {
			mWidth = width;
			refresh();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onClick(View v) {
		if (mText == null)
			return;
		mExpanded = !mExpanded;
		refresh();
	}

	private void refresh() {
		int width = mWidth;
		if (mText == null || width <= 0)
			return;
		// Text that fits in FOLD_LINES lines is shown plain with no label. A tap flips mExpanded
		// but changes nothing on screen.
		if (lines(mText, width) <= FOLD_LINES) {
			super.setText(mText);
		} else if (mExpanded) {
			super.setText(withLabel(mText + " ", FOLD));
		} else {
			// getLineEnd(FOLD_LINES - 1) is the character offset just past the fourth line. Adding
			// "…展开" can push the text onto a fifth line, so the loop trims one character at a time
			// until it fits.
			int end = new StaticLayout(mText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
					.getLineEnd(FOLD_LINES - 1);
			CharSequence folded = withLabel(mText.substring(0, end) + "…", EXPAND);
			while (end > 0 && lines(folded, width) > FOLD_LINES) {
				end--;
				folded = withLabel(mText.substring(0, end) + "…", EXPAND);
			}
			super.setText(folded);
		}
	}

	private int lines(CharSequence text, int width) {
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getLineCount();
	}

	private static CharSequence withLabel(String text, String label) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text).append(label);
		// The colour span covers only the appended label, not the text before it.
		sb.setSpan(new ForegroundColorSpan(Color.parseColor("#00b7ee")), text.length(), sb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}
}
