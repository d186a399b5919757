/*
 * Adapter for the article search results. Items arrive as Objects, and each one is cast to
 * ArticleInfo when its row is drawn. Each row shows the title, display time and a thumbnail, and a
 * click on the row's font view is passed by position to the caller's ClickListener. The adapter
 * keeps its own reference to the backing list and reads items from that list.
 */
package ralleno.mobile.a.scientech.kexueyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

// 文章搜索结果列表
public class SearchArticleResultListAdapter extends ArrayAdapter<Object> {
    private Context context;
    /**
     * The constructor casts the passed List to ArrayList, so callers must pass an ArrayList whose
     * elements are all ArticleInfo.
     */
    private ArrayList<Object> folder_list;
    private LayoutInflater inflater;
    private ClickListener clickListener;

    public SearchArticleResultListAdapter(Context context, int resource, List<Object> objects, ClickListener listener) {
        super(context, resource, objects);
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.folder_list = (ArrayList<Object>) objects;
        this.clickListener = listener;
    }

    @Override
    public void clear() {
        super.clear();
        if (null != this.folder_list && this.folder_list.size() > 0) {
            this.folder_list.clear();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ArticleInfo articleInfo = (ArticleInfo) this.folder_list.get(position);

        // A fresh row is inflated on each call, and convertView is not reused.
        convertView = inflater.inflate(R.layout.kxy_search_article_item, parent, false);

        TextView tv_title = (TextView) convertView.findViewById(R.id.search_title);
        tv_title.setText(articleInfo.getTitle());

        TextView tv_date = (TextView) convertView.findViewById(R.id.search_date);
        tv_date.setText(articleInfo.getShowtime());

        ImageView iv_img = (ImageView) convertView.findViewById(R.id.search_img);
        ThumbnailLoader thumb = new ThumbnailLoader(context.getResources().getDrawable(R.drawable.ico_img_loading),
                context.getResources().getDrawable(R.drawable.ico_img_loading));
        String ImagePath = articleInfo.getImgurl();
        thumb.setImageToView(ST_Global.getKxyHttpPhotoUrl(ImagePath), iv_img);

        // The position is captured when the row is built, and the listener receives that index
        // into the result list.
        convertView.findViewById(R.id.font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.cmd_go_article_detail(position);
            }
        });
        return convertView;
    }

    public interface ClickListener {
        void cmd_go_article_detail(int pos);
    }
}
