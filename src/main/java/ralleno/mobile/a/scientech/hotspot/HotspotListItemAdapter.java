/*
 * Binds HotspotListModel items to rows of the hotspot list. It inflates list_row_hotspot only when
 * no recycled view is given, then refills every field of the row from the item at that position.
 * The photo strip and the answerer area are filled through ST_Global helpers, and the number of
 * photos chooses between two layouts of the same row.
 */
package ralleno.mobile.a.scientech.hotspot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.rumor.JustifyTextView;

/**
 * 熱點事件"自訂義列表資料綁定類別"
 * 
 */
public class HotspotListItemAdapter extends ArrayAdapter<HotspotListModel> {
    public HotspotListItemAdapter(Context context, int textViewResourceId, List<HotspotListModel> objects) {
        // getView below inflates list_row_hotspot directly rather than using the resource id given
        // here.
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 回傳的Item欄位物件
        if (convertView == null) {
            // 取得LayoutInflater物件
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 透過LayoutInflater將XML資料實體化成View物件
            convertView = vi.inflate(R.layout.list_row_hotspot, parent, false);
        }

        // 圖片適性化
        LinearLayout ll_photo = (LinearLayout) convertView.findViewById(R.id.ll_hotspot_photo);
        // Runs on every bind, recycled row or not, so the photo area is filled from this item's
        // URL list.
        ST_Global.setListImages(ll_photo, getItem(position).getArrHotSpotPhoto());

        TextView tv_hotspot_subject = (TextView) convertView.findViewById(R.id.tv_hotspot_subject);
        TextView tv_hotspot_subject_three = (TextView) convertView.findViewById(R.id.tv_hotspot_subject_three);
        ImageView iv_image_overlay = (ImageView) convertView.findViewById(R.id.iv_image_overlay);
        JustifyTextView tv_summary = (JustifyTextView) convertView.findViewById(R.id.tv_summary);

        // 抓取論述者圖片並且適性化
        LinearLayout ll_export_profiles = (LinearLayout) convertView.findViewById(R.id.ll_export_profiles);
        ST_Global.initHotSpotAnswerArea(ll_export_profiles, getItem(position));

        // 設定相關議題標題
        tv_hotspot_subject.setText(getItem(position).getHotspotTitle());
        // The same title goes into both text views because only one of them is shown, depending on
        // the photo count below.
        tv_hotspot_subject_three.setText(getItem(position).getHotspotTitle());

        // 設定相關議題內容
        tv_summary.setText(getItem(position).getHotspotContent());

        // Both branches set all four views, so a recycled row never keeps the previous item's
        // visibility; for example three photos show only the three-photo title, while two photos
        // show the overlay, the normal title and the answerer profiles.
        if (getItem(position).getArrHotSpotPhoto().size() >= 3) {
            iv_image_overlay.setVisibility(View.GONE);
            tv_hotspot_subject.setVisibility(View.GONE);
            tv_hotspot_subject_three.setVisibility(View.VISIBLE);
            ll_export_profiles.setVisibility(View.GONE);
        } else {
            iv_image_overlay.setVisibility(View.VISIBLE);
            tv_hotspot_subject.setVisibility(View.VISIBLE);
            tv_hotspot_subject_three.setVisibility(View.GONE);
            ll_export_profiles.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
