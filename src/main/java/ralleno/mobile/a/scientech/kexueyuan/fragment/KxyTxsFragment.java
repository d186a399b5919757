/*
 * Shows an article screen with a foldable introduction, a banner, a logo button and an article
 * list that loads further pages on bottom scroll. onCreateView builds the views, wires listeners,
 * then fires two requests through the shared AsyncHttpRequestHelper: one tagged "zwLogo" for the
 * logo image and one tagged LIST_TYPE for page 1, and onSuccessResponse routes each reply by its
 * tag. The page field drives paging: the first page replaces the list, later pages append, and
 * onFailResponse steps back after a failed list request. Publishing and opening details both
 * require a login via ST_Global.isLogin(), and publishing also needs a stored join flag in shared
 * preferences, without which a dialog offers the join screen.
 */
package ralleno.mobile.a.scientech.kexueyuan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.DividerItemDecoration;
import ralleno.mobile.a.scientech.kexueyuan.KexueyuanActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.Apply_Reporter;
import ralleno.mobile.a.scientech.kexueyuan.activity.ArticleDetailActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.KxyPublishArticleActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.SearchArticleActivity;
import ralleno.mobile.a.scientech.kexueyuan.adapter.KxyArticleAdapter;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;
import ralleno.mobile.a.scientech.kexueyuan.customview.FoldTextView;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

