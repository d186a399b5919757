/*
 * An EditText that reads and writes HTML and shows each picture as an ImageSpan. setHtml records
 * each picture's alt text by its source in mAlts. It then parses the HTML with a gray placeholder
 * for every image, and load_images fetches the real bitmaps with Glide and swaps each placeholder
 * span for a bitmap span over the same range. insertImage adds a picture at the cursor the same
 * way. getHtml rebuilds HTML from the text, restores non-ASCII characters and adds alt attributes
 * from mAlts; each text change hands that HTML to the listener.
 */
package ralleno.mobile.a.scientech.kexueyuan.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The article editor: an EditText that takes and gives HTML, with pictures shown in place as image spans. */
public class RichEditor extends EditText {

	public interface OnTextChangeListener {
		void onTextChange(String text);
	}

	/**
	 * Matches an img tag that carries only a src attribute, the form getHtml's first pass
	 * produces, so the alt attribute can be added back.
	 */
	private static final Pattern IMG = Pattern.compile("<img src=\"([^\"]*)\">");
	/**
	 * A decimal numeric character reference such as &#20013;, with the number captured.
	 */
	private static final Pattern ENTITY = Pattern.compile("&#(\\d+);");
	/**
	 * Matches only img tags whose src comes before alt, with other attributes allowed around them;
	 * a tag with alt first records no alt.
	 */
	private static final Pattern IMG_ALT = Pattern.compile("<img\\b[^>]*?\\bsrc=\"([^\"]*)\"[^>]*?\\balt=\"([^\"]*)\"");
	/**
	 * Keyed by the decoded image source. It is never cleared, so a later setHtml or insertImage
	 * adds to or overwrites earlier entries.
	 */
	private final Map<String, String> mAlts = new HashMap<String, String>();
	private OnTextChangeListener mListener;

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.TOP | Gravity.START);
	}

	public void setEditorFontSize(int size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setEditorFontColor(int color) {
		setTextColor(color);
	}

	public void setEditorBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void setPlaceholder(String placeholder) {
		setHint(placeholder);
	}

	public void focusEditor() {
		requestFocus();
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		mListener = listener;
	}

	public void setHtml(String html) {
		if (html != null) {
			Matcher m = IMG_ALT.matcher(html);
			// Html.fromHtml decodes entities in src and alt, so a src written as a&amp;b is stored
			// under a&b, the same text the parsed span's source holds.
			while (m.find())
				mAlts.put(Html.fromHtml(m.group(1)).toString(), Html.fromHtml(m.group(2)).toString());
		}
		// A null html is treated as empty text. Every image starts as a placeholder, so parsing
		// never waits on the network.
		setText(Html.fromHtml(html == null ? "" : html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return placeholder();
			}
		}, null));
		// Runs after setText so the spans it looks for already exist.
		load_images();
	}

	/** The text as HTML; every picture as {@code <img src="…" alt="…">}, other characters unescaped. */
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		// Each &#N; whose number is above 0x7e becomes its character again, and toChars gives a
		// surrogate pair above U+FFFF. For example, &#20013; becomes one CJK character, while
		// &#38; stays as it is.
		Matcher m = ENTITY.matcher(Html.toHtml(getText()));
		while (m.find()) {
			int cp = Integer.parseInt(m.group(1));
			// quoteReplacement stops a $ or \ in the replacement from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(cp > 0x7e ? new String(Character.toChars(cp)) : m.group()));
		}
		m.appendTail(sb);
		// The second pass runs over the unescaped text, and sb is reset for its output.
		m = IMG.matcher(sb.toString());
		sb = new StringBuffer();
		while (m.find()) {
			// A source with no recorded alt gets alt="". A known alt is HTML-escaped so quotes
			// cannot end the attribute.
			String alt = mAlts.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement("<img src=\"" + m.group(1) + "\" alt=\"" + (alt == null ? "" : TextUtils.htmlEncode(alt)) + "\">"));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public void insertImage(String url, String alt) {
		// Stored before the insert because the insert fires onTextChanged, whose getHtml call
		// already needs this alt.
		mAlts.put(url, alt);
		// U+FFFC is the character the span covers, and the trailing newline puts the picture on
		// its own line.
		SpannableStringBuilder img = new SpannableStringBuilder("\uFFFC\n");
		img.setSpan(new ImageSpan(placeholder(), url), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// getSelectionStart is -1 when there is no selection, so the picture then goes at the
		// start.
		int pos = Math.max(getSelectionStart(), 0);
		getText().insert(pos, img);
		// Puts the cursor after the newline, below the picture.
		setSelection(pos + img.length());
		load_images();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (mListener != null)
			mListener.onTextChange(getHtml());
	}

	private int image_width() {
		// Before layout the width is 0 or less, so half the screen width is used instead.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		return w > 0 ? w : getResources().getDisplayMetrics().widthPixels / 2;
	}

	private Drawable placeholder() {
		Drawable d = new ColorDrawable(Color.parseColor("#eeeeee"));
		// A 4:3 box, so a 600 px content width gives 600 by 450.
		d.setBounds(0, 0, image_width(), image_width() * 3 / 4);
		return d;
	}

	/** Loads every picture still shown as a placeholder and puts it in place of the placeholder. */
	private void load_images() {
		for (final ImageSpan span : getText().getSpans(0, getText().length(), ImageSpan.class)) {
			// Spans that already hold a bitmap are skipped, so only placeholders are loaded.
			if (!(span.getDrawable() instanceof ColorDrawable))
				continue;
			Glide.with(getContext()).load(span.getSource()).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
					Editable text = getText();
					// If setHtml has replaced the text in the meantime, the span is detached, its
					// start is -1 and the bitmap is dropped.
					int start = text.getSpanStart(span), end = text.getSpanEnd(span);
					if (start < 0)
						return;
					Drawable d = new BitmapDrawable(getResources(), bitmap);
					// The width is capped at the content width and at twice the bitmap width, and
					// the height keeps the aspect ratio. For a 1000 px editor and a 300x200
					// bitmap, w = 600 and h = 600*200/300 = 400. Math.max(1, …) keeps a zero-width
					// bitmap from dividing by zero.
					int w = Math.min(image_width(), bitmap.getWidth() * 2);
					d.setBounds(0, 0, w, w * bitmap.getHeight() / Math.max(1, bitmap.getWidth()));
					// The old span is removed and a new one is set over the same range with the
					// same source, so getHtml still finds its src.
					text.removeSpan(span);
					text.setSpan(new ImageSpan(d, span.getSource()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			});
		}
	}
}
