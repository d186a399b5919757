/*
 * Shows station markers on a Baidu map, built from a bundled JSON asset, and opens a detail screen
 * for a clicked station. The asset is read once into a string, parsed into ResultItemBean records
 * that are filtered by a tag, and each record becomes a marker whose extra-info Bundle carries
 * that record. A marker click swaps in a large icon, restores the normal icon on the marker
 * highlighted before, and shows a bottom panel that launches KepuActivity. The filter button
 * toggles a popup menu, and each choice clears the map and rebuilds the markers from the cached
 * string with a different tag filter.
 */
package ralleno.mobile.a.scientech.kpyz.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.kpyz.KepuActivity;
import ralleno.mobile.a.scientech.kpyz.bean.RecentActivityItem;

public class MapActivity extends Activity implements BaiduMap.OnMarkerClickListener , AdapterView.OnItemClickListener, View.OnClickListener,BaiduMap.OnMapStatusChangeListener,BaiduMap.OnMapClickListener {
    /**
     * The activity forwards onResume, onPause and onDestroy to this view.
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Replaced by a new list on every initMap call.
     */
    private List<OverlayOptions> options;
    /**
     * Scratch icon shared by initMap and onMarkerClick; each use overwrites it.
     */
    private BitmapDescriptor bitmap = null;
    /**
     * The five newMark fields hold the marker most recently highlighted in each category: tag 7
     * uses R, tag 3 uses B, tag 1 uses RedS, tag 15 uses Kjg, and any other tag uses G. Each stays
     * null until its first click.
     */
    private Marker newMarkR=null;
    private Marker newMarkB=null;
    private Marker newMarkG=null;
    private Marker newMarkRedS=null;
    private Marker newMarkKjg=null;
    /**
     * Each initMap call creates a new instance, so the filter button always works on the latest
     * menu.
     */
    private PopMenu popMenu;
    private ImageView shaixuan;
    /**
     * Holds the whole asset text, so a filter change reparses it without reading the asset again.
     */
    private String json;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // initview needs the content view set above, because it looks up the map view and the
        // filter button.
        initview();
        initListener();
    }

    private void initListener() {
        // The back button only closes this screen.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initview() {
        shaixuan = findViewById(R.id.shaixuan);
        // The button's selected state tracks whether the popup is open; onClick and onItemClick
        // keep the two in step.
        shaixuan.setOnClickListener(this);
        mMapView =  findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // If reading fails, getJson returns an empty or partial string; the parse then throws a
        // JSONException inside getResultList, and the map shows few or no markers.
        json=getJson("mapxin.json",this);
        // Tag 0 is the no-filter case, so the first screen shows every record.
        initMap(json,0);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initMap(String json, int tag) {
        List<ResultItemBean> list=getResultList(json,tag);
        options = new ArrayList<OverlayOptions>();
        for(int i=0;i<list.size();i++){
            LatLng point =  new LatLng(list.get(i).getLatitude(),list.get(i).getLongitude());
            String title = list.get(i).getTitle();
            // Icon by tag: 1 uses the small red icon, 3 and 15 use blue, 7 uses red, and every
            // other tag, including 5, uses green. onMarkerClick restores these same icons.
            if(list.get(i).getTag()==1){//红色的小站
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.s_e_red);
            }else if(list.get(i).getTag()==3){//蓝色的
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.e_blue);
            }else if(list.get(i).getTag()==7){//红色的
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.e_red);
            }else if(list.get(i).getTag()==15){//科技馆
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.e_blue);
            }else{//绿色的
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.e_green);
            }

            // onMarkerClick reads the record back from this Bundle under the key "detail", so
            // ResultItemBean must be Parcelable.
            Bundle bundle = new Bundle();
            bundle.putParcelable("detail",list.get(i));

            OverlayOptions option = new MarkerOptions().position(point).title(title)
                    .icon(bitmap).extraInfo(bundle);
            options.add(option);
        }
        // All markers are added in one call; setting the listeners again on later calls only
        // replaces the earlier registration with this same activity.
        mBaiduMap.addOverlays(options);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMapClickListener(this);

        // Item order matters: onItemClick maps positions 0, 1 and 2 to tags 3, 8 and 5.
        popMenu = new PopMenu(this);
        popMenu.addItem(new PopMenu.Item("科教E站",R.drawable.e_blue));
        popMenu.addItem(new PopMenu.Item("社区E站",R.drawable.e_red));
        popMenu.addItem(new PopMenu.Item("乡村E站",R.drawable.e_green));
        popMenu.setOnItemClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public List<ResultItemBean> getResultList(String json, int tag){
        List<ResultItemBean> resultItemBeanList = new ArrayList<>();
        try {
            // Expects an object with a "result" array. Each entry needs latitude, longitude,
            // title, detail, tag, address, link and an "activity" array, because the get methods
            // throw when a key is missing.
            JSONObject jsonobject = new JSONObject(json);
            JSONArray resultArray = jsonobject.getJSONArray("result");
            for(int j=0;j<resultArray.length();j++){
                ArrayList<RecentActivityItem> recentActivityItemList = new ArrayList<>();
                JSONObject resultobject = resultArray.getJSONObject(j);
                ResultItemBean resultItemBean = new ResultItemBean();
                resultItemBean.setLatitude(resultobject.getDouble("latitude"));
                resultItemBean.setLongitude(resultobject.getDouble("longitude"));
                resultItemBean.setTitle(resultobject.getString("title"));
                resultItemBean.setDetail(resultobject.getString("detail"));
                resultItemBean.setTag(resultobject.getInt("tag"));
                resultItemBean.setAddress(resultobject.getString("address"));
                resultItemBean.setLink(resultobject.getString("link"));

                // Images are looked up by j, the record's position in the full array rather than
                // in the filtered list, so a record gets the same images under every filter.
                ImgList imgList = new ImgList();
                imgList.setImageList();
                resultItemBean.setActivityImages(imgList.getActImageList(j));
                resultItemBean.setImages(imgList.getImageList(j));

                JSONArray activityArray = resultobject.getJSONArray("activity");
                for(int i=0;i<activityArray.length();i++){
                    RecentActivityItem recentActivityItem = new RecentActivityItem();
                    JSONObject activityObject = activityArray.getJSONObject(i);
                    // Activity fields are optional: a missing string becomes "" and a missing isOn
                    // becomes 0.
                    recentActivityItem.setTitle(activityObject.optString("title"));
                    recentActivityItem.setAdress(activityObject.optString("adress"));
                    recentActivityItem.setTime(activityObject.optString("time"));
                    recentActivityItem.setDesc(activityObject.optString("desc"));
                    recentActivityItem.setZhujiangren(activityObject.optString("zhujiangren"));
                    recentActivityItem.setLink(activityObject.optString("link"));
                    recentActivityItem.setIsOn(activityObject.optInt("isOn"));
                    recentActivityItemList.add(recentActivityItem);
                }
                resultItemBean.setRecentActivityItems(recentActivityItemList);
                // The filter runs only after the record is fully parsed, so a malformed record
                // that would be dropped still aborts the parse.
                if(tag==8){//tag = 8 代表社区E站
                    if(resultItemBean.getTag()==1||resultItemBean.getTag()==7){
                        resultItemBeanList.add(resultItemBean);
                    }

                }else if(resultItemBean.getTag()==tag&&tag==3){
                    resultItemBeanList.add(resultItemBean);
                }else if(resultItemBean.getTag()==tag&&tag==5){
                    resultItemBeanList.add(resultItemBean);
                }else if(resultItemBean.getTag()==tag&&tag==15){
                    resultItemBeanList.add(resultItemBean);
                } else if(tag==0){
                    resultItemBeanList.add(resultItemBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultItemBeanList;
    }

    /**
     * Reads an asset into one string, line by line, dropping the line breaks. That is harmless for
     * JSON, since breaks between tokens carry no meaning. The reader uses the platform default
     * charset.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // readLine returns null at end of stream, which ends the loop.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // The text read before the error is still returned, so the result may be partial or
            // empty.
            e.printStackTrace();
        } finally {
            // bf stays null if opening the asset threw, so close is attempted only on a reader
            // that exists.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView must be told about the lifecycle, so each callback forwards to it after the
        // activity's own handling.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Every marker built by initMap carries this Bundle.
        ResultItemBean resultItemBean = marker.getExtraInfo().getParcelable("detail");
        if(resultItemBean.getTag()==1) {//红色小站
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.s_e_big_red);
            marker.setIcon(bitmap);
            marker.setPosition(marker.getPosition());
            if(newMarkG!=null){
                newMarkG.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_green));
            }
            if(newMarkB!=null){
                newMarkB.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_blue));
            }
            if(newMarkR!=null){
                newMarkR.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_red));
            }
            if(newMarkKjg!=null){
                newMarkKjg.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_blue));
            }
            if (newMarkRedS == null) {
                newMarkRedS = marker;

            } else {
                // The old holder is reset before the clicked marker's icon is set again, so
                // clicking the same marker twice leaves it enlarged rather than reset.
                newMarkRedS.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.s_e_red));
                BitmapDescriptor bitmap2;
                bitmap2=bitmap;
                marker.setIcon(bitmap2);
                marker.setPosition(marker.getPosition());
                newMarkRedS =marker;

            }
        }else if(resultItemBean.getTag()==3) {//蓝色科教E站
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.e_big_blue);
            marker.setIcon(bitmap);
            marker.setPosition(marker.getPosition());
            if(newMarkG!=null){
                newMarkG.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_green));
            }
            if(newMarkR!=null){
                newMarkR.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_red));
            }
            if(newMarkRedS!=null){
                newMarkRedS.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.s_e_red));
            }
            if(newMarkKjg!=null){
                newMarkKjg.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_blue));
            }
            if (newMarkB == null) {
                newMarkB = marker;

            } else {
                // Same order as the red-station branch: reset the old holder first, then re-apply
                // the large icon in case both are the same marker.
                newMarkB.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_blue));
                BitmapDescriptor bitmap2;
                bitmap2=bitmap;
                marker.setIcon(bitmap2);
                marker.setPosition(marker.getPosition());
                newMarkB =marker;
            }
        }else if(resultItemBean.getTag()==7) {//红色社区E站
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.e_big_red);
            marker.setIcon(bitmap);
            marker.setPosition(marker.getPosition());
            if(newMarkG!=null){
                newMarkG.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_green));
            }
            if(newMarkB!=null){
                newMarkB.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_blue));
            }
            if(newMarkRedS!=null){
                newMarkRedS.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.s_e_red));
            }
            if(newMarkKjg!=null){
                newMarkKjg.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_blue));
            }
            if (newMarkR == null) {
                newMarkR = marker;

            } else {
                // Reset-then-reapply, as above, for red community markers.
                newMarkR.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_red));
                BitmapDescriptor bitmap2;
                bitmap2=bitmap;
                marker.setIcon(bitmap2);
                marker.setPosition(marker.getPosition());
                newMarkR =marker;
            }
        }else if(resultItemBean.getTag()==15){//科技馆
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.e_big_blue);
            marker.setIcon(bitmap);
            marker.setPosition(marker.getPosition());
            if(newMarkG!=null){
                newMarkG.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_green));
            }
            if(newMarkB!=null){
                newMarkB.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_blue));
            }
            if(newMarkRedS!=null){
                newMarkRedS.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.s_e_red));
            }
            if(newMarkR!=null){
                newMarkR.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_red));
            }
            if (newMarkKjg == null) {
                newMarkKjg = marker;

            } else {
                // Tag 15 shares e_big_blue with tag 3 but has its own holder, so the two
                // highlights are tracked separately.
                newMarkKjg.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_blue));
                BitmapDescriptor bitmap2;
                bitmap2=bitmap;
                marker.setIcon(bitmap2);
                marker.setPosition(marker.getPosition());
                newMarkKjg =marker;
            }
        }else{//绿色乡村E站
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.e_big_green);
            marker.setIcon(bitmap);
            marker.setPosition(marker.getPosition());
            // The green branch skips newMarkG here because its own holder is handled below.
            if(newMarkB!=null){
                newMarkB.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_blue));
            }
            if(newMarkR!=null){
                newMarkR.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_red));
            }
            if(newMarkRedS!=null){
                newMarkRedS.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.s_e_red));
            }
            if(newMarkKjg!=null){
                newMarkKjg.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_blue));
            }
            if (newMarkG == null) {
                newMarkG = marker;

            } else {
                // Reset-then-reapply, as above, for green and all other tags.
                newMarkG.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.e_green));
                BitmapDescriptor bitmap2;
                bitmap2=bitmap;
                marker.setIcon(bitmap2);
                marker.setPosition(marker.getPosition());
                newMarkG =marker;
            }
        }
        // Fills and shows the bottom panel for the clicked record.
        showLinearLayout(resultItemBean.getTitle(),resultItemBean.getAddress(),resultItemBean);
        return false;
    }
    /**
     * Shows the station panel. The panel's click listener is replaced on each call, so tapping it
     * opens the most recently clicked record. Nothing in this class hides the panel again.
     */
    private void showLinearLayout(String title, String adress, final ResultItemBean resultItemBean) {
        LinearLayout linear_desc = findViewById(R.id.linear_desc);
        linear_desc.setVisibility(View.VISIBLE);
        linear_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goKepu(resultItemBean);
            }
        });
        TextView titleTv = findViewById(R.id.title);
        TextView adressTv = findViewById(R.id.adress);
        titleTv.setText(title);
        adressTv.setText(adress);
        // Adds 240 pixels of bottom padding to the filter button while the panel is visible.
        shaixuan.setPadding(0,0,0,240);
    }

    /**
     * Sends the record and, as separate extras, its image lists and activity list to KepuActivity,
     * with a slide-up animation.
     */
    private void goKepu(ResultItemBean resultItemBean) {
        Intent intent = new Intent(this,KepuActivity.class);
        intent.putExtra("resultBean",resultItemBean);
        intent.putExtra("actImageList",resultItemBean.getActivityImages());
        intent.putIntegerArrayListExtra("imageList",resultItemBean.getImages());
        intent.putExtra("actList",resultItemBean.getRecentActivityItems());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom,
                R.anim.slide_out_to_bottom);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes every overlay before the rebuild. A position outside 0 to 2 leaves the map
        // empty.
        mBaiduMap.clear();
        switch (position){
            case 0://科教E站
                shaixuan.setSelected(false);
                popMenu.dismiss();
                // Tag 3 keeps only records tagged 3.
                initMap(json,3);
                break;
            case 1://社区E站
                shaixuan.setSelected(false);
                popMenu.dismiss();
                // Tag 8 keeps records tagged 1 or 7, so both red icon types show.
                initMap(json,8);
                break;
            case 2://乡村E站
                shaixuan.setSelected(false);
                popMenu.dismiss();
                // Tag 5 keeps only records tagged 5, which use the green icon.
                initMap(json,5);
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // Only the filter button is handled: a first tap opens the popup below it, and a second
        // tap closes it.
        switch (v.getId()){
            case R.id.shaixuan:
                if(shaixuan.isSelected()){
                    shaixuan.setSelected(false);
                    popMenu.dismiss();
                }else{
                    shaixuan.setSelected(true);
                    popMenu.showPopWindow(shaixuan);
                }
                break;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // The map status and POI callbacks exist only to satisfy the listener interfaces. This
        // one, like onMapClick, only logs.
        Log.d("","");
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Logs the tapped coordinates.
        Log.d("ss",""+latLng);
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }
}