@SuppressLint("ValidFragment")
public class KxyTxsFragment extends Fragment implements
		AsyncHttpRequestHelper.OnParseResponseListener, KxyArticleAdapter.ClickListener {
	private View view;
	private RecyclerView actListview;
	/**
	 * Backing list shared with mKxyAdapter from initView onward and changed in place, so
	 * notifyDataSetChanged redraws appended rows.
	 */
	private ArrayList<ArticleInfo> listModels = new ArrayList<ArticleInfo>();
	private KxyArticleAdapter mKxyAdapter;
	private String LIST_TYPE = "list";
	private String PRAISE_TYPE = "praise";
	private ImageView zwLogo, bannerimg;
	private FoldTextView mFoldTextView;
	private int IsAddIn;
	/**
	 * Looked up again on each publish-button tap from the private "jiaru" preferences file.
	 */
	private SharedPreferences sharedPreferences;

	private LinearLayoutManager mLayoutManager;

	/**
	 * Next page to request, starting at 1; replies for page 1 clear listModels first.
	 */
	int page = 1;
	private NestedScrollView mNestedScrollView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.kxy_txs_fragment, null);
		// initView has to come before initListener, because initListener attaches a click handler
		// to zwLogo, which initView assigns.
		initView();
		initListener();
		connect_zwLogo();
		connect_server(page);
		return view;
	}

	private void connect_server(int page) {
		AsyncHttpRequestHelper.getInstance().init(getActivity(), this,
				LIST_TYPE, false);
		// The page is sent as a decimal string; the reply carries its items under "articleInfo".
		AsyncHttpRequestHelper.getInstance().get_kxy_jcwz("jingcaiwz",
				page + "");
	}

	public void connect_zwLogo() {
		// Tagging this request "zwLogo" lets onSuccessResponse tell the logo reply apart from list
		// replies.
		AsyncHttpRequestHelper.getInstance().init(getActivity(), this,
				"zwLogo", false);
		AsyncHttpRequestHelper.getInstance().get_kxy_qczwlogo("getzwlogo");
	}

	private void initListener() {
		zwLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast requires the host to be a KexueyuanActivity; any other host throws
				// ClassCastException on a tap.
				KexueyuanActivity activity = (KexueyuanActivity) getActivity();
				activity.clickZwlogo();
			}
		});

		view.findViewById(R.id.button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Logged-out users go to login first; logged-in users are gated on the
						// stored join flag.
						if (!ST_Global.isLogin()) {
							go_login_activity();
						} else {
							sharedPreferences = getActivity()
									.getSharedPreferences("jiaru", Context.MODE_PRIVATE);
							// A missing isAddIn key reads as 0, so a user with no stored flag gets
							// the join dialog rather than the publish screen.
							if (sharedPreferences.getInt("isAddIn", 0) == 0) {
								showDialog();
							} else {
								startActivity(new Intent(getActivity(),
										KxyPublishArticleActivity.class));
							}
						}
					}
				});

		view.findViewById(R.id.search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getActivity(),
								SearchArticleActivity.class));
					}
				});
	}
		private void showDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("温馨提示");
			builder.setMessage("请先加入小记者，在进行发文");
			// The neutral listener does nothing; AlertDialog buttons dismiss the dialog by
			// themselves, so this button only closes it.
			builder.setNeutralButton("再考虑一下", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.setPositiveButton("马上加入", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(getContext(),Apply_Reporter.class);
					// The integer 20 goes in as an int extra under "tag", so the receiving screen
					// has to read it as an int.
					intent.putExtra("tag",20);
					startActivity(intent);
					}
			});
			builder.show();
		}

	/**
	 * 登录跳转
	 */
	private void go_login_activity() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// The result comes back to this fragment under request code 100.
		startActivityForResult(intent, 100);
		// Called on the host activity right after starting login so the slide animations replace
		// the default transition.
		getActivity().overridePendingTransition(R.anim.ani_enter_r,
				R.anim.ani_exit_l);
	}

	private void initView() {
		mFoldTextView = (FoldTextView) view.findViewById(R.id.foldTv);
		mNestedScrollView = (NestedScrollView) view
				.findViewById(R.id.mNestedScrollView);
		// The introduction copy is fixed in code, not loaded from resources or the server.
		String text = "科学通讯社（简称：科通社）由示例传媒主办，是研究性学习综合实践活动的重要载体，结合科学精神、科学思想、科学方法，与媒体的传播理想和公益使命，使青少年在观察和实践中培养科学兴趣，在学习和感受中领会科学方法，在记录和思考中提升科学素养，培养有传播力、创新力、领导力的青少年科技人才，为我国建立创新型国家储备未来科技人才。";
		mFoldTextView.setText(text);

		actListview = (RecyclerView) view.findViewById(R.id.txs_listView);
		// Disabled so the list scrolls with the NestedScrollView, whose listener below does the
		// paging.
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
						// Fires only at the exact bottom: a 2000 px content child in an 800 px
						// viewport triggers at scrollY 1200.
						if (scrollY == v.getChildAt(0).getMeasuredHeight()
								- v.getMeasuredHeight()) {
							page++;
							connect_server(page);
						}
					}
				});

		zwLogo = (ImageView) view.findViewById(R.id.zwLogo);
		bannerimg = (ImageView) view.findViewById(R.id.bannerimg);
		// The banner's fixed address goes through ST_Global.getKxyHttpPhotoUrl, and the loading
		// icon is passed for both of ThumbnailLoader's drawables.
		ThumbnailLoader thumb = new ThumbnailLoader(getResources().getDrawable(
				R.drawable.ico_img_loading), getResources().getDrawable(
				R.drawable.ico_img_loading));
		thumb.setImageToView(ST_Global
				.getKxyHttpPhotoUrl("http://app.example/xjz/kxjbanner.png"),
				bannerimg);
	}

	@Override
	public void delete(int position) {

	}

	@Override
	public void goDetail(int position) {
		// Logged-out taps open LoginActivity with request code 1000 instead of the detail screen.
		if (!ST_Global.isLogin()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 1000);
			getActivity().overridePendingTransition(R.anim.ani_enter_r,
					R.anim.ani_exit_l);
		} else {
			Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
			// putExtra takes the ArticleInfo only as a Serializable or Parcelable.
			intent.putExtra("articleInfo", listModels.get(position));
			intent.putExtra("tag", "tag");
			startActivity(intent);
		}
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		if (req_type.equals(LIST_TYPE)) {
			// This reply nests items under "articleInfo" and also carries "isprize", read with
			// optInt, so a missing value becomes 0; a missing array throws JSONException out of
			// this method.
			JSONArray jsonArray = response.getJSONArray("articleInfo");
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
				articleInfo.setIsprize(jsonObject.optInt("isprize"));
				list_data.add(articleInfo);
			}
			initData(list_data);
		} else if (req_type.equals(PRAISE_TYPE)) {
			Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
		} else if (req_type.equals("zwLogo")) {
			// getJSONObject throws if "info" is absent; a missing "logourl" becomes "" and leaves
			// only the host address, since the path is appended to it directly.
			String logoUrl = response.getJSONObject("info").optString("logourl");
			ThumbnailLoader thumb = new ThumbnailLoader(getResources()
					.getDrawable(R.drawable.ico_img_loading), getResources()
					.getDrawable(R.drawable.ico_img_loading));
			thumb.setImageToView(
					ST_Global.getKxyHttpPhotoUrl("http://app.example"
							+ logoUrl), zwLogo);
		}
	}

	private void initData(ArrayList<ArticleInfo> list_data) {
		// An empty or null page changes nothing, even though page has already been advanced.
		if (list_data != null && list_data.size() > 0) {
			if (page == 1) {
				listModels.clear();
			}
			listModels.addAll(list_data);
			fillViewByData(listModels);
		}
	}

	private void fillViewByData(ArrayList<ArticleInfo> listModels) {
		// The parameter shadows the field but is the same list; a new adapter is only built if
		// none exists.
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
		// Undoes the advance after a failed list request so the next bottom scroll retries it,
		// e.g. a failed page 4 leaves page at 3 and the next scroll requests 4.
		if (req_type.equals(LIST_TYPE) && page > 1) {
			page--;
		}
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}
}
