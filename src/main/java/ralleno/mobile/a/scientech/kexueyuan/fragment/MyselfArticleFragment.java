/*
 * Shows a given list of articles in a vertical RecyclerView with an empty-state label. Tapping an
 * article opens its detail screen, or the login screen when nobody is logged in. Praise and delete
 * requests go through the shared AsyncHttpRequestHelper. The fragment and KxyMyselfArticleAdapter
 * hold the same list object, so item changes made here appear after notifyDataSetChanged. Each
 * request first re-initialises the singleton helper with this fragment as listener and a type
 * string, and onSuccessResponse compares that string to pick the praise or delete message.
 */
package ralleno.mobile.a.scientech.kexueyuan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.DefaultAdapter;
import ralleno.mobile.a.scientech.kexueyuan.DividerItemDecoration;
import ralleno.mobile.a.scientech.kexueyuan.activity.ArticleDetailActivity;
import ralleno.mobile.a.scientech.kexueyuan.adapter.KxyMyselfArticleAdapter;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;
import ralleno.mobile.a.scientech.member.LoginActivity;

@SuppressLint("ValidFragment")
public class MyselfArticleFragment extends Fragment implements KxyMyselfArticleAdapter.ClickListener,AsyncHttpRequestHelper.OnParseResponseListener {
    /**
     * Articles on screen; the adapter gets this same instance, and positions from adapter
     * callbacks index straight into it.
     */
    private ArrayList<ArticleInfo> list;
    private View view;
    private RecyclerView recyclerView;
    private KxyMyselfArticleAdapter articleAdapter;
    /**
     * Type tags handed to the helper's init; onSuccessResponse checks only for PRAISE_TYPE, so any
     * other type is handled as a delete reply.
     */
    private String PRAISE_TYPE = "praise";
    private String DELETE = "delete";
    /**
     * Empty-state label, visible only while list has no items.
     */
    private TextView tv_kong;

    public MyselfArticleFragment() {
    }

    /**
     * When the system recreates the fragment through the no-argument constructor, this list is not
     * restored, so list stays null until initView swaps in an empty list.
     */
    public MyselfArticleFragment(ArrayList<ArticleInfo> listModel) {
        this.list=listModel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.kxy_daoshi_fragment,null);
        initView();
        return view;
    }

    private void initView() {
        recyclerView= (RecyclerView) view.findViewById(R.id.daoshi_recyclerView);
        tv_kong= (TextView) view.findViewById(R.id.tv_kong);
        // Guards both constructors: with a null list the adapter still gets a usable, empty list.
        if (list==null){
            list=new ArrayList<ArticleInfo>();
        }
        if (list.size()==0){
            tv_kong.setVisibility(View.VISIBLE);
        }else {
            tv_kong.setVisibility(View.GONE);
        }
        articleAdapter=new KxyMyselfArticleAdapter(list,getActivity(),this,R.layout.kxy_myselfarticle_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(articleAdapter);

        articleAdapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, RecyclerView.ViewHolder holder, Object obj, int position) {
                // Login is checked on each tap rather than when the list is built; the login
                // screen uses request code 1000, and the slide animation is applied to the host
                // activity.
                if (!ST_Global.isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1000);
                    getActivity().overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
                } else {
                    Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                    // ArticleInfo must implement Parcelable, or this cast throws
                    // ClassCastException.
                    intent.putExtra("articleInfo", (Parcelable) list.get(position));
                    intent.putExtra("tag", "tag");
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    public void praise(final int position) {
        // The flag and count are changed locally right after the request is sent, without waiting
        // for the reply, e.g. a count of 4 shows as 5 and isprize becomes 1 even if the server
        // later fails.
        ArticleInfo articleInfo=list.get(position);
        AsyncHttpRequestHelper.getInstance().init(getActivity(),this,PRAISE_TYPE,false);

        AsyncHttpRequestHelper.getInstance().kxy_jcwz_praise("Prize", list.get(position).getId()+"");
        articleInfo.setIsprize(1);
        articleInfo.setPrizecount(list.get(position).getPrizecount()+1);
        articleAdapter.notifyDataSetChanged();
    }

    @Override
    public void delete(final int position) {
        ArticleInfo articleInfo=list.get(position);
        // Only the request carrying the article id is sent here; the item is not taken out of list
        // in this method.
        AsyncHttpRequestHelper.getInstance().init(getActivity(),this,DELETE,false);
        AsyncHttpRequestHelper.getInstance().kxy_myself_del("Del", articleInfo.getId()+"");
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        if (req_type.equals(PRAISE_TYPE)){
            Toast.makeText(getActivity(), "点赞成功！", Toast.LENGTH_SHORT).show();

        }else {
            Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
            // Empty-state visibility is recomputed from the current size of list.
            if (list.size()==0){
                tv_kong.setVisibility(View.VISIBLE);
            }else {
                tv_kong.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
