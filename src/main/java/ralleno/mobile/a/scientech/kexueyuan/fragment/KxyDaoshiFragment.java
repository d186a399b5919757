/*
 * Fetches a list with the "Daoshi" argument, parses the reply's "TutorInfo" array into Daoshi
 * beans, and shows them in a RecyclerView next to an IndexBar. onCreateView calls initView and
 * then connect_server; the reply reaches onSuccessResponse, which builds the list and passes it to
 * initData to set the adapter, the click handler and the index. Tapping an item opens
 * DaoshiWebViewActivity with that item's filelink as "url" and "daoshi" as "tag". A failed reply
 * shows a toast and leaves the list empty.
 */
package ralleno.mobile.a.scientech.kexueyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.DefaultAdapter;
import ralleno.mobile.a.scientech.kexueyuan.activity.DaoshiWebViewActivity;
import ralleno.mobile.a.scientech.kexueyuan.adapter.KxyDaoshiAdapter;
import ralleno.mobile.a.scientech.kexueyuan.bean.Daoshi;
import ralleno.mobile.a.scientech.kexueyuan.customview.IndexBar;

//导师团 fragment
public class KxyDaoshiFragment extends Fragment implements AsyncHttpRequestHelper.OnParseResponseListener{
    private View view;
    private RecyclerView recyclerView;
    private IndexBar mIndexBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.kxy_daoshi_fragment, null);
        initView();
        connect_server();
        return view;
    }

    private void connect_server() {
        // onSuccessResponse never checks req_type, so any successful reply to this listener is
        // parsed as "TutorInfo" data.
        AsyncHttpRequestHelper.getInstance().init(getActivity(), this, "", false);
        AsyncHttpRequestHelper.getInstance().get_kxy_daoshiList("Daoshi");
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.daoshi_recyclerView);
        // These params replace the ones from the layout file: full width and height with a right
        // margin of 48, given to setMargins in raw pixels rather than dp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0,0,48,0);
        recyclerView.setLayoutParams(layoutParams);
    }

    private void initData(final ArrayList<Daoshi> list){
        // One manager instance is passed to both the RecyclerView and the IndexBar, so both are
        // tied to the same layout state.
        LinearLayoutManager mManager = new LinearLayoutManager(getActivity());
        // With a null or empty list no adapter is set and the IndexBar keeps the visibility it has
        // in the layout.
        if (list != null && list.size() > 0){
            KxyDaoshiAdapter daoshiAdapter = new KxyDaoshiAdapter(getActivity(), R.layout.kxy_daoshi_item, list);
            recyclerView.setLayoutManager(mManager);
            recyclerView.setAdapter(daoshiAdapter);
            daoshiAdapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                    Intent intent = new Intent(getActivity(), DaoshiWebViewActivity.class);
                    // list is captured as final, so position indexes the same list the adapter was
                    // built from.
                    intent.putExtra("url", list.get(position).getFilelink());
                    intent.putExtra("tag", "daoshi");
                    startActivity(intent);
                }
            });
            // The IndexBar is looked up and shown only after data has arrived, and it is given the
            // same list as its source data.
            mIndexBar = (IndexBar) view.findViewById(R.id.indexBar);
            mIndexBar.setVisibility(View.VISIBLE);
            mIndexBar.setNeedRealIndex(true).setmLayoutManager(mManager).setmSourceDatas(list);
        }
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("TutorInfo");
        ArrayList<Daoshi> dataList = new ArrayList<>();
        for (int i=0; i<data.length(); i++){
            JSONObject jsonObject = data.getJSONObject(i);
            Daoshi daoshi = new Daoshi();
            // getString throws when any of the four fields is missing, which discards the whole
            // reply; initData is then never called.
            daoshi.setFilelink(jsonObject.getString("filelink"));
            daoshi.setFilepath(jsonObject.getString("filepath"));
            daoshi.setName(jsonObject.getString("name"));
            daoshi.setSubinfo(jsonObject.getString("subinfo"));
            dataList.add(daoshi);
        }
        initData(dataList);
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        // Shows a fixed waiting message; the list stays as it was.
        Toast.makeText(getActivity(), "数据正在路上，请耐心等待", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onError(int result_code) {
        // Returns false for every result_code.
        return false;
    }
}
