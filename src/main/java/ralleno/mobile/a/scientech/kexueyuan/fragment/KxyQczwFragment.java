/*
 * Shows a paged list of articles fetched from the server in a RecyclerView nested inside a
 * NestedScrollView, and requests the next page when the scroll view reaches its bottom.
 * onCreateView builds the views and then asks for page 1. Each request goes through the shared
 * AsyncHttpRequestHelper instance with this fragment as listener, and the reply flows through
 * onSuccessResponse to initData and then fillViewByData. The page counter is the shared state: the
 * scroll listener advances it, initData uses it to choose between replacing and appending, and
 * onFailResponse steps it back. Tapping a row opens a detail screen for the chosen ArticleInfo.
 */
package ralleno.mobile.a.scientech.kexueyuan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.DividerItemDecoration;
import ralleno.mobile.a.scientech.kexueyuan.activity.QczwDetailActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.SearchZwActivity;
import ralleno.mobile.a.scientech.kexueyuan.adapter.KxyArticleAdapter;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;

@SuppressLint("ValidFragment")
public class KxyQczwFragment extends Fragment implements
		AsyncHttpRequestHelper.OnParseResponseListener, KxyArticleAdapter.ClickListener {
	private View view;
	private RecyclerView actListview;
	/**
	 * Backing list shared with mKxyAdapter. It is handed to the adapter once in initView and then
	 * changed in place, so notifyDataSetChanged alone redraws new rows.
	 */
	private ArrayList<ArticleInfo> listModels = new ArrayList<ArticleInfo>();
	private KxyArticleAdapter mKxyAdapter;
	/**
	 * Request tag passed to the helper's init; onSuccessResponse and onFailResponse branch on this
	 * same string.
	 */
	private String LIST_TYPE = "list";
	private String PRAISE_TYPE = "praise";

	private LinearLayoutManager mLayoutManager;

	/**
	 * Next page to request, starting at 1; a reply while this is 1 replaces listModels, and any
	 * later page appends to it.
	 */
	int page = 1;

	private NestedScrollView mNestedScrollView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.kxy_qczw_fragment, null);
		// initView runs before the first request so that actListview and mKxyAdapter are set
		// before any reply reaches fillViewByData.
		initView();
		connect_server(page);
		return view;
	}

	private void connect_server(int page) {
		// The shared helper is re-initialized with this fragment as listener and LIST_TYPE as tag
		// before every list request, and the page is sent as a decimal string, e.g. 2 becomes "2".
		AsyncHttpRequestHelper.getInstance().init(getActivity(), this,
				LIST_TYPE, false);
		AsyncHttpRequestHelper.getInstance().get_kxy_qczw("list", page + "");
	}

	private void initView() {
		mNestedScrollView = (NestedScrollView) view
				.findViewById(R.id.mNestedScrollView);
		actListview = (RecyclerView) view.findViewById(R.id.txs_listView);
		// Nested scrolling is off so the list scrolls as part of the NestedScrollView's content,
		// which is why paging listens to the scroll view and not to the RecyclerView.
		actListview.setNestedScrollingEnabled(false);
		actListview.addItemDecoration(new DividerItemDecoration(getActivity(),
				1));
		mKxyAdapter = new KxyArticleAdapter(listModels, getActivity(), this,
				true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		actListview.setLayoutManager(mLayoutManager);
		actListview.setAdapter(mKxyAdapter);
		actListview.setItemAnimator(new DefaultItemAnimator());
		mNestedScrollView
				.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
					@Override
					public void onScrollChange(NestedScrollView v,
							int scrollX, int scrollY, int oldScrollX,
							int oldScrollY) {
						// True only at the bottom of the scroll view: for a 2000 px content child
						// in an 800 px viewport, this fires when scrollY is exactly 1200.
						if (scrollY == v.getChildAt(0).getMeasuredHeight()
								- v.getMeasuredHeight()) {
							page++;
							connect_server(page);
						}
					}
				});
		view.findViewById(R.id.search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getActivity(),
								SearchZwActivity.class));
					}
				});
	}

	@Override
	public void delete(int position) {

	}

	@Override
	public void goDetail(int position) {
		Intent intent = new Intent(getActivity(), QczwDetailActivity.class);
		// putExtra accepts the ArticleInfo only as a Serializable or Parcelable, so the bean must
		// stay one of those.
		intent.putExtra("articleInfo", listModels.get(position));
		intent.putExtra("tag", "tag");
		startActivity(intent);
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		if (req_type.equals(LIST_TYPE)) {
			// getJSONArray throws JSONException when "info" is absent, and that exception leaves
			// this method; missing fields inside an item become 0 or "" through optInt and
			// optString.
			JSONArray jsonArray = response.getJSONArray("info");
			ArrayList<ArticleInfo> list_data = new ArrayList();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ArticleInfo articleInfo = new ArticleInfo();
				articleInfo.setId(jsonObject.optInt("id"));
				articleInfo.setImgurl(jsonObject.optString("imgurl"));
				articleInfo.setTitle(jsonObject.optString("title"));
				articleInfo.setPrizecount(jsonObject.optInt("prizecount"));
				articleInfo.setViewcount(jsonObject.optInt("viewcount"));
				articleInfo.setShowtime(jsonObject.optString("showtime"));
				list_data.add(articleInfo);
			}
			initData(list_data);
		} else if (req_type.equals(PRAISE_TYPE)) {
			Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
		}
	}

	private void initData(ArrayList<ArticleInfo> list_data) {
		// A null or empty page leaves listModels and the view untouched, even though the scroll
		// listener has already advanced page.
		if (list_data != null && list_data.size() > 0) {
			if (page == 1) {
				listModels.clear();
			}
			listModels.addAll(list_data);
			fillViewByData(listModels);
		}
	}

	private void fillViewByData(ArrayList<ArticleInfo> listModels) {
		// The parameter shadows the field but holds the same list; the creation branch only runs
		// if initView never built the adapter.
		if (mKxyAdapter == null) {
			mKxyAdapter = new KxyArticleAdapter(listModels, getActivity(),
					this, true);
			actListview.setAdapter(mKxyAdapter);
		} else {
			mKxyAdapter.notifyDataSetChanged();
		}
	}

	private void initAdaPter(ArrayList<ArticleInfo> listModels) {
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		// Steps page back after a failed list request so the next bottom scroll asks for that page
		// again, e.g. a failed page 3 resets page to 2 and the next scroll requests 3; page never
		// drops below 1 here.
		if (req_type.equals(LIST_TYPE) && page > 1) {
			page--;
		}
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}
}
