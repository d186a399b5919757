/*
 * Binds each Daoshi into a row by setting its name, its subinfo text and a circular image loaded
 * from its file path. BaseRecyclerAdapter handles inflating and calls convert for each item.
 */
package ralleno.mobile.a.scientech.kexueyuan.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerAdapter;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerHolder;
import ralleno.mobile.a.scientech.kexueyuan.bean.Daoshi;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class KxyDaoshiAdapter extends BaseRecyclerAdapter<Daoshi> {
    private List<Daoshi> mList;
    private Context mContext;

    /**
     * The row layout is chosen by the caller. It must contain daoshi_name, daoshi_desc and a
     * CircleImageView with the id daoshi_img, or the casts and setText calls will fail.
     */
    public KxyDaoshiAdapter(Context context, int itemLayoutId, List<Daoshi> datas) {
        super(context, itemLayoutId, datas);
        mContext = context;
        mList = datas;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, Daoshi item, int position) {
        TextView name = (TextView) holder.getView(R.id.daoshi_name);
        TextView desc = (TextView) holder.getView(R.id.daoshi_desc);
        CircleImageView img = (CircleImageView) holder.getView(R.id.daoshi_img);
        name.setText(item.getName());
        desc.setText(item.getSubinfo());
        // The same loading drawable serves as both loader placeholders. The URL comes from
        // ST_Global built from filepath.
        ThumbnailLoader thumb = new ThumbnailLoader(mContext.getResources().getDrawable(R.drawable.ico_img_loading), mContext.getResources().getDrawable(R.drawable.ico_img_loading));
        thumb.setImageToView(ST_Global.getKxyHttpPhotoUrl(item.getFilepath()), img);
    }

}
