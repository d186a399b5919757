package ralleno.mobile.a.scientech.draggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A column grid that is as tall as all its rows, so every item has a view: SubjectPlusActivity
 * finds the last item with getChildAt(getLastVisiblePosition()).
 */
public class BottomDragGridView extends GridView {

	public BottomDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
