/*
 * A popup menu. addItem puts entries into an ArrayAdapter that draws each as a TextView with a
 * left icon, inside a ListView held by a focusable PopupWindow 150 dp wide. showPopWindow drops it
 * below the anchor and clears the anchor's selected state when it closes. A tap on a row goes to
 * the listener set with setOnItemClickListener.
 */
package ralleno.mobile.a.scientech.kpyz.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The map's filter menu: a popup list of icon + text items beside the anchor; a tap goes to the listener. */
public class PopMenu {

	/** One menu entry: its text and its icon. */
	public static class Item {
		private String text;
		private int iconRes;

		public Item(String text, int iconRes) {
			this.text = text;
			this.iconRes = iconRes;
		}
	}

	private Context mContext;
	private ArrayAdapter<Item> mAdapter;
	private ListView mListView;
	private PopupWindow mPopupWindow;

	public PopMenu(Context context) {
		mContext = context;
		final int pad = dp(10);
		// Resource id 0 is never inflated because getView builds the rows itself.
		mAdapter = new ArrayAdapter<Item>(context, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled TextView is reused; otherwise a new one is made.
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
				Item item = getItem(position);
				tv.setText(item.text);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setGravity(Gravity.CENTER_VERTICAL);
				// The right padding is doubled to leave room after the text.
				tv.setPadding(pad, pad, pad * 2, pad);
				// The icon goes on the left at its own size, with nothing on the other sides.
				tv.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
				tv.setCompoundDrawablePadding(pad);
				return tv;
			}
		};
		mListView = new ListView(context);
		mListView.setAdapter(mAdapter);
		mListView.setBackgroundColor(Color.WHITE);
		// Focusable, so the popup takes touches and the back key while it is open.
		mPopupWindow = new PopupWindow(mListView, dp(150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable, even a transparent one, together with setOutsideTouchable lets a
		// touch outside close the popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
	}

	public void addItem(Item item) {
		mAdapter.add(item);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void showPopWindow(final View anchor) {
		// The listener is set again on each show, so it clears the anchor passed to this call.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				anchor.setSelected(false);
			}
		});
		mPopupWindow.showAsDropDown(anchor, 0, 0);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	private int dp(int value) {
		// Adding 0.5 rounds to the nearest pixel: at density 1.5, 10 dp gives 15.5, which becomes
		// 15 px.
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}
}
