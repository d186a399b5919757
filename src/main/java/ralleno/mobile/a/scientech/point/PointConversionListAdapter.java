/*
 * Binds each PointConversionModel to a row showing the conversion state, gift name, quantity and
 * date. A GifView shows the gift image from the URL that ST_Global.getHttpPhotoUrl builds from the
 * item's image value.
 */
package ralleno.mobile.a.scientech.point;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gif.GifView;

public class PointConversionListAdapter extends ArrayAdapter<PointConversionModel> {

    public PointConversionListAdapter(Context context, int resource, List<PointConversionModel> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 为每个数据对象初始化控件
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_row_point_conversion1, parent, false);
        }

        // Views are looked up on every bind because no holder is cached on the row.
        TextView tv_point_present_state = (TextView) convertView.findViewById(R.id.tv_point_present_state);
        TextView tv_point_present_name = (TextView) convertView.findViewById(R.id.tv_point_present_name);
        TextView tv_point_conversion_num = (TextView) convertView.findViewById(R.id.tv_point_conversion_num);
        GifView iv_point_avatar = (GifView) convertView.findViewById(R.id.iv_point_avatar);
        TextView tv_point_conversion_date = (TextView) convertView.findViewById(R.id.tv_point_conversion_date);


        // Every model value is a String, so setText takes it as text and never as a resource id.
        tv_point_present_state.setText(this.getItem(position).getConversionState());
        tv_point_present_name.setText(this.getItem(position).getConversionName());
        tv_point_conversion_num.setText(this.getItem(position).getConversionNumber());
        tv_point_conversion_date.setText(this.getItem(position).getConversionDate());

        // Both calls run on every bind, so a recycled row is given this item's image URL.
        iv_point_avatar.set_scaling(false);
        iv_point_avatar.set_image(ST_Global.getHttpPhotoUrl(this.getItem(position).getConversionImage()));
        return convertView;
    }

}
