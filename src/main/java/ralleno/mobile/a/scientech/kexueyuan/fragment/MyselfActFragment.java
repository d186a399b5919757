/*
 * Shows a fixed list of ActivityInfo items handed in through the constructor, with no network
 * loading. initView attaches a KxyMyselfActAdapter to the list with this fragment as click
 * listener, and when the list is empty it shows tv_kong with an image above its text.
 */
package ralleno.mobile.a.scientech.kexueyuan.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.kexueyuan.DividerItemDecoration;
import ralleno.mobile.a.scientech.kexueyuan.adapter.KxyMyselfActAdapter;
import ralleno.mobile.a.scientech.kexueyuan.bean.ActivityInfo;

@SuppressLint("ValidFragment")
public class MyselfActFragment extends Fragment implements KxyMyselfActAdapter.ClickListener {

	/**
	 * Used when no list is supplied, including when the framework re-creates the fragment; the
	 * field initializer then leaves an empty list, so initView shows the empty state.
	 */
	public MyselfActFragment() {
	}

	@SuppressLint("ValidFragment")
	public MyselfActFragment(ArrayList<ActivityInfo> listModels) {
		// Field initializers run before this body, so this assignment replaces the default empty
		// list; the list passed in must not be null, because initView calls size() on it.
		this.listModels = listModels;
	}

	private View view;
	private RecyclerView actListview;
	private ArrayList<ActivityInfo> listModels = new ArrayList<ActivityInfo>();
	private KxyMyselfActAdapter mKxyAdapter;
	private TextView tv_kong;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.kxy_daoshi_fragment, null);
		initView();
		return view;
	}

	private void initView() {
		tv_kong = (TextView) view.findViewById(R.id.tv_kong);
		actListview = (RecyclerView) view.findViewById(R.id.daoshi_recyclerView);
		actListview.addItemDecoration(new DividerItemDecoration(getActivity(),
				1));
		actListview.setLayoutManager(new LinearLayoutManager(getActivity()));
		if (listModels.size() == 0) {
			tv_kong.setVisibility(View.VISIBLE);
			Drawable drawableTop = getActivity().getResources().getDrawable(
					R.drawable.huodongkong);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its minimum size first.
			drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(),
					drawableTop.getMinimumHeight());
			tv_kong.setCompoundDrawables(null, drawableTop, null, null);
			// The gap between the image and the text is 6 pixels, since the value is not converted
			// from dp.
			tv_kong.setCompoundDrawablePadding(6);
			tv_kong.setText("暂无参加活动");
		} else {
			tv_kong.setVisibility(View.GONE);
		}
		// The adapter is built in both branches, using kxy_myselfarticle_item as its row layout.
		mKxyAdapter = new KxyMyselfActAdapter(listModels, getActivity(), this,
				R.layout.kxy_myselfarticle_item);
		actListview.setAdapter(mKxyAdapter);
	}

	@Override
	public void delete(int position) {

	}

	@Override
	public void praise(int position) {

	}
}
