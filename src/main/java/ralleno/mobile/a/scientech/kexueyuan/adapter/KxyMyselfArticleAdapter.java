/*
 * Lists the user's own articles, where each row shows a title, view and praise counts, a praise
 * icon, a date and a thumbnail. isEdit switches a row between editable mode, which shows an edit
 * marker and hides praise and read, and normal mode. It also decides whether tapping the front
 * panel opens the publish screen or the detail screen. Praise and delete events go by position to
 * a host-supplied ClickListener, and deletion also removes the item from the adapter's data.
 */
package ralleno.mobile.a.scientech.kexueyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerAdapter;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerHolder;
import ralleno.mobile.a.scientech.kexueyuan.activity.ArticleDetailActivity;
import ralleno.mobile.a.scientech.kexueyuan.activity.KxyPublishArticleActivity;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class KxyMyselfArticleAdapter extends BaseRecyclerAdapter<ArticleInfo> {
    ArrayList<ArticleInfo> listModels;
    Context mContext;
    ClickListener clickListener;

    public KxyMyselfArticleAdapter(ArrayList<ArticleInfo> listModels, Context context, ClickListener clickListener,int layoutID) {
        super(context, layoutID, listModels);
        this.listModels = listModels;
        mContext = context;
        this.clickListener = clickListener;

    }

    @Override
    public void convert(BaseRecyclerHolder holder, ArticleInfo item, int position) {
        ImageView iv = (ImageView) holder.getView(R.id.act_img);
        TextView title = (TextView) holder.getView(R.id.act_title);
        TextView praise = (TextView) holder.getView(R.id.act_praise);
        TextView date = (TextView) holder.getView(R.id.act_date);
        TextView read = (TextView) holder.getView(R.id.act_read);
        // The counts block is made visible here, although isEdit below may still hide the praise
        // and read parts inside it.
        holder.getView(R.id.linear_count).setVisibility(View.VISIBLE);

        // The row is taken by position from the constructor's list, which is assumed to be the
        // same list the base adapter renders.
        ArticleInfo item1 = listModels.get(position);
        title.setText(item1.getTitle());
        read.setText(""+item1.getViewcount());
        praise.setText(""+item1.getPrizecount());
        // isprize 0 uses the unselected praise icon, and any other value uses the selected one.
        // The bounds are set because setCompoundDrawables draws only inside them.
        if(item1.getIsprize() == 0){
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.icon_parise_unselected);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            praise.setCompoundDrawables(drawableLeft,null,null,null);
            praise.setCompoundDrawablePadding(6);
        }else{
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.ico_good);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            praise.setCompoundDrawables(drawableLeft,null,null,null);
            praise.setCompoundDrawablePadding(6);
        }
        date.setText(item1.getShowtime());

        ThumbnailLoader thumb = new ThumbnailLoader(mContext.getResources().getDrawable(R.drawable.ico_img_loading), mContext.getResources().getDrawable(R.drawable.ico_img_loading));
        thumb.setImageToView(ST_Global.getKxyHttpPhotoUrl(item1.getImgurl()), iv);
        // Forwards the position only. The host updates the count and icon and then refreshes the
        // list.
        holder.getView(R.id.linear_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.praise(position);
            }
        });
        // Both branches set all three views, so a reused row never keeps the visibility from its
        // previous item. For example, isEdit 1 shows tv_editer and hides praise and read, and any
        // other value does the reverse.
        if(item1.getIsEdit()==1){
            holder.getView(R.id.tv_editer).setVisibility(View.VISIBLE);
            holder.getView(R.id.linear_praise).setVisibility(View.GONE);
            holder.getView(R.id.act_read).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.tv_editer).setVisibility(View.GONE);
            holder.getView(R.id.linear_praise).setVisibility(View.VISIBLE);
            holder.getView(R.id.act_read).setVisibility(View.VISIBLE);
        }
        // Delete and front-panel handlers are set only when the layout has a delete button.
        RelativeLayout del_rel = (RelativeLayout) holder.getView(R.id.delete_button);
        if(del_rel!=null){
            final SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.listview_swipe);
            final ArticleInfo finalItem = item1;
            del_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.delete(position);
                    // After the host is notified, the item is dropped from the base adapter's data
                    // by identity, the list is refreshed, and the swipe panel is closed.
                    getDatas().remove(finalItem);
                    notifyDataSetChanged();
                    swipeLayout.close();
                }
            });

            final ArticleInfo finalItem1 = item1;
            holder.getView(R.id.font).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isEdit is checked again at tap time on the captured item. Editable articles
                    // open the publish screen with tag "edit", and others open the detail screen
                    // with tag "tag". Both send the ArticleInfo under "articleInfo".
                    if (finalItem1.getIsEdit()==1){
                        Intent intent = new Intent(mContext, KxyPublishArticleActivity.class);
                        intent.putExtra("articleInfo", finalItem1);
                        intent.putExtra("tag","edit");
                        mContext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                        intent.putExtra("articleInfo", finalItem1);
                        intent.putExtra("tag","tag");
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    public interface ClickListener{
        void delete(int position);
        void praise(int position);
    }


}
