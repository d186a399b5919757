/*
 * dispatchTouchEvent records each touch position before normal handling, so the long-press handler
 * and the drag both use current coordinates. A long press in edit mode snapshots the item into a
 * bitmap and hides the item through the adapter. onTouchEvent then moves the item in the adapter's
 * list as the finger passes over other places, and dispatchDraw paints the snapshot under the
 * finger. Up or cancel ends the drag, and the adapter must be a TopAdapter.
 */
package ralleno.mobile.a.scientech.draggrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import ralleno.mobile.a.scientech.draggrid.adapter.TopAdapter;

/**
 * The user's column grid. In edit mode a long press picks a column up (not the first, fixed one)
 * and dragging it over another place moves it there in the TopAdapter's list.
 */
public class TopDragGridView extends BottomDragGridView implements AdapterView.OnItemLongClickListener {
	private boolean is_editing = false;
	private Bitmap drag_bitmap;
	private int drag_position = -1;
	private float touch_x, touch_y, offset_x, offset_y;

	public TopDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public void setEditing(boolean editing) {
		is_editing = editing;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves the long press unhandled outside edit mode and for the fixed
		// first column.
		if (!is_editing || position == 0)
			return false;
		view.setDrawingCacheEnabled(true);
		drag_bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		// The finger's offset inside the item, so the snapshot keeps the grabbed point under the
		// finger.
		offset_x = touch_x - view.getLeft();
		offset_y = touch_y - view.getTop();
		drag_position = position;
		((TopAdapter) getAdapter()).setHidePosition(position);
		// Stops a parent, such as a scrolling container, from taking the move events while
		// dragging.
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touch_x = ev.getX();
		touch_y = ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (drag_bitmap == null)
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) touch_x, (int) touch_y);
			// to > 0 excludes the fixed first column and -1 (finger between items); dragging from
			// 3 over 1 calls exchange(3, 1), and the drag then continues from 1.
			if (to > 0 && to != drag_position) {
				((TopAdapter) getAdapter()).exchange(drag_position, to);
				drag_position = to;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drag_bitmap = null;
			drag_position = -1;
			((TopAdapter) getAdapter()).setHidePosition(-1);
			break;
		}
		// Redraws on each event so the snapshot follows the finger.
		invalidate();
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (drag_bitmap != null)
			canvas.drawBitmap(drag_bitmap, touch_x - offset_x, touch_y - offset_y, null);
	}
}
