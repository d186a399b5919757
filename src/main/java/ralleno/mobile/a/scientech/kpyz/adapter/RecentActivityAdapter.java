/*
 * Binds RecentActivityItem entries into RecyclerView rows through BaseRecyclerAdapter's convert
 * hook, filling title, time, speaker, address and description and styling each row by its status
 * code. Each row's background view opens the item's link in DaoshiWebViewActivity, or shows a
 * toast when the link is empty, using the Context passed to the constructor.
 */
package ralleno.mobile.a.scientech.kpyz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerAdapter;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerHolder;
import ralleno.mobile.a.scientech.kexueyuan.activity.DaoshiWebViewActivity;
import ralleno.mobile.a.scientech.kpyz.bean.RecentActivityItem;

public class RecentActivityAdapter extends BaseRecyclerAdapter<RecentActivityItem> {
    /**
     * Used for toasts and for starting the web view; KepuActivity passes itself here.
     */
    private Context mContent;
    private List<RecentActivityItem> list;

    public RecentActivityAdapter(Context context, int itemLayoutId, List<RecentActivityItem> datas) {
        super(context, itemLayoutId, datas);
        mContent = context;
        list = datas;
    }

    @Override
    public void convert(BaseRecyclerHolder holder,final RecentActivityItem item, int position) {
        TextView title = holder.getView(R.id.title);
        TextView time = holder.getView(R.id.time);
        TextView zhujiangren = holder.getView(R.id.zhujiangren);
        TextView adress = holder.getView(R.id.adress);
        TextView desc = holder.getView(R.id.act_desc);
        TextView tag = holder.getView(R.id.tag);
        RelativeLayout rl_bg = holder.getView(R.id.rel_bg);
        title.setText(item.getTitle());
        time.setText(item.getTime());
        // An empty speaker string hides that TextView, and a non-empty one makes it visible again,
        // because rows are recycled and may have been hidden for an earlier item.
        if (item.getZhujiangren().equals("")) {
            zhujiangren.setVisibility(View.GONE);
        } else {
            zhujiangren.setVisibility(View.VISIBLE);
            zhujiangren.setText(item.getZhujiangren());
        }
        // Reset to visible before the status check because status 4 hides the tag and a recycled
        // row could still carry that state.
        tag.setVisibility(View.VISIBLE);
        // Status codes 1, 2 and 3 each set their own label, tag drawable and card background; 4
        // hides the tag and reuses the gray card of status 3.
        if (item.getIsOn() == 1) {
            tag.setText("\u62a5\u540d\u4e2d");
            tag.setBackgroundResource(R.drawable.tag1);
            holder.getView(R.id.rel_bg).setBackgroundResource(R.drawable.round_bg_blue);
        } else if (item.getIsOn() == 2) {
            tag.setText("\u5f85\u5b9a");
            tag.setBackgroundResource(R.drawable.tag2);
            holder.getView(R.id.rel_bg).setBackgroundResource(R.drawable.round_bg_main);
        } else if (item.getIsOn() == 3) {
            tag.setText("\u5df2\u7ed3\u675f");
            tag.setBackgroundResource(R.drawable.tag3);
            holder.getView(R.id.rel_bg).setBackgroundResource(R.drawable.round_bg_gray);
        } else if (item.getIsOn() == 4) {
            tag.setVisibility(View.GONE);
            tag.setBackgroundResource(R.drawable.tag3);
            holder.getView(R.id.rel_bg).setBackgroundResource(R.drawable.round_bg_gray);
        }

          // A new listener is set on every bind, replacing the one from the row's previous item,
          // so a tap always uses the item currently shown.
          rl_bg.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Same empty-link rule as the link button in KepuActivity: toast when empty,
                  // otherwise pass the URL, title and fixed tag to the web view.
                  if(item.getLink().equals("")){
                         Toast.makeText(mContent,"\u6682\u65f6\u6ca1\u6709\uff5e\uff5e\uff5e",Toast.LENGTH_SHORT).show();
                  }else {
                      Intent intent = new Intent(mContent, DaoshiWebViewActivity.class);
                      intent.putExtra("url", item.getLink());
                      intent.putExtra("title", item.getTitle());
                      intent.putExtra("tag", "kejiaoguan");
                      mContent.startActivity(intent);
                  }
              }
          });
        adress.setText(item.getAdress());
        desc.setText(item.getDesc());

    }


}
