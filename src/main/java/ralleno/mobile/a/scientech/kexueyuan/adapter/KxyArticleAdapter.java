/*
 * Drives a paged article list where every position but the last is an article row, and the last is
 * a footer that reports loading state. getItemViewType marks the final position as the footer, and
 * onCreateViewHolder and onBindViewHolder branch on that type. The host supplies a ClickListener
 * for opening and deleting rows and calls updateList to append each new page. The shared hasMore
 * flag decides the footer text, and a delayed task on the main thread can hide the footer and set
 * the flag back.
 */
package ralleno.mobile.a.scientech.kexueyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.kexueyuan.activity.ArticleDetailActivity;
import ralleno.mobile.a.scientech.kexueyuan.bean.ArticleInfo;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class KxyArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view-type codes returned by getItemViewType and compared in onCreateViewHolder. Row
     * holders are built only for normalType, and every other value gets a FootHolder.
     */
    private int normalType = 0;//是正常的item
    private int footType = 1;//加载更多的item

    /**
     * When true, the footer shows the loading text. When false, it shows the end-of-data text and
     * then hides itself. It is set by the constructor and updateList, and reset to true by the
     * delayed task in onBindViewHolder.
     */
    private boolean hasMore = true;

    private boolean fadeTips = false;

    /**
     * Bound to the main looper, so the delayed footer update runs on the UI thread where touching
     * views is allowed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    ArrayList<ArticleInfo> listModels;
    Context mContext;

    ClickListener clickListener;

    /**
     * The list is held by reference and changed in place by updateList and by row deletion, so the
     * caller sees those changes in its own list.
     */
    public KxyArticleAdapter(ArrayList<ArticleInfo> listModels, Context context, ClickListener clickListener, boolean hasMore) {
        this.listModels = listModels;
        mContext = context;
        this.clickListener = clickListener;
        this.hasMore = hasMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with a null parent, so the layout's root parameters are not resolved
        // against the RecyclerView.
        return viewType == normalType ?

                new NormalHolder(LayoutInflater.from(mContext).inflate(R.layout.kxy_txs_item, null)) :
                new FootHolder(LayoutInflater.from(mContext).inflate(R.layout.footview, null));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Article rows take their data from listModels at the same position. Any other holder is
        // the footer, which getItemViewType places at index listModels.size().
        if (holder instanceof  NormalHolder ) {
            final ArticleInfo item=listModels.get(position);
            ((NormalHolder) holder).title.setText(item.getTitle());
            ((NormalHolder) holder).read.setText(""+item.getViewcount());
            ((NormalHolder) holder).praise.setText(""+item.getPrizecount());
            // isprize 0 shows the unselected praise icon, and any other value shows the selected
            // icon.
            if(item.getIsprize() == 0){
                Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.icon_parise_unselected);
                // setCompoundDrawables draws a drawable only within its bounds, so the bounds are
                // set to its minimum size first. Without this step the icon would have zero size.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                ((NormalHolder) holder).praise.setCompoundDrawables(drawableLeft,null,null,null);
                ((NormalHolder) holder).praise.setCompoundDrawablePadding(6);
            }else{
                Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.ico_good);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                ((NormalHolder) holder).praise.setCompoundDrawables(drawableLeft,null,null,null);
                ((NormalHolder) holder).praise.setCompoundDrawablePadding(6);
            }
            ((NormalHolder) holder).date.setText(item.getShowtime());

            // A new loader is made for each bind. It takes the image URL built by ST_Global from
            // imgurl and the row's ImageView.
            ThumbnailLoader thumb = new ThumbnailLoader(mContext.getResources().getDrawable(R.drawable.ico_img_loading), mContext.getResources().getDrawable(R.drawable.ico_img_loading));
                    thumb.setImageToView(ST_Global.getKxyHttpPhotoUrl(item.getImgurl()), ((NormalHolder) holder).iv);
            ((NormalHolder) holder).linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position this row was bound with. The host decides what opening
                    // an item means.
                    clickListener.goDetail(position);
                }
            });
            final ArticleInfo finalItem = item;

            // The delete and front-panel handlers are wired only when the inflated layout contains
            // a delete button, so layouts without the swipe parts skip them.
            if(((NormalHolder) holder).del_rel!=null){
                ((NormalHolder) holder).del_rel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told first, using the position. Then the item is removed
                        // from the shared list by identity, the whole list is refreshed, and the
                        // swipe panel is closed.
                        clickListener.delete(position);
                        listModels.remove(finalItem);
                        notifyDataSetChanged();
                        ((NormalHolder) holder).swipeLayout.close();

                    }
                });

                final ArticleInfo finalItem1 = item;
                ((NormalHolder) holder).font.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail screen receives the ArticleInfo under "articleInfo" and the
                        // literal "tag" under "tag". ArticleInfo must be Serializable or
                        // Parcelable for this putExtra call to compile.
                        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                        intent.putExtra("articleInfo", finalItem1);
                        intent.putExtra("tag","tag");
                        mContext.startActivity(intent);
                    }
                });

            }


        } else {
            ((FootHolder) holder).tips.setVisibility(View.VISIBLE);
            // With an empty list the footer stays visible, but its text is left unchanged in both
            // branches.
            if (hasMore == true) {//如果有更多数据则显示加载更多
                fadeTips = false;
                if (listModels.size() > 0) {
                    ((FootHolder)holder).tips.setText("正在加载更多...");
                }
            } else {
                if (listModels.size() > 0) {
                    ((FootHolder)holder).tips.setText("没有更多数据了");
                    // After half a second the footer is hidden and hasMore is set back to true.
                    // The next footer bind then shows the loading text again unless updateList has
                    // passed false.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((FootHolder)holder).tips.setVisibility(View.GONE);
                            fadeTips = true;
                            hasMore = true;
                        }
                    }, 500);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer. For example, 10 articles give a count of 11, with the
        // footer at position 10.
        return listModels.size() + 1;
    }

    /**
     * Appends the new page rather than replacing the list. A null page only updates hasMore, and
     * the full refresh rebinds the footer with the new flag.
     */
    public void updateList(List<ArticleInfo> newDatas,boolean hasMore) {
        if (newDatas != null) {
            listModels.addAll(newDatas);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public interface ClickListener{
        void goDetail(int position);
        void delete(int position);
    }


    /**
     * Position getItemCount() - 1, which equals listModels.size(), is always the footer. An empty
     * list therefore shows only a footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FootView
        if (position == this.getItemCount() - 1) {
            return footType;
        } else {
            return normalType;
        }

    }

    /**
     * 正常的item的ViewHolder
     */
    class NormalHolder extends RecyclerView.ViewHolder {

        private ImageView iv;
        private TextView title;
        private TextView praise;
        private TextView date;
        private TextView read;
        RelativeLayout del_rel;
        private LinearLayout font;
        private SwipeLayout swipeLayout;
        private LinearLayout linearLayout;
        private LinearLayout linear_praise;


        /**
         * Looks up every view once per holder. linear_count is forced visible because this list
         * shows the read and praise counts.
         */
        public NormalHolder(View itemView) {

            super(itemView);

            iv = (ImageView) itemView.findViewById(R.id.act_img);
            title = (TextView) itemView.findViewById(R.id.act_title);
            praise = (TextView) itemView.findViewById(R.id.act_praise);
            date = (TextView) itemView.findViewById(R.id.act_date);
            read = (TextView) itemView.findViewById(R.id.act_read);
            linear_praise = (LinearLayout) itemView.findViewById(R.id.linear_praise);
            del_rel = (RelativeLayout) itemView.findViewById(R.id.delete_button);
            font = (LinearLayout) itemView.findViewById(R.id.font);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.listview_swipe);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear) ;
            itemView.findViewById(R.id.linear_count).setVisibility(View.VISIBLE);

        }
    }

    /**
     * 加载更多的FootView的ViewHolder
     */
    class FootHolder extends RecyclerView.ViewHolder {
        private TextView tips;

        /**
         * tips is the only view the footer binds. Its text and visibility are set in
         * onBindViewHolder.
         */
        public FootHolder(View itemView) {
            super(itemView);
            tips = (TextView) itemView.findViewById(R.id.tips);
        }
    }

}
