/*
 * Binds each post in the user's list to a recycled row view, showing its title, a thumbnail loaded
 * from the photo URL built from the stored image name, and its date.
 */
package ralleno.mobile.a.scientech.myinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class MyInfoListAdapter extends ArrayAdapter<MyInfoModel> {
	private List<MyInfoModel> my_info_list = null;
	ThumbnailLoader thumbnail_loader = new ThumbnailLoader();

	public MyInfoListAdapter(Context context, int textViewResourceId, List<MyInfoModel> objects) {
		super(context, textViewResourceId, objects);
		// Rows are read through this reference to the same list object handed to the superclass.
		this.my_info_list = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_row_myinfo, parent, false);
		}

		TextView tv_subject = (TextView) v.findViewById(R.id.tv_subject);
		ImageView iv_info_image = (ImageView) v.findViewById(R.id.iv_info_image);
		TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
		View vw_separator = v.findViewById(R.id.vw_separator);

		if (my_info_list != null) {
			MyInfoModel my_info = my_info_list.get(position);

			tv_subject.setText(my_info.getMyinfoQuest());
			thumbnail_loader.setImageToView(ST_Global.getHttpPhotoUrl(my_info.getMyinfoImage()), iv_info_image);
			tv_date.setText(my_info.getMyinfoDate());

			// The separator under the last row is hidden, and other rows show it again because a
			// recycled view may carry the hidden state.
			if (position == my_info_list.size() - 1) {
				vw_separator.setVisibility(View.GONE);
			} else {
				vw_separator.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}
}
