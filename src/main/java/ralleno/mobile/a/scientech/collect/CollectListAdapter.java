/*
 * Draws each saved item as a row with title, date, thumbnail, separator and delete checkbox, and
 * turns row taps into navigation or checkbox toggles. It shares its list with the base
 * ArrayAdapter, so the add and clear calls made by CollectActivity change what getView reads. The
 * checkbox listener writes into each row's CollectModel, and CollectActivity later gathers the
 * flagged rows for deletion.
 */
package ralleno.mobile.a.scientech.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class CollectListAdapter extends ArrayAdapter<CollectModel> implements
		View.OnClickListener {

	/**
	 * The constructor casts the context, so the adapter only works inside a CollectActivity.
	 */
	private CollectActivity collect_activity;
	ThumbnailLoader thumbnail_loader = null;
	List<CollectModel> collect_model_list;

	public CollectListAdapter(Context context, int textViewResourceId,
			List<CollectModel> objects) {
		super(context, textViewResourceId, objects);
		collect_activity = (CollectActivity) context;
		collect_model_list = objects;
		// The loading drawable is passed for both images the loader takes.
		thumbnail_loader = new ThumbnailLoader(context.getResources()
				.getDrawable(R.drawable.ico_img_loading), context
				.getResources().getDrawable(R.drawable.ico_img_loading));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_row_collect, parent, false);
		}

		final CollectModel collect_model = collect_model_list.get(position);

		// 전체 레이아웃
		RelativeLayout rl_row = (RelativeLayout) v
				.findViewById(R.id.rl_row_collect);
		// The position is stored as a string tag and parsed back in onClick to find the tapped
		// item.
		rl_row.setTag("" + position);
		rl_row.setOnClickListener(this);

		RelativeLayout rl_delete = (RelativeLayout) v
				.findViewById(R.id.rl_collect_del);

		// 삭제 체크박스
		CheckBox cb_delete = (CheckBox) v.findViewById(R.id.cb_collect_del);
		// The listener is bound to this row's model before setChecked below runs. In the reverse
		// order, a recycled view's old listener would write the new checked state into the
		// previous row's model.
		cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					collect_model.setDel(true);
				} else {
					collect_model.setDel(false);
				}
			}
		});

		TextView tv_collect_title = (TextView) v
				.findViewById(R.id.tv_collect_title);
		TextView tv_collect_date = (TextView) v
				.findViewById(R.id.tv_collect_date);
		ImageView iv_collect_image = (ImageView) v
				.findViewById(R.id.iv_collect_image);
		View vw_collect_separator = (View) v
				.findViewById(R.id.vw_collect_separator);

		// The last row has no separator below it.
		if (position == collect_model_list.size() - 1) {
			vw_collect_separator.setVisibility(View.GONE);
		} else {
			vw_collect_separator.setVisibility(View.VISIBLE);
		}

		tv_collect_title.setText(collect_model.getCollectTitle());
		tv_collect_date.setText(collect_model.getCollectDate());
		thumbnail_loader.setImageToView(
				ST_Global.getHttpPhotoUrl(collect_model.getCollectImage()),
				iv_collect_image);
		if (getItem(position).isDel() == false) {
			cb_delete.setChecked(false);
		} else {
			cb_delete.setChecked(true);
		}

		// The checkbox area appears only in edit mode, so switching modes takes effect as rows are
		// drawn.
		if (collect_activity.is_editing() == true) {
			rl_delete.setVisibility(View.VISIBLE);
		} else {
			rl_delete.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onClick(View v) {
		int index = Integer.parseInt((String) v.getTag());
		CollectModel collect_model = getItem(index);
		switch (v.getId()) {

		case R.id.rl_row_collect:
			if (collect_activity.is_editing() == false) {
				// Detail types 3 to 6 open the info, subject, hotspot and rumor screens; any other
				// type does nothing.
				switch (collect_model.getDetailType()) {
				case 3:
					collect_activity.go_detail_info(collect_model.getDetailId());
					break;
				case 4:
					collect_activity.go_detail_subject(collect_model
							.getDetailId());
					break;
				case 5:
					collect_activity.go_detail_hotspot(collect_model
							.getDetailId());
					break;
				case 6:
					collect_activity.go_detail_rumor(collect_model
							.getDetailId());
					break;

				}

			} else {
				// In edit mode a row tap flips the checkbox, and its listener updates the model's
				// delete flag.
				CheckBox cb_collect_del = (CheckBox) v
						.findViewById(R.id.cb_collect_del);
				if (cb_collect_del.isChecked() == true) {
					cb_collect_del.setChecked(false);
				} else {
					cb_collect_del.setChecked(true);
				}
			}
		}

	}

}
