/*
 * Index bar for a list of BaseIndexPinyinBean items. setmSourceDatas turns each item's target text
 * into uppercase pinyin, stores that pinyin and its initial letter as the tag, and sorts the
 * caller's own list in place. Call setNeedRealIndex before setmSourceDatas, because the letter
 * list is built there. onDraw splits the height evenly among the letters. A touch maps Y to a
 * letter and, once a layout manager is set, scrolls to the first item with that tag.
 */
package ralleno.mobile.a.scientech.kexueyuan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ralleno.mobile.a.scientech.kexueyuan.bean.BaseIndexPinyinBean;

/**
 * A–Z/# index bar beside a list: it sorts the list's items by the pinyin of their target text, tags each
 * with its initial, and scrolls the list to the first item of the letter touched.
 */
public class IndexBar extends View {

	/**
	 * Default letter column of 27 entries. It is replaced only when a real index is requested.
	 */
	private static final String[] ALL_INDEXES = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	/**
	 * Created lazily on first use and shared by every IndexBar.
	 */
	private static Transliterator sToPinyin;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> mIndexes = new ArrayList<String>(Arrays.asList(ALL_INDEXES));
	private List<? extends BaseIndexPinyinBean> mSourceDatas;
	private LinearLayoutManager mLayoutManager;
	private boolean mNeedRealIndex;
	private int mPressed = -1;

	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public IndexBar setNeedRealIndex(boolean needRealIndex) {
		mNeedRealIndex = needRealIndex;
		return this;
	}

	public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
		mLayoutManager = layoutManager;
		return this;
	}

	public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
		mSourceDatas = sourceDatas;
		for (BaseIndexPinyinBean bean : sourceDatas) {
			String py = toPinyin(bean.getTarget());
			bean.setPyCity(py);
			// Empty pinyin, or a first character outside A–Z such as a digit or untransliterated
			// Han, is tagged "#". Example: on API 29+, "张三" becomes "ZHANGSAN", tagged "Z".
			char first = py.length() > 0 ? py.charAt(0) : '#';
			bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
		}
		Collections.sort(sourceDatas, new Comparator<BaseIndexPinyinBean>() {
			@Override
			public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
				// Items tagged "#" sort after all lettered ones. Others sort by pinyin string, so
				// "LI" comes before "LIU", which comes before "WANG".
				boolean aOther = "#".equals(a.getBaseIndexTag()), bOther = "#".equals(b.getBaseIndexTag());
				if (aOther != bOther)
					return aOther ? 1 : -1;
				return a.getPyCity().compareTo(b.getPyCity());
			}
		});
		if (mNeedRealIndex) {
			// Tags are gathered from the already sorted list. Only letters that have items appear,
			// in alphabetical order with "#" last.
			mIndexes = new ArrayList<String>();
			for (BaseIndexPinyinBean bean : sourceDatas)
				if (!mIndexes.contains(bean.getBaseIndexTag()))
					mIndexes.add(bean.getBaseIndexTag());
		}
		invalidate();
		return this;
	}

	private static String toPinyin(String text) {
		if (text == null)
			return "";
		// android.icu's Transliterator is only used on API 29 and up. Below that, text is only
		// stripped of spaces and uppercased, so Chinese targets end up under "#".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (sToPinyin == null)
				sToPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			text = sToPinyin.transliterate(text);
		}
		return text.replace(" ", "").toUpperCase(Locale.US);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIndexes.isEmpty())
			return;
		float gap = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mIndexes.size();
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < mIndexes.size(); i++) {
			mPaint.setColor(i == mPressed ? Color.parseColor("#00b7ee") : Color.parseColor("#666666"));
			// Subtracting half of ascent plus descent centres each glyph vertically in its slot.
			float baseline = getPaddingTop() + gap * (i + 0.5f) - (fm.ascent + fm.descent) / 2;
			canvas.drawText(mIndexes.get(i), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIndexes.isEmpty())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			float gap = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mIndexes.size();
			// Example: height 540 with no padding and 27 letters gives gap 20. A touch at y 105
			// maps to index 5, "F". Clamping keeps drags past either end on the first or last
			// letter.
			int index = (int) ((event.getY() - getPaddingTop()) / gap);
			index = Math.max(0, Math.min(index, mIndexes.size() - 1));
			// Scrolling happens only when the touched letter changes, so moving within one slot
			// does not scroll again.
			if (index != mPressed) {
				mPressed = index;
				scroll_to(mIndexes.get(index));
				invalidate();
			}
			return true;
		default:
			// Lift, cancel and any other action clear the highlight.
			mPressed = -1;
			invalidate();
			return true;
		}
	}

	private void scroll_to(String tag) {
		if (mSourceDatas == null || mLayoutManager == null)
			return;
		for (int i = 0; i < mSourceDatas.size(); i++) {
			if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
				// Offset 0 puts the letter's first item at the top. A letter with no items,
				// possible with the default index, does nothing.
				mLayoutManager.scrollToPositionWithOffset(i, 0);
				return;
			}
		}
	}
}
