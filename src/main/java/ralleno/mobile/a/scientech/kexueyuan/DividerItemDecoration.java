package ralleno.mobile.a.scientech.kexueyuan;

import android.content.Context;

/** The support library's list divider, under the name the 科学院 lists use (orientation 1 = vertical). */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

	public DividerItemDecoration(Context context, int orientation) {
		super(context, orientation);
	}
}
