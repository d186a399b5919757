/*
 * Shows one image on a first-run screen and hands control back to the host activity when the
 * select area is tapped. newInstance stores the image URL under "imageUrl" and onCreateView reads
 * it back, so the fragment must be created through newInstance. The next area starts hidden and is
 * shown only if cmdVisibleNext(true) ran before the view was built.
 */
package ralleno.mobile.a.scientech;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class FirstRunFragment extends Fragment {

	private boolean isShowNext = false;;

	/**
	 * The URL travels in the arguments Bundle rather than a field because arguments are kept when
	 * the fragment is recreated.
	 */
	public static final FirstRunFragment newInstance(String imgUrl)
	{
		FirstRunFragment content = new FirstRunFragment();
		//        to send a message to this fragment using arguments
		Bundle bdl = new Bundle();
		bdl.putString("imageUrl", imgUrl);
		content.setArguments(bdl);
		return content;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View vwContent = inflater.inflate(R.layout.fragment_first_run,
				container, false);
		String imgUrl = getArguments().getString("imageUrl");

		ImageView ivImage = (ImageView) vwContent.findViewById(R.id.iv_first);
		ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

		ThumbnailLoader thumb = new ThumbnailLoader();
		thumb.setImageToView(ST_Global.getHttpPhotoUrl(imgUrl), ivImage);

		rlNext = (RelativeLayout) vwContent.findViewById(R.id.rl_next);
		rlNext.setVisibility(View.GONE);

		if (isShowNext)
			rlNext.setVisibility(View.VISIBLE);

		RelativeLayout rlSelect = (RelativeLayout) vwContent.findViewById(R.id.rl_select);
		// The host must be a FirstRunActivity, or the cast in this listener throws
		// ClassCastException on tap.
		rlSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				((FirstRunActivity) getActivity()).go_main_activity();
			}
		});
		return vwContent;
	}


	private RelativeLayout rlNext;
	/**
	 * Only stores the flag; it is read in onCreateView, so calling this after the view exists does
	 * not change rlNext.
	 */
	public void cmdVisibleNext(boolean isShow)
	{
		isShowNext = isShow;
	}
}
