/*
 * Builds a screen with two vertical lists: a few recent activities fetched with the "016" request,
 * and a plan list fetched with a "planlist" request. onCreateView sends both requests through the
 * shared AsyncHttpRequestHelper, with this fragment as the listener. onSuccessResponse splits the
 * replies by req_type, parses the JSON into SubjectListModel or ActPlanItem lists, and hands them
 * to initData or initPlanData, which put a new adapter on the matching RecyclerView. initView runs
 * before the requests because the response handlers use the RecyclerView fields and listModels
 * that it creates.
 */
package ralleno.mobile.a.scientech.kexueyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.MainActivity;
import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.DefaultAdapter;
import ralleno.mobile.a.scientech.kexueyuan.DividerItemDecoration;
import ralleno.mobile.a.scientech.kexueyuan.adapter.KxyActAdapter;
import ralleno.mobile.a.scientech.kexueyuan.adapter.KxyPlanGridAdapter;
import ralleno.mobile.a.scientech.kexueyuan.bean.ActPlanItem;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectListModel;

public class KxyActFragment extends Fragment implements AsyncHttpRequestHelper.OnParseResponseListener{
    private View view;
    private RecyclerView actListview;
    private RecyclerView planListView;
    private ArrayList<SubjectListModel> listModels;
    /**
     * tag_id and page_num are the arguments of the "016" request; initData clears listModels only
     * while page_num is 1, and nothing in this class changes it, so each reply replaces the shown
     * items.
     */
    private String tag_id = "1";
    private int page_num = 1;
    /**
     * Set from the "016" reply's "page_count" field.
     */
    private int max_page_num = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.kxy_act_fragment, null);

        initView();
        connect_server();
        connect_plan_server();

        return view;
    }

    private void connect_plan_server() {
        // onSuccessResponse compares req_type with "016"; the "planlist" tag used here is not
        // equal to it, so this reply takes the plan branch.
        AsyncHttpRequestHelper.getInstance().init(getActivity(), this, "planlist", true);
        AsyncHttpRequestHelper.getInstance().get_kxy_daoshiList("plan");
    }

    private void connect_server() {
        AsyncHttpRequestHelper.getInstance().init(getActivity(), this, "016", false);
        AsyncHttpRequestHelper.getInstance().get_action_list(tag_id, page_num);
    }

    private void initView() {
        actListview = (RecyclerView) view.findViewById(R.id.act_listView);
        // Both lists get the same divider decoration and a vertical LinearLayoutManager here, so
        // they display correctly as soon as an adapter is set.
        actListview.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        actListview.setLayoutManager(new LinearLayoutManager(getActivity()));
        planListView = (RecyclerView) view.findViewById(R.id.plan_listView);
        planListView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        planListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listModels = new ArrayList<>();
        // The "more" button opens MainActivity with the extra "kxy"="activity" instead of paging
        // within this fragment.
        view.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("kxy", "activity");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // Only the exact tag "016" is parsed as an activity page; every other req_type is read as
        // plan data with an "Info" array.
        if (req_type.equals("016")) {
            JSONArray data = response.getJSONArray("data");
            ArrayList<SubjectListModel> data_list = new ArrayList<>();
            // show at most the first three activities
            for (int i=0; i<3 && i<data.length(); i++) {
                JSONObject object = data.getJSONObject(i);

                SubjectListModel subject = new SubjectListModel();
                // getString and getJSONArray throw JSONException when a key is missing, so one
                // incomplete activity aborts the whole parse; neither page_count nor initData is
                // then reached, and the list keeps its previous contents.
                subject.setSubjectListId(object.getString("activity_id"));
                subject.setSubjectListPhotoTitle(object.getString("activity_title"));

                JSONArray subject_image_array = object.getJSONArray("activity_image");
                ArrayList<String> arrTempUrls = new ArrayList<String>();
                // Each element of "activity_image" must be an object with a "url" string; the URLs
                // keep the server's order, and an empty array gives the activity an empty photo
                // list.
                for(int k=0;k<subject_image_array.length(); k++) {
                    JSONObject imageUrl = subject_image_array.getJSONObject(k);
                    arrTempUrls.add(imageUrl.getString("url"));
                }
                subject.setArrSubjectPhoto(arrTempUrls);

                subject.setSubjectListPlaceName(object.getString("place_name"));
                subject.setSubjectListPlaceImage(object.getString("place_image"));
                subject.setSubjectListPlaceContent(object.getString("place_content"));
                subject.setSubjectListRecommend(object.getString("recommend"));
                subject.setSubjectListMakeDate(object.getString("make_date"));
                data_list.add(subject);
            }

            // Read only after all activities are parsed, so a reply without "page_count" also
            // throws before initData runs.
            max_page_num = response.getInt("page_count");

            initData(data_list);
        }else{
            // Unlike the activity branch, item fields here use optString and optInt, so missing
            // fields become "" or 0; the "Info" and "TypeValue" arrays still use getJSONArray and
            // throw when absent.
            JSONArray jsonArray = response.getJSONArray("Info");
            ArrayList<ActPlanItem> list = new ArrayList<>();
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ActPlanItem actPlanItem = new ActPlanItem();
                actPlanItem.setTypeName(jsonObject.optString("TypeName"));
                JSONArray jsonArray1 = jsonObject.getJSONArray("TypeValue");
                ArrayList<ActPlanItem.TypeValue> typeList = new ArrayList<>();
                for (int j=0; j<jsonArray1.length(); j++){
                    JSONObject typeJson = jsonArray1.getJSONObject(j);
                    ActPlanItem.TypeValue typeValue = new ActPlanItem.TypeValue();
                    typeValue.setId(typeJson.optInt("id"));
                    typeValue.setName(typeJson.optString("Name"));
                    typeValue.setType(typeJson.optInt("type"));
                    typeValue.setLink(typeJson.optString("link"));
                    typeValue.setFilepath(typeJson.optString("filepath"));
                    typeList.add(typeValue);
                }
                actPlanItem.setList(typeList);
                list.add(actPlanItem);
            }
            initPlanData(list);
        }
    }

    private void initPlanData(ArrayList<ActPlanItem> list){
        // A null or empty plan list leaves whatever adapter the plan list already had, possibly
        // none.
        if (list != null && list.size() > 0){
            KxyPlanGridAdapter mKxyPlanAdapter = new KxyPlanGridAdapter(getActivity(), list);
            planListView.setAdapter(mKxyPlanAdapter);
        }
    }

    //将数据填充到view中
    private void initData(ArrayList<SubjectListModel> data_list){
        // An empty reply changes nothing on screen. Example: with three items shown and page_num
        // 1, a reply of two items clears the list and shows those two.
        if (data_list != null && data_list.size() > 0){
            if (page_num == 1) {
                listModels.clear();
            }
            listModels.addAll(data_list);
            fillViewByData(listModels);
        }
    }

    private void fillViewByData(final ArrayList<SubjectListModel> act_list){
        // The adapter is given listModels itself, so the click handler below reads the same list
        // the adapter displays.
        final KxyActAdapter mKxyAdapter = new KxyActAdapter(act_list, getActivity());
        actListview.setItemAnimator(new DefaultItemAnimator());
        actListview.setLayoutManager(new LinearLayoutManager(getActivity()));
        actListview.setAdapter(mKxyAdapter);
        mKxyAdapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
                // position indexes act_list, the list behind this adapter, and its id is passed as
                // "activity_id" to SubjectDetailActivity.
                intent.putExtra("activity_id", act_list.get(position).getSubjectListId());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        // Returns false for every result_code.
        return false;
    }
}
