/*
 * InputFilter for text fields. For each edit it walks the inserted text by code point and drops
 * any that fall in the emoji-related ranges of isEmoji. When something was dropped, it shows a
 * toast and returns the remaining characters as the replacement.
 */
package ralleno.mobile.a.scientech.kexueyuan.customview;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/** Input filter that drops emoji (and their joiners/variation marks) from typed or pasted text. */
public class EmojiFilter implements InputFilter {

	private Context mContext;

	public EmojiFilter(Context context) {
		mContext = context;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		boolean dropped = false;
		for (int i = start; i < end; ) {
			// Walking by code point rather than char keeps surrogate pairs together. An emoji at
			// 0x1F600 is stored as two chars but is tested as one value.
			int cp = Character.codePointAt(source, i);
			i += Character.charCount(cp);
			if (isEmoji(cp))
				dropped = true;
			else
				kept.appendCodePoint(cp);
		}
		// Returning null tells the framework to keep the source as typed, spans included. Only a
		// filtered edit is replaced, by a plain String.
		if (!dropped)
			return null;
		Toast.makeText(mContext, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
		return kept.toString();
	}

	private static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
				|| (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2B00 && cp <= 0x2BFF)
				|| cp == 0xFE0F || cp == 0x200D || cp == 0x20E3;
	}
}
